/*
 * Read-only view of a viewer request's surroundings: application URL, connection handle, session
 * and user, design and reportlet names, target volume settings, the current operation, the design
 * handle, report service, servlet request and a hosting flag.
 */
package com.obvivio.birtviewer.extension;

import com.obvivio.schemas.Operation;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;

public interface IBirtViewerContext
{
	public String getAppBaseUrl(); 
	public String getConnectionHandle();
	public IBirtViewerSession getSession();
	public String getUserName();
	
	public String getOriginalDesignName();
	public String getReportletId();
	public String getTargetVolume();
	public String getVolumeProfile();
	public String getVolumeResourceFolder();
	
	public Operation getOperation();
	
	public IViewerReportDesignHandle getReportViewerDesignHandle();
	public IViewerReportService getReportService();
	public HttpServletRequest getHttpRequest();
	public boolean isOnActuateIServer();

}
