/*
 * Handles ShowDetailRow for either a group or a section. prepare records whether column
 * definitions, or a section with a level, were sent. doExecute then shows the detail of the group
 * at the first column's index or, failing that, of the section at its level.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.SectionDefinition;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ShowDetailActionHandler extends TableActionHandler
{
	boolean onERNIGroup = false;
	boolean onSection = false;
	SectionDefinition sectionDef = null;

	public ShowDetailActionHandler(IERNIContext context, Operation operation)
	{
		super(context, operation);
	}

	@Override
	protected String getActionName()
	{
		return "ShowDetailRow";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException
	{
		if (onERNIGroup)
			tableFacade.showDetailOfERNIGroup(columns[0].getIndex());
		else
			tableFacade.showDetailOfSection(sectionDef.getLevel());
	}

	@Override
	public boolean prepare() throws ExecutionException
	{
		boolean success = super.prepare();

		if (success)
		{
			// When both are present the group request wins; preparation fails only when neither a
			// column nor a section level is given.
			onERNIGroup = (columns != null && columns.length > 0);
			
			sectionDef = operation.getData().getSectionDef();
			onSection = sectionDef != null && sectionDef.getLevel() != null;
			
			success = onERNIGroup || onSection;
		}

		return success;
	}
}
