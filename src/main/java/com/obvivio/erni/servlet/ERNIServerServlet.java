package com.obvivio.erni.servlet;

import com.obvivio.birtviewer.extension.impl.BRSExtensionManager;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.erni.context.ERNIReportRunnablePurgeThread;
import com.obvivio.erni.context.ERNIServerContext;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.resource.ERNIResources;
import com.obvivio.erni.service.ERNIReportEngineService;
import com.obvivio.erni.service.ERNIReportServiceFactory;
import com.obvivio.erni.service.ERNIViewerReportService;
import com.obvivio.erni.service.JREMService;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.middleware.servlet.BaseServerServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.resource.BirtResources;
import org.eclipse.birt.report.service.api.IViewerReportService;

/**
 * ERNIServerServlet class sets up the engine and server context for each
 * request and delegates the handling to BaseServerServlet.
 */
public class ERNIServerServlet extends BaseServerServlet
{

	private static final long serialVersionUID = -254768874819996366L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest
	 * , javax.servlet.http.HttpServletResponse)
	 */
	public void doGet( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		handleRequest( request, response );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvivio.middleware.servlet.BaseServerServlet#doPost(javax.servlet.http
	 * .HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void doPost( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		handleRequest( request, response );
	}

	/**
	 * to handle the servlet request.
	 * 
	 * @param req
	 * @param resp
	 * @throws ServletException
	 * @throws IOException
	 */
	public void handleRequest( HttpServletRequest req, HttpServletResponse resp )
			throws ServletException, IOException
	{
		// The finally block guarantees thread-local cleanup even when setup or handling throws, so
		// pooled threads never carry state into the next request.
		try
		{
			// set up engine context
			ERNIReportEngineService.getInstance( ).setEngineContext( getServletContext( ),
					req,
					true );
			// set server context
			new ERNIServerContext( req, resp );
			// GET requests are routed through doPost as well, so both methods share one handling
			// path.
			super.doPost( req, resp );
		}
		finally
		{
			// Release thread local
			releaseThreadLocal( );
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.GenericServlet#init()
	 */
	@Override
	public void init( ) throws ServletException
	{
		super.init( );

		// Extension setup needs the ServerConfigDir context attribute; it must run after
		// super.init so the servlet config is available.
		BRSExtensionManager.initialize( (String) getServletConfig( )
				.getServletContext( )
				.getAttribute( "ServerConfigDir" ) );

		// init viewer report service to handle viewer request.
		ERNIReportServiceFactory.init( new ERNIViewerReportService( null ) );

		// Start the report runnable purge thread
		ERNIReportRunnablePurgeThread.startMonitor( );
		
		// Optional: when the IViewerReportService attribute names a class, it must have a public
		// no-argument constructor and implement IViewerReportService.
		String iViewerReportServiceClass = (String) getServletConfig( )
				.getServletContext( )
				.getAttribute( "IViewerReportService" );
		if ( iViewerReportServiceClass != null )
		{
			try
			{
				Object obj = Class.forName( iViewerReportServiceClass )
						.newInstance( );
				JREMService.getInstance( ).init( (IViewerReportService) obj );
			}
			catch ( InstantiationException e )
			{
				// Any failure to load or instantiate the named class aborts servlet
				// initialization.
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
	}

	/**
	 * The purge thread started in init is stopped before the parent teardown.
	 */
	@Override
	public void destroy( )
	{
		// Stop the report runnable purge thread
		ERNIReportRunnablePurgeThread.stopMonitor( );
		super.destroy( );
	}

	/**
	 * release thread local variable.
	 */
	private void releaseThreadLocal( )
	{
		// Each of these holds per-thread state set during a request; all must be unset here
		// because container threads are reused.
		ERNISessionInfo.unset( );
		CommonResources.unset( );
		IVResources.unset( );
		ERNIResources.unset( );
		BirtResources.setLocale( null );
	}

}
