/*
 * Chooses the rendering handler for a request. Dashboards go to the dashboard renderer, and
 * reportlet requests on a non-reportlet document go to the reportlet handler. Everything else goes
 * to the page handler. The constructor inserts a content-panel-state handler before the given next
 * handler, so whichever renderer is chosen continues with it.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.crosstab.DAGetContentPanelStateActionHandler;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DARenderReportActionHandler extends
		AbstractViewingActionHandler
{

	public DARenderReportActionHandler( IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response,
			IActionHandler next )
	{
		super( context, operation, response, next );

		this.nextAction = new DAGetContentPanelStateActionHandler( context,
				operation,
				response,
				next );
	}

	protected IActionHandler doExecute( )
	{
		if ( context.isDashboard( ) )
		{
			return new DARenderDashboardActionHandler( context,
					this.operation,
					this.response,
					nextAction );
		}
		else if ( isReportlet( ) && !context.isReportletDocument( ) )
		{
			return new DAGetReportletActionHandler( context,
					this.operation,
					this.response,
					nextAction );
		}
		else
		{
			return new DAGetPageActionHandler( context,
					this.operation,
					this.response,
					nextAction );
		}
	}

	/**
	 * True when the context's bookmark, reportlet instance id or gadget id is non-blank; a
	 * whitespace-only value counts as absent. The dashboard check runs first, so a gadget id
	 * matters here only for non-dashboard contexts.
	 */
	private boolean isReportlet( )
	{
		String reportletBookmark = context.getReportletBookmark( );
		String iid = context.getReportletIid( );
		String gadgetId = context.getGadgetId( );
		return ( ( reportletBookmark != null && reportletBookmark.trim( )
				.length( ) > 0 )
				|| ( iid != null && iid.trim( ).length( ) > 0 ) || ( gadgetId != null && gadgetId.trim( )
				.length( ) > 0 ) );
	}

}
