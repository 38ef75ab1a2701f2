/*
 * Edits a parameter gadget within the shared gadget-edit flow of its base class, which calls the
 * two overrides here. The operation's "Type" parameter picks the update: UPDATE_PARAMETER, in any
 * letter case, changes the gadget's parameter value, while any other value, including a missing
 * one, runs the general gadget update. The response then carries a status message and the gadget
 * re-read as JSON.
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

public class DashboardEditParameterGadgetActionHandler extends AbstractDashboardEditGadgetActionHandler
{
	public DashboardEditParameterGadgetActionHandler(IDashboardContext context,
            Operation operation, GetUpdatedObjectsResponse response)
    {
	    super (context, operation, response);
    }

	@Override
	protected void setGadgetSpecificAttributes(ParameterValues paramValues, IGadgetItemHandle gadgetHandle)
	throws DashboardExecutionException
	{
		DashboardEditParameterGadgetUpdater updater = new DashboardEditParameterGadgetUpdater();
		
		String op = DashboardUtil.findParameterValue(paramValues, "Type");

		// The literal is the receiver, so a null op cannot fail here and falls into the else
		// branch, the general updateGadget path.
		if("UPDATE_PARAMETER".equalsIgnoreCase(op)){
			updater.updateParameterGadgetValue(context, paramValues, gadgetHandle, operation);
		}else{
			updater.updateGadget(context, paramValues, gadgetHandle, operation);
		}
	}

	@Override
	protected JSONObject prepareResponse(IGadgetItemHandle gadget)
	{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("Message", "Editing Parameter Gadget finished successfully");

		// include the updated gadget item in the response
		JSONObject retObj	= DashboardUtil.getGadgetItem(gadget,
												          context, null, null, null, context.getLocale());
		jsonObj.put("gadget", retObj);
		
		// update the object builder type of the response
		DashboardEditParameterGadgetUpdater.updateResponseObjectBuilderType(jsonObj);

        return jsonObj;
	}
}
