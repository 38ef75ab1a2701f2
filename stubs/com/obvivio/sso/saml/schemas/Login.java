// Stand-in for the SAML single sign-on service's login request: only the members that the portal calls.
package com.obvivio.sso.saml.schemas;

import java.io.Serializable;

public class Login implements Serializable
{

	private static final long serialVersionUID = 1L;

	private ArrayOfString validateUserGroups;
	private LoginClientVersion clientVersion;

	public void setValidateUserGroups( ArrayOfString validateUserGroups )
	{
		this.validateUserGroups = validateUserGroups;
	}

	public void setClientVersion( LoginClientVersion clientVersion )
	{
		this.clientVersion = clientVersion;
	}
}
