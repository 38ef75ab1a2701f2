/*
 * Re-runs a single dashboard gadget into the existing report document. prepareExecution must run
 * first. It takes the gadget id from the "gadgetId" operand, falls back to the context's id,
 * stores the result back on the context and validates data sources. doExecute then sets the report
 * service options for that gadget and runs the report. It keeps any connection handle the service
 * returns. Finally it either chains one render handler or hands control to the next handler.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.helper.DAReportHelper;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DAReRunDashboardActionHandler extends
		AbstractViewingActionHandler
{

	/**
	 * Set in prepareExecution and passed as the only element of the gadget array option. It may be
	 * null when neither the operand nor the context supplies an id.
	 */
	protected String gadgetId = null;

	public DAReRunDashboardActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response,
			IActionHandler next )
	{
		super( context, operation, response, next );
		needCheckException = true;
	}

	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		InputOptions options = context.getReportServiceInputOptions( );
		options.setOption( "sourceDocument",
				context.getReportDocumentName( ) );
		// Progressive viewing is always off for a gadget rerun, whereas the report rerun takes it
		// from the context.
		options.setOption( "EnableProgressViewing",
				Boolean.FALSE.toString( ) );
		options.setOption( "BIRTDashboardGadgetArray",
				new String[]{
					gadgetId
				} );
		options.setOption( "GadgetGenerationWaitingTime",
				context.getGenerationWaitingTime( ) );
		// Cube fetch limits are set only when positive. Zero or a negative value leaves the option
		// unset.
		if ( context.getCubeRowEdgeLimit( ) > 0 )
			options.setOption( "BIRTCubeFetchLimitOnRowEdge",
					context.getCubeRowEdgeLimit( ) );
		if ( context.getCubeColumnEdgeLimit( ) > 0 )
			options.setOption( "BIRTCubeFetchLimitOnColumnEdge",
					context.getCubeColumnEdgeLimit( ) );
		// A data refresh is requested only when the thread-local refresh flag is set for this
		// thread.
		if (DAThreadLocal.isRefreshData())
			options.setOption( "BIRTDocumentRefreshData", Boolean.TRUE );	
		OutputOptions outputOptions = new OutputOptions( );
		try
		{
			context.getReportService( )
					.runReport( context.getReportViewerDesignHandle( ),
							null,
							options,
							null,
							outputOptions );
		}
		catch ( ReportServiceException e )
		{

			throw new DAExecutionException( e );
		}

		// Only a non-blank handle replaces the context's connection handle. A missing or blank one
		// leaves the previous value in place.
		String connectionHandle = (String) outputOptions.getOption( "connectionhandle" );
		if ( connectionHandle != null && connectionHandle.trim( ).length( ) > 0 )
		{
			context.setConnectionHandle( connectionHandle );
		}

		// The need-render flag is cleared before chaining, so only one render handler is inserted.
		// That handler continues with this handler's next action.
		if ( context.isNeedRender( ) )
		{
			context.setNeedRender( false );
			return new DARenderReportActionHandler( context,
					this.operation,
					this.response,
					nextAction );

		}
		return nextAction;
	}

	public void prepareExecution( ) throws DAExecutionException
	{
		super.prepareExecution( );
		gadgetId = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"gadgetId",
				context.getGadgetId( ) );
		if ( gadgetId != null )
			context.setGadgetId( gadgetId );
		// Validation uses the report design handle, not the viewer design handle used for running.
		DAReportHelper.validateDataSource( context, operation,context.getReportDesignHandle() );
	}

}
