// Stand-in for the SAML single sign-on service's view preference value of a user: only the members that the portal calls.
package com.obvivio.sso.saml.schemas;

import java.io.Serializable;

public class UserViewPreference implements Serializable
{

	private static final long serialVersionUID = 1L;

	private final String value;

	private UserViewPreference( String value )
	{
		this.value = value;
	}

	public static UserViewPreference fromValue( String value )
	{
		return new UserViewPreference( value );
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
