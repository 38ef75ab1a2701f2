/*
 * Holds report-document state for the viewer: a wrapped IViewerReportDesignHandle plus flags and
 * names set from outside. The two getReportDesignHandle overloads unwrap the design object into a
 * BIRT ReportDesignHandle. As a side effect, they copy any non-null connection handle from the
 * wrapped handle into this bean, so getConnectionHandle reflects it only after one of them has
 * run. The document-type checks read the wrapped handle's document name on every call.
 */
package com.obvivio.iv.context.bean;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.exception.IVExecutionException;

import java.io.Serializable;

import javax.servlet.ServletContext;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * This is a bean to contain report document level information. 
 *
 */
public class IVDocumentBean implements Serializable
{

	private static final long serialVersionUID = -1866385276795873036L;

	/**
	 * Starts true; only setCompleted changes it.
	 */
	private boolean completed = true; 
	private String connectionHandle = null; 
	private boolean PLS = false;
	private boolean enableIV = false;
	private IViewerReportDesignHandle reportDesign = null;
	private String designName = null;
	private String reportletId = null;
	
	public IVDocumentBean(IViewerReportDesignHandle rh){
		this.reportDesign = rh;
	}
	
	public String getConnectionHandle() {
		return connectionHandle;
	}

	/**
	 * The design object is cast to IReportRunnable and its design handle to ReportDesignHandle.
	 * Only ReportServiceException is wrapped in IVExecutionException. A null connection handle
	 * leaves any earlier value in place.
	 */
	public ReportDesignHandle getReportDesignHandle() throws IVExecutionException
	{
		ReportDesignHandle reportDesignHandle = null;
		try{
			Object designObject = (Object)reportDesign.getDesignObject();
			IReportRunnable reportRunnable = (IReportRunnable)designObject;
			reportDesignHandle = (ReportDesignHandle)reportRunnable.getDesignHandle();
			
			if(reportDesign.getConnectionHandle()!= null)
				connectionHandle = reportDesign.getConnectionHandle();
			
		}catch(ReportServiceException e){
			throw new IVExecutionException(e);
		}
		return reportDesignHandle;
	}
	
	/**
	 * Unwraps the same way as the no-argument overload, but fetches the design object with the
	 * session, servlet context, user info and the IV product option.
	 */
	public ReportDesignHandle getReportDesignHandle(iPortalSession iClient, ServletContext application, UserInfoBean userInfo) throws IVExecutionException
	{
		ReportDesignHandle reportDesignHandle = null;
		try{
			Object designObject = (Object)reportDesign.getDesignObject(iClient, application, userInfo, ProductFeatures.Options.IV);
			IReportRunnable reportRunnable = (IReportRunnable)designObject;
			reportDesignHandle = (ReportDesignHandle)reportRunnable.getDesignHandle();
			
			if(reportDesign.getConnectionHandle()!= null)
				connectionHandle = reportDesign.getConnectionHandle();
			
		}catch(ReportServiceException e){
			throw new IVExecutionException(e);
		}
		return reportDesignHandle;
	}

	public String getReportDocumentName(){
		return reportDesign.getDocumentName();
	}
	
	public String getDesignName(){
		return designName;
	}
	
	public String getReportletId() {
		return reportletId;
	}

	public IViewerReportDesignHandle getReportViewerDesignHandle(){
		return reportDesign;
	}

	public boolean isCompleted() {
		return completed;
	}
	
	/**
	 * A name ending in ".dashboard" counts as both a dashboard and a design. For example,
	 * "a.dashboard" makes this and isDesign true, "a.dashboarddocument" only this, and
	 * "a.rptdesign" only isDesign.
	 */
	public boolean isDashboard()
	{
		String documentName = reportDesign.getDocumentName();
		return (documentName.endsWith(".dashboarddocument") || documentName.endsWith(".dashboard"));
	}
	
	public boolean isDesign()
	{
		String documentName = reportDesign.getDocumentName();
		return (documentName.endsWith(".rptdesign") || documentName.endsWith(".dashboard"));
	}

	public boolean isEnableIV() {
		return enableIV;
	}
	public boolean isPLSReport() {
		return PLS;
	}
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	public void setConnectionHandle(String connectionHandle) {
		this.connectionHandle = connectionHandle;
	}
	public void setEnableIV(boolean enableIV) {
		this.enableIV = enableIV;
	}
	public void setIsPLSReport(boolean isPLSReport){
		this.PLS = isPLSReport;
	}
	
	/**
	 * Replaces the wrapped handle, so later name checks and unwrapping use the new one; the stored
	 * connection handle is kept.
	 */
	public void setReportDesign(IViewerReportDesignHandle reportDesign){
		this.reportDesign = reportDesign;
	}
	public void setDesignName(String designName) {
		this.designName = designName;
	}
	public void setReportletId(String reportletId) {
		this.reportletId = reportletId;
	}
	
}
