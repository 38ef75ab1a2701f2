/*
 * Adds groups to a table for the columns gathered by the base TableActionHandler. prepare rejects
 * a null columns array. doExecute calls addGroups when there are several columns and addGroup with
 * the single column otherwise, passing itemId in both cases.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class AddGroupsActionHandler extends TableActionHandler {

	public AddGroupsActionHandler(IERNIContext context, Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "AddGroup";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		// An array of length one takes the single-column path.
		if (columns.length > 1) {
			tableFacade.addGroups(columns, itemId);
		} else {
			tableFacade.addGroup(columns[0], itemId);
		}
	}

	@Override
	public boolean prepare() throws ExecutionException {
		boolean result = super.prepare();
		if (result && columns == null) {
			logError("Error in adding groups: No groups to add.");
			result = false;
		}
		return result;
	}
}
