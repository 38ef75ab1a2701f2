/*
 * Runs one interactive-viewer operation against a single element of a report design, either
 * locally or by forwarding it to a remote service, and builds the SOAP-style response. In local
 * mode, execute first checks that the context is completed and calls prepareExecution.
 * prepareExecution turns the operation's target id into a typed model object and, for some types,
 * a facade. The subclass hook doExecute runs between beforeDesignChange and afterDesignChange.
 * execute then chooses a follow-up handler (metadata, run, rerun or render) and appends a
 * command-stack update. In remote mode, doRemoteExecute copies the context's settings into an
 * adapter and merges the adapter's result into the shared response through copyResponse.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.activeportal.idapiadapter.AcGetIVUpdatedObjectAdapter;
import com.obvivio.birt.chart.reportitem.util.ActuateChartGeneralHelper;
import com.obvivio.birt.chart.reportitem.util.IChartGeneralHelper;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birtviewer.extension.IBirtViewerOp;
import com.obvivio.birtviewer.extension.impl.ExtensionManager;
import com.obvivio.birtviewer.extension.impl.iv.InteractiveViewerOp;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.facade.IVChartFacade;
import com.obvivio.iv.controller.facade.IVDataItemFacade;
import com.obvivio.iv.controller.facade.IVFlashGadgetFacade;
import com.obvivio.iv.controller.facade.IVFlashObjectFacade;
import com.obvivio.iv.controller.facade.IVLabelFacade;
import com.obvivio.iv.controller.facade.IVTableFacade;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVApplyButton;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFlashObject;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.chart.IIVFlashChart;
import com.obvivio.iv.model.crosstab.IIVCrosstab;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.flashgadget.IIVFlashGadget;
import com.obvivio.iv.model.impl.IVDataItem;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.model.impl.IVFlashObject;
import com.obvivio.iv.model.impl.IVLabel;
import com.obvivio.iv.model.impl.chart.IVChart;
import com.obvivio.iv.model.impl.chart.IVFlashChart;
import com.obvivio.iv.model.impl.chart.IVHTML5Chart;
import com.obvivio.iv.model.impl.crosstab.IVCrosstab;
import com.obvivio.iv.model.impl.dashboard.IVGadget;
import com.obvivio.iv.model.impl.dashboard.IVSelector;
import com.obvivio.iv.model.impl.flashgadget.IVFlashGadget;
import com.obvivio.iv.model.impl.table.IVTable;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.iv.service.actionhandler.IVReRunDashboardActionHandler;
import com.obvivio.iv.service.actionhandler.IVReRunReportActionHandler;
import com.obvivio.iv.service.actionhandler.IVRenderReportActionHandler;
import com.obvivio.iv.service.actionhandler.IVRunDashboardActionHandler;
import com.obvivio.iv.service.actionhandler.IVRunReportActionHandler;
import com.obvivio.iv.soapengine.actionhandler.AbstractExtendableActionHandler;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.MessageList;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Page;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateContent;
import com.obvivio.schemas.UpdateData;
import com.obvivio.schemas.UpdateDataAction;
import com.obvivio.schemas.UpdateDataType;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply doExecute and getActionName; the fields below are filled by prepareExecution
 * and read by those subclass methods.
 */
public abstract class AbstractIVModelActionHandler extends
		AbstractExtendableActionHandler implements IActionHandler
{
	/**
	 * Facades are created by prepareExecution only for the matching element type, so the others
	 * stay null for a given operation.
	 */
	protected IVTableFacade tableFacade;
	protected IVChartFacade chartFacade;
	protected IVFlashGadgetFacade flashGadgetFacade;
	protected IVFlashObjectFacade flashObjectFacade;
	protected IVLabelFacade labelFacade;
	protected IVDataItemFacade dataItemFacade;

	/**
	 * needRerun is cleared by handleError, so a reported warning turns off any rerun the subclass
	 * had requested.
	 */
	protected boolean needRender = true;
	protected boolean needRerun = false;
	protected boolean isExecutable = false;

	protected ReportDesignHandle reportDesignHandle;
	/**
	 * Set by every successful prepareExecution call; it falls back to an IVDesign wrapping the
	 * whole design when the target is not a recognised element.
	 */
	protected IIVElement currentElement;
	protected IIVTable ivTable;
	protected IIVCrosstab ivCrosstab;
	protected IIVFlashGadget ivFlashGadget;
	protected IIVFlashObject ivFlashObject;
	protected IIVFlashChart ivFlashChart;
	protected IIVChart ivChart;
	protected IIVLabel ivLabel;
	protected IIVDataItem ivDataItem;
	protected IIVGadget ivGadget;
	protected IIVSelector ivSelector;
	protected IIVApplyButton ivApplyButton;

	/**
	 * Filled by execute from the target id for every target type except Document.
	 */
	protected long designId;

	public AbstractIVModelActionHandler( IIVContext context, Operation oprand,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response )
	{
		super( context, oprand, request, response );
	}

	/**
	 * Returning true lets any subclass go through remoteExecute unless the subclass overrides
	 * this.
	 */
	public boolean allowRemoteExecution( )
	{
		return true;
	}

	/**
	 * Builds a new array one longer than the current one and puts the update last. For example, 2
	 * existing updates give an array of 3. A null array and an empty array are both replaced by a
	 * one-element array. Each call copies the whole array, so appending n updates one at a time
	 * costs quadratic time.
	 */
	protected void appendUpdate( GetUpdatedObjectsResponse response,
			Update update )
	{
		Update[] oldUpdate = response.getUpdate( );
		if ( oldUpdate != null && oldUpdate.length != 0 )
		{
			Update[] allUpdate = new Update[oldUpdate.length + 1];
			for ( int i = 0; i < oldUpdate.length; i++ )
			{
				allUpdate[i] = oldUpdate[i];
			}
			allUpdate[oldUpdate.length] = update;
			response.setUpdate( allUpdate );

		}
		else
		{
			response.setUpdate( new Update[]{
				update
			} );
		}
	}
	/**
	 * Gives the extension the cached extension context, the lazily built extension operation and
	 * the response that is about to be returned.
	 */
	public void beforeResponse( )
	{
		ExtensionManager.getManager( )
				.getExtension( )
				.beforeResponse( this.getExtensionContext( ),
						this.getExtensionOperation( ),
						this.response );
	}

	/**
	 * Appends the remote updates to this handler's response, then fills each newly appended
	 * update's content from the matching captured output stream. Finally it keeps the smaller of
	 * the two timeout values.
	 */
	private void copyResponse( GetUpdatedObjectsResponse res,
			Map<String, ByteArrayOutputStream> outputStreams )
			throws IVExecutionException
	{
		if ( res == null )
		{
			return;
		}

		// Records where the remote updates will start. If the response already holds 2 updates and
		// res brings 3, they land at indices 2, 3 and 4, so remote index i maps to i + startIndex.
		int startIndex = 0;
		Update[] currentUpdates = response.getUpdate( );
		if ( currentUpdates != null )
		{
			startIndex = currentUpdates.length;
		}

		Update[] updates = res.getUpdate( );
		if ( updates != null )
		{
			for ( Update update : updates )
			{
				appendUpdate( response, update );
			}
		}

		// Stream contents are copied only when the adapter captured at least one stream; otherwise
		// the appended updates keep the content they came with.
		if ( outputStreams != null && !outputStreams.isEmpty( ) )
		{
			if ( updates != null && response.getUpdate( ) != null )
			{
				for ( int i = 0; i < updates.length; i++ )
				{
					if ( response.getUpdate( i + startIndex ) != null
							&& response.getUpdate( i + startIndex )
									.getUpdateContent( ) != null )
					{
						try
						{
							UpdateContent uc = response.getUpdate( i
									+ startIndex ).getUpdateContent( );
							// Default stream key, used for any update whose JSON gives no page
							// number.
							String key = "Attachment";
							try
							{
								// A JSON body with a pageNumber selects the stream for that page.
								// If the JSON does not parse, the key stays "Attachment". If it
								// parses without pageNumber, the key also stays "Attachment".
								key = new JSONObject( uc.getJson( ) )
										.optString( "pageNumber", key );
							}
							catch ( JSONException e )
							{
							}

							ByteArrayOutputStream output = outputStreams
									.get( key );
							// Stream bytes are decoded as UTF-8 text before being stored as the
							// update content.
							uc.setContent( output.toString( "utf-8" ) ); //$NON-NLS-1$
						}
						catch ( UnsupportedEncodingException e )
						{
							throw new IVExecutionException( e );
						}

					}
				}
			}
		}

		// Both timeouts are parsed as longs, so non-numeric text throws NumberFormatException. For
		// example, remote "30" and local "60" leave the response at "30". If either value is null,
		// the response timeout is left unchanged.
		String ts1 = res.getTimeoutValue( ), ts2 = response.getTimeoutValue( );
		if ( ts1 != null && ts2 != null )
		{
			long t1 = Long.parseLong( ts1 ), t2 = Long.parseLong( ts2 );
			if ( t1 < t2 )
				response.setTimeoutValue( res.getTimeoutValue( ) );
		}

	}

	/**
	 * The update's type comes from the operation target's ReportIdType value, so every update
	 * built here is labelled with the same type as the target.
	 */
	protected Update createUpdateData( String name,
			UpdateDataAction updateDataAction, Data data )
	{
		UpdateData updateData = new UpdateData( );
		updateData.setTarget( name );
		updateData.setAction( updateDataAction );
		updateData.setData( data );
		updateData.setType( UpdateDataType.fromString( getElementType( ) ) );
		Update update = new Update( );
		update.setUpdateData( updateData );
		return update;
	}

	/**
	 * A non-null return is used as the next handler and suppresses both the automatic metadata
	 * handler and the run, rerun or render handler that execute would otherwise chain.
	 */
	protected abstract IActionHandler doExecute( ) throws IVExecutionException;

	/**
	 * Mirrors the viewer state held in the context onto the adapter so the remote call sees the
	 * same session, paging, rendering and repository settings as local execution would.
	 */
	protected void doRemoteExecute( GetUpdatedObjects request )
			throws IVExecutionException
	{
		AcRequestHandlerBean bean = new AcRequestHandlerBean( );
		bean.setRequest( context.getRequest( ) );

		AcGetIVUpdatedObjectAdapter adapter = new AcGetIVUpdatedObjectAdapter( );

		adapter.setParameterHandler( bean );
		adapter.setConnectionHandle( context.getConnectionHandle( ) );
		adapter.setUserAgentString( context.getUserAgentString( ) );
		adapter.setIvEnabled( context.isIVEnabled( ) );
		adapter.setWebAppPath( context.getRequest( ).getContextPath( ) );
		adapter.setAppBaseUrl( context.getAppBaseUrl( ) );
		adapter.setNumberOfFilterValues( context.getNumberOfFilterValues( ) );
		adapter.setIPortalID( IVParameterAccessor.getUserInfoBean( context.getRequest( ) ).getIportalid( ) );
		adapter.setPageNumber( context.getPageNumber( ) );
		adapter.setBookmark( context.getBookmark( ) );

		adapter.setMasterPageContent( context.isMasterPageContent( ) );
		adapter.setHtmlPagination( context.isHtmlPagination( ) );
		adapter.setFloatingFooter( context.isFloatingFooter( ) );
		adapter.setViewPort( context.isViewPort( ) );
		adapter.setOrientation( context.getOrientation( ) );
		adapter.setProgressive( context.isProgressive( ) );
		adapter.setMaxRowsPerQuery( context.getMaxRowsPerQuery( ) );
		adapter.setDocumentName( context.getReportDocumentName( ) );
		adapter.setReportDesignName( context.getReportDesignName( ) );

		adapter.setViewerId( context.getViewerId( ) );
		adapter.setIVSessionId( context.getIVSessionId( ) );
		adapter.setReportletId( context.getReportletId( ) );
		adapter.setAllowSVG( context.isAllowSVG( ) );
		adapter.setHttpSessionId( context.getHttpSessionId( ) );
		adapter.setNeedUrlRewrite( context.isNeedUrlRewrite( ) );
		adapter.setDashboardGenerationWaitTime( context.getDashboardGenerationWaitTime( ) );
		adapter.setVolumeResourceFolder( context.getResourceFolder( ) );

		adapter.setApplicationMode( context.isApplicationMode( ) );
		// Sends every operation of the incoming request, not just this handler's own operation.
		adapter.setOperations( request.getOperation( ) );

		adapter.setVolume( context.getVolume( ) );
		adapter.setRepositorytype( context.getRepositorytype( ) );
		adapter.setServerUrl( context.getServerUrl( ) );
		adapter.setMaxPageSize( context.getMaxPageSize( ) );
		adapter.setGenerationWaitingTime( context.getGenerationWaitingTime( ) );
		adapter.setVolumeProfile( context.getVolumeProfile( ) );
		adapter.setPersonalDashboardPath( context.getPersonalDashboardPath( ) );
		adapter.setTimeZone( context.getTimeZone( ) );
		adapter.setUserEnv( context.getUserEnv( ) );
		GetUpdatedObjectsResponse res = (GetUpdatedObjectsResponse) adapter.executeGetIVUpdatedObject( );
		if ( res != null )
		{
			// A new connection handle and transient document name from the remote side are stored
			// in both the context and the response, so later calls reuse them.
			String conhandle = res.getConnectionHandle( );
			if ( conhandle != null )
			{
				context.setConnectionHandle( conhandle );
				response.setConnectionHandle( conhandle );
			}
			// Only the page of the first update that carries data decides the context's completed
			// flag.
			Page page = getPage( res );
			if ( page != null )
			{
				context.setCompleted( page.getCompleted( ) );
			}
			String reportDocument = res.getTransientDocument( );
			if ( reportDocument != null )
			{
				context.setReportDocumentName( reportDocument );
				response.setTransientDocument( reportDocument );
			}
		}
		// Set even when the remote call returned nothing, so the client always gets the session
		// id.
		response.setIVSessionID( context.getIVSessionId( ) );

		copyResponse( res, adapter.getOutputStreams( ) );
	}

	/**
	 * Runs the fixed sequence: prepare, before-change hook, subclass work, after-change hook,
	 * finish. It then decides which handler runs next and returns it, or null when nothing
	 * follows.
	 */
	public IActionHandler execute( ) throws IVExecutionException
	{
		if ( operation.getTarget( ).getType( ) != ReportIdType.Document )
			designId = getDesignId( );

		IActionHandler nextAction = null;// return next action

		// Operations are refused with error code 3 while the context is not completed, before any
		// design lookup happens.
		if ( !context.isCompleted( ) )
		{
			throw new IVExecutionException( 3, null );
		}
		prepareExecution( );
		beforeDesignChange( );
		nextAction = doExecute( );
		afterDesignChange( );
		finishExecution( );
		// A non-numeric "page" operand is ignored, leaving the context's page number as it was.
		String p = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"page" ); //$NON-NLS-1$
		if ( p != null )
		{
			try
			{
				context.setPageNoFromSoap( Integer.parseInt( p ) );
			}
			catch ( NumberFormatException e )
			{
			}
		}
		String metadata = null;
		if ( operation.getData( ) != null )
			metadata = operation.getData( ).getMetadata( );

		// The metadata handler does not chain to itself; other handlers add it only when metadata
		// is requested and doExecute returned nothing.
		if ( !( this instanceof IVGetMetadataActionHandler ) )
		{
			if ( metadata != null && metadata.length( ) > 0
					&& nextAction == null )
			{
				nextAction = new IVGetMetadataActionHandler( context, operation,
						request, response );
			}
		}
		// Automatic follow-ups are chosen only when the request holds fewer than two operations.
		// The priority is run, then rerun, then render, and dashboards get the dashboard variants
		// of run and rerun.
		if ( context.getOperationCount( ) < 2 && nextAction == null )
		{
			if ( context.isNeedRun( ) )
			{
				if ( context.isDashboard( ) )
				{
					nextAction = new IVRunDashboardActionHandler( context,
							operation, request, response );
				}
				else
				{
					nextAction = new IVRunReportActionHandler( context,
							operation, request, response );
				}
			}
			else if ( context.isNeedReRun( ) )
			{
				if ( context.isDashboard( ) )
				{
					nextAction = new IVReRunDashboardActionHandler( context,
							operation, request, response );
				}
				else
				{
					nextAction = new IVReRunReportActionHandler( context,
							operation, request, response );
				}
			}
			else if ( context.isNeedRender( ) )
			{
				nextAction = new IVRenderReportActionHandler( context,
						operation, request, response );
			}
		}

		// Reports the design's undo stack state, for example {"stackLength":4,"currentRecord":2}.
		// It is sent for any metadata request except ResultSet and SubscriptionList, and never
		// when there is no metadata.
		if ( metadata != null && !"ResultSet".equalsIgnoreCase( metadata ) && !"SubscriptionList".equalsIgnoreCase( metadata ) ) //$NON-NLS-1$  //$NON-NLS-2$
		{
			Data data = new Data( );
			ActivityStack as = (ActivityStack) context.getReportDesignHandle( )
					.getCommandStack( );
			net.sf.json.JSONObject json = new net.sf.json.JSONObject( );
			json.put( "stackLength", as.getRecords( ).length ); //$NON-NLS-1$
			json.put( "currentRecord", as.getCurrentTransNo( ) ); //$NON-NLS-1$
			data.setJson( json.toString( ) );
			appendUpdate( response, createUpdateData( "CommandStack", null, data ) ); //$NON-NLS-1$  
		}
		beforeResponse( );
		return nextAction;
	}

	/**
	 * Runs after afterDesignChange so the response carries the context's session id as it stands
	 * after the subclass work.
	 */
	public void finishExecution( )
	{
		// Update response
		response.setIVSessionID( context.getIVSessionId( ) );
	}

	/**
	 * Empty hook that remoteExecute calls after doRemoteExecute; subclasses may override it.
	 */
	@Override
	public void finishRemoteExecution( )
	{
	}

	/**
	 * Used as the operation name of the InteractiveViewerOp built in getExtensionOperation.
	 */
	protected abstract String getActionName( );

	/**
	 * Looks the element up by designId. When it is a report item with a current view, the view
	 * element is used instead. An element that is no longer valid is returned as null, which
	 * prepareExecution then treats as the whole design.
	 */
	private DesignElementHandle getDesignElement( ) throws IVExecutionException
	{
		DesignElementHandle element = reportDesignHandle.getElementByID( designId );
		if ( element instanceof ReportItemHandle )
		{
			ReportItemHandle ritem = (ReportItemHandle) element;
			if ( ritem.getCurrentView( ) != null )
			{
				element = reportDesignHandle.getElementByID( ritem.getCurrentView( )
						.getID( ) );
			}
		}
		if ( element != null && !element.isValid( ) )
		{
			element = null;
		}
		return element;
	}

	/**
	 * Selector and gadget ids may be plain integers, so "42" gives 42. Larger values or
	 * non-numeric ids fall back to InstanceID parsing and take its component id. Other target
	 * types are always parsed as InstanceID. If parsing yields null, the result is -1.
	 */
	public long getDesignId( ) throws IVExecutionException
	{
		long result = -1;
		String instanceID = operation.getTarget( ).getId( );
		ReportIdType type = operation.getTarget( ).getType( );
		if ( ReportIdType.Selector == type || ReportIdType.Gadget == type )
		{
			try
			{
				result = Integer.parseInt( instanceID );
			}
			catch ( NumberFormatException e )
			{
				InstanceID instance = InstanceID.parse( instanceID );
				if ( instance != null )
				{
					result = instance.getComponentID( );
				}
			}
		}
		else
		{
			InstanceID instance = InstanceID.parse( instanceID );
			if ( instance != null )
			{
				result = instance.getComponentID( );
			}
		}

		return result;
	}

	protected String getElementType( )
	{
		return operation.getTarget( ).getType( ).getValue( );
	}

	/**
	 * Built once and cached in extensionOperation. Table and summary-table targets also carry the
	 * comma-separated "columniid" operand, so "3,7" becomes ["3","7"]. A null target leaves the
	 * operation null.
	 */
	@Override
	protected IBirtViewerOp getExtensionOperation( )
	{

		if ( extensionOperation == null )
		{
			ReportId id = operation.getTarget( );
			if ( id != null )
			{
				ReportIdType type = id.getType( );
				if ( ReportIdType.Table.equals( type )
						|| ReportIdType.SummaryTable.equals( type ) )
				{
					String sort = null;
					String[] sorts = null;
					sort = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
							"columniid" );
					if ( sort != null )
					{
						sorts = sort.split( "," );
					}
					extensionOperation = new InteractiveViewerOp(
							getActionName( ), type.getValue( ),
							new String[]{
								id.getId( )
							}, sorts );
				}
				else
				{
					extensionOperation = new InteractiveViewerOp(
							getActionName( ), type.getValue( ),
							new String[]{
								id.getId( )
							} );
				}
			}
		}
		return extensionOperation;
	}

	/**
	 * Returns the page of the first update that has data, even if that page is null; later updates
	 * are not checked.
	 */
	protected Page getPage( GetUpdatedObjectsResponse res )
	{
		Update[] updates = res.getUpdate( );
		if ( updates != null )
		{
			for ( Update update : updates )
			{
				UpdateData updateData = update.getUpdateData( );
				if ( updateData != null && updateData.getData( ) != null )
				{
					return updateData.getData( ).getPage( );
				}
			}
		}
		return null;
	}

	/**
	 * Applies the dpi and gadget operands to the context, then classifies the target element and
	 * sets the matching model field and currentElement. A null or invalid design handle fails with
	 * error code 1.
	 */
	public void prepareExecution( ) throws IVExecutionException
	{
		int iDpi = IVParameterAccessor.getSoapOperandAsInt( operation.getOprand( ),
				"dpi" );//$NON-NLS-1$
		String gadgetId = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"gadgetId" );//$NON-NLS-1$

		// A dpi of zero or less clears the render DPI instead of setting it.
		context.setRenderDPI( iDpi > 0 ? iDpi : null );
		// A missing gadgetId keeps the gadget id already stored in the context.
		if ( gadgetId != null )
		{
			context.setGadgetId( gadgetId );
		}
		reportDesignHandle = context.getReportDesignHandle( );
		if ( reportDesignHandle != null && reportDesignHandle.isValid( ) )
		{
			DesignElementHandle element = getDesignElement( );
			if ( element instanceof TableHandle )
			{
				tableFacade = new IVTableFacade( reportDesignHandle,
						(TableHandle) element, context.getLocale( ) );
				// Summary and normal tables currently build the same IVTable instance.
				if ( ( (TableHandle) element ).isSummaryTable( ) )
				{
					ivTable = IVTable.createInstance( reportDesignHandle,
							(TableHandle) element );
					currentElement = ivTable;

				}
				else
				{
					ivTable = IVTable.createInstance( reportDesignHandle,
							(TableHandle) element );
					currentElement = ivTable;
				}

			}
			else if ( element instanceof ExtendedItemHandle && !( element instanceof IGadgetItemHandle || element instanceof IDataSelectorHandle ) )
			{
				String extensionName = ( (ExtendedItemHandle) element ).getExtensionName( );
				if ( "Crosstab".equalsIgnoreCase( extensionName ) ) //$NON-NLS-1$
				{
					ivCrosstab = new IVCrosstab( reportDesignHandle,
							(ExtendedItemHandle) element );
					currentElement = ivCrosstab;
				}
				else if ( "FlashGadgets".equalsIgnoreCase( extensionName ) ) //$NON-NLS-1$
				{
					flashGadgetFacade = new IVFlashGadgetFacade(
							reportDesignHandle, (ExtendedItemHandle) element );
					// A slash after the first character marks a full instance path. That path is
					// passed on so the model can address the specific instance, as in "a/b".
					if ( operation.getTarget( ).getId( ) != null
							&& operation.getTarget( ).getId( ).lastIndexOf( '/' ) > 0 )
					{
						ivFlashGadget = new IVFlashGadget(
								reportDesignHandle,
								(ExtendedItemHandle) element,
								operation.getTarget( ).getId( ) );
					}
					else
					{
						ivFlashGadget = new IVFlashGadget(
								reportDesignHandle, (ExtendedItemHandle) element );
					}
					currentElement = ivFlashGadget;
				}
				else if ( "GeneralFlash".equalsIgnoreCase( extensionName ) ) //$NON-NLS-1$
				{
					flashObjectFacade = new IVFlashObjectFacade( reportDesignHandle,
							(ExtendedItemHandle) element, context.getLocale( ) );
					ivFlashObject = new IVFlashObject( reportDesignHandle,
							(ExtendedItemHandle) element );
					currentElement = ivFlashObject;
				}
				else if ( "FlashCharts".equalsIgnoreCase( extensionName ) ) //$NON-NLS-1$
				{
					if ( operation.getTarget( ).getId( ) != null
							&& operation.getTarget( ).getId( ).lastIndexOf( '/' ) > 0 )
					{
						ivFlashChart = new IVFlashChart(
								reportDesignHandle,
								(ExtendedItemHandle) element,
								operation.getTarget( ).getId( ) );
					}
					else
					{
						ivFlashChart = new IVFlashChart(
								reportDesignHandle, (ExtendedItemHandle) element );
					}
					currentElement = ivFlashChart;

				}
				else
				{
					chartFacade = new IVChartFacade( reportDesignHandle,
							(ExtendedItemHandle) element, context.getLocale( ) );
					IChartGeneralHelper cgg = new ActuateChartGeneralHelper(
							(ExtendedItemHandle) element );
					// The helper's flag decides between an HTML5 chart model and the regular chart
					// model.
					if ( (Boolean) ( cgg.pJSType( ).get( ) ) )
					{
						if ( operation.getTarget( ).getId( ).lastIndexOf( '/' ) > 0 )
						{
							ivChart = new IVHTML5Chart( reportDesignHandle,
									(ExtendedItemHandle) element,
									operation.getTarget( ).getId( ) );
						}
						else
						{
							ivChart = new IVHTML5Chart( reportDesignHandle,
									(ExtendedItemHandle) element );
						}

					}
					else if ( operation.getTarget( ).getId( ) != null
							&& operation.getTarget( ).getId( ).lastIndexOf( '/' ) > 0 )
					{
						ivChart = new IVChart( reportDesignHandle,
								(ExtendedItemHandle) element,
								operation.getTarget( ).getId( ) );
					}
					else
					{
						ivChart = new IVChart( reportDesignHandle,
								(ExtendedItemHandle) element );
					}
					currentElement = ivChart;
				}
			}
			else if ( element instanceof LabelHandle )
			{
				labelFacade = new IVLabelFacade( reportDesignHandle,
						(LabelHandle) element, context.getLocale( ) );
				ivLabel = new IVLabel( reportDesignHandle, (LabelHandle) element );
				currentElement = ivLabel;
			}
			else if ( element instanceof DataItemHandle )
			{
				dataItemFacade = new IVDataItemFacade( reportDesignHandle,
						(DataItemHandle) element );
				ivDataItem = new IVDataItem( reportDesignHandle,
						(DataItemHandle) element );
				currentElement = ivDataItem;
			}
			else if ( element instanceof IGadgetItemHandle )
			{
				ivGadget = new IVGadget( reportDesignHandle,
						(IGadgetItemHandle) element );
				currentElement = ivGadget;
			}
			else if ( element instanceof IDataSelectorHandle )
			{
				// A selector also exposes its owning gadget, so ivGadget is set alongside
				// ivSelector.
				ivSelector = IVSelector.getInstance( reportDesignHandle,
						(IDataSelectorHandle) element );
				ivGadget = ivSelector.getGadget( );
				currentElement = ivSelector;
			}
			else
			{
				// Unrecognised elements, including a null lookup result, are handled as operations
				// on the whole design.
				currentElement = new IVDesign( reportDesignHandle );
			}
		}
		else
		{
			throw new IVExecutionException( 1, null );
		}

	}

	/**
	 * Uses the same completion precondition as execute and returns null, so no follow-up handler
	 * is chained after remote execution.
	 */
	public IActionHandler remoteExecute( GetUpdatedObjects request )
			throws IVExecutionException
	{
		if ( !context.isCompleted( ) )
		{
			throw new IVExecutionException( 3, null );
		}
		doRemoteExecute( request );
		finishRemoteExecution( );
		return null;
	}

	/**
	 * Reports the message as a single-entry message list in a warning dialog update appended to
	 * the response.
	 */
	protected void handleError( Data data, String msg )
	{
		MessageList me = new MessageList( );
		me.setMessage( new String[]{
			msg
		} );
		data.setMessageList( me );
		appendUpdate( response,
				createUpdateData( "actuate.iv.ui.dialog.IVWarningDialog",
						UpdateDataAction.None, data ) );
		needRerun = false;
	}

}
