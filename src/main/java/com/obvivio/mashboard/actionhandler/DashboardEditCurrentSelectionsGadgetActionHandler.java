/*
 * Edits a Current Selections gadget through the parent edit flow, setting no gadget-specific
 * attributes and replying with a success message plus the gadget's JSON.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.actionhandler.updater.DashboardEditParameterGadgetUpdater;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import net.sf.json.JSONObject;

/**
 * This class is used to handle edit for Current Selections Gadget
 */
public class DashboardEditCurrentSelectionsGadgetActionHandler extends AbstractDashboardEditGadgetActionHandler
{

	public DashboardEditCurrentSelectionsGadgetActionHandler(IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response)
	{
		super(context, operation, response);
	}

	/**
	 * There is no specific attribute for Current Selections
	 */
	@Override
	protected void setGadgetSpecificAttributes(ParameterValues parameterValues, IGadgetItemHandle gadget)
			throws DashboardExecutionException
	{
	}

	/**
	 * The message and gadget JSON are both put into msgObj before it is passed to
	 * DashboardEditParameterGadgetUpdater.updateResponseObjectBuilderType, which receives this
	 * same object. getGadgetItem gets the context and locale, with its three other arguments null.
	 */
	@Override
	protected JSONObject prepareResponse(IGadgetItemHandle gadget)
	{
		JSONObject msgObj = new JSONObject();
		msgObj.put("Message", "Editing Current Selections Gadget finished successfully");
		msgObj.put("gadget", DashboardUtil.getGadgetItem(gadget, context, null, null, null, context.getLocale()));
		DashboardEditParameterGadgetUpdater.updateResponseObjectBuilderType(msgObj);

		return msgObj;
	}
}
