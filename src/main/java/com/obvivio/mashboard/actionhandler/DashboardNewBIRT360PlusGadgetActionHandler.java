/*
 * Creates a gadget through the new-HTML-gadget base class. The only specialization is getHelper,
 * which supplies a DashboardHTMLGadgetActionHandlerHelper, the same helper type the plain HTML
 * handler uses. Both handlers therefore build their gadgets through the same steps.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.mashboard.actionhandler.helper.AbstractDashboardBaseHTMLGadgetActionHandlerHelper;
import com.obvivio.mashboard.actionhandler.helper.DashboardHTMLGadgetActionHandlerHelper;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.logging.Logger;

/**
 * Creates new HTML gadgets.
 * 
 */
public class DashboardNewBIRT360PlusGadgetActionHandler extends
		AbstractDashboardNewBaseHTMLGadgetActionHandler {
	private static transient Logger logger = Logger.getLogger(DashboardNewBIRT360PlusGadgetActionHandler.class.getName());

	public DashboardNewBIRT360PlusGadgetActionHandler(IDashboardContext context,
			Operation operation, GetUpdatedObjectsResponse response) {
		super(context, operation, response);
	}
	
	/**
	 * Returns a new helper instance on every call, so no helper state is kept on the handler
	 * between calls.
	 */
	@Override
	public AbstractDashboardBaseHTMLGadgetActionHandlerHelper getHelper() {
		return new  DashboardHTMLGadgetActionHandlerHelper();
	}	
}
