/*
 * Shows or hides the caption bar of one gadget in the dashboard. showGadgetTitle reads the "Id"
 * and "Show" parameters and searches all tabs for the gadget. It creates a caption element if the
 * gadget has none, then sets the caption's visibility from the Show text. That text is kept in a
 * field so that response() can echo it in the message, and doExecute returns a
 * DashboardSaveActionHandler as the next handler.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetCaptionHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class DashboardShowGadgetTitleBarActionHandler extends
    AbstractActionHandler
{
    private static transient Logger logger = Logger.getLogger( DashboardShowGadgetTitleBarActionHandler.class.getName( ) );

    protected String _designName;

    /**
     * Written by showGadgetTitle and read by both response() and the error path. It stays null
     * when the parameter is absent, so the message then reads "showflag=null".
     */
    private transient String showFlag = null;

    public DashboardShowGadgetTitleBarActionHandler( IDashboardContext context,
        Operation operation, GetUpdatedObjectsResponse response )
    {
        super( context, operation, response );
    }

    private void showGadgetTitle( ) throws DashboardExecutionException
    {
        try
        {
            String gadgetId = null;

            Data operationData = operation.getData( );
            ParameterValues paramValues = operationData.getParameterValues( );
            gadgetId = DashboardUtil.findParameterValue( paramValues,
                "Id" );
            showFlag = DashboardUtil.findParameterValue( paramValues,
                "Show" );

            // A blank or missing Id or Show makes the call a silent no-op; response() still
            // reports completion afterwards.
            if ( gadgetId == null || gadgetId.trim( ).length( ) == 0
                || showFlag == null || showFlag.trim( ).length( ) == 0 )
            {
                return;
            }

            IDashboardHandle dashboard = ReportDesignHandleEx
                .getDashboard( context
                .getReportDesignHandle( ) );
            List tabs = dashboard.getTabs( );

            IGadgetItemHandle gadgetHandle = DashboardUtil.findGadget( tabs,
                gadgetId );

            // An id that matches no gadget is also ignored without error.
            if ( gadgetHandle != null )
            {
                IGadgetCaptionHandle tmpCaptionHandle = gadgetHandle.getCaption( );
                if ( tmpCaptionHandle == null )
                {
                    // The new caption comes from the report design's element factory and is
                    // attached to the gadget before its flag is set.
                    tmpCaptionHandle = ElementFactoryEx
                        .newGadgetCaption( context.getReportDesignHandle( )
                        .getElementFactory( ) );
                    gadgetHandle.setCaption( tmpCaptionHandle );
                }
                // parseBoolean is true only for "true" ignoring case, so a value such as "1" or
                // "yes" hides the caption bar.
                tmpCaptionHandle.setShowCaption( Boolean.parseBoolean( showFlag ) );
            }

        }
        catch ( SemanticException e )
        {
            logger.warning( "SemanticException when hiding the title bar. "
                + e.getMessage( ) );
            // The error arguments are the requested flag text and the model's localized message,
            // in that order.
            throw new DashboardExecutionException( DashboardExecutionException.SET_TITLE_HEADER_BAR_FLAG_ERROR,
                context.getLocale( ),
                new Object[]{
                    showFlag, e.getLocalizedMessage( )
                } );
        }
    }

    /**
     * Appends the completion message, which includes the raw Show value, to the shared response
     * and sets the context locale. A JSONException is only logged.
     */
    protected void response( )
    {
        JSONObject dashboardResponse = new JSONObject( );
        try
        {
            dashboardResponse.put( "Message",
                "Show/hide gadget title bar finished. showflag=" + showFlag );
        }
        catch ( JSONException e )
        {
            JulUtil.logMsg( logger, e, Level.WARNING,
                "JSONException when constructing show gadget title json object response" );
        }
        Data responseData = new Data( );
        responseData.setJson( dashboardResponse.toString( ) );
        this.appendUpdate( response, createUpdateData( null, null, responseData ) );
        response.setLocale( context.getLocale( ).toString( ) );
    }

    protected void doExecution( ) throws DashboardExecutionException
    {
        this.showGadgetTitle( );
        this.response( );
    }

    protected void prepareResponse( ) throws DashboardExecutionException
    {
    }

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
