/*
 * Parses the operation's JSON data for a series index and a measure name, then has the facade
 * assign that measure to that chart series.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import net.sf.json.JSONObject;

public class DAChangeChartViewMeasureActionHandler extends
		AbstractDAModelActionHandler {

	public DAChangeChartViewMeasureActionHandler(IDAContext daContext,
			Operation operation, GetUpdatedObjectsResponse rspn)
			throws DAExecutionException {
		super(daContext, operation, rspn);
		needRerun = true;
		needRefreshCrosstabLayout = false;
		needCheckViewingException = true;
	}

	@Override
	protected String getActionName() {
		return "ChangeChartViewMeasure";
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {
		JSONObject jObj = JSONObject.fromObject( operation.getData().getJson() );
		// For {"seriesIndex": 1, "measureName": "Sales"}, series 1 is given Sales; getInt and
		// getString throw when a key is missing, so the facade is then never called.
		crosstabFacade.changeChartViewMeasure( jObj.getInt( "seriesIndex" ), jObj.getString( "measureName" ) );
		
		return null;
	}

}
