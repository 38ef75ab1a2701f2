/*
 * Reads a user-management settings request and passes it with the handler's locale to the settings
 * adapter. It returns the adapter's result serialized to JSON, and parse or remote errors
 * propagate without being wrapped.
 */
package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.GetUserManagementSettingsRequest;
import com.obvivio.web.client.ssi.adapter.GetUserManagementSettingSSIAdapter;

import java.rmi.RemoteException;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

public class GetUserManagementSettings extends AbstractHandler {

	@Override
	public JSON getResult() throws ACException, RemoteException {
		GetUserManagementSettingsRequest userManagementSettingsRequest = getRequest(GetUserManagementSettingsRequest.class);
		return JSONSerializer.toJSON(new GetUserManagementSettingSSIAdapter(userManagementSettingsRequest, locale).execute());
	}
}
