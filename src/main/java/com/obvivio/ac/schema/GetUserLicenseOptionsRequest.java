package com.obvivio.ac.schema;

/**
 * Asks for the license options of one user; the user name is not needed for the license terms of
 * the volume.
 */
public class GetUserLicenseOptionsRequest extends SecuredRequest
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
