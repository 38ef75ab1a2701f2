// Stand-in for the report engine's bookkeeping of running report generations, which readers of a document wait for.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.ITask;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

class Generations
{
	private Generations( )
	{
	}

	/**
	 * The generation that writes the document: the task whose id is the connection handle, or a
	 * running generation whose output has this path; null when there is none.
	 */
	static ReportGenerationTask find( ReportEngineManager manager, String connectionHandle, String path )
	{
		if ( connectionHandle != null && connectionHandle.trim( ).length( ) > 0 )
		{
			try
			{
				ITask task = manager.getTask( Integer.parseInt( connectionHandle.trim( ) ) );
				if ( task instanceof ReportGenerationTask )
					return (ReportGenerationTask) task;
			}
			catch ( NumberFormatException e )
			{
				// not a task id
			}
		}
		if ( path == null )
			return null;
		for ( AbstractTask task : manager.getTasks( ) )
			if ( task instanceof ReportGenerationTask && !( (ReportGenerationTask) task ).isEnded( )
					&& path.equals( ( (ReportGenerationTask) task ).getOutputPath( ) ) )
				return (ReportGenerationTask) task;
		return null;
	}

	/**
	 * Waits until the generation writing the document has ended, at most waitSeconds; returns
	 * true when no generation is running any more.
	 */
	static boolean waitFor( ReportEngineManager manager, String connectionHandle, String path, int waitSeconds )
			throws InterruptedException
	{
		ReportGenerationTask task = find( manager, connectionHandle, path );
		if ( task == null )
			return true;
		long end = System.currentTimeMillis( ) + waitSeconds * 1000L;
		while ( !task.isEnded( ) && task.getState( ) != ITask.STATE_CREATED )
		{
			if ( System.currentTimeMillis( ) >= end )
				return false;
			Thread.sleep( 100 );
		}
		return true;
	}
}
