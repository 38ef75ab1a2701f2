/*
 * Forwards the request and response to the admin console's GetUserGroups handler, which writes the
 * reply, and returns null so that nothing more is sent.
 */
package com.obvivio.myfiles.ajax.handler;

import com.obvivio.myfiles.common.ResponseCode;
import com.obvivio.myfiles.exception.MyFilesException;

import java.rmi.RemoteException;

import net.sf.json.JSON;

public class GetUserGroups extends AbstractHandler

{

    @Override
    public JSON getResult() throws MyFilesException , RemoteException {
        // Never assigned, so null is always returned.
        JSON result = null;
        try
        {
            // 1. Call out to AC to retrieve user groups
        	com.obvivio.ac.ajax.handler.GetUserGroups acHandler;
        	acHandler = new com.obvivio.ac.ajax.handler.GetUserGroups();
        	acHandler.processRequest(this.httpServletRequest, this.httpServletResponse);
        }
        catch ( Exception e )
        {
        		// Any exception from the delegated handler becomes GET_USERGROUPS_ERROR.
        		throw new MyFilesException( ResponseCode.GET_USERGROUPS_ERROR, this.locale );
        }

       
        return result;
    }
}
