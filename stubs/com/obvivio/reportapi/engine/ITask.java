// Stand-in for the report engine's task interface: one unit of work of the engine (run, render, read a document).
package com.obvivio.reportapi.engine;

import com.obvivio.reportapi.enginemanager.ISessionInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.transientstore.IWorkspace;

import java.util.Locale;
import java.util.TimeZone;

/**
 * A task is created by ReportEngineManager.newTask, set up with its setters and run once with
 * execute. States: 0 created, 1 submitted, 3 running, 4 finished, 5 failed, 6 cancelled.
 */
public interface ITask
{
	int STATE_CREATED = 0;
	int STATE_SUBMITTED = 1;
	int STATE_RUNNING = 3;
	int STATE_FINISHED = 4;
	int STATE_FAILED = 5;
	int STATE_CANCELLED = 6;

	/** Id of the task, which ReportEngineManager.getTask finds it by. */
	int getTaskID( );

	int getState( );

	/** Runs the task in the calling thread. */
	void execute( ) throws JREMException;

	/** Stops the task if it is running. */
	void cancel( );

	void setUserName( String userName );

	void setLocale( Locale locale );

	void setTimeZone( TimeZone timeZone );

	void setSessionInfo( ISessionInfo sessionInfo );

	ISessionInfo getSessionInfo( );

	/** Folder for the task's temporary files. */
	void setWorkspace( IWorkspace workspace );

	ITaskEventHandler getTaskEventHandler( );

	void setTaskEventHandler( ITaskEventHandler eventHandler );
}
