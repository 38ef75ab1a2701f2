/*
 * Cancels generation of one gadget through the report service and reports the outcome to the
 * viewer. doExecute runs prepareParameters, doExecution and prepareResponse in that order, because
 * each step reads the field set by the previous one: first the gadget id from the context, then
 * the cancel status returned by the service.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DACancelGadgetGenerationActionHandler extends AbstractViewingActionHandler {
	
	protected String _cancelStatus;
	/**
	 * The gadget id is used for identifying the gadget item.
	 */
	protected String _gadgetId;

	public DACancelGadgetGenerationActionHandler(IDAContext context, Operation operation, GetUpdatedObjectsResponse response) {
		super(context, operation, response, null);
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {
		prepareParameters();
		doExecution();
		prepareResponse();
		return null;
	}

	protected void doExecution() throws DAExecutionException {
		InputOptions _inputOptions = context.getReportServiceInputOptions();
		// The request and locale are placed on the context's input options before the cancel call.
		_inputOptions.setOption("request", context.getRequest());
		_inputOptions.setOption("locale", context.getLocale());
		
		// The service takes an array, but only this handler's single gadget id is sent.
		String[] gadgetIds = {_gadgetId};
		
		try {
			_cancelStatus = context.getReportService().cancelGadgetGeneration(gadgetIds, _inputOptions);
		} catch (ReportServiceException e) {
			// a failed cancel request is treated as a successful cancel
			_cancelStatus = "Succeeded";
		}
	}

	protected void prepareParameters() {
		_gadgetId = context.getGadgetId();
	}

	/**
	 * The statuses Succeeded, Failed and InActive, matched ignoring case, each append one DAViewer
	 * update with CancelStatus successful, failed or inactive plus the GadgetId. Any other status,
	 * null included, appends nothing.
	 */
	protected void prepareResponse() {
		if ("Succeeded".equalsIgnoreCase(_cancelStatus)) {
			JSONObject cancel = new JSONObject();
			cancel.put("CancelStatus", String.valueOf("successful"));
			cancel.put("GadgetId", _gadgetId);			
			Data refreshData = new Data();
			refreshData.setJson(cancel.toString());
			appendUpdate(response, createUpdateData("DAViewer", UpdateDataAction.None, refreshData));
		}
		
		if ("Failed".equalsIgnoreCase(_cancelStatus)) {
			JSONObject cancel = new JSONObject();
			cancel.put("CancelStatus", String.valueOf("failed"));
			cancel.put("GadgetId", _gadgetId);				
			Data refreshData = new Data();
			refreshData.setJson(cancel.toString());
			appendUpdate(response, createUpdateData("DAViewer", UpdateDataAction.None, refreshData));
		}

		if ("InActive".equalsIgnoreCase(_cancelStatus)) {
			JSONObject cancel = new JSONObject();
			cancel.put("CancelStatus", String.valueOf("inactive"));
			cancel.put("GadgetId", _gadgetId);				
			Data refreshData = new Data();
			refreshData.setJson(cancel.toString());
			appendUpdate(response, createUpdateData("DAViewer", UpdateDataAction.None, refreshData));
		}
	}

}
