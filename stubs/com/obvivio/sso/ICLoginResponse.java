// Stand-in for the single sign-on client's login response of the portal, as handed to the shared context: only the members that the portal calls.
package com.obvivio.sso;

public class ICLoginResponse extends MCLoginResponse
{

	private static final long serialVersionUID = 1L;
}
