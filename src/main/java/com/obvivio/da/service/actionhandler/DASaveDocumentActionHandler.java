/*
 * Saves the transient report document currently held in the context to a repository path.
 * doExecute reads the target path and description from the operation's file-browsing data and
 * checks the path against the four document extensions. It then passes the request, auth ID,
 * volume, connection handle, description and view request ID to saveTransientReportDocument
 * through InputOptions. On success it appends a DAViewer update whose RepositoryFile carries the
 * resolved path, and returns null so no handler follows.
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
 * DASaveDocumentActionHandler - save transient report document ->
 * cube view file (.cubeview) / report document (.rptdocument) /
 * biz document (.bizdocument) / dashboard document (.dashboarddocument)
 * 
 * 
 */
public class DASaveDocumentActionHandler extends
		AbstractRepositoryActionHandler {

	protected String __filePath;

	public DASaveDocumentActionHandler(IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response, IActionHandler nextAction) {
		super(context, operation, response, nextAction);
	}

	/**
	 * allowRemoteExecution
	 */
	public boolean allowRemoteExecution() {
		return false;
	}

	/**
	 * doExecute
	 */
	@Override
	protected IActionHandler doExecute() throws DAExecutionException {
		FileBrowsing fileBrowsing = operation.getData().getFileBrowsing();

		String filePath = fileBrowsing.getPath();
		String fileDescription = fileBrowsing.getFileDescription();

		// Only these document extensions are accepted by validateFilePath; design extensions are
		// handled by DASaveFileActionHandler.
		List fileExtensions = new ArrayList();
		fileExtensions.add(".cubeview");
		fileExtensions.add(".rptdocument");
		fileExtensions.add(".bizdocument");
		fileExtensions.add(".dashboarddocument");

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
			// The relative path is resolved against the request so the comparison and the save
			// both use the full repository path.
			fullFilePath = this.processRelativePath(filePath, context
					.getRequest());

			boolean needCopy = true;
			// Saving to the document's own path, for example to the same name it already has,
			// passes needCopy false so the service does not copy the file onto itself.
			if (fullFilePath.equals(context.getReportDocumentName())) {
				// overwrites itself, needn't copy
				needCopy = false;
			}

			context.getReportService().saveTransientReportDocument(
					context.getReportDocumentName(), fullFilePath, needCopy,
					inputOptions);
		} catch (ReportServiceException ex) {
			// Service errors, including a failed path resolution, surface as DAExecutionException
			// and no response update is added.
			throw new DAExecutionException(ex);
		}

		// The update tells the client the full path that was written.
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
