/*
 * Checks the filter clause in the request against the data type of the data item's bound column.
 * When the clause passes, it hands the same operation, request and response to a new
 * IVSetFilterActionHandler.
 */
package com.obvivio.iv.controller.actionhandler.data;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseValidateFilterValuesActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVValidateFilterValuesActionHandler
		extends
			IVBaseValidateFilterValuesActionHandler
{

	public IVValidateFilterValuesActionHandler(IIVContext context,
			Operation anOperation, GetUpdatedObjects aRequest,
			GetUpdatedObjectsResponse aResponse, String popupDialog)
			throws IVExecutionException
	{
		super(context, anOperation, aRequest, aResponse, popupDialog);
	}

	protected boolean checkFilter()
	{
		Filter soapFilter = operation.getData().getFilter();
		com.obvivio.schemas.FilterClause soapOperator = null;
		// A data item without a column binding gives a null type, which is passed to isValid
		// unchanged.
		String dataType = getDataType();
		soapOperator = soapFilter.getExpression().getClause();

		return isValid(soapOperator, dataType);

	}

	public String getDataType()
	{
		IIVColumnBinding binding = ivDataItem.getColumnBinding();
		if (binding == null)
		{
			// TODO: Error Handling
			return null;
		}
		else
		{
			return binding.getDataType();
		}
	}

	@Override
	protected IActionHandler getSetFilterActionHandler()
			throws IVExecutionException
	{
		// This runs the same isValid check that checkFilter makes, so a handler is returned only
		// for a valid clause and null is returned otherwise.
		boolean valid = isValid(operation.getData().getFilter()
				.getExpression().getClause(), getDataType());

		if (valid)
		{
			// wrap the parameter for SetFilter
			return new IVSetFilterActionHandler(context, operation, request,
					response);
		}
		else
		{
			return null;
		}
	}
}
