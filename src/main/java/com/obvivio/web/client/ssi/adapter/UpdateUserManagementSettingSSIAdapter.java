/*
 * Keeps an UpdateUserManagementSettingRequest and hands its auth token, with the locale, to the
 * base adapter; invokeService builds and sends nothing.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.UpdateUserManagementSettingRequest;

import java.rmi.RemoteException;
import java.util.Locale;

public class UpdateUserManagementSettingSSIAdapter extends BaseSSIAdapter {
	
	private UpdateUserManagementSettingRequest request;
	
	/**
	 * Leaves request null and relies on the no-argument constructor of BaseSSIAdapter.
	 */
	public UpdateUserManagementSettingSSIAdapter() {
		
	}
	
	public UpdateUserManagementSettingSSIAdapter(UpdateUserManagementSettingRequest request, Locale locale) {
		super(locale, request.getAuthToken());
		
		this.request = request;
	}

	@Override
	protected Object invokeService() throws RemoteException, ACException {
		return null;
	}
}
