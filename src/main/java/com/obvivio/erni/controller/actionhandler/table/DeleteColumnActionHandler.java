/*
 * Deletes table columns. prepare rejects an empty column list; doExecute deletes all given columns
 * when no item id is set, or only the first column within item itemId when one is.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class DeleteColumnActionHandler extends TableActionHandler {

	public DeleteColumnActionHandler(IERNIContext context, Operation op) {
		super(context, op);
	}

	protected String getActionName() {
		return "DeleteColumn";
	}

	protected void doExecute() throws SemanticException, ExecutionException {
		// A negative itemId means no item was targeted, so every listed column is removed;
		// otherwise only columns[0] is used.
		if (itemId < 0) {
			tableFacade.deleteColumns(columns);
		} else {
			tableFacade.deleteColumn( columns[0], itemId );
		}
	}

	public boolean prepare() throws ExecutionException {
		boolean prepared = super.prepare();

		if (prepared) {
			if (columns.length == 0) {
				this.logError("Error in deleting columns: No columns to delete.");
				prepared = false;
			}
		}

		return prepared;
	}
}
