/*
 * Runs the app named in the shared context through the context's report service, then turns its
 * screens into one JSON update on the response. The run's outputs go back into the context: the
 * screen document name, the completion flag and the connection handle are stored there before
 * JSONTransformer is given the context to build the screens JSON. The response's connection handle
 * is copied from the context last, so it carries any handle the run produced. doExecute returns
 * null whenever it does not throw, which ends this handler's chain.
 */
package com.obvivio.infoapp.soapengine.actionhandler;

import com.obvivio.infoapp.InfoAppException;
import com.obvivio.infoapp.context.IContext;
import com.obvivio.infoapp.json.JSONTransformer;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import org.eclipse.birt.report.service.api.InfoAppServiceException;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the InfoApp and returns its screens.
 */
public class GetScreenActionHandler extends AbstractActionHandler
{

    /**
     * Stores the context, operation, request and response in the base class for doExecute to use.
     */
    public GetScreenActionHandler( IContext context, Operation operation,
            GetUpdatedObjects request, GetUpdatedObjectsResponse response )
            throws InfoAppException
    {
        super( context, operation, request, response );
    }

    /**
     * Executes the corresponding action.
     * 
     * @return The result of next action, or null if own chain has finished.
     * @throws InfoAppException
     *             If execution failed.
     * @see com.obvivio.infoapp.soapengine.actionhandler.AbstractActionHandler#doExecute()
     */
    protected IActionHandler doExecute( ) throws InfoAppException
    {
        InputOptions options = context.getReportServiceInputOptions( );
        // Filled by runApp and read after the call for the "completed" and "connectionhandle"
        // options.
        OutputOptions outputOptions = new OutputOptions( );
        try
        {
            String docName = context.getReportService( )
                    .runApp( context.getAppName( ), options, outputOptions );
            context.setScreenDocName( docName );

            // The flag is copied only when the service set it; a missing option leaves the
            // context's earlier value.
            Boolean completed = (Boolean) outputOptions.getOption( "completed" );
            if ( completed != null )
            {
                context.setCompleted( completed );
            }

            String connectionHandle = (String) outputOptions.getOption( "connectionhandle" );
            // A blank or whitespace-only handle, such as "  ", is skipped, so any handle already
            // in the context is kept.
            if ( connectionHandle != null
                    && connectionHandle.trim( ).length( ) > 0 )
            {
                context.setConnectionHandle( connectionHandle );
            }
            JSONTransformer transformer = new JSONTransformer( );
            JSONObject screensJson = new JSONObject( );
            // The transformer gets the context only after the run's outputs have been stored in
            // it.
            transformer.toScreens( context, operation, screensJson );
            Data data = new Data( );
            data.setJson( screensJson.toString( ) );
            // createUpdateData sets the type from the operation's target type, with action None
            // and the viewer control id as target.
            appendUpdate( response,
                    createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
                            "InteractiveViewer.id" ),
                            UpdateDataAction.None,
                            data ) );
            response.setConnectionHandle( context.getConnectionHandle( ) );
        }
        catch ( InfoAppServiceException e )
        {
            // InfoApp service and JSON failures are only printed, not rethrown, so the caller gets
            // null and a response possibly without the screens update.
            e.printStackTrace( );
        }
        catch ( ReportServiceException e )
        {
            // Unlike the other two failures, report service errors are wrapped and passed on to
            // the caller.
            throw new InfoAppException( e );
        }
        catch ( JSONException e )
        {
            e.printStackTrace( );
        }
        return null;
    }

    /**
     * test dte features.
     */
    @SuppressWarnings( "unused" )
    private void testDTEFeatures( )
    {
    }
}
