/*
 * Sends the conditional-format rules of the selected crosstab cells to the format dialog.
 * handleCells takes the rules of the first cell, converts each to a schema CrosstabFormatRule, and
 * converts its display values using the crosstab, the cells' data type and the locale. It then
 * wraps the rules in a CrosstabFormatRuleList.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.context.IDAContext;
import com.obvivio.da.datatype.DAFormatRule;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.da.model.crosstab.helper.DAFilterHelper;
import com.obvivio.schemas.CrosstabFormatRule;
import com.obvivio.schemas.CrosstabFormatRuleList;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.List;

public class DAGetFormatRulesActionHandler extends DAAbstractCrosstabCellActionHandler
{

	public DAGetFormatRulesActionHandler(IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response) throws DAExecutionException
	{
		super(context, operation, response);

		needRender = false;
		needStartTrans = false;
		needRefreshCrosstabLayout = false;
	}

	@Override
	protected void handleCells(List<IDACrosstabCell> cells) throws DAExecutionException
	{
		// The data type is derived from all selected cells, although only the first cell's rules
		// are read below.
		String dataType = getDataType(cells);
		
		IDACrosstab xtab = null;
		// With no facade, xtab stays null and is passed as null to convertDisplayValues.
		if(crosstabFacade != null)
		{
			xtab = crosstabFacade.getCrosstab();
		}
		
		// Requires at least one cell. Zero rules produce an empty array and an empty list in the
		// payload.
		List<DAFormatRule> formatRules = cells.get(0).getFormatRules();
		int size = formatRules.size();
		CrosstabFormatRule[] crosstabFormatRules = new CrosstabFormatRule[size];
		for(int i=0; i<size; i++)
		{
			// Each rule is converted first and then has its display values converted in place, so
			// the two steps must stay in this order.
			crosstabFormatRules[i] = formatRules.get(i).toCrosstabFormatRule();
			
			//convert display value back 
			DAFilterHelper.convertDisplayValues(crosstabFormatRules[i], xtab, dataType, getLocale());
		}

		Data data = new Data();
		CrosstabFormatRuleList list = new CrosstabFormatRuleList();
		list.setFormatRule(crosstabFormatRules);
		data.setFormatRuleList(list);
		
		appendUpdate(response, createUpdateData("actuate.da.ui.dialog.DAConditionFormatDialog",
				UpdateDataAction.None, data));
	}

	@Override
	protected String getActionName()
	{
		return "GetFormatRules";
	}

}
