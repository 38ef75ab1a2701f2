package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.AddUserGroupRequest;
import com.obvivio.ac.schema.AddUserResult;
import com.obvivio.web.client.ssi.adapter.CreateUserGroupSSIAdapter;

import java.rmi.RemoteException;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

/**
 * Handles the "AddUserGroup" operation
 */
public class AddUserGroup extends AbstractHandler
{	
	@Override
	public JSON getResult() throws ACException,RemoteException 
	{
		//convert 'data' JSON object to an AddUserGroupRequest object.
		//Will throw an exception if there are data inconsistencies
		AddUserGroupRequest addUserGroupRequet = getRequest(AddUserGroupRequest.class);//NOSONAR
		
		//create the user group by SSI
		try
		{
			CreateUserGroupSSIAdapter adapter = new CreateUserGroupSSIAdapter(addUserGroupRequet,
			        									locale);			
			adapter.execute();
		}
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Exception exception)
		{
			
				throw new ACException (ResponseCode.ADD_USERGROUP_ERROR, locale);
		}

        return JSONSerializer.toJSON(new AddUserResult());
	}
}
