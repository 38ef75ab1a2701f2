package com.obvivio.ac.schema;

/**
 * A request made on behalf of a logged-in user: it carries the authentication token that the
 * server returned at login.
 */
public class SecuredRequest extends Request
{
	private String authToken;

	public String getAuthToken()
	{
		return authToken;
	}

	public void setAuthToken( String authToken )
	{
		this.authToken = authToken;
	}

	@Override
	public String toString()
	{
		// The token itself is not printed, only whether one is present.
		return ", authToken: " + ( authToken == null ? "none" : "set" ) + super.toString();
	}
}
