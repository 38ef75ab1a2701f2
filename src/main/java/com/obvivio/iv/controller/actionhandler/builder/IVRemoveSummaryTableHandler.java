/*
 * Supplies an action name to the shared remove handler, passing the context, operation, request
 * and response through unchanged.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVRemoveSummaryTableHandler extends IVBaseRemoveHandler 
{	 
	public IVRemoveSummaryTableHandler(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response)
    {
        super(context, operation, request, response);
    }
	

    /**
     * Returns the same name as IVRemoveTableHandler, "RemoveTable", rather than one of its own.
     */
    protected String getActionName()
    {
        return "RemoveTable";
    }
}
