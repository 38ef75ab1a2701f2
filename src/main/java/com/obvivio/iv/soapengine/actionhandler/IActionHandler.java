/*
 * Contract for handlers run either locally (prepareExecution, execute, finishExecution) or
 * remotely (remoteExecute, finishRemoteExecution), where each execution returns another handler to
 * continue with.
 */
package com.obvivio.iv.soapengine.actionhandler;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.GetUpdatedObjects;

public interface IActionHandler
{
	boolean allowRemoteExecution();
	void 		prepareExecution() 		throws IVExecutionException;
    IActionHandler		execute()				throws IVExecutionException;
    void 		finishExecution()		throws IVExecutionException;
    IActionHandler		remoteExecute(GetUpdatedObjects request)	throws IVExecutionException;
    void 		finishRemoteExecution()	throws IVExecutionException;
}
