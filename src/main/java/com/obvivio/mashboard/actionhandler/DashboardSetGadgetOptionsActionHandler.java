/*
 * Applies option changes from the client to one gadget in the dashboard design. It then writes a
 * success message to the response and returns a save handler so the change is saved next. The
 * gadget is found across all tabs by the "Id" parameter, and the options arrive as a JSON object
 * in the "GadgetOptions" parameter. Only the keys present in that object are changed, and other
 * gadget settings keep their current values.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class DashboardSetGadgetOptionsActionHandler extends AbstractActionHandler
{
	private static transient Logger logger = Logger.getLogger(DashboardSetGadgetOptionsActionHandler.class.getName());

	public DashboardSetGadgetOptionsActionHandler(IDashboardContext context, Operation operation, GetUpdatedObjectsResponse response)
	{
		super(context, operation, response);
	}

	/**
	 * This method updated the gadget's options as per the user option changes request
	 *
	 * @throws DashboardExecutionException
	 */
	private void updateGadgetOptions() throws DashboardExecutionException
	{
		IGadgetItemHandle gadget = null;
		ParameterValues parameterValues = operation.getData().getParameterValues();
		String gadgetId = DashboardUtil.findParameterValue(parameterValues, "Id");
		IDashboardHandle dashboard = (IDashboardHandle) ReportDesignHandleEx.getDashboard(context.getReportDesignHandle());
		List tabList = dashboard.getTabs();
		// The gadget is searched for across the contents of every tab in the dashboard, not only
		// the active one.
		gadget = DashboardUtil.findGadget(tabList, gadgetId);

		// Each recognized key is read as a string, and the flags go through Boolean.valueOf. So
		// "true" in any case sets true, and any other text such as "yes" sets false. Keys other
		// than the four checked below are ignored.
		JSONObject gadgetOptionsJSONObject = JSONObject.fromObject(DashboardUtil.findParameterValue(parameterValues, "GadgetOptions"));

		try
		{
			if(gadgetOptionsJSONObject.containsKey("title"))
			{
				gadget.setTitle(gadgetOptionsJSONObject.getString("title"));
			}

			if(gadgetOptionsJSONObject.containsKey("showTitle"))
			{
				gadget.setShowTitle(Boolean.valueOf(gadgetOptionsJSONObject.getString("showTitle")));
			}

			if(gadgetOptionsJSONObject.containsKey("showBorder"))
			{
				gadget.setShowBorder(Boolean.valueOf(gadgetOptionsJSONObject.getString("showBorder")));
			}

			if(gadgetOptionsJSONObject.containsKey("isVisible"))
			{
				gadget.setVisible(Boolean.valueOf(gadgetOptionsJSONObject.getString("isVisible")));
			}
		}
		catch (SemanticException e)
		{
			// A setter that rejects its value stops processing at that key, and changes already
			// made for earlier keys stay in the design.
			throw new DashboardExecutionException(DashboardExecutionException.SET_GADGET_OPTIONS_ERROR, context.getLocale(), new Object[] {e.getLocalizedMessage()});
		}
	}

	/**
	 * Update the response portion of the operation object
	 */
	protected void updateSetGadgetOptionsOperationResponse()
	{
		JSONObject object = new JSONObject();
		try
		{
			object.put("Message", "set gadget options finished successfully.");
		}
		catch (JSONException jse)
		{
			// A JSON failure here is only logged, and the possibly empty object is still sent in
			// the response.
			JulUtil.logMsg(logger, jse, Level.WARNING, "JSONException when constructing gadget options json object response");
		}

		Data data = new Data();
		data.setJson(object.toString());

		appendUpdate(response, createUpdateData(null, null, data));

		response.setLocale(context.getLocale().toString());
	}

	/**
	 * Do the main chunk of the execution
	 *
	 * @throws DashboardExecutionException
	 */
	protected void doExecution() throws DashboardExecutionException
	{
		updateGadgetOptions();
		updateSetGadgetOptionsOperationResponse();
	}

	/**
	 * Prepare the response for view state, updated parameters
	 * @throws DashboardExecutionException
	 */
	protected void prepareResponse() throws DashboardExecutionException
	{
		// do nothing
	}

	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException
	{
		doExecution();

		prepareResponse();

		// A save handler is returned on every success, without consulting isOKToSave.
		return new DashboardSaveActionHandler(context, operation, response);
	}

}
