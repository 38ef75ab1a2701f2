/*
 * Handles ShowChartOnly by calling the facade's chart-only toggle with false; preparation is the
 * base class's, unchanged.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

public class ShowChartOnlyActionHandler extends TableActionHandler
{
	public ShowChartOnlyActionHandler(IERNIContext context,
			Operation operation)
	{
		super(context, operation);
	}
	
	@Override
	protected void doExecute() throws Exception
	{
		// ShowAllInTableActionHandler passes true to this same method.
		tableFacade.toggleShowChartOnly(false);
	}

	@Override
	protected String getActionName()
	{
		return "ShowChartOnly";
	}
	
	@Override
	public boolean prepare() throws ExecutionException
	{
		return super.prepare();
	}
}
