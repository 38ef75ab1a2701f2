/*
 * Undoes the most recent change on the report design's command stack, if there is one, and reports
 * the outcome through the shared response. doExecute appends one update whose JSON holds a message
 * only when an undo actually ran. It then sets the response locale and returns no follow-on
 * handler. finishExecution afterwards stamps the dashboard session ID onto the same response.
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
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class DashboardUndoActionHandler extends AbstractActionHandler {

	public DashboardUndoActionHandler(IDashboardContext context,
			Operation operation, GetUpdatedObjectsResponse response)
			throws DashboardExecutionException {
		super(context, operation, response);
	}

	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException {
		ReportDesignHandle designHandle = context.getReportDesignHandle();
		CommandStack commandStack = designHandle.getCommandStack();

		JSONObject json = new JSONObject();
		// When the stack has nothing to undo, nothing changes, but the update below is still
		// appended, carrying an empty JSON object.
		if (commandStack.canUndo()) {
			commandStack.undo();
			try {
				json.put("Message", "Undo operation was completed");
			} catch (JSONException e) {
				JulUtil.logMsg(
						logger,
						e,
						Level.WARNING,
						"JSONException when constructing undo json object response");
			}
		}
		Data data = new Data();
		data.setJson(json.toString());
		appendUpdate(response, createUpdateData(null, null, data));
		response.setLocale(context.getLocale().toString());
		// Null tells the caller that no further handler runs after this one.
		return null;
	}

	@Override
	public void finishExecution() {
		response.setDashboardSessionID(context.getDashboardSessionId());
	}
}
