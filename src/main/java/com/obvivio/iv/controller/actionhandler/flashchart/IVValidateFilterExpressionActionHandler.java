/*
 * Validates a filter expression against the flash chart and supplies the handler that applies it
 * afterwards. getActionHandler returns an IVSetAdvancedFilterActionHandler built from the same
 * context, operation, request and response. getElement gives the base validation the flash chart
 * as the bound element to check.
 */
package com.obvivio.iv.controller.actionhandler.flashchart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseValidateFilterExpressionActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * Action handlers for IV
 * 
 *
 */
public class IVValidateFilterExpressionActionHandler extends
		IVBaseValidateFilterExpressionActionHandler {

	public IVValidateFilterExpressionActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response, boolean isRerun)
			throws IVExecutionException {
		super(context, operation, request, response, isRerun);
	}

	@Override
	protected IActionHandler getActionHandler() throws IVExecutionException {
		// Each call creates a new handler that shares this handler's operation, request and
		// response, so the advanced filter is applied to the request just validated.
		return new IVSetAdvancedFilterActionHandler( context, 
				operation, 
				request, 
				response);
	}

	@Override
	protected IIVBoundElement getElement() {
		return ivFlashChart;
	}

}
