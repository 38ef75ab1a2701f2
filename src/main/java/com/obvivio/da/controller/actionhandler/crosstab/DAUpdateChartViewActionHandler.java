/*
 * Sends the chart settings of the operation data, together with its JSON text parsed into a
 * JSONObject, to crosstabFacade.updateChartView, requesting a rerun without a crosstab layout
 * refresh.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import net.sf.json.JSONObject;

public class DAUpdateChartViewActionHandler extends
        AbstractDAModelActionHandler {

    public DAUpdateChartViewActionHandler(IDAContext daContext,
            Operation operation, GetUpdatedObjectsResponse response)
            throws DAExecutionException {
        super(daContext, operation, response);
        this.needRerun = true;
        this.needRefreshCrosstabLayout=false;
        this.needCheckViewingException=true;
    }

    @Override
    protected IActionHandler doExecute() throws DAExecutionException {
        Data data = operation.getData();
        // The JSON is parsed here so the facade receives a JSONObject rather than raw text, passed
        // alongside data.getChart().
        JSONObject jsonObj = JSONObject.fromObject(data.getJson());
        crosstabFacade.updateChartView(data.getChart(), jsonObj);
        return null;
    }

    @Override
    protected String getActionName() {
        return "UpdateChartView";
    }
}
