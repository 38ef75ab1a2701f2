/*
 * Handles SortBindings: the constructor takes the sort definition list from the operation data,
 * and doExecute passes it to the table facade that the base preparation created.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.SortDefinitionList;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SortBindingsActionHandler extends TableActionHandler
{
	private SortDefinitionList sdl;

	public SortBindingsActionHandler(IERNIContext context, Operation operation)
	{
		super(context, operation);
		
		// Read at construction, so the operation data must already be present here.
		sdl = operation.getData().getSortDefinitionList();
	}

	@Override
	protected String getActionName()
	{
		return "SortBindings";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException
	{
		tableFacade.sortBindings(sdl);
	}
}
