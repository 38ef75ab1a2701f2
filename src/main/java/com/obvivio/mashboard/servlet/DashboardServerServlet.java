package com.obvivio.mashboard.servlet;

import com.obvivio.birtviewer.extension.impl.ExtensionManager;
import com.obvivio.mashboard.context.DashboardServerContext;
import com.obvivio.mashboard.context.DashboardThreadLocal;
import com.obvivio.mashboard.service.DashboardReportServiceFactory;
import com.obvivio.middleware.servlet.BaseServerServlet;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.service.api.IViewerReportService;

/**
 * Dashboard servlet running inside the server container.
 */
public class DashboardServerServlet extends BaseServerServlet
{

	/**
	 * Generated serialVersionUID
	 */
	private static final long serialVersionUID = -254768874819996366L;

	public void doGet( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException
	{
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
		// handleRequest sets the same attribute, so this earlier line does not change the outcome.
		request.setAttribute("checkForDraft","false");
		this.handleRequest( request, response );
	}

	/**
	 * Handle HTTP reqeust and response. All other interfaces should be
	 * re-directed through this method.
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
	public void handleRequest( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException
	{
		try
		{
			// The constructor is called for its side effect. The context it creates is cleared by
			// releaseThreadLocal in the finally block.
			new DashboardServerContext( request, response );

			// set the checkForDraft request parameter to false when we are
			// inside servletContainer
			request.setAttribute("checkForDraft","false");

			// GET requests also go through the parent's POST path.
			super.doPost( request, response );

		}
		finally
		{
			// Clearing in finally stops a pooled thread from carrying this request's context into
			// the next one.
			releaseThreadLocal();
		}
	}

	public void init( ) throws ServletException
	{
		super.init( );
		// An optional report-service class, given by name in a servlet-context attribute, is
		// created with its no-argument constructor. Any reflection failure stops servlet start-up.
		String className = (String) this.getServletConfig( )
				.getServletContext( )
				.getAttribute( "IViewerReportService" );
		if (className != null)
		{
			try
			{
				Class clazz = Class.forName( className );
				IViewerReportService service = (IViewerReportService) clazz
						.newInstance( );
				DashboardReportServiceFactory.init( service );
			}
			catch ( InstantiationException e )
			{
				throw new ServletException( e );
			}
			catch ( IllegalAccessException e )
			{
				throw new ServletException( e );
			}
			catch ( ClassNotFoundException e )
			{
				throw new ServletException( e );
			}
		}

		// init the extension manager with the 'ServerConfigDir' attribute
		// of the servlet context
		final ServletContext servletContext = this.getServletConfig( )
				.getServletContext( );
		final String rootFolder = (String) servletContext
				.getAttribute( "ServerConfigDir" );
		// This runs even when ServerConfigDir is unset, passing null to the extension manager.
		ExtensionManager.initialize( rootFolder );
	}

	protected void releaseThreadLocal( )
	{
		DashboardThreadLocal.unSetContext( );
	}

}
