/*
 * Edits an HTML gadget through the base HTML gadget editing flow of its parent class, with a
 * DashboardHTMLGadgetActionHandlerHelper as its helper.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.mashboard.actionhandler.helper.AbstractDashboardBaseHTMLGadgetActionHandlerHelper;
import com.obvivio.mashboard.actionhandler.helper.DashboardHTMLGadgetActionHandlerHelper;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DashboardEditHTMLGadgetActionHandler extends AbstractDashboardEditBaseHTMLGadgetActionHandler
{
	public DashboardEditHTMLGadgetActionHandler(IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response)
	{
		super(context, operation, response);
	}

	@Override
	public AbstractDashboardBaseHTMLGadgetActionHandlerHelper getHelper()
	{
		// Each call returns a new helper; the BIRT360Plus handler uses the same helper class.
		return new DashboardHTMLGadgetActionHandlerHelper();
	}
}
