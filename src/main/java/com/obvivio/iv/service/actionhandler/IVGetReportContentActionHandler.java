/*
 * Renders a report document, or part of it, into an in-memory buffer and returns it to the caller
 * of a SOAP operation. doExecute runs prepareParameters, doExecution and prepareResponse in that
 * order, and they pass state through the fields _docName, _format, _bookmark, _pageRange, _svgFlag
 * and _page. A "pagerange" operand is parsed into start/end pairs, which are merged, sorted and
 * capped at the ALLOW_EXPORT_PAGE_LIMIT setting (default 200). When a bookmark operand is present,
 * no page range is computed and a reportlet is rendered instead. The buffer is returned as
 * response text, and for an IVServerContext also as a SOAP attachment.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.common.util.ByteArrayDataSource;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateContent;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.activation.DataHandler;

import org.apache.axis.MessageContext;
import org.apache.axis.attachments.AttachmentPart;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * get report content action handler
 */
public class IVGetReportContentActionHandler
		extends
			IVBaseExportReportActionHandler
{
	/**
	 * Bookmark operand; when it is non-null, prepareParameters skips page-range handling, and when
	 * it is non-blank, doExecution renders a reportlet for it.
	 */
	protected String _bookmark;
	/**
	 * Comma-separated page list such as "1-3,6-7", rewritten by getValidPageRange; doExecution
	 * checks it before the bookmark.
	 */
	protected String _pageRange;
	/**
	 * Receives the rendered output and is read by prepareResponse; it is reset to an empty buffer
	 * when neither a range nor a non-blank bookmark applies.
	 */
	protected ByteArrayOutputStream _page = null;
	/**
	 * True only when the context allows SVG and the "svg" operand is true.
	 */
	protected boolean _svgFlag;

	/**
	 * constructor
	 * 
	 * @param context
	 * @param operation
	 * @param updateObjects
	 * @param response
	 */
	public IVGetReportContentActionHandler( IIVContext context,
			Operation operation,
			GetUpdatedObjects updateObjects,
			GetUpdatedObjectsResponse response )
	{
		super( context, operation, updateObjects, response );
	}

	/**
	 * 
	 * @return IActionHandler
	 * @throws IVExecutionException
	 */
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		// Order matters: doExecution and prepareResponse read the fields filled here. Returning
		// null means no follow-up handler.
		prepareParameters( );
		doExecution( );
		prepareResponse( );
		return null;
	}

	/**
	 * Do operation about execution
	 * 
	 * @throws IVExecutionException
	 */
	protected void doExecution( ) throws IVExecutionException
	{
		InputOptions rsInput = context.getReportServiceInputOptions( );
		rsInput.setOption( "svgFlag", _svgFlag );
		rsInput.setOption( "enableChartIVFlag", Boolean.TRUE );
		rsInput.setOption( "isMasterPageContent",
				context.isMasterPageContent( ) );
		rsInput.setOption( "__htmlPagination",
				new Boolean( context.isHtmlPagination( ) ) );
		rsInput.setOption( "MasterPageContentHasMargin",
				Boolean.FALSE );
		rsInput.setOption( "isFloatingFooter",
				context.isFloatingFooter( ) );
		rsInput.setOption( "DisplayFilterIcon", Boolean.FALSE );
		rsInput.setOption( "DisplayGroupIcon", Boolean.TRUE );
		rsInput.setOption( "_viewer_id", context.getViewerId( ) );
		// The "rtl" option is set only for "ltr" or "rtl" in any case; any other orientation
		// leaves it untouched.
		String dir = context.getOrientation( );
		if ( "ltr".equalsIgnoreCase( dir ) )
			rsInput.setOption( "rtl", Boolean.FALSE );
		else if ( "rtl".equalsIgnoreCase( dir ) )
			rsInput.setOption( "rtl", Boolean.TRUE );
		if ( _format != null )
		{
			// Lowercasing lets prepareResponse use a case-sensitive "xhtml" check.
			_format = _format.toLowerCase( );
			if ( "xhtml".equalsIgnoreCase( _format ) )
			{
				rsInput.setOption( "embeddable", Boolean.TRUE );
			}
		}
		rsInput.setOption( "format", _format );

		ArrayList< ? > parameters = new ArrayList< Object >( );
		// The empty list created above is replaced at once by the parameters for this format.
		parameters = getReportParameter( _format );
		_page = new ByteArrayOutputStream( );
		OutputStream outputStream = _page;
		// A page range wins over a bookmark and renders only the listed pages through the viewer
		// design handle.
		if ( _pageRange != null )
		{
			try
			{
				context.getReportService( ).renderReport( context.getReportViewerDesignHandle( ),
						_docName,
						_pageRange,
						parameters,
						rsInput,
						null,
						outputStream );
			}
			catch ( ReportServiceException e )
			{
				throw new IVExecutionException( e );
			}
		}
		else if ( _bookmark != null && _bookmark.trim( ).length( ) > 0 )
		{
			try
			{
				rsInput.setOption( "reportletBookMark",
						new Boolean( true ) );
				context.getReportService( ).renderReportlet( _docName,
						_bookmark,
						null,
						rsInput,
						null,
						null,
						outputStream );
			}
			catch ( ReportServiceException e )
			{
				throw new IVExecutionException( e );
			}
		}
		else
		{
			// With neither a range nor a usable bookmark, nothing is rendered and the response
			// carries empty content.
			_page = new ByteArrayOutputStream( );
		}
	}

	/**
	 * Eliminate covers and duplicates; merged-away pairs are marked with -1
	 * 
	 * @param pairs
	 * @return the same array with overlapping pairs merged
	 */
	private int[][] eliminateCoversAndDuplicates(int[][] pairs)
	{
		// Single pass: pair i absorbs each later pair k it overlaps, and k is marked -1. For
		// example {1,5},{4,8} becomes {1,8},{-1,-1}. Touching but non-overlapping pairs such as
		// {1,3},{4,6} stay separate.
		for ( int i = 0; i < pairs.length - 1; i++ )
		{
			if ( pairs[i][0] == -1 || pairs[i][1] == -1 )
				continue;
			for ( int k = i + 1; k < pairs.length; k++ )
			{
				if ( pairs[k][0] == -1 || pairs[k][1] == -1 )
					continue;
				// Pair i lies inside pair k, so i takes k's bounds.
				if ( pairs[i][0] >= pairs[k][0] && pairs[i][1] <= pairs[k][1] )
				{
					pairs[i][0] = pairs[k][0];
					pairs[i][1] = pairs[k][1];
					pairs[k][0] = pairs[k][1] = -1;
				}
				else if ( pairs[k][0] >= pairs[i][0]
						&& pairs[k][1] <= pairs[i][1] )
				{
					pairs[k][0] = pairs[k][1] = -1;
				}
				else if ( pairs[i][0] <= pairs[k][0]
						&& pairs[i][1] >= pairs[k][0] )
				{
					pairs[i][1] = pairs[k][1];
					pairs[k][0] = pairs[k][1] = -1;
				}
				else if ( pairs[k][0] <= pairs[i][0]
						&& pairs[k][1] >= pairs[i][0] )
				{
					pairs[i][0] = pairs[k][0];
					pairs[k][0] = pairs[k][1] = -1;
				}
			}
		}
		return pairs;
	}

	/**
	 * get pageRange string
	 * 
	 * @return total pageRange string
	 */
	protected String getPageRange( ) throws IVExecutionException
	{
		// Returns null when the operand is absent. "all" becomes "1-" plus the total page count.
		String pRange = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"pagerange" );
		if ( "all".equalsIgnoreCase( pRange ) )
		{
			pRange = "1-" + getTotalPage( );
		}
		return pRange;
	}

	/**
	 * to transform the pageRange to range
	 * 
	 * @return start and end page of each range
	 * @throws NumberFormatException
	 */
	private int[][] getPageRangePairs( ) throws NumberFormatException
	{
		// "2-4, 7" yields {2,4},{7,7}. A piece that starts with "-" falls to the single-page
		// branch and fails to parse.
		String[] pieces = _pageRange.split( "," );
		int[][] pairs = new int[pieces.length][2];
		for ( int i = 0; i < pieces.length; i++ )
		{
			if ( pieces[i].indexOf( "-" ) > 0 )
			{
				pairs[i][0] = Integer.parseInt( pieces[i].split( "-" )[0].trim( ) );
				// The -1 limit keeps the trailing empty string, so "3-" raises
				// NumberFormatException rather than an index error.
				pairs[i][1] = Integer.parseInt( pieces[i].split( "-", -1 )[1].trim( ) );
			}
			else
			{
				pairs[i][0] = Integer.parseInt( pieces[i].trim( ) );
				pairs[i][1] = Integer.parseInt( pieces[i].trim( ) );
			}
		}
		return pairs;
	}

	/**
	 * get totalPage from the operand or ask the report service for it
	 * 
	 * @return total page count
	 * @throws IVExecutionException
	 */
	protected long getTotalPage( ) throws IVExecutionException
	{
		long totalPage = -1;
		String totalPageStr = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"totalpage" );
		// A missing, unparsable or non-positive operand leaves totalPage below 1 and triggers a
		// page count from the report service.
		if ( totalPageStr != null )
		{
			try
			{
				totalPage = Long.parseLong( totalPageStr.trim( ) );
			}
			catch ( NumberFormatException e )
			{
				totalPage = -1;
			}
		}
		if ( totalPage < 1 )
		{
			InputOptions rsInput = context.getReportServiceInputOptions( );
			OutputOptions rsOutput = new OutputOptions( );
			try
			{
				totalPage = context.getReportService( )
						.getPageCount( _docName, rsInput, rsOutput );
			}
			catch ( ReportServiceException e )
			{
				throw new IVExecutionException( e );
			}
			// The page-count call may report a connection handle, which is kept in the context
			// only if it is non-blank.
			String connectionHandle = (String) rsOutput.getOption( "connectionhandle" );
			if ( connectionHandle != null && connectionHandle.trim( ).length( ) > 0 )
			{
				context.setConnectionHandle( connectionHandle );
			}
		}
		return totalPage;
	}

	/**
	 * limit the page range to the allowed export page count
	 */
	private void getValidPageRange( )
	{
		int maxPageNumber = IVParameterAccessor.getParameterFromWebXMLAsInt( context.getRequest( ),
				"ALLOW_EXPORT_PAGE_LIMIT",
				200 );
		int[][] pairs = null;
		try
		{
			pairs = getPageRangePairs( );
			pairs = eliminateCoversAndDuplicates( pairs );
			pairs = sortPairs( pairs );
			// page holds the size of the previously appended pair, so each pair's budget is
			// reduced by its predecessor's size. With limit 5 and {1,3},{6,10}: "1-3" is appended,
			// the budget drops to 2, {6,10} is cut to {6,7}, and the result is "1-3,6-7".
			int page = 0;
			StringBuffer rangeBuffer = new StringBuffer( );
			for ( int i = 0; i < pairs.length; i++ )
			{
				// Pairs merged away as -1 are skipped; after sorting they come first.
				if ( pairs[i][0] == -1 || pairs[i][1] == -1 )
					continue;
				maxPageNumber -= page;
				if ( maxPageNumber == 0 )
					break;
				page = pairs[i][1] - pairs[i][0] + 1;
				if ( page > maxPageNumber )
				{
					pairs[i][1] = pairs[i][0] + maxPageNumber - 1;
					if ( pairs[i][0] == pairs[i][1] )
						rangeBuffer = rangeBuffer.append( "," )
								.append( Integer.toString( pairs[i][0] ) );
					else
						rangeBuffer = rangeBuffer.append( "," )
								.append( Integer.toString( pairs[i][0] ) )
								.append( "-" )
								.append( Integer.toString( pairs[i][1] ) );
					break;
				}
				else
				{
					if ( pairs[i][0] == pairs[i][1] )
						rangeBuffer = rangeBuffer.append( "," )
								.append( Integer.toString( pairs[i][0] ) );
					else
						rangeBuffer = rangeBuffer.append( "," )
								.append( Integer.toString( pairs[i][0] ) )
								.append( "-" )
								.append( Integer.toString( pairs[i][1] ) );
				}
			}
			_pageRange = rangeBuffer.toString( ).replaceFirst( ",", "" );
		}
		catch ( NumberFormatException e )
		{
			// Parsing fails before the budget loop runs, so the fallback uses the full limit, e.g.
			// "1-200".
			_pageRange = "1-" + Integer.toString( maxPageNumber );
		}
	}

	/**
	 * sort the pairs by start index
	 * 
	 * @param pairs
	 * @return the sorted pairs
	 */
	private int[][] sortPairs(int[][] pairs)
	{
		// Swap sort by ascending start page that keeps each start/end together.
		for ( int i = 0; i < pairs.length - 1; i++ )
		{
			for ( int j = i + 1; j < pairs.length; j++ )
			{
				int startPage = pairs[i][0];
				int endPage = pairs[i][1];
				if ( startPage > pairs[j][0] )
				{
					int startPage_tmp = pairs[j][0];
					int endPage_tmp = pairs[j][1];
					pairs[j][0] = startPage;
					pairs[j][1] = endPage;
					pairs[i][0] = startPage_tmp;
					pairs[i][1] = endPage_tmp;
				}
			}
		}
		return pairs;
	}

	/**
	 * 
	 * @throws IVExecutionException
	 */
	protected void prepareParameters( ) throws IVExecutionException
	{
		_docName = context.getReportDocumentName( );
		if ( _docName == null || _docName.trim( ).length( ) <= 0 )
		{
			// A missing or blank document name fails with error code 6 before any operand is read.
			throw new IVExecutionException( 6,
					null );
		}

		_format = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"format" );
		_bookmark = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"bookmark" );
		if ( _bookmark == null )
		{
			// If no page range is given, _pageRange stays null and doExecution tries the bookmark
			// path.
			_pageRange = getPageRange( );
			if ( _pageRange != null )
			{
				getValidPageRange( );
			}
		}
		_svgFlag = context.isAllowSVG( )
				&& IVParameterAccessor.getSoapOperandAsBoolean( operation.getOprand( ),
						"svg" );
	}

	/**
	 * prepare update response
	 * 
	 * @throws IVExecutionException
	 */
	protected void prepareResponse( ) throws IVExecutionException
	{
		UpdateContent updateContent = new UpdateContent( );
		// Enterprise mode, or any context that is not an IVContext, gets empty text content.
		// Otherwise the buffer is decoded as UTF-8.
		if ( context.isEnterpriseMode( ) || !( context instanceof IVContext ) )
		{
			updateContent.setContent( "" );
		}
		else
		{
			try
			{
				updateContent.setContent( _page.toString( "utf-8" ) );
			}
			catch ( UnsupportedEncodingException e )
			{
			}
		}
		updateContent.setTarget( "JSAPI" );
		// "Attachment" matches the content id given to the attachment below.
		updateContent.setJson( "Attachment" );
		if ( _format != null )
		{
			if ( "xhtml".equals( _format ) )
			{
				context.getResponse().setContentType( "text/xhtml" );
			}
		}
		Update update = new Update( );
		update.setUpdateContent( updateContent );
		appendUpdate( response, update );
		response.setConnectionHandle( context.getConnectionHandle( ) );
		// Only a server context also sends the raw bytes as a SOAP attachment on the current Axis
		// response message, with content id "Attachment".
		if ( context instanceof IVServerContext )
		{
			// set pagecontent information
			Attachment pageContent = new Attachment( );
			pageContent.setContentType( "application/octect.stream" );
			pageContent.setContentId( "Attachment" );
			response.setPageContent( pageContent );
			MessageContext msgContext = MessageContext.getCurrentContext( );
			AttachmentPart ap = (AttachmentPart) msgContext.getResponseMessage( )
					.createAttachmentPart( );
			ap.setDataHandler( new DataHandler( new ByteArrayDataSource( "application/octet-stream",
					_page.toByteArray( ) ) ) );
			ap.setContentId( "Attachment" );
			msgContext.getResponseMessage( ).addAttachmentPart( ap );
		}
	}

}
