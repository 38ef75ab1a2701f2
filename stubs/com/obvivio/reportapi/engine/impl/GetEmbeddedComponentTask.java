// Stand-in for the report engine's embedded component task: an image of a rendered page, or one report item of a BIRT document rendered alone.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IGetEmbeddedComponentTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.birt.report.engine.api.IRenderTask;
import org.eclipse.birt.report.engine.api.IReportDocument;

/**
 * "compId" names an image stored when a page was rendered (its bytes are written), or else a
 * bookmark or instance id of a report item of the document, which is rendered alone as HTML.
 */
public class GetEmbeddedComponentTask extends AbstractTask implements IGetEmbeddedComponentTask
{
	private Properties componentProperties = new Properties( );
	private OutputStream output;

	public GetEmbeddedComponentTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setComponentProperties( Properties properties )
	{
		this.componentProperties = properties != null ? properties : new Properties( );
	}

	public void setOutputStream( OutputStream output )
	{
		this.output = output;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		String id = componentProperties.getProperty( "compId" );
		if ( id == null || output == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No component id or no output stream was given." );
		File image = ImageStore.find( id );
		if ( image != null )
		{
			InputStream in = new FileInputStream( image );
			try
			{
				copy( in, output );
			}
			finally
			{
				in.close( );
			}
			return;
		}
		IReportDocument document = openDocument( requireReportFile( ) );
		try
		{
			IRenderTask render = prepare( engine( ).createRenderTask( document ) );
			try
			{
				render.setRenderOption( RenderOptions.create( "html", null, output, null ) );
				if ( document.getBookmarkInstance( id ) != null )
					render.setReportlet( id );
				else
					render.setInstanceID( id );
				render.render( );
			}
			finally
			{
				render.close( );
			}
		}
		finally
		{
			document.close( );
		}
	}
}
