/*
 * Result of an authentication: adds a token and a flag telling whether the user exists to the
 * inherited Result fields.
 */
package com.obvivio.ac.schema;

public class AuthenticateUserResult extends Result 
{	
	private String token;
	private boolean doesUserExist ;
	
	public String getToken()
	{
		return this.token;
	}
	public void setToken( String newValue )
	{
		this.token = newValue;
	}

	public boolean getDoesUserExist()
	{
		return this.doesUserExist;
	}
	public void setDoesUserExist( boolean doesExist )
	{
		this.doesUserExist = doesExist;
	}
}
