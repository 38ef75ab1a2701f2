/*
 * Handles SortSection: prepare takes the section definition from the operation data and accepts
 * the operation only when it is present, and doExecute asks the table facade to sort that section.
 * prepare must run first, because section is null until then.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.SectionDefinition;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SortSectionActionHandler extends TableActionHandler
{
	/******************************************************************/
	
	protected SectionDefinition section;

	/******************************************************************/

	public SortSectionActionHandler(IERNIContext context, Operation operation)
	{
		super(context, operation);
	}

	/******************************************************************/

	@Override
	protected String getActionName()
	{
		return "SortSection";
	}

	/******************************************************************/

	@Override
	protected void doExecute() throws SemanticException, ExecutionException
	{
		tableFacade.sortSection(section);
	}

	/******************************************************************/

	@Override
	public boolean prepare() throws ExecutionException
	{
		boolean success = super.prepare();

		if (success)
		{
			int sectionCount = tableFacade.getSectionCount();
			boolean noSections = sectionCount <= 0;
			
			// A missing section definition turns a successful base preparation into a failure.
			section = operation.getData().getSectionDef();
			success = section != null;
		}

		return success;
	}
	
	/******************************************************************/
}
