/*
 * Exports a report document in a requested format by rendering it straight into the servlet
 * response. prepareParameters runs first: after the base class reads its parameters, it resolves
 * the page selection from the __page parameter, or else from a bookmark or TOC entry. It then
 * merges that selection and caps its total page count with the ALLOW_EXPORT_PAGE_LIMIT setting.
 * doExecution then fills the report service input options from the context and request and streams
 * the rendered output, so it relies on _format, _docName and _pageRange being set beforehand.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.servlet.ServletOutputStream;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVExportReportActionHandler extends IVBaseExportReportActionHandler
{
	/**
	 * Comma-separated page selection such as "1-3,7" handed to the renderer; it stays null when no
	 * page, bookmark or TOC entry yields a value, and the __page value "all" is treated as no
	 * value.
	 */
	protected String _pageRange;
	protected boolean _webLayout = true;

	public IVExportReportActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects requestType, GetUpdatedObjectsResponse responseType )
	{
		super( context, operation, requestType, responseType );
	}
	
	@Override
   public boolean allowRemoteExecution()
   {
      return false;
   }

	/**
	 * Parameters must be prepared before rendering because doExecution reads the page range set
	 * there; no follow-up handler is returned.
	 */
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		prepareParameters( );
		doExecution( );
		return null;
	}

	protected void doExecution( ) throws IVExecutionException
	{
		InputOptions reSIOps = this.context.getReportServiceInputOptions( );

		reSIOps.setOption( "svgFlag",
				new Boolean( this.context.isAllowSVG( ) ) );
		reSIOps.setOption( "enableChartIVFlag", Boolean.TRUE );
		reSIOps.setOption( "isMasterPageContent",
				new Boolean( this.context.isMasterPageContent( ) ) );
		reSIOps.setOption( "__htmlPagination",
				new Boolean( this.context.isHtmlPagination( ) ) );
		reSIOps.setOption( "MasterPageContentHasMargin", new Boolean( false ) );
		reSIOps.setOption( "disable_animation",
				Boolean.TRUE ); 

		
		// Lowercasing lets the "html" checks below match values such as "HTML"; a null format is
		// passed on unchanged.
		if ( this._format != null )
		{
			this._format = this._format.toLowerCase( );
		}
		reSIOps.setOption( "format", this._format );
		reSIOps.setOption( "embeddable", Boolean.FALSE );
		
		String pageoverflow = IVParameterAccessor.getParameter( this.context.getRequest( ),
				"__pageoverflow" );
		
		String pagesettingsStyle = IVParameterAccessor.getParameter( this.context.getRequest( ),
				"__pagesettings_style" );
		
		if ( pageoverflow != null )
		{
			reSIOps.setOption( "_pagestyle", pageoverflow );
		}
		
		if( pagesettingsStyle != null ){
			reSIOps.setOption( "pageSettingsStlye", pagesettingsStyle );
		}
		
		if(_gadgetId!= null) reSIOps.setOption( "BIRTDashboardGadget", _gadgetId );
		
		ServletOutputStream op = null;
		try
		{
			op = this.context.getResponse( ).getOutputStream( );
		}
		catch ( IOException e )
		{
			throw new IVExecutionException( e );
		}

		ArrayList params = getReportParameter( this._format );
		try
		{
			// An empty parameter list is handed to the renderer as null rather than as an empty
			// list.
			if ( params.size( ) == 0 )
				params = null;
			OutputStream dest = null;
			// For HTML with __popupprintdialog set, the stream is wrapped so an onload print
			// attribute is injected into the page, opening the browser's print dialog once it
			// loads.
			if ( "html".equals( this._format )
					&& IVParameterAccessor.getParameterAsBoolean( this.context.getRequest( ),
							"__popupprintdialog" ) )
			{
				dest = new IVBaseExportReportActionHandler.InjectionOutputStream( op,
						"onload=\"window.print();\" " ); //$NON-NLS-1$
			}
			else
				dest = op;

			// The HTML content type is set only when no print dialog is requested; in the print
			// case it is left as it already is.
			if ( "html".equals( this._format )
					&& !IVParameterAccessor.getParameterAsBoolean( this.context.getRequest( ),
							"__popupprintdialog" ) )
			{
				this.context.getResponse( ).setContentType( "text/html;charset=utf-8" );
			}

			this.context.getReportService( )
					.renderReport( this.context.getReportViewerDesignHandle( ),
							this._docName,
							this._pageRange,
							params,
							reSIOps,
							null,
							dest );
		}
		catch ( ReportServiceException ex )
		{
			// Resetting clears headers and buffered output written so far, so the error reply is
			// not mixed with partial report content; the servlet API allows this only while the
			// response is not yet committed.
			this.context.getResponse( ).reset( );;
			this.context.getResponse( ).setContentType( "text/html;charset=utf-8" );
			this.context.getResponse( ).setHeader( "cache-control", "no-cache"); 
			throw new IVExecutionException( ex );
		}
	}
	
	/**
	 * Merges overlapping page ranges in place, marking each absorbed pair -1,-1 so later steps
	 * skip it. Each live pair i is compared with every later live pair j: if i lies within j, i
	 * takes j's bounds; if j lies within i, j is dropped; if they overlap, i widens to cover both.
	 * Example: [5,8] and [1,6] reach the last case, giving [1,8] and a dropped pair. Ranges that
	 * only touch, such as 1-3 and 4-5, stay separate.
	 */
	private int[][] eliminateCoversAndDuplicates(int[][] pageRange){
		for(int i=0;i< pageRange.length-1;i++)
		{
			if ((pageRange[i][0] != -1) && (pageRange[i][1] != -1)) {
				for(int j=i+1;j< pageRange.length;j++)
				{
					if ((pageRange[j][0] 	!= -1) && (pageRange[j][1] != -1)){
						if(pageRange[i][0]>=pageRange[j][0] && pageRange[i][1]<=pageRange[j][1]){
			        	  pageRange[i][0]=pageRange[j][0];
			        	  pageRange[i][1]=pageRange[j][1];
			        	  pageRange[j][0]=pageRange[j][1]=-1;
			        	  
			          }
			          else if(pageRange[j][0]>=pageRange[i][0] && pageRange[j][1]<=pageRange[i][1]){
			        	  pageRange[j][0]=pageRange[j][1]=-1;
			          }
			          else if(pageRange[i][0]<=pageRange[j][0] && pageRange[i][1]>=pageRange[j][0]){
			        	  pageRange[i][1]=pageRange[j][1];
			        	  pageRange[j][0]=pageRange[j][1]=-1;
			          }
			          else if(pageRange[j][0]<=pageRange[i][0] && pageRange[j][1]>=pageRange[i][0]){
			        	  pageRange[i][0]=pageRange[j][0];
			        	  pageRange[j][0]=pageRange[j][1]=-1;
			          }
					}
				}
			}
		}
		return pageRange;
	}

 
	/**
	 * The __page value wins; otherwise the __bookmark parameter is used, or when it is blank, the
	 * bookmark found for the context's TOC name, and that bookmark's page number becomes a
	 * single-page selection. Returns null when none of these yields a value.
	 */
	protected String getPageRange() throws IVExecutionException 
	{	
		String pageRangeObj  = IVParameterAccessor.getParameter( context.getRequest( ), "__page" );
		
		 if("all".equalsIgnoreCase( pageRangeObj )) {
			 pageRangeObj = null;
		 }
		 
		 // Without an explicit page, fall back to the page of the requested bookmark or TOC entry
		 if(pageRangeObj == null) 
		 {	
			String bookmark = IVParameterAccessor.getParameter( context.getRequest( ), "__bookmark" );
			if(bookmark == null || bookmark.trim( ).length( ) <= 0 )
			{
				String tocName = context.getTocName( );
				if(tocName != null && tocName.trim( ).length( ) > 0)
				{	
					bookmark = context.getReportService().findTocByName( _docName, tocName, context.getReportServiceInputOptions( ) );
				}
			}
			
			if(bookmark != null && bookmark.trim( ).length( ) > 0 )
			{
				InputOptions options = context.getReportServiceInputOptions( );
				long pageNumber;
				try
				{
					pageNumber = context.getReportService().getPageNumberByBookmark( _docName, bookmark, options );
					pageRangeObj = pageNumber + "";
				}
				catch ( ReportServiceException e )
				{
					throw new IVExecutionException( e );
				}
			}
		   }
		return pageRangeObj;
	}
	
	/**
	 * Parses _pageRange into [start,end] pairs: "1-3, 7" gives [1,3] and [7,7]. A dash counts as a
	 * separator only after the first character; non-numeric text in a parsed part, including an
	 * empty item, throws NumberFormatException.
	 */
	private int[][] getPageRangePairs()throws NumberFormatException{
		String[] pageRangeArray=_pageRange.split(",");
		int[][] pageRangeNumArray=new int[pageRangeArray.length][2];
		for(int i=0;i< pageRangeArray.length;i++)
		{
		  if (pageRangeArray[i].indexOf("-") > 0) {
		    pageRangeNumArray[i][0]=Integer.parseInt((pageRangeArray[i].split("-"))[0].trim());
			pageRangeNumArray[i][1]=Integer.parseInt((pageRangeArray[i].split("-"))[1].trim());
		  }
		  else{
		    pageRangeNumArray[i][0]=Integer.parseInt(pageRangeArray[i].trim());
			pageRangeNumArray[i][1]=Integer.parseInt(pageRangeArray[i].trim());
		   }
		}
		return pageRangeNumArray;
	}
	
	// Limit the total rendering pages number.
	private void getValidPageRange( ) throws IVExecutionException 
	{	
		// 200 is the fallback value passed to the web.xml lookup.
		int countLjmit = IVParameterAccessor.getParameterFromWebXMLAsInt( this.context.getRequest( ),"ALLOW_EXPORT_PAGE_LIMIT" , 200 );//Get from web.xml
		try
		{
			// Pairs are merged first, then sorted by start page; dropped pairs start at -1, so
			// they sort to the front and are skipped below.
			int[][] pageRangePairs=sortPairs(eliminateCoversAndDuplicates(getPageRangePairs()));

			int lastPageCount=0;
			StringBuffer sBuffer=new StringBuffer();
			for(int i=0;i<pageRangePairs.length;i++)
			{
				if (pageRangePairs[i][0] != -1 && pageRangePairs[i][1] != -1) { // skip covered and duplicate pairs
					// The previous pair's page count is deducted before handling the current pair,
					// and the loop stops once the budget is exactly zero. Example with a limit of
					// 200 and "1-150,301-400": 1-150 is kept, leaving 50, so 301-400 is cut to
					// 301-350, giving "1-150,301-350".
					countLjmit=countLjmit-lastPageCount;
					if(countLjmit==0)
					  break;
					lastPageCount=pageRangePairs[i][1]-pageRangePairs[i][0]+1;
					// A pair larger than the remaining budget is shortened to fit, written out,
					// and ends the loop.
					if (lastPageCount > countLjmit) {
						pageRangePairs[i][1]=pageRangePairs[i][0]+countLjmit-1;
						if (pageRangePairs[i][0] == pageRangePairs[i][1])
							sBuffer.append(",").append(Integer.toString(pageRangePairs[i][0]));
						else
							sBuffer.append(",").append(Integer.toString(pageRangePairs[i][0])).append("-").append(Integer.toString(pageRangePairs[i][1]));
						break;
					}
					if (pageRangePairs[i][0] == pageRangePairs[i][1]) {
						sBuffer.append(",").append(Integer.toString(pageRangePairs[i][0]));
					} else {
						sBuffer.append(",").append(Integer.toString(pageRangePairs[i][0])).append("-").append(Integer.toString(pageRangePairs[i][1]));
					}

				}
			}
			// Every range was written with a leading comma, so only the first comma is removed.
			// With a limit of zero nothing is written and the range becomes an empty string.
			_pageRange=sBuffer.toString().replaceFirst(",", "");
		}catch(NumberFormatException ex)
		{
			throw new IVExecutionException( ex );
		}
	}

	/**
	 * The limit is applied only when a range exists, so an export of all pages is not capped here.
	 */
	protected void prepareParameters( ) throws IVExecutionException
	{
		super.prepareParameters( );
		this._pageRange =  getPageRange();
		if(this._pageRange != null)getValidPageRange( );
	}
	
	/**
	 * Orders pairs by ascending start page with an in-place exchange sort; each end moves together
	 * with its start.
	 */
	private int[][] sortPairs(int[][] pageRange){
		int startTmp,endTmp;
		for(int i=0;i< pageRange.length-1;i++)
		{
			for(int j=i+1;j< pageRange.length;j++)
			{
				if(pageRange[i][0]>pageRange[j][0])
				{		
					startTmp=pageRange[j][0];
					endTmp=pageRange[j][1];
					
					pageRange[j][0]=pageRange[i][0];
					pageRange[j][1]=pageRange[i][1];
					
					pageRange[i][0]=startTmp;
					pageRange[i][1]=endTmp;
				}
			}
		}
		
		return pageRange;
	}

}
