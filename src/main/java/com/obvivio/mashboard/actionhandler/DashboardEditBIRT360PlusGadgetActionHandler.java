/*
 * Edits a BIRT360Plus gadget through the HTML gadget editing flow of its parent class, supplying
 * the same helper class as the HTML gadget handler.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.mashboard.actionhandler.helper.AbstractDashboardBaseHTMLGadgetActionHandlerHelper;
import com.obvivio.mashboard.actionhandler.helper.DashboardHTMLGadgetActionHandlerHelper;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DashboardEditBIRT360PlusGadgetActionHandler extends AbstractDashboardEditBaseHTMLGadgetActionHandler
{
	public DashboardEditBIRT360PlusGadgetActionHandler(IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response)
	{
		super(context, operation, response);
	}

	@Override
	public AbstractDashboardBaseHTMLGadgetActionHandlerHelper getHelper()
	{
		// A new helper instance is created on each call.
		return new DashboardHTMLGadgetActionHandlerHelper();
	}
}
