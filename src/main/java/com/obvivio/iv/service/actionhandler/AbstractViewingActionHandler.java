package com.obvivio.iv.service.actionhandler;

import com.obvivio.activeportal.idapiadapter.AcGetIVUpdatedObjectAdapter;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.AbstractExtendableActionHandler;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract view action handler
 */
public abstract class AbstractViewingActionHandler extends
		AbstractExtendableActionHandler implements IActionHandler
{

	/**
	 * Gets an instance of <code>AbstractViewingActionHandler</code>.
	 * 
	 * @param context
	 *            current IVRC context information
	 * @param operation
	 *            current soap operation
	 * @param request
	 *            current soap request
	 * @param response
	 *            current soap response
	 */
	public AbstractViewingActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response )
	{
		super( context, operation, request, response );
	}

	public boolean allowRemoteExecution( )
	{
		return true;
	}

	/**
	 * Appends map of response. Creates the response when it doesn't exists.
	 * 
	 * @param response
	 *            current response
	 * @param update
	 *            update
	 */
	protected void appendUpdate( GetUpdatedObjectsResponse response,
			Update update )
	{
		// A null or empty update array is replaced by a one-element array holding the new update.
		Update[] src = response.getUpdate( );
		if ( src == null || src.length == 0 )
		{
			response.setUpdate( new Update[]{update} );
			return;
		}

		// The array is reallocated on every call, so appending n updates one by one copies O(n²)
		// elements.
		Update[] dest = new Update[src.length + 1];
		for ( int i = 0; i < src.length; i++ )
		{
			dest[i] = src[i];
		}
		dest[src.length] = update;
		response.setUpdate( dest );
	}

	/**
	 * Copies source response to destination response
	 * 
	 * @param source
	 *            source response
	 * @param dest
	 *            destination response
	 * @param osMap
	 *            output stream map
	 * @throws IVExecutionException
	 *             thrown when fails to copy response
	 */
	protected void copyResponse( GetUpdatedObjectsResponse source,
			GetUpdatedObjectsResponse dest, Map<String, ByteArrayOutputStream> osMap )
			throws IVExecutionException
	{
		String sourceNO = null;
		String destNO = null;

		if ( source == null || dest == null )
		{
			return;
		}

		// The offset is the count of updates already in dest. Source update i therefore lands at
		// offset + i, so with 2 existing updates, source update 0 is found at index 2.
		int offset = 0;
		Update[] pref = dest.getUpdate( );
		if ( pref != null )
		{
			offset = pref.length;
		}

		Update[] src = source.getUpdate( );
		if ( src != null )
		{
			for ( Update u : src )
			{
				appendUpdate( dest, u );
			}
		}

		// Copy attachments
		if ( osMap != null && !osMap.isEmpty( ) && dest.getUpdate( ) != null
				&& src != null )
		{
			for ( int i = 0; i < src.length; i++ )
			{
				// Bind attachment
				Update tmp = dest.getUpdate( offset + i );
				if ( tmp == null || tmp.getUpdateContent( ) == null )
				{
					continue;
				}

				try
				{
					UpdateContent uc = tmp.getUpdateContent( );
					if ( uc != null )
					{
						// "Attachment" remains the key only when the JSON cannot be parsed. When
						// parsing succeeds, optString yields "" if pageNumber is absent.
						String key = "Attachment";
						try
						{
							JSONObject jo = new JSONObject( uc.getJson( ) );
							key = jo.optString( "pageNumber" );
						}
						catch ( JSONException ex )
						{
						}
						// Streams are looked up by the page-number text, and an update with no
						// matching stream keeps its content.
						ByteArrayOutputStream os = osMap.get( key );
						if ( os != null )
						{
							// Stream bytes are decoded as UTF-8. Only an unsupported encoding is
							// wrapped as IVExecutionException.
							uc.setContent( os.toString( "utf-8" ) );
						}
					}
				}
				catch ( UnsupportedEncodingException e )
				{
					throw new IVExecutionException( e );
				}
			}
		}

		// Keep the smaller timeout value
		sourceNO = source.getTimeoutValue( );
		destNO = dest.getTimeoutValue( );
		if ( sourceNO != null
				&& destNO != null
				&& ( Long.parseLong( sourceNO ) < Long.parseLong( destNO ) ) )
		{
			dest.setTimeoutValue( source.getTimeoutValue( ) );
		}
	}

	/**
	 * Creates a UpdateData instance
	 * 
	 * @param target
	 *            target id
	 * @param action
	 *            action
	 * @param data
	 *            data
	 * @return an instance
	 */
	protected Update createUpdateData( String target, UpdateDataAction action,
			Data data )
	{
		UpdateData ud = new UpdateData( );
		ud.setTarget( target );
		ud.setAction( action );
		ud.setData( data );
		// The update type comes from the current operation's target, not from the data being sent.
		ud.setType( UpdateDataType.fromString( getElementType( ) ) );

		Update update = new Update( );
		update.setUpdateData( ud );
		return update;
	}

	/**
	 * Executes current action handler in single process.
	 * 
	 * @return sub action handler or <code>NULL</code>.
	 * @throws IVExecutionException
	 *             thrown if execution was failed
	 */
	protected abstract IActionHandler doExecute( )
			throws IVExecutionException;

	/**
	 * Executes current action handler in remote server.
	 * 
	 * @param request
	 *            current soap request
	 * @throws IVExecutionException
	 *             thrown if execution failed
	 */
	@SuppressWarnings( "unchecked" )
	private void doRemoteExecute( GetUpdatedObjects request )
			throws IVExecutionException
	{
		// Construct adapter
		AcRequestHandlerBean requestHandler = new AcRequestHandlerBean( );
		// The adapter is given the request, connection and viewing settings from the context so
		// the remote call renders with the same options.
		requestHandler.setRequest( context.getRequest( ) );
		AcGetIVUpdatedObjectAdapter adapter = new AcGetIVUpdatedObjectAdapter( );
		adapter.setParameterHandler( requestHandler );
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
		adapter.setTocName( context.getTocName( ) );
		adapter.setMasterPageContent( context.isMasterPageContent( ) );
		adapter.setHtmlPagination( context.isHtmlPagination( ) );
		adapter.setFloatingFooter( context.isFloatingFooter( ) );
		adapter.setViewPort( context.isViewPort( ) );
		adapter.setHttpSessionId( context.getHttpSessionId( ) );
		adapter.setNeedUrlRewrite( context.isNeedUrlRewrite( ) );
		adapter.setNeedUrlRewrite( context.isNeedUrlRewrite( ) );
		adapter.setOrientation( context.getOrientation( ) );
		adapter.setProgressive( context.isProgressive( ) );
		adapter.setMaxRowsPerQuery( context.getMaxRowsPerQuery( ) );
		adapter.setDocumentName( context.getReportDocumentName( ) );
		adapter.setReportDesignName( context.getReportDesignName( ) );
		adapter.setViewerId( context.getViewerId( ) );
		adapter.setIVSessionId( context.getIVSessionId( ) );
		adapter.setReportletId( context.getReportletId( ) );
		adapter.setAllowSVG( context.isAllowSVG( ) );
		adapter.setDashboardGenerationWaitTime( context.getDashboardGenerationWaitTime( ) );
		adapter.setVolumeResourceFolder( context.getResourceFolder( ) );
		adapter.setApplicationMode( context.isApplicationMode( ) );

		// Do remote execution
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
		adapter.setRenderDpi( context.getRenderDPI( ) );

		// The adapter performs the remote call. Its result may be null, which copyResponse
		// tolerates by returning without changes.
		GetUpdatedObjectsResponse tmpResponse = (GetUpdatedObjectsResponse) adapter.executeGetIVUpdatedObject( );

		if ( tmpResponse != null )
		{
			// A returned connection handle replaces the old one in both context and response, so
			// later requests reuse it.
			String tmpConnectionHandler = tmpResponse.getConnectionHandle( );
			if ( tmpConnectionHandler != null )
			{
				context.setConnectionHandle( tmpConnectionHandler );
				this.response.setConnectionHandle( tmpConnectionHandler );
			}
			Page Page = getPage( tmpResponse );
			if ( Page != null )
			{
				// The completion flag is taken from the first update that carries data.
				boolean isCompleted = Page.getCompleted( );
				context.setCompleted( isCompleted );
			}
			String transientdocPath = tmpResponse.getTransientDocument( );
			if ( transientdocPath != null )
			{
				// A transient document returned remotely becomes the document name used from then
				// on.
				context.setReportDocumentName( transientdocPath );
				this.response.setTransientDocument( transientdocPath );
			}
		}

		// Bind session id
		this.response.setIVSessionID( context.getIVSessionId( ) );

		// Copy to response
		copyResponse( tmpResponse,
				this.response,
				( adapter.getOutputStreams( ) ) );
	}

	/**
	 * Executes current view action handler.
	 * 
	 * @return sub action handler or <code>NULL</code>.
	 * @throws IVExecutionException
	 *             thrown if execution was failed when the execution fails
	 */
	public IActionHandler execute( ) throws IVExecutionException
	{
		// Bind session id
		this.response.setIVSessionID( context.getIVSessionId( ) );

		// Prepare SOAP parameters
		prepareExecution( );

		// Invoke execution
		IActionHandler subHandler = doExecute( );

		// Post execution
		finishExecution( );

		// Merge response
		beforeResponse( );
		// The sub handler comes from doExecute and is returned only after finishExecution and
		// beforeResponse have run.
		return subHandler;
	}

	/**
	 * Gets called after normal execution.
	 */
	public void finishExecution( )
	{
	}

	/**
	 * Gets called after the remote execution completes.
	 */
	public void finishRemoteExecution( )
	{
	}

	/**
	 * Get the type of elements
	 * 
	 * @return the type of element
	 * */
	protected String getElementType( )
	{
		// Throws NullPointerException if the operation has no target or the target has no type.
		return operation.getTarget( ).getType( ).getValue( );
	}

	/**
	 * Gets Page
	 * 
	 * @param response
	 *            response
	 * @return page
	 */
	protected Page getPage( GetUpdatedObjectsResponse response )
	{
		Update[] updates = response.getUpdate( );

		if ( updates != null )
		{
			for ( Update update : updates )
			{
				// Only the first update with non-null data is inspected. Its page is returned even
				// if null, and later updates are not checked.
				UpdateData ud = update.getUpdateData( );
				if ( ud != null && ud.getData( ) != null )
				{
					Data data = ud.getData( );
					return data.getPage( );

				}
			}
		}
		return null;
	}

	/**
	 * Parse reportId from activeIds
	 * 
	 * @param ids
	 *            active ids
	 * @return report ids
	 */
	protected ReportId[] parseReportId( List<String> ids )
	{
		// Null or empty input yields null rather than an empty array.
		if ( ids == null || ids.size( ) <= 0 )
		{
			return null;
		}

		ArrayList<ReportId> ret = new ArrayList<ReportId>( );
		Iterator<String> it = ids.iterator( );
		while ( it.hasNext( ) )
		{
			String activeId = it.next( );
			String[] l = activeId.split( "," ); //$NON-NLS-1$
			// An entry needs at least three fields: id, type and element id. For example,
			// "r1,Table,12" gives id "r1", type Table and element id 12.
			if ( l.length < 3 )
			{
				continue;
			}
			String type = l[1];
			if ( "Document".equalsIgnoreCase( type ) //$NON-NLS-1$
					|| "Data".equalsIgnoreCase( type ) //$NON-NLS-1$
					|| "Table".equalsIgnoreCase( type ) //$NON-NLS-1$
					|| "SummaryTable".equalsIgnoreCase( type ) //$NON-NLS-1$
					|| "Chart".equalsIgnoreCase( type ) //$NON-NLS-1$
					|| "Extended".equalsIgnoreCase( type ) //$NON-NLS-1$
					|| "Crosstab".equalsIgnoreCase( type ) //$NON-NLS-1$
					|| "FlashCharts".equalsIgnoreCase( type ) //$NON-NLS-1$
					|| "FlashGadgets".equalsIgnoreCase( type ) //$NON-NLS-1$
					|| "GeneralFlash".equalsIgnoreCase( type ) ) //$NON-NLS-1$
			{
				ReportId reportId = new ReportId( );
				// The report id is the text before the first comma.
				String id = activeId.substring( 0, activeId.indexOf( ',' ) );
				reportId.setId( id );
				if ( "Document".equalsIgnoreCase( type ) ) //$NON-NLS-1$
				{
					reportId.setType( ReportIdType.Document );
				}
				else if ( "Data".equalsIgnoreCase( type ) ) //$NON-NLS-1$
				{
					reportId.setType( ReportIdType.Data );
				}
				else if ( "Table".equalsIgnoreCase( type ) ) //$NON-NLS-1$
				{
					reportId.setType( ReportIdType.Table );
				}
				else if ( "SummaryTable".equalsIgnoreCase( type ) ) //$NON-NLS-1$
				{
					reportId.setType( ReportIdType.SummaryTable );
				}
				else if ( "Chart".equalsIgnoreCase( type ) ) { //$NON-NLS-1$
					reportId.setType( ReportIdType.Chart );
				}
				else if ( "Extended".equalsIgnoreCase( type ) ) { //$NON-NLS-1$
					reportId.setType( ReportIdType.Chart );
				}
				else if ( "FlashCharts".equalsIgnoreCase( type ) ) //$NON-NLS-1$
				{
					reportId.setType( ReportIdType.FlashCharts );
				}
				else if ( "FlashGadgets".equalsIgnoreCase( type ) ) //$NON-NLS-1$
				{
					reportId.setType( ReportIdType.FlashGadgets );
				}
				else if ( "GeneralFlash".equalsIgnoreCase( type ) ) //$NON-NLS-1$
				{
					reportId.setType( ReportIdType.GeneralFlash );
				}
				else if ( "Crosstab".equalsIgnoreCase( type ) ) { //$NON-NLS-1$
					reportId.setType( ReportIdType.Crosstab );
				}

				try
				{
					// A non-numeric element id is recorded as null instead of dropping the entry.
					Long elementId = Long.valueOf( l[2] );
					reportId.setRptElementId( elementId );
				}
				catch ( Exception ex )
				{
					reportId.setRptElementId( null );
				}

				ret.add( reportId );
			}
		}
		// If no entry has a recognised type, the result is an empty array, not null.
		return ret.toArray( new ReportId[0] );
	}

	/**
	 * Parse report name
	 * 
	 * @param documentName
	 *            document name
	 * @return report name
	 */
	protected String parseReportName( String documentName )
	{
		// Strips an optional two-character drive prefix and all directories separated by forward
		// slashes. "C:/reports/sales/q1.rptdocument" becomes "q1.rptdocument".
		String reportName = documentName.replaceAll( "(.[:])?[\\/]([^\\/]+\\/)*", //$NON-NLS-1$
				"" ); //$NON-NLS-1$
		// Everything from the first matching extension onward is removed, ignoring case.
		// "Q1.RptDocument" becomes "Q1", and "a.rptdesign.bak" becomes "a".
		Pattern p = Pattern.compile( "\\.(rptdesign|rptdocument|bizdesign|bizdocument)", //$NON-NLS-1$
				Pattern.CASE_INSENSITIVE );
		Matcher matcher = p.matcher( reportName );
		if ( matcher.find( ) )
		{
			reportName = reportName.substring( 0, matcher.start( ) );
		}
		return reportName;
	}

	/**
	 * Sets up anything required before actual execution, such as initializing
	 * global objects for predefined configurations.
	 * 
	 * @throws IVExecutionException
	 *             is class specific.
	 */
	public void prepareExecution( ) throws IVExecutionException
	{
		// DPI. 1. get from request; 2. get from SOAP operand, if still < 0.
		int dpi = IVParameterAccessor.getParameterAsInt( context.getRequest( ),
				"__dpi" ); //$NON-NLS-1$

		// A negative value from the request falls back to the dpi operand.
		if ( dpi < 0 )
		{
			dpi = IVParameterAccessor.getSoapOperandAsInt( operation.getOprand( ),
					"dpi" );//$NON-NLS-1$
		}
		// A dpi of zero or less clears the render DPI to null.
		context.setRenderDPI( ( dpi > 0 ) ? Integer.valueOf( dpi ) : null );

		String value = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"page" );//$NON-NLS-1$
		if ( value != null )
		{
			try
			{
				// A non-numeric page operand is ignored and the page from SOAP is left unchanged.
				int pno = Integer.parseInt( value );
				context.setPageNoFromSoap( pno );
			}
			catch ( NumberFormatException ex )
			{

			}
		}
		context.setRenderDPI( ( dpi > 0 ) ? Integer.valueOf( dpi ) : null );
	}

	/**
	 * Executes current view action handler in remote mode.
	 * 
	 * @return sub action handler or <code>NULL</code>.
	 * @throws IVExecutionException
	 *             thrown if execution was failed when the execution fails
	 */
	public IActionHandler remoteExecute( GetUpdatedObjects request )
			throws IVExecutionException
	{
		// Execute
		doRemoteExecute( request );

		// Finish remote execution
		finishRemoteExecution( );

		// Remote execution never produces a sub handler.
		return null;
	}
}
