/*
 * Renders one page of a report document and returns it to the viewer, both as UTF-8 text inside
 * the update and, for server contexts, as a SOAP attachment. doExecute runs prepareParameters,
 * doExecution and prepareResponse in that order, and they pass their results through the instance
 * fields. prepareParameters needs the document name and the total page count before it can pick a
 * page. That is because the page number is checked against the total. doExecution fills _page and
 * _activeIds, and prepareResponse turns them into a document update, a page-info update for the
 * toolbar and, if the toolbar flag allows it, a toolbar status update.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.common.util.ByteArrayDataSource;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.DAContext;
import com.obvivio.da.context.DAServerContext;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.resource.DAResources;
import com.obvivio.da.service.DAMetaDataFilter;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Page;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateContent;
import com.obvivio.schemas.UpdateDataAction;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.activation.DataHandler;

import org.apache.axis.MessageContext;
import org.apache.axis.attachments.AttachmentPart;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.eclipse.birt.report.service.api.ToC;

public class DAGetPageActionHandler extends AbstractViewingActionHandler
{
	/**
	 * Element ids the report service collects while rendering the page; they are later passed to
	 * parseReportId. The list stays null when page 0 is served, because no rendering happens then.
	 */
	protected ArrayList _activeIds = null;
	protected String _bookmark;
	protected boolean _hasReportDesign;
	protected boolean _isCompleted = true;
	protected String _docName;
	protected ToC _node = null;
	/**
	 * Rendered page bytes set by doExecution; prepareResponse reads them both as UTF-8 text and as
	 * raw attachment bytes.
	 */
	protected ByteArrayOutputStream _page = null;
	protected long _pageNumber;
	protected long _totalPageNumber;
	/**
	 * True only when the page number came from the bookmark lookup, so the response carries a
	 * bookmark anchor.
	 */
	protected boolean _useBookmark = false;
	protected boolean _sv;

	public DAGetPageActionHandler( IDAContext context,
			Operation operation,
			GetUpdatedObjectsResponse response,
			IActionHandler nextAction )
	{
		super( context, operation, response, nextAction );

		this.needCheckException = true;
	}

	/**
	 * Returns null, so no follow-up handler is chained from this one.
	 */
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		prepareParameters( );

		doExecution( );

		prepareResponse( );

		return null;
	}

	protected void doExecution( ) throws DAExecutionException
	{
		// Sets flags for an embeddable, metadata-enabled HTML page with no SVG and no master-page
		// margins, tagged with the viewer id and text direction.
		InputOptions inputOpt = context.getReportServiceInputOptions( );
		inputOpt.setOption( "svgFlag", Boolean.FALSE );
		inputOpt.setOption( "enableChartDAFlag",
				Boolean.TRUE );
		inputOpt.setOption( "MasterPageContentHasMargin",
				Boolean.FALSE );
		inputOpt.setOption( "isMasterPageContent",
				Boolean.FALSE );
		inputOpt.setOption( "embeddable", Boolean.TRUE );
		inputOpt.setOption( "enableMetaData", Boolean.TRUE );
		inputOpt.setOption( "DisplayFilterIcon", Boolean.FALSE );
		inputOpt.setOption( "DisplayGroupIcon", Boolean.TRUE );
		inputOpt.setOption( "_viewer_id", context.getViewerId( ) );
		inputOpt.setOption( "rtl", context.isRtl( ) );
		inputOpt.setOption( "metaDataFilter", new DAMetaDataFilter( ) );
		// The "dpi" operand is read as an int and passed on as the render DPI.
		int dpi = DAParameterAccessor.getSoapOperandAsInt( operation.getOprand( ),
				"dpi" );
		inputOpt.setOption( "renderDPI", dpi );

		OutputOptions outputOpt = new OutputOptions( );
		try
		{
			// A page number of 0 means the document has no pages; an empty stream then stands in
			// so prepareResponse still has bytes to send.
			if ( _pageNumber > 0 )
			{
				_activeIds = new ArrayList( );

				_page = context.getReportService( )
						.getPage( context.getReportViewerDesignHandle( ),
								_docName,
								_pageNumber + "",
								inputOpt,
								outputOpt,
								_activeIds );
			}
			else
			{
				_page = new ByteArrayOutputStream( );
			}
		}
		catch ( ReportServiceException e )
		{
			throw new DAExecutionException( e );
		}

		// The context's PLS setting is changed only when the service reports the "PLSReport"
		// option.
		Boolean plsFlag = (Boolean) outputOpt.getOption( "PLSReport" );
		if ( plsFlag != null )
		{
			context.setPLSReport( plsFlag );
		}
	}

	protected String getBookmark( )
	{
		return DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"bookmark" );
	}

	/**
	 * Resolves the page in this order: a valid "page" operand, then the page found for the
	 * "bookmark" operand, then the page stored on the context (only when neither operand was
	 * sent), else 1, or 0 if the document has no pages. Example: total 10, page "12", no bookmark
	 * gives 12 as invalid; the context page is skipped because "page" was sent, so 1 is returned.
	 */
	protected long getPageNumber( ) throws DAExecutionException
	{
		long pageNumber = -1l;

		String pageNumberStr = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"page" );

		if ( pageNumberStr != null )
		{
			try
			{
				pageNumber = Long.parseLong( pageNumberStr );
			}
			catch ( NumberFormatException e )
			{
				// Unparsable text becomes -1 so it fails validation like a missing value.
				pageNumber = -1l;
			}
		}

		if ( isValidPageNumber( pageNumber ) )
		{
			return pageNumber;
		}

		// check the bookmark
		_bookmark = getBookmark( );
		// A blank bookmark is skipped here, but because it is not null it still blocks the
		// context-page fallback below.
		if ( _bookmark != null && _bookmark.trim( ).length( ) > 0 )
		{
			InputOptions inputOpt = context.getReportServiceInputOptions( );

			try
			{
				pageNumber = context.getReportService( )
						.getPageNumberByBookmark( _docName,
								_bookmark,
								inputOpt );
			}
			catch ( ReportServiceException e )
			{
				throw new DAExecutionException( e );
			}

			if ( isValidPageNumber( pageNumber ) )
			{
				_useBookmark = true;
				return pageNumber;
			}
		}
		if(_bookmark == null && pageNumberStr == null)
		{
			pageNumber = context.getPageNumber( );
			if ( isValidPageNumber( pageNumber ) )
			{

				return pageNumber;
			}
		}
		if ( _totalPageNumber <= 0 )
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}

	/**
	 * Valid pages run from 1 to _totalPageNumber inclusive, so every page fails while the total is
	 * 0 or less.
	 */
	private boolean isValidPageNumber( long pageNumber )
	{
		if ( pageNumber <= 0 || pageNumber > _totalPageNumber )
		{
			return false;
		}
		return true;
	}
	
	/**
	 * The toolbar is updated unless the "isUpdateToolbar" operand equals "false"
	 * (case-insensitive); a missing operand counts as true.
	 */
	protected boolean getIsUpdateToolbar( )
	{
		if ( "false".equalsIgnoreCase( DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"isUpdateToolbar" ) ) )
		{
			return false;
		}

		return true;
	}

	/**
	 * A "totalpage" operand of 1 or more is used as sent. Otherwise the report service counts the
	 * pages, and the completion flag and connection handle it reports are copied to the handler
	 * and the context.
	 */
	protected long getTotalPage( ) throws DAExecutionException
	{
		long pageNumber = -1l;

		String pageNumberStr = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"totalpage" );

		if ( pageNumberStr != null )
		{
			try
			{
				pageNumber = Long.parseLong( pageNumberStr.trim( ) );
			}
			catch ( NumberFormatException e )
			{
				pageNumber = -1l;
			}
		}

		if ( pageNumber < 1 )
		{
			InputOptions inputOpt = context.getReportServiceInputOptions( );

			OutputOptions outputOpt = new OutputOptions( );

			try
			{
				pageNumber = context.getReportService( )
						.getPageCount( _docName, inputOpt, outputOpt );
			}
			catch ( ReportServiceException e )
			{
				throw new DAExecutionException( e );
			}

			Boolean completed = (Boolean) outputOpt.getOption( "completed" );

			if ( completed != null )
			{
				_isCompleted = completed.booleanValue( );
				context.setCompleted( _isCompleted );
			}

			String connectionHandle = (String) outputOpt.getOption( "connectionhandle" );
			if ( connectionHandle != null && connectionHandle.trim( ).length( ) > 0 )
			{
				context.setConnectionHandle( connectionHandle );
			}
		}

		return pageNumber;
	}

	protected void prepareParameters( ) throws DAExecutionException
	{
		_docName = context.getReportDocumentName( );
		// Fails with error code 6 when the context has no non-blank document name, since every
		// service call below needs it.
		if ( _docName == null || _docName.trim( ).length( ) <= 0 )
		{
			throw new DAExecutionException( 6,
					null );
		}

		String designName = context.getReportDesignName( );
		_hasReportDesign = ( designName == null || designName.trim( ).length( ) <= 0 )
				? false
				: true;
		// Must run before getPageNumber, because isValidPageNumber compares against
		// _totalPageNumber.
		_totalPageNumber = getTotalPage( );
		_pageNumber = getPageNumber( );
		// Takes the context's completion flag; when getTotalPage queried the service, it has just
		// stored the same value there.
		_isCompleted = context.isCompleted( );
	}

	protected void prepareResponse( ) throws DAExecutionException
	{

		checkPageSize( _page );

		UpdateContent updateContent = new UpdateContent( );
		// Only a non-enterprise DAContext gets the page inline as text; other contexts get empty
		// content and, for DAServerContext, receive the bytes as an attachment below.
		if ( !context.isEnterpriseMode( ) && context instanceof DAContext )
		{
			try
			{
				updateContent.setContent( _page.toString( "utf-8" ) );
			}
			catch ( UnsupportedEncodingException e1 )
			{
			}
		}
		else
		{
			updateContent.setContent( "" );
		}
		updateContent.setTarget( "Document" );
		updateContent.setInitializationId( parseReportId( _activeIds ) );
		if ( _useBookmark )
		{
			// The anchor is the viewer id and the bookmark joined by "_", e.g. viewer "v1" and
			// bookmark "sales" give "v1_sales".
			updateContent.setBookmark( context.getViewerId( ) + "_"
					+ _bookmark );
		}

		Update update = new Update( );
		update.setUpdateContent( updateContent );

		appendUpdate( response, update );

		Page page = new Page( );
		page.setPageNumber( String.valueOf( _pageNumber ) );
		page.setTotalPage( String.valueOf( _totalPageNumber ) );
		page.setCompleted( _isCompleted );

		
		Data data = new Data( );
		data.setPage( page );

		// Sends the page number, total and completion state to the toolbar control whose id comes
		// from the resources.
		appendUpdate( response, createUpdateData( DAResources.getString( "com.obvivio.da.resource.id.Control",
				"toolbar.jsId" ),
				UpdateDataAction.None,
				data ) );
		if ( getIsUpdateToolbar( ) )
		{
			handleToolbarStatus( );
		}
		response.setConnectionHandle( context.getConnectionHandle( ) );

		// The Attachment placed on the response and the Axis attachment part share the content id
		// "Attachment", which links the response to the page bytes added to the current SOAP
		// response message.
		if ( context instanceof DAServerContext )
		{
			Attachment attachment = new Attachment( );
			attachment.setContentType( "application/octect.stream" );
			attachment.setContentId( "Attachment" );

			response.setPageContent( attachment );

			MessageContext pilotContext = MessageContext.getCurrentContext( );
			AttachmentPart part = (AttachmentPart) pilotContext.getResponseMessage( )
					.createAttachmentPart( );
			part.setDataHandler( new DataHandler( new ByteArrayDataSource( "application/octet-stream",
					_page.toByteArray( ) ) ) );
			part.setContentId( "Attachment" );

			pilotContext.getResponseMessage( ).addAttachmentPart( part );
		}
	}
}
