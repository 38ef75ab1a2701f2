/*
 * Reapplies the most recently undone change of the current report design through its command stack
 * and reports the outcome as a JSON update. When nothing can be redone, the update carries an
 * empty JSON object. finishExecution stamps the dashboard session id on the response, and
 * prepareExecution does nothing.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.logging.Level;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.CommandStack;

/**
 * Redoes the last operation.
 * 
 */
public class DashboardRedoActionHandler extends AbstractActionHandler {

	public DashboardRedoActionHandler(IDashboardContext context, Operation operation, GetUpdatedObjectsResponse response) throws DashboardExecutionException {
		super(context, operation, response);
	}

	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException {

		CommandStack commandStack = context.getReportDesignHandle().getCommandStack();
		JSONObject jsonResponse = new JSONObject();
		
		// The redo runs only when the stack reports one is available; otherwise the design is left
		// as it is.
		if (commandStack.canRedo() == true) {
			commandStack.redo();

			try {
				jsonResponse.put("Message", "Redo operation was completed");
			} catch (JSONException e) {
				// A failure to add the message is only logged, and the update is still sent with
				// whatever the object holds.
				JulUtil.logMsg(logger, e,
						Level.WARNING,
						"JSONException when constructing redo json object response");
			}
		}

		// The update is appended in both branches, so the response always receives one update from
		// this handler.
		Data updateData = new Data();
		updateData.setJson(jsonResponse.toString());
		appendUpdate(response, createUpdateData(null, null, updateData));

		response.setLocale(context.getLocale().toString());
		return null;
	}

	@Override
	public void finishExecution() {
		// The response carries the context's dashboard session id.
		response.setDashboardSessionID(context.getDashboardSessionId());
	}

	@Override
	public void prepareExecution() throws DashboardExecutionException {
		// no need to implement this
	}
}
