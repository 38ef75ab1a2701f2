/*
 * Handles the GetBookmarks request: reads a file name and connection handle from the operation's
 * JSON, records them on the context, and asks the report service for that file's bookmarks.
 * Design-type files are read through a design handle, and other files as documents. The fetched
 * list is kept in a field that the response builder turns into a JSON array and appends to the
 * shared response, together with the context locale.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.reportapi.engine.dataType.interfaces.IBookmark;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;
import com.obvivio.transientstore.TransientManager;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Action Handler for IV getBookmarks SOAP API.
 * 
 */
public class IVGetBookmarksActionHandler extends AbstractActionHandler implements IActionHandler {
	private static Logger logger = Logger.getLogger(IVGetBookmarksActionHandler.class.getName());

	/**
	 * Filled by doExecute and read afterwards by getBookmarks, so it only holds data after a fetch
	 * has succeeded.
	 */
	private List<IBookmark> bookmarks = null;

	private String reportName = null;

	public IVGetBookmarksActionHandler(IIVContext context, Operation operation, GetUpdatedObjects updatedObjects,
			GetUpdatedObjectsResponse updateResponse) throws IVExecutionException {
		super(context, operation, updatedObjects, updateResponse);
	}

	@Override
	public boolean allowRemoteExecution() {
		return true;
	}

	protected String getActionName() {
		return "GetBookmarks";
	}

	/**
	 * Converts the fetched bookmarks to a JSON array, or returns
	 * <code>null</code> if no bookmarks were fetched.
	 * 
	 */
	private JSONArray getBookmarks() {
		if (bookmarks == null) {
			return null;
		}
		JSONArray bookmarkArray = new JSONArray();
		JSONObject bookmarkObject;

		// Null entries are skipped, so two fetched bookmarks "b1" and null give
		// [{"Bookmark":"b1"}].
		for (int i = 0; i < bookmarks.size(); i++) {
			IBookmark act = bookmarks.get(i);
			if (act != null) {
				bookmarkObject = new JSONObject();
				bookmarkObject.put("Bookmark", act.getBookmark());
				bookmarkArray.add(bookmarkObject);
			}

		}
		return bookmarkArray;
	}

	protected String getElementType() {

		return operation.getTarget().getType().getValue();
	}

	/**
	 * Generate update data and append it to <code>GetUpdatedObjectsResponse</code>.
	 * 
	 */
	protected void updateGetBookmarkResponse() {
		JSONObject json = new JSONObject();
		JSONArray parameterArray = new JSONArray();

		Data data = new Data();

		parameterArray = this.getBookmarks();

		// With an empty array the "bookmarks" key is left out and the JSON sent is "{}".
		if (!parameterArray.isEmpty()) {
			json.put("bookmarks", parameterArray);
		}
		data.setJson(json.toString());
		String target = null;
		UpdateDataAction action = null;
		// The update carries no target and no action, only the JSON data.
		appendUpdate(response, createUpdateData(target, action, data));

		response.setLocale(this.context.getLocale().toString());

	}

	protected IActionHandler doExecute() throws IVExecutionException {
		JSONObject parameterObject = JSONObject.fromObject(operation.getData().getJson());
		// A name containing "rptdocument" after its first character is stored as the document
		// name, so "sales.rptdocument" (index 6) counts as a document; any other name is stored as
		// the design name.
		if (parameterObject.getString("fileName").toLowerCase().indexOf("rptdocument") > 0) {
			context.setReportDocumentName(parameterObject.getString("fileName"));
		} else {
			context.setReportDesignName(parameterObject.getString("fileName"));
		}

		context.setConnectionHandle(parameterObject.getString("connectionHandle"));

		try {
			IViewerReportService reportService = context.getReportService();
			InputOptions options = context.getReportServiceInputOptions();

			this.reportName = parameterObject.getString("fileName");
			// Only transient files pass the connection handle to the report service; for the rest
			// the option is set to null.
			if (TransientManager.isTransientFile(reportName)) {
				options.setOption("connectionHandle", parameterObject.getString("connectionHandle"));
			} else {
				options.setOption("connectionHandle", null);
			}

			String reportFileExt = StaticFuncs.getFileExtension(reportName);

			// The extension is compared without regard to case, so "X.RptDesign" is also read from
			// its design handle.
			if ("rptdesign".equalsIgnoreCase(reportFileExt) || "bizdesign".equalsIgnoreCase(reportFileExt)
					|| "rpttemplate".equalsIgnoreCase(reportFileExt)) {
				bookmarks = reportService.getBookmarksFromDesign(
						context.getReportService().getReportDesignHandle(reportName, options), options);
			} else {
				bookmarks = reportService.getBookmarksFromDocument(reportName, options);
			}
		} catch (ReportServiceException r) {
			// The failure is logged with the file name and rethrown wrapped, so no response update
			// is appended.
			String msg = "GetBookmark ReportServiceException -- " + reportName;
			JulUtil.logMsg(logger, r, Level.WARNING, msg);
			throw new IVExecutionException(r);
		}

		// Runs only after the bookmarks were fetched without an exception.
		this.updateGetBookmarkResponse();
		return null;
	}
}
