/*
 * Servlet filter that, only in evaluation mode, queues an ActivityLogThread for each qualifying
 * request on a shared fixed thread pool. Every request, logged or not, is still passed down the
 * chain. A short page name is taken from the request URI, and rules based on the page name,
 * parameters, header and session keys decide which requests are skipped. init must run before
 * doFilter, because the pool is created there.
 */
package com.obvivio.activeportal.utils;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ActivityFilter implements Filter {
	
	/**
	 * Static, so every filter instance shares the one pool created in init.
	 */
	private static ExecutorService executor = null;
	
	public final String SESSION_KEY_SSI_DISABLED = "ssiDisabled";
	
	public final String SESSION_KEY_SSI_AUTH_RESP = "ssiAuthResponse";
	
	@Override
	public void destroy() {
	}
		
	@Override
	public void doFilter(ServletRequest servRequest, ServletResponse servResponse, FilterChain chain)
			throws IOException, ServletException {
		
		HttpServletRequest httpRequest = (HttpServletRequest) servRequest;
		HttpServletResponse httpResponse = (HttpServletResponse) servResponse;
		// getSession() creates a session when none exists, even for requests that end up not
		// logged.
		HttpSession session = httpRequest.getSession();
		
		// activity is only logged in evaluation mode
		if (StaticFuncs.isEvaluationMode() == false)
		{
			chain.doFilter(httpRequest, httpResponse);
			return;
		}
		
		
		String pageName = httpRequest.getRequestURI();
		// Keeps the text after the last slash and then cuts at ".do", e.g.
		// "/portal/executereport.do" becomes "executereport". A URI with no slash is kept whole,
		// since lastIndexOf returns -1.
		pageName = pageName.substring((pageName.lastIndexOf("/")+1));
		
		if(pageName.indexOf(".do") != -1){
			pageName = pageName.substring(0, pageName.indexOf(".do"));
		}
		
		// Login pages are skipped while neither SSI session key is set. Matching is by substring,
		// so any page name containing "login" qualifies.
		if((pageName.indexOf("login") != -1) && (session.getAttribute(SESSION_KEY_SSI_DISABLED)  == null) && (session.getAttribute(SESSION_KEY_SSI_AUTH_RESP)  == null)) {
			chain.doFilter(httpRequest, httpResponse);
			return;
		}
		// Pages containing "wr" are logged only when a fromlink parameter is present.
		if((pageName.indexOf("wr") != -1) && (httpRequest.getParameter("fromlink") == null)) {
			chain.doFilter(httpRequest, httpResponse);
			return;
		}
		// Dashboard requests are skipped only when there is no fromlink and the request-type
		// header is "soap" in any case.
		if((pageName.indexOf("dashboard") != -1) && (httpRequest.getParameter("fromlink") == null && "soap".equalsIgnoreCase(httpRequest.getHeader("request-type")))) {
			chain.doFilter(httpRequest, httpResponse);
			return;
		}
		if((pageName.indexOf("executereport") != -1) && (httpRequest.getParameter("__saveOutput") != null && "true".equalsIgnoreCase(httpRequest.getParameter("__saveOutput")))) {
			chain.doFilter(httpRequest, httpResponse);
			return;
		}
		
		// The activation code may be null here; the thread then looks it up itself.
		ActivityLogThread thread = new ActivityLogThread((String)session.getAttribute("activationCode"), pageName, httpRequest.getParameter("activity"));
		executor.execute(thread);
		
		chain.doFilter(httpRequest, httpResponse);
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		
		// Defaults to 5 threads. A non-numeric MAX_THREAD_COUNT throws NumberFormatException out
		// of init.
		int poolSize = 5;
		
		if(config.getInitParameter("MAX_THREAD_COUNT") != null){
			poolSize = Integer.parseInt(config.getInitParameter("MAX_THREAD_COUNT"));
		}
		
		executor = Executors.newFixedThreadPool(poolSize);
	}
}
