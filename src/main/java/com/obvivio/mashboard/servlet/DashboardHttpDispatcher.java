package com.obvivio.mashboard.servlet;

import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.birt.BirtViewerReportService;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.context.IVThreadLocal;
import com.obvivio.iv.dataservice.impl.IVReportDataService;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.service.IVReportServiceFactory;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.mashboard.context.DashboardContext;
import com.obvivio.mashboard.context.DashboardThreadLocal;
import com.obvivio.mashboard.resource.DashboardResources;
import com.obvivio.mashboard.service.DashboardReportServiceFactory;
import com.obvivio.mashboard.utility.DashboardParameterAccessor;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.transport.http.AxisServlet;
import org.eclipse.birt.report.resource.BirtResources;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Axis servlet of the dashboards. A request with the header "request-type: soap" is a dashboard
 * SOAP call (GetDashboardUpdatedObjects) and goes to Axis; any other POST carries an internal
 * XML request (SelectUsers, SelectRoles, GetFileACL, GetFileDetails,
 * GetBirt360PlusCandidateList) answered by {@link DashboardInternalRequest}; any other GET shows
 * the dashboard page. Subclasses authenticate the request before handing it to handleRequest.
 */
public class DashboardHttpDispatcher extends AxisServlet
{

	private static final long serialVersionUID = -6315470926436209177L;

	private static final transient Logger logger = Logger.getLogger( DashboardHttpDispatcher.class
			.getName( ) );

	/**
	 * The page that shows a dashboard.
	 */
	protected static final String DASHBOARD_PAGE = "/dashboard/pages/Dashboard.jsp"; //$NON-NLS-1$

	/**
	 * The portal's login page.
	 */
	protected static final String LOGIN_PAGE = "/login.jsp"; //$NON-NLS-1$

	/**
	 * Authenticates the request against the portal. On success the portal session is kept in the
	 * request attribute "__portalSession", where the dashboard context and the parameter accessor
	 * read it.
	 * 
	 * @return true when the request has a portal session
	 */
	protected boolean authenticate( HttpServletRequest request,
			HttpServletResponse response )
	{
		AcRequestHandlerBean requestHandlerBean = new AcRequestHandlerBean( );
		requestHandlerBean.setRequest( request );

		LoginHandler loginHandler = new LoginHandler( );
		MessageItem message = loginHandler.authenticate( requestHandlerBean, false, true );
		if ( message != null )
		{
			logger.warning( "iPortal Login Failed!" ); //$NON-NLS-1$
			// A bad portal id fails at once; after any other login message an existing session
			// may still let the request pass.
			if ( "ERROR_BAD_IPORTALID".equalsIgnoreCase( message.getKey( ) ) ) //$NON-NLS-1$
			{
				return false;
			}
		}

		iPortalSession portalSession = loginHandler.getiPortalSession( requestHandlerBean );
		if ( portalSession == null )
		{
			logger.warning( "No iPortal Session, or session timedout!" ); //$NON-NLS-1$
			return false;
		}
		request.setAttribute( DashboardParameterAccessor.ATTR_PORTAL_SESSION, portalSession );
		return true;
	}

	/**
	 * Answers a request that failed authentication. A SOAP client gets a GetDashboardUpdatedObjects
	 * response whose RedirectURL leads to this servlet again (and so to the login); any other
	 * request is forwarded to the login page, which returns to the requested URL afterwards.
	 */
	protected void redirectToLogin( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException
	{
		DefaultParamHandler paramHandler = new DefaultParamHandler( );
		paramHandler.setRequest( request );

		if ( isSoapRequest( request ) )
		{
			StringBuffer redirectURL = new StringBuffer( request.getRequestURL( ) );
			redirectURL.append( "?" ); //$NON-NLS-1$
			String volumeProfile = paramHandler.getParameter( "__vp" ); //$NON-NLS-1$
			if ( volumeProfile != null )
			{
				redirectURL.append( "__vp=" ).append( volumeProfile ); //$NON-NLS-1$
			}
			else
			{
				String repositoryType = request.getParameter( "repositoryType" ); //$NON-NLS-1$
				redirectURL.append( "repositoryType=" ) //$NON-NLS-1$
						.append( "Enterprise".equalsIgnoreCase( repositoryType ) ? "Enterprise" //$NON-NLS-1$ //$NON-NLS-2$
								: "Workgroup" ); //$NON-NLS-1$
			}

			String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" //$NON-NLS-1$
					+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " //$NON-NLS-1$
					+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " //$NON-NLS-1$
					+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>" //$NON-NLS-1$
					+ "<GetDashboardUpdatedObjectsResponse xmlns=\"http://schemas.eclipse.org/birt\">" //$NON-NLS-1$
					+ "<Update><UpdateData><Target>Dashboard</Target><Data><RedirectURL>" //$NON-NLS-1$
					+ IVParameterAccessor.htmlEncode( redirectURL.toString( ) )
					+ "</RedirectURL></Data></UpdateData></Update>" //$NON-NLS-1$
					+ "</GetDashboardUpdatedObjectsResponse>" //$NON-NLS-1$
					+ "</soapenv:Body></soapenv:Envelope>"; //$NON-NLS-1$

			// The status stays 200 so the client reads the body and follows the RedirectURL.
			response.setCharacterEncoding( "utf-8" ); //$NON-NLS-1$
			response.setContentType( "text/xml" ); //$NON-NLS-1$
			response.setStatus( HttpServletResponse.SC_OK );
			ServletOutputStream out = response.getOutputStream( );
			out.write( reply.getBytes( "utf-8" ) ); //$NON-NLS-1$
			out.flush( );
		}
		else
		{
			String targetURL = request.getRequestURI( ) + paramHandler.createQueryString( true );
			request.setAttribute( "targeturl", targetURL ); //$NON-NLS-1$
			request.getSession( ).setAttribute( "targeturl", targetURL ); //$NON-NLS-1$
			RequestDispatcher dispatcher = getServletContext( ).getRequestDispatcher( LOGIN_PAGE );
			dispatcher.forward( request, response );
		}
	}

	/**
	 * Handles an authenticated request: SOAP calls go to Axis with a dashboard context set for the
	 * thread, other POSTs are internal XML requests, other GETs show the dashboard page.
	 */
	public void handleRequest( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException
	{
		try
		{
			if ( isSoapRequest( request ) )
			{
				// The context registers itself for this thread; the SOAP binding reads it there.
				new DashboardContext( request, response );
				super.doPost( request, response );
			}
			else if ( "POST".equalsIgnoreCase( request.getMethod( ) ) ) //$NON-NLS-1$
			{
				handleInternalRequest( request, response );
			}
			else
			{
				// Disable caching
				response.setHeader( "cache-control", "no-cache, no-store, must-revalidate, max-age=-1" ); //$NON-NLS-1$ //$NON-NLS-2$
				response.setHeader( "expires", "-1" ); //$NON-NLS-1$ //$NON-NLS-2$
				response.setHeader( "pragma", "no-store,no-cache" ); //$NON-NLS-1$ //$NON-NLS-2$
				getServletContext( ).getRequestDispatcher( DASHBOARD_PAGE ).forward( request, response );
			}
		}
		finally
		{
			// Pooled threads must not carry this request's locale or contexts into the next one.
			releaseThreadLocal( );
		}
	}

	/**
	 * Answers an internal XML request. The request element (the root, or the first element in the
	 * Body of a SOAP envelope) names the request, e.g. &lt;SelectUsers&gt;&lt;Match&gt;a*&lt;/Match&gt;&lt;/SelectUsers&gt;;
	 * the reply is &lt;SelectUsersResponse&gt; with Status, Message and Data.
	 */
	protected void handleInternalRequest( HttpServletRequest request,
			HttpServletResponse response ) throws IOException
	{
		response.setHeader( "Cache-Control", "no-cache" ); //$NON-NLS-1$ //$NON-NLS-2$
		response.setHeader( "Pragma", "no-cache" ); //$NON-NLS-1$ //$NON-NLS-2$
		response.setDateHeader( "Expires", 0 ); //$NON-NLS-1$

		AcRequestHandlerBean requestHandlerBean = new AcRequestHandlerBean( );
		requestHandlerBean.setRequest( request );
		requestHandlerBean.setResponse( response );

		StringBuffer reply = null;
		String requestType = null;
		try
		{
			Document xmlRequest = parseRequest( request.getInputStream( ) );
			Element requestElement = getRequestElement( xmlRequest );
			requestType = requestElement == null ? null : getLocalName( requestElement );
			String requestURL = request.getRequestURL( ).toString( );

			if ( "SelectUsers".equalsIgnoreCase( requestType ) ) //$NON-NLS-1$
			{
				reply = DashboardInternalRequest.selectUsers( requestType, xmlRequest, requestURL, requestHandlerBean );
			}
			else if ( "SelectRoles".equalsIgnoreCase( requestType ) ) //$NON-NLS-1$
			{
				reply = DashboardInternalRequest.selectRoles( requestType, xmlRequest, requestURL, requestHandlerBean );
			}
			else if ( "GetFileACL".equalsIgnoreCase( requestType ) ) //$NON-NLS-1$
			{
				reply = DashboardInternalRequest.getFileACL( requestType, xmlRequest, requestURL, requestHandlerBean );
			}
			else if ( "GetFileDetails".equalsIgnoreCase( requestType ) ) //$NON-NLS-1$
			{
				reply = DashboardInternalRequest.getFileDetails( requestType, xmlRequest, requestURL, requestHandlerBean );
			}
			else if ( "GetBirt360PlusCandidateList".equalsIgnoreCase( requestType ) ) //$NON-NLS-1$
			{
				reply = DashboardInternalRequest.getBirt360PlusCandidateList( requestType, xmlRequest, requestURL, requestHandlerBean );
			}
			else
			{
				response.setStatus( HttpServletResponse.SC_BAD_REQUEST );
				reply = DashboardInternalRequest.createInternalSoapResponse( requestType == null ? "Unknown" : requestType, //$NON-NLS-1$
						"Unknown request: " + requestType, //$NON-NLS-1$
						DashboardInternalRequest.STATUS_FAILED,
						null,
						null );
			}
		}
		catch ( SAXException e )
		{
			logger.log( Level.WARNING, "The dashboard request is not valid XML.", e ); //$NON-NLS-1$
			response.setStatus( HttpServletResponse.SC_BAD_REQUEST );
			reply = DashboardInternalRequest.createInternalSoapResponse( "Unknown", //$NON-NLS-1$
					e.getLocalizedMessage( ),
					DashboardInternalRequest.STATUS_FAILED,
					null,
					null );
		}
		catch ( ParserConfigurationException e )
		{
			logger.log( Level.SEVERE, "No XML parser for the dashboard request.", e ); //$NON-NLS-1$
			response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
			reply = DashboardInternalRequest.createInternalSoapResponse( requestType == null ? "Unknown" : requestType, //$NON-NLS-1$
					e.getLocalizedMessage( ),
					DashboardInternalRequest.STATUS_FAILED,
					null,
					null );
		}
		finally
		{
			requestHandlerBean.release( );
		}

		response.setCharacterEncoding( "utf-8" ); //$NON-NLS-1$
		response.setContentType( "text/xml" ); //$NON-NLS-1$
		ServletOutputStream out = response.getOutputStream( );
		out.write( reply.toString( ).getBytes( "utf-8" ) ); //$NON-NLS-1$
		out.flush( );
	}

	/**
	 * Parses the posted XML. Document type declarations are refused, so the request can't make
	 * the parser read other files.
	 */
	private Document parseRequest( InputStream in ) throws ParserConfigurationException,
			SAXException, IOException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance( );
		factory.setNamespaceAware( true );
		factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true ); //$NON-NLS-1$
		factory.setFeature( XMLConstants.FEATURE_SECURE_PROCESSING, true );
		factory.setXIncludeAware( false );
		factory.setExpandEntityReferences( false );
		DocumentBuilder builder = factory.newDocumentBuilder( );
		return builder.parse( in );
	}

	/**
	 * Returns the element that names the request: the root, or for a SOAP envelope the first
	 * element inside its Body.
	 */
	private Element getRequestElement( Document document )
	{
		Element root = document.getDocumentElement( );
		if ( root == null || !"Envelope".equals( getLocalName( root ) ) ) //$NON-NLS-1$
		{
			return root;
		}
		for ( Node child = root.getFirstChild( ); child != null; child = child.getNextSibling( ) )
		{
			if ( child instanceof Element && "Body".equals( getLocalName( (Element) child ) ) ) //$NON-NLS-1$
			{
				for ( Node item = child.getFirstChild( ); item != null; item = item.getNextSibling( ) )
				{
					if ( item instanceof Element )
					{
						return (Element) item;
					}
				}
			}
		}
		return null;
	}

	private static String getLocalName( Element element )
	{
		String name = element.getLocalName( );
		return name != null ? name : element.getNodeName( );
	}

	/**
	 * Registers the report service of the dashboards, and of the interactive viewer that serves
	 * the gadget operations the dashboards delegate to it. Each factory keeps the first service
	 * it gets.
	 */
	@Override
	public void init( ServletConfig config ) throws ServletException
	{
		super.init( config );

		BirtViewerReportService reportService = new BirtViewerReportService( );
		IVReportServiceFactory.init( reportService, new IVReportDataService( reportService ) );
		DashboardReportServiceFactory.init( reportService );
	}

	protected boolean isSoapRequest( HttpServletRequest request )
	{
		return "soap".equalsIgnoreCase( request.getHeader( "request-type" ) ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Must run once for every request, whatever branch handled it.
	 */
	protected void releaseThreadLocal( )
	{
		CommonResources.unset( );
		DashboardResources.unset( );
		IVResources.unset( );
		// The report engine's resources keep no means to clear their locale; resetting it gives
		// the next request on this thread the default locale.
		BirtResources.setLocale( null );
		IVThreadLocal.unSetContext( );
		DashboardThreadLocal.unSetContext( );
	}
}
