/*
 * Authenticates every GET and POST against the portal login before passing it to the inherited
 * handleRequest, and builds the standalone viewer when the servlet starts. Both doGet and doPost
 * set the request encoding first, then call a method-specific wrapper around _authenticate.
 * _authenticate stores a found portal session on the request, and each wrapper writes or forwards
 * its own failure response when no session is found. handleRequest runs only when the wrapper
 * returns true, so a rejected request is never dispatched. On init, the superclass is set up
 * first, then the viewer fragment and the extension manager.
 */
package com.obvivio.iv.servlet;

import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.activeportal.utils.Utility;
import com.obvivio.birtviewer.extension.impl.ExtensionManager;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.presentation.aggregation.layout.IVStandaloneViewerFragment;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IVServlet extends IVHttpDispatcher
{
	private static final long serialVersionUID = -3054358632837104663L;

    /**
     * Returns true only when the login handler yields a portal session; the response argument is
     * not used.
     */
    protected boolean _authenticate(HttpServletRequest request,
            HttpServletResponse response)
    {
		boolean result = false;
		AcRequestHandlerBean  reqFgmt = new AcRequestHandlerBean();
		reqFgmt.setRequest(request);
		LoginHandler loginHandler = new LoginHandler();
		
		// A non-null message means the login check failed. Only the ERROR_BAD_IPORTALID key (any
		// case) returns false at once; any other failure key still falls through to the session
		// lookup below.
		MessageItem message = loginHandler.authenticate(reqFgmt, false, true);
		if(message != null)
		{
			Logger.getLogger(this.getClass().getName())
			.warning("iPortal Login Failed!");
			if		(message.getKey().equalsIgnoreCase(
						"ERROR_BAD_IPORTALID"))	// for bad iPortal ID case
				return false;
		}

		iPortalSession portalSession = loginHandler
				.getiPortalSession(reqFgmt);
		
		if (portalSession != null) 
		{
			// Keeps the session on the request under "__portalSession" for the rest of this
			// request's processing.
			request.setAttribute("__portalSession", portalSession);
			result = true;
		} 
		else
		{
			Logger.getLogger(this.getClass().getName())
			.warning("No iPortal Session, or session timedout!");
		}

		return result;
    }
	
	/**
	 * Returns the authentication result; on false it has already written or forwarded the
	 * response, so the caller must not write to it.
	 */
	protected boolean _authenticateDoGet(HttpServletRequest request,
	        HttpServletResponse response) throws ServletException, IOException
	{
		boolean result =  this._authenticate(request, response);
		if(!result)
		{
			// If not authenticated, go to login page
			String embeddedClient = IVParameterAccessor.getParameter(request, "__userenv");
			// A non-blank __userenv other than "tablet" (any case) gets the inline HTML message.
			// An absent, blank or "tablet" value takes the redirect path below.
			if( embeddedClient != null && embeddedClient.trim().length() > 0 
					&& !"tablet".equalsIgnoreCase(embeddedClient) )
			{
				// at non-tablet client, return string for session expired
				ServletOutputStream stream = response.getOutputStream();
				response.setCharacterEncoding("utf-8");
				response.setContentType( "text/html" );
				response.setStatus( HttpServletResponse.SC_MOVED_TEMPORARILY );
				
	            stream.write( (  "<html>" + "<head></head>"
	            	+ "<body>" + IVResources.getString("com.obvivio.iv.resource.Misc", "error.ivservlet.invalidsession") + "</body></html>").getBytes());
	            stream.flush();
			}
			else
			{
				// when redirecting is turned off, report the expired session instead of forwarding to login
				String relogin = request.getParameter( "__tredirect" );
				// Boolean.valueOf is true only for "true" in any case. "false" or "no" prints the
				// expiry report; an absent parameter or "TRUE" forwards to the login page.
				if ( relogin != null && !Boolean.valueOf(relogin) )
				{
					Utility.printInfo2Response(null, response, "Session expired", "failed");
				}
				else
				{
					DefaultParamHandler paramhandler = new DefaultParamHandler();
		            paramhandler.setRequest(request);
		            // The rebuilt query string is appended to the request URI. The result is
		            // stored on both request and session under "targeturl", so the session copy
		            // remains after this forwarded request ends.
		            String pstring = paramhandler.createQueryString(true);
		            String comURL  = request.getRequestURI() + pstring;
		            request.setAttribute("targeturl", comURL);
					request.getSession().setAttribute("targeturl", comURL );
					RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(
	                    "/login.jsp");
					dispatcher.forward(request, response);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Same contract as the GET wrapper, but it never forwards: it writes either a SOAP or an HTML
	 * reply itself.
	 */
	protected boolean _authenticateDoPost(HttpServletRequest request,
	        HttpServletResponse response) throws IOException
	{
		boolean result =  this._authenticate(request, response);
		if(!result)
		{
			// determine whether SOAP request or not
			String reqType = request.getHeader("request-type");
			// Only a "request-type" header equal to SOAP (any case) counts as a SOAP call; a
			// missing header does not.
			boolean isSoap = reqType != null 
					&& reqType.equalsIgnoreCase("SOAP");
			
			if (isSoap)
			{
				response.setCharacterEncoding("utf-8");
				response.setContentType("text/xml");
				// A SOAP client gets status 200 and finds the redirect target inside the envelope,
				// not in an HTTP redirect.
				response.setStatus( HttpServletResponse.SC_OK);
				
				ServletOutputStream os = response.getOutputStream();
				String url = request.getRequestURL().toString();
				// Builds the request URL plus "?", then optional repositoryType=Workgroup and
				// &__report=value. For example, with only __report=a.rptdesign the result ends in
				// "?&__report=a.rptdesign"; with neither parameter it ends in "?".
				StringBuffer buf = new StringBuffer( 10 );
				buf.append( url );
				buf.append( "?" );
				String reptype = request.getParameter( "repositoryType" );
				if ( reptype != null && reptype.equals( "Workgroup" ) )
				{
					buf.append( "repositoryType" );
					buf.append( "=" );
					buf.append( "Workgroup" );
				}
				
				String report = request.getParameter( "__report" );
				if ( report != null )
				{
					buf.append( "&" );
					buf.append( "__report" );
					buf.append( "=" );
					buf.append( report );
				}
				
				String redirectUrl = buf.toString( );
				// The redirect URL is escaped with htmlEncode before it is placed inside the
				// RedirectURL element.
				String sb = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>"
                        + "<GetIVUpdatedObjectsResponse xmlns=\"http://schemas.eclipse.org/birt\">"
                        + "<Update>"
                        + "<UpdateData>"
                        + "<Target>"
                        + "InteractiveViewer"
                        + "</Target>"
                        + "<Data>"
                        + "<RedirectURL>" + IVParameterAccessor.htmlEncode(redirectUrl) + "</RedirectURL>"
                        + "</Data>"
                        + "</UpdateData>"
                        + "</Update>"
                        + "</GetIVUpdatedObjectsResponse>"
                        + "</soapenv:Body></soapenv:Envelope>";
				os.write( sb.getBytes() );
				os.flush( );
			} 
			else
			{
				// when redirecting is turned off, report the expired session instead of the HTML page
				String relogin = request.getParameter( "__tredirect" );
				if ( relogin != null && !Boolean.valueOf(relogin) )
    			{
    				Utility.printInfo2Response(null, response, "Session expired", "failed");
    			}
				else
				{
					response.setCharacterEncoding("utf-8");
                    response.setContentType("text/html");
                    response.setStatus(HttpServletResponse.SC_OK);
                    ServletOutputStream stream = response.getOutputStream();
                    stream.write((  "<html>" + "<head></head>"
                    	+ "<body>" + IVResources.getString("com.obvivio.iv.resource.Misc", "error.ivservlet.invalidsession") + "</body></html>").getBytes());
                    stream.flush();
				}
			}
		}
		
		return result;
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	        throws ServletException, IOException
	{
		// Must run before any parameter is read; once parameters have been parsed, the servlet API
		// ignores a new request encoding.
		request.setCharacterEncoding( "ISO-8859-1" ); //$NON-NLS-1$
		
		if(this._authenticateDoGet(request, response))
			this.handleRequest( request, response );
	}
	
	@Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
		request.setCharacterEncoding( "ISO-8859-1" ); //$NON-NLS-1$
		
		if(this._authenticateDoPost(request, response))
			this.handleRequest( request, response );
    }

	@Override
	public void init(ServletConfig config) throws ServletException
	{
		// Runs first so the servlet config and context are ready before the viewer and extensions
		// are set up.
		super.init(config);
		
		// directly instantiate the standalone viewer fragment
		viewer = new IVStandaloneViewerFragment();
		// Composite is built before the JSP root path is set on the viewer.
		viewer.buildComposite();
		viewer.setJSPRootPath("/iv"); //$NON-NLS-1$
	
		// initialize ExtensionManager
		ExtensionManager.initialize(config);
	}
}
