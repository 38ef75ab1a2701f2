package com.obvivio.mobile.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Dispatches the request to the matching "Stub" servlet (request URL + "Stub")
 * and copies its response back to the caller
 */

public class MobileRequestDispatcherServlet extends MobileServlet {
	private static final long serialVersionUID = 4370034980683745961L;
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException	{
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Create an HTTPClient library to dispatch to local servlet
		HttpClient httpclient = new HttpClient();
		
		// Set up the GET version of the request
		String relPath = new StringBuilder(localOrigin(request)).append(request.getRequestURI()).append("Stub").append("?").append(request.getQueryString()).toString();
		
		// Login
		handleLoginRequest(httpclient, request, response);

		// Build the request & away we go
		GetMethod method = new GetMethod(relPath);
		
		try {
			httpclient.executeMethod(method);
			response.setContentType("text/html");
			applyCookies(httpclient, response);
			InputStream responseStream = method.getResponseBodyAsStream();
			OutputStream oStream = response.getOutputStream();
			int b;
			while ((b = responseStream.read()) != -1) {
				oStream.write(b);
			}
		} finally {
			method.releaseConnection();
		}
	}
}
