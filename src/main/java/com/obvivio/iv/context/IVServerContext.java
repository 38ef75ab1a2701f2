/*
 * Holds the per-request state of an interactive viewer call on the server, built from a servlet
 * request and response plus a GetUpdatedObjects SOAP request. The constructor registers the object
 * with IVThreadLocal, and initialize then copies the values of the incoming Context into fields.
 * It also builds an IVServerAttributeBean, reads the request id from the Axis SOAP header and
 * opens the report design through the report service to build an IVDocumentBean. Most getters
 * simply delegate to attributeBean or documentBean, which stay null until initialize, setAcLocale
 * or setReportDocumentName creates them. getReportServiceInputOptions packs the gathered values
 * into the InputOptions that every report service call receives.
 */
package com.obvivio.iv.context;

import com.obvivio.common.util.AcLocale;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.context.bean.IIVAttributeBean;
import com.obvivio.iv.context.bean.IVDocumentBean;
import com.obvivio.iv.context.bean.IVServerAttributeBean;
import com.obvivio.iv.dataservice.IIVReportDataService;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.service.IVReportServiceFactory;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.GetUpdatedObjects;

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
import javax.xml.soap.SOAPMessage;

import org.apache.axis.MessageContext;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVServerContext implements IIVContext
{

	/**
	 * Defaults to true and is overwritten only when the Context supplies a non-null AllowSVG
	 * value.
	 */
	private boolean allowSVG = true;
	private String appBaseUrl = null;
	private IIVAttributeBean attributeBean = null;
	/**
	 * A LinkedHashSet keeps entries in first-insertion order and drops duplicates;
	 * setDashboardExecutionList only adds to it, and this class never clears it.
	 */
	private final Set<String> dashboardExecutionList = new LinkedHashSet<>();
	/**
	 * Default of 2, replaced in initialize only when the Context carries a non-null wait time.
	 */
	private int dashboardGenerationWaitTime = 2;
	private IVDocumentBean documentBean = null;
	private String gadgetId = null;
	private String httpSessionId = null;
	private String iPortalID = null;
	private String ivSessionId;
	private boolean needRender = false;
	private boolean needReRun = false;
	private boolean needUrlRewrite = false;
	private String numberOfFilterValues = null;
	private int operationCount = 0;
	private boolean refreshDashboardData = false;
	private Integer renderDPI = null;
	private String reportDesignName = null;
	private String repositorytype = null;
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	private String serverUrl = null;
	private String viewerId = null;
	private String volume = null;
	/**
	 * Default folder, replaced only when the Context supplies its own volume resource folder.
	 */
	private String volumeResourceFolder = "/Resources";
	private String webAppPath = null;
	/**
	 * Filled from a SoapRequestID header element during initialize, or by setViewRequestID, and
	 * forwarded to the report service as the soapRequestID option.
	 */
	protected String viewRequestID = null;
	private String fileExtension = null;

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String flieExtension) {
		this.fileExtension = flieExtension;
	}

	/**
	 * The context is published on the thread before any bean exists, so code that fetches it from
	 * IVThreadLocal at this point sees null attribute and document beans until initialize runs.
	 */
	public IVServerContext(HttpServletRequest request, HttpServletResponse response)
	{
		this.request = request;
		this.response = response;

		IVThreadLocal.setContext(this);
	}

	/**
	 * This and the other attribute-bean getters throw NullPointerException if neither initialize
	 * nor setAcLocale has created the bean yet.
	 */
	public AcLocale getAcLocale()
	{
		return this.attributeBean.getAcLocale();
	}

	public String getAppBaseUrl()
	{
		return this.appBaseUrl;
	}

	public String getAuthId()
	{
		return this.attributeBean.getAuthId();
	}

	public String getBookmark()
	{
		return this.attributeBean.getBookmark();
	}

	/**
	 * This and the other document-bean getters need initialize or setReportDocumentName to have
	 * created documentBean first.
	 */
	public String getConnectionHandle()
	{
		return this.documentBean.getConnectionHandle();
	}

	/**
	 * The view is read-only but live, so later additions through setDashboardExecutionList show up
	 * in a set returned earlier.
	 */
	public Set<String> getDashboardExecutionList()
	{
		return Collections.unmodifiableSet(this.dashboardExecutionList);
	}

	public int getDashboardGenerationWaitTime()
	{
		return this.dashboardGenerationWaitTime;
	}

	public String getGadgetId()
	{
		return this.gadgetId;
	}

	public int getGenerationWaitingTime()
	{
		return this.attributeBean.getGenerationWaitingTime();
	}

	public String getHttpSessionId()
	{
		return this.httpSessionId;
	}

	public String getIPortalID()
	{
		return this.iPortalID;
	}

	public iPortalSession getiPortalSession()
	{
		return null;
	}

	public String getIVSessionId()
	{
		return this.ivSessionId;
	}

	/**
	 * Needs an AcLocale on the bean as well as the bean itself, since the Java locale is taken
	 * from it.
	 */
	public Locale getLocale()
	{
		return this.attributeBean.getAcLocale().getJavaLocale();
	}

	public int getMaxPageSize()
	{
		return this.attributeBean.getMaxPageSize();
	}

	public int getMaxRowsPerQuery()
	{
		return this.attributeBean.getMaxRowsPerQuery();
	}

	public String getNumberOfFilterValues()
	{
		return this.numberOfFilterValues;
	}

	public String getObjectId()
	{
		return this.attributeBean.getObjectId();
	}

	public int getOperationCount()
	{
		return this.operationCount;
	}

	public String getOrientation()
	{
		return this.attributeBean.getOrientation();
	}

	public int getPageNoFromSoap()
	{
		return this.attributeBean.getPageNoFromSoap();
	}

	public int getPageNumber()
	{
		return this.attributeBean.getPageNumber();
	}

	public String getPersistentDocumentName()
	{
		return null;
	}

	public String getPersonalDashboardPath()
	{
		return this.attributeBean.getPersonalDashboardPath();
	}

	public Integer getRenderDPI()
	{
		return this.renderDPI;
	}

	public IIVReportDataService getReportDataService()
	{
		return IVReportServiceFactory.getReportDataService();
	}

	public ReportDesignHandle getReportDesignHandle() throws IVExecutionException
	{
		return this.documentBean.getReportDesignHandle();
	}

	public String getReportDesignName()
	{
		return this.reportDesignName;
	}

	public String getReportDocumentName()
	{
		return this.documentBean.getReportDocumentName();
	}

	public String getReportletId()
	{
		return this.documentBean.getReportletId();
	}

	public IViewerReportService getReportService()
	{
		return IVReportServiceFactory.getReportService();
	}


	/**
	 * Builds a new InputOptions on every call, storing the servlet request under two keys. Options
	 * that read a bean are added only when that bean exists, which lets initDocumentBean call this
	 * before any document bean is present.
	 */
	public InputOptions getReportServiceInputOptions()
	{
		InputOptions inputOptions = new InputOptions();
		inputOptions.setOption("request", this.request);
		inputOptions.setOption("VIEWER_HTTP_SERVLET_REQUEST", this.request);

		if (this.attributeBean != null)
		{
			inputOptions.setOption("userAgent", getUserAgentString());
			String authId = getAuthId();
			
			if (authId != null)
				inputOptions.setOption("_authID", authId);
			
			String targetVolume = getTargetVolume();
			
			if (targetVolume != null)
				inputOptions.setOption("_volume", targetVolume);
			
			Locale locale = getLocale();
			
			if (locale != null)
				inputOptions.setOption("locale", locale);
			// Unlike the neighbouring options, the time zone is put even when it is null.
			inputOptions.setOption("TimeZoneID", this.attributeBean.getTimeZone());
			String volumeProfile = getVolumeProfile();
			
			if (volumeProfile != null)
				inputOptions.setOption("__vp", volumeProfile);
		}
		if (this.documentBean != null)
		{
			String connectionHandle = getConnectionHandle();
			
			if (connectionHandle != null)
				inputOptions.setOption("connectionHandle", connectionHandle);
		}
		
		if (this.webAppPath != null)
			inputOptions.setOption("_webAppPath", this.webAppPath);
		
		if (this.appBaseUrl != null)
			inputOptions.setOption("_appBaseUrl", this.appBaseUrl);
	
		
		if (this.iPortalID != null)
			inputOptions.setOption("_iPortalID", this.iPortalID);
		
		if (this.ivSessionId != null)
			inputOptions.setOption("_ivSessionId", this.ivSessionId);
		
		if (this.httpSessionId != null)
			inputOptions.setOption("_httpSessionId", this.httpSessionId);
		
		if (this.renderDPI != null)
			inputOptions.setOption("renderDPI", this.renderDPI);
		
		// Reads the attribute bean, so this is skipped if initialize() or setAcLocale() has not
		// created it yet.
		if (this.attributeBean != null && isViewPort())
		{
			inputOptions.setOption("ViewportString", "width=device-width");
			inputOptions.setOption("needUrlRewrite", Boolean.valueOf(this.needUrlRewrite));
		}
		// needUrlRewrite is put on every call, whether or not the viewport branch above ran, so
		// the option is never absent.
		inputOptions.setOption("needUrlRewrite", Boolean.valueOf(this.needUrlRewrite));


		// Null until initialize finds a SoapRequestID header element or a caller sets it.
		if (this.viewRequestID != null)
		{
			inputOptions.setOption("soapRequestID", this.viewRequestID);
		}

		return inputOptions;
	}

	public IViewerReportDesignHandle getReportViewerDesignHandle()
	{
		return this.documentBean.getReportViewerDesignHandle();
	}

	public String getRepositorytype()
	{
		return this.repositorytype;
	}

	public HttpServletRequest getRequest()
	{
		return this.request;
	}

	public HttpServletResponse getResponse()
	{
		return this.response;
	}

	public String[] getRoleNames()
	{
		return null;
	}

	public String getServerUrl()
	{
		return this.serverUrl;
	}

	public ServletContext getServletContext()
	{
		return null;
	}

	public String getTargetVolume()
	{
		return this.attributeBean.getTargetVolume();
	}

	public String getTimeZone()
	{
		return this.attributeBean.getTimeZone();
	}

	public String getTocName()
	{
		return this.attributeBean.getTocName();
	}

	/**
	 * Returns the same name as getReportDocumentName.
	 */
	public String getTransientDocName()
	{
		return this.documentBean.getReportDocumentName();
	}

	public String getUserAgentString()
	{
		return this.attributeBean.getUserAgentString();
	}

	public String getUserEnv()
	{
		return this.attributeBean.getUserEnv();
	}

	public String getViewerId()
	{
		return this.viewerId;
	}

	public String getVolume()
	{
		return this.volume;
	}

	public String getVolumeProfile()
	{
		return this.attributeBean.getVolumeProfile();
	}

	public String getResourceFolder()
	{
		return this.volumeResourceFolder;
	}

	public boolean isApplicationMode()
	{
		return this.attributeBean.isApplicationMode();
	}

	public String getWebAppPath()
	{
		return this.webAppPath;
	}

	/**
	 * Takes the connection handle from the SOAP header and opens the design named by the request's
	 * object through the report service. It stores the resulting bean in documentBean and also
	 * returns it. A ReportServiceException is wrapped in IVExecutionException, so documentBean
	 * keeps its old value when opening fails.
	 */
	private IVDocumentBean initDocumentBean(GetUpdatedObjects updatedObjects) throws IVExecutionException
	{
		String connectionHandle = null;

		SOAPHeader soapHeader = null;
		try
		{
			// Only SOAPException is caught here, so the method expects to run inside an Axis SOAP
			// call on this thread; if the header cannot be read, no handle is taken.
			MessageContext msgContext = MessageContext.getCurrentContext();
			SOAPMessage msg = msgContext.getRequestMessage();
			soapHeader = msg.getSOAPHeader();
		}
		catch (SOAPException e)
		{

		}

		// the connection handle may be passed in the SOAP header
		if (soapHeader != null)
		{
			Iterator iterator = soapHeader.getChildElements();
			if (iterator != null) {
				while (iterator.hasNext()) {
					SOAPElement soapElement = (SOAPElement)iterator.next();
					// Matching ignores case, and if several ConnectionHandle elements appear, the
					// last one wins.
					if (soapElement.getNodeName().compareToIgnoreCase("ConnectionHandle") == 0)
					{
						connectionHandle = soapElement.getValue();
					}
				}
			}
		}

		InputOptions inputOptions = getReportServiceInputOptions();
		// A handle from the header replaces any connectionHandle option already copied from an
		// earlier document bean.
		if (connectionHandle != null)
			inputOptions.setOption("connectionHandle", connectionHandle);
		IViewerReportDesignHandle designHandle;
		try
		{
			designHandle = IVReportServiceFactory.getReportService().getReportDesignHandle(updatedObjects.getObject().getName(), inputOptions);
		}
		catch (ReportServiceException e)
		{
			throw new IVExecutionException(e);
		}

		// The new bean replaces any earlier one; its connection handle is the header value, or
		// null when the header had none.
		this.documentBean = new IVDocumentBean(designHandle);
		this.documentBean.setConnectionHandle(connectionHandle);
		return this.documentBean;
	}

	/**
	 * Order matters: the Context fields and the attribute bean are set before initDocumentBean, so
	 * the options it builds carry the auth id, volume, locale and URLs. The request id is read
	 * before that call too, so soapRequestID is included. With a null Context, the defaults stay
	 * and only the viewer id, beans and header values are set.
	 */
	public void initialize(GetUpdatedObjects updatedObjects) throws IVExecutionException
	{
		this.viewerId = updatedObjects.getViewerId();
		Context ivContext = updatedObjects.getIVContext();
		if (ivContext != null)
		{
			this.webAppPath = ivContext.getWebAppPath();
			this.appBaseUrl = ivContext.getAppBaseUrl();
			this.numberOfFilterValues = ivContext.getNumberOfFilterValues();
			this.iPortalID = ivContext.getIPortalID();
			this.httpSessionId = ivContext.getHttpSessionId();
			this.needUrlRewrite = ivContext.getNeedUrlRewrite();
			this.volume = ivContext.getVolume();
			this.serverUrl = ivContext.getServerUrl();
			this.repositorytype = ivContext.getRepositorytype();
			// The null check keeps the default of 2 and avoids unboxing a null Integer.
			if (ivContext.getDashboardGenerationWaitTime() != null)
				this.dashboardGenerationWaitTime = ivContext.getDashboardGenerationWaitTime().intValue();
			if (ivContext.getVolumeResourceFolder() != null)
				this.volumeResourceFolder = ivContext.getVolumeResourceFolder();
		}

		// Built even when ivContext is null, so the attribute-bean getters work after initialize
		// in every case; this replaces any bean that setAcLocale created earlier.
		this.attributeBean = new IVServerAttributeBean(ivContext);
		if (ivContext != null)
		{
			this.ivSessionId = ivContext.getIVSessionID();
			this.reportDesignName = ivContext.getReportDesignName();
			Boolean allowSVGValue = ivContext.getAllowSVG();
			if (allowSVGValue != null)
				this.allowSVG = allowSVGValue.booleanValue();
		}

		Object soapHeader = null;
		try
		{
			MessageContext msgContext = MessageContext.getCurrentContext();
			SOAPMessage msg = msgContext.getRequestMessage();

			soapHeader = msg.getSOAPHeader();
		}
		catch (SOAPException e)
		{
			soapHeader = null;
		}

		// pick up the request id sent in the SOAP header
		if (soapHeader != null)
		{
			Iterator iterator = ((SOAPHeader) soapHeader).getChildElements();
			if (iterator != null) {
				while (iterator.hasNext()) {
					SOAPElement soapElement = (SOAPElement)iterator.next();
					// Compared without regard to case; if several SoapRequestID elements exist,
					// the last value is kept.
					if ("SoapRequestID".equalsIgnoreCase(soapElement.getNodeName()))
					{
						setViewRequestID(soapElement.getValue());
					}
				}
			}

		}

		this.documentBean = initDocumentBean(updatedObjects);
		if (ivContext != null)
		{
			// The IV flag changes only when the Context sends one, while the reportlet id is
			// copied even when null.
			if (ivContext.getIVEnabled() != null)
				this.documentBean.setEnableIV(ivContext.getIVEnabled().booleanValue());
			this.documentBean.setReportletId(ivContext.getReportletId());
		}
	}

	public void initialize(GetUpdatedObjects updatedObjects, IViewerReportDesignHandle designHandle)
			throws IVExecutionException
	{
	}

	public boolean isAllowSVG()
	{
		return this.allowSVG;
	}

	/**
	 * Takes everything from the first dot on, lowercases it and checks the prefix. For example,
	 * "sales.bizdesign" gives ".bizdesign" and is true, while "a.b.bizdesign" gives ".b.bizdesign"
	 * and is false. A null design name throws NullPointerException, and here only initialize fills
	 * that name from the Context.
	 */
	public boolean isBizDesign()
	{
		String designName = getReportDesignName();
		boolean result = false;

		if (designName.indexOf('.') >= 0)
		{
			String extension = designName.substring(designName.indexOf('.'));

			if (extension != null)
			{

				result = extension.toLowerCase().startsWith(".bizdesign");
			}
		}

		return result;
	}

	/**
	 * Uses the same first-dot rule as isBizDesign: "r.BIZDOCUMENT" gives true, "r.v2.bizdocument"
	 * gives false. It needs a document bean with a non-null document name.
	 */
	public boolean isBizDocument()
	{
		String documentName = getReportDocumentName();
		boolean result = false;

		if (documentName.indexOf('.') >= 0)
		{
			String extension = documentName.substring(documentName.indexOf('.'));

			if (extension != null)
			{

				result = extension.toLowerCase().startsWith(".bizdocument");
			}
		}

		return result;
	}

	public boolean isCompleted()
	{
		return this.documentBean.isCompleted();
	}

	public boolean isDashboard()
	{
		return this.documentBean.isDashboard();
	}

	public boolean isEnterpriseMode()
	{
		return false;
	}

	public boolean isFloatingFooter()
	{
		return false;
	}

	public boolean isHtmlPagination()
	{
		return this.attributeBean.isHtmlPagination();
	}

	public boolean isIVEnabled()
	{
		return this.documentBean.isEnableIV();
	}

	public boolean isMasterPageContent()
	{
		return this.attributeBean.isMasterPageContent();
	}

	public boolean isNeedRender()
	{
		return this.needRender;
	}

	public boolean isNeedReRun()
	{
		return this.needReRun;
	}

	/**
	 * Tied directly to the document bean's isDesign flag.
	 */
	public boolean isNeedRun()
	{
		return this.documentBean.isDesign();
	}

	public boolean isNeedUrlRewrite()
	{
		return this.needUrlRewrite;
	}

	public boolean isPLSReport()
	{
		return this.documentBean.isPLSReport();
	}

	public boolean isProgressive()
	{
		return this.attributeBean.isProgressive();
	}

	public boolean isRefreshDashboardData()
	{
		return this.refreshDashboardData;
	}

	public boolean isViewPort()
	{
		return this.attributeBean.isViewPort();
	}

	/**
	 * Creates an attribute bean with a null Context on first use, so a locale can be set before
	 * initialize. initialize later replaces that bean with a new one built from the request's
	 * Context.
	 */
	public void setAcLocale(AcLocale locale)
	{
		if (this.attributeBean == null)
		{
			this.attributeBean = new IVServerAttributeBean(null);
		}
		this.attributeBean.setAcLocale(locale);
	}

	public void setCompleted(boolean completed)
	{
		this.documentBean.setCompleted(completed);
	}

	public void setConnectionHandle(String connectionHandle)
	{
		this.documentBean.setConnectionHandle(connectionHandle);
	}

	/**
	 * Merges into the existing set rather than replacing it; a null argument is ignored and
	 * duplicates collapse.
	 */
	public void setDashboardExecutionList(Set<String> executionList)
	{
		if (executionList != null)
			this.dashboardExecutionList.addAll(executionList);
	}

	public void setGadgetId(String gadgetId)
	{
		this.gadgetId = gadgetId;
	}

	public void setHttpSessionId(String httpSessionId)
	{
		this.httpSessionId = httpSessionId;
	}

	public void setIsPLSReport(boolean plsReport)
	{
		this.documentBean.setIsPLSReport(plsReport);
	}

	public void setIVEnabled(boolean enabled)
	{
	}

	public void setNeedRender(boolean needRender)
	{
		this.needRender = needRender;
	}

	public void setNeedReRun(boolean needReRun)
	{
		this.needReRun = needReRun;
	}

	public void setOperationCount(int operationCount)
	{
		this.operationCount = operationCount;
	}

	/**
	 * Like the other attribute-bean setters, this needs the bean to exist first.
	 */
	public void setPageNoFromSoap(int pageNo)
	{
		this.attributeBean.setPageNoFromSoap(pageNo);
	}

	public void setPersonalDashboardPath(String path)
	{
		this.attributeBean.setPersonalDashboardPath(path);
	}

	public void setRefreshDashboardData(boolean refreshDashboardData)
	{
		this.refreshDashboardData = refreshDashboardData;
	}

	public void setRenderDPI(Integer renderDPI)
	{
		this.renderDPI = renderDPI;
	}

	public void setReportDesignName(String designName)
	{
	}

	/**
	 * Opens the design by name using the current options, then replaces documentBean with a new
	 * bean. The previous connection handle, reportlet id and flags are not carried over. If the
	 * service throws ReportServiceException, the bean is built with a null handle.
	 */
	public void setReportDocumentName(String documentName)
	{
		InputOptions inputOptions = getReportServiceInputOptions();
		IViewerReportDesignHandle designHandle = null;
		try
		{
			designHandle = IVReportServiceFactory.getReportService().getReportDesignHandle(documentName, inputOptions);
		}
		catch (ReportServiceException e)
		{
		}
		this.documentBean = new IVDocumentBean(designHandle);
	}

	public void setReportletId(String reportletId)
	{
		// Needs documentBean, so it must follow initialize or setReportDocumentName.
		this.documentBean.setReportletId(reportletId);
	}

	public void setTimeZone(String timeZone)
	{
		this.attributeBean.setTimeZone(timeZone);
	}

	public void setViewerId(String viewerId)
	{
		this.viewerId = viewerId;
	}

	public String getViewRequestID()
	{
		return this.viewRequestID;
	}

	/**
	 * Also called by initialize when the SOAP header carries a SoapRequestID element.
	 */
	public void setViewRequestID(String viewRequestID)
	{
		this.viewRequestID = viewRequestID;
	}
}
