/*
 * Sets the title of either a dashboard tab or a gadget; the constructor picks the target by
 * checking whether the operator is "SetGadgetTitle", ignoring case. updateTitle reads the "id" and
 * "Title" parameters, finds the target among the dashboard's tabs and sets its title. doExecute
 * then appends a success message and returns a DashboardSaveActionHandler as the next handler.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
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

public class DashboardSetTitleActionHandler extends
    AbstractActionHandler
{
    private static transient Logger logger = Logger.getLogger( DashboardSetTitleActionHandler.class.getName( ) );

    protected String _designName;
    /**
     * Set once in the constructor. It selects both the lookup, gadget or tab, and the error code
     * used when setting the title fails.
     */
    protected boolean _isGadget = false;

    public DashboardSetTitleActionHandler( IDashboardContext context,
        Operation operation, GetUpdatedObjectsResponse response )
    {
        super( context, operation, response );
        if ( "SetGadgetTitle".equalsIgnoreCase( operation.getOperator( ) ) )
        {
            _isGadget = true;
        }
    }

    @Override
    public boolean allowRemoteExecution( )
    {
        return true;
    }

    /**
     * Builds the localized error with the requested title as its only argument. It uses
     * SET_GADGET_TITLE_ERROR in gadget mode and SET_TAB_TITLE_ERROR otherwise.
     */
    protected DashboardExecutionException createTitleException( String title )
    {
        int errorCode = DashboardExecutionException.SET_TAB_TITLE_ERROR;
        if ( _isGadget )
        {
            errorCode = DashboardExecutionException.SET_GADGET_TITLE_ERROR;
        }
        return new DashboardExecutionException( errorCode,
            context.getLocale( ),
            new Object[]{
                title
            } );
    }

    /**
     * A missing id, or an id that matches no gadget or tab, returns without error. doExecution
     * then still appends the success message. A missing Title parameter reaches setTitle as null.
     */
    private void updateTitle( ) throws DashboardExecutionException
    {
        // Declared before the try so that the catch block can put the requested title into the
        // error.
        String title = null;
        String id = null;

        try
        {
            List tabs = ReportDesignHandleEx
                .getDashboard( context.getReportDesignHandle( ) )
                .getTabs( );

            Data operationData = operation.getData( );
            ParameterValues paramValues = operationData.getParameterValues( );
            id = DashboardUtil.findParameterValue( paramValues,
                "id" );
            if ( id == null )
            {
                return;
            }
            title = DashboardUtil.findParameterValue( paramValues,
                "Title" );
            if ( _isGadget )
            {
                IGadgetItemHandle gadgetHandle = DashboardUtil.findGadget( tabs,
                    id );
                if ( gadgetHandle != null )
                {
                    gadgetHandle.setTitle( title );
                }
            }
            else
            {
                IAbstractTabHandle tabHandle = DashboardUtil.findTab( tabs, id );
                if ( tabHandle != null )
                {
                    tabHandle.setTitle( title );
                }
            }
        }
        catch ( SemanticException e )
        {
            // The model's own message goes only to the log; the thrown exception carries the title
            // instead.
            logger.warning( "SemanticException when setting the title. "
                + e.getMessage( ) );

            throw createTitleException( title );
        }
    }

    /**
     * Appends a fixed success message to the shared response with no target ids and sets the
     * context locale. A JSONException is only logged, leaving an empty JSON object.
     */
    protected void updateSetTitleOperationResponse( )
    {
        JSONObject dashboardResponse = new JSONObject( );
        try
        {
            dashboardResponse.put( "Message",
                "set title finished successfully." );
        }
        catch ( JSONException e )
        {
            JulUtil.logMsg( logger, e, Level.WARNING,
                "JSONException when constructing settitle json object response" );
        }
        Data responseData = new Data( );
        responseData.setJson( dashboardResponse.toString( ) );
        this.appendUpdate( response, createUpdateData( null, null, responseData ) );
        response.setLocale( context.getLocale( ).toString( ) );
    }

    protected void doExecution( ) throws DashboardExecutionException
    {
        this.updateTitle( );
        this.updateSetTitleOperationResponse( );
    }

    protected void prepareResponse( ) throws DashboardExecutionException
    {
    }

    /**
     * Chains to the save handler even when updateTitle returned early and changed nothing.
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
