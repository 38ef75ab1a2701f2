/*
 * Reorders table columns. prepare replaces the inherited columns with the column definitions from
 * the operation data and fails when the data or its column group is missing. doExecute passes
 * those columns to the facade's reorderColumns.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ReorderColumnActionHandler extends TableActionHandler {

	public ReorderColumnActionHandler(IERNIContext context, Operation op) {
		super(context, op);
	}

	protected String getActionName() {
		return "ReorderColumn";
	}

	protected void doExecute() throws SemanticException, ExecutionException {
		tableFacade.reorderColumns(columns);
	}

	public boolean prepare() throws ExecutionException {
		// The && chain short-circuits, so getColumnDefs is read only when the inherited
		// preparation passed and getData is non-null.
		boolean prepared = super.prepare() && (operation.getData() != null)
				&& (operation.getData().getColumnDefs() != null);

		if (prepared) {
			columns = operation.getData().getColumnDefs().getColumnDef();
		}

		return prepared;
	}

}
