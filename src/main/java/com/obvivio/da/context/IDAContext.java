/*
 * Declares the contract for a context object that callers query for everything one viewer request
 * needs: the servlet request, response and context, the portal session, the locale and time zone,
 * paging and query limits, the report design and document, and flags for rendering, completion and
 * transactions. Only declarations appear here, so how the values are produced is left to
 * implementations. Many getters have a matching setter, which means the state they report can
 * change after the context is first built. Callers can use the string constants as shared keys for
 * properties and SOAP headers.
 */
package com.obvivio.da.context;

import com.obvivio.da.datatype.DACachedMeasureData;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportapi.enginemanager.ISessionInfo;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.PropertyValue;

import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.model.api.IResourceLocator;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public interface IDAContext {

	/**
	 * These are compile-time constants, so Java copies their values into every class that reads
	 * them. Editing a value therefore takes effect elsewhere only after those classes are
	 * recompiled too.
	 */
	public final static String PROPERTY_VOLUME_PROFILE = "volumeProfile";

	public final static String PROPERTY_IS_REPORTLET_DOCUMENT = "isReportletDocument";

	/**
	 * The two SOAP header names are kept beside the property keys so that every caller spells each
	 * header identically.
	 */
	public final static String SOAP_HEADER_REQUEST_ID = "SoapRequestID";

	public final static String SOAP_HEADER_CONNNECTION_HANDLE = "ConnectionHandle";

	public String getAppBaseUrl();

	public String getAuthId();

	public String getReportletBookmark();

	public String getConnectionHandle();

	public String getHttpSessionId();

	public String getIPortalID();

	public iPortalSession getiPortalSession();

	public String getDASessionId();

	public Locale getLocale();

	public int getMaxPageSize();

	public int getMaxDrillSize();

	public boolean getDisplayAttributeItem();

	public int getDefaultRowPageBreakInterval();

	public int getDefaultColumnPageBreakInterval();

	public int getCubeRowEdgeLimit();

	public int getCubeColumnEdgeLimit();

	public int getMaxRowsPerQuery();

	/**
	 * Unlike the other limits, this one is declared as a String rather than an int, so anyone who
	 * needs a number must parse it.
	 */
	public String getNumberOfFilterValues();

	public String getReportletIid();

	public String getGadgetId();

	public boolean isDashboard();

	public int getOperationCount();

	public int getPageNumber();

	public String getPersonalDashboardPath();

	/**
	 * Declared to throw the checked DAExecutionException, so every caller must handle a failure to
	 * obtain the design handle.
	 */
	public ReportDesignHandle getReportDesignHandle() throws DAExecutionException;

	public String getReportDesignName();

	public String getReportDocumentName();

	public IViewerReportService getReportService();

	/**
	 * The view request id has both a getter and a setter, so the value read here can be replaced
	 * partway through a request.
	 */
	public String getViewRequestID();

	public void setViewRequestID(String viewRequestID);

	public InputOptions getReportServiceInputOptions();

	public IViewerReportDesignHandle getReportViewerDesignHandle();

	public HttpServletRequest getRequest();

	public HttpServletResponse getResponse();

	public String[] getRoleNames();

	public ServletContext getServletContext();

	public String getTargetVolume();

	public String getTimeZone();

	public String getWebAppPath();

	public String getViewerId();

	public String getHelpBase();

	/**
	 * Declared to throw the same checked DAExecutionException as getReportDesignHandle, so callers
	 * must be ready for setup to fail.
	 */
	public void initialize(GetUpdatedObjects gUO) throws DAExecutionException;

	public boolean isAllowSVG();

	public boolean isBizDesign();

	public boolean isBizDocument();

	public boolean isDashboardDesign();

	public boolean isDashboardDocument();

	public boolean isCompleted();

	public boolean isEnterpriseMode();

	/**
	 * The re-run, render and viewing-exception flags can each be changed through setters declared
	 * further down. Read them at the point where the decision is made.
	 */
	public boolean isNeedReRun();

	public boolean isNeedRender();

	public boolean isNeedCheckViewingException();

	public boolean isRtl();

	public boolean isProgressive();

	public boolean isStandalone();

	public boolean isReportletDocument();

	public void setCompleted(boolean bIscompleted);

	public void setConnectionHandle(String string);

	public void setHttpSessionId(String string);

	public void setNeedReRun(boolean b);

	public void setNeedRender(boolean need);

	public void setNeedCheckViewingException(boolean b);

	public void setPersonalDashboardPath(String string);

	public void setOperationCount(int count);

	public void setReportDocumentName(String reportName);

	public void setReportDesignName(String designName);

	public void setReportletBookmark(String bookmark);

	public void setReportletIid(String reportletIid);

	public void setGadgetId(String gadgetId);

	public void setStandalone(boolean isStandalone);

	public void setReportletDocument(boolean isReportletDocument);

	public void setViewerId(String viewerId);

	/**
	 * Super-transaction and transaction state are separate flags with separate setters. Setting
	 * one does not change the other through this interface.
	 */
	public boolean isSuperTransactionStarted();

	public void setSuperTransactionStarted(boolean isSuperTransactionStarted);

	public boolean isTransactionStarted();

	public void setTransactionStarted(boolean isTransactionStarted);

	public boolean isIVMode();

	public void setIVMode(boolean isIVMode);

	public IVolumeManager getVolumeManager();

	public boolean isPLSReport();

	public void setPLSReport(boolean isPLSReport);

	public String getVolumeResourcePath();

	public String getDataObjectRelativePath(String dataObjectName);

	public PropertyValue[] getProperties();

	public ISessionInfo getSessionInfo();

	public IResourceLocator getResourceLocator();

	/**
	 * This method and createNewTransientFile both throw the checked ReportServiceException, so
	 * callers must handle it when writing transient files.
	 */
	public String saveTransientReportDesign(ReportDesignHandle designHandle) throws ReportServiceException;

	public String createNewTransientFile(String extension) throws ReportServiceException;

	public String getVolumeProfile();

	public int getGenerationWaitingTime();

	public boolean isEnableCheckDimensionSize();

	public int getDimensionSizeThreshold();

	/**
	 * The map is a raw type, so entries come back as Object and must be cast. resetCachedMap is
	 * the declared way to clear it.
	 */
	public Map getCachedMap();

	public void resetCachedMap();

	public DACachedMeasureData getCachedMeasureData();

	public String getAppPath();
}
