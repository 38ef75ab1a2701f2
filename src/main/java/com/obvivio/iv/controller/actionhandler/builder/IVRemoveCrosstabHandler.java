/*
 * Removes a crosstab gadget through the base removal flow unchanged; crosstab content is one of
 * the types the base flow drops.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVRemoveCrosstabHandler extends IVBaseRemoveHandler {

	public IVRemoveCrosstabHandler(IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response) {
		super(context, operation, request, response);
	}


	protected String getActionName() {
		return "RemoveCrosstab";
	}

}
