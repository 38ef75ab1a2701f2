package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.DeleteUsersRequest;
import com.obvivio.ac.schema.RemoveUserResult;
import com.obvivio.web.client.ssi.adapter.RemoveUserSSIAdapter;

import java.rmi.RemoteException;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

/**
 * Handles the "DeleteUsers" operation
 */
public class DeleteUsers extends AbstractHandler 
{	
    @Override
	public JSON getResult() throws ACException,RemoteException 
    {
		
		//remove user by SSI
		try
		{
			DeleteUsersRequest request = getRequest(DeleteUsersRequest.class);
			RemoveUserSSIAdapter adapter = new RemoveUserSSIAdapter(request.getUsers(), locale, request.getAuthToken());

			adapter.execute();

		}


		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Exception exception)
		{			
			throw new ACException (ResponseCode.REMOVE_USER_ERROR, locale);
		}

		return JSONSerializer.toJSON(new RemoveUserResult());
	}
}
