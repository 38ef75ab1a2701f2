/*
 * Intercepts each request to spot an iPortal session that is gone and, instead of passing the
 * request on, forwards it to the session expired page. doFilter wraps the request in a
 * ParamHandlerBean and asks isExpirediPortalSession whether the iPortalID parameter names a portal
 * session the HTTP session no longer holds. On a match it calls processExpiredSession and stops;
 * otherwise the chain continues. The handler is released on both paths.
 */
package com.obvivio.iportal.filter;

import com.obvivio.iportal.IPortalInfoBean;
import com.obvivio.reportcast.utils.ParamHandlerBean;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SecurityFilter implements Filter {

	@Override
	public void destroy() {
		// do nothing

	}

	/**
	 * Expired only when an iPortalID is given and either no HTTP session exists or the info bean
	 * stored under acportalinfobean has no portal session for that id; a missing or blank id, or a
	 * missing bean, counts as not expired.
	 */
	protected boolean isExpirediPortalSession(HttpSession session,
			ParamHandlerBean phNav) {
		String iportalid = phNav.getParameter("iPortalID");
		if (iportalid == null || (iportalid.trim().length() <= 0))
			return false;

		if (session == null)
			return true;

		IPortalInfoBean ib = (IPortalInfoBean) session
				.getAttribute("acportalinfobean");
		if (ib == null)
			return false;

		if (ib.getIPortalSession(iportalid) == null)
			return true;

		return false;
	}

	public void processExpiredSession(HttpServletRequest request,
			HttpServletResponse response, ParamHandlerBean phNav)
			throws ServletException, IOException {
		// A soap request-type header makes this method return without forwarding or writing
		// anything, and doFilter still stops the chain afterwards.
		String rptype = request.getHeader("request-type");

		// parameters passed on to the session expired page
		String serverurl = phNav.getParameter("serverUrl");
		String volume = phNav.getParameter("volume");
		String repositorytype = phNav.getParameter("repositorytype");

		// is not soap request
		if (!("soap".equalsIgnoreCase(rptype))) {
			// build the query string for the session expired page
			StringBuffer sbppu = new StringBuffer();
			sbppu.append("?");

			if (repositorytype != null && repositorytype.length() > 0) {
				sbppu.append("repositorytype");
				sbppu.append("=");
				sbppu.append(URLEncoder.encode(repositorytype, "UTF-8"));

				// check repositorytype
				boolean bEntep = "Enterprise"
						.equalsIgnoreCase(repositorytype);

				if (bEntep) {

					if (serverurl != null) {
						sbppu.append("&");
						sbppu.append("serverUrl");
						sbppu.append("=");
						sbppu.append(URLEncoder.encode(serverurl, "UTF-8"));
					}
					if (volume != null) {
						sbppu.append("&");
						sbppu.append("volume");
						sbppu.append("=");
						sbppu.append(URLEncoder.encode(volume, "UTF-8"));
					}
				}

			}

			// jump to jsp file
			request.getSession().getServletContext()
					.getRequestDispatcher("/iportal/sessionexpired.jsp"
							+ sbppu.toString()).forward(request, response);

			return;
		}

	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		HttpServletRequest hrequest = (HttpServletRequest) request;
		HttpServletResponse hresponse = (HttpServletResponse) response;

		// Passing false keeps the filter from creating a session, so a null here lets
		// isExpirediPortalSession report expiry for a request that carries an iPortalID but no
		// session.
		HttpSession session = hrequest.getSession(false);

		ParamHandlerBean phNav = new ParamHandlerBean();
		phNav.setRequest(hrequest);

		if (this.isExpirediPortalSession(session, phNav)) {
			this.processExpiredSession(hrequest, hresponse, phNav);

			// do not pass expired requests down the chain
			phNav.release();
			return;
		} else {
			// release the parameter handler before continuing the chain
			phNav.release();
		}

		chain.doFilter(request, response);

	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// do nothing
	}

}
