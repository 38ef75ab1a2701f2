/*
 * Answers an authenticated request for one screen with the JSON produced by a screen processor.
 * Authentication follows the same steps as the dispatch servlet, except that a failed GET keeps
 * the target URL as a request attribute instead of in the session. handleRequest builds an
 * InfoAppContext from the __ivsessionid, __appname, __design and __screenname parameters and wraps
 * a getscreen operation in a GetUpdatedObjects request. It lets the processor from
 * ProcessorFactory fill the response, then writes that JSON, or a JSON error for an
 * InfoAppException. Thread-local context and resources are cleared after every request.
 */
package com.obvivio.infoapp.servlet;

import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.ajax.json.JsonTools;
import com.obvivio.birt.BirtViewerReportService;
import com.obvivio.birtviewer.extension.impl.ExtensionManager;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.infoapp.InfoAppException;
import com.obvivio.infoapp.context.InfoAppContext;
import com.obvivio.infoapp.context.InfoAppThreadLocal;
import com.obvivio.infoapp.soapengine.processor.IProcessor;
import com.obvivio.infoapp.soapengine.processor.ProcessorFactory;
import com.obvivio.infoapp.util.InfoAppParameterAccessor;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.dataservice.impl.IVReportDataService;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.service.IVReportServiceFactory;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;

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
 * Processes an info app screen request and returns the screen as JSON.
 */
public class InfoAppServlet extends HttpServlet
{

    private final Logger logger = Logger.getLogger(this.getClass( ).getName( ));
    /**
     * Content type used both for the screen JSON and for the JSON error.
     */
    private static final String RESPONSE_CONTENT_TYPE = "text/javascript; charset=UTF-8";
    private static final long serialVersionUID = 8501956577844502713L;

    /**
     * Returns true only when a portal session is found, stored as __portalSession. A failure key
     * other than ERROR_BAD_IPORTALID is only logged before the session lookup.
     */
    protected boolean _authenticate(HttpServletRequest request,
            HttpServletResponse response)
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
                return false;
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

    protected boolean _authenticateDoGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException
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
            // Kept on the request, so /login.jsp can read it during this forward, but it is gone
            // once the request ends.
            request.setAttribute( "targeturl", url );
            this.getServletContext( )
                    .getRequestDispatcher( "/login.jsp" )
                    .forward( request, response );
        }
        return result;
    }

    /**
     * A failure is answered with status 200. A SOAP client, detected by header request-type, gets
     * an envelope with a RedirectURL; any other client gets an HTML invalid-session page.
     */
    protected boolean _authenticateDoPost(HttpServletRequest request,
            HttpServletResponse response) throws IOException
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
                String reqUrl = request.getRequestURL( ).toString( );
                // The URL is the full request URL plus ?, then repositoryType=Workgroup for that
                // exact value, then &__report=name when present.
                StringBuffer buf = new StringBuffer( 10 );
                buf.append( reqUrl );
                buf.append( "?" );
                String repositoryType = request.getParameter( "repositoryType" );
                if ( repositoryType != null )
                {
                    if ( repositoryType.equals( "Workgroup" ) )
                    {
                        buf.append( "repositoryType" );
                        buf.append( "=" );
                        buf.append( "Workgroup" ); 
                    }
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
                ostream
                        .write( ( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" )
                                .concat( "<soapenv:Envelope " )
                                .concat( "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " )
                                .concat( "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " )
                                .concat( "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" )
                                .concat( "<soapenv:Body>" )
                                .concat( "<GetIVUpdatedObjectsResponse xmlns=\"http://schemas.eclipse.org/birt\">" )
                                .concat( "<Update><UpdateData><Target>InteractiveViewer</Target><Data><RedirectURL>" )
                                .concat( IVParameterAccessor
                                        .htmlEncode( ivServletUrl ) )
                                .concat( "</RedirectURL></Data></UpdateData></Update>" )
                                .concat( "</GetIVUpdatedObjectsResponse>" )
                                .concat( "</soapenv:Body>" )
                                .concat( "</soapenv:Envelope>" ).getBytes( ) );
                ostream.flush( );
            }
            else
            {
                response.setCharacterEncoding( "utf-8" );
                response.setContentType( "text/html" );
                response.setStatus( HttpServletResponse.SC_OK );
                ServletOutputStream ostream = response.getOutputStream( );
                ostream.write( ( "<html><head></head><body>" + IVResources
                        .getString( "com.obvivio.iv.resource.Misc",
                                "error.ivservlet.invalidsession" )
                        + "</body></html>" ).getBytes( ) );
                ostream.flush( );
            }
        }
        return result;
    }
    
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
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

    public void doPost(HttpServletRequest req, HttpServletResponse resp)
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
     * The processor is expected to put the screen JSON into the first update of response, which
     * returnResponse reads. When the factory returns no processor, the untouched response still
     * goes to returnResponse.
     */
    protected void handleRequest(HttpServletRequest req,
	        HttpServletResponse resp) throws IOException
	{
        try
        {
	        ReportId id = new ReportId( );
	        // The same Mobile report id is used for the operation set on the request and for the
	        // one passed to process.
	        id.setType( ReportIdType.Mobile );
	
	        GetUpdatedObjectsResponse response = new GetUpdatedObjectsResponse( );
	
	        // Grab parameter
	        try
	        {
	            GetUpdatedObjects request = new GetUpdatedObjects( );
	            Operation operation = new Operation( id, "getscreen", null, null );
	            request.setOperation( new Operation[]{ operation } );
	
	            InfoAppContext context = new InfoAppContext( req, resp );
	            // The context is filled from request parameters, with the session id read through
	            // the IV accessor and the rest through the info app accessor, before being handed
	            // to the processor.
	            context.initializeFromIVSession( IVParameterAccessor
	                    .getParameter( req, "__ivsessionid" ) );
	            context.setAppName( InfoAppParameterAccessor.getParameter( req,
	                    "__appname" ) );
	            context.setScreenDesignName( InfoAppParameterAccessor
	                    .getParameter( req, "__design" ) );
	            context.setScreenName( InfoAppParameterAccessor.getParameter( req, "__screenname" ) );
	
	            IProcessor processor = ProcessorFactory.getInstance( )
	                    .createProcessor( "Screen" );
	            if ( processor != null )
	            {
	                processor.process( context,
	                        new Operation( id, "getscreen", null, null ),
	                        request,
	                        response );
	            }
	        }
	        catch ( InfoAppException ex )
	        {
	            // Writes the error as JSON to the same output stream, which is then the whole answer.
	            returnException( resp, ex );
	            // Returning here skips returnResponse, while the finally block still clears
	            // thread-local state.
	            return;
	        }
	
	        returnResponse( resp, response );
        }
        finally
        {
            releaseThreadLocal();
        }
	}
    
    /**
     * Sets up the extension manager and the report and data services; unlike the dispatch servlet,
     * no application root is read.
     */
    @Override
    public void init( ServletConfig config ) throws ServletException
    {
        super.init( config );
        
        // Initialize Report Extension Manager.
        ExtensionManager.initialize( config );
        BirtViewerReportService reportService = new BirtViewerReportService();
		IVReportServiceFactory.init( reportService, new IVReportDataService(reportService) );
    }
    
    /**
     * Also clears the InfoAppThreadLocal context, which the dispatch servlet's version leaves
     * alone.
     */
    protected void releaseThreadLocal( )
    {
       //unset all thread local
       InfoAppThreadLocal.unSetContext( );
       CommonResources.unset( );
       IVResources.unset( );
       BirtResources.setLocale( null );
    }

	private void returnException( HttpServletResponse resp, Throwable ex )
			throws IOException
	{
		resp.setContentType( RESPONSE_CONTENT_TYPE );
		// Writes ex as a JSON error with an empty second argument, straight to the response
		// stream.
		JsonTools.writeJsonError( resp.getOutputStream( ), "", ex );
	}

	private void returnResponse( HttpServletResponse resp,
			GetUpdatedObjectsResponse response ) throws IOException
	{
		resp.setContentType( RESPONSE_CONTENT_TYPE );
		// Takes the JSON string from the data of the first update and writes it as UTF-8, matching
		// the charset in the content type. At least one update with data and JSON is required.
		String json = response.getUpdate( )[0].getUpdateData( )
				.getData( )
				.getJson( );
		resp.getOutputStream( ).write( json.getBytes( "UTF-8" ) );
	}
}
