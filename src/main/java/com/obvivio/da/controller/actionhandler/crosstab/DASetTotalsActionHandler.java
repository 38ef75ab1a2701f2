/*
 * Replaces the crosstab's totals with the list carried in the operation data and asks the client
 * to close the advanced totals dialog.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

/**
 * Set totals to a crosstab.
 */
public class DASetTotalsActionHandler extends AbstractDAModelActionHandler {

    public DASetTotalsActionHandler(IDAContext daContext, Operation operation,
            GetUpdatedObjectsResponse response) throws DAExecutionException {
        super(daContext, operation, response);
        // Rerun is requested; the crosstab layout refresh flag is left at the base default.
        this.needRerun = true;
        this.needCheckViewingException=true;
    }

    @Override
    protected IActionHandler doExecute() throws DAExecutionException {
        // set the total list to the crosstab.
        crosstabFacade.setTotals(operation.getData().getCrosstabTotalList());
        // The close update is appended only after setTotals returns, so it is not added if setting
        // the totals throws.
        appendUpdate(
                response,
                createUpdateData(
                        "actuate.da.ui.dialog.DAAdvancedTotalsDialog",
                        UpdateDataAction.Close, null));
        // No follow-on handler is returned.
        return null;
    }

    @Override
    protected String getActionName() {
        return "GetTotals";
    }
}
