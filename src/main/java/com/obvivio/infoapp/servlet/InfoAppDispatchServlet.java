/*
 * Maps a path under this servlet to a report, dashboard, HTML or download target and forwards
 * there, or writes a small page that opens a screen in the browser. doGet and doPost first
 * authenticate through the login handler. On failure, GET forwards to /login.jsp after saving the
 * original URL in the session, while POST writes either a SOAP envelope carrying a redirect URL or
 * an HTML error. handleRequest picks a target type from the path segments and the file extension,
 * and assembleURL builds the forward path by prefixing the file path with infoAppRoot, which init
 * sets. Each handleRequest call clears thread-local resource state in a finally block.
 */
package com.obvivio.infoapp.servlet;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.birt.BirtViewerReportService;
import com.obvivio.birtviewer.extension.impl.ExtensionManager;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.infoapp.util.InfoAppParameterAccessor;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.dataservice.impl.IVReportDataService;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.service.IVReportServiceFactory;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.resource.BirtResources;

/**
 * This class acts as a Info Application Servlet to forward Info Application
 * request to related Info Application Page based on its file type.
 * 
 * e.g. When access the info application inventory folder like:
 * http://host:port/WebContext/apps/
 * 
 * This servlet dispatch the various types of files under the
 * apps/{infoApplicationName} folder to the corresponding views. Files including
 * rptdesign report, screen design, rptdocument report, html page and others of
 * Info Application will be forwarded to different viewers.
 */
public class InfoAppDispatchServlet extends HttpServlet
{

	private final Logger logger = Logger.getLogger( this.getClass( )
			.getName( ) );

	private static final long serialVersionUID = 1335549901051279070L;
	/**
	 * Target kinds passed to assembleURL, each selecting one forward prefix there; any other value
	 * reaches only its default branch.
	 */
	private static final int TARGET_TYPE_RPTDESIGN = 0;
	private static final int TARGET_TYPE_RPTDOCUMENT = 1;
	private static final int TARGET_TYPE_DASHBOARD = 2;
	private static final int TARGET_TYPE_HTML = 3;
	private static final int TARGET_TYPE_OTHERS = 4;
	// root path of the info applications, read from BIRT_APP_PATH in init
	private String infoAppRoot = "/";

	/**
	 * Returns true only when a portal session is found for the request, after storing it as
	 * request attribute __portalSession. A non-null login result is logged, and the key
	 * ERROR_BAD_IPORTALID fails at once. Any other failure key still falls through to the session
	 * lookup, so an existing session can still let the request pass. The response argument is not
	 * used.
	 */
	protected boolean _authenticate( HttpServletRequest request,
			HttpServletResponse response )
	{
		AcRequestHandlerBean ivAcRequest = new AcRequestHandlerBean( );
		ivAcRequest.setRequest( request );
		// use login handler from ActivePortal
		LoginHandler loginHandler = new LoginHandler( );
		MessageItem loginResult = loginHandler.authenticate( ivAcRequest,
				false,
				true );
		// Check the return value from login handler
		if ( loginResult != null )
		{
			logger.warning( "iPortal Login Failed!" );
			if ( loginResult.getKey( )
					.equalsIgnoreCase( "ERROR_BAD_IPORTALID" ) )
			{
				return false;
			}
		}
		// check whether session is available
		iPortalSession s = loginHandler.getiPortalSession( ivAcRequest );
		if ( s != null )
		{
			request.setAttribute( "__portalSession", s );
			return true;
		}
		// No iPortal session was found, or session expired
		logger.warning( "No iPortal Session, or session timedout!" );
		return false;
	}

	/**
	 * When authentication fails, this has already forwarded to /login.jsp, so the caller must not
	 * write to the response when false is returned.
	 */
	protected boolean _authenticateDoGet( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException
	{
		// authenticate user
		boolean result = _authenticate( request, response );

		if ( !result )
		{
			// Invalid sessions
			final DefaultParamHandler ah = new DefaultParamHandler( );
			ah.setRequest( request );
			// get the complete URL
			String url = request.getRequestURI( ) + ah.createQueryString( true );
			// Kept in the HTTP session, so unlike a request attribute it stays available after
			// this forward ends.
			request.getSession( ).setAttribute( "targeturl", url );
			this.getServletContext( )
					.getRequestDispatcher( "/login.jsp" )
					.forward( request, response );
		}
		return result;
	}

	/**
	 * A failure is answered with status 200, not an error status. A client sending header
	 * request-type with value SOAP, in any case, gets a SOAP envelope with a RedirectURL. Any
	 * other client gets an HTML page with the invalid-session message.
	 */
	protected boolean _authenticateDoPost( HttpServletRequest request,
			HttpServletResponse response ) throws IOException
	{
		// authenticate user
		boolean result = _authenticate( request, response );
		if ( !result )
		{
			// try to detect SOAP client and redirect the update to
			// IVServlet
			String reqtype = request.getHeader( "request-type" );
			boolean isSoap = reqtype == null ? false
					: reqtype.equalsIgnoreCase( "SOAP" );
			if ( isSoap )
			{
				// Invalid sessions
				response.setCharacterEncoding( "utf-8" );
				response.setContentType( "text/xml" );
				response.setStatus( HttpServletResponse.SC_OK );

				ServletOutputStream ostream = response.getOutputStream( );
				// generate IVServlet url
				String reqUrl = request.getRequestURL( ).toString( );// full URL
				// The URL is the full request URL plus ?, then repositoryType=Workgroup only for
				// that exact value, then &__report=name when given. For example, with only
				// __report=a.rptdocument the result ends in ?&__report=a.rptdocument.
				StringBuffer buf = new StringBuffer( 10 );
				buf.append( reqUrl );
				buf.append( "?" ); // start query string parameters
				String repositoryType = request.getParameter( "repositoryType" );
				if ( repositoryType != null
						&& repositoryType.equals( "Workgroup" ) )
				{
					buf.append( "repositoryType" );
					buf.append( "=" );
					buf.append( "Workgroup" );
				}
				String reportName = request.getParameter( "__report" );
				if ( reportName != null )
				{
					buf.append( "&" );
					buf.append( "__report" );
					buf.append( "=" );
					buf.append( reportName );
				}

				String ivServletUrl = buf.toString( );
				// HTTP redirection message
				ostream.write( new StringBuilder( ).append( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" )
						.append( "<soapenv:Envelope " )
						.append( "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " )
						.append( "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " )
						.append( "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" )
						.append( "<soapenv:Body>" )
						.append( "<GetIVUpdatedObjectsResponse xmlns=\"http://schemas.eclipse.org/birt\">" )
						.append( "<Update><UpdateData><Target>InteractiveViewer</Target><Data><RedirectURL>" )
						.append( IVParameterAccessor.htmlEncode( ivServletUrl ) )
						.append( "</RedirectURL></Data></UpdateData></Update>" )
						.append( "</GetIVUpdatedObjectsResponse>" )
						.append( "</soapenv:Body>" )
						.append( "</soapenv:Envelope>" )
						.toString( )
						.getBytes( ) );
				ostream.flush( );
			}
			else
			{
				response.setCharacterEncoding( "utf-8" );
				response.setContentType( "text/html" );
				response.setStatus( HttpServletResponse.SC_OK );
				ServletOutputStream ostream = response.getOutputStream( );
				ostream.write( ( "<html><head></head><body>"
						+ IVResources.getString( "com.obvivio.iv.resource.Misc",
								"error.ivservlet.invalidsession" )
						+ "</body></html>" ).getBytes( ) );
				ostream.flush( );
			}
		}
		return result;
	}

	/**
	 * Joins infoAppRoot and fileName with one slash between them, adding a slash after the root if
	 * it has none and dropping only the first leading slash of fileName. For example, root /apps
	 * and /sales/a.pdf give /apps/sales/a.pdf. Both strings must be non-null and non-empty, or
	 * charAt throws.
	 */
	private String assembleFileName( String fileName )
	{
		StringBuffer temp = new StringBuffer( infoAppRoot );
		if ( temp.charAt( temp.length( ) - 1 ) != '/' )
		{
			temp.append( '/' );
		}
		StringBuffer e = new StringBuffer( fileName );
		if ( e.charAt( 0 ) == '/' )
		{
			e.deleteCharAt( 0 );
		}
		temp.append( e );
		return temp.toString( );
	}

	/**
	 * Three-part form of the join, ensuring a slash after the root and after the directory. For
	 * example, root /apps/, dir /sales and index.html give /apps/sales/index.html. dirName and
	 * fileName must be non-empty.
	 */
	private String assembleFileName( String dirName, String fileName )
	{
		StringBuffer temp = new StringBuffer( infoAppRoot );
		if ( temp.charAt( temp.length( ) - 1 ) != '/' )
		{
			temp.append( '/' );
		}

		StringBuffer dir = new StringBuffer( dirName );
		if ( dir.charAt( 0 ) == '/' )
		{
			dir.deleteCharAt( 0 );
		}

		temp.append( dir );
		if ( temp.charAt( temp.length( ) - 1 ) != '/' )
		{
			temp.append( '/' );
		}

		StringBuffer file = new StringBuffer( fileName );
		if ( file.charAt( 0 ) == '/' )
		{
			file.deleteCharAt( 0 );
		}
		temp.append( file );
		return temp.toString( );
	}

	/**
	 * Builds a context-relative forward path from a target prefix and the file path. When the
	 * target is a folder, the index file of that kind is appended to the directory. The request's
	 * raw query string is then added after &, since every prefix already opens a query string.
	 */
	private String assembleURL( HttpServletRequest request, int targetType,
			boolean isAccessedByFolderName )
	{
		String requestURI = request.getRequestURI( );
		// Strips context and servlet path from the still-encoded request URI. For example,
		// /ctx/apps/sales/report with context /ctx and servlet path /apps gives /sales/report.
		String path = requestURI.substring( ( request.getContextPath( ) + request.getServletPath( ) ).length( ) );
		assert path.length( ) > 0;

		StringBuffer tempURL = new StringBuffer( "/" );

		switch ( targetType )
		{
			case TARGET_TYPE_RPTDESIGN :
				tempURL.append( "executereport.do?__requesttype=immediate&__executableName=" );
				if ( isAccessedByFolderName )
				{
					// replaceFirst drops the first /report, so /sales/report becomes /sales and
					// the result is root/sales/index.rptdesign.
					tempURL.append( assembleFileName( path.replaceFirst("/report", ""),
							"index.rptdesign" ) );
					break;
				}
				else
				{
					tempURL.append( assembleFileName( path ) );
				}
				break;

			case TARGET_TYPE_RPTDOCUMENT :
				tempURL.append( "iv?__report=" );
				if ( isAccessedByFolderName )
				{
					tempURL.append( assembleFileName( path.replaceFirst("/report", ""),
							"index.rptdocument" ) );
					break;
				}
				else
				{
					tempURL.append( assembleFileName( path ) );
				}
				break;

			case TARGET_TYPE_DASHBOARD :
				tempURL.append( "dashboard?__design=" );
				if ( isAccessedByFolderName )
				{
					// Same trimming as for reports, so /sales/dashboard becomes
					// root/sales/index.dashboard.
					tempURL.append( assembleFileName( path.replaceFirst("/dashboard", ""),
							"index.dashboard" ) );
					break;
				}
				else
				{
					tempURL.append( assembleFileName( path ) );
				}
				break;

			case TARGET_TYPE_HTML :
				tempURL.append( "servlet/DownloadFile?name=" );

				if ( isAccessedByFolderName )
				{
					// Here path is the application folder itself, such as /sales, so no segment is
					// removed first.
					tempURL.append( assembleFileName( path, "index.html" ) );
					break;
				}
				else
				{
					tempURL.append( assembleFileName( path ) );
				}
				break;

			// Reached only for a file whose extension no other branch in handleRequest takes.
			case TARGET_TYPE_OTHERS : // no screen design, no report document
				// must not be accessed by folder name
				assert !isAccessedByFolderName;
				tempURL.append( "servlet/DownloadFile?name=" );
				tempURL.append( assembleFileName( path ) );
				break;

			default :
				// we shouldn't be here.
				assert false;
		}

		// The original parameters travel on to the target after its own parameter, so the target
		// sees both.
		String queryString = request.getQueryString( );
		if ( queryString != null && queryString.length( ) > 0 )
		{
			tempURL.append( "&" ).append( request.getQueryString( ) );
		}

		return tempURL.toString( );
	}

	/**
	 * The encoding must be set before anything reads a parameter, which authentication may do,
	 * since it has no effect afterwards.
	 */
	public void doGet( HttpServletRequest req, HttpServletResponse resp )
			throws ServletException, IOException
	{
		// decode request parameters as ISO-8859-1
		req.setCharacterEncoding( "ISO-8859-1" );

		// Authenticate user
		if ( _authenticateDoGet( req, resp ) )
		{
			handleRequest( req, resp );
		}
	}

	public void doPost( HttpServletRequest req, HttpServletResponse resp )
			throws ServletException, IOException
	{
		// decode request parameters as ISO-8859-1
		req.setCharacterEncoding( "ISO-8859-1" );

		// Authenticate user
		if ( _authenticateDoPost( req, resp ) )
		{
			handleRequest( req, resp );
		}
	}

	/**
	 * Splits the path info on /, so the leading slash gives an empty first segment and trailing
	 * empty segments are dropped. For example, /sales gives {"", sales} and its index.html,
	 * /sales/report/ gives index.rptdesign, and /sales/a.pdf is a download. Screen requests write
	 * their page directly and leave forwardURL null.
	 */
	public void handleRequest( HttpServletRequest req, HttpServletResponse resp )
			throws IOException, ServletException
	{
		req.setAttribute( "servletPath", req.getServletPath( ) );
		try
		{
			String forwardURL = null;
			String pathInfo = req.getPathInfo( ); // e.g. /{infoApplicationName}/{fileName}
			String[] pathInfoSegment = pathInfo == null ? new String[0] : pathInfo.split( "/", 0 ); // {"", infoApplicationName, ...}

			// Null path info, or / alone, which splits to no segments at all, gets 404.
			if ( pathInfoSegment.length < 2)
			{
				resp.sendError( HttpServletResponse.SC_NOT_FOUND );
				return;
			}

			// Also covers /sales/, because the trailing empty segment is removed by split.
			if (pathInfoSegment.length == 2)
			{
				// If forward to apps/{infoApplicationName}
				// show current info app's index.html page
				forwardURL = assembleURL( req, TARGET_TYPE_HTML, true );
			}
			else if (pathInfoSegment.length == 3 && "report".equalsIgnoreCase( pathInfoSegment[2] ))
			{
				// If forward to apps/{infoApplicationName}/report/
				// show the index.rptdesign of current info app
				forwardURL = assembleURL( req, TARGET_TYPE_RPTDESIGN, true );
			}
			else if (pathInfoSegment.length == 3 && "dashboard".equalsIgnoreCase( pathInfoSegment[2] ))
			{
				// If forward to apps/{infoApplicationName}/dashboard/
				// show the index.dashboard of current info app
				forwardURL = assembleURL( req, TARGET_TYPE_DASHBOARD, true );
			}
			else if (pathInfoSegment.length == 3 && "screen".equalsIgnoreCase( pathInfoSegment[2] ))
			{
				// If forward to apps/{infoApplicationName}/screen/,
				// open the info app without a specific screen design
				returnScreenJumpingPage( req, resp, pathInfoSegment[1], null );
			}
			else
			{
				// If forward to .../apps/{infoApplicationName}/{fileName}
				String[] infoAppSegment = req.getPathInfo( )
						.split( "/", 3 ); // {"", infoApplicationName, fileName}
				// The limit of 3 keeps everything after the app name as the file name, slashes
				// included, so /sales/docs/a.pdf gives docs/a.pdf. At least three segments exist
				// on this branch, so index 2 is present.
				assert infoAppSegment[2] != null;

				// check file name's extension
				String[] fileSegment = infoAppSegment[2].split( "\\." );
				// A file name without a dot matches no branch, so nothing is forwarded and no
				// response is written.
				if ( fileSegment.length > 1 )
				{
					// Only the text after the last dot counts, compared without case, so
					// a.b.RptDesign is treated as a report design.
					String designExt = fileSegment[fileSegment.length - 1];
					if ("rptdesign".equalsIgnoreCase( designExt ))
					{
						// For rptdesign, forward to
						// executereport.do?__executableName={fileName}
						forwardURL = assembleURL( req, TARGET_TYPE_RPTDESIGN,
								false );
					}
					else if ("rptdocument".equalsIgnoreCase( designExt ))
					{
						// For rptdocument, forward to Interactive Viewer
						forwardURL = assembleURL( req, TARGET_TYPE_RPTDOCUMENT,
								false );
					}
					else if ("dashboard".equalsIgnoreCase( designExt ))
					{
						// For dashboard, forward to Dashboard
						forwardURL = assembleURL( req, TARGET_TYPE_DASHBOARD,
								false );
					}
					else if ("screendesign".equalsIgnoreCase( designExt ))
					{
						// The design name passed on is the whole remainder after the app name,
						// including any folders and the .screendesign extension.
						returnScreenJumpingPage( req, resp, infoAppSegment[1],
								infoAppSegment[2] ); // Screen design name
					}
					else if ("html".equalsIgnoreCase( designExt ))
					{
						// DownloadFileServlet to
						// servlet/DownloadFile?name={fileName}
						forwardURL = assembleURL( req, TARGET_TYPE_HTML, false );
					}
					else
					/*
					 * Other files, like png, pdf, xls, docx etc to
					 * Downloadfileservlet
					 */
					{
						forwardURL = assembleURL( req, TARGET_TYPE_OTHERS,
								false );
					}
				}
			}

			// Null after a screen page has been written, or when no branch set a target; either
			// way the forward is skipped.
			if ( forwardURL != null )
			{
				this.getServletContext( )
						.getRequestDispatcher( forwardURL )
						.forward( req, resp );
			}
		}
		finally
		{
			// Runs even when the forward or sendError throws, so the state cleared here does not
			// stay on this thread for the next request it serves.
			releaseThreadLocal( );
		}
	}

	/**
	 * Registers a report service and its data service with the service factory. infoAppRoot then
	 * takes the context parameter BIRT_APP_PATH in place of the default /, and assembleFileName
	 * needs that value non-null and non-empty.
	 */
	@Override
	public void init( ServletConfig config ) throws ServletException
	{
		super.init( config );

		// Initialize Report Extension Manager.
		ExtensionManager.initialize( config );
		BirtViewerReportService reportService = new BirtViewerReportService( );
		IVReportServiceFactory.init( reportService,
				new IVReportDataService( reportService ) );
		infoAppRoot = config.getServletContext( )
				.getInitParameter( "BIRT_APP_PATH" );
	}
	
	protected void releaseThreadLocal( )
	{
		CommonResources.unset( );
		IVResources.unset( );
		BirtResources.setLocale( null );
	}

	/**
	 * Writes an HTML page whose script loads jsapi from the proxy base URL and initializes the
	 * client API with the user's repository type and volume profile. It then opens appName with
	 * the given design, or null, at screen __screenname or the default screen.
	 */
	private void returnScreenJumpingPage( HttpServletRequest request,
			HttpServletResponse response, String appName, String designName )
			throws IOException
	{
		StringBuffer strBuffer = new StringBuffer( );
		UserInfoBean userInfoBean = InfoAppParameterAccessor.getUserInfoBean( request );
		String proxyBaseUrl = IVParameterAccessor.getParameterFromWebXml( request,
				"PROXY_BASEURL" );
		if ( proxyBaseUrl == null || proxyBaseUrl.trim( ).length( ) <= 0 )
		{
			proxyBaseUrl = request.getScheme( ) + "://"
					+ request.getServerName( ) + ":"
					+ request.getServerPort( ) + request.getContextPath( ) + "/";
		}

		// When this parameter is absent, toScreen is called with no argument.
		String screenid = InfoAppParameterAccessor.getParameter( request,
				"__screenname" );

		strBuffer.append( "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\n"
				+ "<html><head>\n"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n"
				+ "<script type=\"text/javascript\" language=\"JavaScript\" src=\""
				+ proxyBaseUrl + "jsapi\"></script>\n" );
		strBuffer.append( "</head>" );
		strBuffer.append( "<body onload=\"javascript:init()\">"
				+ "<SCRIPT TYPE=\"text/javascript\">\n" );
		strBuffer.append( "// <![CDATA[\n" + "function init() {\n"
				+ "var reqOps = new actuate.RequestOptions( );\n"
				+ "reqOps.setRepositoryType(\""
				+ userInfoBean.getRepositoryType( ) + "\");\n"
				+ "reqOps.setVolumeProfile(\"" + userInfoBean.getVolumeProfile( )
				+ "\");\n" + "actuate.load( \"jquerymobile\" );\n"
				+ "actuate.load( \"screen\" );\n"
				+ "actuate.load( \"highcharts\" );\n"
				+ "actuate.initialize( \"" + proxyBaseUrl
				+ "\", reqOps, null, null, createInfoApp );\n" + "}\n" );
		// The design goes in as a quoted string only when it is non-blank; otherwise the literal
		// null is passed to createInfoApp.
		strBuffer.append( "function createInfoApp( ) {\n"
				+ "var system = actuate.screen.createInfoApp(\"" + escapeJavaScript( appName )
				+ "\","
				+ ( designName != null && designName.trim( ).length( ) > 0 ? " \""
						+ escapeJavaScript( designName ) + "\"" : "null" ) + ");\n"
				+ ( screenid == null ? "system.toScreen();\n"
						: "system.toScreen( \"" + escapeJavaScript( screenid ) + "\");\n" )
				+ "}\n" + "// ]]>\n" + "</SCRIPT>" );
		strBuffer.append( "</body>" + "</html>" );

		response.setCharacterEncoding( "utf-8" );
		response.setContentType( "text/html" );
		response.setStatus( HttpServletResponse.SC_OK );
		// The page is encoded as UTF-8 to match both the charset set on the response and the meta
		// tag.
		response.getOutputStream( )
				.write( strBuffer.toString( ).getBytes( "UTF-8" ) );
	}

	// escape a value placed inside a JavaScript string literal of the page
	private static String escapeJavaScript( String value )
	{
		// Null passes through as null.
		if ( value == null )
		{
			return null;
		}
		StringBuffer escaped = new StringBuffer( );
		for ( int i = 0; i < value.length( ); i++ )
		{
			char c = value.charAt( i );
			// Quotes, backslash, markup characters and control characters below 0x20 become \xHH
			// escapes, for example a double quote becomes \x22 and < becomes \x3c. This keeps the
			// value from ending the string literal or the script element; every other character is
			// kept as it is.
			if ( c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
					|| c == '&' || c < 0x20 )
			{
				escaped.append( String.format( "\\x%02x", (int) c ) );
			}
			else
			{
				escaped.append( c );
			}
		}
		return escaped.toString( );
	}
}
