/*
 * Answers a viewer request for report pages. prepareParameters works out the document name, the
 * total page count and the target page, and fills a preload list with the target page followed by
 * any extra requested pages. doExecution sets the render options, renders each listed page into a
 * Document update and, once the report is complete, fetches the table of contents. prepareResponse
 * then appends updates for navigation, undo/redo, PLS and TOC, and design metadata. The three
 * steps share the handler's fields, so doExecution and prepareResponse depend on values that
 * prepareParameters has already set. On a server context, each rendered page's bytes also go out
 * as a SOAP attachment.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.common.util.ByteArrayDataSource;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.service.IVMetaDataFilter;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.iv.utility.StyleParser;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Page;
import com.obvivio.schemas.TOC;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateContent;
import com.obvivio.schemas.UpdateDataAction;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.axis.MessageContext;
import org.apache.axis.attachments.AttachmentPart;
import org.eclipse.birt.report.model.activity.ActivityRecord;
import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.api.activity.IActivityRecord;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.eclipse.birt.report.service.api.ToC;

public class IVGetPageActionHandler extends AbstractRenderActionHandler
{
	/**
	 * True only when the "toc" operand equals "true", ignoring case; it controls both fetching the
	 * TOC and sending the TOC update.
	 */
	protected boolean __showToc;

	/**
	 * Holds the bookmark resolved in getPageNumber, taken from the operand, the context or a
	 * TOC-name lookup; it may stay null or blank.
	 */
	protected String _bookmark;

	protected boolean _hasReportDesign;

	protected ToC _node = null;

	/**
	 * Set only when the bookmark mapped to a valid page; every page rendered afterwards then
	 * carries the bookmark as "<viewerId>_<bookmark>".
	 */
	protected boolean _useBookmark = false;

	protected String _format;

	/**
	 * Lists the pages to render, in render order: the resolved current page first, then the
	 * preload operand's pages with the current page left out.
	 */
	protected ArrayList<Long> _preload = new ArrayList<Long>( );

	public IVGetPageActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request,
			GetUpdatedObjectsResponse response )
	{
		super( context, operation, request, response );
	}
	
	protected void doExecution( ) throws IVExecutionException
	{
		InputOptions options = context.getReportServiceInputOptions( );
		// SVG is turned on only when the context allows it, the "svg" operand asks for it and
		// interactive viewing is disabled.
		options.setOption( "svgFlag", _svgFlag
				&& !context.isIVEnabled( ) );
		options.setOption( "enableChartIVFlag", Boolean.TRUE );
		options.setOption( "isMasterPageContent",
				context.isMasterPageContent( ) );
		options.setOption( "MasterPageContentHasMargin",
				IVParameterAccessor.getSoapOperandAsBoolean( operation.getOprand( ),
						"showMargin" ) );
		options.setOption( "isFloatingFooter", context.isFloatingFooter( ) );
		options.setOption( "__htmlPagination", context.isHtmlPagination( ) );
		options.setOption( "enableMetaData", Boolean.TRUE );
		options.setOption( "metaDataFilter", new IVMetaDataFilter( ) );
		options.setOption( "DisplayFilterIcon", Boolean.FALSE );
		options.setOption( "DisplayGroupIcon", Boolean.TRUE );
		options.setOption( "embeddable", Boolean.TRUE );
		options.setOption( "_viewer_id", context.getViewerId( ) );
		String userEnv = context.getUserEnv( );
		// On tablet environments the lower-cased environment is passed on, so "TabletApp" becomes
		// "__userenv=tabletapp".
		if ( "tablet".equalsIgnoreCase( userEnv )
				|| "tabletapp".equalsIgnoreCase( userEnv ) )
		{
			options.setOption( "customCommandURL", "__userenv="
					+ userEnv.toLowerCase( ) );
		}
		options.setOption( "CompactMode", Boolean.TRUE );
		String orientation = context.getOrientation( );
		// Any orientation other than ltr or rtl leaves the "rtl" option unset, so the service's
		// default applies.
		if ( "ltr".equalsIgnoreCase( orientation ) )
		{
			options.setOption( "rtl", Boolean.FALSE );
		}
		else if ( "rtl".equalsIgnoreCase( orientation ) )
		{
			options.setOption( "rtl", Boolean.TRUE );
		}

		// Pages outside 1.._totalPageNumber are skipped silently inside getPage, so a bad preload
		// entry adds no update.
		for ( Long pageNum : _preload )
		{
			getPage( options, pageNum.longValue( ) );
		}

		// The TOC is fetched only for a completed document; prepareResponse sends Close instead
		// when _node is still null.
		if ( _isCompleted && __showToc )
		{
			try
			{
				_node = context.getReportService( )
						.getTOC( _docName, null, options );
			}
			catch ( ReportServiceException e )
			{
				throw new IVExecutionException( e );
			}
		}
	}

	/**
	 * Takes the "bookmark" operand, falling back to the context's bookmark, and only when both are
	 * blank looks up a bookmark by the context's TOC name; the result can still be null or blank.
	 */
	private String getBookmark( )
	{
		String bookmark = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"bookmark",
				context.getBookmark( ) );
		if ( bookmark == null || bookmark.trim( ).length( ) <= 0 )
		{
			String tocId = context.getTocName( );
			if ( tocId != null && tocId.trim( ).length( ) > 0 )
			{
				bookmark = context.getReportService( )
						.findTocByName( _docName,
								tocId,
								context.getReportServiceInputOptions( ) );
			}
		}
		return bookmark;
	}

	private void getPage( InputOptions options, long pageNum )
			throws IVExecutionException
	{
		// With 10 total pages, page 0 or page 11 returns at once, adding no update and no
		// attachment.
		if ( pageNum <= 0 || pageNum > _totalPageNumber )
			return;
		
		OutputOptions outputOptions = new OutputOptions( );
		ArrayList idList = new ArrayList( );
		ByteArrayOutputStream stream;
		try
		{
			// The service fills idList during rendering, and parseReportId turns it into the
			// update's initialization id.
			stream = (ByteArrayOutputStream)context.getReportService( )
					.getPage( context.getReportViewerDesignHandle( ),
							_docName,
							pageNum + "",
							options,
							outputOptions,
							idList );
		}
		catch ( ReportServiceException e )
		{
			throw new IVExecutionException( e );
		}

		String clientInitializeScript = (String) outputOptions.getOption( "ClientInitialize" );
		
		// The context's PLS flag changes only when the renderer reports one, so a page without the
		// option keeps the earlier value.
		Boolean isPLSReport = (Boolean) outputOptions.getOption( "PLSReport" );		
		if( isPLSReport != null )
			context.setIsPLSReport( isPLSReport );
		
		UpdateContent uc = new UpdateContent( );
		// The HTML string is left empty in enterprise mode or for a context that is not an
		// IVContext; on a server context the bytes still go out as an attachment further down.
		if ( context.isEnterpriseMode( )
				|| !( context instanceof IVContext ) )
		{
			uc.setContent( "" );
		}
		else
		{
			try
			{
				uc.setContent( stream.toString( "utf-8" ) );
			}
			catch ( UnsupportedEncodingException e )
			{
				throw new IVExecutionException( e );
			}
		}

		JSONObject obj = new JSONObject( );
		obj.put( "pageNumber", String.valueOf( pageNum ) );
		if ( clientInitializeScript != null
				&& clientInitializeScript.length( ) >= 0 )
		{
			obj.put( "clientInitializeScript", clientInitializeScript );
		}
		uc.setJson( obj.toString( ) );

		uc.setTarget( "Document" );
		// idList is only complete after getPage has returned, which is why this runs after
		// rendering.
		uc.setInitializationId( parseReportId( idList ) );
		if ( _useBookmark )
		{
			uc.setBookmark( context.getViewerId( ) + "_" + _bookmark );
		}

		Update update = new Update( );
		update.setUpdateContent( uc );
		appendUpdate( response, update );

		// On the server the page content is sent as a SOAP attachment
		if ( context instanceof IVServerContext )
		{

			// The attachment descriptor and the attachment part both use the page number as
			// content id, which links the response field to the bytes.
			Attachment att = new Attachment( );
			att.setContentType( "application/octect.stream" );
			att.setContentId( String.valueOf( pageNum ) );
			response.setPageContent( att );
			// Relies on Axis's per-thread current message context, so this branch only works while
			// a SOAP request is being handled.
			MessageContext mc = MessageContext.getCurrentContext( );

			AttachmentPart attachmentPart = (AttachmentPart) mc.getResponseMessage( )
					.createAttachmentPart( );
			attachmentPart.setDataHandler( new DataHandler( new ByteArrayDataSource( "application/octet-stream",
					stream.toByteArray( ) ) ) );
			attachmentPart.setContentId( String.valueOf( pageNum ) );
			mc.getResponseMessage( ).addAttachmentPart( attachmentPart );
		}
	}

	/**
	 * Precedence: a valid SOAP page wins, then a bookmark that maps to a valid page, then the
	 * context's page, and finally page 1 (0 when there are no pages); with 10 pages and SOAP page
	 * 3, the result is 3.
	 */
	private long getPageNumber( ) throws IVExecutionException
	{
		final long INVALID_PAGE_NUMBER = -1;
		if ( context.getPageNoFromSoap( ) != -1
				&& isValidPageNumber( context.getPageNoFromSoap( ) ) )
		{
			return context.getPageNoFromSoap( );
		}

		_bookmark = getBookmark( );
		if ( _bookmark != null && _bookmark.trim( ).length( ) > 0 )
		{
			InputOptions options = context.getReportServiceInputOptions( );
			long pageNumber = 0;
			try
			{
				pageNumber = context.getReportService( )
						.getPageNumberByBookmark( _docName,
								_bookmark,
								options );
			}
			catch ( ReportServiceException e )
			{
				throw new IVExecutionException( e );
			}
			if ( isValidPageNumber( pageNumber ) )
			{
				_useBookmark = true;
				return pageNumber;
			}
		}

		// The context page is tried only when no bookmark exists at all and no SOAP page was sent;
		// a blank bookmark or an out-of-range SOAP page such as 42 skips straight to the default.
		if ( _bookmark == null && context.getPageNoFromSoap( ) == INVALID_PAGE_NUMBER )
		{
			final long pageNum = context.getPageNumber( );
			if ( isValidPageNumber( pageNum ) )
			{
				return pageNum;
			}
		}

		return _totalPageNumber < 1 ? 0 : 1;
	}

	/**
	 * A numeric "totalpage" operand is trusted, for example "12" gives 12 with no service call,
	 * and unparsable text gives -1; without HTML pagination, html format forces 1. Only a value
	 * below 1 asks the service, which also refreshes the completion flag and the connection
	 * handle.
	 */
	private long getTotalPage( ) throws IVExecutionException
	{
		long pageCount = -1;
		String str = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"totalpage" );
		if ( str != null )
		{
			try
			{
				pageCount = Long.parseLong( str.trim( ) );
			}
			catch ( NumberFormatException e )
			{
				pageCount = -1;
			}
		}
		if ( !context.isHtmlPagination( ) )
		{

			if ( IVParameterAccessor.getFormat( context.getRequest( ) )
					.equalsIgnoreCase( "html" ) )
			{
				pageCount = 1;
			}
		}
		if ( pageCount < 1 )
		{
			InputOptions options = context.getReportServiceInputOptions( );
			OutputOptions oop = new OutputOptions( );
			try
			{
				pageCount = context.getReportService( )
						.getPageCount( _docName, options, oop );
			}
			catch ( ReportServiceException e )
			{
				throw new IVExecutionException( e );
			}
			Boolean isCompleted = (Boolean) oop.getOption( "completed" );
			if ( isCompleted != null )
			{
				_isCompleted = isCompleted.booleanValue( );
				context.setCompleted( _isCompleted );
			}
			String connectionHandle = (String) oop.getOption( "connectionhandle" );
			if ( connectionHandle != null && connectionHandle.trim( )
					.length( ) > 0 )
			{
				context.setConnectionHandle( connectionHandle );
			}
		}
		return pageCount;
	}

	protected void prepareParameters( ) throws IVExecutionException
	{
		_docName = context.getReportDocumentName( );
		if ( _docName == null || _docName.trim( ).length( ) <= 0 )
		{
			// Code 6 reports a request that has no report document name.
			throw new IVExecutionException( 6,
					null );
		}
		
		String reportDesignName = context.getReportDesignName( );
		_hasReportDesign = reportDesignName != null
				&& reportDesignName.trim( ).length( ) > 0;

		_svgFlag = context.isAllowSVG( )
				&& IVParameterAccessor.getSoapOperandAsBoolean( operation.getOprand( ),
						"svg" );

		// _sv marks a viewer without interactive features; it suppresses the control-enable update
		// and the undo/redo data in prepareResponse.
		_sv = !(context.isIVEnabled( ));

		__showToc = "true".equalsIgnoreCase( IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"toc",
				"false" ) );

		// The total must be known before getPageNumber, because isValidPageNumber and the 0-or-1
		// fallback both read it.
		_totalPageNumber = getTotalPage( );
		_pageNumber = getPageNumber( );
		// Re-read from the context, since getTotalPage may have updated it there from the service.
		_isCompleted = context.isCompleted( );
		_preload.add( _pageNumber );

		String preload = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"preload",
				null );
		if ( preload != null )
		{
			// With current page 3 and preload "2,3,5", _preload becomes [3, 2, 5]; a non-numeric
			// entry throws NumberFormatException out of this method.
			String[] preloadAry = preload.split( "," );
			for ( String sPage : preloadAry )
			{
				long nPage = Long.parseLong( sPage );
				if ( nPage != _pageNumber )
				{
					_preload.add( nPage );
				}
			}
		}
	}

	/**
	 * Sends nothing when there is no response or context to work with.
	 */
	protected void prepareResponse( ) throws IVExecutionException
	{
		if ( response == null || context == null )
			return;
		String designName = context.getReportDesignName( );
		// Only the StartUp operation sends the connection handle early and, for interactive
		// viewing, enables the viewer control.
		if ( operation != null && "StartUp".equals( operation.getOperator( ) ) )
		{
			response.setConnectionHandle( context.getConnectionHandle( ) );
			if ( !_sv )
			{
				appendUpdate( response, createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
						"InteractiveViewer.id" ),
						UpdateDataAction.Enable,
						null ) );
			}
		}

		Page aPage = new Page( );
		aPage.setPageNumber( String.valueOf( _pageNumber ) );
		aPage.setTotalPage( String.valueOf( _totalPageNumber ) );
		aPage.setCompleted( _isCompleted );
		Data data = new Data( );
		data.setPage( aPage );
		appendUpdate( response,
				createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
						"navbar.jsId" ),
						UpdateDataAction.None,
						data ) );

		if(!_sv && context.getReportDesignHandle( ) != null )
		{
			Data data_undo = new Data( );
			try
			{
				// Undo carries the stack's current transaction number and Redo the number of the
				// pending redo record, or 0 when there is none.
				ActivityStack stack = (ActivityStack) context.getReportDesignHandle( )
						.getCommandStack( );
				if ( stack != null )
				{
					int nTransNo = 0;
					JSONObject jsonObject = new JSONObject( );
					IActivityRecord arRedo = stack.getRedoRecord( );
					if ( arRedo != null )
						nTransNo = ( (ActivityRecord) arRedo ).getTransNo( );
					jsonObject.put( "Undo", stack.getCurrentTransNo( ) );
					jsonObject.put( "Redo", nTransNo );
					data_undo.setFeatureOptions( jsonObject.toString( ) );
				}

			}
			catch ( JSONException e )
			{
				throw new IVExecutionException( e );
			}
			appendUpdate( response,
					createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
							"navbar.jsId" ),
							UpdateDataAction.None,
							data_undo ) );

			processBaseMetadata( context.getReportDesignHandle( ));
		}	
		
		// A PLS report gets saving turned off through feature options and is flagged as PLSEnabled
		// in the document metadata.
		if ( context.isPLSReport( ) )// If report is PLS
		{
			Data ivStateData = new Data( );
			
			JSONObject obj1 = new JSONObject( );
			try
			{
				obj1.put( "SaveDesign", false );
				obj1.put( "SaveDocument", false );
				ivStateData.setFeatureOptions( obj1.toString( ) );
			}
			catch ( JSONException e )
			{
				throw new IVExecutionException( e );
			}			
			
			appendUpdate( response,
					createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
							"InteractiveViewer.id" ),
							UpdateDataAction.None,
							ivStateData ) );
			
			
			ivStateData = new Data( );			
			try
			{
				JSONObject obj = new JSONObject( );
				obj.put( "PLSEnabled", true );
				
				JSONObject obj2 = new JSONObject( );
				obj2.put( "Document", obj );
				
				ivStateData.setMetadata( obj2.toString( ) );
			}
			catch ( JSONException e )
			{
				throw new IVExecutionException( e );
			}
			
			appendUpdate( response,
					createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
							"Metadata.id" ),
							UpdateDataAction.None,
							ivStateData ) );
	
		}		
		
		if ( __showToc )
		{
			// Only first-level TOC entries are sent; an entry counts as a leaf when it has no
			// children, and a null child yields an empty TOC entry. Without a fetched TOC, the TOC
			// control is told to close.
			if ( _isCompleted && _node != null )
			{
				Data tocData = new Data( );
				TOC root = new TOC( );
				List children = _node.getChildren( );
				if ( children != null && children.size( ) > 0 )
				{
					TOC[] childTOC = new TOC[children.size( )];
					for ( int i = 0; i < children.size( ); i++ )
					{
						ToC child = (ToC) children.get( i );
						childTOC[i] = new TOC( );
						if ( child != null )
						{
							childTOC[i].setId( child.getID( ) );
							childTOC[i].setDisplayName( child.getDisplayName( ) );
							childTOC[i].setBookmark( child.getBookmark( ) );
							childTOC[i].setIsLeaf( child.getChildren( ) == null
									|| child.getChildren( )
											.size( ) <= 0 );
							childTOC[i].setStyle( StyleParser.getTOCStyle( child.getStyle( ) ) );
						}
					}
					root.setChild( childTOC );
				}
				tocData.setTOC( root );
				appendUpdate( response,
						createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
								"toc.jsId" ),
								UpdateDataAction.None,
								tocData ) );
			}
			else
			{
				appendUpdate( response,
						createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
								"toc.jsId" ),
								UpdateDataAction.Close,
								null ) );
			}
		}

		try
		{
			// Report designs are recognized by their *.rptdesign or
			// *.bizdesign extension
			if ( designName != null
					&& ( designName.indexOf( ".rptdesign" ) > 0 || designName.indexOf( ".bizdesign" ) > 0 ) )
			{
				Data metadataData = new Data( );
				JSONObject obj = new JSONObject( );

				obj.put( "BRSEnabled", true );
				// The window name is built from the absolute hash of the HTTP session id, so it
				// stays the same within one session.
				if ( context.getHttpSessionId( ) != null )
					obj.put( "WinName",
							StaticFuncs.jsEncode( "AcWizardWindowForJSP"
									+ String.valueOf( Math.abs( context.getHttpSessionId( )
											.hashCode( ) ) ) ) );
				obj.put( "DesignName", designName );

				obj.put( "CommonCP",
						Utility.getEncodedCommonConfigQueryString( context.getVolumeProfile( ),
								context.getRepositorytype( ),
								context.getServerUrl( ),
								context.getVolume( ),
								false ) );

				JSONObject obj2 = new JSONObject( );
				obj2.put( "Document", obj );
				metadataData.setMetadata( obj2.toString( ) );

				appendUpdate( response,
						createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
								"Metadata.id" ),
								UpdateDataAction.None,
								metadataData ) );
			}
		}
		catch ( Exception e )
		{
			
			e.getStackTrace( );
		}

		// Set again at the end so that every operation, not only StartUp, returns the current
		// connection handle.
		response.setConnectionHandle( context.getConnectionHandle( ) );
	}


}
