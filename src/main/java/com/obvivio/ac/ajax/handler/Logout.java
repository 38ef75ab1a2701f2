/*
 * Invalidates the current session and answers with an empty JSON object.
 */
package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.exception.ACException;

import net.sf.json.JSON;
import net.sf.json.JSONObject;

public class Logout extends AbstractHandler {

	@Override
	public JSON getResult() throws ACException {
		JSONObject json = new JSONObject();
		invalidateSession();
		return json;
	}
}
