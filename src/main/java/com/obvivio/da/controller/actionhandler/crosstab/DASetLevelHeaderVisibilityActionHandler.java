/*
 * Shows or hides the level header of one crosstab axis from two operands, "visibility" and
 * "axisType", which doExecute turns into a single crosstabFacade.hideLevelHeader call with a rerun
 * requested.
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
 * Hide/show the level header of a crosstab.
 */
public class DASetLevelHeaderVisibilityActionHandler extends
        AbstractDAModelActionHandler {

    public DASetLevelHeaderVisibilityActionHandler(IDAContext daContext,
            Operation operation, GetUpdatedObjectsResponse response)
            throws DAExecutionException {
        super(daContext, operation, response);
        this.needRerun = true;
        this.needCheckViewingException=true;
    }

    @Override
    protected IActionHandler doExecute() throws DAExecutionException {
        Oprand[] params = operation.getOprand();
        // The operand states visibility while the facade takes a hidden flag, so the value is
        // negated: visibility true gives hideLevelHeader(false, axisType) and false gives
        // hideLevelHeader(true, axisType).
        boolean hidden = !DAParameterAccessor.getSoapOperandAsBoolean(params,
                "visibility");
        int axisType = DAParameterAccessor.getSoapOperandAsInt(params,
                "axisType");

        crosstabFacade.hideLevelHeader(hidden, axisType);
        return null;
    }

    @Override
    protected String getActionName() {
        return "SetLevelHeaderVisibility";
    }
}
