/*
 * Reports to the client whether the content panel shows a chart and, if it does not, whether it
 * can switch to one. The state travels as JSON appended to the response for a fixed content-panel
 * target. The handler passed at construction is returned afterwards as the next action.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import net.sf.json.JSONObject;

/**
 * DAGetContentPanelStateActionHandler
 * 
 */
public class DAGetContentPanelStateActionHandler extends
		AbstractDAModelActionHandler
{
	private IActionHandler nextAction;

	public DAGetContentPanelStateActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response,
			IActionHandler nextAction )
	{
		super( context, operation, response );
		needRender = false;
		needStartTrans = false;
		needRefreshCrosstabLayout = false;
		this.nextAction = nextAction;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		JSONObject json = new JSONObject( );

		boolean isChartView = false;
		boolean canSwitchToChartView = false;
		// Without a crosstab facade both flags stay false, so the JSON is
		// {"isChartView":false,"canSwitchToChartView":false}.
		if ( crosstabFacade != null )
		{
			isChartView = crosstabFacade.isChartView( );
			if ( !isChartView )
			{
				canSwitchToChartView = crosstabFacade.canSwitchToChartView( );
			}
		}
		json.put( "isChartView", isChartView );
		// The switch flag is only computed and only sent when the panel is not already a chart
		// view.
		if ( !isChartView )
		{
			json.put( "canSwitchToChartView", canSwitchToChartView );
		}
		Data data = new Data( );
		data.setJson( json.toString( ) );

		appendUpdate( response, createUpdateData( "actuate.da.ui.view.DAContentPanel",
				UpdateDataAction.None,
				data ) );

		// The handler passed at construction, possibly null, is returned unchanged.
		return nextAction;
	}

	@Override
	protected String getActionName( )
	{
		return "GetContentPanelState";
	}
}
