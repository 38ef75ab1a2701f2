/*
 * Implements the SAML single-logout hook by invalidating the request's HTTP session through
 * StaticFuncs.invalidate.
 */
package com.obvivio.iportal.utils;

import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.sso.saml.client.SingleLogoutHandler;

import javax.servlet.http.HttpServletRequest;

public class SingleLogoutHandlerImpl implements SingleLogoutHandler{

	public void invalidateSession(HttpServletRequest request){
		StaticFuncs.invalidate(request.getSession());
	}
}
