package com.obvivio.iv.dashboard.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.AbstractUpdateDashboardActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

/**
 * Handler for DeleteTab action.
 * 
 */
public class IVDeleteTabActionHandler extends AbstractUpdateDashboardActionHandler
{

	/**
	 * Constructor
	 * 
	 * @param context
	 *            IIVContext instance
	 * @param operation
	 *            Operation instance
	 * @param request
	 *            GetUpdatedObjects instance
	 * @param response
	 *            GetUpdatedObjectsResponse instance
	 * @throws IVExecutionException
	 */
	public IVDeleteTabActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		super( context, operation, request, response );
		needRender = false;
	}

	/**
	 * IVDeleteTabActionHandler is capable to run on server.
	 */
	public boolean allowRemoteExecution( )
	{
		return true;
	}

	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		ParameterValues pvs = this.operation.getData( ).getParameterValues( );
		String tabId = DashboardUtil.findParameterValue( pvs,
				"TabId" );
		// When delete a digest/external tab, no need to rerun it.
		needRerun = !ivDashboard.isExternalTab( tabId );
		// deleteTab returns the names of the data items it leaves behind, and each one is removed
		// from the design.
		for ( String toRemove : ivDashboard.deleteTab( tabId ) )
		{
			ivDesign.removeUnusedData( toRemove );
		}
		// A null return means no follow-up handler runs.
		return null;
	}

	protected String getActionName( )
	{
		return "DeleteTab";
	}

	public IActionHandler remoteExecute( GetUpdatedObjects request )
			throws IVExecutionException
	{
		/** record the name of report for multiple dashboard report */
		this.context.setReportDesignName( request.getObject( ).getName( ) );
		return super.remoteExecute( request );
	}
}
