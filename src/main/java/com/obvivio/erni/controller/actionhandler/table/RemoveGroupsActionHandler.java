/*
 * Removes the groups identified by the given columns through the table facade, under the action
 * name UngroupBy. prepare fails with a logged error when the column list is empty.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class RemoveGroupsActionHandler extends TableActionHandler {
	public RemoveGroupsActionHandler(IERNIContext context, Operation op) {
		super(context, op);
	}

	protected String getActionName() {
		return "UngroupBy";
	}

	protected void doExecute() throws SemanticException, ExecutionException {
		tableFacade.removeGroups(columns);
	}

	public boolean prepare() throws ExecutionException {
		boolean prepared = super.prepare();

		if (prepared) {
			if (columns.length == 0) {
				this.logError("Error in deleting groups: No groups to delete.");
				prepared = false;
			}
		}

		return prepared;
	}
}
