/*
 * Streams one image from the current report document straight into the HTTP response, using the
 * __mimetype request parameter as the content type and __imageID to pick the image. A report
 * service failure is answered with a 404, while an I/O failure is wrapped in an
 * IVExecutionException.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVRenderImageActionHandler extends AbstractViewingActionHandler
{
	
	
	public IVRenderImageActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response )
	{
		super( context, operation, request, response );
	}
	
	@Override
	public boolean allowRemoteExecution( )
	{
		return false;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		String format = IVParameterAccessor.getParameter( context.getRequest( ),
				"__mimetype" );
		// The content type has to be set before the output stream is written, because headers
		// can't change once the body is committed.
		context.getResponse( ).setContentType( format );
		String imageId = IVParameterAccessor.getParameter( context.getRequest( ),
				"__imageID" );
		InputOptions ops = context.getReportServiceInputOptions( );
		try
		{
			ServletOutputStream output = context.getResponse( ).getOutputStream( );
			try{
			context.getReportService( ).getImage( context.getReportDocumentName( ),
					imageId,
					output,
					ops );				
			}
			catch (ReportServiceException e)
			{
				// Any IOException thrown by sendError itself reaches the outer catch and is
				// wrapped as well.
				context.getResponse().sendError( HttpServletResponse.SC_NOT_FOUND, e.getLocalizedMessage( ) );
			}
		}
		catch ( IOException e )
		{
			throw new IVExecutionException(e);
		}
		// No next handler is returned, since the image bytes already form the whole response.
		return null;
	}

}
