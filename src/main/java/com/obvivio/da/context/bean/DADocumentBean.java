/*
 * Wraps a viewer report design handle and holds per-document flags: completion, standalone,
 * reportlet, super-transaction, IV mode and PLS. Both getReportDesignHandle overloads do two
 * things: they unwrap the design object into a ReportDesignHandle, and they copy the viewer
 * design's connection handle into this bean. getConnectionHandle therefore reflects the design
 * only after one of them has run, unless setConnectionHandle is used. Report service failures come
 * back wrapped in DAExecutionException.
 */
package com.obvivio.da.context.bean;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.iportal.session.iPortalSession;

import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DADocumentBean {

	private boolean PLSReport = false;

	/**
	 * Completed and standalone both start true, while every other flag starts false.
	 */
	private boolean completed = true;

	private String connectionHandle = null;

	private transient Logger logger = Logger.getLogger(this.getClass().getName());

	private IViewerReportDesignHandle reportDesign = null;

	private String reportletBookmark = null;

	private String reportletIid = null;

	private String gadgetId = null;

	private boolean standalone = true;

	private boolean isReportletDocument = false;

	private boolean isSuperTransactionStarted = false;

	private boolean iVMode = false;

	public DADocumentBean(IViewerReportDesignHandle reportDesign) {
		// This assert runs only when assertions are enabled. setReportDesign performs no check at
		// all, so later getters dereference whatever design was last set.
		assert reportDesign != null;
		this.reportDesign = reportDesign;
	}

	public String getConnectionHandle() {
		return connectionHandle;
	}

	/**
	 * The design object is cast to IReportRunnable and its handle to ReportDesignHandle. A design
	 * of any other type fails with ClassCastException, which is not wrapped.
	 */
	public ReportDesignHandle getReportDesignHandle() throws DAExecutionException {

		ReportDesignHandle reportDesignHandle = null;

		try {
			reportDesignHandle = (ReportDesignHandle) ((IReportRunnable) reportDesign.getDesignObject()).getDesignHandle();
			// This assignment overwrites any connection handle set earlier, so calling this method
			// replaces a value given to setConnectionHandle.
			connectionHandle = reportDesign.getConnectionHandle();
		} catch (ReportServiceException e) {
			throw new DAExecutionException(e);
		}
		return reportDesignHandle;
	}

	/**
	 * Works like the overload above, but fetches the design object using the portal session,
	 * servlet context, user info and the DA product option. It updates connectionHandle in the
	 * same way.
	 */
	public ReportDesignHandle getReportDesignHandle(iPortalSession session, ServletContext servletContext,
			UserInfoBean userInfoBean) throws DAExecutionException {

		ReportDesignHandle reportDesignHandle = null;

		try {
			reportDesignHandle = (ReportDesignHandle) ((IReportRunnable) reportDesign.getDesignObject(session,
					servletContext, userInfoBean, ProductFeatures.Options.DA)).getDesignHandle();
			connectionHandle = reportDesign.getConnectionHandle();
		} catch (ReportServiceException e) {
			throw new DAExecutionException(e);
		}
		return reportDesignHandle;
	}

	public String getReportDocumentName() {
		return reportDesign.getDocumentName();
	}

	public String getReportletBookmark() {
		return reportletBookmark;
	}

	public String getReportletIid() {
		return reportletIid;
	}

	public String getGadgetId() {
		return gadgetId;
	}

	/**
	 * The check is a case-sensitive suffix test. For example, "sales.dashboarddocument" gives
	 * true, "sales.DASHBOARDDOCUMENT" gives false, and a null name gives false.
	 */
	public boolean isDashboard() {
		String name = getReportDocumentName();
		if (name != null) {
			return name.endsWith(".dashboarddocument");
		}
		return false;
	}

	public IViewerReportDesignHandle getReportViewerDesignHandle() {
		return reportDesign;
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isStandalone() {
		return standalone;
	}

	public boolean isReportletDocument() {
		return isReportletDocument;
	}

	public void setCompleted(boolean bIscompleted) {
		this.completed = bIscompleted;
	}

	public void setConnectionHandle(String string) {
		this.connectionHandle = string;
	}

	public void setReportDesign(IViewerReportDesignHandle reportDesign) {
		this.reportDesign = reportDesign;
	}

	public void setReportletBookmark(String bookmark) {
		this.reportletBookmark = bookmark;
	}

	public void setReportletIid(String reportletIid) {
		this.reportletIid = reportletIid;
	}

	public void setGadgetId(String gadgetId) {
		this.gadgetId = gadgetId;
	}

	public void setStandalone(boolean isStandalone) {
		this.standalone = isStandalone;
	}

	public void setReportletDocument(boolean isReportletDocument) {
		this.isReportletDocument = isReportletDocument;
	}

	public boolean isSuperTransactionStarted() {
		return isSuperTransactionStarted;
	}

	public void setSuperTransactionStarted(boolean isSuperTransactionStarted) {
		this.isSuperTransactionStarted = isSuperTransactionStarted;
	}

	public boolean isIVMode() {
		return iVMode;
	}

	public void setIVMode(boolean iVMode) {
		this.iVMode = iVMode;
	}

	public boolean isPLSReport() {
		return PLSReport;
	}

	public void setPLSReport(boolean plsReport) {
		this.PLSReport = plsReport;
	}
}
