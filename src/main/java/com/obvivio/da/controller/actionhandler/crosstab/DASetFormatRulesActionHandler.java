/*
 * Replaces the conditional format rules of the selected crosstab cells with rules sent by the
 * client, then asks the client to close the condition format dialog. handleCells takes the cells'
 * data type, converts each incoming rule's default-locale values against that type, the crosstab
 * and the handler's locale, wraps each rule in a DAFormatRule and hands one shared list to every
 * cell.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.context.IDAContext;
import com.obvivio.da.datatype.DAFormatRule;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.da.model.crosstab.helper.DAFilterHelper;
import com.obvivio.schemas.CrosstabFormatRule;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.ArrayList;
import java.util.List;

public class DASetFormatRulesActionHandler extends
        DAAbstractCrosstabCellActionHandler {

    /**
     * Rebuilt on each handleCells call that brings rules; when the request has none it keeps its
     * earlier value, which is null on a new handler.
     */
    List<DAFormatRule> daFormatRules;

    public DASetFormatRulesActionHandler(IDAContext daContext,
            Operation operation, GetUpdatedObjectsResponse response)
            throws DAExecutionException {
        super(daContext, operation, response);
        this.needRefreshCrosstabLayout = false;
        this.needRerun = true;
        this.needCheckViewingException = true;
    }

    @Override
    protected void handleCells(List<IDACrosstabCell> cellList)
            throws DAExecutionException {
        // get data type.
        String dataType = getDataType(cellList);
        IDACrosstab crosstab = null;
        // The crosstab is looked up only when a facade exists; otherwise null is passed to the
        // conversion.
        if(crosstabFacade != null) {
            crosstab = crosstabFacade.getCrosstab();
        }
        CrosstabFormatRule[] formatRules = operation.getData()
                .getFormatRuleList().getFormatRule();
        // convert the default locale values of each rule.
        if(formatRules != null) {
            daFormatRules = new ArrayList<DAFormatRule>();
            for(CrosstabFormatRule formatRule : formatRules) {
                // Conversion runs before the rule is wrapped, so the DAFormatRule is built from
                // the converted rule.
                DAFilterHelper.convertDefaultLocaleValues(
                        formatRule, dataType, crosstab, getLocale());
                daFormatRules.add(new DAFormatRule(formatRule));
            }
        }
        // set the format rule of the cell.
        for(IDACrosstabCell cell : cellList) {
            cell.setFormatRules(daFormatRules);
        }

        // Queued after the cell loop, even when cellList is empty.
        appendUpdate(
                    response,
                    createUpdateData(
                            "actuate.da.ui.dialog.DAConditionFormatDialog",
                            UpdateDataAction.Close, null));
    }

    @Override
    protected String getActionName() {
        return "SetFormatRules";
    }
}
