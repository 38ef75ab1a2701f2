/*
 * Fetches license terms through a GetLicenseTermsAdapter, using a GetUserLicenseOptionsRequest
 * built from the 'data' parameter, and serializes the adapter's response to JSON.
 */
package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.GetUserLicenseOptionsRequest;
import com.obvivio.schemas.GetLicenseTermsResponse;
import com.obvivio.web.client.ssi.adapter.GetLicenseTermsAdapter;

import java.rmi.RemoteException;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

public class GetLicenseTerms extends AbstractHandler 
{
	@Override
	public JSON getResult() throws ACException,RemoteException 
	{
		GetLicenseTermsResponse response = null;
		
		try
		{
			GetUserLicenseOptionsRequest getUserOptionsRequest = getRequest(GetUserLicenseOptionsRequest.class);
			
			GetLicenseTermsAdapter adapter = new GetLicenseTermsAdapter(getUserOptionsRequest, locale);
			response = (GetLicenseTermsResponse) adapter.execute();
			
			return JSONSerializer.toJSON(response);
		}
		
		catch(RemoteException exception)
		{
			throw exception;
		}
		catch(Exception exception)
		{
			// Any non-remote failure becomes code 70006, including a request that cannot be built
			// or a response of another type.
			throw new ACException(70006, locale);		
		}
	}
}
