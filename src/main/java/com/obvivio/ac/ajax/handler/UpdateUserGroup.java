/*
 * Updates a user group by sending the request, parsed as an add-group request, to the update-group
 * service. Success is reported as a serialized empty AddUserResult, whatever the service returns.
 */
package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.AddUserGroupRequest;
import com.obvivio.ac.schema.AddUserResult;
import com.obvivio.web.client.ssi.adapter.UpdateUserGroupSSIAdapter;

import java.rmi.RemoteException;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

public class UpdateUserGroup extends AbstractHandler {

	@Override
	public JSON getResult() throws ACException, RemoteException {
		AddUserGroupRequest request = getRequest(AddUserGroupRequest.class);
		AddUserResult result = null;
		try {
			UpdateUserGroupSSIAdapter addUserGroupAdapter = new UpdateUserGroupSSIAdapter(request, locale);
			addUserGroupAdapter.execute();
		} catch (RemoteException re) {
			// RemoteException passes through; any other adapter failure becomes
			// UPDATE_USERGROUP_ERROR, while parse errors from above escape unwrapped.
			throw re;
		} catch (Exception e) {
			throw new ACException(ResponseCode.UPDATE_USERGROUP_ERROR, locale);
		}
		result =  new AddUserResult();
		return JSONSerializer.toJSON(result);
	}
}
