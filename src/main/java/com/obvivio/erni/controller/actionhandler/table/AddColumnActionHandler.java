/*
 * Adds column definitions from the operation to a table, optionally with a subtotal function.
 * prepare runs the base preparation, requires a non-empty column definition list, and converts a
 * leading Subtotal operand through AggregationUtil. doExecute passes both to the table facade's
 * addColumns, with subtotal left null when no such operand is given.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.ColumnDefinitionGroup;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class AddColumnActionHandler extends TableActionHandler {
	private TableColumnDefinition[] columns = null;
	private String subtotal = null;

	public AddColumnActionHandler(IERNIContext context, Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "AddColumn";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		tableFacade.addColumns(columns, subtotal);
	}

	@Override
	public boolean prepare() throws ExecutionException {
		boolean result = super.prepare();
		if (result) {
			ColumnDefinitionGroup columnDefs = operation.getData().getColumnDefs();
			if (columnDefs != null && columnDefs.getColumnDef() != null && columnDefs.getColumnDef().length != 0) {
				columns = columnDefs.getColumnDef();
			} else {
				logError("Error in adding columns: No column to add.");
				result = false;
			}
			
			// Only the first operand is inspected, and only when its name is exactly "Subtotal".
			// This check also runs when the column list was rejected.
			if ( operation.getOprand()!=null && operation.getOprand()[0].getName().equals("Subtotal"))
			{
				subtotal = AggregationUtil.getSubtotalFuncName(operation.getOprand()[0].getValue());
			}
		}
		return result;
	}
}
