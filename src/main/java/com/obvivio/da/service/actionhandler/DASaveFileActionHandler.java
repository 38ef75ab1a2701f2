/*
 * Saves the viewer's current design to a repository path with a design extension. doExecute reads
 * the path and description from the operation's file-browsing data and checks the extension. It
 * then resolves the path against the request and calls saveDesign with the viewer design handle
 * and the same InputOptions set as the document save. It reports the written path to DAViewer and
 * returns null, ending the chain here.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.FileBrowsing;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.RepositoryFile;
import com.obvivio.schemas.UpdateDataAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * DASaveFileActionHandler - save report design ->
 * report design file (.rptdesign) / biz design file (.bizdesign) /
 * dashboard file (.dashboard)
 * 
 * 
 */
public class DASaveFileActionHandler extends AbstractRepositoryActionHandler {

	protected String __filePath;

	public DASaveFileActionHandler(IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response, IActionHandler nextAction) {
		super(context, operation, response, nextAction);
	}

	/**
	 * doExecute
	 */
	@Override
	protected IActionHandler doExecute() throws DAExecutionException {
		FileBrowsing fileBrowsing = operation.getData().getFileBrowsing();

		String filePath = fileBrowsing.getPath();
		String fileDescription = fileBrowsing.getFileDescription();

		// Only design extensions are accepted; saved documents go through
		// DASaveDocumentActionHandler instead.
		List fileExtensions = new ArrayList();
		fileExtensions.add(".rptdesign");
		fileExtensions.add(".bizdesign");
		fileExtensions.add(".dashboard");

		this.validateFilePath(filePath, fileExtensions);

		InputOptions inputOptions = new InputOptions();
		inputOptions.setOption("request", context.getRequest());
		inputOptions.setOption("_authID", context.getAuthId());
		inputOptions.setOption("_volume", context
				.getTargetVolume());
		inputOptions.setOption("connectionHandle", context
				.getConnectionHandle());
		inputOptions.setOption("fileDescription", fileDescription);
		inputOptions.setOption("soapRequestID", context
				.getViewRequestID());

		String fullFilePath;
		try {
			fullFilePath = this.processRelativePath(filePath, context
					.getRequest());

			// The third argument is always true here.
			context.getReportService().saveDesign(
					context.getReportViewerDesignHandle(), fullFilePath, true,
					inputOptions);
		} catch (ReportServiceException ex) {
			// Unlike the document save, only the cause of the service exception is wrapped, so a
			// ReportServiceException without a cause gives a DAExecutionException built from null.
			throw new DAExecutionException(ex.getCause());
		}

		// The RepositoryFile carries the resolved full path, not the path the client sent.
		Data data = new Data();
		RepositoryFile file = new RepositoryFile();
		file.setIsFile(true);
		file.setName(fullFilePath);
		data.setFile(file);

		// response
		appendUpdate(response, createUpdateData("DAViewer",
				UpdateDataAction.None, data));

		return null;
	}

}
