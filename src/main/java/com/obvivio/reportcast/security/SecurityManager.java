package com.obvivio.reportcast.security;

import com.obvivio.reportcast.exceptions.AuthenticationException;

import javax.servlet.http.HttpServletRequest;

/**
 * Base of a security extension: a class that authenticates the users of the portal itself
 * (single sign-on, an external directory, ...) instead of the login page. The class named in
 * the portal's settings is loaded and asked to authenticate each new request; when it accepts
 * the request it tells which user, server, volume and repository to log in to.
 *
 * The getters return null unless a subclass knows the value; null means "use the portal's own
 * value" (for example the default server and volume).
 */
public abstract class SecurityManager
{
	/**
	 * Checks the request (its headers, cookies or parameters) and returns true when it comes
	 * from an authenticated user.
	 *
	 * @throws AuthenticationException when the user cannot be authenticated at all
	 */
	public abstract boolean authenticate(HttpServletRequest request) throws AuthenticationException;

	/**
	 * The name of the authenticated user.
	 */
	public String getUserName()
	{
		return null;
	}

	/**
	 * The user's password for the server, or null when the server accepts the extended
	 * credentials instead.
	 */
	public String getPassword()
	{
		return null;
	}

	/**
	 * Credentials passed on to the server's own security extension, or null.
	 */
	public byte[] getExtendedCredentials()
	{
		return null;
	}

	/**
	 * The server URL to log in to, or null for the default.
	 */
	public String getServerUrl()
	{
		return null;
	}

	/**
	 * The volume to log in to, or null for the default.
	 */
	public String getVolume()
	{
		return null;
	}

	/**
	 * "enterprise" or "workgroup", or null for the default.
	 */
	public String getRepositoryType()
	{
		return null;
	}
}
