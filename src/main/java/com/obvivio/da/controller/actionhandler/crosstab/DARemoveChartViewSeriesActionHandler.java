/*
 * Removes one value series from the crosstab's chart view, picked by the integer seriesIndex in
 * the operation's JSON. The constructor asks for a rerun and a viewing-exception check, but no
 * crosstab layout refresh.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import net.sf.json.JSONObject;

public class DARemoveChartViewSeriesActionHandler extends AbstractDAModelActionHandler
{

	public DARemoveChartViewSeriesActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response ) throws DAExecutionException
	{
		super( context, operation, response );
		this.needRerun = true;
		this.needRefreshCrosstabLayout = false;
		this.needCheckViewingException = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
			JSONObject json = JSONObject.fromObject( this.operation.getData( ).getJson( ) );
			// The index is passed to the facade as it is; this handler does no range check.
			int seriesIndex = json.getInt( "seriesIndex" );
			this.crosstabFacade.removeChartViewValueSeries( seriesIndex );
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "RemoveChartViewSeries";
	}

}
