/*
 * Reads the locale, timezone and dashboard preferences of the user named in the request. These are
 * the same three names the user-creation adapter writes.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.GetUserPreferenceRequest;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.GetUserPreference;
import com.obvivio.schemas.GetUserPreferenceResponse;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

public class GetUserPreferenceSSIAdapter extends BaseSSIAdapter {

	GetUserPreferenceRequest request = null;

	public GetUserPreferenceSSIAdapter(GetUserPreferenceRequest request, Locale locale) {
		super(locale, request.getAuthToken()); 
		this.request = request;
	}

	/**
	 * Builds the request from the stored request's user name, with product family "0" and the
	 * three fixed preference names. Returns the server response, or null if proxy setup fails.
	 */
	protected Object invokeService() throws RemoteException, ACException {

		GetUserPreferenceResponse response = null;
		try {
			GetUserPreference inputRequest = new GetUserPreference();
			inputRequest.setUserName(request.getUserName());
			inputRequest.setProductFamily("0");
			ArrayOfString namesToRetrieve = new ArrayOfString();
			String[] nameToRetrieve = { "locale", "timezone", "dashboard"};
			namesToRetrieve.setString(nameToRetrieve); 
			inputRequest.setPreferenceNameList(namesToRetrieve);
			response = getProxy().getProxyPort().getUserPreference(inputRequest);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return response;
	}
}
