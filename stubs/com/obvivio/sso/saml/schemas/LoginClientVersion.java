// Stand-in for the SAML single sign-on service's client version values: only the members that the portal calls.
package com.obvivio.sso.saml.schemas;

public enum LoginClientVersion
{
	ihub3;

	public String getValue( )
	{
		return name( );
	}
}
