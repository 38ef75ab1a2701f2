/*
 * Abstract base for page-break updates. It sets needRerun and reports its action name as
 * "SetPageBreak".
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public abstract class IVBaseUpdatePageBreakActionHandler extends
		AbstractUpdateModelActionHandler {

	public IVBaseUpdatePageBreakActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects envelope,
			GetUpdatedObjectsResponse gauEnvelope) throws IVExecutionException {
		super(context, operation, envelope, gauEnvelope);
		needRerun = true;
	}

	@Override
	protected String getActionName() {
		return "SetPageBreak";
	}
}
