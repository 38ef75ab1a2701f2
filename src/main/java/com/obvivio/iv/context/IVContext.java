/*
 * Holds the per-request state of an IV viewer call: the servlet request and response, session
 * identifiers, an attribute bean built from the request and a document bean kept by the user
 * session. The constructor only stores the request and response and registers the context with
 * IVThreadLocal. One of the initialize methods must run before any getter that delegates to a
 * bean, because both beans stay null until initBeans. Initialization fixes the IV session id,
 * reads the JSESSIONID cookie, decides on URL rewriting, builds the base URL, creates or looks up
 * the beans and reads the SOAP request id, in that order.
 */
package com.obvivio.iv.context;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.util.AcLocale;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.context.bean.IIVAttributeBean;
import com.obvivio.iv.context.bean.IVAttributeBean;
import com.obvivio.iv.context.bean.IVDocumentBean;
import com.obvivio.iv.context.session.IVUserSession;
import com.obvivio.iv.dataservice.IIVReportDataService;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.service.IVReportServiceFactory;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportservice.SessionInfo;
import com.obvivio.reportservice.VolumeManager;
import com.obvivio.schemas.GetUpdatedObjects;

import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Running context of an IV request. It holds the servlet request and
 * response, the IV session, and the attribute and document beans of the
 * document being accessed.
 */
public class IVContext implements IIVContext {

	/**
	 * Set by initAppBaseUrl during initialization, so it is null on a context that has only been
	 * constructed.
	 */
	private String appBaseURL = null;

	/**
	 * Rebuilt from the request on every initBeans call, so request-derived settings never carry
	 * over from an earlier request.
	 */
	private IIVAttributeBean attributeBean = null;

	/**
	 * Captured at construction, so generated IV session ids carry the construction time rather
	 * than the time initialize runs.
	 */
	private final Calendar calendar = Calendar.getInstance();

	/**
	 * Insertion-ordered and free of duplicates; it only grows through setDashboardExecutionList
	 * and is exposed read-only.
	 */
	private final Set<String> dashboardExecutionList = new LinkedHashSet<String>();

	/**
	 * Obtained from or created through IVUserSession, so it can outlive this request while the
	 * context itself is per request.
	 */
	private IVDocumentBean documentBean = null;

	/**
	 * Dashboard gadgetId
	 */
	private String gadgetId = null;
	/**
	 * Taken from the JSESSIONID cookie; null when the request carries no such cookie, which forces
	 * URL rewriting.
	 */
	private String httpSessionId = null;

	/**
	 * Either supplied by the client in GetUpdatedObjects or generated by an initialize method.
	 */
	private String ivSessionId;

	private boolean needRender = false;

	private boolean needReRun = false;

	/**
	 * Only ever switched to true by needUrlRewriteOrNot and always passed to the report service as
	 * an input option.
	 */
	private boolean needUrlRewrite = false;

	private int operationCount = 0;

	/**
	 * Resolved from GetUpdatedObjects or the request and preferred over the design name when
	 * getApplicationRoot picks a file name.
	 */
	private String persistentDocumentName = null;

	private boolean refreshDashboardData = false;

	/**
	 * Null means no renderDPI option is passed to the report service.
	 */
	private Integer renderDPI = null;

	/**
	 * Overrides the design named by the request; the design-handle initialization path fills it
	 * from the handle.
	 */
	private String reportDesignName = null;

	private HttpServletRequest request = null;

	private HttpServletResponse response = null;

	private String viewerId = null;

	/**
	 * The view request ID, taken from the SoapRequestID header of the SOAP
	 * request.
	 */

	protected String viewRequestID = null;
	private String fileExtension = null;

	public String getFileExtension() {
		return this.fileExtension;
	}

	public void setFileExtension(String ext) {
		this.fileExtension = ext;
	}

	/**
	 * Registering with IVThreadLocal makes this context reachable from other code on the same
	 * thread, even before it is initialized.
	 */
	public IVContext(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;

		IVThreadLocal.setContext(this);
	}

	public AcLocale getAcLocale() {
		return attributeBean.getAcLocale();
	}

	/**
	 * Accessor for base app URL. This is the PROXY_BASEURL value from web.xml
	 * or, when that is not set, a URL with the format of
	 * "protocol://server:port/contextPath".
	 */
	public String getAppBaseUrl() {
		return this.appBaseURL;
	}

	public String getAuthId() {
		return attributeBean.getAuthId();
	}

	public String getBookmark() {
		return attributeBean.getBookmark();
	}

	public String getConnectionHandle() {
		return this.documentBean.getConnectionHandle();
	}

	public Set<String> getDashboardExecutionList() {
		return Collections.unmodifiableSet(dashboardExecutionList);
	}

	/**
	 * Reads the web.xml setting as an int and falls back to 2 when it is not configured.
	 */
	public int getDashboardGenerationWaitTime() {
		return IVParameterAccessor.getParameterFromWebXMLAsInt(request, "EXECUTE_DASHBOARD_GADGET_GENERATION_WAIT_TIME", 2);
	}

	public String getGadgetId() {
		return this.gadgetId;
	}

	public int getGenerationWaitingTime() {
		return attributeBean.getGenerationWaitingTime();
	}

	public String getHttpSessionId() {
		return this.httpSessionId;
	}

	/**
	 * Looks up the user info bean from the request on each call rather than caching it.
	 */
	public String getIPortalID() {
		return IVParameterAccessor.getUserInfoBean(request).getIportalid();
	}

	/**
	 * The portal session is read from the "__portalSession" request attribute, the same attribute
	 * used by the enterprise-mode and volume lookups below.
	 */
	public iPortalSession getiPortalSession() {
		return (iPortalSession) request
				.getAttribute("__portalSession");
	}

	public String getIVSessionId() {
		return this.ivSessionId;
	}

	public Locale getLocale() {
		return attributeBean.getAcLocale().getJavaLocale();
	}

	public int getMaxPageSize() {
		return attributeBean.getMaxPageSize();
	}

	public int getMaxRowsPerQuery() {
		return attributeBean.getMaxRowsPerQuery();
	}

	public String getNumberOfFilterValues() {
		return IVParameterAccessor.getParameterFromWebXml(request,
				"NUMBER_OF_FILTER_VALUES");
	}

	public String getObjectId() {
		return attributeBean.getObjectId();
	}

	public int getOperationCount() {
		return operationCount;
	}

	public String getOrientation() {
		return attributeBean.getOrientation();
	}

	public int getPageNoFromSoap() {
		return attributeBean.getPageNoFromSoap();
	}

	public int getPageNumber() {
		return attributeBean.getPageNumber();
	}

	public String getPersistentDocumentName() {
		return persistentDocumentName;
	}

	public String getPersonalDashboardPath() {
		return attributeBean.getPersonalDashboardPath();
	}

	public Integer getRenderDPI() {
		return renderDPI;
	}

	public IIVReportDataService getReportDataService() {
		return IVReportServiceFactory.getReportDataService();
	}

	/**
	 * Gets the report design handle for this document from the document bean.
	 */
	public ReportDesignHandle getReportDesignHandle()
			throws IVExecutionException {
		// The user info bean, portal session and servlet context are all resolved from the current
		// request before the document bean loads the design.
		final UserInfoBean iPBean = IVParameterAccessor
				.getUserInfoBean(request);

		return documentBean.getReportDesignHandle(getiPortalSession(),
				getServletContext(), iPBean);
	}

	/**
	 * The returned name is either the design name set on this context or the
	 * design requested by the servlet request.
	 */
	public String getReportDesignName() {
		// A name set with setReportDesignName wins; for example, with reportDesignName null the
		// design parameter of the request is returned instead.
		return (reportDesignName == null) ? IVParameterAccessor.getDesign(request)
				: reportDesignName;
	}

	public String getReportDocumentName() {
		return this.documentBean.getReportDocumentName();
	}

	public String getReportletId() {
		return this.documentBean.getReportletId();
	}

	public IViewerReportService getReportService() {
		return IVReportServiceFactory.getReportService();
	}

	/**
	 * Input options passed to the BIRT report service.
	 * 
	 * @return input options
	 */
	public InputOptions getReportServiceInputOptions() {
		// Builds a fresh options object on each call from whatever state the context holds at that
		// moment.
		final InputOptions options = new InputOptions();
		// The same request object is stored under two keys so consumers looking under either name
		// find it.
		options.setOption("request", request);
		options.setOption("VIEWER_HTTP_SERVLET_REQUEST", request);

		// The documentBean check comes first because getConnectionHandle dereferences the document
		// bean.
		if ((documentBean != null) && (getConnectionHandle() != null)) {
			options.setOption("connectionHandle",
					getConnectionHandle());
		}

		// On an uninitialized context the user agent, locale and time zone options are all left
		// out.
		if (attributeBean != null) {
			options.setOption("userAgent",
					attributeBean.getUserAgentString());

			final Locale locale = getLocale();

			if (locale != null) {
				options.setOption("locale", locale);
			}

			options.setOption("TimeZoneID",
					attributeBean.getTimeZone());
		}

		if (appBaseURL != null) {
			options.setOption("_appBaseUrl", appBaseURL);
		}

		if (ivSessionId != null) {
			options.setOption("_ivSessionId", ivSessionId);
		}

		if (httpSessionId != null) {
			options.setOption("_httpSessionId", httpSessionId);
		}

		if (renderDPI != null) {
			options.setOption("renderDPI", renderDPI);
		}

		// isViewPort reads the attribute bean, hence the same null guard as above.
		if ((attributeBean != null) && isViewPort()) {
			options.setOption("ViewportString", "width=device-width");
		}
		// Set on every call, including when false, unlike the optional values above.
		options.setOption("needUrlRewrite", needUrlRewrite);

		if (viewRequestID != null) {
			options.setOption("soapRequestID", viewRequestID);
		}

		return options;
	}

	public IViewerReportDesignHandle getReportViewerDesignHandle() {
		return documentBean.getReportViewerDesignHandle();
	}

	/**
	 * Not supported; always returns null.
	 */
	public String getRepositorytype() {
		return null;
	}

	public HttpServletRequest getRequest() {
		return this.request;
	}

	public String getResourceFolder() {
		String resourceFolder = null;
		// Resolution order: "/" when the ACTUATE_DESIGNER_PRO system property is "true", otherwise
		// the application root, then the volume resource path in enterprise mode, then "/".
		final String acturateFlag = System.getProperty("ACTUATE_DESIGNER_PRO");

		if ((acturateFlag != null) && acturateFlag.equalsIgnoreCase("true")) {
			resourceFolder = "/";
		} else {
			resourceFolder = getApplicationRoot();
		}

		if (resourceFolder == null) {
			if (isEnterpriseMode()) {
				resourceFolder = VolumeManager.getInstance().getVolumeReourcePath(new SessionInfo(
						(iPortalSession) request.getAttribute("__portalSession")));
			}

			// An empty or null volume resource path, or a non-enterprise request with no
			// application root, ends up as "/".
			if ((resourceFolder == null) || (resourceFolder.length() == 0)) {
				resourceFolder = "/";
			}
		}

		return resourceFolder;
	}

	private String getApplicationRoot() {
		String ret = null;

		// Under the designer flag every request counts as being in application mode because "/" is
		// returned.
		final String acturateFlag = System.getProperty("ACTUATE_DESIGNER_PRO");
		if ((acturateFlag != null) && acturateFlag.equalsIgnoreCase("true")) {
			return "/";
		}

		// Persistent document name, then design name, then the document bean's design name supply
		// the path that is matched against the app path.
		String fileName = null;

		// A null or blank persistent document name falls through to the design name, and a null
		// or blank design name falls through to the document bean.
		if ((getPersistentDocumentName() != null) && (getPersistentDocumentName().trim().length() > 0)) {
			fileName = getPersistentDocumentName();
		} else if ((getReportDesignName() != null) && (getReportDesignName().trim().length() > 0)) {
			fileName = getReportDesignName();
		} else {
			fileName = this.documentBean.getDesignName();
		}

		// The volume app path is looked up even when not in enterprise mode, where it is then
		// ignored in favour of "/".
		final String volumeAppPath = VolumeManager.getInstance().getVolumeAppPath(new SessionInfo(
				(iPortalSession) request.getAttribute("__portalSession")));
		final String checkingAppPath = isEnterpriseMode() ? volumeAppPath : "/";

		// With checkingAppPath "/" the condition fails, so outside enterprise mode the root is
		// always null; e.g. with "/Apps/" and fileName "/Apps/Sales/r.rptdesign" the remainder is
		// "Sales/r.rptdesign".
		if ((fileName != null) && fileName.startsWith(checkingAppPath)
				&& !checkingAppPath.equals("/")) {
			String remindFileName = fileName
					.substring(checkingAppPath.length());
			if ((remindFileName != null) && remindFileName.startsWith("/")) {
				// A leading slash is dropped so the first split segment is the folder name rather
				// than an empty string.
				remindFileName = remindFileName.substring(1);
			}

			final String[] remindSegments = remindFileName == null ? null
					: remindFileName.split("/");
			String appFolderName = null;
			if ((remindSegments != null) && (remindSegments.length > 0)) {
				appFolderName = remindSegments[0];
			}

			// The first path segment below the app path is the application folder
			if ((appFolderName != null) && (appFolderName.length() >= 0)) {
				// Continuing the example, "/Apps/" plus "Sales" gives "/Apps/Sales"; an empty
				// remainder splits to one empty segment and yields the app path itself.
				ret = checkingAppPath + appFolderName;
			}
		}

		return ret;
	}

	public boolean isApplicationMode() {
		// True only when getApplicationRoot yields a non-empty path.
		final String appRoot = getApplicationRoot();

		return (appRoot != null) && (appRoot.length() > 0);
	}

	/**
	 * Gets the response
	 * 
	 * @return response
	 */
	public HttpServletResponse getResponse() {
		return this.response;
	}

	public String[] getRoleNames() {
		return IVParameterAccessor.getUserInfoBean(request).getRoleNames();
	}

	public String getServerUrl() {
		return null;
	}

	public ServletContext getServletContext() {
		// getSession() creates an HTTP session when the request has none, so this call can start
		// one.
		return request.getSession().getServletContext();
	}

	public String getTargetVolume() {
		return attributeBean.getTargetVolume();
	}

	public String getTimeZone() {
		return attributeBean.getTimeZone();
	}

	public String getTocName() {
		return attributeBean.getTocName();
	}

	public String getTransientDocName() {
		// Returns the same name as getReportDocumentName.
		return this.documentBean.getReportDocumentName();
	}

	public String getUserAgentString() {
		return attributeBean.getUserAgentString();
	}

	public String getUserEnv() {
		return attributeBean.getUserEnv();
	}

	private IVUserSession getUserSession() {
		return IVUserSession.getUserSession(request);
	}

	public String getViewerId() {
		return viewerId;
	}

	public String getViewRequestID() {
		return viewRequestID;
	}

	/**
	 * Always returns null.
	 */
	public String getVolume() {
		return null;
	}

	public String getVolumeProfile() {
		return attributeBean.getVolumeProfile();
	}

	public String getWebAppPath() {
		return request.getContextPath();
	}

	private void initAppBaseUrl() {
		// A non-blank PROXY_BASEURL from web.xml is used verbatim; only a null or blank value
		// triggers the rebuild below.
		appBaseURL = IVParameterAccessor.getParameterFromWebXml(request,
				"PROXY_BASEURL");

		if ((appBaseURL == null) || (appBaseURL.trim().length() <= 0)) {
			final String baseURL = request.getRequestURL().toString();
			final String protocol = baseURL.substring(0, baseURL.indexOf(':'));
			final StringBuffer buf = new StringBuffer("");

			buf.append(protocol).append("://").append(request.getServerName())
					.append(":").append(request.getServerPort())
					.append(request.getContextPath());
			appBaseURL = buf.toString();
		}
	}

	/**
	 * Creates the attribute bean from the request and looks up or creates the
	 * document bean.
	 * 
	 * @param uo
	 * @throws IVExecutionException
	 */
	private void initBeans(GetUpdatedObjects uo) throws IVExecutionException {
		// The attribute bean is replaced before the document bean is resolved, so document bean
		// creation sees the current request's settings.
		attributeBean = new IVAttributeBean(request);

		try {
			documentBean = initDocumentBean(uo);
		} catch (ReportServiceException e) {
			// Report service failures are wrapped so callers only deal with IVExecutionException.
			throw new IVExecutionException(e);
		}
	}

	/*
	 * Pass in design handle in advance
	 */
	private void initBeans(GetUpdatedObjects uo,
			IViewerReportDesignHandle handle) throws IVExecutionException {
		attributeBean = new IVAttributeBean(request);

		try {
			documentBean = initDocumentBean(uo, handle);
		} catch (ReportServiceException e) {
			throw new IVExecutionException(e);
		}
	}

	private IVDocumentBean initDocumentBean(GetUpdatedObjects uo)
			throws ReportServiceException {
		// The bean stored for this context in the user session is reused unless there is none or
		// the IV session id is null.
		final IVUserSession userSession = getUserSession();
		IVDocumentBean documentBean = userSession.getDocumentBean(this);

		if (documentBean == null || getIVSessionId() == null) {
			// The design name comes from the request's report parameter and, when that is empty,
			// from the name of the object in GetUpdatedObjects.
			String designName = IVParameterAccessor.getReport(request);

			if ((designName == null || designName.length() <= 0) && uo != null
					&& uo.getObject() != null) {
				designName = uo.getObject().getName();
				if (documentBean != null) {
					documentBean.setDesignName(designName);
				}
			}
			// A new bean is created whenever the condition above holds, even when an older bean
			// was found.
			documentBean = userSession.createDocumentBean(designName, this, uo);
		}

		return documentBean;
	}

	/*
	 * Pass in design handle in advance
	 */
	private IVDocumentBean initDocumentBean(GetUpdatedObjects uo,
			IViewerReportDesignHandle design) throws ReportServiceException {
		// Unlike the other overload, the design comes from the supplied handle and no design name
		// is read from the request.
		final IVUserSession userSession = getUserSession();
		IVDocumentBean documentBean = userSession.getDocumentBean(this);

		if (documentBean == null || getIVSessionId() == null) {
			// The bean is created with no design name, then given the handle, registered in the
			// user session and named after the handle's document name.
			documentBean = userSession.createDocumentBean(null, this, uo);

			documentBean.setReportDesign(design);
			userSession.setDocumentBean(this, documentBean);
			// Storing the handle's name here makes later getReportDesignName calls return it
			// instead of the request parameter.
			reportDesignName = design.getDocumentName();
			documentBean.setDesignName(reportDesignName);
		}

		return documentBean;
	}

	private void initHTTPSessionId() {
		// The name match ignores case, and if several cookies match, the last one wins.
		final Cookie[] cookies = request.getCookies();

		if (cookies != null) {
			for (final Cookie c : cookies) {
				if ("JSESSIONID"
						.equalsIgnoreCase(c.getName())) {
					httpSessionId = c.getValue();
				}
			}
		}
	}

	/**
	 * needUrlRewriteOrNot must follow initHTTPSessionId because it reads httpSessionId, and
	 * initBeans must follow the session id step because initDocumentBean tests getIVSessionId.
	 */
	public void initialize(GetUpdatedObjects uo) throws IVExecutionException {
		if (uo != null) {
			if ((uo.getIVSessionID() != null)
					&& !"".equals(uo.getIVSessionID().trim())) {
				this.ivSessionId = uo.getIVSessionID();
			} else {
				// A client that sends no or a blank IV session id gets a generated one such as
				// "12345_abc": construction-time millis, an underscore, then the HTTP session id.
				this.ivSessionId = calendar.getTimeInMillis() + "_"
						+ request.getSession().getId();
			}

			this.viewerId = uo.getViewerId();

			persistentDocumentName = uo.getPersistentDocumentName();

			// When the client names no persistent document, the request's report parameter is
			// used, unless it contains the "$$$Transient" marker, in which case the persistent
			// document name parameter is used.
			if (persistentDocumentName == null) {
				persistentDocumentName = IVParameterAccessor
						.getReport(request);

				if ((persistentDocumentName != null)
						&& (persistentDocumentName.indexOf("$$$Transient") >= 0)) {
					persistentDocumentName = IVParameterAccessor
							.getPersistentDocName(request);
				}
			}
		} else {
			// Without GetUpdatedObjects the generated id is the construction-time millis alone,
			// and viewerId and persistentDocumentName are left unchanged.
			this.ivSessionId = calendar.getTimeInMillis() + "";
		}

		initHTTPSessionId();

		needUrlRewriteOrNot();

		initAppBaseUrl();

		initBeans(uo);

		initViewRequestID();
	}

	/*
	 * Pass in design handle in advance
	 */
	public void initialize(GetUpdatedObjects uo,
			IViewerReportDesignHandle handle) throws IVExecutionException {
		if (uo != null) {
			if ((uo.getIVSessionID() != null)
					&& !"".equals(uo.getIVSessionID().trim())) {
				this.ivSessionId = uo.getIVSessionID();
			} else {
				this.ivSessionId = calendar.getTimeInMillis() + "_"
						+ request.getSession().getId();
			}

			this.viewerId = uo.getViewerId();

			persistentDocumentName = uo.getPersistentDocumentName();

			if (persistentDocumentName == null) {
				persistentDocumentName = IVParameterAccessor
						.getReport(request);

				if ((persistentDocumentName != null)
						&& (persistentDocumentName.indexOf("$$$Transient") >= 0)) {
					persistentDocumentName = IVParameterAccessor
							.getPersistentDocName(request);
				}
			}
		} else {
			this.ivSessionId = calendar.getTimeInMillis() + "";
		}

		initHTTPSessionId();

		needUrlRewriteOrNot();

		initAppBaseUrl();

		initBeans(uo, handle);

		initViewRequestID();
	}

	/**
	 * Initializes the context from an existing IV session.
	 */
	public void initializeFromIVSession(String sessionId)
			throws IVExecutionException {
		// The given id is used as is; a null id makes initDocumentBean create a new document bean
		// instead of reusing one.
		this.ivSessionId = sessionId;

		initHTTPSessionId();

		needUrlRewriteOrNot();

		initAppBaseUrl();

		// With no GetUpdatedObjects the design name for a new document bean can only come from the
		// request.
		initBeans(null);

		initViewRequestID();

		// Here the persistent document name is resolved after the beans are built, whereas
		// initialize resolves it before initBeans.
		if (persistentDocumentName == null) {
			persistentDocumentName = IVParameterAccessor.getReport(request);

			if ((persistentDocumentName != null)
					&& (persistentDocumentName.indexOf("$$$Transient") >= 0)) {
				persistentDocumentName = IVParameterAccessor
						.getPersistentDocName(request);
			}
		}
	}

	/**
	 * Reads the SoapRequestID header from the current Axis request message; outside a SOAP call
	 * there is no message context and viewRequestID keeps its value.
	 */
	private void initViewRequestID() {
		SOAPHeader header = null;
		try {
			final MessageContext msgCtx = MessageContext.getCurrentContext();

			if (msgCtx != null) {
				final Message reqMsg = msgCtx.getRequestMessage();

				if (reqMsg != null) {
					header = reqMsg.getSOAPHeader();
				}
			}
		} catch (SOAPException exception) {
		}

		if (header != null) {
			final Iterator iterator = header.getChildElements();

			if (iterator != null) {
				while (iterator.hasNext()) {
					final SOAPElement element = (SOAPElement) iterator.next();

					// Element names are compared ignoring case, and the last matching header
					// element wins.
					if ((element != null)
							&& "SoapRequestID"
									.equalsIgnoreCase(element.getNodeName())) {
						this.setViewRequestID(element.getValue());
					}
				}
			}
		}
	}

	public boolean isAllowSVG() {
		return IVParameterAccessor.getSVGFlag(request);
	}

	/**
	 * Whether the extension of the report design name starts with
	 * ".bizdesign".
	 */
	public boolean isBizDesign() {
		// The suffix starts at the first dot, so "a.b.bizdesign" yields ".b.bizdesign" and returns
		// false, while "sales.bizdesign" returns true.
		final String design = getReportDesignName();
		boolean ret = false;

		if (design.indexOf('.') >= 0) // Determine it is a document of Bizdesign
										// type
		{
			final String suffix = design.substring(design.indexOf('.'));

			if (suffix != null) {
				ret = suffix.toLowerCase().startsWith(
						".bizdesign");
			}
		}

		return ret;
	}

	/**
	 * Whether the extension of the report document name starts with
	 * ".bizdocument".
	 */
	public boolean isBizDocument() {
		final String document = getReportDocumentName();
		boolean ret = false;

		// A null name or one without a dot returns false; the suffix rule is the same as in
		// isBizDesign.
		if ((document != null) && (document.indexOf('.') >= 0)) // Determine it
																// is a document
																// of
																// BizDocument
																// type
		{
			final String suffix = document.substring(document.indexOf('.'));

			if (suffix != null) {
				ret = suffix.toLowerCase().startsWith(
						".bizdocument");
			}
		}

		return ret;
	}

	public boolean isCompleted() {
		return documentBean.isCompleted();
	}

	public boolean isDashboard() {
		return documentBean.isDashboard();
	}

	public boolean isEnterpriseMode() {
		// Relies on the "__portalSession" request attribute being present on the request.
		return ((iPortalSession) request.getAttribute("__portalSession")).isEnterprise();
	}

	/**
	 * Determined if the footer is enabled or disabled.
	 */
	public boolean isFloatingFooter() {
		return attributeBean.isFloatingFooter();
	}

	public boolean isHtmlPagination() {
		return attributeBean.isHtmlPagination();
	}

	public boolean isIVEnabled() {
		return this.documentBean.isEnableIV();
	}

	public boolean isMasterPageContent() {
		return attributeBean.isMasterPageContent();
	}

	public boolean isNeedRender() {
		return needRender;
	}

	public boolean isNeedReRun() {
		return needReRun;
	}

	/**
	 * True when the document bean holds a design that has to be run.
	 */
	public boolean isNeedRun() {
		return documentBean.isDesign();
	}

	public boolean isNeedUrlRewrite() {
		return needUrlRewrite;
	}

	public boolean isPLSReport() {
		return documentBean.isPLSReport();
	}

	public boolean isProgressive() {
		return attributeBean.isProgressive();
	}

	public boolean isRefreshDashboardData() {
		return refreshDashboardData;
	}

	public boolean isViewPort() {
		return attributeBean.isViewPort();
	}

	private void needUrlRewriteOrNot() {
		// Rewriting is needed when no JSESSIONID cookie was found or when the x-requested-with
		// header equals "CrossDomainAjax" ignoring case; nothing here sets the flag back to false.
		if (httpSessionId == null) {
			needUrlRewrite = true;
		} else if ("CrossDomainAjax".equalsIgnoreCase(request
				.getHeader("x-requested-with"))) {
			needUrlRewrite = true;
		}
	}

	public void setAcLocale(AcLocale locale) {
		this.attributeBean.setAcLocale(locale);
	}

	public void setCompleted(boolean bln) {
		documentBean.setCompleted(bln);
	}

	public void setConnectionHandle(String conHandle) {
		this.documentBean.setConnectionHandle(conHandle);
	}

	public void setDashboardExecutionList(Set<String> dashBoardExecutionList) {
		// Merges into the existing set rather than replacing it; a null argument is ignored and
		// duplicates are dropped.
		if (dashBoardExecutionList != null) {
			dashboardExecutionList.addAll(dashBoardExecutionList);
		}
	}

	public void setGadgetId(String gadgetId) {
		this.gadgetId = gadgetId;
	}

	public void setHttpSessionId(String httpSessionId) {
		this.httpSessionId = httpSessionId;
	}

	public void setIsPLSReport(boolean isPLSReport) {
		documentBean.setIsPLSReport(isPLSReport);
	}

	public void setIVEnabled(boolean isivEnabled) {
		// Does nothing when the value is unchanged; the bean is stored back into the user session
		// only when IV is being switched on.
		if (this.documentBean.isEnableIV() != isivEnabled) {
			this.documentBean.setEnableIV(isivEnabled);

			if (isivEnabled) // Only set when ivEnabled is set to be true
			{
				getUserSession().setDocumentBean(this, this.documentBean);
			}
		}
	}

	public void setNeedRender(boolean needRender) {
		this.needRender = needRender;
	}

	public void setNeedReRun(boolean needReRun) {
		this.needReRun = needReRun;
	}

	public void setOperationCount(int operationCount) {
		this.operationCount = operationCount;
	}

	public void setPageNoFromSoap(int page) {
		this.attributeBean.setPageNoFromSoap(page);
	}

	public void setPersonalDashboardPath(String dashboardPath) {
		attributeBean.setPersonalDashboardPath(dashboardPath);
	}

	public void setRefreshDashboardData(boolean refreshDashboardData) {
		this.refreshDashboardData = refreshDashboardData;
	}

	public void setRenderDPI(Integer renderDPI) {
		this.renderDPI = renderDPI;
	}

	public void setReportDesignName(String reportDesignName) {
		this.reportDesignName = reportDesignName;
	}

	public void setReportDocumentName(String reportDocName) {
		// The user session updates the document bean with the new name, so the change goes through
		// session state rather than this context.
		getUserSession().updateDocumentBean(this.documentBean, reportDocName,
				this);
	}

	public void setReportletId(String docId) {
		this.documentBean.setReportletId(docId);
	}

	public void setTimeZone(String timeZone) {
		attributeBean.setTimeZone(timeZone);
	}

	public void setViewerId(String viewerId) {
		this.viewerId = viewerId;
	}

	/**
	 * Also called by initViewRequestID with the value of the SoapRequestID header.
	 */
	public void setViewRequestID(String viewID) {
		this.viewRequestID = viewID;
	}
}
