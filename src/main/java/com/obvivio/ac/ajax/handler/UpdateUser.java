/*
 * Applies a user update by passing the parsed request, which has the same type as an add-user
 * request, to the update service. It answers with a serialized empty AddUserResult, and the
 * service's reply is not read.
 */
package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.AddUserRequest;
import com.obvivio.ac.schema.AddUserResult;
import com.obvivio.web.client.ssi.adapter.UpdateUserSSIAdapter;

import java.rmi.RemoteException;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

public class UpdateUser extends AbstractHandler {

	@Override
	public JSON getResult() throws ACException, RemoteException {
		// Parsed outside the try, so parse errors are not turned into UPDATE_USER_ERROR.
		AddUserRequest updateUserRequest = getRequest(AddUserRequest.class);
		AddUserResult result = null;
		try {
			UpdateUserSSIAdapter updatesUserAdapter = new UpdateUserSSIAdapter(updateUserRequest, locale);
			updatesUserAdapter.execute();
		} catch (RemoteException re) {
			throw re;
		} catch (Exception e) {
			throw new ACException(ResponseCode.UPDATE_USER_ERROR, locale);
		}
		result =  new AddUserResult();
		return JSONSerializer.toJSON(result);
	}
}
