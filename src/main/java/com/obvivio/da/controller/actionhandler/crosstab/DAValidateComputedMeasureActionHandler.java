/*
 * Checks a computed measure without changing the report design. It reads the MeasureView and the
 * "isNew" operand from the request. It runs the crosstab facade's validation inside a non-undoable
 * transaction and rolls that transaction back whatever the outcome. It then sends the resulting
 * BRDExpression to the computed-measure dialog as an update with no UI action. No follow-up
 * handler is returned.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.BRDExpression;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.MeasureView;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.UpdateDataAction;

import org.eclipse.birt.report.model.activity.ActivityStack;

public class DAValidateComputedMeasureActionHandler extends
		AbstractDAModelActionHandler {

	public DAValidateComputedMeasureActionHandler(IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response)
			throws DAExecutionException {
		super(context, operation, response);

		// Clears the inherited flags for rendering, starting a transaction and refreshing the
		// crosstab layout, because doExecute opens and discards its own transaction.
		needRender = false;
		needStartTrans = false;
		needRefreshCrosstabLayout = false;

	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {

		Oprand[] oprands = operation.getOprand();

		Data data = operation.getData();
		MeasureView measureView = data.getMeasureView();
		if (measureView == null)

		{
			// Without a measure view there is nothing to validate, so no update is added to the
			// response.
			return null;
		}

		boolean isNew = DAParameterAccessor.getSoapOperandAsBoolean(oprands,
				"isNew");

		BRDExpression aMBRDExpression = null;

		// validation changes are rolled back and never recorded for undo
		ActivityStack activityStack = (ActivityStack) reportDesignHandle
				.getCommandStack();
		// The transaction name is the prefix plus getActionName(), here
		// "__DA_NON_UNDOABLE_ValidateComputedMeasure".
		activityStack
				.startNonUndoableTrans("__DA_NON_UNDOABLE_"
						+ getActionName());

		try {
			aMBRDExpression = crosstabFacade
					.validateComputedMeasure(measureView, isNew);
		} catch (DAExecutionException daExecutionException) {

			// The exception propagates unchanged, but only after the finally block has rolled
			// back.
			throw daExecutionException;

		} finally {
			// Rolling back in finally discards any design changes made during validation, whether
			// validateComputedMeasure returned or threw.
			activityStack.rollback();

		}

		// A fresh Data object means the reply carries only the expression, not the incoming
		// measure view.
		data = new Data();
		data.setBRDExpression(aMBRDExpression);

		appendUpdate(response, createUpdateData(
				"actuate.da.ui.dialog.computedMeasure.DAComputedMeasureDialog",
				UpdateDataAction.None, data));

		return null;
	}

	@Override
	protected String getActionName() {
		return "ValidateComputedMeasure";
	}

}
