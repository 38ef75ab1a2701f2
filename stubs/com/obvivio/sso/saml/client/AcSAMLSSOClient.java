// Stand-in for the SAML single sign-on client: it keeps its settings but accepts no assertion, so nobody is signed in through it.
package com.obvivio.sso.saml.client;

import com.obvivio.sso.saml.client.exception.AcSAMLSSOClientException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AcSAMLSSOClient
{

	private static final AcSAMLSSOClient INSTANCE = new AcSAMLSSOClient( );

	private String serviceUrl;
	private String serviceProviderId;
	private SingleLogoutHandler logoutHandler;

	public static AcSAMLSSOClient getInstance( )
	{
		return INSTANCE;
	}

	public synchronized boolean isInitialized( )
	{
		return serviceUrl != null;
	}

	public synchronized void init( String serviceUrl, String serviceProviderId,
			SingleLogoutHandler logoutHandler ) throws AcSAMLSSOClientException
	{
		this.serviceUrl = serviceUrl;
		this.serviceProviderId = serviceProviderId;
		this.logoutHandler = logoutHandler;
	}

	/**
	 * Would send the user to the identity provider; there is none, so the
	 * request is refused and the caller falls back to its own login.
	 */
	public void authenticate( HttpServletRequest request,
			HttpServletResponse response, String volume )
			throws AcSAMLSSOClientException
	{
		throw new AcSAMLSSOClientException( AcSAMLSSOClientException.FAIL_TO_PROCESS_REQUEST,
				"No identity provider for " + serviceProviderId + " at " + serviceUrl + "." );
	}

	/**
	 * Ends the local session and sends the browser to the given path.
	 */
	public void singleLogout( String authId, String returnPath,
			HttpServletRequest request, HttpServletResponse response )
			throws IOException
	{
		SingleLogoutHandler handler;
		synchronized ( this )
		{
			handler = logoutHandler;
		}
		if ( handler != null )
		{
			handler.invalidateSession( request );
		}
		else
		{
			request.getSession( ).invalidate( );
		}
		response.sendRedirect( returnPath );
	}
}
