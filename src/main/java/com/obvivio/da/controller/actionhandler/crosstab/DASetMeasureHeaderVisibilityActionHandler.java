/*
 * Shows or hides the measure header of the crosstab from the "visibility" operand through one
 * crosstabFacade.hideMeasureHeader call, with a rerun requested.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

/**
 * Show/hide the measure header of a crosstab.
 */
public class DASetMeasureHeaderVisibilityActionHandler extends
        AbstractDAModelActionHandler {

    public DASetMeasureHeaderVisibilityActionHandler(IDAContext daContext,
            Operation operation, GetUpdatedObjectsResponse response)
            throws DAExecutionException {
        super(daContext, operation, response);
        this.needRerun = true;
        // The crosstab layout refresh flag is left at the base default here.
        this.needCheckViewingException=true;
    }

    @Override
    protected IActionHandler doExecute() throws DAExecutionException {
        Oprand[] params = operation.getOprand();
        // Negated because the operand states visibility while the facade takes a hidden flag:
        // visibility true passes false, visibility false passes true.
        boolean hidden = !DAParameterAccessor.getSoapOperandAsBoolean(params,
                "visibility");
        crosstabFacade.hideMeasureHeader(hidden);
        // No follow-on handler is returned.
        return null;
    }

    @Override
    protected String getActionName() {
        return "SetMeasureHeaderVisibility";
    }
}
