/*
 * Applies column format rules to a table, passing the columns and locale held by
 * TableActionHandler to the facade's applyColumnFormatRule. prepare adds nothing to the base
 * preparation.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ApplyColumnFormatRuleActionHandler extends TableActionHandler {

	public ApplyColumnFormatRuleActionHandler(IERNIContext context,	Operation operation) 
	{
		super(context, operation);
	}

	@Override
	protected  String getActionName() {
		return "ApplyColumnFormatRule" ;
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {

		tableFacade.applyColumnFormatRule(columns,locale);

	}

	@Override
	public boolean prepare() throws ExecutionException {

		
		return super.prepare();
	}	
	
}
