/*
 * Adds sections to a table for the columns gathered by TableActionHandler, passing them with
 * itemId to the facade's addSections. prepare logs an error and fails when the base preparation
 * succeeded but produced an empty columns array.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class AddSectionsActionHandler extends TableActionHandler {

	public AddSectionsActionHandler(IERNIContext context, Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "AddSection";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		tableFacade.addSections(columns, itemId);
	}

	@Override
	public boolean prepare() throws ExecutionException {
		boolean result = super.prepare();
		if (result && columns.length == 0) {
			logError("Error in adding sections: No sections to add.");
			result = false;
		}
		return result;
	}

}
