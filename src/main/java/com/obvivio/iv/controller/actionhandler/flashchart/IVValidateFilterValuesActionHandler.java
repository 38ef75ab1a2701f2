/*
 * Validates the values of a simple filter against the data type of the flash chart column it
 * names. It returns an IVSetFilterActionHandler for the same request only when the inherited
 * isValid check passes, and null otherwise.
 */
package com.obvivio.iv.controller.actionhandler.flashchart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseValidateFilterValuesActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * Action handlers for IV
 * 
 *
 */
public class IVValidateFilterValuesActionHandler extends
		IVBaseValidateFilterValuesActionHandler {
	public IVValidateFilterValuesActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response, String id)
			throws IVExecutionException {
		super(context, operation, request, response, id);
	}

	/**
	 * Looks up the column binding on the flash chart by name and returns null when no binding
	 * matches; that null type is then what isValid receives.
	 */
	public String getResultsetColumnDataType(String bindingName) {
		IIVColumnBinding binding = this.ivFlashChart.getColumnBinding(bindingName);
		if(binding != null ){
			return binding.getDataType();
		}
		return null;
	}

	@Override
	protected IActionHandler getSetFilterActionHandler()
			throws IVExecutionException {
		FilterClause clause = operation.getData().getFilter( )
				.getExpression().getClause();
		
		// The clause's column name picks the binding whose data type the clause is checked
		// against. For example, a clause on binding "Amount" is checked against the "Amount"
		// binding's type.
		if (isValid(clause, this.getResultsetColumnDataType(clause.getColumnName().getName()))) {
			return new IVSetFilterActionHandler(context, operation,
					request, response);
		}
		return null;
	}
}
