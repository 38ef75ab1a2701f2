/*
 * Contract for handling one request operation: process gets the shared context, the operation, the
 * incoming request and the response to fill, and may throw InfoAppException.
 */
package com.obvivio.infoapp.soapengine.processor;

import com.obvivio.infoapp.InfoAppException;
import com.obvivio.infoapp.context.IContext;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public interface IProcessor
{
    /**
     * Process an operation
     * @param opr
     * @param goResp 
     */
    void process( IContext context, Operation opr, GetUpdatedObjects go, GetUpdatedObjectsResponse goResp )
    		throws InfoAppException;
}
