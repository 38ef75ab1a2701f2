/*
 * Removes the user groups named in the request's 'data' parameter through a
 * RemoveUserGroupSSIAdapter, using AddUserGroupRequest to carry the groups and auth token, and
 * returns an empty RemoveUserResult as JSON.
 */
package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.AddUserGroupRequest;
import com.obvivio.ac.schema.RemoveUserResult;
import com.obvivio.web.client.ssi.adapter.RemoveUserGroupSSIAdapter;

import java.rmi.RemoteException;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

/**
 * Handles the "DeleteUserGroups" operation
 */
public class DeleteUserGroups extends AbstractHandler 
{	
	@Override
	public JSON getResult() throws ACException,RemoteException 
	{
		//convert 'data' JSON object to a request object and remove the user groups by SSI
		try
		{
			AddUserGroupRequest addUserGroupRequest = getRequest(AddUserGroupRequest.class);			
			RemoveUserGroupSSIAdapter adapter = new RemoveUserGroupSSIAdapter(addUserGroupRequest.getUserGroups(), locale, addUserGroupRequest.getAuthToken());
			adapter.execute();
			
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Exception exception)
		{			
				// Because getRequest is inside the try, bad input and ACExceptions raised while
				// building the request are also reported as code 70004.
				throw new ACException (70004, locale);
		}
		
		return JSONSerializer.toJSON(new RemoveUserResult());
	}
}
