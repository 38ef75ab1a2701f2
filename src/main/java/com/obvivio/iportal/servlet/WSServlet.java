/*
 * Guards every GET and POST to the inherited web service dispatcher with a login check before
 * calling handleRequest. __authenticate lets requests carrying "__localizedstrings" through
 * without a session, unless the "request-type" header is "soap". Otherwise it requires
 * LoginHandler to report no error and to return an iPortalSession. Unauthenticated requests go to
 * redirectToLogin. SOAP clients get a SOAP envelope holding a redirect URL, and other clients are
 * forwarded to /login.jsp with the original URI and query in the "targeturl" attribute.
 */
package com.obvivio.iportal.servlet;

import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iportal.webservice.WSHttpDispatcher;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WSServlet extends WSHttpDispatcher
{

	private static final long serialVersionUID = -3054358632837104663L;

	/**
	 * Only whether the parameter is non-null matters; its value is ignored.
	 */
	private boolean isLocalizedStringMsg(HttpServletRequest request)
    {
        String locale = IVParameterAccessor.getParameter(request, "__localizedstrings");
        if(locale != null)
            return true;

        return false;
    }
    
    protected boolean __authenticate(HttpServletRequest request, HttpServletResponse response)
    {
        // Requests for localized string messages skip the session check; SOAP requests never do.
        if(isLocalizedStringMsg(request) && !"soap".equalsIgnoreCase(request.getHeader("request-type")))
            return true;
        
        // This stays false, so both failure paths return false, each with its own warning.
        boolean validSession = false;
        AcRequestHandlerBean rhb = new AcRequestHandlerBean();
        rhb.setRequest(request);
        
        LoginHandler loginHandler = new LoginHandler();
        MessageItem message = loginHandler.authenticate(rhb, false);
        if (message != null)
        {
            Logger.getLogger(getClass().getName()).warning("iPortal Login Failed!");
            return validSession;
        }

        iPortalSession session = loginHandler.getiPortalSession(rhb);
        if(session != null)
        {
            return true;
        }
        
        Logger.getLogger(getClass().getName()).warning("No iPortal Session, or session timedout!");
        return validSession;
    }
    
    protected void redirectToLogin(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        DefaultParamHandler paramHandler = new DefaultParamHandler();
        paramHandler.setRequest(request);
        
        // The query string is appended to the URI to form targeturl, which only the non-SOAP
        // branch uses.
        String params = paramHandler.createQueryString(true);
        String targeturl = request.getRequestURI() + params;
        
        String reqType = request.getHeader("request-type"); 

        if("soap".equalsIgnoreCase(reqType))
        {
            // SOAP clients get a SOAP reply carrying the URL to redirect to.
            response.setCharacterEncoding("utf-8");
            response.setContentType("text/xml");
            // Status 200 makes the SOAP client parse the body for the redirect instead of
            // receiving an HTTP redirect.
            response.setStatus(HttpServletResponse.SC_OK);
            
            ServletOutputStream os = response.getOutputStream();
            
            // The SOAP redirect uses the full request URL with a single parameter: __vp if
            // present, otherwise repositoryType normalized. "enterprise" becomes "Enterprise", and
            // a missing or any other value becomes "Workgroup".
            String target = request.getRequestURL().toString();
            
            // 10 is only an initial capacity; the buffer grows as the URL is appended.
            StringBuffer sb = new StringBuffer(10);
            sb.append(target);
            sb.append("?");
            
            String volumeProfile = paramHandler.getParameter("__vp");
            if (volumeProfile != null)
            {
                sb.append("__vp");
                sb.append("=");
                sb.append(volumeProfile);
            }
            else
            {
                sb.append("repositoryType");
                sb.append("=");
                String repositoryType = request.getParameter("repositoryType");
                boolean isEnterprise = "Enterprise".equalsIgnoreCase(repositoryType);
                if(isEnterprise)
                    sb.append("Enterprise");
                else 
                    sb.append("Workgroup");
            }
            target = sb.toString();
            
            // The target is HTML-encoded, so characters such as "&" in __vp keep the XML
            // well-formed.
            String soapReply = 
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + 
            "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
            "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
            "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" +
            "<soapenv:Body>" +
            "<GetUpdatedObjectsResponse xmlns=\"http://schemas.eclipse.org/birt\">" +
            "<Update>" +
            "<UpdateData>" +
            "<Target>Document</Target>" +
            "<Data>" +
            "<RedirectURL>" + IVParameterAccessor.htmlEncode(target) + "</RedirectURL>" +
            "</Data>" +
            "</UpdateData>" +
            "</Update>" +
            "</GetUpdatedObjectsResponse>" + 
            "</soapenv:Body>" +
            "</soapenv:Envelope>";
            
            os.write(soapReply.getBytes());
            os.flush();
        }
        else 
        {
            request.setAttribute("targeturl", targeturl);        
            // A forward rather than a redirect keeps the request, so its targeturl attribute is
            // still available to the login page.
            getServletContext().getRequestDispatcher("/login.jsp").forward(request, response);
        }
    }
    
    /**
     * handleRequest runs only after authentication succeeds; otherwise the login redirect is the
     * whole response.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) 
        throws ServletException, IOException
    {
        if(!__authenticate(request, response))
        {
            redirectToLogin(request, response);
            return;
        }
        handleRequest(request, response);
    }
    
    /**
     * POST goes through the same check and redirect as GET.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) 
        throws ServletException, IOException
    {
        if(!__authenticate(request, response))
        {
            redirectToLogin(request, response);
            return;
        }
        handleRequest(request, response);
    }

    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }
}
