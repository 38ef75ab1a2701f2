/*
 * Sets the pixel height of one crosstab cell named by the operation's operands. doExecute parses
 * the "rowHeight" operand first, then resolves "ItemId" to a cell through its component ID, and
 * applies the height only if a cell is found; an unparsable or missing height fails before any
 * cell lookup.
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

public class DASetRowHeightActionHandler extends
        AbstractDAModelActionHandler {

    public DASetRowHeightActionHandler(IDAContext daContext,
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
        double height = getHeight(oprands);
        // A null cell means no ItemId operand was given; the parsed height is then discarded
        // without error.
        IDACrosstabCell crosstabCell = getCell(oprands);
        if(crosstabCell != null) {
            crosstabCell.setHeight(height,"px");
        }
        return null;
    }

    /**
     * Get the new height from parameters.
     */
    private double getHeight(Oprand[] operands) throws DAExecutionException {
        String value = DAParameterAccessor.getSoapOperand(operands,
                "rowHeight");
        if(null != value) {
            try {
                // "24" parses to 24.0, and so does " 24 " since Double.parseDouble trims
                // whitespace; "24px" throws and ends in error 35.
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
                // reported as an invalid height below
            }
        }
        // Reached for a missing operand and for unparsable text; the message argument is null in
        // the first case.
        throw new DAExecutionException(35, new Object[]{value});
    }

    /**
     * Get the target crosstab cell from the parameters.
     */
    private IDACrosstabCell getCell(Oprand[] operands)
            throws DAExecutionException {
        IDACrosstabCell cell = null;

        String itemId = DAParameterAccessor.getSoapOperand(operands,
                "ItemId");
        if(null != itemId) {
            InstanceID id = InstanceID.parse(itemId);
            if(null == id) {
                throw new DAExecutionException(34,
                        new Object[]{itemId});
            }
            // Only the component ID of the parsed instance ID is used to pick the cell.
            cell = crosstabFacade.getCrosstabCell(id.getComponentID());
        }

        return cell;
    }

    @Override
    protected String getActionName() {
        return "setRowHeight";
    }

}
