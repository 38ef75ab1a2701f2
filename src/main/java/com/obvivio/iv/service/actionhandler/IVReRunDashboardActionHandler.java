/*
 * Re-runs a dashboard's report document for a set of gadgets, then passes control to the dashboard
 * render handler when the context asks for rendering. prepareExecution fills the ordered gadget
 * set from the context's execution list, or from the single gadget id if that list adds nothing.
 * doExecute reads that set, so prepareExecution has to run first. When the set is empty no run
 * happens and only the render decision is made. A run failure becomes an IVExecutionException with
 * code 56 and the service's message.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVReRunDashboardActionHandler extends AbstractViewingActionHandler
{
	/**
	 * The LinkedHashSet keeps the execution-list order and drops repeated names, so each gadget is
	 * passed to the run once.
	 */
	private final Set<String> gadgetNames = new LinkedHashSet<String>( );
	
	public IVReRunDashboardActionHandler(IIVContext context, Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) {
		super(context, operation, request, response);
	}
	
	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		
		// An empty set means neither an execution list nor a non-blank gadget id was found, so the
		// report is not re-run at all.
		if( gadgetNames.size( ) > 0 )
		{
			InputOptions options = context.getReportServiceInputOptions( );
			options.setOption( "sourceDocument",  context.getReportDocumentName( ) );
			
			// disable progress viewing
			options.setOption( "EnableProgressViewing", Boolean.FALSE.toString( ) );
			// Both refresh flags are set together, and only when the context asks for fresh data;
			// otherwise the input options keep whatever they already held.
			if( context.isRefreshDashboardData( ) )
            {
            	options.setOption( "BIRTDashboardRefreshData",
						Boolean.TRUE );
            	options.setOption( "BIRTDocumentRefreshData",
						Boolean.TRUE );
            }
			// The zero-length array only fixes the element type for toArray, which returns a new
			// array holding the names in set order.
			String[ ] gadgetNamesArray = new String[]{};
			
			options.setOption( "BIRTDashboardGadgetArray", gadgetNames.toArray( gadgetNamesArray )  );
			
			// set gadget generation timeout
			options.setOption( "GadgetGenerationWaitingTime",context.getDashboardGenerationWaitTime( ) );

			OutputOptions oop = new OutputOptions( );
			try
			{
            	IViewerReportService rservice = context.getReportService( );
            	// With no report service, the run is skipped without error and control goes
            	// straight to the render check.
            	if( rservice != null )
            		rservice.runReport( context.getReportViewerDesignHandle( ),
                                    null,
                                    options,
                                    null,
                                    oop );				
			}
			catch (ReportServiceException e)
			{
				throw new IVExecutionException(56, new String[]{e.getLocalizedMessage( )});
			}
		}
		
		// Returning the render handler chains the next step; returning null ends the chain here.
		if( context.isNeedRender( ) )
		{
			return new IVRenderDashboardActionHandler(context, operation, request, response);
		}
		else
			return null;
	}
	
	@Override 
	public void prepareExecution( ) throws IVExecutionException
	{
		super.prepareExecution( );
		gadgetNames.addAll( context.getDashboardExecutionList( ) );
		// The fallback is used only when the execution list added nothing; a null or blank gadget
		// id leaves the set empty.
		if( gadgetNames.size( ) < 1 )
		{
			String n = context.getGadgetId( );
			if( n != null && n.trim( ).length( )>0 )
				gadgetNames.add( context.getGadgetId( ) );
		}
	}
}
