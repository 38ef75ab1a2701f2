/*
 * Serves the report viewer and designer over HTTP on top of the Axis SOAP servlet. Each GET or
 * POST is first authenticated through the portal login handler. It is then wrapped in an
 * IERNIContext by __getContext, which on first local use also sets up the shared report services.
 * GET requests are routed by request parameters to ODA design start or end, image and thumbnail
 * download, dialog HTML, logout, or the frameset fragment for the /wr path. SOAP POSTs go to Axis,
 * with any HTML page left in ERNISessionInfo appended to the reply; other POSTs go through doGet.
 * Per-request state is cleared in a finally block after every GET and POST, and rendered dialog
 * HTML is cached in files that destroy deletes.
 */
package com.obvivio.erni.servlet;

import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.birt.BirtViewerReportService;
import com.obvivio.birtviewer.extension.impl.BRSExtensionManager;
import com.obvivio.common.repository.RepositoryProxy;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.erni.config.ConfigManager;
import com.obvivio.erni.config.OdaConfiguration;
import com.obvivio.erni.context.ERNIContext;
import com.obvivio.erni.context.ERNIContextParameterAccessor;
import com.obvivio.erni.context.ERNIDesignSessionPurgeThread;
import com.obvivio.erni.context.ERNIReportRunnablePurgeThread;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.ERNIUserSession;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.context.IRptTemplateInfo;
import com.obvivio.erni.presentation.aggregation.dialog.ERNIParameterDialogFragment;
import com.obvivio.erni.presentation.aggregation.layout.ERNIDialogsHolderFragment;
import com.obvivio.erni.presentation.aggregation.layout.ERNIFramesetFragment;
import com.obvivio.erni.resource.ERNIResources;
import com.obvivio.erni.resource.Messages;
import com.obvivio.erni.service.ERNIReportEngineService;
import com.obvivio.erni.service.ERNIReportServiceFactory;
import com.obvivio.erni.service.ERNIViewerReportService;
import com.obvivio.erni.service.JREMService;
import com.obvivio.erni.utility.ERNIParameterAccessor;
import com.obvivio.erni.utility.OdaClientUtil;
import com.obvivio.iportal.license.LicenseManager;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportcast.servlets.StartupServlet;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.DefaultParamHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.transport.http.AxisServlet;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.presentation.aggregation.IFragment;
import org.eclipse.birt.report.resource.BirtResources;
import org.eclipse.birt.report.utility.ParameterAccessor;
import org.eclipse.datatools.connectivity.oda.design.OdaDesignSession;
import org.exolab.castor.core.exceptions.CastorException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * Servlet whose lifecycle is init, then per-request doGet or doPost, then destroy; the fragments
 * and file maps it holds are shared by all requests it serves.
 */
public class ERNIViewerServlet extends AxisServlet
{

	private static Logger logger = Logger
			.getLogger( ERNIViewerServlet.class.getName( ) );

	private static final long serialVersionUID = 1L;

	/**
	 * Records the last status passed to setStatus, so doPost can tell after Axis has run whether
	 * the SOAP call ended in an HTTP error.
	 */
	private static class HttpServletResponseStatusWrapper
			extends
				HttpServletResponseWrapper
	{

		/**
		 * Starts at 200, so a response whose status is never set reads as success.
		 */
		private int status = HttpServletResponse.SC_OK;

		HttpServletResponseStatusWrapper( HttpServletResponse response )
		{
			super( response );
		}

		public void setStatus( int status )
		{
			// The status is forwarded to the wrapped response before it is recorded, so the client
			// still receives it.
			super.setStatus( status );
			this.status = status;
		}

		public int getStatus( )
		{
			return status;
		}
	}

	/**
	 * Built once in __init and then shared by every request; viewer renders the frameset,
	 * requester the parameter dialog, and allBGDialogs the combined dialog page.
	 */
	protected transient IFragment viewer = null;
	protected transient IFragment requester = null;
	protected transient IFragment allBGDialogs = null;

	/**
	 * Its values are file paths, each deleted in destroy.
	 */
	protected Hashtable framesetsFileMap = new Hashtable( );
	/**
	 * Key is the locale string followed by the enterprise-mode flag, for example "en_UStrue"; the
	 * value is the absolute path of the cached dialog HTML for that pair.
	 */
	protected Hashtable dialogFileMap = new Hashtable( );
	/**
	 * Parent of the configured image folder, or null when that folder does not exist; null turns
	 * off the dialog file cache.
	 */
	protected File tmpDir = null;

	private Object lock = new Object( );

	/**
	 * Order matters: the parameter, configuration and extension setup must run before __init,
	 * which reads ERNIContextParameterAccessor and the image folder setting, and the two purge
	 * monitors start last, once everything they could touch is ready.
	 */
	@Override
	public void init( ServletConfig config ) throws ServletException
	{
		super.init( config );

		ParameterAccessor.initParameters( config );
		ConfigManager.init( config );

		BRSExtensionManager.initialize( config );

		__init( config );

		ERNIReportRunnablePurgeThread.startMonitor( );

		ERNIDesignSessionPurgeThread.startMonitor( );

	}

	/**
	 * Removes every cached dialog and frameset file, then stops the purge monitors in the reverse
	 * of the order init started them, before Axis shuts down.
	 */
	@Override
	public void destroy( )
	{
		// delete all cached files
		for ( Object fileName : framesetsFileMap.values( ) )
		{
			deleteFile( (String) fileName );
		}

		for ( Object fileName : dialogFileMap.values( ) )
		{
			deleteFile( (String) fileName );
		}

		ERNIDesignSessionPurgeThread.stopMonitor( );

		ERNIReportRunnablePurgeThread.stopMonitor( );

		super.destroy( );
	}

	/**
	 * Failure never propagates: any Throwable from delete is treated like a false return and only
	 * logged at INFO, so shutdown keeps going past files it cannot remove.
	 */
	private void deleteFile( String fileName )
	{
		File file = new File( fileName );
		boolean deleted = false;
		try
		{
			deleted = file.delete( );
		}
		catch ( Throwable e )
		{
			// treated as not deleted
		}
		if ( !deleted )
		{
			logger.log( Level.INFO, "Cannot delete file " + file.getAbsolutePath( ) ); //$NON-NLS-1$
		}
	}

	/**
	 * Authenticates first; when that fails the authenticator has already written the response, so
	 * nothing more is sent here. Context errors and BirtExceptions are rendered as an error page
	 * instead of being thrown.
	 */
	public void doGet( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException
	{
		try
		{
			if ( !__authenticateDoGet( request, response ) )
			{
				return;
			}
			IERNIContext context = __getContext( request, response );

			// An error raised while the context was being built stops the request before any
			// dispatching.
			if ( context.getException( ) != null )
			{
				__handleNonSoapException( context, context.getException( ) );
				return;
			}

			try
			{
				__doGet( context );
			}
			catch ( BirtException e )
			{
				__handleNonSoapException( context, e );
			}
		}
		finally
		{
			// Runs on every exit path, including the early returns, so no request leaves session
			// or locale state behind.
			releaseThreadLocal( );
		}
	}

	/**
	 * Container threads are pooled and reused across requests, so the session info, resource
	 * bundles and BIRT locale set for one request must be reset here or the next request on the
	 * same thread would see them.
	 */
	private void releaseThreadLocal( )
	{
		ERNISessionInfo.unset( );
		CommonResources.unset( );
		IVResources.unset( );
		ERNIResources.unset( );
		BirtResources.setLocale( null );
	}

	/**
	 * SOAP POSTs (header request-type: soap) go to Axis; any other POST is handled as a GET.
	 * Errors found while building the context are sent back as a SOAP message instead of an error
	 * page.
	 */
	public void doPost( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException
	{
		try
		{
			if ( !__authenticateDoPost( request, response ) )
			{
				return;
			}
			IERNIContext context = __getContext( request, response );

			if ( context.getException( ) != null )
			{
				String errMsg = context.getException( )
						.getLocalizedMessage( );
				// A null or blank message produces no body at all, only the early return.
				if ( errMsg != null && errMsg.trim( ).length( ) > 0 )
				{
					// throw fault to client
					try
					{
						response.setCharacterEncoding( "utf-8" ); //$NON-NLS-1$
						response.setContentType( "text/xml" ); //$NON-NLS-1$
						response.setStatus( HttpServletResponse.SC_OK );

						ServletOutputStream op = response.getOutputStream( );
						// The error text is placed in a MessageList of a GetUpdatedObjectsResponse
						// envelope with status 200, so the client shows it as a normal document
						// update rather than as an HTTP failure.
						op.write( new StringBuilder( "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body><GetUpdatedObjectsResponse xmlns=\"http://schemas.eclipse.org/birt\"><Update><UpdateData><Target>Document</Target><Data><MessageList><Message>" ) //$NON-NLS-1$
								.append( errMsg )
								.append( "</Message></MessageList></Data></UpdateData></Update></GetUpdatedObjectsResponse>" ) //$NON-NLS-1$
								.append( "</soapenv:Body></soapenv:Envelope>" ).toString( ).getBytes( ) ); //$NON-NLS-1$

						op.flush( );
					}
					catch ( IOException e )
					{
						logger.log( Level.WARNING, e
								.getLocalizedMessage( ), e );
					}
				}

				return;
			}

			try
			{
				__doPost( context );
				// For a non-SOAP POST the else branch calls doGet, which authenticates and builds
				// a context a second time for the same request.
				if ( "soap".equalsIgnoreCase( request.getHeader( "request-type" ) ) ) //$NON-NLS-1$//$NON-NLS-2$
				{
					// Clears any earlier page so that only HTML produced during this Axis call can
					// be appended below.
					ERNISessionInfo.setHTMLPage( null );

					HttpServletResponseStatusWrapper responseWrapper = new HttpServletResponseStatusWrapper(
							response );

					super.doPost( request, responseWrapper );

					// Statuses of 400 and above mean Axis returned an error, and then the stored
					// page is dropped rather than sent.
					if ( responseWrapper.getStatus( ) < 400 )
					{
						byte[] htmlPage = ERNISessionInfo.getHTMLPage( );
						ERNISessionInfo.setHTMLPage( null );

						if ( htmlPage != null && htmlPage.length > 0 )
						{
							ServletOutputStream op = response
									.getOutputStream( );

							// The "<<>>" marker is written between the SOAP reply and the appended
							// HTML bytes, so the client can split the two.
							op.write( "<<>>".getBytes( ) ); //$NON-NLS-1$
							op.write( htmlPage );
							op.flush( );
						}
					}
				}
				else
				{
					// for post, do the same as doGet
					doGet( request, response );
				}
			}
			catch ( BirtException e )
			{
				// The BirtException is only logged; no error body is written for the POST.
				logger
						.log( Level.WARNING,
								"Error encountered while processing a POST request.",
								e ); //$NON-NLS-1$
			}
		}
		finally
		{
			releaseThreadLocal( );
		}
	}

	/**
	 * Default method to check if a request is authenticated
	 * 
	 * @param request
	 * @param response
	 * @return the result of authentication
	 * @throws ServletException
	 * @throws IOException
	 */
	protected boolean __authenticateDoGet( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException
	{

		// On success, stores a RepositoryProxy for the portal session in ERNISessionInfo and
		// checks the license. On failure it forwards to login, or prints "Session expired" when
		// __tredirect is present and not "true". Every false return has already written the
		// response.
		AcRequestHandlerBean requestBean = new AcRequestHandlerBean( );
		requestBean.setRequest( request );

		boolean isAuthenticate = false;
		LoginHandler loginHandler = new LoginHandler( );
		HttpServletRequest req = request;
		HttpServletResponse resp = response;
		Object errObj = loginHandler
				.authenticate( requestBean, false );

		if ( errObj == null )
		{
			isAuthenticate = true;

			iPortalSession ps = loginHandler
					.getiPortalSession( requestBean );
			ERNISessionInfo.setRepositoryProxy( new RepositoryProxy( ps ) );

			isAuthenticate = true;

			// The user's feature options are looked up by the portal session ID; if the license
			// does not allow this feature, the request goes to the error portlet and
			// authentication is reported as failed.
			if ( !LicenseManager.isBRSAllowed( requestBean.findUserInfoBean( ps.getSessionID( ) ).getFeatureOptionsBean( ),
					ps.isEnterprise( ) ) )
			{
				String msg = "LICENSE_ERROR"; //$NON-NLS-1$
				request
						.setAttribute(
								"__ERROR__MESSAGE", Utility.createErrorObj( //$NON-NLS-1$
										msg, msg, null ) );
				getServletContext( ).getRequestDispatcher(
						"/iportal/activePortal/private/common/errors/errorportlet.jsp" ) //$NON-NLS-1$
						.forward( req, resp );

				return false;
			}

		}
		else
		{
			String redirect = request.getParameter( "__tredirect" ); //$NON-NLS-1$
			// Boolean.valueOf is true only for "true" in any letter case, so a missing parameter
			// or "true" goes to login, and any other value, such as "false" or "no", gets the
			// plain "Session expired" reply.
			if ( redirect == null || Boolean.valueOf( redirect ) )
			{
				DefaultParamHandler paramHandler = new DefaultParamHandler( );
				paramHandler.setRequest( request );

				try
				{
					redirectToLogin( req, resp, paramHandler );
				}
				catch ( Exception e )
				{
					logger.log( Level.WARNING, "Fail to login.", e ); //$NON-NLS-1$
				}
			}
			else
			{
				com.obvivio.activeportal.utils.Utility.printInfo2Response(
						null,
						resp,
						"Session expired", "failed" ); //$NON-NLS-2$ //$NON-NLS-1$
			}
		}

		return isAuthenticate;
	}

	/**
	 * Redirect the request with login
	 * 
	 * @param request
	 * @param response
	 * @param paramHandler
	 * @throws ServletException
	 * @throws IOException
	 */
	private void redirectToLogin( HttpServletRequest request,
			HttpServletResponse response, DefaultParamHandler paramHandler )
			throws ServletException, IOException
	{
		// __reloadTemplate=true is always added: appended with & to a non-empty query string, or
		// used as the whole query with a leading ? when there is none. The non-empty branch adds
		// no ?, so the string from createQueryString is placed right after the URI as it is.
		String queryString = paramHandler.createQueryString( true );

		if ( queryString != null && queryString.length( ) > 0 )
		{
			queryString += "&__reloadTemplate=true"; //$NON-NLS-1$
		}
		else
		{
			queryString = "?__reloadTemplate=true"; //$NON-NLS-1$
		}
		String targeturl = request.getRequestURI( ) + queryString;
		// login.jsp reads targeturl as the address of this request to return to after login.
		request.setAttribute( "targeturl", targeturl ); //$NON-NLS-1$
		getServletContext( ).getRequestDispatcher( "/login.jsp" ) //$NON-NLS-1$
				.forward( request, response );
	}

	/**
	 * Default method to check if a request is authenticated
	 * 
	 * @param request
	 * @param response
	 * @return the result of authentication
	 */
	protected boolean __authenticateDoPost( HttpServletRequest request,
			HttpServletResponse response )
	{
		// Stricter than the GET check: besides portal login, the user info bean must carry a BRS
		// user session, or the request counts as unauthenticated. It never throws; on failure it
		// writes a SOAP redirect envelope or a "Session expired" reply, and logs any IOException.
		AcRequestHandlerBean requestBean = new AcRequestHandlerBean( );
		requestBean.setRequest( request );

		boolean isAuthenticate = false;
		LoginHandler loginHandler = new LoginHandler( );
		HttpServletRequest req = request;
		HttpServletResponse resp = response;
		Object errObj = loginHandler
				.authenticate( requestBean, false );

		if ( errObj == null )
		{
			iPortalSession ps = loginHandler
					.getiPortalSession( requestBean );
			ERNISessionInfo.setRepositoryProxy( new RepositoryProxy( ps ) );

			isAuthenticate = true;

			ERNIUserSession session = requestBean
					.getUserInfoBeanFromSession( ).getBRSUserSession( );

			if ( session == null )
			{
				isAuthenticate = false;
			}
			else
			{
				long designSessionId = ERNIParameterAccessor
						.getDesignSessionId( req );
				// A new design session is only logged here, with the query string, and does not
				// stop the request.
				if ( session.isNewDesignSession( designSessionId ) )
				{
					final String msg = "New design session in POST.\n" + "\tRequest URL: " //$NON-NLS-1$ //$NON-NLS-2$
							+ "?" + req.getQueryString( ); //$NON-NLS-1$
					logger.log( Level.INFO, msg );
				}
			}
		}

		if ( !isAuthenticate )
		{
			try
			{
				String redirect = request.getParameter( "__tredirect" ); //$NON-NLS-1$
				if ( redirect == null || Boolean.valueOf( redirect ) )
				{
					// set the encoding type to UTF-8
					response.setCharacterEncoding( "utf-8" ); //$NON-NLS-1$
					// Answers with status 200 and a GetUpdatedObjectsResponse envelope whose
					// RedirectURL element is empty, so the SOAP client receives a redirect update
					// rather than a login page.
					response.setContentType( "text/xml" ); //$NON-NLS-1$
					response.setStatus( HttpServletResponse.SC_OK );

					ServletOutputStream op = response.getOutputStream( );
					op
							.write( new StringBuilder( "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body><GetUpdatedObjectsResponse xmlns=\"http://schemas.eclipse.org/birt\"><Update><UpdateData><Target>Document</Target><Data><RedirectURL>" ) //$NON-NLS-1$
									.append( "" )
									.append( "</RedirectURL></Data></UpdateData></Update></GetUpdatedObjectsResponse>" ) //$NON-NLS-1$
									.append( "</soapenv:Body></soapenv:Envelope>" ).toString( ).getBytes( ) ); //$NON-NLS-1$

					op.flush( );
				}
				else
				{
					com.obvivio.activeportal.utils.Utility.printInfo2Response( null,
							resp,
							"Session expired", "failed" ); //$NON-NLS-2$ //$NON-NLS-1$
				}
			}
			catch ( IOException e )
			{
				logger.log( Level.WARNING, e.getLocalizedMessage( ), e );
			}
		}

		return isAuthenticate;
	}

	/**
	 * You must call super.__init() first in the subclass.
	 * 
	 * @param config
	 */
	protected void __init( ServletConfig config )
	{
		// Builds the three fragment trees once, each rendering JSPs under /bizRD. The temp folder
		// for dialog files is taken from the image folder's parent only when that folder already
		// exists.
		ERNIContextParameterAccessor.init( config );
		viewer = new ERNIFramesetFragment( );
		viewer.buildComposite( );
		viewer.setJSPRootPath( "/bizRD" ); //$NON-NLS-1$
		requester = new ERNIParameterDialogFragment( );
		requester.buildComposite( );
		requester.setJSPRootPath( "/bizRD" ); //$NON-NLS-1$
		allBGDialogs = new ERNIDialogsHolderFragment( );
		allBGDialogs.buildComposite( );
		allBGDialogs.setJSPRootPath( "/bizRD" ); //$NON-NLS-1$

		String imageDir = ERNIParameterAccessor.getImageFolder( config );
		File image = new File( imageDir );

		if ( image.exists( ) )
		{
			tmpDir = image.getParentFile( );
		}
	}

	/**
	 * Static, so it is shared by every instance of this servlet; it is set once, under mutex,
	 * after both report services are initialized.
	 */
	private static boolean intialized = false;

	private static final Object mutex = new Object( );

	protected IERNIContext __getContext( HttpServletRequest request,
			HttpServletResponse response )
	{
		// create context
		AcRequestHandlerBean requestBean = new AcRequestHandlerBean( );
		// The local report engine is used unless the repository is enterprise and remote BRS is
		// enabled. In the local case JREM is started on every call, the two service factories are
		// set up only once, and the engine context is refreshed for each request. A new
		// ERNIContext is returned in both cases.
		requestBean.setRequest( request );

		// check in enterprise mode, and get settings
		boolean isEnterprise = requestBean.getUserInfoBeanFromSession( )
				.isEnterpriseRepository( );
		boolean enableRemoteBRS = ERNIContextParameterAccessor.getInstance( )
				.enableRemoteBRS( );

		if ( !isEnterprise || !enableRemoteBRS )
		{
			ServletContext sctx = getServletContext( );

			StartupServlet.startJREM( sctx );			

			if ( !intialized )
			{
				synchronized ( mutex )
				{
					// Checked again inside the lock, so two threads that both saw false before
					// entering do not initialize the services twice.
					if ( !intialized )
					{
						ERNIReportServiceFactory
								.init( new ERNIViewerReportService( sctx ) );
						JREMService.getInstance( )
								.init( new BirtViewerReportService( ) );
						intialized = true;
					}
				}
			}
			
			ERNIReportEngineService.getInstance( ).setEngineContext( sctx, request, enableRemoteBRS );
		}

		return new ERNIContext( request, response );
	}

	/**
	 * Dispatch a GET request.
	 * 
	 * @throws IOException
	 * @throws ServletException
	 * @throws BirtException
	 */

	protected void __doGet( IERNIContext context ) throws ServletException,
			IOException, BirtException
	{
		// A non-empty redirect URL from the context ends the request. Otherwise an editable
		// context without a report runnable fails, and the remaining request is sent to the first
		// matching handler in the chain below.
		HttpServletRequest request = context.getRequest( );
		HttpServletResponse response = context.getResponse( );

		String redirect = context.getRedirectURL( );

		if ( redirect != null && redirect.length( ) > 0 )
		{
			// redirect, honoring a configured proxy base URL
			String proxyServer = IVParameterAccessor.getParameterFromWebXml(
					request, "PROXY_BASEURL" ); //$NON-NLS-1$
			// With PROXY_BASEURL set to "/app", for example, a slash is added and the target
			// becomes "/app/wr" plus the redirect; without it the redirect is appended to this
			// request's URI.
			String servletPath = request.getRequestURI( );

			if ( proxyServer != null && proxyServer.trim( ).length( ) > 0 )
			{
				if ( !proxyServer.endsWith( "/" ) ) //$NON-NLS-1$
				{
					proxyServer += "/"; //$NON-NLS-1$
				}

				servletPath = proxyServer + "wr"; //$NON-NLS-1$
			}
			response.sendRedirect( servletPath + redirect );
			return;
		}
		
		IReportRunnable report = context.getReportRunnable( );
		// AxisFault is a RemoteException and so an IOException, so doGet's BirtException handler
		// does not catch it, and it propagates to the container.
		if(context.canEdit( ) &&  report == null )
		{
			AxisFault fault = new AxisFault();

			fault.setFaultCode( new QName("ERNIViewerServlet") );
			fault.setFaultString("DoGet Error: Failed to open report design! Check the existence of the report.");
			throw fault;
		}

		try
		{
			String servletPath = request.getServletPath( );

			ERNIUserSession session = ERNISessionInfo.getUserSession( );
			// Only the first matching test runs. A request that matches none of them and is not
			// for /wr gets no output.
			if ( isStartOdaDesign( request ) )
			{
				handleStartOdaDesign( request, response, session );
			}
			else if ( isEndOdaDesign( request ) )
			{
				handleEndOdaDesign( request, response, context );
			}
			else if ( isGetImageOperator( request ) )
			{
				handleGetImage( request, response );
			}
			else if ( isGetThumbnailOperator( request ) )
			{
				handleGetThumbnail( request, response, session );
			}
			else if ( isGetDialog( request ) )
			{
				handleGetDialog( request, response, session );
			}
			else if ( isLogout( request ) )
			{
				handleLogout( request, response, session );
			}
			else if ( "/wr".equalsIgnoreCase( servletPath ) ) //$NON-NLS-1$
			{
				viewer.service( request, response );
				
				// After the frameset is rendered, a GET access is recorded on the current design
				// session.
				ERNISessionInfo.getDesignSession( ).setGetAccess( );
			}

		}
		catch ( CastorException e )
		{
			// MarshalException and ValidationException from the ODA start handler are Castor
			// exceptions and are rendered here as an error page.
			__handleNonSoapException( context, e );
		}
	}

	private String loadDialogsToFile( HttpServletRequest request,
			HttpServletResponse response, Boolean enterpriseMode )
			throws IOException, ServletException, BirtException
	{
		// Renders the full dialog page into a new file named "dialogs_", the locale, the mode flag
		// and the current millisecond count. It returns the path, or null when tmpDir is null or
		// the file cannot be newly created; the caller then renders the dialogs directly.
		Locale locale = ERNISessionInfo.getLocale( );
		if ( tmpDir != null )
		{
			File dialogFile = new File( tmpDir, "dialogs_" + locale.toString( ) + enterpriseMode.toString( ) + Long.valueOf( System.currentTimeMillis( ) ).toString( ) ); //$NON-NLS-1$

			if ( !dialogFile.exists( ) && dialogFile.createNewFile( ) )
			{
				HttpServletResponseFileRedirector responseFileRedirector = new HttpServletResponseFileRedirector(
						dialogFile,
						response );

				allBGDialogs.service( request, responseFileRedirector );

				// Released once rendering ends, before the path goes into the map and the caller
				// reads the file back.
				responseFileRedirector.release( );

				String dialogFileName = dialogFile.getAbsolutePath( );
				// The map key leaves out the timestamp, so handleGetDialog finds this file again
				// by locale and mode alone.
				dialogFileMap.put( locale.toString( )
						+ enterpriseMode.toString( ), dialogFileName );
				return dialogFileName;
			}
		}
		return null;
	}

	private void outputFileToServletOutputStream( HttpServletResponse response,
			String dialogFileName ) throws IOException
	{
		FileInputStream fis = null;
		try
		{
			// Copies the file in 512-byte chunks; the stream is closed and the output flushed even
			// when reading fails.
			fis = new FileInputStream( dialogFileName );
			byte[] buf = new byte[512];
			int len;
			len = 0;
			while ( ( len = fis.read( buf ) ) != -1 )
			{
				if ( len > 0 )
				{
					response.getOutputStream( ).write( buf, 0, len );
				}
			}
		}
		finally
		{
			if ( fis != null )
			{
				fis.close( );
			}
			response.getOutputStream( ).flush( );
		}
	}

	/**
	 * Handle post request
	 * 
	 * @throws IOException
	 * @throws ServletException
	 * @throws BirtException
	 */
	protected void __doPost( IERNIContext context ) throws ServletException,
			IOException, BirtException
	{
		// Only checks that an editable context has a report runnable; the actual POST output comes
		// from doPost after this returns.
		IReportRunnable report = context.getReportRunnable( );
		if(context.canEdit( ) &&  report == null )
		{
			AxisFault fault = new AxisFault();

			fault.setFaultCode( new QName("ERNIViewerServlet") );
			fault.setFaultString("DoPost Error: Failed to open report design. Check the existence of the report.");
			throw fault;
		}
	}

	private boolean isStartOdaDesign( HttpServletRequest request )
	{
		return ERNIParameterAccessor.isStartOdaDesign( request );
	}

	private boolean isGetDialog( HttpServletRequest request )
	{
		return ERNIParameterAccessor.isGetDialog( request );
	}

	private boolean isLogout( HttpServletRequest request )
	{
		return ERNIParameterAccessor.isLogout( request );
	}

	private boolean isEndOdaDesign( HttpServletRequest request )
	{
		return ERNIParameterAccessor.isEndOdaDesign( request );
	}

	private boolean isGetImageOperator( HttpServletRequest request )
	{
		return ERNIParameterAccessor.isGetImageOperator( request );
	}

	private boolean isGetThumbnailOperator( HttpServletRequest request )
	{
		return ERNIParameterAccessor.isGetThumbnailOperator( request );
	}

	private void handleEndOdaDesign( HttpServletRequest request,
			HttpServletResponse response, IERNIContext context )
			throws ServletException, IOException
	{
		// The ODA design session is read from the OdaSession request attribute, the name the start
		// handler sets, and put in the context before cleanup.jsp is included.
		context.setOdaDesignSession( (OdaDesignSession) request
				.getAttribute( "OdaSession" ) ); //$NON-NLS-1$
		request.getRequestDispatcher( "/bizRD/oda/cleanup.jsp" ).include( request, response ); //$NON-NLS-1$
	}

	private void handleStartOdaDesign( HttpServletRequest request,
			HttpServletResponse response, ERNIUserSession userSession )
			throws ServletException, IOException, MarshalException,
			ValidationException
	{
		RequestDispatcher rd = null;
		OdaDesignSession odaSession = null;

		// A dataset id of -2 is rejected outright. Only -1 looks up an ODA configuration for the
		// current mode and dataset type. Any other id, or a missing configuration, leaves
		// entryPoint null and also ends in a ServletException.
		long datasetId = ERNIParameterAccessor.getDatasetId( request );
		if ( datasetId == -2L )
		{
			String message = Messages
					.getString( "ERNIViewerServlet.Error.Invalid.DatasetId" ); //$NON-NLS-1$
			throw new ServletException( message );
		}

		String entryPoint = null;
		if ( datasetId == -1L )
		{
			boolean isEnterpriseMode = ERNISessionInfo.getContext( )
					.isEnterpriseMode( );
			String storageType = ERNIParameterAccessor.getDatasetType( request );
			OdaConfiguration config = ConfigManager.getInstance( )
					.getOdaConfiguration( isEnterpriseMode,
							storageType );

			if ( config != null )
			{
				entryPoint = config.getEntryPoint( );
				odaSession = OdaClientUtil
						.createOdaDesignSession( config
								.getDatasourceExtensionId( ),
								config.getDatasetExtensionId( ) );
			}
		}

		if ( entryPoint == null )
		{
			String message = Messages
					.getString( "ERNIViewerServlet.Error.Invalid.OdaRequest" ); //$NON-NLS-1$
			throw new ServletException( message );
		}

		rd = request.getRequestDispatcher( entryPoint );

		request.setAttribute( "OdaSession", odaSession ); //$NON-NLS-1$

		// Builds the callback that ends the design. For the query
		// "a=1&__odaSessionState=start&b=2", index is 4, so the URL becomes
		// "/wr?a=1&__odaSessionState=end" and the tail from the next & adds "&b=2". With no
		// following &, the URL stops at "=end".
		String servlet = "/wr"; //$NON-NLS-1$
		String query = request.getQueryString( );

		int index = query.indexOf( "__odaSessionState" ); //$NON-NLS-1$
		assert index != -1;
		// replace the __odaSessionState value with end

		String url = servlet + "?" + query.substring( 0, index ) //$NON-NLS-1$
				+ "__odaSessionState" + "=end"; //$NON-NLS-1$ //$NON-NLS-2$

		int amp = query.indexOf( '&', index );
		if ( amp != -1 )
		{
			url = url + query.substring( amp );
		}
		request.setAttribute( "CallbackURL", url ); //$NON-NLS-1$

		rd.forward( request, response );
	}

	private void handleGetImage( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException
	{
		// handle request for getting image from image cache folder
		response.setContentType( "image/jpeg" );//$NON-NLS-1$

		// The content type is set to JPEG before the file is checked. The image id is appended
		// directly to the folder path, and the file is served only if it is a regular file whose
		// canonical path lies inside that folder; otherwise only a warning is logged. A served
		// file is also marked for deletion when the JVM exits.
		String imageID = ERNIParameterAccessor.getParameter( request,
				"__imageID" ); //$NON-NLS-1$
		String imageFolder = ERNIContextParameterAccessor.getInstance( )
				.getImageFolder( );
		String fileName = imageFolder
				+ imageID;

		File file = new File( fileName );

		if ( file != null && file.isFile( ) && isInFolder( file, imageFolder ) )
		{
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream( file );

				byte[] temp = new byte[512];

				int len = 0;
				while ( ( len = fis.read( temp ) ) != -1 )
				{
					if ( len > 0 )
					{
						response.getOutputStream( ).write( temp, 0, len );
					}
				}
			}
			catch ( Exception e )
			{
				logger.log( Level.WARNING, "Fail to get image " + fileName );

			}
			finally
			{
				if ( fis != null )
				{
					fis.close( );
				}

				response.getOutputStream( ).flush( );
			}

			// remove the cached image when the JVM exits
			file.deleteOnExit( );
		}
		else
		{
			logger.log( Level.WARNING, "Invalid image file " + fileName );
		}
	}

	// keeps requested files inside the given folder
	private boolean isInFolder( File file, String folder ) throws IOException
	{
		// Compares canonical paths with a separator added to the folder. For folder "/tmp/img",
		// "/tmp/img/../x" resolves to "/tmp/x" and fails, and "/tmp/img2/a" fails too because the
		// separator prevents a bare prefix match.
		String folderPath = new File( String.valueOf( folder ) ).getCanonicalPath( );
		return file.getCanonicalPath( ).startsWith( folderPath + File.separator );
	}

	private void handleGetThumbnail( HttpServletRequest request,
			HttpServletResponse response, ERNIUserSession userSession )
			throws IOException
	{
		String templateId = ERNIParameterAccessor.getParameter( request,
				"__thumbnailID" ); //$NON-NLS-1$

		// An unknown template id writes nothing and leaves the body empty; otherwise the template
		// supplies both the content type and the bytes.
		IRptTemplateInfo templateInfo = userSession.getRptTemplateConfig( )
				.getRptTemplate( templateId );
		if ( templateInfo != null )
		{
			response.setContentType( templateInfo.getThumbnailType( ) );

			templateInfo.outputThumbnail( response.getOutputStream( ) );
			response.getOutputStream( ).flush( );
		}
	}

	private void handleLogout( HttpServletRequest request,
			HttpServletResponse response, ERNIUserSession userSession )
			throws IOException
	{
		// clear the cached session information
		ERNIParameterAccessor.clearSessionByLogout( request, response );

		// Reload page without the logout command
		String url = request.getQueryString( );
		// A request without a query string is treated as having an empty one.
		if ( url == null )
			url = ""; //$NON-NLS-1$
		// For "a=1&__ernicmd=logout&b=2" the index is 3, and every "&__ernicmd=logout" is removed,
		// giving "a=1&b=2". For "__ernicmd=logout&b=2" the index is 0, so the regex strips the
		// leading command and its &, giving "b=2".
		int index = url.indexOf( "&__ernicmd=logout" ); //$NON-NLS-1$

		// The command is removed whether it is the first or a later parameter.
		if ( index > 0 )
		{
			url = url.replace( "&__ernicmd=logout", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			url = url.replaceFirst( "^__ernicmd=logout(&|$)", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// When the logout command was the only parameter, the redirect goes to the request URL
		// followed by a bare "?".
		response.sendRedirect( request.getRequestURL( ) + "?" + url ); //$NON-NLS-1$

		return;
	}

	private void handleGetDialog( HttpServletRequest request,
			HttpServletResponse response, ERNIUserSession userSession )
			throws BirtException, ServletException, IOException
	{
		// handle getting dialog
		String dialogId = ERNIParameterAccessor.getDialogId( request );

		// "parameterDialog" is served by the parameter fragment. "all" is served from the cached
		// file for the current locale and mode, which is created on first use. Any other id writes
		// nothing.
		if ( "parameterDialog" //$NON-NLS-1$
				.equalsIgnoreCase( dialogId ) )
		{
			requester.service( request, response );
		}
		else if ( "all" //$NON-NLS-1$
				.equalsIgnoreCase( dialogId ) )
		{
			Locale locale = ERNISessionInfo.getLocale( );
			Boolean enterpriseMode = ERNISessionInfo.getContext( )
					.isEnterpriseMode( );
			// The key must be built exactly as loadDialogsToFile builds it, locale string then
			// mode flag, or the cache is never hit.
			String dialogFileName = (String) dialogFileMap.get( locale
					.toString( )
					+ enterpriseMode.toString( ) );

			if ( dialogFileName == null )
			{
				dialogFileName = loadDialogsToFile( request,
						response,
						enterpriseMode );
			}

			if ( dialogFileName != null )
			{
				response.setContentType( "text/html;charset=utf-8" ); //$NON-NLS-1$

				outputFileToServletOutputStream( response, dialogFileName );
			}
			// If load dialogs to file failed, do it as this framework usual
			// logic.
			else
			{
				allBGDialogs.service( request, response );
			}
		}
	}

	/**
	 * Output to normal page for non-BIRT request exception
	 * 
	 * @param context
	 * @param e
	 * @throws ServletException
	 * @throws IOException
	 */

	protected void __handleNonSoapException( IERNIContext context, Exception e )
			throws ServletException, IOException
	{
		// The exception is exposed to the error JSP as the "error" attribute. The path has no
		// leading slash, so it resolves relative to the current request path. Include is used
		// rather than forward, which keeps whatever was already written to the response.
		String errorJSP = "bizRD/pages/common/ERNIError.jsp";//$NON-NLS-1$
		context.getRequest( ).setAttribute( "error", e );//$NON-NLS-1$
		context.getRequest( ).getRequestDispatcher( errorJSP ).include(
				context.getRequest( ),
				context.getResponse( ) );
	}

}
