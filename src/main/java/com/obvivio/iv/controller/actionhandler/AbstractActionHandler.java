package com.obvivio.iv.controller.actionhandler;

import com.obvivio.activeportal.idapiadapter.AcGetIVUpdatedObjectAdapter;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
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
 * This handler provides the general mechanism of operation execution. An
 * operation is executed either locally or remotely. A uniform outcome
 * (GetUpdatedObjectsResponse) is being produced in all situations.
 */
public abstract class AbstractActionHandler implements IActionHandler 
{

	protected static final transient Logger logger = Logger.getLogger( AbstractActionHandler.class.getName() );
    
	protected IIVContext context = null;
	protected Operation operation = null;
	protected GetUpdatedObjectsResponse response = null;
	protected GetUpdatedObjects request = null;
	
	
	/**
	 * constructor that has the properties in out params
	 * 
     */
	public AbstractActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response )
    {
      	this.context = context;
		this.operation = operation;
		this.request = request;
		this.response = response;		
	}

	/*
	 * @see IActionHandler
	 */
	public boolean allowRemoteExecution( )
	{
		// Remote execution is allowed by default; subclasses override this to force local
		// execution.
		return true;
	}
	
	/**
	 * append Update object to GetUpdatedObjectsResponse
	 * 
     * @param response response object
     * @param update update object to be appended
     */
    protected void appendUpdate(GetUpdatedObjectsResponse response, Update update)
	{
        // Copies into an array one element longer, e.g. 2 existing updates give a length-3 array
        // with the new update at index 2. Appending n updates one by one therefore costs O(n²).
        Update[] updateList = response.getUpdate();
        if (updateList == null || updateList.length == 0) {
            response.setUpdate(new Update[]{update});
			return;
        }
		Update[] newUpdateList = new Update[updateList.length + 1];
        for (int i = 0; i < updateList.length; ++i) {
			newUpdateList[i] = updateList[i];
        }
        newUpdateList[updateList.length] = update;
        response.setUpdate(newUpdateList);
	}
	
	/**
	 * Appends the updates of the remote response to the target response,
	 * attaches the matching output streams as content and keeps the smaller
	 * timeout value.
	 * 
	 * @param remoteResponse
	 * @param target
	 * @param outputStreams
	 * @throws IVExecutionException
	 */
	protected void copyResponse( GetUpdatedObjectsResponse remoteResponse,
									GetUpdatedObjectsResponse target,
									Map<String, ByteArrayOutputStream> outputStreams  )
		throws IVExecutionException
	{
		if ( remoteResponse == null )
		{
			return;
		}

		Update[] targetUpdate = target.getUpdate( );
		// The size is taken before appending, so remote update i lands at target index listSize +
		// i. For example, with 3 target updates and 2 remote ones, the remote updates sit at
		// indices 3 and 4.
		int listSize = (targetUpdate == null ? 0 : targetUpdate.length );

		// append remote updates to target response
		Update[] updateList = remoteResponse.getUpdate();
		if ( updateList != null )
		{
			for (Update remoteUpdate : updateList) {
				appendUpdate(target, remoteUpdate);
			}
		}
		// Attach the operation results
		if ( ( outputStreams != null )
				&& ( !outputStreams.isEmpty( ) )
				&& ( target.getUpdate( )!= null )
				&& ( updateList != null ) ) {
			for ( int i = 0; i < updateList.length; ++i ) {
				Update appendedUpdate = target.getUpdate( listSize + i);
				if ( appendedUpdate != null && appendedUpdate.getUpdateContent() != null ) {
					try {
						UpdateContent content = appendedUpdate.getUpdateContent();
						// "Attachment" is the key when the JSON cannot be parsed or has no
						// pageNumber. Otherwise the key is the pageNumber value as a string.
						String id = "Attachment"; // key is taken from the pageNumber in the JSON
						try {
							JSONObject json = new JSONObject(content.getJson());
							id = json.optString("pageNumber", id);
						} catch (JSONException je ) {
							// content without valid JSON keeps the default key
						}
						content.setContent( outputStreams.get( id )
							.toString( "utf-8" ) );
					} catch (UnsupportedEncodingException ue ) {
						// An encoding failure is reported as an IVExecutionException, so the
						// remaining updates get no content.
						throw new IVExecutionException(ue);
					}
				}
			}
		}
		
		// take the minimum of the two timeout value
		String t1 = remoteResponse.getTimeoutValue( );
		String t2 = target.getTimeoutValue( );
		// Keeps the smaller timeout, e.g. remote "30" and target "60" give "30". Both values must
		// be present and parse as long; a non-numeric value throws NumberFormatException.
		if ( t1 != null && t2 != null && Long.parseLong(t1) < Long.parseLong(t2) ) {
			target.setTimeoutValue( remoteResponse.getTimeoutValue( ) );
		}
	}
	
	/**
	 * Create Update object with UpdateData object
	 * 
	 * @param target the target to update
	 * @param typeEnum the action to perform
	 * @param data the data to apply
	 * @return the update object
	 */
	protected Update createUpdateData( String target,
			UpdateDataAction typeEnum, Data data )
	{
		UpdateData updateData = new UpdateData( );
		updateData.setTarget( target );
		updateData.setAction( typeEnum );
		updateData.setData( data );
		// The update type is the type of this operation's target element, so the operation must be
		// set.
		UpdateDataType dataType = UpdateDataType.fromString( getElementType( ) );
		updateData.setType( dataType );
		Update update = new Update( );
		update.setUpdateData( updateData );
		return update;
	}	
	
	/**
	 * doExecute subclass implementation 
	 * @invoke when execute locally
	 * 
	 * @return execution result (nextOperationObject )
	 * @throws IVExecutionException
	 */
	protected abstract IActionHandler doExecute( ) throws IVExecutionException;
	
	/**
	 * doRemoteExecute
	 * @invoke when execute remotely
	 * 
	 * @throws IVExecutionException
	 */
	private void doRemoteExecute( ) throws IVExecutionException
	{
		// Calculate parameters
		AcRequestHandlerBean handler = new AcRequestHandlerBean( );
		// Every setting the remote server needs is copied from the context into the adapter,
		// because the remote call does not see this context.
		handler.setRequest( context.getRequest() );
		AcGetIVUpdatedObjectAdapter adapter = new AcGetIVUpdatedObjectAdapter( );
		adapter.setParameterHandler( handler );
		adapter.setConnectionHandle( context.getConnectionHandle() );
		adapter.setUserAgentString( context.getUserAgentString() );
		adapter.setIvEnabled( context.isIVEnabled() );
		adapter.setWebAppPath( context.getRequest().getContextPath() );
		adapter.setAppBaseUrl( context.getAppBaseUrl() );
		adapter.setNumberOfFilterValues( context.getNumberOfFilterValues() );
		
		adapter.setIPortalID( IVParameterAccessor.getUserInfoBean( context.getRequest() ).getIportalid() );
		adapter.setPageNumber( context.getPageNumber() );
		adapter.setBookmark( context.getBookmark() );
		adapter.setMasterPageContent( context.isMasterPageContent() );
		adapter.setHtmlPagination( context.isHtmlPagination() );
		adapter.setFloatingFooter( context.isFloatingFooter() );
		adapter.setViewPort( context.isViewPort() );
		adapter.setOrientation( context.getOrientation() );
		adapter.setProgressive( context.isProgressive() );
		adapter.setMaxRowsPerQuery( context.getMaxRowsPerQuery() );
		adapter.setDocumentName( context.getReportDocumentName() );
		adapter.setReportDesignName( context.getReportDesignName() );
		adapter.setViewerId( context.getViewerId() );
		adapter.setIVSessionId( context.getIVSessionId() );
		adapter.setReportletId( context.getReportletId() );
		adapter.setAllowSVG( context.isAllowSVG() );
		adapter.setHttpSessionId( context.getHttpSessionId() );
		adapter.setNeedUrlRewrite( context.isNeedUrlRewrite() );
		adapter.setDashboardGenerationWaitTime( context.getDashboardGenerationWaitTime( ) );
		adapter.setVolumeResourceFolder( context.getResourceFolder( ) );
		adapter.setApplicationMode( context.isApplicationMode( ) );
		// All operations of the request are forwarded, not only this handler's operation.
		adapter.setOperations( request.getOperation( ) );
		adapter.setVolume( context.getVolume( ) );
		adapter.setRepositorytype( context.getRepositorytype( ) );
		adapter.setServerUrl( context.getServerUrl( ) );
		adapter.setMaxPageSize( context.getMaxPageSize( ) );
		adapter.setGenerationWaitingTime( context.getGenerationWaitingTime( ) );
		adapter.setVolumeProfile( context.getVolumeProfile( ) );
		adapter.setPersonalDashboardPath( context.getPersonalDashboardPath( ) );
		adapter.setTimeZone( context.getTimeZone( ) );

		// Execute operations
		GetUpdatedObjectsResponse remoteResponse = ( GetUpdatedObjectsResponse ) adapter.executeGetIVUpdatedObject();
		
		// Cleanup
		handler.release( );
		
		// Compose the result
		this.response.setIVSessionID( context.getIVSessionId() );
		// The IV session ID is set first. Remote updates are then appended after any updates
		// already in the response.
		copyResponse( remoteResponse, this.response, adapter.getOutputStreams( ) );
	}
	
	/**
	 * getElementType
	 * 
	 * @return the type of the element on which the operation is executed
	 */
	protected String getElementType( )
	{
		return operation.getTarget( ).getType( ).getValue( );
	}
	
	/**
	 * Returns the page of the first update that carries data.
	 * 
	 * @param response Results to parse
	 */
	protected Page getPage( GetUpdatedObjectsResponse response )
	{
		// Returns the page of the first update that carries data, or null if there is none.
		Update[] updateList = response.getUpdate();
        if ( updateList != null )
		{
            for (Update u : updateList) {
				UpdateData updateData = u.getUpdateData();
				if (updateData != null && updateData.getData() != null) {
					return updateData.getData().getPage();
				}
			}
		}
		return null;
	}	

	/**
	 * perform general execution
	 * @see IActionHandler
	 */
	public IActionHandler execute( ) throws IVExecutionException
	{
		// finishExecution runs only when doExecute returns normally.
		IActionHandler nextOperationObject = doExecute( );
		finishExecution( );
		return nextOperationObject;
	}

	/** 
	 * perform after execution operations 
	 * @see IActionHandler
	 */
	public void finishExecution( ) throws IVExecutionException
	{
	}
	
	/** 
	 * perform after remote execution operations 
	 * @see IActionHandler
	 */
	public void finishRemoteExecution( ) throws IVExecutionException
	{
	}

	/**
	 * Pass the 'dpi' and 'gadgetId' operands to the context.
	 * @see IActionHandler
	 */
	public void prepareExecution( ) throws IVExecutionException
	{		
		// dpi is set on every call, so a non-positive value clears it to null rather than keeping
		// an earlier operation's value. gadgetId is only replaced when present.
		int dpi = IVParameterAccessor.getSoapOperandAsInt(this.operation.getOprand(), "dpi");
		String gadgetId = IVParameterAccessor.getSoapOperand(this.operation.getOprand(), "gadgetId");
		if (gadgetId != null) {
			this.context.setGadgetId(gadgetId);
		}
		this.context.setRenderDPI(dpi > 0 ? Integer.valueOf(dpi) : null);
	}
	
	/**
	 * perform handling for remote execution
	 * @see IActionHandler
	 */
	public IActionHandler remoteExecute( GetUpdatedObjects request ) throws IVExecutionException
	{
		// Always returns null, unlike execute, which returns the handler produced by doExecute.
		doRemoteExecute( );
		finishRemoteExecution( );
		return null;
	}

}
