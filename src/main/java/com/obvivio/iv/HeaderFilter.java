/*
 * Servlet filter that sets a Cache-Control header on HTTP responses, taking the value from the
 * filter's init parameters, then passes the request down the chain.
 */
package com.obvivio.iv;

import com.obvivio.iv.utility.IVParameterAccessor;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HeaderFilter implements Filter {

    FilterConfig filterConfig = null;

    public HeaderFilter() {
    }

    public void destroy() {
        filterConfig = null;
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        if (request instanceof HttpServletRequest) {
            String cacheControl = null;
            HttpServletRequest hRequest = (HttpServletRequest) request;

            // Requests to /ivresource without a __localizedstrings parameter use the "HTML
            // resources" value. Every other request uses "cache", including /ivresource requests
            // that carry that parameter.
            if ("/ivresource".equals(hRequest.getServletPath())
                    && IVParameterAccessor.getParameter(hRequest, "__localizedstrings") == null) {// caching
                cacheControl = filterConfig.getInitParameter("HTML resources");
            } else {
                cacheControl = filterConfig.getInitParameter("cache");
            }

            // If the chosen init parameter is not configured, no header is set and the response
            // keeps whatever Cache-Control it already had.
            if (cacheControl != null)
                ((HttpServletResponse) response).setHeader("Cache-Control", cacheControl);

            chain.doFilter(request, response);
        }
    }

    /**
     * Must run before doFilter, which reads its init parameters from this stored config.
     */
    public void init(FilterConfig filterConfig) {
        this.filterConfig = filterConfig;
    }

}
