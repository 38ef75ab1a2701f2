package com.obvivio.infoapp.soapengine.actionhandler;

import com.obvivio.infoapp.InfoAppException;
import com.obvivio.infoapp.context.IContext;
import com.obvivio.infoapp.soapengine.IContextConstants;
import com.obvivio.infoapp.soapengine.idapi.GetInfoAppUpdateAdapter;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Page;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateContent;
import com.obvivio.schemas.UpdateData;
import com.obvivio.schemas.UpdateDataAction;
import com.obvivio.schemas.UpdateDataType;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parent class for all action handlers. It provides common functions for
 * the action handlers.
 */
public abstract class AbstractActionHandler implements IActionHandler
{

    /**
     * the logger.
     */
    protected static final transient Logger logger = Logger.getLogger( AbstractActionHandler.class
            .getName( ) );
    /**
     * the context.
     */

    protected IContext context = null;
    /**
     * the operation.
     */
    protected Operation operation = null;

    /**
     * current response to client.
     */
    protected GetUpdatedObjectsResponse response = null;

    /**
     * current request from client.
     */
    protected GetUpdatedObjects request = null;

    /**
     * Constructs an AbstractActionHandler.
     * 
     * @param context
     *            The global context for the request.
     * @param operation
     *            The operation to handle.
     * @param request
     *            The GetUpdatedObjects object.
     * @param response
     *            The GetUpdatedObjectResponse object.
     */
    public AbstractActionHandler( IContext context, Operation operation,
            GetUpdatedObjects request, GetUpdatedObjectsResponse response )
    {
        this.context = context;
        this.operation = operation;

        this.request = request;
        this.response = response;
    }

    /**
     * Gets whether the action needs to be executed remotely. <b>true</b>ALL
     * actions are allowed to execute remotely. The default value is
     * <b>true</b>.
     * 
     * @return Whether the action needs to be executed remotely.
     */
    public boolean allowRemoteExecution( )
    {
        return true;
    }

    /**
     * appends the update to the response.
     * 
     * @param object
     *            object to append.
     * @param update
     *            data to append.
     */
    protected void appendUpdate( GetUpdatedObjectsResponse object,
            Update update )
    {

        // Each call copies the whole array into one that is one element longer, so appending n
        // updates one at a time costs O(n²) copies; the response never holds a shared growable
        // list.
        Update[] updates = object.getUpdate( );
        if ( updates == null || updates.length == 0 )
        {
            // A null and an empty array are treated alike: either way the result holds just this
            // update.
            object.setUpdate( new Update[]{
                update
            } );
        }
        else
        {
            Update[] newUpdates = new Update[updates.length + 1];
            for ( int i = 0; i < updates.length; i++ )
            {
                newUpdates[i] = updates[i];
            }
            // append the update into list.
            newUpdates[updates.length] = update;
            object.setUpdate( newUpdates );
        }
    }

    /**
     * Copy the remote response with the local response.
     * 
     * @param remoteResponse
     *            the remote response.
     * @param localResponse
     *            the local response.
     * @param outputStreams
     *            the attachment data of the remote response.
     * @throws InfoAppException
     *             If error.
     */
    protected void copyResponse( GetUpdatedObjectsResponse remoteResponse,
            GetUpdatedObjectsResponse localResponse,
            Map<String, ByteArrayOutputStream> outputStreams )
            throws InfoAppException
    {
        if ( remoteResponse != null )
        {
            Update[] existingUpdates = localResponse.getUpdate( );
            // The local update count is recorded before appending, so the remote updates later sit
            // at indexes existingLength to existingLength + newUpdates.length - 1.
            int existingLength = existingUpdates == null
                    ? 0
                    : existingUpdates.length;
            Update[] newUpdates = remoteResponse.getUpdate( );
            if ( newUpdates != null )
            {
                for ( Update update : newUpdates )
                {
                    appendUpdate( localResponse, update );
                }
            }
            if ( outputStreams != null && !outputStreams.isEmpty( )
                    && localResponse.getUpdate( ) != null && newUpdates != null )
            {
                for ( int i = 0; i < newUpdates.length; i++ )
                {
                    // Indexes past existingLength pick out only the updates just copied from the
                    // remote response, so local updates never get attachment content written into
                    // them.
                    Update update = localResponse.getUpdate( existingLength + i );
                    if ( update != null && update.getUpdateContent( ) != null )
                    {
                        try
                        {
                            UpdateContent content = update.getUpdateContent( );
                            // "Attachment" is used as the key when the JSON cannot be parsed or
                            // has no "pageNumber".
                            String key = "Attachment";
                            try
                            {
                                // Each update's JSON is expected to name its attachment by
                                // "pageNumber", which must match the content ID the attachment was
                                // stored under.
                                JSONObject jso = new JSONObject( content.getJson( ) );
                                key = jso.optString( "pageNumber", key );
                            }
                            catch ( JSONException ex )
                            {
                            }
                            // set the attachment data back to the content
                            // string
                            content.setContent( outputStreams.get( key )
                                    .toString( "utf-8" ) );
                        }
                        catch ( UnsupportedEncodingException e )
                        {
                            // UTF-8 is always supported by the platform, so this exception is only
                            // declared, not expected.
                            throw new InfoAppException( e );
                        }
                    }
                }
            }
            String remoteTimeoutValue = remoteResponse.getTimeoutValue( );
            String localTimeoutValue = localResponse.getTimeoutValue( );
            // The smaller timeout wins: with remote "300" and local "600" the local value becomes
            // "300". When either value is null nothing changes, and a non-numeric value throws
            // NumberFormatException.
            if ( remoteTimeoutValue != null
                    && localTimeoutValue != null
                    && Long.parseLong( remoteTimeoutValue ) < Long.parseLong( localTimeoutValue ) )
            {
                localResponse.setTimeoutValue( remoteResponse.getTimeoutValue( ) );
            }
        }
    }

    /**
     * creates new update data.
     * 
     * @param target
     *            the target of the update data.
     * @param action
     *            the action of the update data.
     * @param data
     *            the data of the update data.
     * @return the created update data.
     */
    protected Update createUpdateData( String target,
            UpdateDataAction action, Data data )
    {
        // construct the update data.
        UpdateData updateData = new UpdateData( );
        updateData.setTarget( target );
        updateData.setAction( action );
        updateData.setData( data );

        // The update's type comes from getElementType, so subclasses that override it change the
        // type stamped on every update they create.
        updateData.setType( UpdateDataType.fromString( getElementType( ) ) );

        // construct the update.
        Update update = new Update( );
        update.setUpdateData( updateData );
        return update;
    }

    /**
     * executes the corresponding action. This function must be implemented by
     * sub-classes.
     * 
     * @return The next action, or null if own chain has finished.
     * @throws InfoAppException
     *             If Error.
     */
    protected abstract IActionHandler doExecute( ) throws InfoAppException;

    /**
     * executes the corresponding action remotely.
     * 
     * @throws InfoAppException
     *             If Error.
     */
    private void doRemoteExecute( ) throws InfoAppException
    {
        // create wrapper bean
        AcRequestHandlerBean wrapperBean = new AcRequestHandlerBean( );
        // The wrapper bean holds the servlet request only until release is called once the remote
        // call returns.
        wrapperBean.setRequest( context.getRequest( ) );

        GetInfoAppUpdateAdapter adapter = new GetInfoAppUpdateAdapter( );
        adapter.setParameterHandler( wrapperBean );
        adapter.setConnectionHandle( context.getConnectionHandle( ) );
        adapter.setUserAgentString( context.getUserAgentString( ) );
        adapter.setWebAppPath( context.getRequest( )
                .getContextPath( ) );
        adapter.setAppBaseUrl( context.getAppBaseUrl( ) );
        adapter.setNumberOfFilterValues( context.getNumberOfFilterValues( ) );
        adapter.setIPortalID( IVParameterAccessor.getUserInfoBean( context.getRequest( ) )
                .getIportalid( ) );
        adapter.setMaxRowsPerQuery( context.getMaxRowsPerQuery( ) );
        adapter.setDocumentName( context.getReportDocumentName( ) );
        adapter.setReportDesignName( context.getReportDesignName( ) );
        adapter.setViewerId( context.getViewerId( ) );
        adapter.setIVSessionId( context.getIVSessionId( ) );
        adapter.setAllowSVG( context.isAllowSVG( ) );
        adapter.setHttpSessionId( context.getHttpSessionId( ) );
        adapter.setVolumeResourceFolder( context.getVolumeResourceFolder( ) );
        // The whole operation list of the original request is forwarded, not only this handler's
        // operation.
        adapter.setOperations( request.getOperation( ) );
        adapter.setVolume( context.getVolume( ) );
        adapter.setRepositorytype( context.getRepositorytype( ) );
        adapter.setServerUrl( context.getServerUrl( ) );
        adapter.setVolumeProfile( context.getVolumeProfile( ) );
        adapter.setTimeZone( context.getTimeZone( ) );
        // These properties join the adapter's property set, which the adapter sends along with its
        // own TimeZone and IsMobile entries.
        adapter.addProperty( IContextConstants.CONTEXT_APPNAME,
                context.getAppName( ) );
        adapter.addProperty( IContextConstants.CONTEXT_SCREENDESIGNNAME,
                context.getScreenDesignName( ) );
        adapter.addProperty( IContextConstants.CONTEXT_SCREENNAME,
                context.getScreenName( ) );
        // execute the request.
        GetUpdatedObjectsResponse remoteResponse = (GetUpdatedObjectsResponse) adapter.executeGetIVUpdatedObject( );
        // Release happens only on success; if the remote call throws, this line is skipped.
        wrapperBean.release( );
        // The session ID is set before copying, so it is present even when the remote response is
        // null and copyResponse does nothing.
        response.setIVSessionID( context.getIVSessionId( ) );

        // copy the remote response.
        copyResponse( remoteResponse, response, adapter.getOutputStreams( ) );
    }

    /**
     * executes the corresponding action. The code framework for the action
     * executing.
     * 
     * @return The return value of next operation.
     * @throws InfoAppException
     *             If Error.
     */
    public IActionHandler execute( ) throws InfoAppException
    {
        // finishExecution runs only when doExecute returns normally; an exception skips this
        // cleanup.
        IActionHandler handler = doExecute( );
        finishExecution( );
        return handler;
    }

    /**
     * notifies that the operation has been finished execution, to clean up any
     * blocking status if required. This function is to be implemented by
     * sub-classes if required.
     * 
     * @throws InfoAppException
     *             If the operation fails to clean up the blocking status.
     */
    public void finishExecution( ) throws InfoAppException
    {
    }

    /**
     * notifies that the operation has been finished remote execution, to clean
     * up any blocking status if required. This function is to be implemented by
     * sub-classes if required.
     * 
     * @throws InfoAppException
     *             If the operation fails to clean up the blocking status.
     */
    public void finishRemoteExecution( ) throws InfoAppException
    {
    }

    /**
     * get the data type of the operation. Subclass may override this
     * function.
     * 
     * @return The data type of the element of the request.
     * 
     */
    protected String getElementType( )
    {
        // Requires the operation's target and its type to be non-null, or this throws
        // NullPointerException.
        return operation.getTarget( ).getType( ).getValue( );
    }

    /**
     * gets the page element.
     * 
     * @param updateResponse
     *            get the page data from the updated response.
     * @return the page element.
     */
    protected Page getPage( GetUpdatedObjectsResponse updateResponse )
    {
        Page page = null;
        // Only the first update carrying data is inspected; a null result means no update had
        // data, not that the page was empty.
        Update[] updates = updateResponse.getUpdate( );
        if ( updates != null )
        {
            for ( Update update : updates )
            {
                UpdateData updateData = update.getUpdateData( );
                if ( updateData != null && updateData.getData( ) != null )
                {
                    page = updateData.getData( ).getPage( );
                    break;
                }
            }
        }
        return page;
    }

    /**
     * This function can be implemented by sub-classes to:
     * 
     * perform prepare.
     * 
     * @throws InfoAppException
     *             if error happens.
     */
    public void prepareExecution( ) throws InfoAppException
    {

    }

    /**
     * executes the corresponding action remotely. The code framework for the
     * remote action executing.
     * 
     * @return The return value of next operation.
     * @throws InfoAppException
     *             If error happens.
     */
    public IActionHandler remoteExecute( GetUpdatedObjects request )
            throws InfoAppException
    {
        // The request parameter is not used; doRemoteExecute reads the request passed to the
        // constructor. This always returns null, so a remote run ends the handler chain.
        doRemoteExecute( );
        finishRemoteExecution( );
        return null;
    }
}
