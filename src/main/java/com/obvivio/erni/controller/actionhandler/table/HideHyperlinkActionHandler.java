/*
 * Calls the table facade's showHideHyperlink on execution; preparation is only what the base
 * handler does.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.schemas.Operation;

public class HideHyperlinkActionHandler extends TableActionHandler {

	public HideHyperlinkActionHandler(IERNIContext context, Operation op) {
		super(context, op);
	}

	@Override
	protected void doExecute() throws Exception {
		tableFacade.showHideHyperlink();
	}

	@Override
	protected String getActionName() {
		return "HideHyperlink";
	}

}
