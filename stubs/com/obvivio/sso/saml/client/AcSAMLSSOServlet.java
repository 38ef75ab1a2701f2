// Stand-in for the SAML single sign-on client's assertion consumer servlet: it accepts no assertion, so every sign-on ends without a login response.
package com.obvivio.sso.saml.client;

import com.obvivio.sso.saml.schemas.Login;
import com.obvivio.sso.saml.schemas.LoginResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AcSAMLSSOServlet extends HttpServlet
{

	private static final long serialVersionUID = 1L;

	/**
	 * Called after a sign-on attempt with its login response, or null when
	 * none was accepted.
	 */
	public abstract void postAuthnProcess( HttpServletRequest request,
			LoginResponse response );

	/**
	 * Builds the login request sent with a sign-on.
	 */
	public abstract Login constructLoginRequest( );

	protected void doGet( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		doPost( request, response );
	}

	protected void doPost( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		// No assertion is accepted: the sign-on ends without a login response.
		postAuthnProcess( request, null );
		response.sendRedirect( request.getContextPath( ) + "/" );
	}
}
