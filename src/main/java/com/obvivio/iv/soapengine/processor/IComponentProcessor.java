/*
 * Contract for a processor that handles one operation of a GetUpdatedObjects request, writes its
 * results into the response and returns a flag; failures surface as IVExecutionException.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public interface IComponentProcessor {

    public boolean process(IIVContext iv_context, Operation operation,
            GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException;
}
