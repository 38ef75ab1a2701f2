// Stand-in for the report engine's view task: renders a report document (BIRT render task) or runs and renders a design (BIRT run-and-render task).
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IViewReportTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.repository.file.IInputRepositoryFile;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.engine.api.IEngineTask;
import org.eclipse.birt.report.engine.api.IGetParameterDefinitionTask;
import org.eclipse.birt.report.engine.api.IRenderTask;
import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * Before a document is rendered, a generation still writing it (found by the connection handle
 * or by the document's path) is waited for, at most "PV_Waittime" seconds of the viewing
 * options (default 1200). Without a page range, the viewing option "bookMark" renders the page
 * of that bookmark and "objectId" the page of that report item instance. A design given with
 * setReportDesign renders the document with that design. Output properties: "PageCount",
 * "ActiveIDs" (HTML with metadata) and "NonFatalErrorList".
 */
public class ViewReportTask extends AbstractTask implements IViewReportTask
{
	private String connectionHandle;
	private Object reportDesign;
	private Object metaDataFilter;
	private OutputStream output;
	private String pageRange;
	private String outputFormat;
	private List parameters = new ArrayList( );
	private Map viewingProperties = new HashMap( );
	private final Map<String, Object> outputProperties = new HashMap<String, Object>( );

	public ViewReportTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setConnectionHandle( String connectionHandle )
	{
		this.connectionHandle = connectionHandle;
	}

	public void setReportDesign( Object reportDesign )
	{
		this.reportDesign = reportDesign;
	}

	public void setMetaDataFilter( Object filter )
	{
		this.metaDataFilter = filter;
	}

	public void setOutputStream( OutputStream output )
	{
		this.output = output;
	}

	public void setPageRange( String pageRange )
	{
		this.pageRange = pageRange;
	}

	public void setOutputFormat( String format )
	{
		this.outputFormat = format;
	}

	public void setParameters( List parameters )
	{
		this.parameters = parameters != null ? parameters : new ArrayList( );
	}

	public void setViewingProperties( Map properties )
	{
		this.viewingProperties = properties != null ? properties : new HashMap( );
	}

	public Map getOutputProperties( )
	{
		return outputProperties;
	}

	/** BIRT documents carry no access control list of their content, so there is none. */
	public List getUserACL( )
	{
		return null;
	}

	public boolean isIgnoreNonFatalError( )
	{
		return true;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		IInputRepositoryFile file = requireReportFile( );
		if ( output == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No output stream was given." );
		Map options = new HashMap( viewingProperties );
		if ( metaDataFilter != null )
			options.put( "MetaDataFilter", metaDataFilter );
		List activeIds = RenderOptions.newIdList( );
		String format = outputFormat == null || outputFormat.length( ) == 0 ? "html" : outputFormat;

		if ( isDocumentType( file.getFileType( ) ) )
			renderDocument( file, options, format, activeIds );
		else
			runAndRender( file, options, format, activeIds );

		if ( !activeIds.isEmpty( ) )
		{
			List<String> ids = new ArrayList<String>( );
			for ( Object id : activeIds )
				ids.add( String.valueOf( id ) );
			outputProperties.put( "ActiveIDs", ids );
		}
	}

	private void renderDocument( IInputRepositoryFile file, Map options, String format, List activeIds )
			throws Exception
	{
		int waitSeconds = 1200;
		Object wait = options.get( "PV_Waittime" );
		if ( wait != null )
			waitSeconds = Integer.parseInt( wait.toString( ) );
		Generations.waitFor( manager, connectionHandle, file.getLogicalPath( ), waitSeconds );

		IReportDocument document = openDocument( file );
		try
		{
			IReportRunnable design = designObject( );
			IRenderTask render = design != null ? engine( ).createRenderTask( document, design ) : engine( )
					.createRenderTask( document );
			try
			{
				prepare( render );
				render.setRenderOption( RenderOptions.create( format, options, output, activeIds ) );
				if ( pageRange != null && pageRange.trim( ).length( ) > 0 )
					render.setPageRange( pageRange.trim( ) );
				else if ( options.get( "bookMark" ) != null )
					render.setBookmark( options.get( "bookMark" ).toString( ) );
				else if ( options.get( "objectId" ) != null )
					render.setInstanceID( options.get( "objectId" ).toString( ) );
				render.render( );
				recordErrors( render );
			}
			finally
			{
				render.close( );
			}
			outputProperties.put( "PageCount", Long.valueOf( document.getPageCount( ) ) );
		}
		finally
		{
			document.close( );
		}
	}

	private void runAndRender( IInputRepositoryFile file, Map options, String format, List activeIds )
			throws Exception
	{
		IReportRunnable design = designObject( );
		if ( design == null )
			design = openDesign( file );
		IRunAndRenderTask task = engine( ).createRunAndRenderTask( design );
		try
		{
			prepare( task );
			IGetParameterDefinitionTask defns = engine( ).createGetParameterDefinitionTask( design );
			try
			{
				task.setParameterValues( Parameters.toBirtValues( defns, parameters, locale ) );
			}
			finally
			{
				defns.close( );
			}
			task.setRenderOption( RenderOptions.create( format, options, output, activeIds ) );
			task.run( );
			recordErrors( task );
		}
		finally
		{
			task.close( );
		}
	}

	private IReportRunnable designObject( ) throws JREMException
	{
		if ( reportDesign instanceof IReportRunnable )
			return (IReportRunnable) reportDesign;
		if ( reportDesign instanceof ReportDesignHandle )
		{
			try
			{
				return engine( ).openReportDesign( (ReportDesignHandle) reportDesign );
			}
			catch ( Exception e )
			{
				throw new JREMException( JREMException.INVALID_INPUT, "The design object cannot be opened.", e );
			}
		}
		return null;
	}

	private void recordErrors( IEngineTask task )
	{
		List errors = task.getErrors( );
		if ( errors == null || errors.isEmpty( ) )
			return;
		List<String> messages = new ArrayList<String>( );
		for ( Object e : errors )
			messages.add( e instanceof Throwable ? String.valueOf( ( (Throwable) e ).getMessage( ) ) : String.valueOf( e ) );
		outputProperties.put( "NonFatalErrorList", Collections.unmodifiableList( messages ) );
	}
}
