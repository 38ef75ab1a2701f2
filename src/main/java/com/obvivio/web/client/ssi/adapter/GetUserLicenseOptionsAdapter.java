/*
 * Asks the server for one user's license options. The user name is copied from the request at
 * construction, along with the auth token.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.GetUserLicenseOptionsRequest;
import com.obvivio.schemas.GetUserLicenseOptions;
import com.obvivio.schemas.GetUserLicenseOptionsResponse;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

public class GetUserLicenseOptionsAdapter extends BaseSSIAdapter {
	
	private String userName;
	
	public GetUserLicenseOptionsAdapter(){
		super();
	}
	
	public GetUserLicenseOptionsAdapter(GetUserLicenseOptionsRequest request, Locale locale) {
		super(locale, request.getAuthToken());
		this.userName = request.getUserName();
	}

	/**
	 * Returns the response unchanged. With the no-argument constructor, userName stays null and is
	 * passed to the request object. Setup failures are printed and give null.
	 */
	protected Object invokeService() throws RemoteException, ACException {
		GetUserLicenseOptionsResponse response = null;
		try {
			GetUserLicenseOptions serviceRequest = new GetUserLicenseOptions();
			serviceRequest.setUserName(userName);			
			response = getProxy().getProxyPort().getUserLicenseOptions(serviceRequest);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		
		return response;
	}
}
