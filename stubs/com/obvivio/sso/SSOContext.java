// Stand-in for the single sign-on client's shared login context: no login is shared, so it keeps and hands out no login response.
package com.obvivio.sso;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class SSOContext
{

	private final HttpServletRequest request;
	private final ServletContext sharedContext;

	/**
	 * @param request
	 *            the current request
	 * @param sharedContext
	 *            the context of the application that shares the login; may be
	 *            null
	 */
	public SSOContext( HttpServletRequest request, ServletContext sharedContext )
	{
		this.request = request;
		this.sharedContext = sharedContext;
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
			output.put( "OUTPUT_SSO_OBJECTS_0", "no shared login for "
					+ ( request == null ? "this request" : request.getContextPath( ) )
					+ ( sharedContext == null ? "" : " in " + sharedContext.getServletContextName( ) ) );
		}
		return null;
	}
}
