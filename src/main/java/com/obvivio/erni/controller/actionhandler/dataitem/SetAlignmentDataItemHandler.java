/*
 * Sets the horizontal alignment of a data item from the value of the first Oprand of the
 * operation. prepare checks that the value is left, center or right, creates the facade for
 * designId and compares the value with the current alignment. doExecute then passes the stored
 * type to the facade.
 */
package com.obvivio.erni.controller.actionhandler.dataitem;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.DataItemFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SetAlignmentDataItemHandler extends AbstractBirtActionHandler {

	private String type;
	private DataItemFacade dataItemFacade = null;

	public SetAlignmentDataItemHandler(IERNIContext context, Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "SetAlignmentOnDataItem";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		dataItemFacade.setAlignment(type);
	}

	@Override
	public boolean prepare() throws ExecutionException {
		// This stays false when no Oprand is supplied, so a null or empty operand array skips the
		// action instead of raising an error.
		boolean execute = false;
		Oprand[] oparand = this.operation.getOprand();
		if (oparand != null && oparand.length > 0) {
			this.type = oparand[0].getValue();
			// Matching ignores case, so "Right" is accepted, and a current alignment of "RIGHT"
			// counts as unchanged.
			if (this.type != null
					&& ("left".equalsIgnoreCase(this.type)
							|| "center".equalsIgnoreCase(this.type) || "right"
								.equalsIgnoreCase(this.type))) {
				this.dataItemFacade = new DataItemFacade(
						this.reportDesignHandle, designId);
				// only execute when the alignment actually changes
				execute = !this.type.equalsIgnoreCase(this.dataItemFacade
						.getAlignment());
			} else {
				// Any other value, including null, fails the operation instead of returning false.
				throw new ExecutionException(
						"Invalid alignment type specified: " + this.type, null);
			}
		}
		return execute;
	}

}
