/*
 * Looks up the subscription named by subID, stores its target on the request and its parameters in
 * the session, signs the user in, then forwards to the ParametricReqHandler path, or redirects to
 * ErrHandler on failure. Sign-in works as in PrepareParametricRequestServlet, except that outside
 * the cloud setting the login server's cookies are passed on through the base class applyCookies.
 */
package com.obvivio.mobile.servlet;

import com.obvivio.mobile.Subscription;
import com.obvivio.mobile.SubscriptionManager;
import com.obvivio.mobile.util.ActuateMobileMD5;
import com.obvivio.mobile.util.ActuateMobileSettings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * <p>
 * The PrepareParametricRequestStubServlet Servlet gets a URL to the parameter
 * template for a selected report subscription.
 * </p>
 * 
 */

public class PrepareParametricRequestStubServlet extends MobileServlet {

	private static final long serialVersionUID = 3934200376328966099L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Sets the user, password, volume, server URL and scheme fields read by the rest of this
		// method.
		handleRequest(request, response);
		Logger logger = Logger.getLogger("com.obvivio.mobile");
		ActuateMobileSettings mobileSettings = ActuateMobileSettings.getActuateMobileSettings();
		boolean validFlag = true;
		SubscriptionManager subscriptionManager = null;
		String serviceUrl = ""; 
		String subID = request.getParameter("subID");
		serviceUrl = getServletContext().getInitParameter("ParametricReqHandler");

		try {
			if ((sTargetVol == null) || (sTargetVol.length() == 0)) {
				sTargetVol = context.getVolumeProfile();
			}
			subscriptionManager = new SubscriptionManager(sUserID, sPassword, sTargetVol, sServerUrl, requestScheme);

			Subscription subscription = subscriptionManager.getSubscription(subID, request.getContextPath());
			if (subscription != null) {
				request.setAttribute("targetID", subscription.getTargetID());
				request.setAttribute("target", subscription.getQualifiedTarget());						
				if (subscription.getParams() != null) {
					// The parameters are keyed by subID, so several subscriptions can share one
					// session.
					request.getSession().setAttribute(subID, subscription.getParams());
				}	
			} else {
				validFlag = false;
			}			
		} catch (Exception e) {
			validFlag = false;
			logger.log(Level.SEVERE, "Failed to get a Subscription Manager", e);
		}

		if (validFlag == true) {
				
			if (mobileSettings.isCloudBased()== false ){
				// The response comes back as the same object, now carrying the copied cookies.
				response = silentLogin(response, sUserID, sPassword, sTargetVol);
			} else {
				response.addCookie(GenCookie(sUserID, sPassword));
			}
			
			this.getServletContext().getRequestDispatcher(serviceUrl).forward(request, response);
		} else {
			response.sendRedirect(this.getServletContext().getInitParameter("ErrHandler"));
		}

	}
	
	private Cookie GenCookie(String user, String password) throws UnsupportedEncodingException{
		// user and password must be non-null, since concat throws on null.
		StringBuilder sb = new StringBuilder("Username=");
		sb.append(user);
		sb.append("&SecurityKey=");
		sb.append(ActuateMobileMD5.createMD5(user.concat(password)));
		Cookie cookie = new Cookie("BEUser",URLEncoder.encode(sb.toString(), "UTF-8") );
		// Valid for one day (86400 seconds) and limited to secure connections.
		cookie.setMaxAge(60*60*24);
		cookie.setPath("/");
		cookie.setDomain(".mobile-portal.example");
		cookie.setSecure(true);		
		return cookie;	
	}
	
	private HttpServletResponse silentLogin(HttpServletResponse response, String user, String password, String volume) throws IOException {
		Logger logger = Logger.getLogger("com.obvivio.mobile");
		ActuateMobileSettings.getActuateMobileSettings();
		// User and volume are URL-encoded into the query, while the password travels in the POST
		// body.
		String loginUrl = String.format("%sloginservlet?userid=%s&volume=%s",appBaseUrl,encode(user),encode(volume));
		PostMethod method = new PostMethod(loginUrl);
		if (password != null) {
			method.addParameter("password", password);
		}
		
	    HttpClient client = new HttpClient();
		try {
			int result = client.executeMethod(method);
	    	logger.log(Level.INFO, "Get Content Response status code: " + String.valueOf(result));
		} finally {
			method.releaseConnection();
		}
		
		// The cookies go out as plain Set-Cookie headers with name, value and path only, so the
		// login server's domain and expiry are not passed on.
		applyCookies(client, response);
		
		return response;
	}

	// URL-encodes a query value; null stays null
	private static String encode(String value) throws UnsupportedEncodingException {
		return value == null ? null : URLEncoder.encode(value, "UTF-8");
	}

}
