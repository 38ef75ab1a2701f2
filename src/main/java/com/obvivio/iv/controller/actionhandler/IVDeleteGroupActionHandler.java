/*
 * Removes a group from the table through the table facade and marks the handler for a rerun. It
 * reads no operands, so which group is removed is decided entirely by deleteGroup. It returns
 * null, so no further handler follows.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVDeleteGroupActionHandler extends
		AbstractUpdateModelActionHandler {

	/**
	 * constructor
	 */
	public IVDeleteGroupActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException {
		super(context, operation, request, response);
		needRerun = true;
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {

		tableFacade.deleteGroup();
		return null;
	}
	
	@Override
	protected String getActionName() {
		return "DeleteGroup";
	}
}
