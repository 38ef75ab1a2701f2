/*
 * Abstract base for drill-up actions. It names the action, sets needRerun, and declares a set of
 * requested metadata names for subclasses.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.Set;

public abstract class IVBaseDrillUpActionHandler extends
		AbstractUpdateModelActionHandler {
	/**
	 * The constructor never assigns this field, so it stays null until something else sets it.
	 */
	protected Set<String> requestedMetadata;

	public IVBaseDrillUpActionHandler(IIVContext context, Operation operation,
			GetUpdatedObjects envelope,
			GetUpdatedObjectsResponse gauEnvelope) throws IVExecutionException {
		super(context, operation, envelope, gauEnvelope);
		needRerun = true;
	}

	@Override
	protected String getActionName() {
		return "DrillUp";
	}

}
