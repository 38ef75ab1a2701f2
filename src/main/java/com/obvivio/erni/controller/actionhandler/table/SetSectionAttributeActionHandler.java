/*
 * Handles SetSectionAttrWithSelectFields: after a successful base preparation, prepare copies the
 * bound data columns and the section level from the operation data. doExecute then hands both to
 * the table facade, so the section at that level is updated from those columns.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Sets the attributes of a section using a set of bound data columns
 */
public class SetSectionAttributeActionHandler extends TableActionHandler
{
	/******************************************************************/
	
	protected BoundDataColumn[] boundDataColumns = null;
	/**
	 * Holds -1 until prepare reads the section level.
	 */
	int sectionIndex= -1;
	
	/******************************************************************/
	
	public SetSectionAttributeActionHandler(IERNIContext context, Operation operation)
	{
		super(context, operation);
	}
	
	/******************************************************************/
	
	@Override
	protected String getActionName()
	{
		return "SetSectionAttrWithSelectFields";
	}

	
	/******************************************************************/
	
	@Override
	protected void doExecute() throws SemanticException, ExecutionException
	{
		tableFacade.setSectionAttrWithSelectFields(sectionIndex, boundDataColumns);
	}

	/******************************************************************/
	
	@Override
	public boolean prepare() throws ExecutionException
	{
		boolean success = super.prepare();

		if (success)
		{
			// The operation data, its bound data column list and its section definition are
			// dereferenced directly, so all must be present. The level is unboxed into an int, so
			// a null level throws NullPointerException.
			boundDataColumns = operation.getData().getBoundDataColumnList().getBoundDataColumn();
			sectionIndex= operation.getData().getSectionDef().getLevel();
		}

		return success;
	}

	/******************************************************************/
}
