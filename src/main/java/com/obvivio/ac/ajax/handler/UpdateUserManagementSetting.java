/*
 * Saves user management settings by handing the parsed request and the locale to the matching
 * service adapter. On success it returns a serialized empty AddUserResult, the same reply shape as
 * the user update handlers.
 */
package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.AddUserResult;
import com.obvivio.ac.schema.UpdateUserManagementSettingRequest;
import com.obvivio.web.client.ssi.adapter.UpdateUserManagementSettingSSIAdapter;

import java.rmi.RemoteException;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

public class UpdateUserManagementSetting extends AbstractHandler {

	@Override
	public JSON getResult() throws ACException, RemoteException {
		// Parsing happens before the try, so only adapter failures map to
		// UPDATE_USER_MANAGEMENT_SETTINGS_ERROR, and a RemoteException is rethrown unchanged.
		UpdateUserManagementSettingRequest request = getRequest(UpdateUserManagementSettingRequest.class);
		AddUserResult result = null;
		try {
			UpdateUserManagementSettingSSIAdapter updatesUserAdapter = new UpdateUserManagementSettingSSIAdapter(request, locale);
			updatesUserAdapter.execute();
		} catch (RemoteException re) {
			throw re;
		} catch (Exception e) {
			throw new ACException(ResponseCode.UPDATE_USER_MANAGEMENT_SETTINGS_ERROR, locale);
		}
		result =  new AddUserResult();
		return JSONSerializer.toJSON(result);
	}
}
