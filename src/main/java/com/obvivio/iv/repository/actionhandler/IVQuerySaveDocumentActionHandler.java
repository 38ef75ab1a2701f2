/*
 * Answers the save-document dialog's browse request by listing the repository folder given in the
 * operation's FileBrowsing path, filtered to report documents. The portal session from the
 * "__portalSession" request attribute is wrapped in a RepositoryProxy, and the inherited
 * makeRepositoryFileList builds the listing. The listing is returned under "fileBrowsing" to the
 * IVSaveDocumentDialog client object.
 */
package com.obvivio.iv.repository.actionhandler;

import com.obvivio.common.repository.RepositoryProxy;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.FileBrowsing;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.IViewerReportService;

public class IVQuerySaveDocumentActionHandler extends AbstractRepositoryActionHandler {

	public IVQuerySaveDocumentActionHandler(IIVContext context, Operation op, GetUpdatedObjects updates, GetUpdatedObjectsResponse resp) {
		super(context, op, updates, resp);
	}

	@Override
	public boolean allowRemoteExecution() {
		return false;
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		iPortalSession session = (iPortalSession) context.getRequest().getAttribute("__portalSession");
		RepositoryProxy repository = new RepositoryProxy(session);
		FileBrowsing fileBrowsing = operation.getData().getFileBrowsing();
		String path = fileBrowsing.getPath();
		// The filter is "*.rptdocument", or "*.rptdocument, *.bizdocument" when the context is a
		// biz document.
		String fileFilter = "*.rptdocument" + (context.isBizDocument() ? ", *.bizdocument" : "");

		try {
			// The listing and its JSON are both built inside the try, so a JSONException from
			// either is rethrown as IVExecutionException.
			JSONObject fileInfo = makeRepositoryFileList(path, repository, fileFilter);
			JSONObject json = new JSONObject();
			json.put("fileBrowsing", fileInfo);
			Data responseData = new Data();
			responseData.setJson(json.toString());
			appendUpdate(response, createUpdateData("actuate.iv.ui.dialog.file.IVSaveDocumentDialog", UpdateDataAction.None, responseData));
		} catch (JSONException exception) {
			throw new IVExecutionException(exception);
		}

		return null;
	}

	public IViewerReportService getReportService() {
		return null;
	}

}
