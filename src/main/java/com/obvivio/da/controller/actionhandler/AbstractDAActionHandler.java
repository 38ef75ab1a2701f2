/*
 * Base for handlers that run one analysis operation against a report or dashboard design and put
 * the resulting updates into a shared response. execute checks the context, opens design
 * transactions in prepareExecution, runs the subclass's doExecute, then commits or rolls back in
 * finishExecution. It then builds follow-up handlers from the refresh flags, which are set from
 * the action name. Those handlers refresh the filter summary, crosstab layout and cached metadata,
 * and can be wrapped in a rerun or render handler. remoteExecute instead sends the operation
 * through a remote adapter and merges its response, without touching the local design.
 */
package com.obvivio.da.controller.actionhandler;

import com.obvivio.activeportal.idapiadapter.AcGetDAUpdatedObjectAdapter;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.crosstab.DACacheMetaDataActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAFilterSummaryActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DAGetCrosstabActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.service.actionhandler.DAReRunDashboardActionHandler;
import com.obvivio.da.service.actionhandler.DAReRunReportActionHandler;
import com.obvivio.da.service.actionhandler.DARenderReportActionHandler;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Page;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateData;
import com.obvivio.schemas.UpdateDataAction;
import com.obvivio.schemas.UpdateDataType;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.api.CommandStack;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public abstract class AbstractDAActionHandler implements
        IActionHandler
{

    /**
     * Shared with every follow-up handler that execute creates, so flags such as rerun, render and
     * transaction state carry across the chain.
     */
    protected IDAContext context = null;

    protected boolean isExecutable = false;

    /**
     * These two are ORed into the context in finishExecution; needRender starts true, so a render
     * is requested unless a subclass clears it.
     */
    protected boolean needRerun = false;

    protected boolean needRender = true;

    protected boolean needCheckViewingException = false;

    protected boolean needRefreshCrosstabLayout = true;

    /**
     * Opens an ordinary design transaction per action; when false, needStartPersistentTrans picks
     * a persistent one instead.
     */
    protected boolean needStartTrans = true;

    protected boolean needStartPersistentTrans = false;

    protected boolean needCacheMetaData = false;
    
    protected boolean needRefreshDrillData = false;

    protected Operation operation = null;

    protected ReportDesignHandle reportDesignHandle;

    protected GetUpdatedObjectsResponse response = null;

    /**
     * Set only after doExecute returns normally; finishExecution reads it to choose between commit
     * and rollback.
     */
    protected boolean isSuccessful = false;

    /**
     * Field initializers run before the constructor body, and these call the subclass's
     * getActionName while the object is still being built, so that method must not rely on
     * subclass instance fields.
     */
    protected boolean needRefreshFilterSummary = mayAffectFilters( getActionName( ) );

    protected boolean needRefreshThemesPanel = mayAffectThemes( getActionName( ) ) ;
    
    public AbstractDAActionHandler(
            IDAContext context, Operation operation,
            GetUpdatedObjectsResponse response )
    {
        this.context = context;
        this.response = response;
        this.operation = operation;
        // needCacheMetaData and needRefreshDrillData are set here rather than at their
        // declarations, but they are still derived from the action name alone.
        this.needCacheMetaData = mayAffectCacheMetaData( getActionName( ) );
        this.needRefreshDrillData = mayAffectDrillData( getActionName( ) );
    }
    
	public boolean allowRemoteExecution() {
		return true;
	}

    /**
     * Rebuilds the update array one slot larger and keeps existing order. For example, 2 updates
     * become 3, with the new one last. A null or empty array becomes a single-element array.
     */
    protected void appendUpdate( GetUpdatedObjectsResponse response,
            Update update )
    {
        Update[] oriUpdates = response.getUpdate( );
        if ( oriUpdates == null || oriUpdates.length == 0 )
        {
            response.setUpdate( new Update[]{
                update
            } );
        }
        else
        {
            Update[] updates = new Update[oriUpdates.length + 1];
            for ( int i = 0; i < oriUpdates.length; i++ )
            {
                updates[i] = oriUpdates[i];
            }
            updates[oriUpdates.length] = update;
            response.setUpdate( updates );
        }
    }

    /**
     * Merges a remote response into targetResponse by appending each of its updates. The target
     * ends up with the smaller of the two numeric timeout values. For example, remote "30" and
     * target "60" leave "30". If either timeout is null, the target's value is kept.
     */
    private void copyResponse( GetUpdatedObjectsResponse response,
            GetUpdatedObjectsResponse targetResponse, ByteArrayOutputStream outputStream )
    {
        if ( response != null )
        {
            Update[] update = response.getUpdate( );
            if ( update != null )
            {
                for ( int i = 0; i < update.length; i++ )
                {
                    appendUpdate( targetResponse, update[i] );
                    // Writes the remote output into each update copied from the remote response.
                    if( outputStream != null && update[i] != null && update[i].getUpdateContent( ) != null){
                        try{ update[i].getUpdateContent( ).setContent( outputStream.toString( "utf-8" ) );}
                        catch ( UnsupportedEncodingException e )
                        {}
                    }
                }
            }
            String newTimeout = response.getTimeoutValue( );
            String originalTimeout = targetResponse.getTimeoutValue( );
            // Long.parseLong throws NumberFormatException if either timeout is not a decimal
            // number.
            if ( newTimeout != null && originalTimeout != null
                    && Long.parseLong( newTimeout ) < Long.parseLong( originalTimeout ) )
            {
                targetResponse.setTimeoutValue( response.getTimeoutValue( ) );
            }
        }
    }

    /**
     * Wraps target, action and data in an Update whose type comes from the operation target's
     * element type.
     */
    protected Update createUpdateData( String target, UpdateDataAction action,
            Data data )
    {
        UpdateData updateData = new UpdateData( );
        updateData.setTarget( target );
        updateData.setAction( action );
        updateData.setData( data );
        String type = getElementType( );
        // The element type "Crosstab_T" is reported to the client as "Crosstab" before it is
        // converted with UpdateDataType.fromString.
        if ( "Crosstab_T".equals( type ) )	// $NON-NLS-1$
        {
            type = "Crosstab"; //$NON-NLS-1$
        }
        updateData.setType( UpdateDataType.fromString( type ) );

        Update update = new Update( );
        update.setUpdateData( updateData );
        return update;
    }

    protected abstract IActionHandler doExecute( )
            throws DAExecutionException;

	/**
	 * Copies the request and all viewer settings from the context into an adapter and runs the
	 * operation remotely. It then copies the connection handle, completion state and commit flag
	 * from the remote response back into the context.
	 */
	private void doRemoteExecute( )
			throws DAExecutionException
	{
		AcRequestHandlerBean handler = new AcRequestHandlerBean( );
		handler.setRequest( context.getRequest( ) );
		AcGetDAUpdatedObjectAdapter ds = new AcGetDAUpdatedObjectAdapter( );
		// A fresh in-memory stream collects the remote output, which copyResponse later writes
		// into the content of each copied update.
		ds.setOutputStream( new ByteArrayOutputStream( ) );
		ds.setParameterHandler( handler );
		ds.setConnectionHandle( context.getConnectionHandle( ) );
		ds.setWebAppPath( context.getRequest( ).getContextPath( ) );
		ds.setAppBaseUrl( context.getAppBaseUrl( ) );
		ds.setNumberOfFilterValues( context.getNumberOfFilterValues( ) );
		ds.setIPortalID( DAParameterAccessor.getUserInfoBean( context.getRequest( ) )
				.getIportalid( ) );
		ds.setPageNumber( context.getPageNumber( ) );
		ds.setBookmark( context.getReportletBookmark( ) );
		ds.setObjectId( context.getReportletIid( ) );
		ds.setRtl( context.isRtl( ) );
		ds.setProgressive( context.isProgressive( ) );
		ds.setMaxPageSize( context.getMaxPageSize( ) );
		ds.setGenerationWaitingTime( context.getGenerationWaitingTime( ) );
		ds.setMaxRowsPerQuery( context.getMaxRowsPerQuery( ) );
		ds.setDocumentName( context.getReportDocumentName( ) );
		ds.setReportDesignName( context.getReportDesignName( ) );
		ds.setDASessionId( context.getDASessionId( ) );
		ds.setAllowSVG( context.isAllowSVG( ) );
		ds.setHttpSessionId( context.getHttpSessionId( ) );
		ds.setNeedCommit( context.isSuperTransactionStarted( ) );
		ds.setIVMode( context.isIVMode( ) );
		ds.setViewerId( context.getViewerId( ) );
		ds.setVolumeResourcePath( context.getVolumeResourcePath( ) );
		ds.setPersonalDashboardPath( context.getPersonalDashboardPath( ) );
		ds.setProperties( context.getProperties( ) );
		ds.setOperation( operation );
		// This local response shadows the field; the field is the target that the remote results
		// are merged into.
		GetUpdatedObjectsResponse response = (GetUpdatedObjectsResponse) ds.executeGetDAUpdatedObject( );
		if ( response != null )
		{
			String connection = response.getConnectionHandle( );
			if ( connection != null )
			{
				context.setConnectionHandle( connection );
			}
			Page page = getPage( response );
			if ( page != null )
			{
				context.setCompleted( page.getCompleted( ) );
			}
			Boolean needCommit = response.getNeedCommit( );
			if ( needCommit != null )
			{
				context.setSuperTransactionStarted( needCommit );
			}
		}
		// The session id and commit flag are set even when the remote call returned null, so the
		// client always receives the current context state.
		this.response.setDASessionID( context.getDASessionId( ) );
		this.response.setNeedCommit( context.isSuperTransactionStarted( ) );
		copyResponse( response, this.response, ds.getOutputStream( ) );
	}

    /**
     * Runs the action locally. It returns the handler doExecute produced or, when doExecute
     * produced none, a chain of refresh handlers built from the flags. The chain is built only
     * when the context reports fewer than 2 operations.
     */
    public IActionHandler execute( )
        throws DAExecutionException
    {
        boolean isModeled = false;
        IActionHandler rtn = null;

        try
        {
            // A report that is not yet completed cannot be analyzed; dashboards are exempt from
            // this check.
            if ( !context.isCompleted( ) && !context.isDashboard( ) )
            {
                throw new DAExecutionException( 3,
                        null );
            }

            reportDesignHandle = context.getReportDesignHandle( );
            if ( reportDesignHandle == null || !reportDesignHandle.isValid( ) )
            {
                throw new DAExecutionException( IDAConstants.EXCEPTION_INVALID_REPORT_DESIGN,
                        null );
            }
            // Runs outside the inner try, so if it throws, finishExecution does not run and no
            // rollback happens.
            prepareExecution( );

            try
            {
                rtn = doExecute( );
                isSuccessful = true;
            }
            finally
            {
                // Runs whether doExecute succeeded or threw, so a failed action's transaction is
                // rolled back before the exception leaves.
                finishExecution( );
            }

            context.setNeedCheckViewingException( needCheckViewingException );

            // Pass this action's refresh flags on to the returned handler.
            if ( rtn != null && rtn instanceof AbstractDAActionHandler )
            {
                AbstractDAActionHandler handler = (AbstractDAActionHandler) rtn;
                // ORing the flags means a later handler in the chain cannot clear a refresh that
                // this action needs.
                handler.needRefreshCrosstabLayout = handler.needRefreshCrosstabLayout || this.needRefreshCrosstabLayout;
                handler.needRefreshFilterSummary = handler.needRefreshFilterSummary || this.needRefreshFilterSummary;
                handler.needRefreshThemesPanel = handler.needRefreshThemesPanel || this.needRefreshThemesPanel;
                handler.needCacheMetaData = handler.needCacheMetaData || this.needCacheMetaData;
                handler.needRefreshDrillData = handler.needRefreshDrillData || this.needRefreshDrillData;
            }

            {
                isModeled = ( rtn == null );
                // The refresh chain is built only when doExecute returned null and this is a
                // single-operation request; otherwise the caller gets rtn as is.
                if ( context.getOperationCount( ) >= 2 || !isModeled )
                    return rtn;

                AbstractDAModelActionHandler modelRtn = null;
                // The themes panel refresh is added to the response right away as an update, not
                // as a follow-up handler.
                if ( needRefreshThemesPanel )
                {
                    Update updateThemesPanel = createUpdateData( "actuate.da.ui.view.DAThemePanel",
                            UpdateDataAction.Refresh,
                            null );
                    appendUpdate( response, updateThemesPanel );
                }

                if ( needRefreshFilterSummary )
                {
                    modelRtn = new DAFilterSummaryActionHandler( context,
                            operation,
                            response );
                }
                // Each handler wraps the one built before it. For example, with filter summary and
                // crosstab layout both set, the result is DAGetCrosstabActionHandler wrapping
                // DAFilterSummaryActionHandler.
                if ( needRefreshCrosstabLayout )
                {
                    modelRtn = new DAGetCrosstabActionHandler( context,
                            operation,
                            response,
                            modelRtn );
                }
                if ( needCacheMetaData )
                {
                    modelRtn = new DACacheMetaDataActionHandler( context,
                            operation,
                            response,
                            modelRtn );
                    ( (AbstractDAActionHandler) modelRtn ).needRefreshDrillData = this.needRefreshDrillData;
                }

                // Rerun takes priority over render, and the context flag is cleared first so the
                // new handler does not trigger itself again. The refresh chain is passed to the
                // rerun or render handler as its inner handler.
                if ( context.isNeedReRun( ) )
                {
                    context.setNeedReRun( false );
                    if ( context.isDashboard( ) )
                    {
                        rtn = new DAReRunDashboardActionHandler( context,
                                operation,
                                response,
                                modelRtn );
                    }
                    else
                        rtn = new DAReRunReportActionHandler( context,
                                operation,
                                response,
                                modelRtn );
                }
                else if ( context.isNeedRender( ) )
                {
                    context.setNeedRender( false );
                    rtn = new DARenderReportActionHandler( context,
                            operation,
                            response,
                            modelRtn );
                }
                else
                {
                    rtn = modelRtn;
                }
            }
        }
        catch ( DAExecutionException eDA )
        {
            // Rethrown unchanged; any other exception type propagates without being wrapped.
            throw eDA;
        }
        return rtn;
    }

    /**
     * Ends the transaction opened in prepareExecution. A successful persistent transaction is
     * committed; a successful ordinary one is left open. A failure rolls the command stack back
     * and marks the context as having no open transaction.
     */
    public void finishExecution( )
    {
        if ( needStartTrans || needStartPersistentTrans )
        {
            ActivityStack stack = (ActivityStack) reportDesignHandle.getCommandStack( );
            if ( isSuccessful )
            {
                if ( needStartPersistentTrans )
                {
                    stack.commit( );
                }
            }
            else
            {
                stack.rollback( );
                context.setTransactionStarted( false );
            }
        }
        // ORed rather than assigned, so a pending rerun or render requested by an earlier handler
        // is not cancelled here.
        context.setNeedReRun( needRerun || context.isNeedReRun( ) );
        context.setNeedRender( needRender || context.isNeedRender( ) );
        response.setDASessionID( context.getDASessionId( ) );
        response.setNeedCommit( context.isSuperTransactionStarted( ) );
    }
    
	public void finishRemoteExecution() {
	}
	
    /**
     * Clears this handler's rerun, render and viewing-exception requests, so finishExecution adds
     * nothing to the context from it. It also reverts the command stack if the context reports an
     * open transaction.
     */
    protected void rollback( )
    {
        needRerun = false;
        needRender = false;
        needCheckViewingException = false;
        if ( context.isTransactionStarted( ) )
        {
            ActivityStack stack = (ActivityStack) reportDesignHandle.getCommandStack( );
            stack.rollback( );
        }
    }

    protected abstract String getActionName( );

    protected String getElementType( )
    {
        return operation.getTarget( ).getType( ).getValue( );
    }

    public Locale getLocale( )
    {
        return context.getLocale( );
    }

    /**
     * Returns the page of the first update that has data; later updates are not examined, even if
     * that page is null.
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

    public ReportDesignHandle getReportDesignHandle( )
    {
        return reportDesignHandle;
    }

    /**
     * Reads the ivMode and reportlet flags from the operation before opening transactions. In IV
     * mode, outside dashboards, an outer transaction is opened once and reused until the context's
     * super-transaction flag is cleared. The per-action transaction is then nested inside it.
     */
    public void prepareExecution( )
        throws DAExecutionException
    {
        boolean ivMode = setIVMode( );
        setReportletDocumentMode( );
        
        CommandStack stack = reportDesignHandle.getCommandStack( );
        if ( needStartTrans && ivMode && !context.isDashboard( )
                && !context.isSuperTransactionStarted( ) )
        {
            stack.startTrans( "XTabAnalyzerTransaction" ); //$NON-NLS-1$
            context.setSuperTransactionStarted( true );
        }

        String actionName = getActionName( );
        if ( needStartTrans )
        {
            stack.startTrans( actionName );
            context.setTransactionStarted( true );
        }
        else if ( needStartPersistentTrans )
        {
            stack.startPersistentTrans( actionName );
        }
    }

	private boolean setIVMode() {
		String ivModeValue = DAParameterAccessor.getSoapOperand( operation.getOprand( ), "ivMode" ); //$NON-NLS-1$
		// Only "true" in any case enables IV mode; a missing operand or any other value disables
		// it.
		boolean ivMode = "true".equalsIgnoreCase( ivModeValue ); //$NON-NLS-1$
		context.setIVMode( ivMode );
		return ivMode;
	}

	private boolean setReportletDocumentMode() {
		String isReportletDocument = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"isReportletDocument" ); //$NON-NLS-1$
		// A missing or blank operand leaves the context's current reportlet setting unchanged.
		if ( isReportletDocument != null && isReportletDocument.trim( )
				.length( ) > 0 )
		{
			boolean ibp = true;
			ibp = "true".equalsIgnoreCase( isReportletDocument ); //$NON-NLS-1$
			context.setReportletDocument( ibp );
		}
		return context.isReportletDocument( );
	}
	
	/**
	 * Runs the operation remotely with no design transaction and no follow-up chain, and always
	 * returns null. It applies the same completion check as execute.
	 */
	public IActionHandler remoteExecute() throws DAExecutionException {
		if (!context.isCompleted() && !context.isDashboard()) {
			throw new DAExecutionException(
					3, null);
		}
		setIVMode();
		setReportletDocumentMode();
		doRemoteExecute();
		finishRemoteExecution();
		return null;
	}
	
    /**
     * Matches only ApplyFormat, SetFont and SetAlignment.
     */
    protected boolean mayNotNeedReRun( String actionName )
    {
        if ( "ApplyFormat".equals( actionName )
                || "SetFont".equals( actionName )
                || "SetAlignment".equals( actionName ) )
        {
            return true;
        }
        return false;
    }

    /**
     * Also true for dimension and measure deletions, measure edits and HideDetail, besides the
     * three filter actions.
     */
    protected boolean mayAffectFilters( String actionName )
    {
        if ( "ApplyFilter".equals( actionName )
                || "DeleteFilter".equals( actionName )
                || "ClearFilter".equals( actionName )
                || "DeleteDimension".equals( actionName )
                || "DeleteMeasure".equals( actionName )
                || "EditMeasure".equals( actionName )
                || "HideDetail".equals( actionName ) )
        {
            return true;
        }
        return false;
    }

    /**
     * Includes ReorderDimension, which the base drill-data check leaves out.
     */
    protected boolean mayAffectCacheMetaData( String actionName )
    {
        if ( "ApplyFilter".equals( actionName )
                || "DeleteFilter".equals( actionName )
                || "ClearFilter".equals( actionName )
                || "AddDimension".equals( actionName )
                || "AddDimensions".equals( actionName )
                || "DeleteDimension".equals( actionName )
                || "DrillDimension".equals( actionName )
                || "DrillDimensionN".equals( actionName )
                || "ReorderDimension".equals( actionName )
                || "ShowDetail".equals( actionName )
                || "HideDetail".equals( actionName ) )
        {
            return true;
        }
        return false;
    }

    protected boolean mayAffectDrillData( String actionName )
    {
        if ( "ApplyFilter".equals( actionName )
                || "DeleteFilter".equals( actionName )
                || "ClearFilter".equals( actionName )
                || "AddDimension".equals( actionName )
                || "AddDimensions".equals( actionName )
                || "DeleteDimension".equals( actionName )
                || "DrillDimension".equals( actionName )
                || "DrillDimensionN".equals( actionName )
                || "ShowDetail".equals( actionName )
                || "HideDetail".equals( actionName ) )
        {
            return true;
        }
        return false;
    }

    protected boolean mayAffectThemes( String actionName )
    {
        if ( "ApplyTheme".equals( actionName )
                || "UpdateChartView".equals( actionName ) )
        {
            return true;
        }
        return false;        
    }
    
    /**
     * Clears the bookmark both in the context and in the operation's operands, so a later remote
     * call does not send the old value.
     */
    protected void clearBookmark( )
    {
        context.setReportletBookmark( null );
        DAParameterAccessor.setSoapOperand( operation.getOprand( ), "bookmark", null ); //$NON-NLS-1$
    }
}
