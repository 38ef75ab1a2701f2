/*
 * Chooses between two crosstab-wide cell width calls from a single "operator" operand, requesting
 * a rerun while keeping the crosstab layout refresh off.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DASetCellsWidthActionHandler extends
        AbstractDAModelActionHandler {

    public DASetCellsWidthActionHandler(IDAContext daContext,
            Operation operation, GetUpdatedObjectsResponse response)
            throws DAExecutionException {
        super(daContext, operation, response);
        this.needRerun = true;
        // The layout refresh flag is turned off explicitly here rather than left at the base
        // default.
        this.needRefreshCrosstabLayout=false;
        this.needCheckViewingException=true;
    }

    @Override
    protected IActionHandler doExecute() throws DAExecutionException {
        String operator = DAParameterAccessor.getSoapOperand(
                operation.getOprand(), "operator");
        // The comparison ignores case and tolerates a missing operand: "RESET" calls
        // setCellsWidth, while null, "clear" or any other text falls through to clearCellsWidth.
        if("reset".equalsIgnoreCase(operator)){
            crosstabFacade.setCellsWidth();
        } else {
            crosstabFacade.clearCellsWidth();
        }
        return null;
    }

    @Override
    protected String getActionName() {
        return "SetCellsWidth";
    }

}
