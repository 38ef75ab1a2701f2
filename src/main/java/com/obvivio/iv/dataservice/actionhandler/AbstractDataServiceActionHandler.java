/*
 * Base for handlers that answer data requests, either locally or by forwarding the whole request
 * elsewhere. execute sets the session id on the response, then runs prepareExecution, the
 * subclass's doExecute and finishExecution in that order. prepareExecution reads the "dpi" operand
 * and the "__gadgetid" request parameter into the context. remoteExecute fills an
 * AcGetIVUpdatedObjectAdapter from the context and calls it, stores the returned connection handle
 * and completion flag in the context, and merges the returned updates into this handler's
 * response. The remaining helpers serve subclasses: they build updates, search filters and
 * extraction options, page result sets into JSON, parse report ids and names, and wrap the
 * operation's target design element in an IV model object.
 */
package com.obvivio.iv.dataservice.actionhandler;

import com.obvivio.activeportal.idapiadapter.AcGetIVUpdatedObjectAdapter;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.impl.IVDataItem;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.model.impl.IVFlashObject;
import com.obvivio.iv.model.impl.IVLabel;
import com.obvivio.iv.model.impl.chart.IVChart;
import com.obvivio.iv.model.impl.chart.IVFlashChart;
import com.obvivio.iv.model.impl.crosstab.IVCrosstab;
import com.obvivio.iv.model.impl.dashboard.IVGadget;
import com.obvivio.iv.model.impl.flashgadget.IVFlashGadget;
import com.obvivio.iv.model.impl.table.IVTable;
import com.obvivio.iv.soapengine.actionhandler.AbstractExtendableActionHandler;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.Page;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.ResultSetData;
import com.obvivio.schemas.ResultSetRow;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateContent;
import com.obvivio.schemas.UpdateData;
import com.obvivio.schemas.UpdateDataAction;
import com.obvivio.schemas.UpdateDataType;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;

import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply doExecute; context, operation and response are superclass fields that every
 * method here reads or writes.
 */
public abstract class AbstractDataServiceActionHandler extends
		AbstractExtendableActionHandler implements
		IActionHandler {
	/**
	 * Holds the "__gadgetid" request parameter as read by the latest prepareExecution call; it is
	 * null before that call or when the parameter is absent.
	 */
	protected String _gadgetId = null;

	public AbstractDataServiceActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response )
	{
		super( context, operation, request, response );
	}

	@Override
	public boolean allowRemoteExecution( )
	{
		// Returning true lets callers route this handler through remoteExecute instead of execute.
		return true;
	}

	/**
	 * append 1 update element to bottom
	 * 
	 * @param res
	 * @param update
	 */
	protected void appendUpdate( GetUpdatedObjectsResponse res, Update update )
	{
		// Updates are kept in a plain array, so each append builds a new array one longer and
		// copies the old entries across. For example, two existing updates become an array of
		// three with the new one at index 2. A null update is stored as given.
		Update[] updates = res.getUpdate( );
		if ( updates == null || updates.length == 0 )
		{
			// A null or empty array is replaced by a one-element array rather than copied.
			updates = new Update[]{
				update
			};
			res.setUpdate( updates );
		}
		else
		{
			// append 1 update element to bottom
			Update[] target = new Update[updates.length + 1];
			for ( int i = 0; i < updates.length; i++ )
			{
				target[i] = updates[i];
			}
			target[updates.length] = update;

			res.setUpdate( target );
		}
	}

	/**
	 * Merges res into dest in three steps: it appends every update, optionally swaps in raw stream
	 * content, and keeps the smaller timeout. The appended Update objects are the same instances
	 * held by res, so the content replacement in the second pass also changes what dest holds. A
	 * null res leaves dest untouched.
	 */
	protected void copyResponse( GetUpdatedObjectsResponse res,
			GetUpdatedObjectsResponse dest,
			Map<String, ByteArrayOutputStream> outputStreams ) throws IVExecutionException
	{
		if ( res != null )
		{
			Update[] updates = res.getUpdate( );
			if ( updates != null )
			{
				for ( Update update : updates )
				{
					// append all updates
					appendUpdate( dest, update );
				}
			}

			// Second pass only when the adapter returned raw streams: each update in the copied-to
			// response gets its content replaced by the stream whose key is its "pageNumber".
			if ( outputStreams != null && !outputStreams.isEmpty() && updates != null )
			{
				// use the raw byte array sent back
				for ( int i = 0; i < updates.length; i++ )
				{
					// Updates that are null or carry no content keep whatever they already hold.
					if ( updates[i] != null && updates[i].getUpdateContent() != null )
					{
						try
						{

							UpdateContent content = updates[i].getUpdateContent();
							
							// Fallback key used when the update content is not parseable JSON or
							// has no "pageNumber" field.
							String pageNumber = "Attachment";
							try
							{
								// Only the content's JSON text is read to find the stream key. A
								// parse failure keeps the "Attachment" key instead of aborting the
								// copy.
								JSONObject jsonObject = new JSONObject( content.getJson() );
								pageNumber = jsonObject.optString( "pageNumber", pageNumber );
							}
							catch ( JSONException e )
							{
							}

							// The selected stream's bytes are decoded as UTF-8 and overwrite the
							// content's existing value.
							content.setContent( outputStreams.get( pageNumber )
									.toString( "utf-8" ) );
						}
						catch ( UnsupportedEncodingException e )
						{
							// The checked encoding exception is rethrown as the handler's own
							// exception type, so callers only deal with IVExecutionException.
							throw new IVExecutionException( e );
						}
						
					}
				}
			}

			// Set correct timeout value using the smallest value
			String sourceTimeout = res.getTimeoutValue( );
			// Both timeouts are numeric strings. For example, a source of "30" and a destination
			// of "60" leaves dest at "30". If either value is null, dest keeps its own value, and
			// a non-numeric value makes Long.parseLong throw NumberFormatException.
			String dstTimeout = dest.getTimeoutValue( );
			if ( sourceTimeout != null && dstTimeout != null
					&& Long.parseLong( sourceTimeout ) < Long.parseLong( dstTimeout ) )
			{
				dest.setTimeoutValue( res.getTimeoutValue( ) );
			}

		}
	}

	/**
	 * @param e
	 *            JSONException hierarchy exception
	 * @return iv json exception
	 */
	protected IVExecutionException createExecutionException( net.sf.json.JSONException e )
	{
		// The message of the net.sf.json exception is passed as the single argument of
		// IVExecutionException code 37.
		return new IVExecutionException( 37,
				new Object[]{
					e.getMessage( )
				} );
	}

	/**
	 * 
	 * @param columnFormatter
	 * @return helper method to create the input options
	 */
	protected InputOptions createInputOptions( String columnFormatter,
			int maxRows )
	{
		// Extraction settings are written onto the options object the context supplies, and that
		// same object is returned.
		InputOptions ops = context.getReportServiceInputOptions( );
		ops.setOption( "DataSep", ',' );
		ops.setOption( "dataExtractionEncoding", "UTF-8" );
		ops.setOption( "dataExtractionDistinctValuesOnly", Boolean.TRUE );
		ops.setOption( "exportDataType", Boolean.FALSE );
		// maxRows is stored autoboxed as an Integer option.
		ops.setOption( "BIRTDataExtractionMaxRows", maxRows );

		if ( columnFormatter != null )
		{
			Map<Object, Object> colFormatters = new HashMap<Object, Object>( );
			// A single formatter entry is registered under key 2 and handed over as an
			// unmodifiable view. When columnFormatter is null, the option is not set at all.
			colFormatters.put( 2, columnFormatter );
			Map<Object, Object> map = Collections.unmodifiableMap(colFormatters);
			ops.setOption( "dataExtractionColumnFormatter", map );
		}

		Map<Object, Object> localeNeutralFlags = new HashMap<Object, Object>( );
		// The locale-neutral flag map holds one entry under key 1 and, unlike the formatter map,
		// stays modifiable.
		localeNeutralFlags.put( 1, Boolean.TRUE );
		ops.setOption( "dataExtractionLocaleNeutralFlags", localeNeutralFlags );
		ops.setOption( "dataExtractionLocaleNeutralFormat", Boolean.FALSE );
		ops.setOption( "dataExtractionColumnHeaderFormat", Boolean.TRUE );

		return ops;
	}

	/**
	 * 
	 * @param columnName1
	 * @param keyWord
	 * @return helper method to create the filter
	 */
	protected final FilterCondition createSearchFilter( String columnName1,
			boolean fullName, String keyWord, String formatter )
	{
		// Builds a case-insensitive-looking prefix match: the keyword is lower-cased and a "%" is
		// appended. For example, "Abc" becomes operand1 "abc%" with operation "like". A null
		// keyWord throws NullPointerException.
		FilterCondition filter = new FilterCondition( );

		// get column name
		String columnName = fullName ? columnName1
				: JSExpressionUtil.repaceLastSeparator( columnName1 );

		// get column expression
		String columnExpression = JSExpressionUtil.getColumnExpression( columnName,
				fullName,
				formatter );

		// An empty or null expression leaves the filter's expression unset, so only the column
		// name identifies the column.
		if ( columnExpression != null && columnExpression.length( ) > 0 )
		{
			filter.setExpression( columnExpression );
		}

		filter.setColumnName( columnName );
		filter.setOperation( "like" );
		filter.setOperand1( keyWord.toLowerCase( ) + "%" );
		filter.setOperand2( "" );
		filter.setScriptId( "constant" );

		return filter;
	}

	/**
	 * @param target
	 * @param action
	 * @param data
	 * @return help method to create a update data which contains a correct type
	 */
	protected Update createUpdateData( String target, UpdateDataAction action,
			Data data )
	{
		// The update's type comes from the operation target's type string via
		// UpdateDataType.fromString. The target, action and data are copied from the arguments.
		UpdateData updateData = new UpdateData( );
		updateData.setTarget( target );
		updateData.setAction( action );
		updateData.setData( data );
		updateData.setType( UpdateDataType.fromString( getElementType( ) ) );

		Update update = new Update( );
		update.setUpdateData( updateData );

		return update;
	}

	/** invoke the IActionHandler **/
	protected abstract IActionHandler doExecute( ) throws IVExecutionException;

	/**
	 * Copies context settings onto the adapter one setter at a time, runs it once, then feeds the
	 * result back into the context and the response.
	 */
	private void doRemoteExecute( GetUpdatedObjects request )
			throws IVExecutionException
	{
		// The adapter reads request parameters through this bean, which wraps the current servlet
		// request.
		AcRequestHandlerBean reqeustHandler = new AcRequestHandlerBean( );
		reqeustHandler.setRequest( context.getRequest( ) );

		AcGetIVUpdatedObjectAdapter adapter = new AcGetIVUpdatedObjectAdapter( );
		adapter.setParameterHandler( reqeustHandler );
		adapter.setConnectionHandle( context.getConnectionHandle( ) );
		adapter.setUserAgentString( context.getUserAgentString( ) );
		adapter.setIvEnabled( context.isIVEnabled( ) );
		adapter.setWebAppPath( context.getRequest( ).getContextPath( ) );
		adapter.setAppBaseUrl( context.getAppBaseUrl( ) );
		adapter.setNumberOfFilterValues( context.getNumberOfFilterValues( ) );
		adapter.setIPortalID( IVParameterAccessor.getUserInfoBean( context.getRequest( ) )
				.getIportalid( ) );
		adapter.setPageNumber( context.getPageNumber( ) );
		adapter.setBookmark( context.getBookmark( ) );
		adapter.setObjectId( context.getObjectId( ) );
		adapter.setTocName( context.getTocName( ) );
		adapter.setMasterPageContent( context.isMasterPageContent( ) );
		adapter.setHtmlPagination( context.isHtmlPagination( ) );
		adapter.setFloatingFooter( context.isFloatingFooter( ) );
		adapter.setViewPort( context.isViewPort( ) );
		adapter.setOrientation( context.getOrientation( ) );
		adapter.setProgressive( context.isProgressive( ) );
		adapter.setDocumentName( context.getReportDocumentName( ) );
		adapter.setHttpSessionId( context.getHttpSessionId( ) );
		adapter.setNeedUrlRewrite( context.isNeedUrlRewrite( ) );
		adapter.setViewerId( context.getViewerId( ) );
		adapter.setIVSessionId( context.getIVSessionId( ) );
		adapter.setAllowSVG( context.isAllowSVG( ) );
		adapter.setDashboardGenerationWaitTime( context.getDashboardGenerationWaitTime( ) );
		adapter.setVolumeResourceFolder( context.getResourceFolder( ) );
		adapter.setApplicationMode( context.isApplicationMode( ) );
		// The operations come from the request argument, not from the handler's own request field.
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

		// A null result is tolerated: context updates are skipped, and copyResponse ignores null.
		GetUpdatedObjectsResponse res = (GetUpdatedObjectsResponse) adapter.executeGetIVUpdatedObject( );

		if ( res != null )
		{
			// A connection handle replaces the context's handle only when the remote side returned
			// one.
			String connectionHandle = res.getConnectionHandle( );
			if ( connectionHandle != null )
			{
				context.setConnectionHandle( connectionHandle );
			}

			// The completion flag comes from the first update carrying data, as chosen by getPage.
			Page page = getPage( res );
			if ( page != null )
			{
				context.setCompleted( page.getCompleted( ) );
			}
		}

		// The session id is set on the response before the remote updates are appended to it.
		response.setIVSessionID( context.getIVSessionId( ) );
		// The adapter's raw output streams, keyed by page number, let copyResponse replace update
		// content with the exact bytes that were returned.
		copyResponse( res, response,
				adapter.getOutputStreams() );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.soapengine.actionhandler.IActionHandler#execute()
	 */
	@Override
	public IActionHandler execute( ) throws IVExecutionException
	{
		// The session id is on the response before any subclass work runs, so it is present even
		// if doExecute throws.
		response.setIVSessionID( context.getIVSessionId( ) );
		// If prepareExecution or doExecute throws, finishExecution is not reached. Whatever
		// doExecute returns is passed back unchanged.
		prepareExecution( );
		IActionHandler remoteAction = doExecute( );
		finishExecution( );
		return remoteAction;
	}

	/** invoke IActionHandler finish execution **/
	@Override
	public void finishExecution( )
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvivio.iv.soapengine.actionhandler.IActionHandler#finishRemoteExecution
	 * ()
	 */
	@Override
	public void finishRemoteExecution( )
	{
	}

	/**
	 * Get target design element id or instance id
	 * 
	 * @return the component id, or -1 if it cannot be determined
	 */
	protected long getDesignId( )
	{
		// -1 is returned when no id can be parsed. With a Selector target, "12" gives 12, while a
		// value Integer.parseInt rejects, including numbers beyond int range, is retried as an
		// instance id. Other target types are parsed only as instance ids.
		long designId = -1;
		String id = operation.getTarget( ).getId( );
		if ( ReportIdType.Selector == operation.getTarget( ).getType( ) )
		{
			try
			{
				designId = Integer.parseInt( id );
			}
			catch ( NumberFormatException e )
			{
				// if failed, try to parse as instance id
				InstanceID iid = InstanceID.parse( id );
				if ( iid != null )
				{
					designId = iid.getComponentID( );
				}
			}
		}
		else
		{
			InstanceID iid = InstanceID.parse( id );
			if ( iid != null )
			{
				designId = iid.getComponentID( );
			}
		}
		return designId;
	}

	protected String getElementType( )
	{
		// This string drives the UpdateDataType in createUpdateData.
		return operation.getTarget( ).getType( ).getValue( );
	}

	/**
	 * 
	 * @param res
	 * @return the page of the first update data that has data, or null
	 */
	protected Page getPage( GetUpdatedObjectsResponse res )
	{
		// Only the first update whose data is non-null counts, even if its page is null. Later
		// updates are never inspected.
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
	 * Get SVG flag from soap operands
	 * 
	 * @return true if the "svg" operand is "true"
	 */
	protected boolean getSVGFlag( Oprand[] operands )
	{
		// The first operand named "svg", ignoring case, decides the result and later duplicates
		// are ignored. "TRUE" or "true" gives true, and any other value, null included, gives
		// false.
		if ( operands != null && operands.length > 0 )
		{
			for ( Oprand opt : operands )
			{
				if ( "svg".equalsIgnoreCase( opt.getName( ) ) )
				{
					return "true".equalsIgnoreCase( opt.getValue( ) );
				}
			}
		}
		return false;
	}

	/**
	 * 
	 * @return the IV element wrapping the target design element, or null
	 */
	protected IIVElement getTargetElement( )
	{
		// Yields null when the design cannot be loaded, is invalid, or has no valid element with
		// the target id. A load failure is swallowed instead of propagated.
		IIVElement element = null;
		ReportDesignHandle design = null;
		try
		{
			design = context.getReportDesignHandle( );
		}
		catch ( IVExecutionException e )
		{
			// ignore
		}

		if ( design != null && design.isValid( ) )
		{
			long instanceId = getDesignId( );
			DesignElementHandle designElement = design.getElementByID( instanceId );
			if ( designElement instanceof ReportItemHandle )
			{
				ReportItemHandle reportItem = (ReportItemHandle) designElement;
				// A report item with a current view is replaced by that view's element, so the
				// wrapper reflects the view rather than the host item.
				if ( reportItem.getCurrentView( ) != null )
				{
					designElement = design.getElementByID( reportItem.getCurrentView( )
							.getID( ) );
				}
			}

			if ( designElement != null && designElement.isValid( ) )
			{
				// The checks run in order, so an element matching an earlier branch never reaches
				// a later one.
				if ( designElement instanceof TableHandle )
					element = IVTable.createInstance( design,
							(TableHandle) designElement );
				else if ( designElement instanceof ExtendedItemHandle )
				{
					String name = ( (ExtendedItemHandle) designElement ).getExtensionName( );

					// Extension names are compared ignoring case. Any extension name not listed
					// below is wrapped as IVChart.
					if ( "Crosstab".equalsIgnoreCase( name ) )
						element = new IVCrosstab( design,
								(ExtendedItemHandle) designElement );
					else if ( "FlashGadgets".equalsIgnoreCase( name ) )
						element = new IVFlashGadget( design,
								(ExtendedItemHandle) designElement );
					else if ( "GeneralFlash".equalsIgnoreCase( name ) )
						element = new IVFlashObject( design,
								(ExtendedItemHandle) designElement );
					else if ( "FlashCharts".equalsIgnoreCase( name ) )
						element = new IVFlashChart( design,
								(ExtendedItemHandle) designElement );
					else
					// assume charts behave the same.
					element = new IVChart( design,
							(ExtendedItemHandle) designElement );
				}
				else if ( designElement instanceof LabelHandle )
				{
					element = new IVLabel( design, (LabelHandle) designElement );
				}
				else if ( designElement instanceof DataItemHandle )
					element = new IVDataItem( design,
							(DataItemHandle) designElement );
				else if ( designElement instanceof IGadgetItemHandle )
				{
					element = new IVGadget( design,
							(IGadgetItemHandle) designElement );
				}
				else
				{
					// A valid element of any other kind falls back to a wrapper of the whole
					// design.
					element = new IVDesign( design );
				}
			}
		}
		return element;
	}

	protected net.sf.json.JSONObject makeJsonResultSet( ResultSetData resultsetData )
			throws net.sf.json.JSONException
	{
		// A null row count becomes 0, and a maxRows of 0 produces no rows. For example, with 5
		// rows and a null count, count is 0, no rows are emitted and endOfResultSet is not set.
		Integer rowCount = resultsetData.getRowCount( );
		if ( rowCount == null )
			rowCount = 0;

		return makeJsonResultSet( resultsetData, 0, rowCount );
	}

	/**
	 * Emits rows startIndex up to startIndex+maxRows-1, clipped to the rows present, plus column
	 * names when given.
	 */
	protected net.sf.json.JSONObject makeJsonResultSet( ResultSetData resultsetData,
			int startIndex, int maxRows ) throws net.sf.json.JSONException
	{
		net.sf.json.JSONObject jResultset = new net.sf.json.JSONObject( );
		// get column names first
		if ( resultsetData.getColumnNames( ) != null )
		{
			JSONArray jcolumnNames = new JSONArray( );
			String[] cNames = resultsetData.getColumnNames( ).getString( );

			for ( String string : cNames )
			{
				jcolumnNames.add( string );
			}
			jResultset.put( "columnNames", jcolumnNames );
		}

		// get row data 2-dimension array
		ResultSetRow[] rsrows = resultsetData.getRow( );
		JSONArray jRows = new JSONArray( );

		// For example, startIndex 10, maxRows 20 and 25 rows gives count 30, which is clipped to
		// 25. Rows 10 to 24 are emitted and endOfResultSet is set to true. When the slice ends
		// before the last row, the flag is left out entirely rather than set false.
		int count = startIndex + maxRows;
		// if fetched all data
		if ( count >= rsrows.length )
		{
			count = rsrows.length;
			jResultset.put( "endOfResultSet", Boolean.TRUE );
		}

		for ( int row = startIndex; row < count; row++ )
		{
			String[] columns = rsrows[row].getColumnValue( );
			JSONArray jcolumns = new JSONArray( );

			for ( String s : columns )
			{
				JsonUtil.add( jcolumns, s );
			}
			jRows.add( jcolumns );
		}
		jResultset.put( "rows", jRows );
		// rowCount counts only the rows in this slice, not the total in the result set.
		jResultset.put( "rowCount", jRows.size( ) );
		return jResultset;
	}

	/**
	 * Parse report id from string list
	 * 
	 * @param targetId
	 * @return the parsed report ids, or null if the list is null or empty
	 */
	protected ReportId[] parseReportId( ArrayList<String> targetId )
	{
		// Each entry is read as "id,type,elementId". For example, "a1,Table,42" gives id "a1",
		// type Table and element 42. Entries with fewer than three parts or an unlisted type are
		// skipped. A non-empty list with no match yields an empty array, not null.
		if ( targetId != null && targetId.size( ) > 0 )
		{
			Vector<ReportId> vRptId = new Vector<ReportId>( );
			for ( int i = 0; i < targetId.size( ); i++ )
			{
				String id = targetId.get( i );
				String[] targets = id.split( "," );
				if ( targets.length >= 3 )
				{
					ReportId reportId = new ReportId( );
					String type = targets[1];
					if ( "Document".equalsIgnoreCase( type )
							|| "Table".equalsIgnoreCase( type )
							|| "SummaryTable".equalsIgnoreCase( type )
							|| "Chart".equalsIgnoreCase( type )
							|| "Extended".equalsIgnoreCase( type )
							|| "Crosstab".equalsIgnoreCase( type ) )
					{

						// The id is the text before the first comma, the same value as targets[0].
						reportId.setId( id.substring( 0, id.indexOf( ',' ) ) );

						if ( "Document".equalsIgnoreCase( type ) )
							reportId.setType( ReportIdType.Document );
						else if ( "Table".equalsIgnoreCase( type ) )
							reportId.setType( ReportIdType.Table );
						else if ( "SummaryTable".equalsIgnoreCase( type ) )
							reportId.setType( ReportIdType.SummaryTable );
						else if ( "Chart".equalsIgnoreCase( type )
								|| "Extended".equalsIgnoreCase( type ) )
							reportId.setType( ReportIdType.Chart );
						else if ( "Crosstab".equalsIgnoreCase( type ) )
							reportId.setType( ReportIdType.Crosstab );

						try
						{
							// An element id that fails to parse, such as "x,Chart,abc", keeps the
							// entry but leaves its element id null.
							reportId.setRptElementId( Long.parseLong( targets[2] ) );
						}
						catch ( Exception e )
						{
							reportId.setRptElementId( null );
						}

						vRptId.add( reportId );
					}
				}
			}
			ReportId[] rptIdArr = new ReportId[vRptId.size( )];
			for ( int i = 0; i < vRptId.size( ); i++ )
			{
				rptIdArr[i] = vRptId.get( i );
			}
			return rptIdArr;
		}
		else
			return null;
	}

	/**
	 * parse the reportName
	 * 
	 * @param reportName
	 * @return the file name without path and report extension
	 */
	protected String parseReportName( String reportName )
	{
		// The regex strips an optional two-character drive prefix and every leading "/"-separated
		// directory. Both "/home/reports/Sales.rptdesign" and "C:/dir/Sales.rptdesign" become
		// "Sales.rptdesign".
		String retName = reportName.replaceAll( "(.[:])?[\\/]([^\\/]+\\/)*",
				"" );
		Pattern pattern = Pattern.compile( "\\.(rptdesign|rptdocument|bizdesign|bizdocument)",
				Pattern.CASE_INSENSITIVE );
		Matcher matcher = pattern.matcher( retName );
		if ( matcher.find( ) )
		{
			// The name is cut at the first listed extension found, ignoring case.
			// "Sales.rptdesign" becomes "Sales", and "x.rptdocument.bak" becomes "x".
			retName = retName.substring( 0, matcher.start( ) );
		}
		return retName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvivio.iv.soapengine.actionhandler.AbstractExtendableActionHandler
	 * #prepareExecution()
	 */
	@Override
	public void prepareExecution( ) throws IVExecutionException
	{
		// Only a positive "dpi" value is stored. Zero or a negative result clears the context's
		// render DPI to null.
		int dpi = IVParameterAccessor.getSoapOperandAsInt( operation.getOprand( ),
				"dpi" );
		if ( dpi > 0 )
			context.setRenderDPI( dpi );
		else
			context.setRenderDPI( null );

		// get gadget id, if found, set it into context, so that it could be
		// reused in subsequent action handlers
		_gadgetId = IVParameterAccessor.getParameter( context
				.getRequest( ), "__gadgetid" );
		// The context keeps any gadget id it already had when the parameter is absent. _gadgetId
		// itself is overwritten on every call.
		if ( _gadgetId != null )
		{
			context.setGadgetId( _gadgetId );
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvivio.iv.soapengine.actionhandler.IActionHandler#remoteExecute(com
	 * .actuate.schemas.GetUpdatedObjects)
	 */
	@Override
	public IActionHandler remoteExecute( GetUpdatedObjects request )
			throws IVExecutionException
	{

		// Returning null signals that no further handler follows the remote call.
		doRemoteExecute( request );
		return null;
	}

}
