/*
 * Re-runs a report into its report document, optionally aimed at one reportlet, and always returns
 * an IVRenderReportActionHandler to render the result. A non-blank reportlet id in the SOAP
 * operand replaces the context's, and any reportlet id turns progressive viewing off. After the
 * run, the service's "completed" output sets the context's completion flag. An incomplete run also
 * writes a total page of "0" back into the operand, which the render handlers downstream read.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVReRunReportActionHandler extends AbstractViewingActionHandler
{
	public IVReRunReportActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response )
	{
		super( context, operation, request, response );
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		InputOptions reportOptions = context.getReportServiceInputOptions( );
		reportOptions.setOption( "sourceDocument",
				context.getReportDocumentName( ) );

		// reportlet bookmark is the target reportlet to render
		String soapRID = IVParameterAccessor.getSoapOperand( operation.getOprand( ), "reportletId" );
		// A missing or blank operand keeps the reportlet id the context already holds.
		if( soapRID != null && soapRID.trim( ).length( ) > 0 )
			context.setReportletId( soapRID );

		reportOptions.setOption( "reportletBookMark",
				context.getReportletId( ) );

		// progressive viewing only when no reportlet is requested
		reportOptions.setOption( "EnableProgressViewing",
				Boolean.valueOf(
						context.getReportletId( ) == null && context.isProgressive( ) )
						.toString( ) );
		
		// Page numbers of zero or below fall back to "1"; for example a SOAP page of 3 gives "3"
		// and 0 gives "1".
		reportOptions.setOption( "PV_Page_Number",
                context.getPageNoFromSoap( )>0?(context.getPageNoFromSoap( )+""):"1" );
		OutputOptions output = new OutputOptions( );
		try
		{
			context.getReportService( ).runReport( context.getReportViewerDesignHandle( ),
					null,
					reportOptions,
					null,
					output );
		}
		catch ( ReportServiceException e )
		{
			// A failed run is rethrown, so no render handler is returned for it.
			throw new IVExecutionException( e );
		}

		Boolean pcompleted = (Boolean)output.getOption( "completed" );
		// If the service does not report "completed", the run is treated as finished.
		boolean b = true;
		if ( pcompleted != null )
		{
			b = pcompleted.booleanValue( );
		}
		context.setCompleted( b );
		if ( !b )
		{
			// generation not completed: report a total page of 0
			IVParameterAccessor.setSoapOperand( operation.getOprand( ),
					"totalpage",
					"0" );
		}
		return new IVRenderReportActionHandler(
				context,
				operation,
				request,
				response );
	}
}
