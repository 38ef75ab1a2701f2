/*
 * Applies a border setting from the operation's data to a label or table in the report design.
 * prepare checks the target type and that a border is supplied, then builds the matching facade
 * into elementFacade. doExecute hands the operation's data to that facade's setBorder, so prepare
 * must return true before doExecute runs.
 */
package com.obvivio.erni.controller.actionhandler.label;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.LabelFacade;
import com.obvivio.erni.controller.facade.ReportItemFacade;
import com.obvivio.erni.controller.facade.TableFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportIdType;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ChangeBorderStyleActionHandler extends AbstractBirtActionHandler 
{
	/**
	 * Set only by prepare, to a LabelFacade or a TableFacade depending on the target type; it
	 * stays null when prepare returns false.
	 */
	protected ReportItemFacade elementFacade = null;

	public ChangeBorderStyleActionHandler(IERNIContext context, Operation operation)
	{
		super(context, operation);
	}

	@Override
	protected String getActionName()
	{
		return "SetBorder";
	}

    @Override
	protected void doExecute() throws SemanticException, ExecutionException 
	{
		elementFacade.setBorder(operation.getData());
	}

	@Override
	public boolean prepare() throws ExecutionException 
	{	
		if ( operation.getTarget().getType() == ReportIdType.Label ) 
		{
			if (operation.getData().getBorder()==null)
			{
				logError("Invalid border setting specified.");
				return false;
			}
			elementFacade = new LabelFacade( reportDesignHandle, designId);
		} 
		else if ( operation.getTarget().getType() == ReportIdType.Table ) 
		{
			if (operation.getData().getBorder()==null)
			{
				logError("Invalid border setting specified.");
				return false;
			}
			elementFacade = new TableFacade( reportDesignHandle, designId);
		}
		else
		{
			logError("Invalid target type.");
			return false;
		}
		
		return true;
	}
}
