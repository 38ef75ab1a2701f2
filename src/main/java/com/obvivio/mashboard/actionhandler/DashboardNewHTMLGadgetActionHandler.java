/*
 * Creates HTML gadgets by supplying the new-HTML-gadget base class with a
 * DashboardHTMLGadgetActionHandlerHelper. All creation steps are carried out by that base class
 * and the helper.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.mashboard.actionhandler.helper.AbstractDashboardBaseHTMLGadgetActionHandlerHelper;
import com.obvivio.mashboard.actionhandler.helper.DashboardHTMLGadgetActionHandlerHelper;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * Creates new HTML Gadgets.
 * 
 */
public class DashboardNewHTMLGadgetActionHandler extends
		AbstractDashboardNewBaseHTMLGadgetActionHandler {

	public DashboardNewHTMLGadgetActionHandler(IDashboardContext context,
			Operation operation, GetUpdatedObjectsResponse response) {
		super(context, operation, response);
	}
	
	/**
	 * A new helper is returned on every call, so the handler keeps no helper state between calls.
	 */
	@Override
	public AbstractDashboardBaseHTMLGadgetActionHandlerHelper getHelper() {
		return new  DashboardHTMLGadgetActionHandlerHelper();
	}	
}
