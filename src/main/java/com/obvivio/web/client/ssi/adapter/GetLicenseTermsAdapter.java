/*
 * Fetches the license terms from the server, passing a null request argument. The constructor's
 * request contributes only its auth token. Proxy-setup failures are printed and give a null
 * result, while remote errors propagate to execute.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.GetUserLicenseOptionsRequest;
import com.obvivio.schemas.GetLicenseTermsResponse;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

public class GetLicenseTermsAdapter extends BaseSSIAdapter {
	
	public GetLicenseTermsAdapter(){
		super();
	}
	
	public GetLicenseTermsAdapter(GetUserLicenseOptionsRequest request, Locale locale) {
		super(locale, request.getAuthToken());
	}

	protected Object invokeService() throws RemoteException, ACException{
		GetLicenseTermsResponse response = null;
		try {
			response = getProxy().getProxyPort().getLicenseTerms(null);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		
		return response;
	}
}
