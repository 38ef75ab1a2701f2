/*
 * Declares what a dashboard request context exposes, whether the call came in through the servlet
 * layer or over SOAP: user and session identifiers, locale, request ids, the connection handle,
 * the servlet request, response and context, and the BIRT report service with its input options.
 * It also loads the dashboard's report design and the designs of referenced gadgets, tabs and
 * shared gadgets, and each of these loaders can fail with DashboardExecutionException.
 * DashboardUserSession.updateDashboardBean is one caller: it takes the report service and input
 * options from a context to load a design by path.
 */
package com.obvivio.mashboard.context;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.util.AcLocale;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.mashboard.bean.DashboardBean;
import com.obvivio.mashboard.context.session.DashboardUserSession;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.Operation;

import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;

/**+-------------------------------------------------------------------------+
 * | FILE 																	 |
 * +-------------------------------------------------------------------------+
 *
 *  IDashboardContext.java
 *
 *  This file declares the Dashboard engine context, supporting different mode
 *  (servlet vs SOAP).
 *
 * +-------------------------------------------------------------------------+
 */
public interface IDashboardContext 
{	
	/**
	 * Names of SOAP header children; the Locale and ConnectionHandle values match the element
	 * names DasboardBaseAttributeBean reads from the Axis request header, which it compares
	 * ignoring case.
	 */
	public final static String SOAP_HEADER_REQUEST_ID						=	"SoapRequestID";
	public final static String SOAP_HEADER_CONNNECTION_HANDLE				=	"ConnectionHandle";
	public final static String SOAP_HEADER_LOCALE							= 	"Locale";
	
	
	public String getAppBaseUrl();
	public String getAuthId();
	public String getConnectionHandle();
	public String getHttpSessionId();
	public String getIPortalID();
	public String getDashboardSessionId();
	public iPortalSession getiPortalSession();
	public String getPersonalDashboardPath();
    public Locale getLocale();
    public String getRequestId();	
    public ReportDesignHandle getReportDesignHandle() throws DashboardExecutionException;
    /**
     * Gadget designs come back typed as ReportDesignHandle, while the tab map on the next line is
     * typed Object, so callers of that one must cast each value.
     */
    public Map<String, ReportDesignHandle> getReferencedGagdetDesignHandles() throws DashboardExecutionException;
    public Map<String, Object> getReferencedTabDesignHandles() throws DashboardExecutionException;
    public ReportDesignHandle getSharedGadgetReportDesignHandle(String shareGadgetIdentifier) throws DashboardExecutionException;
	public String getReportDesignName();
	public String getSaveToFilePath(String dashboardName);
    /**
     * DashboardUserSession.updateDashboardBean calls this and getReportServiceInputOptions
     * together without null checks, so both must be available before it runs.
     */
    public IViewerReportService getReportService();
    public InputOptions getReportServiceInputOptions();   
    public HttpServletRequest getRequest();     	
    public HttpServletResponse getResponse(); 
    public ServletContext getServletContext();
	public String getTargetVolume();    
    public String getWebAppPath();    
    /**
     * Declared to throw DashboardExecutionException, so setup from a SOAP GetUpdatedObjects
     * request can fail and callers must handle it.
     */
    public void initialize(GetUpdatedObjects updatedObjects) throws DashboardExecutionException;    
    public boolean isEnterpriseMode();    
    /**
     * The method is used to pass a ConnectionHandle into the context.
     */
    public void setConnectionHandle(String connectionHandle);    
    public void setHttpSessionId(String httpSessionId);
    public void setIVSessionId(String iVSEssionId);    
    public String getIVSessionId();
    public DashboardUserSession getUserSession();
    public UserInfoBean getUserInfoBean();
	public IViewerReportDesignHandle getReportViewerDesignHandle();
    public DashboardBean getDashboardBean();
    public String getReportDesignRealPath();
    public boolean isSharedReportDesign();    
    public String getConnectionHandleFromSoapHeader(GetUpdatedObjects soapParam);  
    public boolean isStartUpOperaton(Operation[] operation);    
    public AcLocale getAcLocale();
    public boolean isOKToSave();
    public String getViewRequestID();
    public void setViewRequestID(String requestId);
}
