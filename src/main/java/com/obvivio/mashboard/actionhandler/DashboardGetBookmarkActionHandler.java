/*
 * Lists the bookmarks of the report named by the "ReportName" parameter and returns them as JSON.
 * doExecution picks the source by file extension and stores the list in a field. prepareResponse
 * then serialises that field, so the two must run in that order, which doExecute enforces. Design
 * files are opened and read with their first expression bookmark removed. Any other name is read
 * as a generated document.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportapi.engine.dataType.interfaces.IBookmark;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DashboardGetBookmarkActionHandler extends AbstractActionHandler {
	
	private static Logger logger = Logger.getLogger(DashboardGetBookmarkActionHandler.class.getName());
	/**
	 * Filled by doExecution and reused in the error messages.
	 */
	private String reportName =	null;
	/**
	 * Shared between doExecution, which fills it, and getBookmarks, which reads it. It stays null
	 * if no list was obtained.
	 */
	private List<IBookmark> bookmarks = null;
	
	public DashboardGetBookmarkActionHandler(IDashboardContext context, Operation operation, GetUpdatedObjectsResponse response)
	{
		super(context, operation, response);
	}

	@Override
	public boolean allowRemoteExecution()
	{
		return true;
	}
	
	protected void doExecution() throws DashboardExecutionException
	{

		try
		{
			this.reportName = DashboardUtil.findParameterValue(this.operation.getData().getParameterValues(), "ReportName");
			IViewerReportService 	reportService		= this.context.getReportService();
			InputOptions		inputOptions		= this.context.getReportServiceInputOptions();

			// connectionHandle is cleared on the options object returned by the context before
			// either bookmark lookup.
			inputOptions.setOption("connectionHandle", null);
			String extension = StaticFuncs.getFileExtension(this.reportName);


			// The comparison ignores case, so "Sales.RPTDESIGN" takes the design path.
			if ("rptdesign".equalsIgnoreCase(extension) ||
					"bizdesign".equalsIgnoreCase(extension))
			{
				bookmarks = reportService.getBookmarksFromDesign(this.context.getReportService().
					getReportDesignHandle(this.reportName, inputOptions), inputOptions);
				// The break stops after the first EXPRESSION bookmark, so any later expression
				// bookmarks stay in the list.
				if((bookmarks != null) && (bookmarks.size() > 0))
				{
					// drop the first expression type bookmark
					Iterator<IBookmark> iterator = bookmarks.iterator();
					while (iterator.hasNext())
					{
						if (iterator.next().getBookmarkType()
								.equals(IBookmark.BOOKMARK_TYPE.EXPRESSION))
						{
							iterator.remove();
							break;
						}
					}
				}
			}
			else
			{
				// Every other extension, including none at all, is treated as a report document.
				bookmarks = reportService.getBookmarksFromDocument(this.reportName, inputOptions);
			}
		}
		catch (ReportServiceException e)
		{
			String logMsg = "Dashboard GetBookmark ReportServiceException -- " + this.reportName;
			JulUtil.logMsg(DashboardGetBookmarkActionHandler.logger, e, Level.WARNING, logMsg);
			// A report service failure is logged at WARNING and rethrown as GET_BOOKMARK_ERROR
			// carrying the report name.
			throw new DashboardExecutionException(DashboardExecutionException.GET_BOOKMARK_ERROR,
					 this.context.getLocale(), 
					 new Object[]{this.reportName});
		}
		catch (Exception e)
		{
			String logMsg = "Dashboard GetBookmark ReportServiceException -- " + this.reportName;
			JulUtil.logMsg(DashboardGetBookmarkActionHandler.logger, e, Level.WARNING, logMsg);
			// Other exceptions get the same log text and the same error code as
			// ReportServiceException, so callers cannot tell them apart.
			throw new DashboardExecutionException(DashboardExecutionException.GET_BOOKMARK_ERROR,
					 this.context.getLocale(), 
					 new Object[]{this.reportName});
		}

	}

	/**
	 * Returns null when no list was stored, so "Bookmarks" is written with a null value. Each
	 * non-null bookmark becomes an object with Bookmark, DisplayName and ElementType fields.
	 */
	private JSONArray getBookmarks()
	{
		if(bookmarks == null)
		{
			return null;
		}
		JSONArray bookmarksArray = new JSONArray();
		for (int index=0; index<bookmarks.size(); index++) 
		{
			IBookmark bookmark = bookmarks.get(index);
			JSONObject bookmarkObj = null;

			// Null entries are skipped, so the array can be shorter than the list.
			if (bookmark != null)
			{
				bookmarkObj = new JSONObject();

				bookmarkObj.put("Bookmark", bookmark.getBookmark());
				bookmarkObj.put("DisplayName", bookmark.getDisplayName());
				bookmarkObj.put("ElementType", bookmark.getElementType());

				bookmarksArray.add(bookmarkObj);
			}
		}
		
		return bookmarksArray;
	}
	
	protected void updateGetBookmarkResponse()
	{		
		JSONObject jsonObj = new JSONObject();

		// A JSONException from the message put is only logged, and the response is still built
		// without the message.
		try 
		{
			jsonObj.put("Message", 
					"getting bookmark finished successfully.");
		} 
		catch (JSONException e)
		{
			JulUtil.logMsg(DashboardGetBookmarkActionHandler.logger, e, Level.WARNING, 
			"JSONException when constructing getbookmark json object response");
		}

		Data data = new Data();
		
		// This put sits outside the try, so a JSONException here reaches the caller unlogged.
		jsonObj.put("Bookmarks", getBookmarks());
		data.setJson(jsonObj.toString());
		
		this.appendUpdate(this.response, this.createUpdateData(null, null, data));
		this.response.setLocale(this.context.getLocale().toString());
	}
	
	protected void prepareResponse() throws DashboardExecutionException
	{
		updateGetBookmarkResponse();
	}
	
	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException
	{
		doExecution();
		
		prepareResponse();

		return null;
	}	 
}
