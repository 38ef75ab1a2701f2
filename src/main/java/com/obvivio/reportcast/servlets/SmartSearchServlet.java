package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * As the name suggests, this class handles requests to search a
 * report based on keywords that are entered.
 */
public class SmartSearchServlet extends HttpServlet {

	/**
	 * 
	 * @param request
	 * @param response
	 * @throws javax.servlet.ServletException
	 * @throws java.io.IOException
	 */
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws javax.servlet.ServletException,
			java.io.IOException {
		// An unauthenticated GET goes to the login page instead of the search page, and nothing is
		// stored in the session.
		if (!this.authenticate(request, response)) {
			this.redirectToLogin(request, response);
			return;
		}
		this.handleRequest(request, response);
	}

	/**
	 * 
	 * @param request
	 * @param response
	 * @throws javax.servlet.ServletException
	 * @throws java.io.IOException
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException, java.io.IOException {
		// The posted data is stored before the authentication result is acted on, so that it is
		// kept when the user is sent to log in.
		boolean isauthenticated = this.authenticate(request, response);

		// If posted data exists, store them so that these could be used later
		// after a user gets logged on.
		String postedData = this.getPostedData(request);
		// This creates a session if none exists, so every POST leaves a session behind, even an
		// unauthenticated one.
		HttpSession session = request.getSession();
		// Each POST overwrites any earlier stored data. With no parameters, an empty string is
		// stored rather than null.
		session.setAttribute(SmartSearchServlet.POSTDATA, postedData);

		if (!isauthenticated) {
			this.redirectToLogin(request, response);
			return;
		}
		this.handleRequest(request, response);
	}

	/**
	 * 
	 * @param str
	 * @return A url encoded string
	 */
	protected String urlEncode(String str) {
		// If UTF-8 encoding is refused, the raw string is returned unencoded.
		String retStr = str;
		try {
			retStr = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}
		return retStr;
	}

	/**
	 * 
	 * @param request
	 * @return The posted data as an ampersand separated query string
	 */
	public String getPostedData(HttpServletRequest request) {
		// Each value of a multi-valued parameter becomes its own name=value pair. For example a=1,
		// a=2 and b=x give "a=1&a=2&b=x".
		StringBuffer postData = new StringBuffer(1024);
		int numParams = 0;
		Enumeration enumeration = request.getParameterNames();
		while (enumeration.hasMoreElements()) {
			String paramName = (String) enumeration.nextElement();

			String[] paramValues = request.getParameterValues(paramName);
			for (int i = 0; i < paramValues.length; i++) {
				// An ampersand goes only between pairs, never before the first pair or after the
				// last.
				if (numParams > 0)
					postData.append("&");
				postData.append(this.urlEncode(paramName) + "="
						+ this.urlEncode(paramValues[i]));
				numParams = numParams + 1;
			}
		}
		return postData.toString();
	}

	/**
	 * 
	 * @param request
	 * @return data using the old mechanism
	 */
	protected String getPostedDataUsingOldMechanism(HttpServletRequest request) {
		StringBuffer postData = new StringBuffer(1024);
		ServletInputStream instream;
		try {
			instream = request.getInputStream();
			while (true) {
				// A new buffer is allocated on each pass. The bytes are decoded with the platform
				// default charset, so a multi-byte character split across two reads can be
				// garbled.
				byte[] bytes = new byte[1024];
				int bytesRead = instream.read(bytes);
				if (-1 == bytesRead) {
					break;
				}
				postData.append(new String(bytes, 0, bytesRead));
			}
		} catch (IOException e) {
			// A read failure is swallowed, and whatever was read before it is returned.
			e.printStackTrace();
		}
		return postData.toString();
	}

	/**
	 * 
	 * @param request
	 * @param response
	 */
	protected void redirectToLogin(HttpServletRequest request,
			HttpServletResponse response) {
		// Forward to the login.jsp. However, before doing so store the
		// original target url in the request.
		DefaultParamHandler paramHandler = new DefaultParamHandler();
		paramHandler.setRequest(request);
		// The login page gets back the request URI with the rebuilt query string, so it can return
		// the user to this search.
		String queryString = paramHandler.createQueryString(true);
		request.setAttribute(SmartSearchServlet.TARGET_URL, request
				.getRequestURI()
				+ queryString);
		try {
			// Forward failures are only printed. The response may then be left uncommitted and
			// empty.
			this.getServletContext().getRequestDispatcher("/login.jsp")
					.forward(request, response);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param request
	 * @param response
	 * @throws javax.servlet.ServletException
	 * @throws java.io.IOException
	 */
	public void handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws javax.servlet.ServletException,
			java.io.IOException {
		String queryString = "";
		String qs = request.getQueryString();

		// A "?" is added only when a non-empty query string exists, so the JSP path never ends in
		// a bare "?".
		if (qs != null && qs.length() > 0) {
			queryString = "?" + qs;
		}

		RequestDispatcher dispatcher = request.getRequestDispatcher(
				"/iportal/activePortal/viewer/searchreportpage.jsp"
				+ queryString);
		dispatcher.forward(request, response);

	}

	/**
	 * 
	 * @param request
	 * @param response
	 * @return True if the user is authenticated
	 */
	protected boolean authenticate(HttpServletRequest request,
			HttpServletResponse response) {
		boolean s = false;
		AcRequestHandlerBean reqHandler = new AcRequestHandlerBean();
		reqHandler.setRequest(request);
		reqHandler.setResponse(response);

		LoginHandler loginHandler = new LoginHandler();
		MessageItem message = loginHandler.authenticate(reqHandler, false);
		// Authentication succeeds exactly when the login handler returns no message.
		s = (message == null);
		// This runs only when authenticate returns normally. If it throws, release is skipped.
		reqHandler.release();
		return s;
	}

	private static final String TARGET_URL = "targeturl";
	private static final String POSTDATA = "postdata";
}
