// Stand-in for the single sign-on client's shared login context: no login is shared, so it keeps and hands out no login response.
package com.obvivio.sso;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class SSOContext
{

	private final HttpServletRequest request;
	private final String sharedContextPath;

	/**
	 * @param request
	 *            the current request
	 * @param sharedContextPath
	 *            the context path of the application that shares the login
	 *            (the management console); may be null
	 */
	public SSOContext( HttpServletRequest request, String sharedContextPath )
	{
		this.request = request;
		this.sharedContextPath = sharedContextPath;
	}

	/**
	 * Saves the login response for the other applications.
	 * 
	 * @return false: no shared login is kept
	 */
	public boolean setData( ICLoginResponse response )
	{
		return false;
	}

	/**
	 * Reads the login response shared by another application.
	 * 
	 * @param output
	 *            receives the diagnostic lines as OUTPUT_SSO_OBJECTS_&lt;n&gt;
	 * @return null: no shared login is accepted
	 */
	public MCLoginResponse getLoginResponse( Map output )
	{
		if ( output != null )
		{
			output.put( "OUTPUT_SSO_OBJECTS_0", "No shared login for "
					+ ( request == null ? "this request" : request.getContextPath( ) )
					+ ( sharedContextPath == null || sharedContextPath.length( ) == 0 ? ""
							: " from " + sharedContextPath ) );
		}
		return null;
	}
}
