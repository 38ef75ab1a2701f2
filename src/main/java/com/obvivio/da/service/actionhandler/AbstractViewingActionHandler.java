package com.obvivio.da.service.actionhandler;

import com.obvivio.activeportal.idapiadapter.AcGetDAUpdatedObjectAdapter;
import com.obvivio.birt.BirtViewerReportDesignHandle;
import com.obvivio.common.util.FileType;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.data.IDAParameter;
import com.obvivio.da.resource.DAResources;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.parameter.ReportParameterUtil;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportservice.ActuReportServiceException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Page;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.ParameterValues;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateData;
import com.obvivio.schemas.UpdateDataAction;
import com.obvivio.schemas.UpdateDataType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.activity.ActivityRecord;
import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.activity.CompoundRecord;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.TemplateReportItemHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * The abstract class for any viewing based action handler. Viewing based request
 * handlers share the capability for remote execution.
 *
 */
public abstract class AbstractViewingActionHandler implements IActionHandler
{

    /**
     * The context of the view
     */
    protected IDAContext context = null;

    /**
     * The operation which is being processed
     */
    protected Operation operation = null;

    /**
     * The response of this action. Having finished the action execution, it
     * will return as the response.
     */
    protected GetUpdatedObjectsResponse response = null;

    /**
     * The next action handler. If the current action do not specify any other
     * action, the next one is used.
     */
    protected IActionHandler nextAction = null;

    // Mark if the action handler need check viewing exception (rollback)
    protected boolean needCheckException = false;

    /**
     * The constructor.
     *
     * @param context
     *            the context of the current view
     * @param operation
     *            the operation being processed
     * @param response
     *            the response to build
     * @param nextAction
     *            the next action to be executed if current operation does not
     *            specify any other.
     */
    public AbstractViewingActionHandler( IDAContext context, Operation operation,
            GetUpdatedObjectsResponse response, IActionHandler nextAction )
    {
        this.context = context;
        this.operation = operation;
        this.response = response;
        this.nextAction = nextAction;
    }

    /**
     * All viewing action handler supports remote execution.
     */
    public boolean allowRemoteExecution( )
    {
        return true;
    }

    /**
     * Appends an update to the provided response
     * 
     * @param response
     *            the GetUpdatedObjectsResponse to which one update will be
     *            appended
     * @param update
     *            the newly created update
     */
    protected void appendUpdate( GetUpdatedObjectsResponse response, Update update )
    {
        // Arrays are fixed in size, so each append copies into a new array one element longer.
        // Appending n updates costs O(n²) in total.
        Update[] updates = response.getUpdate( );
        if ( updates == null || updates.length == 0 )
        {
            // A null or empty update array is replaced by a one-element array.
            updates = new Update[]{
                update
            };
        }
        else
        {
            Update[] newUpdates = new Update[updates.length + 1];

            for ( int i = 0; i < updates.length; i++ )
            {
                newUpdates[i] = updates[i];
            }
            newUpdates[updates.length] = update;

            updates = newUpdates;
        }

        response.setUpdate( updates );
    }

    /**
     * Copies the all data from one response to another. If an
     * ByteArrayOutputStream is provided, it represents the collection of HTML
     * data which should be set into result update of the response. This method
     * assumes that data in response is not null.
     *
     * @param sourceResponse
     *            the response whose contents will be copied over.
     * @param targetResponse
     *            the response which receives the copied contents.
     * @param outputStream
     *            a ByteArrayOutputStream which should be set to the content of
     *            the update in response.
     */
    @SuppressWarnings( "rawtypes" )
    protected void copyResponse( GetUpdatedObjectsResponse sourceResponse, GetUpdatedObjectsResponse targetResponse,
            ByteArrayOutputStream outputStream )
    {
        if ( sourceResponse != null )
        {
            Update[] updates = sourceResponse.getUpdate( );

            if ( updates != null )
            {
                for ( int i = 0; i < updates.length; i++ )
                {
                    appendUpdate( targetResponse, updates[i] );

                    // The HTML is written into the copied updates. Each update with content gets
                    // the same full HTML.
                    if ( outputStream != null && updates[i] != null && updates[i].getUpdateContent( ) != null )
                    {
                        try
                        {
                            String outputContent = outputStream.toString( "utf-8" );
                            updates[i].getUpdateContent( ).setContent( outputContent );
                        }
                        catch ( UnsupportedEncodingException e )
                        {
                            e.printStackTrace( );
                        }
                    }
                }
            }

            // Take the less time out
            String leftTime = sourceResponse.getTimeoutValue( );
            String newTime = targetResponse.getTimeoutValue( );
            // The shorter timeout wins. Both values must parse as longs, otherwise parseLong
            // throws NumberFormatException. If either value is null, the target's timeout is left
            // unchanged.
            if ( leftTime != null && newTime != null )
            {
                if ( Long.parseLong( leftTime ) < Long.parseLong( newTime ) )
                {
                    targetResponse.setTimeoutValue( sourceResponse.getTimeoutValue( ) );
                }
            }
        }
    }

    /**
     * Creates the ActiViewPortal update object having type and update content
     * both being UpdateData structures.
     *
     * @param target
     *            the target of the action to be applied to the update
     * @param action
     *            the action to be applied to the update
     * @param data
     *            the update data to be set into update.
     * @return the update object.
     */
    protected Update createUpdateData( String target, UpdateDataAction action, Data data )
    {
        UpdateData uData = new UpdateData( );
        uData.setTarget( target );
        uData.setAction( action );
        uData.setData( data );
        String type = getElementType( );
        // parseReportId marks template crosstabs with the internal type "Crosstab_T". It is mapped
        // back to "Crosstab" here because UpdateDataType has no such value.
        if ( "Crosstab_T".equals( type ) )
        {
            type = "Crosstab";
        }
        uData.setType( UpdateDataType.fromString( type ) );

        Update update = new Update( );
        update.setUpdateData( uData );

        return update;
    }

    /**
     * The implementation of the action execution.
     *
     * @return the next action to be executed after this action.
     * @throws DAExecutionException
     */
    protected abstract IActionHandler doExecute( ) throws DAExecutionException;

    /**
     * Executes the operation through the updated object adapter. Once it
     * returns, fill the response of this action handler.
     *
     * @throws DAExecutionException
     */
    @SuppressWarnings( "resource" )
    private void doRemoteExecute( ) throws DAExecutionException
    {
        AcRequestHandlerBean aRequest = new AcRequestHandlerBean( );
        aRequest.setRequest( context.getRequest( ) );

        AcGetDAUpdatedObjectAdapter action = new AcGetDAUpdatedObjectAdapter( );
        action.setOutputStream( new ByteArrayOutputStream( ) );
        action.setParameterHandler( aRequest );
        action.setConnectionHandle( context.getConnectionHandle( ) );
        action.setWebAppPath( context.getRequest( ).getContextPath( ) );
        action.setAppBaseUrl( context.getAppBaseUrl( ) );
        action.setNumberOfFilterValues( context.getNumberOfFilterValues( ) );
        action.setIPortalID( DAParameterAccessor.getUserInfoBean( context.getRequest( ) ).getIportalid( ) );
        action.setPageNumber( context.getPageNumber( ) );
        action.setBookmark( context.getReportletBookmark( ) );
        action.setObjectId( context.getReportletIid( ) );
        action.setRtl( context.isRtl( ) );
        action.setProgressive( context.isProgressive( ) );
        action.setMaxPageSize( context.getMaxPageSize( ) );
        action.setGenerationWaitingTime( context.getGenerationWaitingTime( ) );
        action.setMaxRowsPerQuery( context.getMaxRowsPerQuery( ) );
        action.setDocumentName( context.getReportDocumentName( ) );
        action.setReportDesignName( context.getReportDesignName( ) );
        action.setDASessionId( context.getDASessionId( ) );
        action.setAllowSVG( context.isAllowSVG( ) );
        action.setHttpSessionId( context.getHttpSessionId( ) );
        action.setIVMode( context.isIVMode( ) );
        action.setViewerId( context.getViewerId( ) );
        action.setVolumeResourcePath( context.getVolumeResourcePath( ) );
        action.setPersonalDashboardPath( context.getPersonalDashboardPath( ) );
        action.setProperties( context.getProperties( ) );
        action.setOperation( operation );

        // The returned response may be null. copyResponse then copies nothing, but the DA session
        // id has still been set on the response.
        GetUpdatedObjectsResponse tempResponse = (GetUpdatedObjectsResponse) action.executeGetDAUpdatedObject( );
        if ( tempResponse != null )
        {
            String connectionHandle = tempResponse.getConnectionHandle( );
            if ( connectionHandle != null )
            {
                context.setConnectionHandle( connectionHandle );
            }

            // Only the first update that carries data decides the completed flag. If no update
            // carries data, the flag is left as it was.
            Page page = getPage( tempResponse );
            if ( page != null )
                context.setCompleted( page.getCompleted( ) );
        }

        response.setDASessionID( context.getDASessionId( ) );

        // The adapter wrote the rendered HTML into the stream set on it earlier. copyResponse puts
        // that HTML into the content of the updates.
        copyResponse( tempResponse, response, action.getOutputStream( ) );
    }

    /**
     * Executes the action. During the action execution, we need to prepare
     * until appropriate,then execute the specific operation action in
     * subClass, finally we may clean resources used for this operation.
     *
     * @return the next action to be executed
     * @throws DAExecutionException
     *             -- if error occurs during execution.
     */
    public IActionHandler execute( ) throws DAExecutionException
    {
        // Prepare the environment for the operation
        prepareExecution( );

        response.setDASessionID( context.getDASessionId( ) );

        IActionHandler nextAction = null;
        try
        {
            // Execute the specific action request
            nextAction = doExecute( );
        }
        catch ( DAExecutionException e )
        {
            // The rollback happens only when the handler opted in, the context asks for viewing
            // checks, a design is loaded and a transaction is open. The transaction flag is
            // cleared so the transaction is not rolled back or committed a second time. The
            // original exception is always rethrown.
            if ( needCheckException
                    && context.isNeedCheckViewingException( )
                    && context.getReportDesignHandle( ) != null )
            {
                ActivityStack stack = (ActivityStack) context.getReportDesignHandle( ).getCommandStack( );
                if ( context.isTransactionStarted( ) )
                {
                    stack.rollback( );
                    context.setTransactionStarted( false );
                }
            }
            throw e;
        }

        // Clean up all resources
        finishExecution( );

        // Remember the specific action.
        if ( nextAction == null )
        {
            nextAction = this.nextAction;
        }

        return nextAction;
    }

    /**
     * All corresponding operation finishes work here, now it does nothing.
     *
     * @throws DAExecutionException
     */
    public void finishExecution( ) throws DAExecutionException
    {
    }

    /**
     * This does nothing
     */
    public void finishRemoteExecution( ) throws DAExecutionException
    {

    }

    /**
     * Returns the element type to which this action is applied.
     */
    protected String getElementType( )
    {
        // This assumes the operation has a target with a type, otherwise a NullPointerException is
        // thrown.
        return operation.getTarget( ).getType( ).getValue( );
    }

    /**
     * Gets the page data from the response
     *
     * @param response
     *            the response from which we get data
     * @return Page object which represents the data which will be updated to the
     *         page.
     */
    protected Page getPage( GetUpdatedObjectsResponse response )
    {
        Update[] updates = response.getUpdate( );
        if ( updates != null )
        {
            for ( int i = 0; i < updates.length; i++ )
            {
                UpdateData updateData = updates[i].getUpdateData( );
                if ( updateData != null && updateData.getData( ) != null )
                {
                    return updateData.getData( ).getPage( );
                }
            }
        }

        return null;
    }

    /**
     * Converts the reportIds in string format to Arrays of ReportId object.
     * Each string holds id, type and element id, e.g. 1,Document,123
     *
     * @param reportIds
     *            ArrayList a string includes report id pair.
     * @return an array of report Ids which is used
     * @throws DAExecutionException
     *             -- if error occurs during execution.
     */
    protected ReportId[] parseReportId( ArrayList reportIds ) throws DAExecutionException
    {
        ReportId[] ids = new ReportId[0];

        if ( reportIds != null && reportIds.size( ) > 0 )
        {
            List<ReportId> idList = new ArrayList( );

            for ( int i = 0; i < reportIds.size( ); i++ )
            {
                String ele = ( (String) reportIds.get( i ) );
                String[] detail = ele.split( "," );
                if ( detail.length >= 3 )
                {
                    String id = detail[0];
                    String sType = detail[1];
                    String rptElementId = detail[2];
                    boolean saveId = false;
                    // Each entry must have the form "id,type,elementId", and the element id must
                    // be a number, otherwise NumberFormatException is thrown. Entries with fewer
                    // than three fields are skipped without notice.
                    long elementId = Long.parseLong( rptElementId );
                    if ( "Document".equalsIgnoreCase( sType ) )
                    {
                        saveId = true;
                    }
                    else
                    {
                        // This lookup needs a loaded report design handle, otherwise a
                        // NullPointerException is thrown. It runs for every type except
                        // "Document".
                        DesignElementHandle elementHandle = context.getReportDesignHandle( )
                                .getElementByID( Long.parseLong( rptElementId ) );
                        if ( elementHandle instanceof TemplateReportItemHandle )
                        {
                            if ( DACrosstabUtil.isCrosstab( ( (TemplateReportItemHandle) elementHandle ).getDefaultElement( ) ) )
                            {
                                // A template whose default element is a crosstab is tagged
                                // "Crosstab_T" so that later code can tell it apart from a real
                                // crosstab.
                                sType = "Crosstab_T";
                                saveId = true;
                            }
                        }
                        else
                        {
                            // If table or list bind to index cube, also need to
                            // set crosstab as id type
                            if ( DACrosstabUtil.isCrosstab( elementHandle ) )
                            {
                                saveId = true;
                            }
                        }
                    }

                    // Entries that are neither documents nor crosstab-backed elements are dropped,
                    // so the array returned can be shorter than the input list.
                    if ( saveId )
                    {
                        ReportId reportId = new ReportId( );
                        reportId.setId( id );
                        reportId.setType( ReportIdType.fromValue( sType ) );
                        reportId.setRptElementId( elementId );
                        idList.add( reportId );
                    }
                }
            }

            ids = new ReportId[idList.size( )];
            for ( int i = 0; i < idList.size( ); i++ )
            {
                ids[i] = idList.get( i );
            }
        }

        return ids;
    }

    /**
     * Prepares the environment to be used for executing the provided operation.
     *
     * @throws DAExecutionException
     */
    public void prepareExecution( ) throws DAExecutionException
    {
        setIVMode( );
        setReportletDocumentMode( );
    }

    /**
     * Sets the IV mode flag.
     *
     */
    private void setIVMode( )
    {
        String ivMode = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
                "ivMode" );
        // Any value other than "true" (case-insensitive), including a missing one, turns IV mode
        // off.
        boolean isIVMode = Boolean.TRUE.toString( ).equalsIgnoreCase( ivMode );
        context.setIVMode( isIVMode );
    }

    /**
     * Sets the IsReportletDocument mode flag in context
     *
     */
    private void setReportletDocumentMode( )
    {
        String isReportletDocument = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
                "isReportletDocument" );
        // An empty or missing operand leaves the context's reportlet document flag as it was,
        // unlike the IV mode flag, which is always overwritten.
        if ( isReportletDocument != null && isReportletDocument.trim( ).length( ) > 0 )
        {
            boolean isReportletDocumentMode = Boolean.TRUE.toString( ).equalsIgnoreCase( isReportletDocument );
            context.setReportletDocument( isReportletDocumentMode );
        }
    }

    /**
     * Executes an operation remotely. It returns result through the response
     * of this action handler.
     *
     * @throws DAExecutionException
     *             -- if error occurs during remote execution.
     */
    public IActionHandler remoteExecute( ) throws DAExecutionException
    {
        // Remotely execute the operation
        setIVMode( );
        setReportletDocumentMode( );
        doRemoteExecute( );

        // Finish remote execution
        finishRemoteExecution( );

        // Remote execution returns no action as the next action.
        return null;
    }

    /**
     * Updates the toolbar status.
     *
     * @throws DAExecutionException
     */
    protected void handleToolbarStatus( ) throws DAExecutionException
    {
        boolean canUndo = false;
        boolean canRedo = false;
        if ( context.getReportDesignHandle( ) == null )
        {
            return;
        }
        ActivityStack stack = (ActivityStack) context.getReportDesignHandle( ).getCommandStack( );

        // If transaction is started, we need to commit it at the stage end
        if ( context.isTransactionStarted( ) )
        {
            stack.commit( );
            context.setTransactionStarted( false );
            // remove undone records from the top transaction
            checkStack( stack );
        }

        // In IV mode without a super transaction, undo and redo both stay false.
        if ( context.isIVMode( ) && !context.isDashboard( ) )
        {

            if ( context.isSuperTransactionStarted( ) )
            {
                // Get top transaction as the last one before super
                // transaction
                ActivityRecord rec = null;
                CompoundRecord top = stack.getTopTransaction( );

                // For getting correct undo status, we need traverse all
                // records
                // of the transaction
                // If at least one of them can be undone, then entirely the
                // transaction is considered can be undone.
                // If at least one of them can be redone, then entirely the
                // transaction is considered can be redone,

                if ( top != null )
                {
                    List recs = top.getRecords( );
                    for ( int i = 0; i < recs.size( ); i++ )
                    {
                        rec = (ActivityRecord) recs.get( i );
                        // states 1 and 3 are done/redone, state 2 is undone
                        if ( rec.getState( ) == 1
                                || rec.getState( ) == 3 )
                        {
                            canUndo = true;
                        }
                        else if ( rec.getState( ) == 2 )
                        {
                            canRedo = true;
                        }
                    }
                }
            }
        }
        else if ( context.isDashboard( ) )
        {
            int transNo = DAParameterAccessor.getSoapOperandAsInt( operation.getOprand( ),
                    "transNo" );
            // On a dashboard, undo is enabled only if the stack has moved past the transaction
            // number the client sent. A missing or negative transNo disables undo.
            if ( transNo > -1 && stack.getCurrentTransNo( ) > transNo )
            {
                canUndo = true;
            }
            canRedo = stack.canRedo( );
        }
        else
        {
            canUndo = stack.canUndo( );
            canRedo = stack.canRedo( );
        }

        Data control = new Data( );
        try
        {
            JSONObject featureOpts = new JSONObject( );
            featureOpts.put( "Undo", canUndo );
            featureOpts.put( "Redo", canRedo );
            // Disable save button when in a PLS report
            if ( context.isPLSReport( ) )
            {
                featureOpts.put( "Save", Boolean.FALSE );
            }
            control.setFeatureOptions( featureOpts.toString( ) );
        }
        catch ( JSONException e )
        {
            // just swallow the exception
        }
        Update update = createUpdateData( DAResources.getString( "com.obvivio.da.resource.id.Control", "toolbar.jsId" ),
                UpdateDataAction.None,
                control );
        appendUpdate( response, update );
    }

    /**
     * Removes undone records from the top transaction if needed
     *
     * @param stack
     */
    protected void checkStack( ActivityStack stack )
    {
        // Undone records are pruned only in IV mode outside dashboards. This matches the branch in
        // handleToolbarStatus that reads the top transaction's records.
        if ( !context.isIVMode( ) || context.isDashboard( ) )
        {
            return;
        }
        if ( context.isSuperTransactionStarted( ) )
        {
            // Get top transaction as the last one before super transaction
            CompoundRecord top = stack.getTopTransaction( );
            if ( top != null )
            {
                List recs = top.getRecords( );
                if ( recs != null && recs.size( ) > 0 )
                {
                    List<ActivityRecord> undoRecs = new ArrayList( );
                    for ( int i = 0; i < recs.size( ); i++ )
                    {
                        ActivityRecord rec = (ActivityRecord) recs.get( i );
                        if ( rec.getState( ) == 2 )
                        {
                            // Undone record
                            undoRecs.add( rec );
                        }
                    }
                    // The records are removed from the list returned by getRecords, so this has
                    // effect only if that list is the transaction's own live list. After pruning,
                    // redo is no longer possible for the removed steps.
                    recs.removeAll( undoRecs );
                }
            }
        }
    }

    /**
     * Checks if total page content size exceeds limitation size, if so, it will
     * report a tip message. The limitation is a little bigger than actual
     * generation size to make sure some page can be displayed since compressed
     * page has less size
     *
     * @throws DAExecutionException
     */
    protected void checkPageSize( ByteArrayOutputStream tempOutputStream ) throws DAExecutionException
    {
        String oversizeHtml = "";
        // The page limit is scaled by 1.3 * 1024, which assumes getMaxPageSize is in kilobytes and
        // allows 30% extra because compressed pages are smaller. Example: a limit of 100 gives a
        // threshold of 100 * 1331.2 = 133120 bytes.
        final double COMMON_COMPRESSED_RATIO = 1.3 * 1024;
        if ( tempOutputStream.size( ) > context.getMaxPageSize( ) * COMMON_COMPRESSED_RATIO )
        {
            String tip = DAResources.getString( "com.obvivio.da.resource.Messages",
                    "warning.pageContentOverSize" );
            String outputContent = null;
            try
            {
                outputContent = tempOutputStream.toString( "utf-8" );

                Pattern pattern = Pattern.compile( "(<\\s*table[^\\>]*element_type\\s*=\\s*\"crosstab\"[^\\>]*\\>)",
                        Pattern.CASE_INSENSITIVE );
                Matcher matcher = pattern.matcher( outputContent );
                // Crosstab tables are checked before charts, so when both occur only the crosstab
                // tag goes into the tip.
                if ( matcher.find( ) )
                {
                    oversizeHtml = matcher.group( 1 ).trim( ) + "</table>";
                    tip += oversizeHtml;
                }
                else
                {
                    // chart
                    pattern = Pattern.compile( "(<\\s*div[^\\>]*element_type\\s*=\\s*\"Chart\"[^\\>]*\\>)",
                            Pattern.CASE_INSENSITIVE );
                    matcher = pattern.matcher( outputContent );
                    if ( matcher.find( ) )
                    {
                        // A chart uses its own warning message, which replaces the generic tip
                        // instead of being added to it.
                        tip = DAResources.getString( "com.obvivio.da.resource.Messages",
                                "warning.pageContentChartViewOverSize" );
                        oversizeHtml = matcher.group( 1 ).trim( ) + "</div>";
                        tip += oversizeHtml;
                    }
                }
            }
            catch ( UnsupportedEncodingException e )
            {

            }
            try
            {
                // The oversized page content is thrown away. From here on the stream holds only
                // the warning text and, if one was found, the opening tag of the first crosstab or
                // chart, closed with a matching end tag.
                tempOutputStream.reset( );

                tempOutputStream.write( tip.getBytes( "utf-8" ) );
            }
            catch ( IOException e )
            {
                throw new DAExecutionException( e );
            }
        }
    }

    /**
     * Sets cube view file type into report design to make sure correct
     * transform will be executed
     *
     * @param reportDesignHandle
     */
    protected void hackToCubeViewFileType( IViewerReportDesignHandle reportDesignHandle )
    {
        // There is no method to be called to set idv or birt viewer
        // ReportDesignHandle's output file type value.
        if ( reportDesignHandle == null )
        {
            return;
        }
        try
        {
            // idv or birt viewer ReportDesignHandle
            Class reportDesignHandleClass = null;
            // The outputFileType field is declared on the concrete viewer class, so the class is
            // chosen to match the kind of handle passed in. If the field cannot be found or set,
            // the file type is left unchanged.
            if ( reportDesignHandle instanceof BirtViewerReportDesignHandle )
            {
                reportDesignHandleClass = Class.forName( "com.obvivio.birt.BirtViewerReportDesignHandle" );
            }
            else
            {
                reportDesignHandleClass = Class.forName( "com.obvivio.javaserver.birt.BirtViewerReportDesignHandle" );
            }
            if ( reportDesignHandleClass != null )
            {
                // file type value attribute
                Field field = reportDesignHandleClass.getDeclaredField( "outputFileType" );
                field.setAccessible( true );
                // setAccessible is needed because the field is not public and there is no setter
                // for it.
                field.set( reportDesignHandle, FileType.CUBEVIEW.toString( ) );
            }
        }
        catch ( ClassNotFoundException e )
        {
            // Ignore the exception
        }
        catch ( SecurityException e )
        {
            // Ignore the exception
        }
        catch ( NoSuchFieldException e )
        {
            // Ignore the exception
        }
        catch ( IllegalArgumentException e )
        {
            // Ignore the exception
        }
        catch ( IllegalAccessException e )
        {
            // Ignore the exception
        }
    }

    /**
     * Collects parameters when using normal parameter page to refresh specific
     * element. Collected parameters include parameters in the request URL and
     * parameters in soap operation data. Parameters in soap operation data are
     * only collected when URL and session level parameters are available.
     *
     * @param paramList
     * @return
     */
    protected List<ReportParameterValue> collectParameters( List<ReportParameterValue> paramList )
    {
        if ( paramList == null )
        {
            paramList = new ArrayList<ReportParameterValue>( );
        }

        // Operation may be null because of url action
        if ( operation == null || operation.getData( ) == null )
        {
            return paramList;
        }

        ParameterValue[] parameterValues = ReportParameterUtil.getURLAndSessionLevelReportParameters( context.getRequest( ) );
        Map<String, Integer> paramNameIndexMap = new HashMap<String, Integer>( );
        if ( parameterValues != null )
        {
            int index = 0;
            for ( int i = 0; i < parameterValues.length; i++ )
            {
                String name = parameterValues[i].getName( );
                // Internal URL parameters are not report parameters and are left out.
                if ( DAParameterAccessor.internalURLParameters.contains( name ) )
                {
                    continue;
                }

                ReportParameterValue value = new ReportParameterValue( );
                Boolean isValueNull = parameterValues[i].getValueIsNull( );
                String paramValue = parameterValues[i].getValue( );
                // When the null flag is set, the value is always cleared, whatever string was
                // sent.
                if ( isValueNull != null && isValueNull )
                {
                    paramValue = null;
                    value.setIsValueNull( true );
                }

                value.setName( name );
                value.setValue( paramValue );
                // index counts only the parameters that were added, so it stays in step with
                // positions in paramList. This holds only when paramList starts empty; a list
                // passed in with entries already in it would shift the positions.
                paramNameIndexMap.put( name, index++ );
                paramList.add( value );
            }

            // Values in the operation data are merged only when URL or session level parameters
            // exist.
            ParameterValues parameterDefaultvals = operation.getData( ).getParameterValues( );

            ParameterValue[] parameterDefaultvalArray = null;
            if ( parameterDefaultvals != null )
            {
                parameterDefaultvalArray = parameterDefaultvals.getParameterValue( );
            }

            // Add parameter values
            if ( parameterDefaultvalArray != null )
            {
                for ( int i = 0; i < parameterDefaultvalArray.length; i++ )
                {
                    ReportParameterValue value = new ReportParameterValue( );

                    Boolean isValueNull = parameterDefaultvalArray[i].getValueIsNull( );
                    String valueIs = parameterDefaultvalArray[i].getValue( );
                    if ( isValueNull != null && isValueNull )
                    {
                        valueIs = null;
                        value.setIsValueNull( true );
                    }

                    value.setName( parameterDefaultvalArray[i].getName( ) );
                    value.setValue( valueIs );

                    // A value from the operation data with the same name as a URL value replaces
                    // it in place, so order is kept. Other names are added at the end.
                    if ( paramNameIndexMap.containsKey( parameterDefaultvalArray[i].getName( ) ) )
                    {
                        paramList.set( paramNameIndexMap.get( parameterDefaultvalArray[i].getName( ) ), value );
                    }
                    else
                        paramList.add( value );
                }
            }
        }

        return paramList;
    }

    /**
     * Converts parameter list to ParameterValues object
     *
     * @param paramValues
     * @param parameterMap
     * @return
     */
    protected ParameterValues convertToParameterValues( List<ReportParameterValue> paramValues,
            Map<String, IDAParameter> parameterMap )
    {
        ParameterValues updateParameters = new ParameterValues( );
        List<ParameterValue> list = new ArrayList<ParameterValue>( );
        if ( paramValues != null )
        {
            for ( Iterator<ReportParameterValue> paramValueIter = paramValues.iterator( ); paramValueIter.hasNext( ); )
            {
                ReportParameterValue paramValue = paramValueIter.next( );
                String paramName = paramValue.getName( );
                // When a map is given, it filters the output to known parameters. With a null map
                // every value passes through and the hidden flag is not set.
                if ( parameterMap != null && !parameterMap.containsKey( paramName ) )
                {
                    continue;
                }
                IDAParameter installedParam = parameterMap != null ? parameterMap.get( paramName ) : null;

                ParameterValue param = new ParameterValue( );
                param.setName( paramName );
                param.setValue( paramValue.getValue( ) );
                param.setValueIsNull( paramValue.getIsValueNull( ) );
                if ( installedParam != null )
                {
                    param.setIsHidden( installedParam.isHidden( ) );
                }

                list.add( param );
            }
        }
        ParameterValue[] paramValueArray = new ParameterValue[list.size( )];
        list.toArray( paramValueArray );

        updateParameters.setParameterValue( paramValueArray );
        return updateParameters;
    }

    protected void handleReportServiceException( ReportServiceException rsException ) throws DAExecutionException
    {
        // create the exception with detailed message.
        if ( rsException.getCause( ) != null
                && rsException.getCause( ) instanceof ActuReportServiceException )
        {
            Throwable cause = rsException.getCause( ).getCause( );
            if ( cause != null )
            {
                String summary = rsException.getLocalizedMessage( );
                if ( cause.getCause( ) != null )
                {
                    String details = cause.getCause( ).getLocalizedMessage( );
                    if ( details != null )
                    {
                        // 131: report service error message code
                        throw new DAExecutionException( 131, new Object[]{
                                summary, details
                        } );
                    }
                }
            }
        }
        // create the exception normally.
        throw new DAExecutionException( rsException );
    }
}
