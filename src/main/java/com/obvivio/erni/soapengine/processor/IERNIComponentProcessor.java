package com.obvivio.erni.soapengine.processor;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.rmi.RemoteException;

/**
 * Title: ERNIComponentProcessor
 * Description: all of leaf component processor should implement this interface.
 */

public interface IERNIComponentProcessor {

	/**
	 * Called once per operation; results go into the response supplied by the caller and are not
	 * returned.
	 */
	public void process(IERNIContext context, Operation operation, GetUpdatedObjectsResponse response)
    		throws RemoteException;
}
