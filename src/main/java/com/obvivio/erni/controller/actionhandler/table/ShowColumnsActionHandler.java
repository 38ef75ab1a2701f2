/*
 * Handles ShowColumns by passing the column definitions gathered during the base preparation to
 * the table facade, with no checks of its own.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.schemas.Operation;

public class ShowColumnsActionHandler extends TableActionHandler
{
	public ShowColumnsActionHandler(IERNIContext context, Operation operation)
	{
		super(context, operation);
	}
	
	@Override
	protected void doExecute() throws Exception
	{
		tableFacade.showColumns(columns);
	}

	@Override
	protected String getActionName()
	{
		return "ShowColumns";
	}
}
