/*
 * Hides the table columns given in the operation by handing them to the table facade, with no
 * checks beyond the inherited prepare.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.schemas.Operation;

public class HideColumnActionHandler extends TableActionHandler {

	public HideColumnActionHandler(IERNIContext context, Operation op) {
		super(context, op);
	}

	@Override
	protected void doExecute() throws Exception {
		tableFacade.hideColumns(columns);
	}

	@Override
	protected String getActionName() {
		return "HideColumn";
	}

}
