/*
 * Authenticates a user name and password through the login service. On success it returns a JSON
 * object built from an empty result, with the service's auth id added under "token".
 */
package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.AuthenticateUserRequest;
import com.obvivio.ac.schema.AuthenticateUserResult;
import com.obvivio.schemas.LoginResponse;
import com.obvivio.web.client.ssi.adapter.LoginSSIAdapter;

import java.rmi.RemoteException;

import net.sf.json.JSON;
import net.sf.json.JSONObject;

public class Login extends AbstractHandler {

	@Override
	public JSON getResult() throws ACException, RemoteException {
		AuthenticateUserResult authenticateUserResult = null;
		try {
			AuthenticateUserRequest authenticateUserRequest = getRequest(AuthenticateUserRequest.class);
			LoginSSIAdapter loginAdapter = new LoginSSIAdapter(authenticateUserRequest.getUserName(),
					authenticateUserRequest.getPassword());
			LoginResponse loginResponse = (LoginResponse) loginAdapter.execute();
			// A null response counts as failed authentication.
			if (loginResponse != null) {
				String authToken = loginResponse.getAuthId();
				authenticateUserResult = new AuthenticateUserResult();
				JSONObject successObj = getJsonFromResult(authenticateUserResult);
				successObj.put("token", authToken);
				return successObj;
			} else {
				// Thrown inside the try, so the catch below replaces it with a new exception of
				// the same code.
				throw new ACException(ResponseCode.AUTHENTICATION_ERROR, locale);
			}
		} catch (RemoteException re) {
			// Remote errors pass through; every other failure, including a bad request body,
			// becomes AUTHENTICATION_ERROR, so the client sees one code for any cause.
			throw re;
		} catch (Exception e) {
			throw new ACException(ResponseCode.AUTHENTICATION_ERROR, locale);
		}
	}
}
