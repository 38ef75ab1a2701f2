/*
 * Edits an image gadget through the base HTML gadget editing flow of its parent class, with a
 * DashboardImageGadgetActionHandlerHelper as its helper.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.mashboard.actionhandler.helper.AbstractDashboardBaseHTMLGadgetActionHandlerHelper;
import com.obvivio.mashboard.actionhandler.helper.DashboardImageGadgetActionHandlerHelper;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DashboardEditImageGadgetActionHandler extends AbstractDashboardEditBaseHTMLGadgetActionHandler
{
	public DashboardEditImageGadgetActionHandler(IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response)
	{
		super(context, operation, response);
	}

	@Override
	public AbstractDashboardBaseHTMLGadgetActionHandlerHelper getHelper()
	{
		// Each call returns a new helper; the helper class is the only difference from the HTML
		// gadget edit handler.
		return new DashboardImageGadgetActionHandlerHelper();
	}
}
