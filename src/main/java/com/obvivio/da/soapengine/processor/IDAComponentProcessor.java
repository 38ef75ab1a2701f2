package com.obvivio.da.soapengine.processor;

import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
* This is the interface class for the component processing
**/

public interface IDAComponentProcessor 
{
	/**
	 * Runs one operation against the response. The factory returns null instead of an instance
	 * when no processor class matches.
	 */
	public void process(IDAContext context,Operation operation,GetUpdatedObjectsResponse response) throws DAExecutionException;
}
