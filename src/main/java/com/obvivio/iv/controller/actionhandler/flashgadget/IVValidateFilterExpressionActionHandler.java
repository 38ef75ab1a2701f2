/*
 * Validates an advanced filter expression against a flash gadget. It plugs the gadget into the
 * shared base validator. When validation leads to execution, the base class uses the handler
 * returned here, which applies the expression as an advanced filter.
 */
package com.obvivio.iv.controller.actionhandler.flashgadget;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseValidateFilterExpressionActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVValidateFilterExpressionActionHandler extends
		IVBaseValidateFilterExpressionActionHandler
{
	public IVValidateFilterExpressionActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response, boolean needExecute)
			throws IVExecutionException
	{
		// needExecute is passed through unchanged for the base class to use.
		super( context, operation, request, response, needExecute );
	}
	
	@Override
	protected IActionHandler getActionHandler( ) throws IVExecutionException
	{
		// The new handler shares this handler's context, operation, request and response, so it
		// reads the same filter data.
		return new IVSetAdvancedFilterActionHandler( context,
				operation,
				request,
				response );
	}

	@Override
	protected IIVBoundElement getElement( )
	{
		// Validation runs against the flash gadget held by this handler.
		return this.ivFlashGadget;
	}
}
