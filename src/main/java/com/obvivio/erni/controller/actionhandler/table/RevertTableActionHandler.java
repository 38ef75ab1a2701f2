/*
 * Reverts the table by delegating to the table facade's revertTable. It adds no preparation of its
 * own, so any checks come from the base handler.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class RevertTableActionHandler extends TableActionHandler {

	public RevertTableActionHandler(IERNIContext context, Operation op) {
		super(context, op);
	}

	protected String getActionName() {
		return "RevertTable";
	}

	protected void doExecute() throws SemanticException, ExecutionException {
		tableFacade.revertTable();
	}
}
