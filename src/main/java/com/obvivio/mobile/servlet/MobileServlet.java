/*
 * Authenticates mobile requests against the portal, copies their parameters into instance fields,
 * resolves the volume and server URL from volume profiles, and can replay a portal login over
 * HTTP. The usual path is handleRequest, which runs _authenticate, then processParameter, then
 * processServerParameter. The login path runs processParameter and then renderLogin. renderLogin
 * posts to login.do and follows a login.do or selectServerVolume.do redirect with the same
 * HttpClient, so cookies from the first post carry into the follow-ups. The remaining helpers
 * write failures out as an XML document or a small HTML page.
 */
package com.obvivio.mobile.servlet;

import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.birt.BirtViewerReportService;
import com.obvivio.iportal.VolumeProfileManager;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.dataservice.impl.IVReportDataService;
import com.obvivio.iv.presentation.aggregation.IFragment;
import com.obvivio.iv.service.IVReportServiceFactory;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.mobile.util.ActuateMobileAES;
import com.obvivio.mobile.util.ActuateMobileSettings;
import com.obvivio.mobile.util.BoDCloudAPI;
import com.obvivio.mobile.util.MobileHttpRequest;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.jdom.input.DOMBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;

/**
 * <p>
 * The MobileServlet is the base class for the Servlets in the
 * com.obvivio.mobile package. This class extends HttpServlet and handles
 * authentication, request parameters and the login against the portal.
 * </p>
 * <p>
 * The fields hold one request's user, password, volume and addresses, so each
 * instance serves one request at a time.
 * </p>
 * 
 * @see org.apache.commons.httpclient.HttpClient
 */

public class MobileServlet extends HttpServlet implements SingleThreadModel {

	private static final long serialVersionUID = 8501956577844502713L;
	protected IFragment engine = null;
	protected IFragment viewer = null;
	protected IIVContext context = null;
	protected String sUserID = null;
	protected String sPassword = null;
	protected String sTargetVol = null;
	/**
	 * Base URL for every outgoing portal post, always ending in a slash; processParameter sets it
	 * at its end, so it is null until that method has run once on this instance.
	 */
	protected String appBaseUrl = null;
	protected String sTargetPage = null;
	protected String sServerUrl = null;
	protected String sTargetID = "";
	protected String sTargetDesign = "";
	protected String sDispName = "";
	protected String sBookmark = "";
	protected String sOrientation = "";
	protected String sForwardPage = "";
	protected String sErrMsg = "";
	/**
	 * Holds parameters whose names match no known key; it is created on first use and cleared, not
	 * replaced, at the start of each processParameter call.
	 */
	protected HashMap<String, String> reportParams = null;
	protected String requestScheme = null;
	private String loginUrl = "";
	/**
	 * The %s slot is a URL prefix; renderLogin fills it with an empty string, which leaves a path
	 * relative to appBaseUrl.
	 */
	private final static String sLoginRoot = "%slogin.do?&locale=en_US&loginpostback=true";
	

	/*
	 * return a boolean of authentication result. Authentication either the
	 * UserID/Password or the SessionID
	 */
	protected boolean _authenticate(HttpServletRequest request,
			HttpServletResponse response) {
		boolean result = false;
		AcRequestHandlerBean arh = new AcRequestHandlerBean();
		MobileHttpRequest mobileRequest = new MobileHttpRequest(request);
		// The handler bean sees a wrapped request in which the vol value is also available under
		// __vp.
		mobileRequest.addParameter("__vp", request.getParameter("vol"));
		arh.setRequest(mobileRequest);

		LoginHandler lh = new LoginHandler();
		MessageItem error = lh.authenticate(arh, false, true);
		if (error != null)
		{
			// Only a bad portal id ends authentication here; any other error falls through to the
			// session lookup, so success depends only on whether a session exists.
			if (error.getKey().equalsIgnoreCase("ERROR_BAD_IPORTALID"))
			{	
		
				return result;
			}
		}
		iPortalSession session = lh.getiPortalSession(arh);
		if (session != null)
		{
			result = true;
			request.setAttribute("__portalSession", session);
		}
		else
		{
			result = false;
		}
		
		return result;
	}

	/*
	 * return a boolean of authentication result. Authentication either the
	 * UserID/Password or the SessionID
	 */
	protected boolean _authenticateDoGet(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		return _authenticate(request, response);
	}

	/*
	 * return a boolean of authentication result. Authentication either the
	 * UserID/Password or the SessionID
	 */
	protected boolean _authenticateDoPost(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		boolean result = _authenticate(request, response);
		// On failure the request URI plus its rebuilt query string is kept as targeturl and the
		// request is forwarded to /login.jsp; the forward completes the response, so callers must
		// not write to it when false comes back.
		if (result == false) {
			DefaultParamHandler handler = new DefaultParamHandler();
			handler.setRequest(request);
			String queryString = handler.createQueryString(true);
			String requestURI = request.getRequestURI() + queryString;
			request.setAttribute("targeturl", requestURI);
			getServletContext().getRequestDispatcher("/login.jsp").forward(
					request, response);
		}
		return result;
	}

	protected void applyCookies(HttpClient client, HttpServletResponse response) {
		Cookie[] mycookies = client.getState().getCookies();
		if (mycookies.length > 0) {
			for (Cookie cookie : mycookies) {
				StringBuffer sb = new StringBuffer();
				// Only the name, value and path are copied, with one header per cookie; with no
				// Expires or Max-Age, the browser keeps each one as a session cookie.
				sb.append(cookie.getName()).append("=").append(cookie.getValue())
						.append("; Path=").append(cookie.getPath());
				response.addHeader("Set-Cookie", sb.toString());
			}
		}
	}

	protected IIVContext getContext(HttpServletRequest request,
			HttpServletResponse response) {
		return new IVContext(request, response);
	}

	public void handleLoginRequest(HttpClient client,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// processParameter must run first, because renderLogin reads the user, password and volume
		// fields and also appBaseUrl, which processParameter sets.
		processParameter(request, response);
		renderLogin(client, request, response);
		requestScheme = request.getScheme();
	}

	public void handleRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Called so the portal session is stored on the request; the request continues whether or
		// not authentication succeeds.
		_authenticate(request, response);
		
		processParameter(request, response);
		processServerParameter(request, response);
		requestScheme = request.getScheme();
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		BirtViewerReportService report = new BirtViewerReportService();
		IVReportServiceFactory.init(report, new IVReportDataService(report));

	}

	public void processParameter(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		ActuateMobileSettings mobileSettings = ActuateMobileSettings
				.getActuateMobileSettings();
		Enumeration<?> e = request.getParameterNames();
		// Only the user, password and volume fields and the map are reset; the other fields keep
		// an earlier request's value when their parameter is absent.
		if (reportParams != null) {
			reportParams.clear();
		}
		sUserID = null;
		sPassword = null;
		sTargetVol = null;
		while (e.hasMoreElements()) {
			String sparamName = (String) e.nextElement();
			// Names are matched ignoring case, so USER and user both set sUserID, and the one
			// enumerated later wins.
			if (sparamName.equalsIgnoreCase("user")) {
				try {
					if (mobileSettings.isCloudBased() == true) { 
						sUserID = BoDCloudAPI.getProfID(request.getParameter(sparamName));
					}else{
						sUserID = request.getParameter(sparamName);
					}
				} catch (Exception ex) {
					// the user id could not be resolved; it is left unchanged
				}
				continue;
			} else if (sparamName.equalsIgnoreCase("password")) {
				sPassword = request.getParameter(sparamName);
				try {
					if (mobileSettings.isCloudBased() == false) {
						// Decryption happens only outside the cloud setting and only when enc is
						// exactly 1, because matches tests the whole string; enc=01 leaves the
						// password as sent.
						if (request.getParameter("enc") != null
								&& request.getParameter("enc").matches("1")) {
							sPassword = ActuateMobileAES
								.decryptText(sPassword,ActuateMobileSettings.AESKEY);
						}
					}
				}catch(Exception ex) {
					// the password could not be decrypted; the raw value is kept
				}
				continue;
			} else if (sparamName.equalsIgnoreCase("vol")) {
				// vol and __vp both set the volume; if both are sent, whichever the container
				// enumerates later wins.
				sTargetVol = request.getParameter(sparamName);
				continue;
			} else if (sparamName.equalsIgnoreCase("__vp")) {
				sTargetVol = request.getParameter(sparamName);
				continue;
			} else if (sparamName.equalsIgnoreCase("targetPage")) {
				sTargetPage = request.getParameter(sparamName);
				continue;
			} else if (sparamName.equalsIgnoreCase("serverUrl")) {
				sServerUrl = request.getParameter(sparamName);
				continue;
			} else if (sparamName.equalsIgnoreCase("forward")) {
				sForwardPage = request.getParameter(sparamName);
				continue;
			} else if (sparamName.equalsIgnoreCase("designid")) {
				sTargetID = request.getParameter(sparamName);
				continue;
			} else if (sparamName.equalsIgnoreCase("design")) {
				sTargetDesign = request.getParameter(sparamName);
				continue;
			}
			else if (sparamName.equalsIgnoreCase("name")) {
				sDispName = request.getParameter(sparamName);
				continue;
			}
			else if (sparamName.equalsIgnoreCase("bookmark")) {
				sBookmark = request.getParameter(sparamName);
				continue;
			}
			else if (sparamName.equalsIgnoreCase("orientation")) {
				sOrientation = request.getParameter(sparamName);
				continue;
			}
			else {
				if (reportParams == null) {
					reportParams = new HashMap<String, String>();
				}
				// Every other parameter passes through as a report parameter with its first value.
				reportParams.put(sparamName, request.getParameter(sparamName));
			}
		}
		appBaseUrl = new StringBuilder(localOrigin(request)).append(request.getContextPath()).append("/").toString();
	}

	/*
	 * return scheme://localName:localPort of the request, the local address
	 * this server answered on
	 */
	protected static String localOrigin(HttpServletRequest request) {
		// Uses the name and port of the local interface that received the request rather than the
		// Host header, so posts built from it reach this same server.
		return new StringBuilder(request.getScheme()).append("://").append(request.getLocalName()).append(":").append(request.getLocalPort()).toString();
	}

	public void processServerParameter(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		VolumeProfileManager vpm = VolumeProfileManager.getInstance(null, null, null, null);
		// With no volume given, both the volume and the server URL come from the default profile.
		if ((sTargetVol == null) || ("".equalsIgnoreCase(sTargetVol))) {
			sTargetVol = vpm.getVolume(vpm.getDefaultProfileValue());
			sServerUrl = vpm.getServerUrl(vpm.getDefaultProfileValue());
		}
		else
		{
			// Otherwise the incoming value is a profile key; the server URL is looked up first
			// because the next line overwrites sTargetVol with the profile's volume, and the key
			// is then gone.
			sServerUrl = vpm.getServerUrl(vpm.getProfileValue(sTargetVol));
			sTargetVol = vpm.getVolume(vpm.getProfileValue(sTargetVol));
		}
	}
	
	private void renderLogin(HttpClient client, HttpServletRequest httpReq,
			HttpServletResponse httpRsp) throws IOException {
		PostMethod method = null;

		loginUrl = String.format(sLoginRoot, "");
		method = new PostMethod(appBaseUrl.concat(loginUrl)); //$NON-NLS-1$

		// Null fields are sent as empty strings rather than left out.
		method.addParameter("userid", sUserID == null ? "" : sUserID); //$NON-NLS-1$
		method.addParameter("password", sPassword == null ? "" : sPassword); //$NON-NLS-1$
		method.addParameter("__vp", sTargetVol == null ? "" : sTargetVol); //$NON-NLS-1$
		method.addParameter("loginpostback", "true");

		try {

			// A POST is not redirected automatically, so any redirect shows up as a Location
			// header for the next steps to inspect.
			client.executeMethod(method);
			String redirectUrl = "";
			Header locationHeader = method.getResponseHeader("location");
			if (locationHeader != null) {
				redirectUrl = locationHeader.getValue();
			}

			/*
			 *  follow a redirect back to the login page or to the volume selection
			 */
			processAdditionalLogin(redirectUrl, client, method.getParameters());

		} finally {
			// The connection is released only after the follow-up posts, which run inside the try.
			method.releaseConnection();
		}
	}
	
	private void processAdditionalLogin(String redirectUrl, HttpClient client,
			NameValuePair[] parameters) throws IOException {
		PostMethod method = null;
		// Both redirect checks test only this first Location value; a redirect returned by the
		// extra login.do post is not read.
		if ((redirectUrl != null) && (redirectUrl.indexOf("login.do") >= 0)) {
			method = new PostMethod(redirectUrl); 

			try {
				client.executeMethod(method);
			} finally {
				method.releaseConnection();
			}
		}

		/*
		 *  select the server volume if the redirect asks for it
		 */
		processSelectServerVolume(redirectUrl, client);
		
		}

	private void processSelectServerVolume(String redirectUrl, HttpClient client) throws IOException{
		PostMethod method = null;
		
		// This step acts only when the redirect named selectServerVolume.do, and sTargetVol must
		// then be non-null because split is called on it.
		if ((redirectUrl != null) && (redirectUrl.indexOf("selectServerVolume.do") >= 0)) {
			String[] volData = sTargetVol.split("_");
			// At least three underscore-separated parts are needed: x_srv_vol posts bodserver=srv
			// and bodvolume=vol, any fourth part is ignored, and a_b posts nothing.
			if (volData != null && volData.length > 2) {
				method = new PostMethod(appBaseUrl.concat("selectServerVolume.do")); //$NON-NLS-1$

				method.addParameter("bodserver", volData[1]); //$NON-NLS-1$
				method.addParameter("bodvolume", volData[2]); //$NON-NLS-1$
				method.addParameter("loginpostback", "true");
				try {	
					client.executeMethod(method);
				} finally {
					method.releaseConnection();
				}
			}
		}
	}
	
	/*
	 * write an error document to the response as pretty-printed UTF-8 XML
	 */
	protected static void writeErrorDocument(HttpServletResponse response, Document xmlDoc) throws IOException {
		org.jdom.Document jdomDoc = new DOMBuilder().build(xmlDoc);
		XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
		// Set before getOutputStream so the content type and charset apply to what is written.
		response.setContentType("text/xml; charset=UTF-8");
		ServletOutputStream oStream = response.getOutputStream();
		oStream.print(xmlOutputter.outputString(jdomDoc));
	}

	protected void streamExcpetion(ServletOutputStream out, Exception ex) throws IOException {
		Throwable exception = ex;
		// Walks to the deepest cause, so a ServletException wrapping an IOException reports the
		// IOException's message.
		while (exception.getCause() != null) {
			exception = exception.getCause();
		}
		out.println("<html><body>");
		out.println("<font id='idExceptionErrorPage' color=\"red\">");
		// HTML-encoded so the message text cannot change the page markup.
		out.println(IVParameterAccessor.htmlEncode(exception.getLocalizedMessage()));
		out.println("</font>");
		out.println("</body></html>");
	}
}
