/*
 * Chooses which export handler serves a request. If the context has a non-blank reportlet id or
 * the request has a non-blank bookmark, an IVExportReportletActionHandler is returned; otherwise
 * an IVExportReportActionHandler is returned. The chosen handler is built with the same context,
 * operation, request and response, and this class does no export work itself.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVDispatchExportReportActionHandler extends
		AbstractViewingActionHandler
{

	public IVDispatchExportReportActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response )
	{
		super( context, operation, request, response );
	}

	public boolean allowRemoteExecution( )
	{
		return false;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		IActionHandler handler = null;
		String reportletId = this.context.getReportletId( );
		String bookMarkId=IVParameterAccessor.getBookmark( this.context.getRequest( ) );
		// A bookmark alone is enough to pick the reportlet export, even when no reportlet id is
		// set.
		if ( ( reportletId != null && reportletId.trim( ).length( ) > 0 ) ||
				( bookMarkId !=null && bookMarkId.trim( ).length( ) > 0) )
		{
			// export reportlet
			handler = new IVExportReportletActionHandler( context, operation,
					request, response );
		}
		else
		{
			// export report
			handler = new IVExportReportActionHandler( context, operation,
					request, response );
		}
		return handler;
	}

}
