/*
 * Wraps one viewer report design handle along with per-document state: a completion flag, a
 * connection handle, a reportlet id and two feature flags. Either getReportDesignHandle overload
 * loads the design object from the wrapped handle, casts it to a runnable and returns its model
 * design handle. It also copies any connection handle the wrapped handle then reports into this
 * bean. The document-name checks classify the document by its file extension.
 */
package com.obvivio.infoapp.context;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.infoapp.InfoAppException;
import com.obvivio.iportal.session.iPortalSession;

import java.io.Serializable;

import javax.servlet.ServletContext;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class InfoAppDocumentBean implements Serializable
{
	
	private static final long serialVersionUID = -1866385276795873036L;
	
	/**
	 * Starts true, so a new bean reports itself completed until setCompleted(false) is called.
	 */
	private boolean completed = true;
	
	private String connectionHandle = null;
	
	private boolean enableIV = false;
	
	private boolean PLS = false;
	
	private IViewerReportDesignHandle reportDesign = null;
	
	private String reportletId = null;
	
	public InfoAppDocumentBean( IViewerReportDesignHandle reportDesign )
	{
		this.reportDesign = reportDesign;
	}
	
	public String getConnectionHandle( )
	{
		return connectionHandle;
	}
	
	/**
	 * Assumes the design object is an IReportRunnable whose design handle is a ReportDesignHandle;
	 * only ReportServiceException is rethrown wrapped as InfoAppException.
	 */
	public ReportDesignHandle getReportDesignHandle( ) throws InfoAppException
	{
		ReportDesignHandle handle = null;
		try
		{
			IReportRunnable runnable = (IReportRunnable) reportDesign.getDesignObject( );
			handle = (ReportDesignHandle) runnable.getDesignHandle( );
			// Read after the design object is loaded; a null result keeps any value already stored
			// through setConnectionHandle.
			if ( reportDesign.getConnectionHandle( ) != null )
				connectionHandle = reportDesign.getConnectionHandle( );
		}
		catch ( ReportServiceException e )
		{
			throw new InfoAppException( e );
		}
		return handle;
	}
	
	/**
	 * Works like the no-argument overload, but passes the session, servlet context, user profile
	 * and the IV product option to getDesignObject.
	 */
	public ReportDesignHandle getReportDesignHandle( iPortalSession iPortalSession,
			ServletContext servletContext, UserInfoBean userProfile ) throws InfoAppException
	{
		ReportDesignHandle handle = null;
		try
		{
			IReportRunnable runnable = (IReportRunnable) reportDesign.getDesignObject( iPortalSession, servletContext, userProfile, ProductFeatures.Options.IV );
			handle = (ReportDesignHandle) runnable.getDesignHandle( );
			if ( reportDesign.getConnectionHandle( ) != null )
				connectionHandle = reportDesign.getConnectionHandle( );
		}
		catch ( ReportServiceException e )
		{
			throw new InfoAppException( e );
		}
		return handle;
	}
	
	public String getReportDocumentName( )
	{
		return reportDesign.getDocumentName( );
	}
	
	public String getReportletId( )
	{
		return reportletId;
	}
	
	public IViewerReportDesignHandle getReportViewerDesignHandle( )
	{
		return reportDesign;
	}
	
	public boolean isCompleted( )
	{
		return completed;
	}
	
	/**
	 * Checks suffixes only: "sales.dashboarddocument" is a dashboard but not a design, while
	 * "sales.dashboard" makes both this and isDesign true.
	 */
	public boolean isDashboard( )
	{
		String docName = reportDesign.getDocumentName( );
		return docName.endsWith( ".dashboarddocument" ) ||
				    docName.endsWith( ".dashboard" );
	}
	
	public boolean isDesign( )
	{
		String docName = reportDesign.getDocumentName( );
		return ( docName.endsWith( ".rptdesign" ) || 
		         docName.endsWith( ".dashboard" ) );
	}
	
	public boolean isEnableIV( )
	{
		return enableIV;
	}
	
	public boolean isPLSReport( )
	{
		return PLS;
	}
	
	public void setCompleted( boolean completed )
	{
		this.completed = completed;
	}
	
	public void setConnectionHandle( String connectionHandle )
	{
		this.connectionHandle = connectionHandle;
	}
	
	public void setEnableIV( boolean enableIV )
	{
		this.enableIV = enableIV;
	}
	
	public void setIsPLSReport( boolean isPLS )
	{
		this.PLS = isPLS;
	}
	
	public void setReportDesign( IViewerReportDesignHandle reportDesign )
	{
		this.reportDesign = reportDesign;
	}
	
	public void setReportletId( String reportletId )
	{
		this.reportletId = reportletId;
	}
}
