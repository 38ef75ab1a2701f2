/*
 * Turns a floating gadget back into one laid out by a section. The handler reads the gadget id,
 * tab id, column and index from the operation's parameters. It finds the tab, picks the section at
 * that column, and finds the gadget in the tab. It then clears the gadget's free position and
 * width and moves it into that section's gadget list. A confirmation message is added to the
 * response, and a save handler sharing the same context, operation and response is returned.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class DashboardUnfloatGadgetActionHandler extends AbstractActionHandler {

	/**
	 * construct a new action handle object.
	 * 
	 * @param context
	 *            the dashboard context
	 */
	public DashboardUnfloatGadgetActionHandler(IDashboardContext context,
			Operation operation, GetUpdatedObjectsResponse response) {
		super(context, operation, response);
	}

	@Override
	public boolean allowRemoteExecution() {
		return true;
	}
	
	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException {
		final ReportDesignHandle designHandle = context.getReportDesignHandle();
		final IDashboardHandle dashboardHandle = ReportDesignHandleEx
				.getDashboard(designHandle);
		ParameterValues pmvs = operation.getData().getParameterValues();
		String gadgetID = DashboardUtil.findParameterValue(pmvs, "GadgetId");
		String tabID = DashboardUtil.findParameterValue(pmvs, "TabId");
		String column = DashboardUtil.findParameterValue(pmvs, "Column");
		String index = DashboardUtil.findParameterValue(pmvs, "Index");
		ITabHandle tabHandle = DashboardUtil.findITabHandleTab(dashboardHandle.getTabs(), tabID);
		// Column is parsed as an int and used as a position in the tab's section list; a
		// non-numeric value throws NumberFormatException, which the SemanticException catch below
		// does not handle.
		ISectionHandle sectionHandle = tabHandle
				.getSections().get(Integer.parseInt(column));
		IGadgetItemHandle gadgetItemHandle = DashboardUtil
				.findGadget(tabHandle, gadgetID);
		JSONObject json = new JSONObject();
		try {
			// Clearing x, y and width drops the free-placement geometry, so the gadget no longer
			// carries its floating layout once it sits in the section.
			gadgetItemHandle.setProperty("x", null);
			gadgetItemHandle.setProperty("y", null);
			gadgetItemHandle.setProperty("width", null);
			// Index is parsed the same way and gives the position in the section's "gadgets" list;
			// for example, "0" places the gadget ahead of the gadgets already there.
			gadgetItemHandle.moveTo((DesignElementHandle) sectionHandle, "gadgets", Integer.parseInt(index));
			json.put("Message", "Changed gadget to non-floating");
		} catch (SemanticException e) {
			// A model error from any of the property changes or the move is rethrown with the
			// unfloat error code and the localized model message.
			throw new DashboardExecutionException(DashboardExecutionException.UNFLOAT_GADGET_ERROR, context.getLocale(),
					new Object[]{e.getLocalizedMessage()});
		}
		Data data = new Data();
		data.setJson(json.toString());
		// The update carries only the JSON message data; both other arguments are null.
		appendUpdate(response, createUpdateData(null, null, data));
		response.setLocale(context.getLocale().toString());
		// Returning a save handler built on the same context, operation and response passes the
		// changed design on to the next step, which writes into the same response.
		return new DashboardSaveActionHandler(context, operation, response);
	}
}
