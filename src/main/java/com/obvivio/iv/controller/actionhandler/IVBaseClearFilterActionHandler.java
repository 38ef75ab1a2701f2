/*
 * Abstract base for clear-filter actions. It names the action and sets the inherited needRerun
 * flag; it adds no execution logic of its own.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public abstract class IVBaseClearFilterActionHandler extends
		AbstractUpdateModelActionHandler {

	public IVBaseClearFilterActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects envelope,
			GetUpdatedObjectsResponse gauEnvelope) throws IVExecutionException {
		super(context, operation, envelope, gauEnvelope);
		// Sets the inherited needRerun flag, as the other filter and drill bases do.
		needRerun = true;
	}

	@Override
	protected String getActionName() {
		return "ClearFilter";
	}
}
