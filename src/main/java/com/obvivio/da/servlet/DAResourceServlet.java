package com.obvivio.da.servlet;

import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.da.context.bean.DAPresentationBean;
import com.obvivio.da.presentation.aggregation.IFragment;
import com.obvivio.da.presentation.aggregation.layout.DAResourceFragment;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the DA resources for authenticated users; requests to the JS API
 * path are forwarded to the JS API page.
 * 
 */
public class DAResourceServlet extends DAHttpDispatcher {

	private static final long serialVersionUID = 5985551770446513517L;

	private transient Logger logger = Logger.getLogger(getClass().getName());

	protected IFragment resources;

	/**
	 * Authenticate the user
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param resp
	 *            HttpServletResponse
	 * @return true if this sesion is valid; false otherwise.
	 */
	protected boolean __authenticate(HttpServletRequest req,
			HttpServletResponse resp) {
		boolean _authenticate = false;

		AcRequestHandlerBean __bean = new AcRequestHandlerBean();
		__bean.setRequest(req);

		LoginHandler __handler = new LoginHandler();
		// A non-null message means the login attempt failed. Only a bad iPortal id ends
		// authentication here; other failures still fall through to the session lookup below.
		MessageItem message = __handler.authenticate(__bean, false, true);
		if (message != null) {
			logger.warning("iPortal Login Failed!");
			if (message.getKey().equalsIgnoreCase("ERROR_BAD_IPORTALID"))
				return false;
		}

		iPortalSession portalSession = __handler.getiPortalSession(__bean);

		if (portalSession != null) {
			// Later code can read the session from this request attribute without another lookup.
			req.setAttribute("__portalSession", portalSession);
			_authenticate = true;
		} else
			logger.warning("No iPortal Session, or session timedout!");

		return _authenticate;
	}

	/**
	 * Authenticate the user. Forward to login page when such session has not
	 * been authenticated.
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param resp
	 *            HttpServletResponse
	 * @return false if this session is invalid; true otherwise.
	 * @throws ServletException
	 * @throws IOException
	 */
	protected boolean __authenticateDoGet(HttpServletRequest req,
			HttpServletResponse resp) throws ServletException, IOException {
		boolean _authenticate = __authenticate(req, resp);

		if (!_authenticate) {
			// generate the queryString based on the passed in request.
			String queryString = null;

			DefaultParamHandler paramHandler = new DefaultParamHandler();
			paramHandler.setRequest(req);
			// Rebuilds the original request as a target URL so the login page can return the user
			// to it.
			queryString = paramHandler.createQueryString(true);
			req.setAttribute("targeturl", req.getRequestURI() + queryString);

			// Forward to login page
			getServletContext().getRequestDispatcher("/login.jsp").forward( //$NON-NLS-1$
					req, resp);

		}
		return _authenticate;
	}

	/**
	 * 
	 * @param config
	 *            ServletConfig
	 * @throws ServletException
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		// The fragment is built once per servlet and shared by all requests.
		resources = new DAResourceFragment();
		resources.buildComposite();

		resources.setJSPRootPath("/da"); //$NON-NLS-1$
	}

	public void service(HttpServletRequest redirectRequest,
			HttpServletResponse dispatcherResponse) throws ServletException,
			IOException, FileNotFoundException {

		String servletPath = redirectRequest.getServletPath();

		// The JS API path is forwarded without any authentication check.
		if (servletPath.equals("/jsapi")) //$NON-NLS-1$
		{
			// Forward to JS API page.
			getServletContext().getRequestDispatcher(
					"/iportal/jsapi/actuateAPI.jsp").forward(redirectRequest, //$NON-NLS-1$
					dispatcherResponse);
		} else {
			// Validate the user
			if (__authenticateDoGet(redirectRequest, dispatcherResponse)) {

				DAPresentationBean bean = new DAPresentationBean(redirectRequest);
				redirectRequest.setAttribute("presentationBean", bean); //$NON-NLS-1$

				// The presentation bean must be set as an attribute before the fragment renders,
				// since the fragment reads it from the request.
				resources.service(redirectRequest, dispatcherResponse);

			}
		}
	}
}
