/*
 * Applies formatting from the operation's column definitions to a table through the facade's
 * applyColumnFormat. The definitions are read into columnDef only after the base prepare succeeds.
 * The operation must then carry a column definition group, because it is dereferenced without a
 * check.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ApplyColumnFormatActionHandler extends TableActionHandler {

	public ApplyColumnFormatActionHandler(IERNIContext context,
			Operation operation) {
		super(context, operation);
	}

	protected TableColumnDefinition[] columnDef = null;

	@Override
	protected String getActionName() {
		return "ApplyColumnFormat";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		tableFacade.applyColumnFormat(columnDef);
	}

	@Override
	public boolean prepare() throws ExecutionException {
		boolean prepare = super.prepare();
		if (prepare) {
			columnDef = operation.getData().getColumnDefs().getColumnDef();

		}
		return prepare;
	}
}
