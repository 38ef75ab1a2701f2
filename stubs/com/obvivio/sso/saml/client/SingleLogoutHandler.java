// Stand-in for the SAML single sign-on client's callback that ends the local session on a single logout: only the members that the portal calls.
package com.obvivio.sso.saml.client;

import javax.servlet.http.HttpServletRequest;

public interface SingleLogoutHandler
{

	void invalidateSession( HttpServletRequest request );
}
