/*
 * Handles SetFilter: prepare reads the filter from the operation data plus two operand flags, and
 * doExecute sends the filter to the table facade either as a slicer filter or as a regular filter
 * with the locale and a top/bottom-N flag. A handler built with validate set to true applies the
 * filter inside the transaction and then rolls the command stack back in transEnd, so the design
 * is checked without keeping the change.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SetFilterActionHandler extends TableActionHandler
{
	/******************************************************************/

	private Filter filter;
	/**
	 * Fixed at construction; transEnd reads it to decide whether the changes are kept.
	 */
	private boolean validateOnly;
	/**
	 * Set when the dlgId operand equals g_TopBottomNDialog, and passed through to setFilter.
	 */
	private boolean isTopN= false;
	/**
	 * When set, doExecute takes the slicer path, and neither the locale nor the top/bottom-N flag
	 * is used.
	 */
	private boolean isSlicerFilter= false;
	/******************************************************************/

	public SetFilterActionHandler(IERNIContext context, Operation operation, boolean validate)
	{
		super(context, operation);
		
		validateOnly = validate;
	}

	/******************************************************************/

	@Override
	protected String getActionName()
	{
		return "SetFilter";
	}

	/******************************************************************/

	@Override
	protected void doExecute() throws SemanticException, ExecutionException
	{
		if(isSlicerFilter)
		{
			tableFacade.setSlicerFilter(filter);
			return;
		}
		tableFacade.setFilter(filter, locale, isTopN);
	}

	/******************************************************************/

	@Override
	public boolean prepare() throws ExecutionException
	{
		// A failed base preparation stops here, before the filter is read.
		if(!super.prepare())
			return false;
		
		if(operation.getData().getFilter() == null)
		{
			logError("Invalid filter criteria.");
			return false;
		}

		filter = operation.getData().getFilter();
		
		if("g_TopBottomNDialog".equals(CommonUtil.getOprandValuebyName(operation, "dlgId")))
			isTopN = true;
		 
        // The comparison is exact and case sensitive, so TRUE or a missing operand leaves the flag
        // false.
        if("true".equals(CommonUtil.getOprandValuebyName(operation, "isSlicerFilter")))
            isSlicerFilter= true;
          				
		return true;
	}
	
	/******************************************************************/

	@Override
	protected void transEnd()
	{
		// In validation mode the changes are rolled back instead of committed
		if(validateOnly)
			reportDesignHandle.getCommandStack().rollback();
		else
			super.transEnd();
	}

	/******************************************************************/

	@Override
	protected void finish()
	{
		// Adds nothing to the base behaviour.
		super.finish();
	}

	/******************************************************************/
}
