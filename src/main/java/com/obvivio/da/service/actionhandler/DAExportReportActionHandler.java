/*
 * Exports a previously generated report document straight to the HTTP response in a requested
 * format, limiting how many pages go out. doExecute runs prepareParameters, then doExecution.
 * prepareParameters fills _pageRange from "__page" or from a bookmark's page. It then rewrites
 * _pageRange into a merged, sorted, page-capped list. doExecution passes that range, the
 * lower-cased _format and request-driven render options to the report service. The report service
 * writes into the response stream, or into a wrapper that injects a print call for HTML.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.servlet.ServletOutputStream;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DAExportReportActionHandler extends
		DABaseExportReportActionHandler 
{
	/**
	 * Null when neither "__page" nor a bookmark is given; otherwise a comma list such as
	 * "1-150,300-349" after getValidPageRange rewrites it.
	 */
	protected String _pageRange;

	protected boolean _webLayout = true;

	public DAExportReportActionHandler( 
			IDAContext context, 
			Operation operation,
			GetUpdatedObjectsResponse response,
			IActionHandler origin )
	{
		super( context, operation, response, origin );
	}

	/**
	 * Could not be executed remotely because the report is written to the
	 * response output stream.
	 * 
	 * @see com.obvivio.da.actionhandler.AbstractActionHandler#allowRemoteExecution()
	 */
	public boolean allowRemoteExecution()
	{
		return false;
	}

	/**
	 * Do export, no need to return action handler
	 * 
	 * @see com.obvivio.da.actionhandler.AbstractActionHandler#doExecute()
	 */
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		prepareParameters( );
		doExecution( );
		return null;
	}

	protected void doExecution( ) throws DAExecutionException
	{
		InputOptions inputOption = context.getReportServiceInputOptions( );
		// html option
		inputOption.setOption( "svgFlag",
				context.isAllowSVG( ) );
		// Output is exported as a standalone document, so master page content, its margins and
		// embedding are switched off.
		inputOption.setOption( "isMasterPageContent",
				Boolean.FALSE );
		inputOption.setOption( "MasterPageContentHasMargin",
				Boolean.FALSE );
		if ( _format != null )
		{
			// Lower-casing lets the "html" comparison below match however the client spelled the
			// format.
			_format = _format.toLowerCase( );
		}
		inputOption.setOption( "format", _format );
		inputOption.setOption( "embeddable", Boolean.FALSE );
		String pageOverflow = DAParameterAccessor.getParameter( context.getRequest( ),
				"__pageoverflow" );
		String pageSettingsStyle = DAParameterAccessor.getParameter( context.getRequest( ),
				"__pagesettings_style" );
		if ( pageOverflow != null )
		{
			inputOption.setOption( "_pagestyle", pageOverflow );
		}
		if ( pageSettingsStyle != null )
		{
			inputOption.setOption( "pageSettingsStlye", pageSettingsStyle );
		}
		if ( _gadgetId != null )
		{
			inputOption.setOption( "BIRTDashboardGadget", _gadgetId );
		}

		ServletOutputStream responseOutputStream;
		try
		{
			responseOutputStream = context.getResponse( ).getOutputStream( );
		}
		catch ( IOException e )
		{
			throw new DAExecutionException( e );
		}
		ArrayList reportParameter = getReportParameter( _format );

		try
		{
			// An empty parameter list is handed to the renderer as null.
			if ( reportParameter.size( ) == 0 )
				reportParameter = null;
			OutputStream docOutputStream = null;

			// For HTML with "__popupprintdialog" set, the stream is wrapped so the given onload
			// attribute reaches the output and the page opens the print dialog when loaded.
			if ( ( ( "html" ).equals( _format ) )
					&& ( DAParameterAccessor.getParameterAsBoolean( context.getRequest( ),
							"__popupprintdialog" ) ) )
			{
				docOutputStream = new InjectionOutputStream( responseOutputStream,
						"onload=\"window.print();\" ");
			}
			else
			{
				docOutputStream = responseOutputStream;
			}

			context.getReportService( ).renderReport( context.getReportViewerDesignHandle( ),
					_docName,
					_pageRange,
					reportParameter,
					inputOption,
					null,
					docOutputStream );
		}
		catch ( Exception e )
		{
			// Resetting clears headers and any buffered partial report, so the error can then be
			// sent as an uncached UTF-8 HTML page.
			context.getResponse( ).reset( );
			context.getResponse( ).setContentType( "text/html;charset=utf-8" );
			context.getResponse( ).setHeader( "cache-control", "no-cache" );
			throw new DAExecutionException( ( ReportServiceException ) e );
		}
	}

	/**
	 * Merges each pair with every later overlapping or nested pair, keeping the union in the
	 * earlier slot and marking the later one -1,-1. For example, [3,5] and [4,8] become [3,8] and
	 * [-1,-1], and [4,5] followed by [1,9] becomes [1,9]. Adjacent but disjoint ranges such as
	 * [1,2] and [3,4] are left apart.
	 */
	private int[][] eliminateCoversAndDuplicates( int pairs[][] )
	{
		// Eliminate covers and duplicates
		for ( int i = 0; i < pairs.length - 1; i++ )
		{
			// Eliminate those invalid pairs
			if ( pairs[i][0] == -1 || pairs[i][1] == -1 )
				continue;
			// Check with behind pairs
			for ( int j = i + 1; j < pairs.length; j++ )
			{
				// Eliminate those invalid pairs
				if ( pairs[j][0] == -1 || pairs[j][1] == -1 )
					continue;

				if ( pairs[i][0] >= pairs[j][0] && pairs[i][1] <= pairs[j][1] ) // j
																				// cover
																				// i
				{
					// Extend i to j
					pairs[i][0] = pairs[j][0];
					pairs[i][1] = pairs[j][1];
					// Set j as -1
					pairs[j][1] = pairs[j][0] = -1;
				}
				else if ( pairs[j][0] >= pairs[i][0]
						&& pairs[j][1] <= pairs[i][1] ) // i cover j
				{
					// Set j as -1
					pairs[j][1] = pairs[j][0] = -1;
				}
				else if ( pairs[i][0] <= pairs[j][0]
						&& pairs[i][1] >= pairs[j][0] ) // i cover part of j
				{
					// Extend i
					pairs[i][1] = pairs[j][1];
					// Set j as -1
					pairs[j][1] = pairs[j][0] = -1;
				}
				else if ( pairs[j][0] <= pairs[i][0]
						&& pairs[j][1] >= pairs[i][0] ) // j cover part of i
				{
					// Extend i
					pairs[i][0] = pairs[j][0];
					// Set j as -1
					pairs[j][1] = pairs[j][0] = -1;
				}
			}
		}
		return pairs;
	}

	protected String getPageRange( ) throws DAExecutionException
	{
		String pageRange = DAParameterAccessor.getParameter( context.getRequest( ),
				"__page" );
		// "all" becomes a range over every page, for example "1-37" for a 37-page document.
		if ( "all".equalsIgnoreCase( pageRange ) )
		{
			pageRange = "1-" + getTotalPage( );
		}

		// No page given: use the page of the requested bookmark
		if ( pageRange == null )
		{
			String bookmark = DAParameterAccessor.getParameter( context.getRequest( ),
					"__bookmark" );
			if ( bookmark != null && bookmark.trim( ).length( ) > 0 )
			{
				InputOptions option = context.getReportServiceInputOptions( );
				try
				{

					// The bookmark's single page number becomes the range, for example "12".
					pageRange = context.getReportService( )
							.getPageNumberByBookmark( _docName,
									bookmark,
									option )
							+ "";
				}
				catch ( Exception e )
				{
					throw new DAExecutionException( ( ReportServiceException ) e );
				}
			}
		}
		return pageRange;
	}

	private int[][] getPageRangePairs( )
			throws NumberFormatException
	{
		// Each comma-separated entry becomes one [start, end] pair, and a single number n becomes
		// [n, n].
		String[] range = _pageRange.split( "," );
		int pairs[][] = new int[range.length][2];

		for ( int i = 0; i < range.length; i++ )
		{
			// A range like "3-5" keeps both ends.
			if ( range[i].indexOf( "-" ) > 0 )
			{
				pairs[i][0] = Integer.parseInt( range[i].split( "-" )[0].trim( ) );
				// The limit of -1 keeps the trailing empty part, so "3-" raises
				// NumberFormatException, which triggers the fallback range, rather than an index
				// error.
				pairs[i][1] = Integer.parseInt( range[i].split( "-", -1 )[1].trim( ) );
			}
			// If there is only one number, keep the range to one number.
			else
			{
				pairs[i][0] = Integer.parseInt( range[i].trim( ) );
				pairs[i][1] = Integer.parseInt( range[i].trim( ) );
			}
		}

		return pairs;
	}

	private long getTotalPage( ) throws DAExecutionException
	{
		long totalPage = 0;

		try
		{
			InputOptions option = context.getReportServiceInputOptions( );
			totalPage = context.getReportService( )
					.getPageCount( _docName,
							option,
							new OutputOptions( ) );
		}
		catch ( Exception e )
		{
			throw new DAExecutionException( ( ReportServiceException ) e );
		}

		return totalPage;
	}

	private void getValidPageRange( )
	{
		// The cap on the total exported pages comes from the web.xml setting, or 200 when it is
		// not set.
		int defaultPageLimit =
			DAParameterAccessor.getParameterFromWebXMLAsInt( context.getRequest( ),
                                                         "ALLOW_EXPORT_PAGE_LIMIT",
                                                         200 );
		int interval = 0;

		try
		{
			// Pairs are merged before sorting. Pairs marked -1,-1 sort to the front and are
			// skipped by the loop.
			int[][] pairs = sortPairs( eliminateCoversAndDuplicates( getPageRangePairs( ) ) );

			StringBuffer contructedRanges = new StringBuffer( );

			for ( int i = 0; i < pairs.length; i++ )
			{
				// Eliminate those invalid pairs
				if ( pairs[i][0] == -1 || pairs[i][1] == -1 )
					continue;
				// interval still holds the previous pair's page count, so the budget is charged
				// one pair late. The loop stops once an earlier pair has used the budget up
				// exactly.
				defaultPageLimit -= interval;
				if ( defaultPageLimit == 0 )
					break;
				interval = pairs[i][1] - pairs[i][0] + 1;

				// If default page limit is not enough to contain one range,
				// make a cut inside the range
				if ( interval > defaultPageLimit )
				{
					pairs[i][1] = pairs[i][0] + defaultPageLimit - 1;
					if ( pairs[i][0] == pairs[i][1] )
						contructedRanges = contructedRanges.append( "," )
								.append( Integer.toString( pairs[i][0] ) );
					else
						contructedRanges = contructedRanges.append( "," )
								.append( Integer.toString( pairs[i][0] ) )
								.append( "-" )
								.append( Integer.toString( pairs[i][1] ) );
					break;
				}

				if ( pairs[i][0] == pairs[i][1] )
				{
					contructedRanges = contructedRanges.append( "," )
							.append( Integer.toString( pairs[i][0] ) );
				}
				else
					contructedRanges = contructedRanges.append( "," )
							.append( Integer.toString( pairs[i][0] ) )
							.append( "-" )
							.append( Integer.toString( pairs[i][1] ) );
			}
			// Each pair is appended with a leading comma, so removing the first comma yields the
			// final list.
			_pageRange = contructedRanges.toString( )
					.replaceFirst( ",", "" );
		}
		// Invalid page range
		catch ( NumberFormatException e )
		{
			// A malformed range is replaced by the first pages up to the full limit, for example
			// "1-200".
			_pageRange = "1-" + Integer.toString( defaultPageLimit );
		}
	}

	protected void prepareParameters( ) throws DAExecutionException
	{
		super.prepareParameters( );
		// Must run after super.prepareParameters, because the bookmark lookup and the total page
		// count both use _docName.
		_pageRange = getPageRange( );
		if ( _pageRange != null )
		{
			getValidPageRange( );
		}
	}

	/**
	 * Exchange sort, ascending by start page, done in place on the given array, which is also
	 * returned.
	 */
	private int[][] sortPairs( int pairs[][] )
	{
		for ( int i = 0; i < pairs.length - 1; i++ )
		{
			for ( int j = i + 1; j < pairs.length; j++ )
			{
				if ( pairs[i][0] > pairs[j][0] )
				{
					int[] swapInt = new int[2];
					swapInt[0] = pairs[j][0];
					swapInt[1] = pairs[j][1];
					pairs[j][0] = pairs[i][0];
					pairs[j][1] = pairs[i][1];
					pairs[i][0] = swapInt[0];
					pairs[i][1] = swapInt[1];
				}
			}
		}
		return pairs;
	}
	
}
