/*
 * Chooses the next render handler and does no work itself. A dashboard goes to
 * IVRenderDashboardActionHandler. Otherwise a null or blank reportlet id goes to
 * IVGetPageActionHandler, and any other id goes to IVGetReportletActionHandler.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVRenderReportActionHandler extends AbstractViewingActionHandler
{

	public IVRenderReportActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response )
	{
			super( context, operation, request, response );

	}
	
	@Override
	protected IActionHandler doExecute( ) 
	{
		if ( this.context.isDashboard( ) )
		{
			return new IVRenderDashboardActionHandler( this.context,
					this.operation,
					this.request,
					this.response );
		}
		else
		{
			String rptletID = this.context.getReportletId( );
			// A reportlet id made only of whitespace counts as none, so a whole page is fetched.
			if ( rptletID == null || rptletID.trim( ).length( )<=0 )
				return new IVGetPageActionHandler( this.context,
						this.operation,
						this.request,
						this.response );
			else
				return new IVGetReportletActionHandler( context, operation,
						request, response );

		}

	}
	
}
