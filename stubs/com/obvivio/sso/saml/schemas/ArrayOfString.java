// Stand-in for the SAML single sign-on service's string list type: only the members that the portal calls.
package com.obvivio.sso.saml.schemas;

import java.io.Serializable;

public class ArrayOfString implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String[] string;

	public String[] getString( )
	{
		return string;
	}

	public void setString( String[] string )
	{
		this.string = string;
	}
}
