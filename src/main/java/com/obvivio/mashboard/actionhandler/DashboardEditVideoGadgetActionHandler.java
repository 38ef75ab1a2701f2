/*
 * Edit handler for video gadgets, reusing the HTML gadget edit logic of its base class with a
 * video-specific helper.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.mashboard.actionhandler.helper.AbstractDashboardBaseHTMLGadgetActionHandlerHelper;
import com.obvivio.mashboard.actionhandler.helper.DashboardVideoGadgetActionHandlerHelper;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DashboardEditVideoGadgetActionHandler extends AbstractDashboardEditBaseHTMLGadgetActionHandler
{
	public DashboardEditVideoGadgetActionHandler(IDashboardContext context, Operation operation,
            GetUpdatedObjectsResponse response)
    {
	    super(context, operation, response);
    }

	@Override
	public AbstractDashboardBaseHTMLGadgetActionHandlerHelper getHelper()
	{
		// A fresh helper instance is returned on every call; the base class supplies the rest of
		// the behaviour.
		return new DashboardVideoGadgetActionHandlerHelper();
	}
}
