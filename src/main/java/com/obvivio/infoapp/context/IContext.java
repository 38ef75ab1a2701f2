package com.obvivio.infoapp.context;

import com.obvivio.common.util.AcLocale;
import com.obvivio.infoapp.InfoAppException;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.dataservice.IIVReportDataService;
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

/**
 * Global Context interface
 */
public interface IContext {

    /**
     * Gets acLocale
     * 
     * @return acl ocale object
     */
    public AcLocale getAcLocale( );

    /**
     * Gets app base url.
     * 
     * @return url
     */
    public String getAppBaseUrl( );

    /**
     * Gets app name.
     * 
     * @return name
     */
    public String getAppName( );

    /**
     * Gets auth id.
     * 
     * @return id
     */
    public String getAuthId( );

    /**
     * Gets bookmark.
     * 
     * @return bookmark.
     */
    public String getBookmark( );

    /**
     * Gets connection handle.
     */
    public String getConnectionHandle( );

    /**
     * Gets dashboard execution list
     * 
     * @return execution list object
     */
    public Set<String> getDashboardExecutionList( );

    /**
     * Gets dashboard generation wait time
     * 
     * @return generation wait time
     */
    public int getDashboardGenerationWaitTime( );

    /**
     * Gets gagdet id.
     * 
     * @return id.
     */
    public String getGadgetId( );

    /**
     * Gets generation waiting time.
     * 
     * @return wait time.
     */
    public int getGenerationWaitingTime( );

    /**
     * Gets http session id.
     * 
     * @return
     */
    public String getHttpSessionId( );

    /**
     * Gets iPortal ID.
     * 
     * @return id.
     */
    public String getIPortalID( );

    /**
     * Gets iPortal session object.
     * 
     * @return session object.
     */
    public iPortalSession getiPortalSession( );

    /**
     * Gets IVSession Id.
     * 
     * @return Id.
     */
    public String getIVSessionId( );

    /**
     * Gets locale.
     * 
     * @return locale.
     */
    public Locale getLocale( );

    /**
     * Gets max page size.
     * 
     * @return max page size.
     */
    public int getMaxPageSize( );

    /**
     * Gets max rows pre query.
     * 
     * @return max rows per query.
     */
    public int getMaxRowsPerQuery( );

    /**
     * Gets the number of filter values
     * 
     * @return limit value number
     */
    public String getNumberOfFilterValues( );

    /**
     * Gets Object id.
     * 
     * @return id.
     */
    public String getObjectId( );

    /**
     * Gets the number of operations.
     * 
     * @return operation count
     */
    public int getOperationCount( );

    /**
     * Gets orientation.
     * 
     * @return orientation.
     */
    public String getOrientation( );

    /**
     * Gets page number.
     * 
     * @return page number.
     */
    public int getPageNoFromSoap( );

    /**
     * Gets page number from http request
     * 
     * @return page number.
     */
    public int getPageNumber( );

    /**
     * Gets persistent docume name in Report Design cycle
     * 
     * @return
     */
    public String getPersistentDocumentName( );

    /**
     * Gets personal dashboard path.
     * 
     * @return path.
     */
    public String getPersonalDashboardPath( );

    /**
     * Gets Render DPI
     * 
     * @return DPI value
     */
    public Integer getRenderDPI( );

    /**
     * Gets report data service object.
     */
    public IIVReportDataService getReportDataService( );

    /**
     * Gets report design handle.
     */
    public ReportDesignHandle getReportDesignHandle( ) throws InfoAppException;

    /**
     * Gets report design name for IV report.
     * 
     * @return report design name.
     */
    public String getReportDesignName( );

    /**
     * Gets report document name for IV report
     * 
     * @return
     */
    public String getReportDocumentName( );

    /**
     * Gets reportlet Id.
     * 
     * @return reportlet id.
     */
    public String getReportletId( );

    /**
     * Gets report service object.
     */
    public IViewerReportService getReportService( );

    /**
     * Gets report service input option.
     * 
     * @return input option.
     */
    public InputOptions getReportServiceInputOptions( );

    /**
     * Gets Report Viewer Design Hanle
     * 
     * @return report design handle.
     */
    public IViewerReportDesignHandle getReportViewerDesignHandle( );

    /**
     * Gets repository type.
     * 
     * @return type.
     */
    public String getRepositorytype( );

    /**
     * Gets http servlet request.
     * 
     * @return http servlet request.
     */
    public HttpServletRequest getRequest( );

    /**
     * Gets http servlet response.
     * 
     * @return htt servlet response.
     */
    public HttpServletResponse getResponse( );

    /**
     * Gets role names.
     * 
     * @return role names.
     */
    public String[] getRoleNames( );

    /**
     * Gets screen design name.
     * 
     * @return screen design name.
     */
    public String getScreenDesignName( );

    /**
     * Gets screen doc name.
     * 
     * @return doc name.
     */
    public String getScreenDocName( );

    /**
     * Gets screen name
     * 
     * @return screen name.
     */
    public String getScreenName( );

    /**
     * Gets server url.
     * 
     * @return url.
     */
    public String getServerUrl( );

    /**
     * Gets servlet context.
     * 
     * @return context.
     */
    public ServletContext getServletContext( );

    /**
     * Gets target volume.
     * 
     * @return volume.
     */
    public String getTargetVolume( );

    /**
     * Gets time zone.
     * 
     * @return time zone.
     */
    public String getTimeZone( );

    /**
     * Gets toc name.
     * 
     * @return name.
     */
    public String getTocName( );

    /**
     * Gets transient doc name.
     * 
     * @return name.
     */
    public String getTransientDocName( );

    /**
     * Gets user agent string.
     * 
     * @return string.
     */
    public String getUserAgentString( );

    /**
     * Gets viewer Id.
     * 
     * @return Id.
     */
    public String getViewerId( );

    /**
     * Gets volume.
     * 
     * @return volume.
     */
    public String getVolume( );

    /**
     * Gets volume profile.
     * 
     * @return profile.
     */
    public String getVolumeProfile( );

    /**
     * Gets resource folder of volume.
     * 
     * @return folder.
     */
    public String getVolumeResourceFolder( );

    /**
     * Gets web app path.
     * 
     * @return path.
     */
    public String getWebAppPath( );

    /**
     * Initializes with the updated objects request.
     * 
     * @param updatedObjects
     *            updated objects request.
     * @throws InfoAppException
     */
    public void initialize( GetUpdatedObjects updatedObjects ) throws InfoAppException;

    /**
     * Initializes with the updated objects request and report design.
     * 
     * @param updatedObjects
     * @param reportDesign
     * @throws InfoAppException
     */
    public void initialize( GetUpdatedObjects updatedObjects, IViewerReportDesignHandle reportDesign )
            throws InfoAppException;

    /**
     * Gets whether svg is allowed.
     */
    public boolean isAllowSVG( );

    /**
     * Gets is biz design or not.
     * 
     * @return true is the screen design is a biz design, only is biz screen
     */
    public boolean isBizDesign( );

    /**
     * Gets is biz document or not.
     * 
     * @return true if the screen document is a biz document, only is biz screen
     */
    public boolean isBizDocument( );

    /**
     * Gets the the status whether is completed.
     * 
     * @return
     */
    public boolean isCompleted( );

    /**
     * Gets isDashboard.
     * 
     * @return true if is dashboard.
     */
    public boolean isDashboard( );

    /**
     * Gets enterprise mode.
     * 
     * @return
     */
    public boolean isEnterpriseMode( );

    /**
     * Gets isFloatingFooter.
     * 
     * @return true if is.
     */
    public boolean isFloatingFooter( );

    /**
     * Gets is html pagination.
     * 
     * @return
     */
    public boolean isHtmlPagination( );

    /**
     * Gets isIV report.
     * 
     * @return is iv report.
     */
    public boolean isIVEnabled( );

    /**
     * Gets is master page content.
     * 
     * @return is.
     */
    public boolean isMasterPageContent( );

    /**
     * Gets is mobile.
     * 
     * @return true/false.
     */
    public boolean isMobile( );

    /**
     * Gets is re-rendering the document
     * 
     * @return true/false.
     */
    public boolean isNeedRender( );

    /***
     * Gets whether need regenerate the document
     * 
     * @return
     */
    public boolean isNeedReRun( );

    /**
     * Gets whether need generate the document
     * 
     * @return
     */
    public boolean isNeedRun( );

    /**
     * Gets isPLS report or not.
     * 
     * @return true/false.
     */
    public boolean isPLSReport( );

    /**
     * Gets is progressive rendering page.
     * 
     * @return is.
     */
    public boolean isProgressive( );

    /**
     * Gets is refresh dashboard data.
     * 
     * @return
     */
    public boolean isRefreshDashboardData( );

    /**
     * Gets is viewport.
     * 
     * @return true/false.
     */
    public boolean isViewPort( );

    /**
     * Sets AcLocale
     */
    public void setAcLocale( AcLocale acLocale );

    /**
     * Sets AppName
     * 
     * @param appName
     * 
     */
    public void setAppName( String appName );

    /**
     * Sets isCompleted.
     * 
     * @param isCompleted
     */
    public void setCompleted( boolean isCompleted );

    /**
     * Sets connection handle.
     * 
     * @param connectionHandle
     */
    public void setConnectionHandle( String connectionHandle );

    /**
     * Sets dashboardExecutionList
     * 
     * @param list
     */
    public void setDashboardExecutionList( Set<String> list );

    /**
     * Sets gadget ID
     * 
     * @param gadgetId
     *            id.
     */
    public void setGadgetId( String gadgetId );

    /**
     * Sets http sessionId.
     * 
     * @param httpSessionId
     */
    public void setHttpSessionId( String httpSessionId );

    /**
     * Sets whether it is pls report
     * 
     * @param isPLSReport
     */
    public void setIsPLSReport( boolean isPLSReport );

    /**
     * Sets IV report.
     */
    public void setIVEnabled( boolean isIVReport );

    /**
     * Sets needRender
     * 
     * @param needRender
     */
    public void setNeedRender( boolean needRender );

    /**
     * 
     * Sets needReRun
     * 
     * @param needRerun
     */
    public void setNeedReRun( boolean needRerun );

    /**
     * Sets operationCount.
     * 
     * @param operationCount
     */
    public void setOperationCount( int operationCount );

    /**
     * Sets pageNoFromSoap
     * 
     * @param index
     */
    public void setPageNoFromSoap( int index );

    /**
     * Sets personal dashboard path.
     * 
     * @param personalDashboardPath
     */
    public void setPersonalDashboardPath( String personalDashboardPath );

    /**
     * Sets refreshDashboardData
     * 
     * @param refreshDashboardData
     */
    public void setRefreshDashboardData( boolean refreshDashboardData );

    /**
     * Sets Render DPI
     * 
     * @param renderDPI
     */
    public void setRenderDPI( Integer renderDPI );

    /**
     * Sets reportDesignName.
     * 
     * @param reportDesignName
     */
    public void setReportDesignName( String reportDesignName );

    /**
     * Sets report document name
     * 
     * @param reportDocumentName
     */
    public void setReportDocumentName( String reportDocumentName );

    /**
     * Sets report letId.
     * 
     * @param reportletId
     */
    public void setReportletId( String reportletId );

    /**
     * Sets screen design name.
     * 
     * @param screenDesignName
     */
    public void setScreenDesignName( String screenDesignName );

    /**
     * Sets screen document name.
     * 
     * @param screenDocName
     */
    public void setScreenDocName( String screenDocName );

    /**
     * Sets screen name.
     * 
     * @param screenName
     */
    public void setScreenName( String screenName );

    /**
     * Sets timeZone.
     * 
     * @param timeZone
     */
    public void setTimeZone( String timeZone );

    /**
     * Sets viewer Id.
     * 
     * @param viewerId
     */
    public void setViewerId( String viewerId );
}
