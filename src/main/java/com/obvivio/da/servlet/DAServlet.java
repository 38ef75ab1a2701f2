package com.obvivio.da.servlet;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.da.presentation.aggregation.layout.DAPopupViewerFragment;
import com.obvivio.da.presentation.aggregation.layout.DAStandaloneViewerFragment;
import com.obvivio.da.resource.DAResources;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.iportal.license.LicenseManager;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iportal.utils.Utility;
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

/**
 * A dispatcher servlet extended from AxisServlet. Be called from the container
 * for handling http get/post/.. request.
 * 
 * The dispatcher will handle both soap message(deliver the soap message to the
 * soap engine), or the url request. The dispatcher will first find/initialize
 * the PresentationBean, and forward the bean to the composite fragment(view) to
 * render.
 * 
 */
public class DAServlet extends DAHttpDispatcher {

	private static final long serialVersionUID = 7339700843260405683L;

	private transient Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Authenticate the user
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param resp
	 *            HttpServletResponse
	 * @return true if this sesion is valid; false otherwise.
	 * @throws IOException
	 * @throws ServletException
	 */
	protected boolean _authenticate(HttpServletRequest req,
			HttpServletResponse resp) throws ServletException, IOException {
		boolean _authenticate = false;

		AcRequestHandlerBean __bean = new AcRequestHandlerBean();
		__bean.setRequest(req);

		LoginHandler __handler = new LoginHandler();
		MessageItem message = __handler.authenticate(__bean, false, true);
		if (message != null) {
			logger.warning("iPortal Login Failed!");
			// As in the resource servlet, only ERROR_BAD_IPORTALID fails at once; other login
			// messages still allow a valid existing session to pass.
			if (message.getKey().equalsIgnoreCase("ERROR_BAD_IPORTALID"))
				return false;
		}

		iPortalSession portalSession = __handler.getiPortalSession(__bean);

		if (portalSession != null) {
			req.setAttribute("__portalSession", portalSession);
			_authenticate = true;
		} else
			logger.warning("No iPortal Session, or session timedout!");

		return _authenticate;
	}
	
	/**
	 * Check user license
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param resp
	 *            HttpServletResponse
	 * @return false if user has no permission to request DA service; true
	 *         otherwise.
	 * @throws ServletException
	 * @throws IOException
	 */
	protected boolean checkLicense(HttpServletRequest req,
			HttpServletResponse resp) throws ServletException, IOException {

		UserInfoBean userInfoBean = DAParameterAccessor.getUserInfoBean(req);

		// Without user info the license is not checked and the request is allowed.
		if (userInfoBean != null) {
			if ( !LicenseManager.isBIRTDataAnalyzerAllowed(
					userInfoBean.getFeatureOptionsBean( ), 
					userInfoBean.isEnterpriseRepository()) )
			{
				AcLocale acLocale = null;
				// process the user locale here.
				String localeString = DAParameterAccessor.getLocaleString(req);
				// The locale comes from the request first, falling back to the user's own locale;
				// if both are missing, getJavaLocale throws.
				if (localeString != null && localeString.trim().length( ) > 0)
					acLocale = LocaleManager.instance().getLocale(localeString);
				if (acLocale == null)
					acLocale = userInfoBean.getAcLocale();

				// The locale is set before reading the message so the license error is shown in
				// the user's language.
				DAResources.setLocale(acLocale.getJavaLocale());
	
				req
						.setAttribute(
								"__ERROR__MESSAGE",
								Utility
										.createErrorObj(
												"LICENSE_ERROR",
												DAResources
														.getRAWString(
																"com.obvivio.da.resource.Exception",
																"err-28"), null)); //$NON-NLS-1$
	
				// Forward to error page
				getServletContext().getRequestDispatcher(
						"/iportal"
								+ "/activePortal/private/common/errors/errorportlet.jsp")
						.forward(req, resp);
	
				// The response has already been forwarded to the error page, so the caller must
				// stop.
				return false;
			}
			return true;
		}
		return true;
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
	protected boolean _authenticateDoGet(HttpServletRequest req,
			HttpServletResponse resp) throws ServletException, IOException {
		boolean _authenticate = _authenticate(req, resp);

		if (!_authenticate) {
			// generate the queryString based on the passed in request.
			String queryString = null;

			DefaultParamHandler paramHandler = new DefaultParamHandler();
			paramHandler.setRequest(req);
			queryString = paramHandler.createQueryString(true);
			req.setAttribute("targeturl", req.getRequestURI() + queryString);

			// Forward to login page
			getServletContext().getRequestDispatcher("/login.jsp").forward( //$NON-NLS-1$
					req, resp);

		} else
			_authenticate = checkLicense(req, resp);

		return _authenticate;
	}

	/**
	 * Authenticate the user.
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param resp
	 *            HttpServletResponse
	 * @return false if such session is invalid; true otherwise.
	 * @throws ServletException
	 * @throws IOException
	 */
	protected boolean _authenticateDoPost(HttpServletRequest req,
			HttpServletResponse resp) throws IOException, ServletException {
		boolean _authenticate = _authenticate(req, resp);

		if (!_authenticate) {
			// redirect to the login page, this will be done by send first
			// response --redirectURL.
			resp.setCharacterEncoding("utf-8"); //$NON-NLS-1$
			resp.setContentType("text/xml"); //$NON-NLS-1$
			// Status 200 is used so the SOAP client reads the body and follows the RedirectURL,
			// rather than treating the reply as a transport failure.
			resp.setStatus(HttpServletResponse.SC_OK);

			ServletOutputStream out = resp.getOutputStream();

			// create basic URL.
			String url = req.getRequestURL( ).toString( );

			StringBuffer redirectedURLquery = new StringBuffer( 10 );
			redirectedURLquery.append( url );
			redirectedURLquery.append( "?" );//$NON-NLS-1$

			// keep the Workgroup repository type in the redirect URL.
			String reposType = req.getParameter( "repositoryType" );//$NON-NLS-1$
			// The repository type is written without a leading separator; the parameters appended
			// after it are assumed to supply their own through createQueryParameter.
			if ( reposType != null && reposType.equals( "Workgroup" ) )//$NON-NLS-1$
			{
				redirectedURLquery.append( "repositoryType" ); //$NON-NLS-1$
				redirectedURLquery.append( "=" ); //$NON-NLS-1$
				redirectedURLquery.append( "Workgroup" );//$NON-NLS-1$
			}

			// get the report parameter from soap directly.
			String __report = req.getParameter( "__report" ); //$NON-NLS-1$
			if ( __report != null )
				DAParameterAccessor.createQueryParameter( redirectedURLquery,
						"__report", __report ); //$NON-NLS-1$
			String __data = req.getParameter( "__data" ); //$NON-NLS-1$
			if ( __data != null )
				DAParameterAccessor.createQueryParameter( redirectedURLquery,
						"__data", __data ); //$NON-NLS-1$

			// get connection handle from the soap directly
			String __connectionHandle = DAParameterAccessor.getParameter( req,
					"connectionHandle" ); //$NON-NLS-1$
			if ( __connectionHandle != null )
				DAParameterAccessor.createQueryParameter( redirectedURLquery,
						"connectionHandle", //$NON-NLS-1$
						__connectionHandle );

			// get bookmark
			String __bookmark = DAParameterAccessor.getParameter( req,
					"__bookmark" ); //$NON-NLS-1$
			if ( __bookmark != null )
				DAParameterAccessor.createQueryParameter( redirectedURLquery,
						"__bookmark", __bookmark ); //$NON-NLS-1$
			// get the instance id
			String __instanceId = DAParameterAccessor.getParameter( req,
					"__instanceid" ); //$NON-NLS-1$
			if ( __instanceId != null )
				DAParameterAccessor.createQueryParameter( redirectedURLquery,
						"__instanceid", //$NON-NLS-1$
						__instanceId );

			// also keep the gadget id if it is passed in.
			String __gadgetId = DAParameterAccessor.getParameter( req,
					"__gadgetid" ); //$NON-NLS-1$
			if ( __gadgetId != null )
				DAParameterAccessor.createQueryParameter( redirectedURLquery,
						"__gadgetid", __gadgetId ); //$NON-NLS-1$

			String __page = DAParameterAccessor.getParameter( req,
					"__page" ); //$NON-NLS-1$
			if ( __page != null )
				DAParameterAccessor.createQueryParameter( redirectedURLquery,
						"__page", __page ); //$NON-NLS-1$

			// KEEP the isReportElementDocument into the redirect URL.
			String __isReportElementDocument = DAParameterAccessor
					.getParameter( req,
							"__isreportletdocument" ); //$NON-NLS-1$
			if ( __isReportElementDocument != null )
				DAParameterAccessor
						.createQueryParameter(
								redirectedURLquery,
								"__isreportletdocument", //$NON-NLS-1$
								__isReportElementDocument );

			String redirectURL = redirectedURLquery.toString( );

			// The URL is encoded because it is placed as text inside an XML element; getBytes uses
			// the platform charset even though utf-8 is declared.
			out
					.write( new StringBuilder( )
							.append(
									"<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>" ) //$NON-NLS-1$
							.append(
									"<GetDAUpdatedObjectsResponse xmlns=\"http://schemas.eclipse.org/birt\"><Update><UpdateData><Target>DAViewer</Target><Data><RedirectURL>" ) //$NON-NLS-1$
							.append( DAParameterAccessor.htmlEncode( redirectURL ) )
							.append(
									"</RedirectURL></Data></UpdateData></Update></GetDAUpdatedObjectsResponse>" ) //$NON-NLS-1$
							.append( "</soapenv:Body></soapenv:Envelope>" ) //$NON-NLS-1$
							.toString( ).getBytes( ) );
			out.flush( );
		}
		return _authenticate;
	}

	/**
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param resp
	 *            HttpServletResponse
	 * @throws IOException
	 * @throws ServletException
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// The character encoding must be set before any parameter is read, or the container will
		// already have decoded the parameters.
		req.setCharacterEncoding("ISO-8859-1"); //$NON-NLS-1$

		// Validate the user
		if (_authenticateDoGet(req, resp))
			// handle the request.
			handleRequest(req, resp);
	}

	/**
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param resp
	 *            HttpServletResponse
	 * @throws IOException
	 * @throws ServletException
	 */
	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		req.setCharacterEncoding("ISO-8859-1"); //$NON-NLS-1$

		// Validate the user
		if (_authenticateDoPost(req, resp)) {
			// handle the request.
			handleRequest(req, resp);
		}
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

		_init();
	}

	/**
	 * Builds both viewer fragments once at init; handleRequest relies on them being non-null.
	 */
	protected void _init() {
		viewer = new DAStandaloneViewerFragment();
		viewer.buildComposite();
		viewer.setJSPRootPath("/da"); //$NON-NLS-1$

		popupViewer = new DAPopupViewerFragment();
		popupViewer.buildComposite();
		popupViewer.setJSPRootPath("/da"); //$NON-NLS-1$	
	}

}
