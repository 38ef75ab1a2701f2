package com.obvivio.mashboard.servlet;

import com.obvivio.birtviewer.extension.impl.ExtensionManager;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Dashboard servlet that authenticates GET and POST requests before
 * handling them.
 */
public class DashboardServlet extends DashboardHttpDispatcher
{

	private static final long serialVersionUID = 1L;

	/**
	 * Handles GET request
	 * 
	 * @param request
	 *            Given <code>HttpServletRequest</code>
	 * @param response
	 *            Given <code>HttpServletResponse</code>
	 * @throws ServletException
	 *             If any servlet exception occurs
	 * @throws IOException
	 *             If any IO exception occurs
	 */
	public void doGet( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException
	{
		// Unauthenticated requests are redirected to login and never reach handleRequest.
		if ( !authenticate( request, response ) )
		{
			redirectToLogin( request, response );
			return;			
		}
		
		// set the checkForDraft request parameter to true when we are outside servletContainer
		request.setAttribute("checkForDraft","true");
		
		this.handleRequest( request, response );
	}
	
	/**
	 * Handles POST request
	 *
	 * @param request
	 *            Given <code>HttpServletRequest</code>
	 * @param response
	 *            Given <code>HttpServletResponse</code>
	 * @throws ServletException
	 *             If any servlet exception occurs
	 * @throws IOException
	 *             If any IO exception occurs
	 */
	public void doPost( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException
	{
		if ( !authenticate( request, response ) )
		{
			redirectToLogin( request, response );
			return;			
		}
		
		// set the checkForDraft request parameter to true when we are outside servletContainer
		request.setAttribute("checkForDraft","true");
		
		this.handleRequest( request, response );

	}

	@Override
	public void init( ServletConfig servletConfig ) throws ServletException
	{
		// The parent init must run first so the servlet config is in place before the extension
		// manager is set up from it.
		super.init( servletConfig );

		// init the extension manager
		ExtensionManager.initialize(servletConfig);
	}
}
