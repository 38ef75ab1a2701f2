/*
 * Reports whether a dashboard document's generation has finished. doExecute picks the document
 * name and asks the report service for its status. It maps the answer to Done or Pending, adds one
 * JSON update holding that status and a fixed message, and then sets the response locale.
 * allowRemoteExecution returns true for this handler.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Delegates generation status retrieval to the report service.
 * 
 */
public class DashboardGetGenerationStatus extends AbstractActionHandler {

	public DashboardGetGenerationStatus(IDashboardContext context,
			Operation operation, GetUpdatedObjectsResponse response) {
		super(context, operation, response);
	}

	@Override
	public boolean allowRemoteExecution() {
		return true;
	}

	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException {

		Data data = operation.getData();
		// The design name is only a fallback for when the operation has no data. When data exists,
		// the TransientDocument parameter replaces it, even if that lookup returns null.
		String transientDocument = context.getReportDesignName();

		if (data != null) {
			ParameterValues myParameterValues = data.getParameterValues();
			transientDocument = DashboardUtil.findParameterValue(
					myParameterValues, "TransientDocument");
		}

		// Do transient document generation status checking
		Boolean isGenerated;
		try {
			isGenerated = context.getReportService().isDashboardGenerationDone(
					transientDocument, context.getReportServiceInputOptions());
		} catch (ReportServiceException e) {
			// A service failure is rethrown as GET_GENERATION_STATUS_ERROR, with the service's
			// message as its only argument.
			throw new DashboardExecutionException(
					DashboardExecutionException.GET_GENERATION_STATUS_ERROR,
					context.getLocale(), new Object[] { e.getMessage() });
		}

		// Return status message
		String status = isGenerated == true ? "Done" : "Pending";
		// The status is Done only when the service returned true; a false result gives Pending.
		JSONObject json = new JSONObject();
		try {
			json.put("Message", "Retrieved generation status successfully");
			json.put("status", status);
		} catch (JSONException e) {
			// A JSONException is only printed, so the update is still sent with whatever keys were
			// added before the failure.
			e.printStackTrace();
		}

		Data updateData = new Data();
		updateData.setJson(json.toString());

		appendUpdate(response, createUpdateData(null, null, updateData));
		// The response carries the context locale in its string form, for example en_US for an
		// English-US locale.
		response.setLocale(context.getLocale().toString());

		return null;
	}

}
