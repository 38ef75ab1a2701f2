/*
 * Reads the crosstab's chart view metadata from the facade and sends it as JSON text in an update
 * addressed to the chart view builder dialog. The action only reads state, so the constructor
 * clears the render, transaction-start and layout-refresh flags.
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

public class DAQueryChartViewActionHandler extends AbstractDAModelActionHandler
{

	public DAQueryChartViewActionHandler( IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DAExecutionException
	{
		super( context, operation, response );
		this.needRender = false;
		this.needStartTrans = false;
		this.needRefreshCrosstabLayout = false;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		Data data = new Data();
		// toString serializes the metadata object into the JSON string that Data carries.
		data.setJson( this.crosstabFacade.getChartViewMetaData( ).toString( ) );
		
		appendUpdate( response, createUpdateData( "actuate.da.ui.dialog.DAChartViewBuilderDialog", UpdateDataAction.None, data ) );
		
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "QueryChartView";
	}

}
