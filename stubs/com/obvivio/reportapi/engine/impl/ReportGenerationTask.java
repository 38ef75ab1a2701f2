// Stand-in for the report engine's report generation task: runs a BIRT design into a report document (BIRT run task).
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IReportGenerationTask;
import com.obvivio.reportapi.engine.ITaskEventHandler;
import com.obvivio.reportapi.engine.ReportJobInfo;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.data.engine.api.DataEngine;
import org.eclipse.birt.report.engine.api.IGetParameterDefinitionTask;
import org.eclipse.birt.report.engine.api.IPageHandler;
import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.IReportDocumentInfo;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunTask;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * The design (a file, or a design object) is run into a document in the task's workspace,
 * which is then copied into the output file; the output file is saved by whoever handles the
 * "finished" event. Errors in parts of the report do not stop the run; they are reported under
 * "NonFatalErrorList". Events: 102 per page, then 6 (done), 4 (failed) or 5 (cancelled).
 * Settings BIRT has no option for (bookmark, query execution session, refresh flags) reach the
 * report's scripts through the application context, under the portal's names.
 * Dashboards and their gadgets are not BIRT designs; a run that names gadgets is refused.
 */
public class ReportGenerationTask extends AbstractTask implements IReportGenerationTask
{
	private IInputRepositoryFile executableFile;
	private Object reportDesign;
	private boolean runUsingObject;
	private volatile IOutputRepositoryFile outputFile;
	private List parameters = new ArrayList( );
	private ReportJobInfo jobInfo = new ReportJobInfo( );
	private boolean progressive;
	private final Map<String, Object> contextOptions = new HashMap<String, Object>( );

	private volatile int executionStatus = STATUS_PENDING;
	private volatile long pagesDone;
	private volatile Throwable error;
	private volatile String errorDescription;
	private final Map<String, Object> outputProperties = Collections.synchronizedMap( new HashMap<String, Object>( ) );

	public ReportGenerationTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setExecutableFile( IInputRepositoryFile executableFile )
	{
		this.executableFile = executableFile;
	}

	public void setReportDesign( Object reportDesign )
	{
		this.reportDesign = reportDesign;
	}

	public void setRunRequestUsingObject( )
	{
		this.runUsingObject = true;
	}

	public void setOutputFile( IOutputRepositoryFile outputFile )
	{
		this.outputFile = outputFile;
	}

	public IOutputRepositoryFile getOutputFile( )
	{
		return outputFile;
	}

	public void setParameters( List parameters )
	{
		this.parameters = parameters != null ? parameters : new ArrayList( );
	}

	public void setReportJobInfo( ReportJobInfo jobInfo )
	{
		this.jobInfo = jobInfo;
	}

	public ReportJobInfo getReportJobInfo( )
	{
		return jobInfo;
	}

	public void setIsSynchronousJob( boolean synchronous )
	{
		contextOptions.put( "isSynchronousJob", Boolean.valueOf( synchronous ) );
	}

	public void setIsProgressive( Boolean progressive )
	{
		this.progressive = progressive != null && progressive.booleanValue( );
	}

	public boolean getIsProgressive( )
	{
		return progressive;
	}

	public void setBookmark( String bookmark )
	{
		contextOptions.put( "bookMark", bookmark );
	}

	public void setMemoryDataSetCache( String rowCount )
	{
		contextOptions.put( DataEngine.MEMORY_DATA_SET_CACHE, rowCount );
	}

	public void setDataSetCacheRowLimit( String rowLimit )
	{
		contextOptions.put( DataEngine.DATA_SET_CACHE_ROW_LIMIT, rowLimit );
	}

	public void setCubeFetchRowLimit( int limit )
	{
		contextOptions.put( DataEngine.CUBECUSROR_FETCH_LIMIT_ON_ROW_EDGE, Integer.valueOf( limit ) );
	}

	public void setCubeFetchColumnLimit( int limit )
	{
		contextOptions.put( DataEngine.CUBECURSOR_FETCH_LIMIT_ON_COLUMN_EDGE, Integer.valueOf( limit ) );
	}

	public void setQueryExecutionSessionID( String sessionID )
	{
		contextOptions.put( "QueryExecutionSessionID", sessionID );
	}

	public void setEnableSampleDataPreview( Boolean enable )
	{
		contextOptions.put( "QueryExecutionSessionEnableSampleDataPreview", enable );
	}

	public void setDashboardRefreshData( boolean refresh )
	{
		contextOptions.put( "BIRTDashboardRefreshData", Boolean.valueOf( refresh ) );
	}

	public void setDocumentRefreshData( boolean refresh )
	{
		contextOptions.put( "BIRTDocumentRefreshData", Boolean.valueOf( refresh ) );
	}

	public void setDashboardGadgets( String[] gadgets, String outputPath ) throws JREMException
	{
		if ( gadgets != null && gadgets.length > 0 )
			throw new JREMException( JREMException.TASK_NOT_SUPPORTED, "Dashboard gadgets cannot be generated into "
					+ outputPath + "." );
	}

	public void cancelGadgetGeneration( String[] gadgets )
	{
		// a run never generates gadgets (setDashboardGadgets refuses them), so none is pending
	}

	public int getExecutionStatus( )
	{
		return executionStatus;
	}

	public long getCurrentPageNumber( )
	{
		return pagesDone;
	}

	public Throwable getError( )
	{
		return error;
	}

	public String getErrorDescription( )
	{
		return errorDescription;
	}

	public boolean isIgnoreNonFatalError( )
	{
		return true;
	}

	public Map getOutputProperties( )
	{
		return outputProperties;
	}

	/** Path of the document this task writes, or null. */
	public String getOutputPath( )
	{
		IOutputRepositoryFile file = outputFile;
		return file != null ? file.getLogicalPath( ) : null;
	}

	/** True once the generation has ended, successfully or not. */
	public boolean isEnded( )
	{
		return getEndTime( ) > 0;
	}

	public void submit( ) throws JREMException
	{
		if ( outputFile == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No output file was given." );
		setState( STATE_SUBMITTED );
		manager.runInBackground( new Runnable( ) {

			public void run( )
			{
				try
				{
					execute( );
				}
				catch ( JREMException e )
				{
					// recorded in the status, the error and the events
				}
			}
		} );
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		try
		{
			generate( );
		}
		catch ( Exception e )
		{
			error = e;
			errorDescription = isCancelled( ) ? "The report generation was cancelled." : e.getMessage( ) != null ? e
					.getMessage( ) : e.toString( );
			executionStatus = STATUS_FAILED;
			setEndTime( System.currentTimeMillis( ) );
			fire( isCancelled( ) ? ITaskEventHandler.EVENT_CANCELLED : ITaskEventHandler.EVENT_FAILED, 0 );
			throw e;
		}
	}

	private void generate( ) throws Exception
	{
		if ( outputFile == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No output file was given." );
		IReportRunnable runnable = runnable( );
		IRunTask run = engine( ).createRunTask( runnable );
		try
		{
			prepare( run );
			Map context = run.getAppContext( );
			context.putAll( contextOptions );
			run.setAppContext( context );
			IGetParameterDefinitionTask defns = engine( ).createGetParameterDefinitionTask( runnable );
			try
			{
				run.setParameterValues( Parameters.toBirtValues( defns, parameters, locale ) );
			}
			finally
			{
				defns.close( );
			}
			run.setPageHandler( new IPageHandler( ) {

				public void onPage( int pageNumber, boolean checkpoint, IReportDocumentInfo doc )
				{
					if ( pageNumber > pagesDone )
					{
						pagesDone = pageNumber;
						if ( executionStatus == STATUS_PENDING )
							executionStatus = STATUS_FIRST_PAGE;
						fire( ITaskEventHandler.EVENT_PAGE_DONE, pageNumber );
					}
				}
			} );

			File document = temporaryFile( "rptdocument" );
			document.delete( );
			run.run( document.getAbsolutePath( ) );
			if ( isCancelled( ) )
				throw new JREMException( JREMException.TASK_FAILED, "The report generation was cancelled." );

			List errors = run.getErrors( );
			if ( errors != null && !errors.isEmpty( ) )
			{
				List<String> messages = new ArrayList<String>( );
				for ( Object e : errors )
					messages.add( e instanceof Throwable ? String.valueOf( ( (Throwable) e ).getMessage( ) ) : String
							.valueOf( e ) );
				outputProperties.put( "NonFatalErrorList", messages );
			}
			store( document );
		}
		finally
		{
			run.close( );
		}
		executionStatus = STATUS_DONE;
		setEndTime( System.currentTimeMillis( ) );
		fire( ITaskEventHandler.EVENT_FINISHED, (int) pagesDone );
	}

	private IReportRunnable runnable( ) throws Exception
	{
		Object design = reportDesign;
		if ( design != null && ( runUsingObject || executableFile == null ) )
		{
			if ( design instanceof IReportRunnable )
				return (IReportRunnable) design;
			if ( design instanceof ReportDesignHandle )
				return engine( ).openReportDesign( (ReportDesignHandle) design );
		}
		if ( executableFile != null )
			return openDesign( executableFile );
		if ( design != null )
			throw new JREMException( JREMException.INVALID_INPUT, "A design object of type "
					+ design.getClass( ).getName( ) + " cannot be run." );
		throw new JREMException( JREMException.INVALID_INPUT, "No design to run was given." );
	}

	/** Copies the generated document into the output file and records its page count. */
	private void store( File document ) throws Exception
	{
		IReportDocument doc = engine( ).openReportDocument( document.getAbsolutePath( ) );
		long pages;
		try
		{
			pages = doc.getPageCount( );
		}
		finally
		{
			doc.close( );
		}
		pagesDone = Math.max( pagesDone, pages );
		outputProperties.put( "PageCount", Long.valueOf( pages ) );

		OutputStream out = outputFile.getOutputStream( );
		try
		{
			InputStream in = new FileInputStream( document );
			try
			{
				copy( in, out );
			}
			finally
			{
				in.close( );
			}
		}
		finally
		{
			out.close( );
		}
		outputFile.setPageCount( pages );
		outputFile.setSize( document.length( ) );
		document.delete( );
	}

	private void fire( int eventType, int eventArg )
	{
		ITaskEventHandler handler = eventHandler;
		if ( handler != null )
			handler.onEvent( eventType, eventArg );
	}
}
