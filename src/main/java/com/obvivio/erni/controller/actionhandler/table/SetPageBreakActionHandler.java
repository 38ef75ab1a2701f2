/*
 * Handles SetPageBreak on either a group column or a section. prepare takes the first column
 * definition when it carries a page break, or else the section definition when it carries one. It
 * keeps that definition only if its index or level lies within the facade's group or section
 * count, and doExecute applies the break to whichever was kept. If neither survives, prepare
 * throws instead of returning false.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.SectionDefinition;
import com.obvivio.schemas.TableColumnDefinition;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SetPageBreakActionHandler extends TableActionHandler
{
	/******************************************************************/

	private TableColumnDefinition column = null;
	private SectionDefinition section = null;

	/******************************************************************/

	public SetPageBreakActionHandler(IERNIContext context, Operation operation)
	{
		super(context, operation);
	}

	/******************************************************************/

	@Override
	protected String getActionName()
	{
		return "SetPageBreak";
	}

	/******************************************************************/

	@Override
	protected void doExecute() throws SemanticException, ExecutionException
	{
		if (column != null)
			tableFacade.setPageBreakOnGroup(column);
		else if (section != null)
			tableFacade.setPageBreakOnSection(section);
	}

	/******************************************************************/

	@Override
	public boolean prepare() throws ExecutionException
	{
		// The boolean result is not used, but the call still creates the facade that the range
		// checks below rely on.
		super.prepare();

		if (operation.getData().getColumnDefs() != null &&
				operation.getData().getColumnDefs().getColumnDef().length > 0 &&
				operation.getData().getColumnDefs().getColumnDef(0).getPageBreak() != null)
		{
			column = operation.getData().getColumnDefs().getColumnDef(0);
			
			// Valid indexes run from 0 to the group count minus one; with 3 groups, an index of 3
			// or a null index drops the column.
			if (column.getIndex() == null || column.getIndex() < 0 || column.getIndex() >= tableFacade.getERNIGroupCount())
				column = null;
		}
		else if (operation.getData().getSectionDef() != null &&
				operation.getData().getSectionDef().getPageBreak() != null)
		{
			section = operation.getData().getSectionDef();
			
			if (section.getLevel() == null || section.getLevel() < 0 || section.getLevel() >= tableFacade.getSectionCount())
				section = null;
		}
		
		// Example: a section level of 2 with only 2 sections drops the section, so this exception
		// is raised.
		if (column == null && section == null)
			throw new ExecutionException("Page break is not specified properly.", null);

		return true;
	}
	
	/******************************************************************/
}
