/*
 * Holds the per-call state for serving a GetUpdatedObjects request: the HTTP request and response,
 * values copied from the request's Context, an attribute bean built from that Context and a
 * document bean wrapping the viewer design handle. The constructor stores the request and
 * response, then initialize fills the fields, reads the SOAP header and opens the design through
 * the report service. Most getters dereference attributeBean or documentBean without a check, so
 * they need initialize to have run first. getReportServiceInputOptions turns this state into the
 * option set passed to the report service. Volume manager and session info are loaded by
 * reflection; the static lookup runs once per class. Transient design files are created through
 * TransientManager.
 */
package com.obvivio.da.context;

import com.obvivio.common.util.FileType;
import com.obvivio.da.context.bean.DADocumentBean;
import com.obvivio.da.context.bean.DAServerAttributeBean;
import com.obvivio.da.context.bean.IDAAttributeBean;
import com.obvivio.da.datatype.DACachedMeasureData;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.service.DAReportServiceFactory;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.da.utility.ResourceLocator;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportapi.enginemanager.ISessionInfo;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.PropertyValue;
import com.obvivio.transientstore.ITransientFile;
import com.obvivio.transientstore.TransientConfigurationException;
import com.obvivio.transientstore.TransientManager;
import com.obvivio.transientstore.TransientStoreException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

import org.apache.axis.MessageContext;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.IResourceLocator;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DAServerContext implements IDAContext {

	/**
	 * Only assigned here, so isAllowSVG returns true for every instance.
	 */
	private boolean allowSVG = true;

	private String appBaseURL = null;

	private IDAAttributeBean attributeBean = null;

	private DADocumentBean documentBean = null;

	private String reportDesignName = null;

	private String httpSessionId = null;

	private String iPortalID = null;

	private String daSessionId;

	/**
	 * needReRun, needRender and needCheckViewingException are plain flags; this class only stores
	 * them and hands them back through their accessors.
	 */
	private boolean needReRun = false;

	private boolean needRender = false;

	private boolean needCheckViewingException = false;

	/**
	 * Kept on the context itself, unlike the super-transaction flag, which lives on documentBean
	 * and reads false while no document bean exists.
	 */
	private boolean transactionStarted = false;

	private String numberOfFilterValues = null;

	private int operationCount = 0;

	private HttpServletRequest request = null;

	private HttpServletResponse response = null;

	private String viewerId = null;

	private String webAppPath = null;

	private String volumeResourcePath = null;

	private PropertyValue properties[] = null;

	private String volumeProfile = null;

	private IResourceLocator resourceLocator = null;

	/**
	 * Scratch map for callers, created empty per context; resetCachedMap swaps in a new map rather
	 * than clearing it, so a caller still holding the old map keeps its entries.
	 */
	private Map cachedMap = null;

	private DACachedMeasureData cachedMeasureData = null;

	private String viewRequestID = null;

    private String appPath = null;

	public DAServerContext(HttpServletRequest request,
			HttpServletResponse response) {
		this.request = request;
		this.response = response;
		this.cachedMap = new HashMap();
		this.cachedMeasureData = new DACachedMeasureData();
		// Passes itself to DAThreadLocal before initialize has run, so anything reaching it from
		// there at this point finds both beans still null.
		DAThreadLocal.setContext(this);
	}

	public String getAppBaseUrl() {
		return appBaseURL;
	}

	public String getAuthId() {
		// Like the other attribute-bean getters, this has no null check and needs initialize to
		// have built attributeBean first.
		return attributeBean.getAuthId();
	}

	public String getReportletBookmark() {
		return attributeBean.getBookmark();
	}

	public String getReportletIid() {
		return attributeBean.getObjectId();
	}

	public String getGadgetId() {
		return attributeBean.getGadgetId();
	}

	public String getConnectionHandle() {
		// Needs documentBean, which exists only after initialize or setReportDocumentName.
		return documentBean.getConnectionHandle();
	}

	public String getHttpSessionId() {
		return httpSessionId;
	}

	public String getIPortalID() {
		return iPortalID;
	}

	/**
	 * This server context never supplies a portal session, role names or servlet context; each of
	 * those getters returns null.
	 */
	public iPortalSession getiPortalSession() {
		return null;
	}

	public String getDASessionId() {
		return daSessionId;
	}

	public Locale getLocale() {
		// Read through the bean's own locale type and converted to a java.util.Locale.
		return attributeBean.getAcLocale().getJavaLocale();
	}

	public int getMaxPageSize() {
		return attributeBean.getMaxPageSize();
	}

	public int getMaxDrillSize() {
		return attributeBean.getMaxDrillSize();
	}

	public boolean getDisplayAttributeItem() {
		return this.attributeBean.getDisplayAttributeItem();
	}

	public int getDefaultRowPageBreakInterval() {
		return attributeBean.getDefaultRowPageBreakInterval();
	}

	public int getDefaultColumnPageBreakInterval() {
		return attributeBean.getDefaultColumnPageBreakInterval();
	}

	public int getCubeRowEdgeLimit() {
		return this.attributeBean.getCubeRowEdgeLimit();
	}

	public int getCubeColumnEdgeLimit() {
		return this.attributeBean.getCubeColumnEdgeLimit();
	}

	public String getHelpBase() {
		return attributeBean.getHelpBase();
	}

	public int getGenerationWaitingTime() {
		return this.attributeBean.getGenerationWaitingTime();
	}

	public boolean isEnableCheckDimensionSize() {
		return this.attributeBean.isEnableCheckDimensionSize();
	}

	public int getDimensionSizeThreshold() {
		return this.attributeBean.getDimensionSizeThreshold();
	}

	public int getMaxRowsPerQuery() {
		return this.attributeBean.getMaxRowsPerQuery();
	}

	public String getNumberOfFilterValues() {
		return this.numberOfFilterValues;
	}

	public String getObjectId() {
		return attributeBean.getObjectId();
	}

	public int getOperationCount() {
		return operationCount;
	}

	public int getPageNumber() {
		return attributeBean.getPageNumber();
	}

	public String getPersonalDashboardPath() {
		return attributeBean.getPersonalDashboardPath();
	}

	public ReportDesignHandle getReportDesignHandle()
			throws DAExecutionException {
		return documentBean.getReportDesignHandle();
	}

	public String getReportDesignName() {
		return reportDesignName;
	}

	public String getReportDocumentName() {
		return this.documentBean.getReportDocumentName();
	}

	public IViewerReportService getReportService() {
		return DAReportServiceFactory.getReportService();
	}

	public String getViewRequestID() {
		return viewRequestID;
	}

	public void setViewRequestID(String viewRequestID) {
		this.viewRequestID = viewRequestID;
	}
	
	public InputOptions getReportServiceInputOptions() {
		// Each option is added only when its source is present, except TimeZoneID, which is set
		// whenever attributeBean exists, even if its value is null. The request itself is always
		// added.
		InputOptions io = new InputOptions();
		io.setOption("request", request);
		if (documentBean != null) {
			String connectionHandle = getConnectionHandle();
			if (connectionHandle != null) {
				io.setOption("connectionHandle",
						connectionHandle);
			}
		}
		if (attributeBean != null) {
			String authID = getAuthId();
			if (authID != null) {
				io.setOption("_authID", authID);
			}
			String volume = getTargetVolume();
			if (volume != null) {
				io.setOption("_volume", volume);
			}
			Locale locale = getLocale();
			if (locale != null) {
				io.setOption("locale", locale);
			}
			io.setOption("TimeZoneID", attributeBean
					.getTimeZone());
		}
		if (webAppPath != null) {
			io.setOption("_webAppPath", webAppPath);
		}
		if (appBaseURL != null) {
			io.setOption("_appBaseUrl", appBaseURL);
		}
		// Volume profile wins over portal ID: with both set only "__vp" is added, and "_iPortalID"
		// appears only when no profile is known.
		if (volumeProfile != null) {
			io.setOption("__vp", volumeProfile);
		} else if (iPortalID != null) {
			io.setOption("_iPortalID", iPortalID);
		}
		if (daSessionId != null) {
			io.setOption("_daSessionId", daSessionId);
		}
		if (httpSessionId != null) {
			io.setOption("_httpSessionId", httpSessionId);
		}
		if (viewRequestID != null) {
			// Filled when the SOAP header carried SoapRequestID, which initDocumentBean reads
			// before calling this method.
			io.setOption("soapRequestID",
					viewRequestID);
		}
        if (appPath != null) {
        	io.setOption("infoapp.apppath", appPath);
        }

		return io;
	}

	public IViewerReportDesignHandle getReportViewerDesignHandle() {
		return this.documentBean.getReportViewerDesignHandle();
	}

	public HttpServletRequest getRequest() {
		return request;
	}
	
	public String getAppPath() {
        return appPath;
    }

	public HttpServletResponse getResponse() {
		return response;
	}

	public String[] getRoleNames() {
		return null;
	}

	public ServletContext getServletContext() {
		return null;
	}

	public String getTargetVolume() {
		return attributeBean.getTargetVolume();
	}

	public String getTimeZone() {
		return attributeBean.getTimeZone();
	}

	public String getViewerId() {
		return viewerId;
	}

	public String getWebAppPath() {
		return webAppPath;
	}

	public Map getCachedMap() {
		return cachedMap;
	}

	public void resetCachedMap() {
		cachedMap = new HashMap();
	}

	public DACachedMeasureData getCachedMeasureData() {
		return cachedMeasureData;
	}

	private DADocumentBean initDocumentBean(GetUpdatedObjects pars)
			throws DAExecutionException {
		String connectionHandle = null;
		SOAPHeader header = null;
		// Reads the SOAP header of the current Axis request; a SOAPException is treated the same
		// as having no header.
		try {
			header = MessageContext.getCurrentContext().getRequestMessage()
					.getSOAPHeader();
		} catch (SOAPException e) {
			header = null;
		}

		if (header != null) {
			Iterator headerElements = header.getChildElements();
			if (headerElements != null) {
				SOAPElement headerElement = null;
				while (headerElements.hasNext()) {
					headerElement = (SOAPElement) headerElements.next();
					String name = headerElement.getNodeName();
					// Header names match case-insensitively; if a name repeats, the last element's
					// value wins.
					if ("ConnectionHandle".equalsIgnoreCase(name)) {
						connectionHandle = headerElement.getValue();
					} else if ("SoapRequestID".equalsIgnoreCase(name)) {
						// Set before the options are built below, so the request ID reaches the
						// design handle lookup.
						setViewRequestID(headerElement.getValue());
					}
				}
			}
		}
		InputOptions io = getReportServiceInputOptions();
		// On the first initialize documentBean is still null, so the options carry no connection
		// handle until the header value is added here.
		if (connectionHandle != null) {
			io.setOption("connectionHandle", connectionHandle);
		}
		IViewerReportDesignHandle reportViewerDesignHandle = null;
		try {
			reportViewerDesignHandle = DAReportServiceFactory
					.getReportService().getReportDesignHandle(
							pars.getObject().getName(), io);
		} catch (ReportServiceException e) {
			// Report service failures surface as DAExecutionException, which initialize passes on
			// unchanged.
			throw new DAExecutionException(e);
		}

		this.documentBean = new DADocumentBean(reportViewerDesignHandle);
		// The header's handle is stored even when null, so a header without ConnectionHandle
		// leaves the new bean without one.
		this.documentBean.setConnectionHandle(connectionHandle);

		return this.documentBean;
	}

	/**
	 * Order matters here. The attribute bean has to exist before initDocumentBean, which reads
	 * auth ID, volume and locale from it. The document bean has to exist before the bookmark,
	 * transaction and IV flags are copied onto it. initProperties runs before initDocumentBean, so
	 * the volume profile and app path reach the design handle, and again last, because it writes
	 * to documentBean.
	 */
	public void initialize(GetUpdatedObjects pars) throws DAExecutionException {
		this.viewerId = pars.getViewerId();
		Context daContextInfo = pars.getDAContext();
		if (daContextInfo != null) {
			this.webAppPath = daContextInfo.getWebAppPath();
			this.appBaseURL = daContextInfo.getAppBaseUrl();
			numberOfFilterValues = daContextInfo.getNumberOfFilterValues();
			iPortalID = daContextInfo.getIPortalID();
			httpSessionId = daContextInfo.getHttpSessionId();
			daSessionId = daContextInfo.getDASessionID();
			reportDesignName = daContextInfo.getReportDesignName();
			properties = daContextInfo.getProperties();
		}
		// Built even when the request has no Context, in which case it receives null.
		this.attributeBean = new DAServerAttributeBean(daContextInfo);
		// On the first call documentBean is still null, so an isReportletDocument property is
		// dropped by setReportletDocument's null check here; the later call applies it.
		initProperties();
		try {
			this.documentBean = this.initDocumentBean(pars);
		} catch (DAExecutionException e) {
			throw e;
		}
		if (daContextInfo != null) {
			// The flags below are copied only when the request carried a Context; a null
			// NeedCommit or IVMode leaves that flag on the bean unchanged.
			this.documentBean.setReportletBookmark(daContextInfo.getBookmark());
			this.documentBean.setReportletIid(daContextInfo.getReportletId());
			Boolean nc = daContextInfo.getNeedCommit();
			if (nc != null) {
				this.documentBean.setSuperTransactionStarted(nc.booleanValue());
			}
			Boolean ivm = daContextInfo.getIVMode();
			if (ivm != null) {
				this.documentBean.setIVMode(ivm.booleanValue());
			}
			// Stays null without a Context, in which case getDataObjectRelativePath returns
			// identifiers unchanged.
			volumeResourcePath = daContextInfo.getVolumeResourceFolder();
		}
		initProperties();
	}

	private void initProperties() {
		// Property names match case-insensitively and unknown names are ignored; a later duplicate
		// overwrites an earlier one, and running this twice gives the same volumeProfile and
		// appPath.
		if (properties != null && properties.length > 0) {
			for (int i = 0; i < properties.length; i++) {
				if ("volumeProfile"
						.equalsIgnoreCase(properties[i].getName())) {
					volumeProfile = properties[i].getValue();
				} else if ("isReportletDocument"
						.equalsIgnoreCase(properties[i].getName())) {
					// new Boolean(String) yields true only for "true" in any letter case; any
					// other text, including null, yields false.
					setReportletDocument(new Boolean(properties[i]
							.getValue()).booleanValue());
				} else if ("infoapp.apppath"
                        .equalsIgnoreCase(properties[i].getName())) {
                    appPath = properties[i].getValue();
                }
			}
		}
	}

	public boolean isAllowSVG() {
		return allowSVG;
	}

	public boolean isBizDesign() {
		String designName = getReportDesignName();
		// Case-sensitive suffix test: "sales.bizdesign" gives true, "sales.BIZDESIGN" gives false.
		return designName != null
				&& designName.endsWith(".bizdesign");
	}

	public boolean isBizDocument() {
		String documentName = getReportDocumentName();
		return documentName != null
				&& documentName.endsWith(".bizdocument");
	}

	/**
	 * Tests if current report object is a dashboard object.
	 * 
	 * @return True if is a dashboard object, else false.
	 */
	public boolean isDashboard() {
		// Decided by the document bean, not by the design name suffix that isDashboardDesign
		// checks.
		return this.isDashboardDocument();
	}

	/**
	 * Tests if current report object is a dashboard design object.
	 * 
	 * @return True if is a dashboard design object, else false.
	 */
	public boolean isDashboardDesign() {
		String designName = getReportDesignName();
		return designName != null && designName.endsWith(".dashboard");
	}

	/**
	 * Tests if current report object is a dashboard document object.
	 * 
	 * @return True if is a dashboard document, else false.
	 */
	public boolean isDashboardDocument() {
		return this.documentBean.isDashboard();
	}

	/**
	 * Return the completed flag
	 * 
	 * @return True if completed, else false.
	 */
	public boolean isCompleted() {
		return documentBean.isCompleted();
	}

	public boolean isEnterpriseMode() {
		return false;
	}

	public boolean isNeedReRun() {
		return needReRun;
	}

	public boolean isNeedRender() {
		return this.needRender;
	}

	public boolean isNeedCheckViewingException() {
		return this.needCheckViewingException;
	}

	/**
	 * Check if layout is right to left.
	 * 
	 * @return True if the layout is RTL, otherwise is false.
	 */
	public boolean isRtl() {
		return attributeBean.isRtl();
	}

	public boolean isProgressive() {
		return attributeBean.isProgressive();
	}

	public boolean isStandalone() {
		
		// The document-bean flags read false, and their setters do nothing, while documentBean is
		// null.
		if (documentBean != null) {
			return documentBean.isStandalone();
		}
		return false;
	}

	public boolean isReportletDocument() {
		if (documentBean != null) {
			return documentBean.isReportletDocument();
		}
		return false;
	}

	public void setCompleted(boolean completed) {
		documentBean.setCompleted(completed);
	}

	public void setConnectionHandle(String ch) {
		documentBean.setConnectionHandle(ch);
	}

	public void setHttpSessionId(String value) {
		httpSessionId = value;
	}

	public void setNeedReRun(boolean needReRun) {
		this.needReRun = needReRun;
	}

	public void setNeedRender(boolean needRender) {
		this.needRender = needRender;
	}

	public void setNeedCheckViewingException(boolean needCheckViewingException) {
		this.needCheckViewingException = needCheckViewingException;
	}

	public void setPersonalDashboardPath(String personalDashboardPath) {
		attributeBean.setPersonalDashboardPath(personalDashboardPath);
	}

	public void setOperationCount(int operationCount) {
		this.operationCount = operationCount;
	}

	/**
	 * Has no effect; the design name is taken from the request context.
	 * 
	 * @param designName
	 *            Design name, ignored.
	 */
	public void setReportDesignName(String designName) {
	}

	/**
	 * Set document name.
	 * 
	 * @param documentName
	 *            Document name to be set.
	 */
	public void setReportDocumentName(String documentName) {
		// Builds the options from the current state, so an existing documentBean's connection
		// handle still goes into the lookup.
		InputOptions io = getReportServiceInputOptions();			
		IViewerReportDesignHandle reportViewerDesignHandle = null;
		try {
			reportViewerDesignHandle = DAReportServiceFactory
					.getReportService().getReportDesignHandle(documentName, io);
		} catch (ReportServiceException e) {
		}

		// Replaces documentBean with a bean given only the new handle; the connection handle,
		// bookmark and flags set on the old bean are not passed on.
		this.documentBean = new DADocumentBean(reportViewerDesignHandle);
	}

	public void setReportletBookmark(String value) {
		// Writes to whichever beans exist, so it can be called before initialize without failing.
		if (documentBean != null) {
			documentBean.setReportletBookmark(value);
		}
		if (attributeBean != null) {
			this.attributeBean.setBookmark(value);
		}
	}

	public void setReportletIid(String value) {
		if (documentBean != null) {
			documentBean.setReportletIid(value);
		}
		if (attributeBean != null) {
			this.attributeBean.setObjectId(value);
		}
	}

	public void setGadgetId(String value) {
		if (documentBean != null) {
			documentBean.setGadgetId(value);
		}
		if (attributeBean != null) {
			this.attributeBean.setGadgetId(value);
		}
	}

	public void setStandalone(boolean isStandalone) {
		if (documentBean != null) {
			documentBean.setStandalone(isStandalone);
		}
	}

	public void setReportletDocument(boolean isReportletDocument) {
		if (documentBean != null) {
			documentBean.setReportletDocument(isReportletDocument);
		}
	}

	public void setViewerId(String viewerId) {
		this.viewerId = viewerId;
	}

	public boolean isSuperTransactionStarted() {
		
		if (documentBean != null) {
			return documentBean.isSuperTransactionStarted();
		}
		return false;
	}

	public void setSuperTransactionStarted(boolean isSuperTransactionStarted) {
		if (documentBean != null) {
			documentBean.setSuperTransactionStarted(isSuperTransactionStarted);
		}
	}

	public boolean isTransactionStarted() {
		return transactionStarted;
	}

	public void setTransactionStarted(boolean transactionStarted) {
		this.transactionStarted = transactionStarted;
	}

	public boolean isIVMode() {
		
		if (documentBean != null) {
			return documentBean.isIVMode();
		}
		return false;
	}

	public void setIVMode(boolean isIVMode) {
		if (documentBean != null) {
			documentBean.setIVMode(isIVMode);
		}
	}

	/**
	 * The class lookup is shared by all instances and runs once; a failed lookup is remembered
	 * too, so every later call returns null without retrying.
	 */
	private static boolean volumeManagerInitialized = false;

	private static Method getVolumeManagerMethod = null;

	private IVolumeManager volumeManager = null;

	private final static Object mutexV = new Object();

	public IVolumeManager getVolumeManager() {
		if (!volumeManagerInitialized) {
			// Checked again inside the lock so only the first thread through performs the
			// reflection lookup.
			synchronized (mutexV) {
				if (!volumeManagerInitialized) {
					try {
						Class cls = Class
								.forName("com.obvivio.javaserver.VolumeManager");
						getVolumeManagerMethod = cls.getMethod("getInstance");
					} catch (Exception err) {
						getVolumeManagerMethod = null;
					}
					// Set even when the lookup failed, so the lookup is never attempted a second
					// time.
					volumeManagerInitialized = true;
				}
			}
		}
		// The manager itself is cached per context; while the static method exists, a failed
		// getInstance call is retried on the next call.
		if (volumeManager == null && getVolumeManagerMethod != null) {
			try {
				volumeManager = (IVolumeManager) getVolumeManagerMethod.invoke(
						null, new Object[0]);
			} catch (Exception err) {
				volumeManager = null;
			}
		}
		return volumeManager;
	}

	private static boolean sessionInfoMethodInitialized = false;

	private static Constructor sessionInfoConstructor = null;

	private final static Object mutexS = new Object();

	/**
	 * The constructor lookup is cached like the volume manager's, but a new ISessionInfo is built
	 * on every call.
	 */
	public ISessionInfo getSessionInfo() {
		if (!sessionInfoMethodInitialized) {
			synchronized (mutexS) {
				if (!sessionInfoMethodInitialized) {
					try {
						Class cls = Class
								.forName("com.obvivio.javaserver.SessionInfo");
						sessionInfoConstructor = cls.getConstructor();
					} catch (Exception err) {
						sessionInfoConstructor = null;
					}
					sessionInfoMethodInitialized = true;
				}
			}
		}
		ISessionInfo sessionInfo = null;
		if (sessionInfoConstructor != null) {
			try {
				sessionInfo = (ISessionInfo) sessionInfoConstructor
						.newInstance(new Object[0]);
			} catch (Exception err) {
				sessionInfo = null;
			}
			try {
				// The working folder comes from the first usable name: the document name, then the
				// design file name, then the runnable's report name. Empty paths and transient
				// files are skipped at each step.
				IViewerReportDesignHandle reportDocumentHandle = getReportViewerDesignHandle();
				
				if (sessionInfo != null && reportDocumentHandle != null) {
					//设置 document folder 为 workingFolder
					String documentName = reportDocumentHandle.getDocumentName();
					if(DAParameterAccessor.isEmptyPath(documentName) || DAParameterAccessor.isTransientFile(documentName)) {
						documentName = reportDocumentHandle.getFileName();
					}
					
					if(DAParameterAccessor.isEmptyPath(documentName) || DAParameterAccessor.isTransientFile(documentName)) {
						IReportRunnable reportRunnable = (IReportRunnable)reportDocumentHandle.getDesignObject();						
						if (reportRunnable != null) {
							documentName = (reportRunnable.getReportName());
						}
					}
					
					// If no usable name is found, the session info is returned with its working
					// folder left unset.
					if(!DAParameterAccessor.isEmptyPath(documentName) && !DAParameterAccessor.isTransientFile(documentName)) {
						String workingFolder = DAParameterAccessor.getFolderPath(documentName);
						
						sessionInfo.setWorkingFolder(workingFolder);
					}
					
				}				
			} catch (Exception err) {
				
			}
		}
		return sessionInfo;
	}

	public boolean isPLSReport() {
		return this.documentBean.isPLSReport();
	}

	public void setPLSReport(boolean isPLSReport) {
		this.documentBean.setPLSReport(isPLSReport);
	}

	public String getVolumeResourcePath() {
		return volumeResourcePath;
	}

	public String getDataObjectRelativePath(String resourceIdentifier) {
		// Strips the volume resource prefix and one leading slash: with "/Resources" set,
		// "/Resources/data/sales.data" becomes "data/sales.data". resourceIdentifier must not be
		// null while a prefix is set.
		if (volumeResourcePath != null
				&& resourceIdentifier.startsWith(volumeResourcePath)) {	
			
			resourceIdentifier = resourceIdentifier.substring(volumeResourcePath.length());
			
			if (resourceIdentifier.startsWith("/")) {
				resourceIdentifier = resourceIdentifier.substring(1);
			}
		}
		return resourceIdentifier;
	}

	public PropertyValue[] getProperties() {
		return properties;
	}

	public String getVolumeProfile() {
		return volumeProfile;
	}

	public IResourceLocator getResourceLocator() {
		// Built once per context from the volume manager, which may be null, and two empty lists.
		if (resourceLocator == null) {
			resourceLocator = new ResourceLocator(this.getVolumeManager(),
					new ArrayList(), new ArrayList());
		}
		return resourceLocator;
	}

	public void setProperties(PropertyValue[] properties) {
		this.properties = properties;
	}

	public String saveTransientReportDesign(ReportDesignHandle handle)
			throws ReportServiceException {
		ITransientFile file;
		try {
			// Serializes the design into a new transient design file and returns the file's ID, or
			// null when no file was created.
			file = createTransientFile(FileType.RPTDESIGN.toString());
			if (file != null) {
				String id = file.getId();
				String name = file.getPhysicalFilePath();

				// The stream is closed before the transient file, so the design is written out
				// before the file is closed.
				OutputStream os = new FileOutputStream(name);
				handle.serialize(os);
				os.close();
				file.close();

				return id;
			}
		} catch (IOException e) {
			throw new ReportServiceException(e.getLocalizedMessage(), e);
		} catch (RepositoryFileException e) {
			throw new ReportServiceException(e.getLocalizedMessage(), e);
		}

		return null;
	}

	public String createNewTransientFile(String fileName)
			throws ReportServiceException {
		String tmpDesign = null;
		// Returns the physical path of a new, empty transient design file rather than its ID, or
		// null when no file was created.
		ITransientFile file = createTransientFile(FileType.RPTDESIGN
				.toString());
		if (file != null) {
			try {
				tmpDesign = file.getPhysicalFilePath();
			} catch (RepositoryFileException e) {
				throw new ReportServiceException(e.getLocalizedMessage(), e);
			}
		}

		return tmpDesign;
	}

	protected ITransientFile createTransientFile(String fileType)
			throws ReportServiceException {
		try {
			// Transient-store, configuration and I/O failures are each rethrown as
			// ReportServiceException with the same message.
			return TransientManager.getInstance().createTransientFile(fileType);

		} catch (TransientStoreException e) {
			throw new ReportServiceException(e.getLocalizedMessage(), e);
		} catch (TransientConfigurationException e) {
			throw new ReportServiceException(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			throw new ReportServiceException(e.getLocalizedMessage(), e);
		}
	}
}
