/*
 * Edits computed columns from the calculation dialog. doExecute takes the first operand named
 * "columniid", matched case-insensitively. It then validates every column definition's expression
 * through the table facade before changing anything, and stops at the first invalid one with its
 * parser error. Only when all expressions pass are the edits applied, the calculation dialog
 * closed and a rerun requested. Missing or empty column definitions leave the table untouched.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.BRDExpression;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.ColumnDefinitionGroup;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;
import com.obvivio.schemas.UpdateDataAction;

public class IVEditComputedColumnActionHandler extends
		AbstractUpdateModelActionHandler {

	public IVEditComputedColumnActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException {
		super(context, operation, request, response);
	}

	@Override
	protected String getActionName() {
		return "EditComputedColumn";
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		ColumnDefinitionGroup cdg = operation.getData().getColumnDefs();
		String columnIid = null;
		// columnIid stays null when no operand matches and is then passed as null to
		// editComputedColumn.
		for (int i = 0; i < operation.getOprand().length; i++) {
			if ("columniid".equalsIgnoreCase(operation.getOprand(i).getName())) {
				columnIid = operation.getOprand(i).getValue();
				break;
			}
		}
		if (cdg != null && cdg.getColumnDef() != null && cdg.getColumnDef().length > 0) {
			// Validation
			Data data = new Data();
			TableColumnDefinition[] tcd = cdg.getColumnDef();
			// Validation finishes over all definitions before any edit, so one invalid expression
			// means no column is changed.
			for (int i = 0; i < tcd.length; i++) {
				BoundDataColumn b = tcd[i].getBoundDataColumn();
				BRDExpression be = new BRDExpression();
				be.setExpression(b.getExpression());
				be.setBindingName(b.getName());
				BRDExpression r = tableFacade.validateBRDExpression(be);
				
				if (!r.getIsValid()) {
					handleError(data, r.getParserError());
					// needRender is cleared only on this error path, so the error is sent without
					// re-rendering the table.
					needRender = false;
					return null;
				}
			}
			
			// Edit
			for (int i = 0; i < tcd.length; i++) {
				BoundDataColumn b = tcd[i].getBoundDataColumn();
				tableFacade.editComputedColumn(columnIid, tcd[i].getHeader(), b.getName(), b.getExpression());
			}
			appendUpdate(response, createUpdateData("actuate.dialog.CalculationDialog", UpdateDataAction.Close, null));
			needRerun = true;
		}
		return null;
	}

}
