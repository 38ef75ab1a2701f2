/*
 * Answers a request for the gadget model of one shared gadget report. It reads the report path
 * from the FilePath parameter and asks the context for that report's shared design handle. It then
 * takes the first free-form gadget on the dashboard's first tab and sends its serialized model
 * back as a single JSON update, with no follow-on handler.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import net.sf.json.JSONObject;

/**
 * Gets information from gadgets and updates response with this information.
 * 
 */
public class DashboardGetGadgetInfoActionHandler extends
		AbstractActionHandler {

	public DashboardGetGadgetInfoActionHandler(IDashboardContext context,
			Operation operation, GetUpdatedObjectsResponse response) {
		super(context, operation, response);
	}

	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException {

		ParameterValues myParameterValues = operation.getData().getParameterValues();
		String gadgetReport = DashboardUtil.findParameterValue(
				myParameterValues, "FilePath");
		// Only the tab at index 0 is read, so a gadget placed on any later tab is never found.
		IAbstractTabHandle tabHandle = ReportDesignHandleEx
				.getDashboard(context
				.getSharedGadgetReportDesignHandle(gadgetReport)).getTabByIndex(0);

		// A first tab that is not an ITabHandle ends the action without adding any update to the
		// response.
		if (!(tabHandle instanceof ITabHandle))
			return null;

		ITabHandle tab = (ITabHandle) tabHandle;
		// Only the first free-form gadget is used; any other gadgets on the tab are ignored.
		IGadgetItemHandle gadgetItem = tab.getFreeFormGadgets().get(0);

		JSONObject gadgetJson = new JSONObject();
		// The serialized model is stored under the gadgetItemModel key, and the three null
		// arguments are passed through unfilled.
		gadgetJson.put("gadgetItemModel", DashboardUtil.getGadgetItem(
				gadgetItem, context, null, null, null, context.getLocale()));

		Data updateData = new Data();
		updateData.setJson(gadgetJson.toString());

		appendUpdate(response, createUpdateData(null, null, updateData));

		return null;
	}
}
