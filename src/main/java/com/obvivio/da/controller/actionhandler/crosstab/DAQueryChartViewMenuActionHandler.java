/*
 * Takes the JSON sent with the operation, has the crosstab facade fill it with chart view menu
 * data, and returns it to the chart view context menu. The action only reads the model, so render,
 * transaction start and layout refresh are switched off.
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

public class DAQueryChartViewMenuActionHandler extends AbstractDAModelActionHandler
{

	public DAQueryChartViewMenuActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response ) throws DAExecutionException
	{
		super( context, operation, response );
		this.needRender = false;
		this.needStartTrans = false;
		this.needRefreshCrosstabLayout = false;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		// The request's own Data object is reused: its JSON is overwritten with the filled result,
		// and that same object is placed in the response.
		Data data = operation.getData( );
		JSONObject json = JSONObject.fromObject( data.getJson( ) );
		this.crosstabFacade.fillChartViewMenuData( json );
		data.setJson( json.toString( ) );
		
		appendUpdate( response, createUpdateData( "actuate.da.ui.contextmenu.DACrosstabChartViewContextMenu", UpdateDataAction.None, data ) );
		
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "QueryChartView";
	}

}
