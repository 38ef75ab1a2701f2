/*
 * Reads the volume's security settings through a GetSecurityTypeAdapter and returns the
 * GetVolumePropertiesResponse as JSON.
 */
package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.GetUserManagementSettingsRequest;
import com.obvivio.schemas.GetVolumePropertiesResponse;
import com.obvivio.web.client.ssi.adapter.GetSecurityTypeAdapter;

import java.rmi.RemoteException;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

public class GetSecurityType extends AbstractHandler 
{
	@Override
	public JSON getResult() throws ACException,RemoteException 
	{
		//build the request from the 'data' parameter
		GetUserManagementSettingsRequest getSecurityTypeRequest = getRequest(GetUserManagementSettingsRequest.class);
		
		//get the type of reporting security (internal or integrated)
		GetVolumePropertiesResponse response = null;
		
		// Only remote faults are caught here and rethrown. ACExceptions and unchecked exceptions,
		// including those from getRequest above, pass through without being mapped to a new code.
		try
		{
			GetSecurityTypeAdapter adapter = new GetSecurityTypeAdapter(getSecurityTypeRequest, locale);
			response = (GetVolumePropertiesResponse) adapter.execute();
		}

		catch(RemoteException exception)
		{
			throw exception;
		}

		return JSONSerializer.toJSON(response);
	}

}
