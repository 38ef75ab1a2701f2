/*
 * Calls the table facade's noRepeatValue with true for exactly one table column. prepare enforces
 * the single column, and RepeatValueActionHandler makes the same call with false.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class NoRepeatValueActionHandler extends TableActionHandler {
	public NoRepeatValueActionHandler(IERNIContext context, Operation op) {
		super(context, op);
	}

	protected String getActionName() {
		return "NoRepeatValue";
	}

	protected void doExecute() throws SemanticException, ExecutionException {
		tableFacade.noRepeatValue(columns[0], true);
	}

	public boolean prepare() throws ExecutionException {
		boolean prepared = super.prepare();

		if (prepared) {
			// Null, empty and multi-column selections are rejected because doExecute reads only
			// columns[0].
			if (columns == null || columns.length != 1) {
				this.logError("Error in no repeat value: invalid table column specified.");
				prepared = false;
			}
		}

		return prepared;
	}

}
