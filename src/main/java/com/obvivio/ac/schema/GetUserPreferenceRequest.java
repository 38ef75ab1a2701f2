package com.obvivio.ac.schema;

/**
 * Asks for the stored preferences of one user.
 */
public class GetUserPreferenceRequest extends SecuredRequest
{
	private String userName;

	public String getUserName()
	{
		return userName;
	}

	public void setUserName( String userName )
	{
		this.userName = userName;
	}
}
