/*
 * Handles ShowHyperlink with a single facade call that shows or hides hyperlinks, and adds no
 * preparation of its own to the base class.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.schemas.Operation;

public class ShowHyperlinkActionHandler extends TableActionHandler
{
	public ShowHyperlinkActionHandler(IERNIContext context,
			Operation operation)
	{
		super(context, operation);
	}
	
	@Override
	protected void doExecute() throws Exception
	{
		tableFacade.showHideHyperlink();
	}

	@Override
	protected String getActionName()
	{
		return "ShowHyperlink";
	}
}
