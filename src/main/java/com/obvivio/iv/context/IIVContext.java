/*
 * Declares the contract for a per-request viewer context, without implementing it. Through it,
 * code reads the servlet request, response and context, locale and time zone, session and
 * connection IDs, report design and document names, paging limits, render flags and the report and
 * data services. Setters let callers change part of this state, such as completion, render and
 * re-run flags, page number and document names. Two initialize overloads take a GetUpdatedObjects
 * message, one of them also a viewer design handle.
 */
package com.obvivio.iv.context;

import com.obvivio.common.util.AcLocale;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.dataservice.IIVReportDataService;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.GetUpdatedObjects;

import java.util.Locale;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;

public interface IIVContext 
{
	/**
	 * Key strings named for SOAP headers that carry the request ID, connection handle and locale;
	 * sharing the constants keeps readers and writers of those headers on identical names.
	 */
	public static final String SOAP_HEADER_REQUEST_ID = "SoapRequestID";
	public static final String SOAP_HEADER_CONNNECTION_HANDLE = "ConnectionHandle";
	public static final String SOAP_HEADER_LOCALE = "Locale";
	
	/**
	 * Two locale forms are exposed: this AcLocale, which has a setter, and the plain Locale from
	 * getLocale, which has none here.
	 */
	public AcLocale getAcLocale();
	public String getAppBaseUrl();
	public String getAuthId();
	public String getConnectionHandle();
	public String getBookmark();
	public String getGadgetId();
	public String getHttpSessionId();
	public String getIVSessionId();
	/**
	 * The filter value count is typed as String, so callers that need a number must parse it and
	 * handle non-numeric text.
	 */
	public String getNumberOfFilterValues();
	public String getObjectId();
	public String getOrientation();
	public String getPersistentDocumentName();
	public String getPersonalDashboardPath();
	public String getReportDesignName();
	public String getReportDocumentName();
	public String getReportletId();
	public String getTimeZone();
	public String getTocName();
	public String getTransientDocName();
	public String getViewerId(); 
	public int getMaxPageSize();
	public int getMaxRowsPerQuery();
	public int getOperationCount();
	/**
	 * The SOAP page number has its own getter and setter, separate from getPageNumber, which this
	 * interface only lets callers read.
	 */
	public int getPageNoFromSoap();
	public int getPageNumber();
	/**
	 * Boxed Integer, so null is a possible value, and setRenderDPI also accepts null; callers must
	 * check before unboxing.
	 */
	public Integer getRenderDPI();
	public InputOptions getReportServiceInputOptions();
	public String getServerUrl();
	public Locale getLocale();
	/**
	 * The only getter that declares IVExecutionException, so obtaining the design handle can fail
	 * and callers must handle it.
	 */
	public ReportDesignHandle getReportDesignHandle( ) throws IVExecutionException;
	public ServletContext getServletContext();
	public HttpServletRequest getRequest();
	public HttpServletResponse getResponse();
	
	/**
	 * Of the need-flags, render and re-run have setters below, while isNeedRun can only be read
	 * through this interface.
	 */
	public boolean isNeedRender();
	public boolean isNeedReRun();
	public boolean isNeedRun();
	public boolean isMasterPageContent();
	public boolean isNeedUrlRewrite();
	public boolean isPLSReport();
	public boolean isViewPort();
	public boolean isApplicationMode();
	public boolean isBizDesign();
	public boolean isBizDocument();
	public boolean isCompleted();
	public boolean isDashboard();
	public boolean isEnterpriseMode();

	public boolean isIVEnabled();
	public int getGenerationWaitingTime();
	public int getDashboardGenerationWaitTime();
	public boolean isProgressive();
	public iPortalSession getiPortalSession();
	/**
	 * A set of strings, so duplicates collapse; setDashboardExecutionList replaces it as a whole
	 * rather than adding entries.
	 */
	public Set<String> getDashboardExecutionList();
	public boolean isRefreshDashboardData();
	public boolean isHtmlPagination();
	
	public void setAcLocale( AcLocale acLocale );
	public void setCompleted( boolean completed );
	public void setConnectionHandle( String connectionHandle );
	public void setGadgetId( String gadgetId );
	public void setHttpSessionId( String httpSessionId );
	public void setIsPLSReport( boolean isPLSReport );
	public void setNeedRender( boolean needRender );
	public void setNeedReRun( boolean needReRun );
	public void setOperationCount(int count);
	public void setPageNoFromSoap( int pageNoFromSoap );
	public void setReportletId( String reportletId );
	public void setPersonalDashboardPath( String personalFolderPath );
	public void setRenderDPI( Integer renderDPI );
	public void setReportDesignName( String reportDesignName );
	public void setReportDocumentName( String reportDocument );
	public void setTimeZone( String timeZone );
	public void setViewerId( String viewerId );
	public void setDashboardExecutionList(Set<String> executionList);
	public void setRefreshDashboardData(boolean refreshDashboardData);
	
	public void setIVEnabled( boolean ivEnabled );
	public boolean isFloatingFooter();
	public String getIPortalID();
	public String getResourceFolder();
	public String getWebAppPath();
	
	public boolean isAllowSVG();
	public String getFileExtension();
	public void setFileExtension(String extension);
	public String getUserEnv();
	
	public IViewerReportService getReportService();
	public IIVReportDataService getReportDataService();
	public String getVolume();
	public String getVolumeProfile();
	public String getUserAgentString();
	public String getRepositorytype();
	public IViewerReportDesignHandle getReportViewerDesignHandle();
	/**
	 * Both overloads declare IVExecutionException; the second one additionally receives a viewer
	 * design handle of the type getReportViewerDesignHandle returns.
	 */
	public void initialize( GetUpdatedObjects gUO ) throws IVExecutionException;
	public void initialize( GetUpdatedObjects gUO, IViewerReportDesignHandle viewerReportDesignHandle) throws IVExecutionException;
	public String getTargetVolume();
	public String getViewRequestID();
	public void setViewRequestID(String viewRequestID);
	/**
	 * Role names come back as an array rather than a collection.
	 */
	public String[] getRoleNames();
}
