/*
 * Merges the selected table columns through the table facade. prepare rejects a selection of fewer
 * than two columns, because a merge needs at least two.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class MergeColumnsActionHandler extends TableActionHandler {

	public MergeColumnsActionHandler(IERNIContext context, Operation op) {
		super(context, op);
	}

	protected String getActionName() {
		return "MergeColumns";
	}

	protected void doExecute() throws SemanticException, ExecutionException {
		tableFacade.mergeColumns(columns);
	}

	public boolean prepare() throws ExecutionException {
		boolean prepared = super.prepare();

		if (prepared) {
			// One or zero columns fails here with a logged error.
			if (columns.length <= 1) {
				this.logError("Must select more than one columns to merge.");
				prepared = false;
			}
		}

		return prepared;
	}
}
