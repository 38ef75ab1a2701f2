/*
 * Handles SortColumn by sorting through the table facade, using the column definitions and item id
 * that the base preparation gathered. When an ItemId operand set itemId to 0 or more, only the
 * first column is sorted, for that item.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SortColumnActionHandler extends TableActionHandler
{
	/******************************************************************/

	public SortColumnActionHandler(IERNIContext context, Operation operation)
	{
		super(context, operation);
	}

	/******************************************************************/

	@Override
	protected String getActionName()
	{
		return "SortColumn";
	}

	/******************************************************************/

	@Override
	protected void doExecute() throws SemanticException, ExecutionException
	{
		// Without an item id all given columns are sorted
		if (itemId < 0)
			tableFacade.sortColumns(columns);
		else
			tableFacade.sortColumn(columns[0], itemId);
	}

	/******************************************************************/
}
