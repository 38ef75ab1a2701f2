/*
 * Handles ShowAllInTable by calling the facade's chart-only toggle with true; preparation is the
 * base class's, unchanged.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

public class ShowAllInTableActionHandler extends TableActionHandler
{
	public ShowAllInTableActionHandler(IERNIContext context,
			Operation operation)
	{
		super(context, operation);
	}
	
	@Override
	protected void doExecute() throws Exception
	{
		// ShowChartOnlyActionHandler makes this same call with false.
		tableFacade.toggleShowChartOnly(true);
	}

	@Override
	protected String getActionName()
	{
		return "ShowAllInTable";
	}
	
	@Override
	public boolean prepare() throws ExecutionException
	{
		return super.prepare();
	}
}
