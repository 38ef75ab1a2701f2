package com.obvivio.ac.schema;

/**
 * The credentials of a login; it carries no token since the login is what returns one.
 */
public class AuthenticateUserRequest extends Request
{
	private String userName;
	private String password;

	public String getUserName()
	{
		return userName;
	}

	public void setUserName( String userName )
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword( String password )
	{
		this.password = password;
	}
}
