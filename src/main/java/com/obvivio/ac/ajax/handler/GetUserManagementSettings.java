package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.GetUserManagementSettingsRequest;

import java.rmi.RemoteException;

import net.sf.json.JSON;

public class GetUserManagementSettings extends AbstractHandler {

	@Override
	public JSON getResult() throws ACException, RemoteException {
		// Parses the request body into the typed request, which is currently unused; the method
		// always returns null.
		GetUserManagementSettingsRequest userManagementSettingsRequest = getRequest(GetUserManagementSettingsRequest.class);
		return null;
	}
}
