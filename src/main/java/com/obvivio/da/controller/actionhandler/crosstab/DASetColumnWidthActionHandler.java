/*
 * Sets the pixel width of one crosstab cell named by the operation's operands. doExecute first
 * parses the "columnWidth" operand, then resolves the "ItemId" operand to a cell through its
 * component ID, and only then applies the width. A bad width fails before any cell lookup, and a
 * missing ItemId turns the call into a no-op.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

import org.eclipse.birt.report.engine.api.InstanceID;

/**
 * Modify the width of a column of a crosstab.
 */
public class DASetColumnWidthActionHandler extends
        AbstractDAModelActionHandler {

    public DASetColumnWidthActionHandler(IDAContext daContext,
            Operation operation, GetUpdatedObjectsResponse response)
            throws DAExecutionException {
        super(daContext, operation, response);
        this.needRerun = true;
        this.needRefreshCrosstabLayout=false;
        this.needCheckViewingException=true;
    }

    @Override
    protected IActionHandler doExecute() throws DAExecutionException {
        Oprand[] oprands = operation.getOprand();
        double width = getWidth(oprands);
        IDACrosstabCell crosstabCell = getCell(oprands);
        // getCell returns null when no ItemId operand is given, and the parsed width is then
        // dropped without error.
        if(crosstabCell != null) {
            crosstabCell.setWidth(width,"px");
        }
        return null;
    }

    /**
     * Get the new width from the parameter.
     */
    private double getWidth(Oprand[] operands) throws DAExecutionException {
        String value = DAParameterAccessor.getSoapOperand(operands,
                "columnWidth");
        if(null != value) {
            try {
                // Double.parseDouble turns "120" into 120.0 and "1.5e2" into 150.0, but "120px"
                // throws and ends in error 35 below.
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
                // reported as an invalid width below
            }
        }
        // Reached both for a missing operand and for unparsable text; in the first case the
        // message argument is null.
        throw new DAExecutionException(35, new Object[]{value});
    }

    /**
     * Get the target crosstab cell from the parameter.
     */
    private IDACrosstabCell getCell(Oprand[] operands)
            throws DAExecutionException {
        IDACrosstabCell cell = null;

        String itemId = DAParameterAccessor.getSoapOperand(operands,
                "ItemId");
        if(null != itemId) {
            // Only the component ID of the parsed instance ID is used, so the other parts of the
            // identifier do not affect which cell is chosen.
            InstanceID id = InstanceID.parse(itemId);
            if(null == id) {
                throw new DAExecutionException(34,
                        new Object[]{itemId});
            }
            cell = crosstabFacade.getCrosstabCell(id.getComponentID());
        }

        return cell;
    }

    @Override
    protected String getActionName() {
        return "setColumnWidth";
    }

}
