/*
 * Table action that, after the base prepare() has created the facade, switches hyperlinks on for
 * the template table through it.
 */
package com.obvivio.erni.controller.actionhandler.templateitem.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class UseHyperlinkOnActionHandler extends TemplateTableActionHandler
{

	public UseHyperlinkOnActionHandler(IERNIContext context, Operation operation)
	{
		super(context, operation);
	}

	@Override
	protected String getActionName()
	{
		return "Use Hyperlink On";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException
	{
		// tableFacade is null until prepare() has run, so prepare() must come first.
		tableFacade.useHyperlinkOn();
	}

}
