// Stand-in for the SAML single sign-on service's administration rights value of a login: only the members that the portal calls.
package com.obvivio.sso.saml.schemas;

import java.io.Serializable;

public class LoginResponseAdminRights implements Serializable
{

	private static final long serialVersionUID = 1L;

	private final String value;

	private LoginResponseAdminRights( String value )
	{
		this.value = value;
	}

	public static LoginResponseAdminRights fromValue( String value )
	{
		return new LoginResponseAdminRights( value );
	}

	public String getValue( )
	{
		return value;
	}

	public String toString( )
	{
		return value;
	}
}
