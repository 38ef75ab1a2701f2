/*
 * Holds the per-request state used to serve one report or dashboard for a SOAP GetUpdatedObjects
 * call. The constructor registers the instance with InfoAppThreadLocal. initialize then copies
 * values from the request's IV Context, builds the attribute bean, and resolves a design handle
 * into the document bean. Many getters and setters go straight to attributeBean or documentBean,
 * so they throw NullPointerException until those beans exist. getReportServiceInputOptions gathers
 * whatever state is present into the options handed to the report service, both during initialize
 * and when the document is switched later.
 */
package com.obvivio.infoapp.context;

import com.obvivio.common.util.AcLocale;
import com.obvivio.infoapp.InfoAppException;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.dataservice.IIVReportDataService;
import com.obvivio.iv.service.IVReportServiceFactory;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.PropertyValue;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

import org.apache.axis.MessageContext;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class InfoAppServerContext implements IContext {


	/**
	 * Starts true and changes only when the IV context supplies a non-null AllowSVG value in
	 * initialize.
	 */
	private boolean allowSVG = true;
	private String appBaseUrl = null;
	private IInfoAppAttributeBean attributeBean = null;
	/**
	 * Keeps insertion order and drops duplicate names. It only grows through
	 * setDashboardExecutionList and is handed out as a read-only view.
	 */
	private final Set<String> dashboardExecutionList = new LinkedHashSet<String>();
	/**
	 * Default used when the IV context carries no DashboardGenerationWaitTime.
	 */
	private int dashboardGenerationWaitTime = 2;
	private String screenName = null;
	private InfoAppDocumentBean documentBean = null;
	private String gadgetId = null;
	private String httpSessionId = null;
	private String iPortalID = null;
	private String ivSessionId;
	private boolean needRender = false;
	private boolean needReRun = false;
	private String numberOfFilterValues = null;
	private int operationCount = 0;
	private boolean refreshDashboardData = false;
	private String reportDesignName = null;
	private String repositorytype = null;
	/**
	 * The request and response are fixed by the constructor and have no setters.
	 */
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;

	private String serverUrl = null;
	private String viewerId = null;
	private Integer renderDPI = null;
	private String volume = null;
	/**
	 * Default folder, replaced only when the IV context gives a non-null VolumeResourceFolder.
	 */
	private String volumeResourceFolder = "/Resources";
	private String webAppPath = null;

	private String screenDesignName = null;
	private String appName = null;
	private String screenDocName = null;

	public InfoAppServerContext( HttpServletRequest request, HttpServletResponse response ) {
		this.request = request;
		this.response = response;
		// Registration happens before initialize, so code on this thread that reads the
		// thread-local context can see an object whose beans are still null.
		InfoAppThreadLocal.setContext(this);
	}

	@Override
	public AcLocale getAcLocale() {
		// attributeBean is null until initialize or setAcLocale runs, so calling this earlier
		// throws NullPointerException.
		return this.attributeBean.getAcLocale();
	}

	@Override
	public String getAppBaseUrl() {
		return this.appBaseUrl;
	}

	@Override
	public String getAppName() {
		return this.appName;
	}

	@Override
	public String getAuthId() {
		return this.attributeBean.getAuthId();
	}

	@Override
	public String getBookmark() {
		return this.attributeBean.getBookmark();
	}

	@Override
	public String getConnectionHandle() {
		// documentBean is null until initialize runs. This getter and the other
		// documentBean-backed ones throw NullPointerException before then.
		return this.documentBean.getConnectionHandle();
	}

	@Override
	public Set<String> getDashboardExecutionList() {
		// The view is read-only, but it reflects names added later through
		// setDashboardExecutionList.
		return Collections.unmodifiableSet(this.dashboardExecutionList);
	}

	@Override
	public int getDashboardGenerationWaitTime() {
		return this.dashboardGenerationWaitTime;
	}

	@Override
	public String getGadgetId() {
		return this.gadgetId;
	}

	@Override
	public int getGenerationWaitingTime() {
		return this.attributeBean.getGenerationWaitingTime();
	}

	@Override
	public String getHttpSessionId() {
		return this.httpSessionId;
	}

	@Override
	public String getIPortalID() {
		return this.iPortalID;
	}

	@Override
	public iPortalSession getiPortalSession() {
		// Always returns null here, so callers must handle a missing portal session.
		return null;
	}

	@Override
	public String getIVSessionId() {
		return this.ivSessionId;
	}

	@Override
	public Locale getLocale() {
		// Converts the bean's AcLocale to a java.util.Locale.
		return this.attributeBean.getAcLocale().getJavaLocale();
	}

	@Override
	public int getMaxPageSize() {
		return this.attributeBean.getMaxPageSize();
	}

	@Override
	public int getMaxRowsPerQuery() {
		return this.attributeBean.getMaxRowsPerQuery();
	}

	@Override
	public String getNumberOfFilterValues() {
		return this.numberOfFilterValues;
	}

	@Override
	public String getObjectId() {
		return this.attributeBean.getObjectId();
	}

	@Override
	public int getOperationCount() {
		return this.operationCount;
	}

	@Override
	public String getOrientation() {
		return this.attributeBean.getOrientation();
	}

	@Override
	public int getPageNoFromSoap() {
		return this.attributeBean.getPageNoFromSoap();
	}

	@Override
	public int getPageNumber() {
		return this.attributeBean.getPageNumber();
	}

	@Override
	public String getPersistentDocumentName() {
		return null;
	}

	@Override
	public String getPersonalDashboardPath() {
		return this.attributeBean.getPersonalDashboardPath();
	}

	@Override
	public Integer getRenderDPI() {
		return this.renderDPI;
	}

	@Override
	public IIVReportDataService getReportDataService() {
		// Asks the factory on each call; nothing is cached in this context.
		return IVReportServiceFactory.getReportDataService();
	}

	@Override
	public ReportDesignHandle getReportDesignHandle() throws InfoAppException {
		return this.documentBean.getReportDesignHandle();
	}

	@Override
	public String getReportDesignName() {
		return this.reportDesignName;
	}

	@Override
	public String getReportDocumentName() {
		return this.documentBean.getReportDocumentName();
	}

	@Override
	public String getReportletId() {
		return this.documentBean.getReportletId();
	}

	@Override
	public IViewerReportService getReportService() {
		return IVReportServiceFactory.getReportService();
	}

	@Override
	public InputOptions getReportServiceInputOptions() {
		
		// A fresh InputOptions is built on every call, so later state changes show up in the next
		// call.
		InputOptions options = new InputOptions();
		// The same request object is stored under two keys.
		options.setOption("request", this.request );
		options.setOption("VIEWER_HTTP_SERVLET_REQUEST", this.request );
		
		// The locale, auth and volume keys are added only once an attribute bean exists.
		if (this.attributeBean != null) {
			String userAgentString = this.getUserAgentString();
			// userAgent and TimeZoneID are set even when their values are null. The other keys in
			// this block are added only when non-null.
			options.setOption("userAgent", userAgentString);

			String authId = this.getAuthId();
			if (authId != null) {
				options.setOption("_authID", authId);
			}
			// This local shadows the volume field. The _volume option carries the attribute bean's
			// target volume, not the volume copied from the IV context.
			String volume = this.getTargetVolume();
			if (volume != null) {
				options.setOption("_volume", volume);
			}
			Locale locale = this.getLocale();
			if (locale != null) {
				options.setOption("locale", locale);
			}
			options.setOption("TimeZoneID", this.attributeBean.getTimeZone());
			
			String volumeProfile = this.getVolumeProfile();
			if (volumeProfile != null) {
				options.setOption("__vp", volumeProfile);
			}
		}

		// During initialize, documentBean is still null (or the previous bean), so the connection
		// handle from the SOAP header is added by initDocumentBean instead.
		if (this.documentBean != null) {
			// When setReportDocumentName builds options, this adds the current bean's connection
			// handle to the lookup for the next document.
			String connectionHandle = this.getConnectionHandle();
			if (connectionHandle != null) {
				options.setOption("connectionHandle", connectionHandle);
			}
		}

		if (this.webAppPath != null) {
			options.setOption("_webAppPath", this.webAppPath);
		}
		if (this.appBaseUrl != null) {
			options.setOption("_appBaseUrl", this.appBaseUrl);
		}
		if (this.iPortalID != null) {
			options.setOption("_iPortalID", this.iPortalID);
		}
		if (this.ivSessionId != null) {
			options.setOption("_ivSessionId", this.ivSessionId);
		}
		if (this.httpSessionId != null) {
			options.setOption("_httpSessionId", this.httpSessionId);
		}
		if (this.renderDPI != null) {
			options.setOption( "renderDPI", this.renderDPI);
		}
		if(this.isViewPort())
		{
			options.setOption( "ViewportString", "width=device-width");
		}
		
		return options;
	}

	@Override
	public IViewerReportDesignHandle getReportViewerDesignHandle() {
		return this.documentBean.getReportViewerDesignHandle();
	}

	@Override
	public String getRepositorytype() {
		return this.repositorytype;
	}

	@Override
	public HttpServletRequest getRequest() {
		return this.request;
	}

	@Override
	public HttpServletResponse getResponse() {
		return this.response;
	}

	@Override
	public String[] getRoleNames() {
		return null;
	}

	@Override
	public String getScreenDesignName() {
		return this.screenDesignName;
	}

	@Override
	public String getScreenDocName() {
		return this.screenDocName;
	}

	@Override
	public String getScreenName() {
		return this.screenName;
	}

	@Override
	public String getServerUrl() {
		return this.serverUrl;
	}

	@Override
	public ServletContext getServletContext() {
		return null;
	}

	@Override
	public String getTargetVolume() {
		return this.attributeBean.getTargetVolume();
	}

	@Override
	public String getTimeZone() {
		return this.attributeBean.getTimeZone();
	}

	@Override
	public String getTocName() {
		return this.attributeBean.getTocName();
	}

	@Override
	public String getTransientDocName() {
		return this.documentBean.getReportDocumentName();
	}

	@Override
	public String getUserAgentString() {
		return this.attributeBean.getUserAgentString();
	}

	@Override
	public String getViewerId() {
		return this.viewerId;
	}

	@Override
	public String getVolume() {
		return this.volume;
	}

	@Override
	public String getVolumeProfile() {
		return this.attributeBean.getVolumeProfile();
	}

	@Override
	public String getVolumeResourceFolder() {
		return this.volumeResourceFolder;
	}

	@Override
	public String getWebAppPath() {
		return this.webAppPath;
	}

	/**
	 * Builds the document bean for the requested object. It also stores the bean in documentBean
	 * and returns it, so the assignment in initialize writes the same object.
	 */
	private InfoAppDocumentBean initDocumentBean(GetUpdatedObjects getUpdatedObjects) throws InfoAppException {
		String connectionHandle = null;
		SOAPHeader header = null;
		// A SOAPException while reading the header is ignored, and the lookup continues with no
		// connection handle.
		try {
			header = MessageContext.getCurrentContext().getRequestMessage().getSOAPHeader();
		} catch (SOAPException e) {
		}
		// the connection handle may be passed in the SOAP header
		if (header != null) {
			Iterator child = header.getChildElements();
			if( child != null ) {
				while (child.hasNext()) {
					SOAPElement ele = (SOAPElement) child.next();
					// Child names are matched case-insensitively. If several ConnectionHandle
					// elements are present, the last one wins.
					if (ele.getNodeName().compareToIgnoreCase("ConnectionHandle") == 0) {
						connectionHandle = ele.getValue();
					}
				}
			}
		}
		
		// This must follow the attribute bean's creation in initialize, because the options read
		// locale, auth id and volume from it.
		InputOptions options = this.getReportServiceInputOptions();
		if (connectionHandle != null) {
			options.setOption("connectionHandle", connectionHandle);
		}
		IViewerReportDesignHandle designHandle = null;
		try {
			// The design is looked up by the name of the object in the request. A
			// ReportServiceException is wrapped in InfoAppException.
			designHandle = IVReportServiceFactory.getReportService().getReportDesignHandle(getUpdatedObjects.getObject().getName(), options);
		} catch (ReportServiceException e) {
			throw new InfoAppException( e );
		}
		documentBean = new InfoAppDocumentBean(designHandle);
		// This sets the handle from the header, or null when the header had none.
		documentBean.setConnectionHandle(connectionHandle);
		return documentBean;
	}
	

	@Override
	public void initialize(GetUpdatedObjects getUpdatedObjects) throws InfoAppException {

		// Steps run in a fixed order. IV context fields come first, then the attribute bean, then
		// the document bean, whose options need both. Then come the IV flags, which can only be
		// applied once the document bean exists.
		this.viewerId = getUpdatedObjects.getViewerId();

		Context ivContext = getUpdatedObjects.getIVContext();
		if (ivContext != null) {
			this.webAppPath = ivContext.getWebAppPath();
			this.appBaseUrl = ivContext.getAppBaseUrl();
			this.numberOfFilterValues = ivContext.getNumberOfFilterValues();
			this.iPortalID = ivContext.getIPortalID();
			this.httpSessionId = ivContext.getHttpSessionId();
			this.volume = ivContext.getVolume();
			this.serverUrl = ivContext.getServerUrl();
			this.repositorytype = ivContext.getRepositorytype();
			// The Integer is unboxed into the int field, and only when present, so the default of
			// 2 otherwise stays.
			if (ivContext.getDashboardGenerationWaitTime() != null) {
				this.dashboardGenerationWaitTime = ivContext.getDashboardGenerationWaitTime();
			}
			if (ivContext.getVolumeResourceFolder() != null) {
				this.volumeResourceFolder = ivContext.getVolumeResourceFolder();
			}
			PropertyValue[] propertyValues = ivContext.getProperties();
			if (propertyValues != null) {
				// Property names are compared case-insensitively. Unknown names are ignored, and a
				// later duplicate overwrites an earlier one.
				for (PropertyValue propertyValue : propertyValues) {
					String name = propertyValue.getName();
					if ("AppName".equalsIgnoreCase(name)) {
						this.appName = propertyValue.getValue();
					} else if ("ScreenDesignName".equalsIgnoreCase(name)) {
						this.screenDesignName = propertyValue.getValue();
					} else if ("ScreenName".equalsIgnoreCase(name)) {
						this.screenName = propertyValue.getValue();
					}
				}
			}
		}

		// The bean is created even when ivContext is null. This replaces any bean made earlier by
		// setAcLocale.
		this.attributeBean = new InfoAppServerAttributeBean(ivContext);

		if (ivContext != null) {
			// These are set before initDocumentBean, so _ivSessionId is already available to the
			// design lookup options.
			this.ivSessionId = ivContext.getIVSessionID();
			this.reportDesignName = ivContext.getReportDesignName();
			Boolean allowSVGValue = ivContext.getAllowSVG();
			if(allowSVGValue != null) {
				this.allowSVG = allowSVGValue.booleanValue();
			}
		}
		
		this.documentBean = this.initDocumentBean(getUpdatedObjects);
		
		if (ivContext != null) {
			// When IVEnabled is absent, the document bean keeps its own default.
			if (ivContext.getIVEnabled() != null) {
				this.documentBean.setEnableIV(ivContext.getIVEnabled());
			}
			// The reportlet id is copied even when it is null.
			this.documentBean.setReportletId(ivContext.getReportletId());
		}
		
	}
	
	@Override
	public void initialize(GetUpdatedObjects getUpdatedObjects, IViewerReportDesignHandle designHandle) throws InfoAppException {
		
	}
	@Override
	public boolean isAllowSVG() {
		return this.allowSVG;
	}

	@Override
	public boolean isBizDesign() {
		// The extension starts at the first dot. "a.bizdesign" gives ".bizdesign" and is true;
		// "a.BizDesign.old" gives ".bizdesign.old" and is also true, since only the prefix is
		// compared. "a.v2.bizdesign" gives ".v2.bizdesign" and is false. A null design name throws
		// NullPointerException.
		String reportDocName = this.getReportDesignName();
		if (reportDocName.indexOf('.') >= 0) {
			String ext = reportDocName.substring(reportDocName.indexOf('.'));
			if (ext != null) {
				return ext.toLowerCase().startsWith(".bizdesign");
			}
		}
		return false;
	}

	@Override
	public boolean isBizDocument() {
		// This uses the same first-dot rule as isBizDesign, applied to the document bean's name
		// with the ".bizdocument" prefix.
		String reportDocName = this.getReportDocumentName();
		if (reportDocName.indexOf('.') >= 0) {
			String ext = reportDocName.substring(reportDocName.indexOf('.'));
			if (ext != null) {
				return ext.toLowerCase().startsWith(".bizdocument");
			}
		}
		return false;
	}


	@Override
	public boolean isCompleted() {
		return this.documentBean.isCompleted();
	}

	@Override
	public boolean isDashboard() {
		return this.documentBean.isDashboard();
	}

	@Override
	public boolean isEnterpriseMode() {
		return false;
	}

	@Override
	public boolean isFloatingFooter() {
		return false;
	}

	@Override
	public boolean isHtmlPagination() {
		return this.attributeBean.isHtmlPagination();
	}

	@Override
	public boolean isIVEnabled() {
		return this.documentBean.isEnableIV();
	}

	@Override
	public boolean isMasterPageContent() {
		return this.attributeBean.isMasterPageContent();
	}

	@Override
	public boolean isMobile() {
		return this.attributeBean.isMobile();
	}

	@Override
	public boolean isNeedRender() {
		return this.needRender;
	}

	@Override
	public boolean isNeedReRun() {
		return this.needReRun;
	}

	@Override
	public boolean isNeedRun() {
		// A run is needed exactly when the document bean holds a design rather than a finished
		// document.
		return this.documentBean.isDesign();
	}

	@Override
	public boolean isPLSReport() {
		return this.documentBean.isPLSReport();
	}

	@Override
	public boolean isProgressive() {
		return this.attributeBean.isProgressive();
	}

	@Override
	public boolean isRefreshDashboardData() {
		return this.refreshDashboardData;
	}

	@Override
	public boolean isViewPort() {
		return this.attributeBean.isViewPort();
	}

	@Override
	public void setAcLocale(AcLocale acLocale) {
		// This lets a locale be set before initialize by creating a bean with no context.
		// initialize later replaces that bean, so a locale set this way does not survive it.
		if (attributeBean == null) {
			this.attributeBean = new InfoAppServerAttributeBean(null);
		}
		this.attributeBean.setAcLocale(acLocale);
	}

	@Override
	public void setAppName(String appName) {
		this.appName = appName;
	}

	@Override
	public void setCompleted(boolean isCompleted) {
		this.documentBean.setCompleted(isCompleted);
	}

	@Override
	public void setConnectionHandle(String connectionHandle) {
		this.documentBean.setConnectionHandle(connectionHandle);
	}

	@Override
	public void setDashboardExecutionList(Set<String> dashboardExecutionList) {
		// The given names are merged into the existing set, not replacing it. null is ignored, so
		// names can never be removed through this method.
		if( dashboardExecutionList != null ) {
			this.dashboardExecutionList.addAll(dashboardExecutionList);
		}
	}

	@Override
	public void setGadgetId(String gadgetId) {
		this.gadgetId = gadgetId;
	}

	@Override
	public void setHttpSessionId(String httpSessionId) {
		this.httpSessionId = httpSessionId;
	}

	@Override
	public void setIsPLSReport(boolean isPlsReport) {
		this.documentBean.setIsPLSReport(isPlsReport);
	}

	@Override
	public void setIVEnabled(boolean enableIV) {
	}

	@Override
	public void setNeedRender(boolean needRender) {
		this.needRender = needRender;
	}

	@Override
	public void setNeedReRun(boolean needReRun) {
		this.needReRun = needReRun;
	}

	@Override
	public void setOperationCount(int operationCount) {
		this.operationCount = operationCount;
	}


	@Override
	public void setPageNoFromSoap(int pageNo) {
		// This needs an attribute bean, so it only works after initialize or setAcLocale.
		this.attributeBean.setPageNoFromSoap(pageNo);
	}

	@Override
	public void setPersonalDashboardPath(String personalDashboardPath) {
		this.attributeBean.setPersonalDashboardPath( personalDashboardPath );
	}

	@Override
	public void setRefreshDashboardData(boolean refreshDashboardData) {
		this.refreshDashboardData = refreshDashboardData;
	}

	@Override
	public void setRenderDPI(Integer renderDPI) {
		this.renderDPI = renderDPI;
	}

	@Override
	public void setReportDesignName(String reportName) {
	}

	@Override
	public void setReportDocumentName(String nextReportDocumentName) {
		// Switches to another document. If the lookup fails, an unchecked exception is thrown and
		// the current bean is kept. The old bean's connection handle and reportlet id are
		// not carried over.
		InputOptions options = this.getReportServiceInputOptions();
		IViewerReportDesignHandle designHandle = null;
		try {
			// The new lookup uses options from the current state, including the old bean's
			// connection handle.
			designHandle = IVReportServiceFactory.getReportService().getReportDesignHandle(nextReportDocumentName, options);
		} catch (ReportServiceException e) {
			// The method declares no checked exception, so the service failure is wrapped in an
			// unchecked one.
			throw new IllegalStateException(e);
		}
		this.documentBean = new InfoAppDocumentBean(designHandle);
	}

	@Override
	public void setReportletId(String reportletId) {
		// This writes to the current document bean, so after setReportDocumentName it must be
		// called again to restore a reportlet id.
		this.documentBean.setReportletId(reportletId);
	}

	@Override
	public void setScreenDesignName(String rootName) {
		this.screenDesignName = rootName;
	}

	@Override
	public void setScreenDocName(String screenDoc) {
		this.screenDocName = screenDoc;
	}

	@Override
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	@Override
	public void setTimeZone(String timeZone) {
		// This needs an existing attribute bean. The new zone is then sent as TimeZoneID in later
		// options.
		this.attributeBean.setTimeZone( timeZone );
	}

	@Override
	public void setViewerId(String viewerId) {
		this.viewerId = viewerId;
	}

}
