/*
 * Removes an external gadget through the base flow, with rerun turned off and the element never
 * dropped.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVRemoveExternalGadgetHandler extends IVBaseRemoveHandler {

	public IVRemoveExternalGadgetHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException {
		super(context, operation, request, response);
		// This overrides the true value set by the base constructor.
		needRerun = false;
	}

	/**
	 * The element is left as is; only the gadget and its unused data are removed.
	 */
	@Override
	protected void dropElement(IIVElement element) throws IVExecutionException {
		// do nothing
	}

	@Override
	protected String getActionName() {
		return "RemoveExternalGadget";
	}

}
