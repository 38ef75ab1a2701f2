/*
 * Handles the SetColumnHeader operation: prepare accepts it only when the base preparation
 * succeeds and exactly one column definition was sent, and doExecute then passes that single
 * column to the table facade. prepare must run before doExecute, because it fills the columns
 * array and creates the facade that doExecute reads.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SetColumnHeaderActionHandler extends TableActionHandler
{
	/******************************************************************/

	public SetColumnHeaderActionHandler(IERNIContext context,
			Operation operation)
	{
		super(context, operation);
	}

	/******************************************************************/

	@Override
	protected String getActionName()
	{
		return "SetColumnHeader";
	}

	/******************************************************************/

	@Override
	protected void doExecute() throws SemanticException, ExecutionException
	{
		tableFacade.setColumnHeader(columns[0]);
	}

	/******************************************************************/

	@Override
	public boolean prepare() throws ExecutionException
	{
		boolean success = super.prepare();
		
		// Both an empty list and a list of two or more columns are refused, so after a successful
		// prepare columns[0] exists.
		if (success && columns.length != 1)
		{
			logError("Error in set column header: No columns specified.");
			success = false;
		}
		
		return success;
	}

	/******************************************************************/

}
