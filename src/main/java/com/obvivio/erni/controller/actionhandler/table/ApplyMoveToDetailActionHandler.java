/*
 * Moves the columns gathered by TableActionHandler into the table's detail area through the
 * facade's moveToDetail. prepare logs an error and fails when the base preparation succeeded but
 * left columns null, so a successful prepare guarantees a non-null array.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ApplyMoveToDetailActionHandler extends TableActionHandler {

	public ApplyMoveToDetailActionHandler(IERNIContext context, Operation operation) 
	{
		super(context, operation);
	}

	@Override
	protected String getActionName()
	{
		return "MoveColumnToDetail";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException 
	{	
		tableFacade.moveToDetail(columns);
	}

	@Override
	public boolean prepare() throws ExecutionException 
	{
		boolean result = super.prepare();
		if (result && columns == null)
		{
			logError("Error in moving column to detail: No columns selected.");
			result = false;
		}
		
		return result;
	}

}
