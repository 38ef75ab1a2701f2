/*
 * Holds the auth token and locale of a user-management settings request. Its service step makes no
 * server call and returns null, so execute returns null.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.GetUserManagementSettingsRequest;

import java.rmi.RemoteException;
import java.util.Locale;

public class GetUserManagementSettingSSIAdapter extends BaseSSIAdapter {
		
	public GetUserManagementSettingSSIAdapter(){
		super();
	}

	public GetUserManagementSettingSSIAdapter(GetUserManagementSettingsRequest request, Locale locale) {
		super(locale, request.getAuthToken());
	}


	protected Object invokeService() throws RemoteException, ACException {
		return null;
	}
}
