/*
 * Models one gadget being placed on a dashboard design. setGeneralAttributes reads position,
 * title, URL and z-order from request parameters into fields. A handle is supplied through
 * setGadgetItemHandle, whose flag marks it as shared; shared handles, such as those the lookup
 * methods read from another design's first tab, are imported rather than added.
 * addGadgetToDashboard picks the container from sectionName or tabID and calls addGadget, which
 * inserts or imports the handle. updateGadgetItemHandle then copies the stored fields onto it.
 */
package com.obvivio.mashboard.service.gadget;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.birt.report.model.api.IDesignElementHandle;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.birt.report.model.api.util.ShareDashboardElementUtil;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ParameterValues;

import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * @description: DashboardGadget class is a model class of dashboard gadget
 *
 * 
 */
public class DashboardGadget
{

    private static transient Logger logger = Logger.getLogger( DashboardGadget.class
            .getName( ) );

    protected Locale locale = null;
    protected IViewerReportService reportService = null;
    protected IGadgetItemHandle gadgetItemHandle = null;
    protected String sectionName = null;
    /**
     * Slot within a section; remains 1 unless a parsed positionId sets it.
     */
    protected int gadgetIndex = 1;
    protected String tabID = null;
    /**
     * When true, addGadget imports the handle into the target design instead of adding it.
     */
    protected boolean isSharedGadget = false;

    /**
     * Free-form placement strings, read only when section placement is not fully given; written to
     * the handle only when sectionName is null.
     */
    protected String coordX = null;
    protected String coordY = null;
    protected String width = null;
    protected String height = null;
    protected String title = null;
    protected String url = null;
    /**
     * Written to the handle on every update, so it is 0 unless a valid zIndex was parsed.
     */
    protected int gadgetZindex = 0;

    /**
     * @description: constructor
     */
    public DashboardGadget( Locale locale, IViewerReportService reportService )
    {
        this.locale = locale;
        this.reportService = reportService;
    }

    /**
     * @description: retrieve the locale of dashboardGadget object
     */
    public Locale getLocale( )
    {
        return locale;
    }

    /**
     * @description: set custom gadget uri
     */
    public void setExternalGadgetURI( String uri ) throws SemanticException
    {
        // gadgetItemHandle must already be set through setGadgetItemHandle or addGadget; there is
        // no null check.
        gadgetItemHandle.setExternalGadgetURI( uri );
    }

    /**
     * @description: set gadget's title
     */
    public void setGadgetTitle( String gadgetTitle ) throws SemanticException
    {
        gadgetItemHandle.setTitle( gadgetTitle );
    }

    /**
     * @description: read the gadget's general attributes from the parameters
     */
    public void setGeneralAttributes( ParameterValues gadgetParams )
            throws SemanticException
    {
        // Values are only stored here; updateGadgetItemHandle applies them to the handle later.
        title = DashboardUtil.findParameterValue( gadgetParams, "Title" );
        url = DashboardUtil.findParameterValue( gadgetParams, "Url" );
        JSONObject general = DashboardUtil.findParameterValueJSON( gadgetParams,
                "GeneralAttr" );
        sectionName = DashboardUtil.getJSONAttrVal( general, "parentId" );
        String containerIndex = DashboardUtil.getJSONAttrVal( general,
                "positionId" );
        tabID = DashboardUtil.getJSONAttrVal( general,
                "tabId" );

        // Section placement needs both parentId and positionId. If parentId is present but
        // positionId is missing, the coordinates are read, yet sectionName stays set, so
        // updateGadgetItemHandle takes the section branch and clears x, y and width.
        if ( sectionName == null || containerIndex == null )
        {
            // Put the gadget on tab directly.
            coordX = DashboardUtil.getJSONAttrVal( general, "x" );
            coordY = DashboardUtil.getJSONAttrVal( general, "y" );
            width = DashboardUtil.getJSONAttrVal( general, "width" );
            height = DashboardUtil.getJSONAttrVal( general, "height" );
        }
        else
            // Put the gadget in the section
            try
            {
                // Only this try belongs to the else; the zIndex parsing below runs in both cases.
                // A positionId of 3 gives slot 3, while abc leaves the earlier index.
                gadgetIndex = Integer.parseInt( containerIndex );
            }
            catch ( NumberFormatException e )
            {
                // Do nothing and keep the default index
            }

        String gadgetZindexStr = DashboardUtil.getJSONAttrVal( general,
                "zIndex" );
        // Null, empty and undefined in any case are skipped. A zIndex of 5 sets 5, while 5px fails
        // to parse and keeps the previous value.
        if ( gadgetZindexStr != null && gadgetZindexStr.length( ) > 0
                && !( gadgetZindexStr.equalsIgnoreCase( "undefined" ) ) )
        {
            try
            {
                gadgetZindex =  Integer.parseInt( gadgetZindexStr );
            }
            catch(NumberFormatException e)
            {
                //do nothing
            }
        }
    }

    /**
     * @description: update the gadget handle
     */
    private void updateGadgetItemHandle( ) throws SemanticException
    {
        // With no handle set, none of the parsed fields are applied.
        if ( gadgetItemHandle == null )
        {
            return;
        }
        // Tab placement writes only the values that were given; missing ones keep what the handle
        // already holds.
        if ( sectionName == null )
        {
            // Set gadget directly on tab
            if ( coordX != null )
                gadgetItemHandle.setX( coordX );
            if ( coordY != null )
                gadgetItemHandle.setY( coordY );
            if ( width != null )
                gadgetItemHandle.setWidth( width );
            if ( height != null )
                gadgetItemHandle.setHeight( height );
        }
        else
        {
            // Clean the position information when section is defined.
            if ( gadgetItemHandle.getX( ) != null )
                gadgetItemHandle.setX( null );
            if ( gadgetItemHandle.getY( ) != null )
                gadgetItemHandle.setY( null );
            if ( gadgetItemHandle.getWidth( ) != null )
                gadgetItemHandle.setWidth( null );
        }

        if ( title != null )
        {
            gadgetItemHandle.setTitle( title );
        }

        // Set external gadget uri if the url is Xml
        String scrExt = StaticFuncs.getFileExtension( url );
        if ( url != null && "xml".equalsIgnoreCase( scrExt ) )
        {
            gadgetItemHandle.setExternalGadgetURI( url );
        }

        // Change zIndex for all kinds of Gadget
        gadgetItemHandle.setZIndex( gadgetZindex );
    }

    /**
     * @description: retrieve the current gadget handle
     */
    public IGadgetItemHandle getGadgetItemHandle( )
    {
        return gadgetItemHandle;
    }

    /**
     * @description: set the current gadget handle
     */
    public void setGadgetItemHandle( IGadgetItemHandle gadgetItemHandle,
            boolean flag )
    {
        // flag decides whether addGadget imports this handle (true) or adds it as is (false).
        this.gadgetItemHandle = gadgetItemHandle;
        isSharedGadget = flag;
    }

    /**
     * @description: retrieve shared free-form gadgets from the first tab
     */
    private List<IGadgetItemHandle> getSharedFreeFormGadget(
            IReportRunnable runnable )
    {
        // The runnable's design handle is cast to ReportDesignHandle. If the first tab is not an
        // ITabHandle, null is returned instead of a list.
        ReportDesignHandle reportDesignHandle = (ReportDesignHandle) runnable.getDesignHandle( );
        IDashboardHandle dashboard = ReportDesignHandleEx.getDashboard( reportDesignHandle );

        IAbstractTabHandle tab = dashboard.getTabByIndex( 0 );
        if ( tab instanceof ITabHandle )
        {
            return ( (ITabHandle) tab ).getFreeFormGadgets( );
        }
        return null;
    }

    /**
     * @description: get shared gadget in workgroup
     */
    public List<IGadgetItemHandle> getWorkgroupSharedGadget(
            String gadgetExtResURI, InputOptions ops,
            iPortalSession iPSession, ServletContext servletContext,
            UserInfoBean userInfoBean ) throws ReportServiceException,
            DashboardExecutionException
    {
        // Loading the design is outside the try, so its ReportServiceException propagates
        // unchanged; only failures while reading the first tab are wrapped below.
        IReportRunnable runnable = (IReportRunnable) reportService.getReportDesignHandle( gadgetExtResURI,
                ops ).getDesignObject( iPSession, servletContext, userInfoBean,
                ProductFeatures.Options.BIRT360 );

        IReportRunnable freeRunnable = null;
        try
        {
            return getSharedFreeFormGadget( runnable );
        }
        catch ( Exception e )
        {
            String rdURI = ( (ReportDesignHandle) runnable.getDesignHandle( ) ).getFileName( );
            String eMsg = e.getMessage( );
            // The URI, file name and connectionHandle option are appended only when the loaded
            // design's file name differs from the requested URI, ignoring case.
            if (!gadgetExtResURI.equalsIgnoreCase( rdURI ))
            {
                eMsg += ( " gadgetURI: \""
                        + gadgetExtResURI + "\"" + " reportDesignHandle: "
                        + "\"" + rdURI + "\"" );
                
                eMsg += ( " connectionHandle: " + ops.getOption( "connectionHandle" ) );
            }
            logger.warning( "getWorkgroupSharedGadget error: " + eMsg );
            // Any such failure is rethrown with code 24015 and this gadget's locale, with the
            // built message as the only argument.
            throw new DashboardExecutionException(
                    24015,
                    getLocale( ), new Object[]{
                        eMsg
                    } );
        }
    }

    /**
     * @description: get shared gadget in enterprise
     */
    public List<IGadgetItemHandle> getEnterpriseSharedGadget(
            String gadgetExtResURI, InputOptions ops )
            throws ReportServiceException, DashboardExecutionException
    {
        // Same flow as getWorkgroupSharedGadget, but the design object is obtained without
        // session, servlet context, user or feature option.
        IReportRunnable runnable = (IReportRunnable) reportService.getReportDesignHandle( gadgetExtResURI,
                ops ).getDesignObject( );

        IReportRunnable freeRunnable = null;
        try
        {
            return getSharedFreeFormGadget( runnable );
        }
        catch ( Exception e )
        {
            String rdURI = ( (ReportDesignHandle) runnable.getDesignHandle( ) ).getFileName( );
            String eMsg = e.getMessage( );
            if (!gadgetExtResURI.equalsIgnoreCase( rdURI ))
            {
                eMsg += ( " gadgetURI: \""
                        + gadgetExtResURI + "\"" + " reportDesignHandle: "
                        + "\"" + rdURI + "\"" );
                eMsg += ( " connectionHandle: " + ops.getOption( "connectionHandle" ) );
            }
            logger.warning( "getEnterpriseSharedGadget error: " + eMsg );
            throw new DashboardExecutionException(
                    24015,
                    getLocale( ), new Object[]{
                        eMsg
                    } );

        }
    }

    /**
     * @description: add the gadget to the target section or tab
     */
    public IGadgetItemHandle addGadget( ReportDesignHandle designHandle,
            IDesignElementHandle targetContainer ) throws Exception
    {
        // A tab takes free-form gadgets without an index, so the import gets -1 for a tab and
        // gadgetIndex otherwise.
        int idx = gadgetIndex;
        if ( targetContainer instanceof ITabHandle )
            idx = -1;

        if ( isSharedGadget )
        {
            // The stored handle is replaced by the one importDashboardElement returns, and the
            // attributes are applied to that returned handle.
            gadgetItemHandle = (IGadgetItemHandle) ShareDashboardElementUtil.importDashboardElement( designHandle,
                    targetContainer, gadgetItemHandle, idx, true );
            updateGadgetItemHandle( );
        }
        else
        {
            // For a non-shared gadget, attributes are applied before insertion. A container that
            // is neither an ISectionHandle nor an ITabHandle gets nothing added, yet the handle is
            // still returned.
            updateGadgetItemHandle( );

            // Add new gadget in the handle to the dashboard
            if ( targetContainer instanceof ISectionHandle )
                ( (ISectionHandle) targetContainer ).addGadget( gadgetItemHandle,
                        gadgetIndex );
            else if ( targetContainer instanceof ITabHandle )
                ( (ITabHandle) targetContainer ).addFreeFormGadget( gadgetItemHandle );
        }
        return gadgetItemHandle;
    }

    /**
     * @description: add a new gadget to target designHandle
     */
    public IGadgetItemHandle addGadgetToDashboard(
            ReportDesignHandle designHandle ) throws Exception
    {
        // sectionName takes precedence and is searched across all tabs. Otherwise the gadget is
        // added only if tabID finds an ITabHandle; if not, nothing is added and the current handle
        // is returned unchanged.
        IDashboardHandle dashboardHandle = ReportDesignHandleEx.getDashboard( designHandle );

        // Find for the section
        if ( sectionName != null )
        {
            ISectionHandle sectionHandle = DashboardUtil.findSection( dashboardHandle.getTabs( ),
                    sectionName );
            gadgetItemHandle = addGadget( designHandle, sectionHandle );
        }
        // Otherwise add to the tab, if it is a valid tab.
        else
        {
            IAbstractTabHandle usingTab = DashboardUtil.findTab( dashboardHandle.getTabs( ), tabID );
            if ( usingTab instanceof ITabHandle )
            {
                gadgetItemHandle = addGadget( designHandle, usingTab );
            }
        }
        return gadgetItemHandle;
    }

}
