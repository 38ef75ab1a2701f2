// Stand-in for the report engine's task base: what every task of the engine shares (settings, state, files, BIRT set-up).
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IReportDocumentOperationTask;
import com.obvivio.reportapi.engine.ITaskEventHandler;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.ISessionInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.transientstore.IWorkspace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.eclipse.birt.report.engine.api.EngineConstants;
import org.eclipse.birt.report.engine.api.IEngineTask;
import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;

/**
 * execute runs doExecute and records the state; failures other than JREMException become a
 * JREMException 17010 with the failure as cause. A BIRT task started by a subclass through
 * prepare is the one cancel stops. Temporary files a task creates are deleted when it ends.
 */
public abstract class AbstractTask implements IReportDocumentOperationTask
{
	protected final ReportEngineManager manager;
	protected final TaskInfo taskInfo;
	private final int taskId;

	protected String userName;
	protected Locale locale = Locale.getDefault( );
	protected TimeZone timeZone;
	protected ISessionInfo sessionInfo;
	protected IWorkspace workspace;
	protected IInputRepositoryFile reportFile;
	protected Object httpServletRequest;
	protected volatile ITaskEventHandler eventHandler;

	private volatile int state = STATE_CREATED;
	private volatile long endTime;
	private volatile boolean cancelled;
	private volatile IEngineTask running;
	private final List<File> temporaries = new ArrayList<File>( );

	protected AbstractTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		this.manager = manager;
		this.taskId = taskId;
		this.taskInfo = taskInfo;
	}

	protected abstract void doExecute( ) throws Exception;

	public void execute( ) throws JREMException
	{
		state = STATE_RUNNING;
		try
		{
			doExecute( );
			state = cancelled ? STATE_CANCELLED : STATE_FINISHED;
		}
		catch ( JREMException e )
		{
			state = cancelled ? STATE_CANCELLED : STATE_FAILED;
			throw e;
		}
		catch ( Exception e )
		{
			state = cancelled ? STATE_CANCELLED : STATE_FAILED;
			throw new JREMException( JREMException.TASK_FAILED, e.getMessage( ), e );
		}
		finally
		{
			running = null;
			for ( File file : temporaries )
				file.delete( );
			temporaries.clear( );
			endTime = System.currentTimeMillis( );
		}
	}

	public void cancel( )
	{
		cancelled = true;
		IEngineTask task = running;
		if ( task != null )
			task.cancel( );
	}

	protected boolean isCancelled( )
	{
		return cancelled;
	}

	protected void setState( int state )
	{
		this.state = state;
	}

	public int getState( )
	{
		return state;
	}

	/** Time the task ended, 0 while it has not. */
	public long getEndTime( )
	{
		return endTime;
	}

	protected void setEndTime( long time )
	{
		endTime = time;
	}

	public int getTaskID( )
	{
		return taskId;
	}

	public void setUserName( String userName )
	{
		this.userName = userName;
	}

	public void setLocale( Locale locale )
	{
		if ( locale != null )
			this.locale = locale;
	}

	public void setTimeZone( TimeZone timeZone )
	{
		this.timeZone = timeZone;
	}

	public void setSessionInfo( ISessionInfo sessionInfo )
	{
		this.sessionInfo = sessionInfo;
	}

	public ISessionInfo getSessionInfo( )
	{
		return sessionInfo;
	}

	public void setWorkspace( IWorkspace workspace )
	{
		this.workspace = workspace;
	}

	public ITaskEventHandler getTaskEventHandler( )
	{
		return eventHandler;
	}

	public void setTaskEventHandler( ITaskEventHandler eventHandler )
	{
		this.eventHandler = eventHandler;
	}

	public void setReportFile( IInputRepositoryFile reportFile )
	{
		this.reportFile = reportFile;
	}

	public void setHttpServletRequest( Object request )
	{
		this.httpServletRequest = request;
	}

	protected IReportEngine engine( ) throws JREMException
	{
		return manager.getReportEngine( );
	}

	/** The report file, which the task needs. */
	protected IInputRepositoryFile requireReportFile( ) throws JREMException
	{
		if ( reportFile == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No report file was given." );
		return reportFile;
	}

	/** Application context of the BIRT tasks: the task, its session information and the HTTP request. */
	protected Map<String, Object> appContext( )
	{
		Map<String, Object> context = new HashMap<String, Object>( );
		context.put( "JREMTask", this );
		if ( sessionInfo != null )
			context.put( "JREMSessionInfo", sessionInfo );
		if ( httpServletRequest != null )
			context.put( EngineConstants.APPCONTEXT_BIRT_VIEWER_HTTPSERVET_REQUEST, httpServletRequest );
		return context;
	}

	/** Sets locale, time zone and application context on a BIRT task and makes it the one cancel stops. */
	protected <T extends IEngineTask> T prepare( T task )
	{
		task.setLocale( locale );
		if ( timeZone != null )
			task.setTimeZone( com.ibm.icu.util.TimeZone.getTimeZone( timeZone.getID( ) ) );
		Map context = task.getAppContext( ) == null ? new HashMap( ) : new HashMap( task.getAppContext( ) );
		context.putAll( appContext( ) );
		task.setAppContext( context );
		running = task;
		if ( cancelled )
			task.cancel( );
		return task;
	}

	/** The workspace for temporary files; the engine's own one when none was given. */
	protected IWorkspace workspace( ) throws JREMException
	{
		if ( workspace == null )
			workspace = manager.getWorkspace( );
		return workspace;
	}

	/** A new empty file of the workspace with the given extension, deleted when the task ends. */
	protected File temporaryFile( String extension ) throws JREMException, IOException
	{
		File file = workspace( ).createTemporaryFile( extension );
		temporaries.add( file );
		return file;
	}

	/**
	 * A local file with the content of a repository file: its own physical file when it has one,
	 * otherwise a copy in the workspace.
	 */
	protected File localFile( IInputRepositoryFile file ) throws Exception
	{
		String path = file.getPhysicalFilePath( );
		if ( path != null && new File( path ).isFile( ) )
			return new File( path );
		File copy = temporaryFile( file.getFileType( ) );
		InputStream in = file.getInputStream( );
		if ( in == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No content in " + file.getLogicalPath( ) );
		try
		{
			OutputStream out = new FileOutputStream( copy );
			try
			{
				copy( in, out );
			}
			finally
			{
				out.close( );
			}
		}
		finally
		{
			in.close( );
		}
		return copy;
	}

	/** Opens a design file of the repository. */
	protected IReportRunnable openDesign( IInputRepositoryFile file ) throws Exception
	{
		File local = localFile( file );
		InputStream in = new FileInputStream( local );
		try
		{
			String name = local.getAbsolutePath( ).equals( file.getPhysicalFilePath( ) ) ? local.getAbsolutePath( ) : file
					.getLogicalPath( );
			return engine( ).openReportDesign( name, in );
		}
		finally
		{
			in.close( );
		}
	}

	/** Opens a report document of the repository; the caller closes it. */
	protected IReportDocument openDocument( IInputRepositoryFile file ) throws Exception
	{
		return engine( ).openReportDocument( localFile( file ).getAbsolutePath( ) );
	}

	/** True for file types of report documents (e.g. "rptdocument"), false for designs. */
	protected static boolean isDocumentType( String fileType )
	{
		return fileType != null && fileType.toLowerCase( Locale.ENGLISH ).endsWith( "document" );
	}

	/**
	 * The design of a report file: the design itself, or the design a document was generated
	 * from.
	 */
	protected IReportRunnable designOf( IInputRepositoryFile file ) throws Exception
	{
		if ( !isDocumentType( file.getFileType( ) ) )
			return openDesign( file );
		IReportDocument document = openDocument( file );
		try
		{
			return document.getReportRunnable( );
		}
		finally
		{
			document.close( );
		}
	}

	protected static void copy( InputStream in, OutputStream out ) throws IOException
	{
		byte[] buffer = new byte[8192];
		int n;
		while ( ( n = in.read( buffer ) ) >= 0 )
			out.write( buffer, 0, n );
	}

	protected static String text( Object value )
	{
		return value == null ? null : value.toString( );
	}
}
