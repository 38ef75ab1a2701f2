/*
 * Abstract base for set-text actions. It only names the action and sets no rerun or render flag.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public abstract class IVBaseSetTextActionHandler extends
		AbstractUpdateModelActionHandler {

	public IVBaseSetTextActionHandler(IIVContext context, Operation operation,
			GetUpdatedObjects envelope,
			GetUpdatedObjectsResponse gauEnvelope) throws IVExecutionException {
		super(context, operation, envelope, gauEnvelope);
	}

	@Override
	protected String getActionName() {
		return "SetText";
	}
}
