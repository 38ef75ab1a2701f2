/*
 * Applies tab display options, sent as a JSON string in the operation's parameters, to one tab of
 * the dashboard in the context's report design. updateTabOptions finds the tab from the "id"
 * parameter and parses the "TabOptions" parameter, then hands both, with the full tab list and the
 * locale, to the static doUpdateTabOptions, which writes only the keys present in the JSON.
 * doExecute runs the update, appends a success message to the shared response, and returns a
 * DashboardSaveActionHandler, built on the same context, operation and response, as the next
 * handler.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetCaptionHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ISystemTabHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TimeIntervalHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.TimeInterval;

public class DashboardSetTabOptionsActionHandler extends
    AbstractActionHandler
{
    private static transient Logger logger = Logger.getLogger( DashboardSetTabOptionsActionHandler.class.getName( ) );

    public DashboardSetTabOptionsActionHandler( IDashboardContext context,
        Operation operation, GetUpdatedObjectsResponse response )
    {
        super( context, operation, response );
    }

    /**
     * Returns true unconditionally; nothing about the operation limits remote execution.
     */
    @Override
    public boolean allowRemoteExecution( )
    {
        return true;
    }

    /**
     * Fails with SET_TAB_OPTIONS_ERROR in three cases: the id parameter is missing, the id matches
     * no tab, or the options text parses to null. The full tabs list is passed on so that
     * showCaption entries can find gadgets on any tab, not just the one being edited.
     */
    private void updateTabOptions( ) throws DashboardExecutionException
    {
        List tabs = ReportDesignHandleEx
            .getDashboard( context.getReportDesignHandle( ) )
            .getTabs( );

        ParameterValues paramValues = operation.getData( )
            .getParameterValues( );

        String tabId = DashboardUtil.findParameterValue( paramValues,
            "id" );
        if ( tabId == null )
        {
            throw new DashboardExecutionException( DashboardExecutionException.SET_TAB_OPTIONS_ERROR,
                "Tab id not provided." );
        }

        IAbstractTabHandle tabHandle = DashboardUtil.findTab( tabs, tabId );

        if ( tabHandle == null )
        {
            String errorMsg = "Cannot retrieve tab handle with tab name '"
                + tabId + "'.";
            throw new DashboardExecutionException( DashboardExecutionException.SET_TAB_OPTIONS_ERROR,
                errorMsg );
        }
        String tabOptions = DashboardUtil.findParameterValue( paramValues,
            "TabOptions" );
        // A null parse result is reported as a parsing failure rather than passed on to
        // doUpdateTabOptions.
        JSONObject options = JSONObject.fromObject( tabOptions );
        if ( options == null )
        {
            throw new DashboardExecutionException( DashboardExecutionException.SET_TAB_OPTIONS_ERROR,
                "Parsing tab options failed." );
        }
        doUpdateTabOptions( tabHandle, options, tabs, context.getLocale( ) );
    }

    /**
     * Each option is applied only when its key is present, so a partial object leaves the other
     * settings alone. For example, {"title":"Sales","showHeader":"true"} changes only the title
     * and the header flag. Being static, it takes the tab list and the locale as arguments instead
     * of reading a context. A SemanticException from the design model becomes
     * SET_TAB_OPTIONS_ERROR carrying its localized message; options applied before the failure are
     * not undone here.
     */
    public static void doUpdateTabOptions( IAbstractTabHandle tabHandle,
        JSONObject options, List<IAbstractTabHandle> tabs, Locale locale )
        throws DashboardExecutionException
    {
        try
        {
            if ( options.containsKey( "title" ) )
            {
                tabHandle.setTitle( options.getString( "title" ) );
            }
            // workingFolder is stored as a custom property and only on system tabs; for any other
            // tab kind the key is ignored.
            if ( options.containsKey( "workingFolder" )
            	&& tabHandle instanceof ISystemTabHandle )
            {
                ( (ISystemTabHandle)tabHandle ).setCustomProperty( "workingFolder",
                    options.getString( "workingFolder" ) );
            }
            if ( options.containsKey( "showHeader" ) )
            {
                // Boolean.valueOf is true only for "true" ignoring case, so a value such as "yes"
                // or "1" turns the header off; showFooter below follows the same rule.
                tabHandle.setShowHeader( Boolean.valueOf( options.getString( "showHeader" ) ) );
            }
            if ( options.containsKey( "headerHTML" ) )
            {
                tabHandle.setHeaderHTML( options.getString( "headerHTML" ) );
            }
            if ( options.containsKey( "showFooter" ) )
            {
                tabHandle.setShowFooter( Boolean.valueOf( options.getString( "showFooter" ) ) );
            }
            if ( options.containsKey( "footerHTML" ) )
            {
                tabHandle.setFooterHTML( options.getString( "footerHTML" ) );
            }

            if ( options.containsKey( "autoRefresh" ) )
            {
                String refreshRate = options.getString( "autoRefresh" );
                // The exact text "0" clears auto-refresh by setting it to null. Any other value
                // goes to DashboardUtil.parseRefreshRatePattern, whose result holds the Integer
                // count at index 0 and the unit string at index 1.
                if ( "0".equalsIgnoreCase( refreshRate ) )
                {
                    tabHandle.setAutoRefresh( null );
                }
                else
                {
                    Object[] rates = DashboardUtil.parseRefreshRatePattern( refreshRate );
                    int count = (Integer) rates[0];
                    String unit = (String) rates[1];

                    // An existing refresh interval is edited in place; a new TimeInterval
                    // structure is built and set only when the tab has none.
                    TimeIntervalHandle refreshHandle = tabHandle.getAutoRefresh( );
                    if ( refreshHandle != null )
                    {
                        refreshHandle.setUnit( unit );
                        refreshHandle.setMeasure( count );
                    }
                    else
                    {
                        TimeInterval refresh = StructureFactory.createTimeInterval( );
                        refresh.setUnit( unit );
                        refresh.setMeasure( count );
                        tabHandle.setAutoRefresh( refresh );
                    }
                }
            }
            if ( options.containsKey( "showCaption" ) )
            {
                // showCaption is an array of [gadgetId, boolean] pairs. For example,
                // [["g1",true],["g2",false]] shows the caption of g1 and hides that of g2. Each
                // gadget id is looked up across every tab.
                JSONArray captions = options.getJSONArray( "showCaption" );
                for ( int i = 0; i < captions.size( ); i++ )
                {
                    JSONArray array = captions.getJSONArray( i );
                    String gadgetId = array.getString( 0 );
                    Boolean showCaption = array.getBoolean( 1 );
                    IGadgetItemHandle gadget = DashboardUtil.findGadget( tabs,
                        gadgetId );
                    IGadgetCaptionHandle captionHandle = gadget.getCaption( );
                    // A gadget with no caption element first gets one, created from the gadget's
                    // own element factory and attached before the flag is set.
                    if ( captionHandle == null )
                    {
                        captionHandle = ElementFactoryEx
                            .newGadgetCaption( ( (DesignElementHandle) gadget )
                            .getElementFactory( ) );
                        gadget.setCaption( captionHandle );
                    }
                    captionHandle.setShowCaption( showCaption );
                }
            }

            if ( options.containsKey( "backgroundColor" ) )
            {
                tabHandle.setBackgroundColor( options.getString( "backgroundColor" ) );
            }
            if ( options.containsKey( "backgroundImage" ) )
            {
                tabHandle.setBackgroundImage( options.getString( "backgroundImage" ) );
            }
        }
        catch ( SemanticException e )
        {
            throw new DashboardExecutionException( DashboardExecutionException.SET_TAB_OPTIONS_ERROR,
                locale,
                new Object[]{
                    e.getLocalizedMessage( ),
                } );
        }
    }

    /**
     * Appends a fixed success message as JSON to the shared response, with no target ids, and
     * stamps the context locale on the response. A JSONException while building the message is
     * only logged, which leaves an empty JSON object in the update.
     */
    protected void updateSetTabOptionsOperationResponse( )
    {
        JSONObject dashboardResponse = new JSONObject( );
        try
        {
            dashboardResponse.put( "Message",
                "set tab options finished successfully." );
        }
        catch ( JSONException e )
        {
            JulUtil.logMsg( logger, e, Level.WARNING,
                "JSONException when constructing tab options json object response" );
        }
        Data responseData = new Data( );
        responseData.setJson( dashboardResponse.toString( ) );
        this.appendUpdate( response, createUpdateData( null, null, responseData ) );
        response.setLocale( context.getLocale( ).toString( ) );
    }

    protected void doExecution( ) throws DashboardExecutionException
    {
        this.updateTabOptions( );
        this.updateSetTabOptionsOperationResponse( );
    }

    /**
     * Empty hook that doExecute calls after doExecution; a subclass can override it to add to the
     * response.
     */
    protected void prepareResponse( ) throws DashboardExecutionException
    {
    }

    /**
     * Order is update, then response message, then the hook; an exception from updateTabOptions
     * stops the chain before any message is appended.
     */
    @Override
    protected IActionHandler doExecute( ) throws DashboardExecutionException
    {
        doExecution( );
        prepareResponse( );
        return new DashboardSaveActionHandler( context,
            operation,
            response );
    }
}
