/*
 * Applies an edited computed measure from the operation data and reports the outcome to the
 * client's computed measure dialog. On success a Close update is queued; on an expression parse
 * error an update with action None instead carries the parser message.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.BRDExpression;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.MeasureView;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

public class DAEditComputedMeasureActionHandler extends AbstractDAModelActionHandler {

	public DAEditComputedMeasureActionHandler(IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn) throws DAExecutionException {
		super(daContext, operation, rspn);
		
		needRerun = true;
		needCheckViewingException = true;
	}

	
	@Override
	protected String getActionName() {
		return "EditComputedMeasure";
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException
	{
		MeasureView mv = operation.getData().getMeasureView();
		if (mv == null) {
			return null;
		}

		// Only the expression parse exception is caught here; other exceptions from the facade,
		// including DAExecutionException, pass up to the caller.
		try
		{
			crosstabFacade.editComputedMeasure(mv);
		}
		catch(BirtExpressionParseException exception)
		{
			Data d = new Data();
			BRDExpression expression = new BRDExpression();
			// The payload marks the expression invalid and carries the exception's localized
			// message, and the early return keeps the Close update from being queued.
			expression.setIsValid( Boolean.FALSE );
			expression.setParserError( exception.getLocalizedMessage() );
			d.setBRDExpression( expression );
			
			appendUpdate(
					response,
					createUpdateData( "actuate.da.ui.dialog.computedMeasure.DAComputedMeasureDialog",
							UpdateDataAction.None, d ) );
			
			return null;
		}
		appendUpdate(
				response,
				createUpdateData( "actuate.da.ui.dialog.computedMeasure.DAComputedMeasureDialog",
						UpdateDataAction.Close, null ) );
		
		return null;
	}

}
