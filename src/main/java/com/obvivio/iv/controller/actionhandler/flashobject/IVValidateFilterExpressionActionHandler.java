/*
 * Validates an advanced view-time filter expression by relying on the checks in the base
 * validation handler. The flash object is the bound element validated against. The follow-on
 * handler it supplies is a new advanced-filter handler built from the same context, operation,
 * request and response.
 */
package com.obvivio.iv.controller.actionhandler.flashobject;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseValidateFilterExpressionActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * To validate the advanced view-time filter operation.
 */
public class IVValidateFilterExpressionActionHandler extends
		IVBaseValidateFilterExpressionActionHandler
{
	public IVValidateFilterExpressionActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response, boolean isEvent )
			throws IVExecutionException
	{
		super( context, operation, request, response, isEvent );
	}

	protected IActionHandler getActionHandler( ) throws IVExecutionException
	{
		return new IVSetAdvancedFilterActionHandler( context, operation,
				request, response );
	}

	protected IIVBoundElement getElement( )
	{
		return ivFlashObject;
	}
}
