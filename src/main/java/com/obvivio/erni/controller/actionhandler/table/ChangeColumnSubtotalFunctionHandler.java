/*
 * Changes the subtotal function applied to the given columns of an item. The function name is
 * taken from the first operand's value in the constructor, and after the change the design's data
 * cache is cleared so later reads are recomputed with the new function.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

public class ChangeColumnSubtotalFunctionHandler extends TableActionHandler {

	private String subtotalFunction = "";
	
	public ChangeColumnSubtotalFunctionHandler(IERNIContext context,
			Operation op) {
		super(context, op);
		// Read at construction time, so the operation must carry at least one operand before
		// prepare is ever called.
		this.subtotalFunction = operation.getOprand()[0].getValue();
	}

	@Override
	protected void doExecute() throws Exception {
		tableFacade.changeColumnSubtotalFunction( columns,itemId, subtotalFunction );
		context.getDesignInfo().clearDataCache();
	}

	@Override
	protected String getActionName() {
		return "ChangeColumnSubtotalFunction";
	}

	@Override
	public boolean prepare() throws ExecutionException {
		return super.prepare();
	}

	/**
	 * Lets the caller choose which item the function change targets; the field itself is
	 * inherited.
	 */
	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
}
