package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.schemas.Operation;

/**
 * Handler that switches the table type through the facade; its return value is not used here.
 */
public class SwitchToDetailTableActionHandler extends TableActionHandler
{
	public SwitchToDetailTableActionHandler(IERNIContext context, Operation operation)
	{
		super(context, operation);
	}
	
	@Override
	protected void doExecute() throws Exception
	{
		tableFacade.switchTableType();
	}

	@Override
	protected String getActionName()
	{
		return "SwitchToDetailTable";
	}
}
