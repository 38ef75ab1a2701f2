/*
 * Handles UpdateBoundDataColumn: after a successful base preparation, prepare copies the bound
 * data columns from the operation data, and doExecute passes them to the table facade to update.
 * It can also be built with an explicit design id, which the two-argument constructor sets to -1.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Updates a set of bound data columns
 */
public class UpdateBoundDataColumnActionHandler extends TableActionHandler
{
	/******************************************************************/
	
	protected BoundDataColumn[] boundDataColumns = null;
	
	/******************************************************************/

	public UpdateBoundDataColumnActionHandler(IERNIContext context, Operation operation)
	{
		// Delegates with -1, the same default that the two-argument constructor of the base class
		// uses.
		this(context, operation, -1);
	}

	/******************************************************************/

	public UpdateBoundDataColumnActionHandler(IERNIContext context, Operation operation, long designId)
	{
		super(context, operation, designId);
	}

	/******************************************************************/
	
	@Override
	protected String getActionName()
	{
		return "UpdateBoundDataColumn";
	}

	
	/******************************************************************/
	
	@Override
	protected void doExecute() throws SemanticException, ExecutionException
	{
		tableFacade.updateBoundDataColumn(boundDataColumns);
	}

	/******************************************************************/
	
	@Override
	public boolean prepare() throws ExecutionException
	{
		boolean success = super.prepare();

		if (success)
		{
			// The operation data and its bound data column list are dereferenced directly, so both
			// must be present whenever the base preparation succeeds.
			boundDataColumns = operation.getData().getBoundDataColumnList().getBoundDataColumn();
		}

		return success;
	}
}
