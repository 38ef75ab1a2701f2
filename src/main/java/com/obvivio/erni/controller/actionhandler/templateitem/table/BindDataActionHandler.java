/*
 * Binds a template table to a data set whose id comes from the operation's first operand; prepare
 * parses and checks the id and doExecute passes it to the table facade.
 */
package com.obvivio.erni.controller.actionhandler.templateitem.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Action handler of "BindData" command related actions 
 */
public class BindDataActionHandler extends TemplateTableActionHandler {
	protected long datasetId = -1;
	
	/**
	 * Constructor of BindDataActionHandler
	 * @param context ERNI context
	 * @param operation Parsed operation element 
	 */	
	public BindDataActionHandler(IERNIContext context, Operation operation) {
		super(context, operation);
	}
	
	@Override
	protected String getActionName() {
		return "BindData";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		tableFacade.bindDataN(datasetId);
	}

	@Override
	public boolean prepare() throws ExecutionException {
		boolean toReturn = super.prepare();
		if (toReturn) {
			// A non-numeric operand makes Long.parseLong throw NumberFormatException out of
			// prepare; zero and negative ids are rejected below, so a successful prepare always
			// leaves a positive id.
			datasetId = Long.parseLong(operation.getOprand(0).getValue());
			if (datasetId <= 0) {
				logError("Error in hide detail: invalid section or ERNI group specified.");
				toReturn = false;
			}
		}
		return toReturn;
	}
}
