/*
 * Names this handler's request type "RemoveFlashGadget" for the shared remove handler, passing the
 * context, operation, request and response through unchanged.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVRemoveFlashGadgetHandler extends IVBaseRemoveHandler 
{	 
	public IVRemoveFlashGadgetHandler(IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response)
    {
        super(context, operation, request, response);
    }
	

    /**
     * The only behaviour this subclass adds; everything else is inherited from
     * IVBaseRemoveHandler.
     */
    protected String getActionName()
    {
        return "RemoveFlashGadget";
    }
}
