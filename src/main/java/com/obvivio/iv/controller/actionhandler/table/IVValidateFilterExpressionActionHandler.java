/*
 * Validates a table filter expression through inherited base-class logic, tied to this table.
 * getElement supplies the table as the element to check. getActionHandler builds an
 * advanced-filter handler from this handler's context, operation, request and response for the
 * base class to use.
 */
package com.obvivio.iv.controller.actionhandler.table;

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
	public IVValidateFilterExpressionActionHandler( IIVContext context,
			Operation request, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response, boolean needRerun )
			throws IVExecutionException
	{
		super( context, request, getUpdatedObjects, response, needRerun );
	}

	protected IActionHandler getActionHandler( ) throws IVExecutionException
	{
		return new IVSetAdvancedFilterActionHandler( context, operation, request,
				response );
	}

	protected IIVBoundElement getElement( )
	{
		return ivTable;
	}
}
