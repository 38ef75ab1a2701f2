/*
 * Applies a hyperlink to a table by passing itemId and the whole operation to the facade's
 * applyHyperlink. The second constructor lets the caller supply itemId directly. The inherited
 * prepare decides whether doExecute runs.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.schemas.Operation;

public class ApplyHyperlinkActionHandler extends TableActionHandler {

	public ApplyHyperlinkActionHandler(IERNIContext context, Operation operation) 
	{
		super(context, operation);
	}
	
	public ApplyHyperlinkActionHandler(IERNIContext context, Operation operation, long itemId)
	{
		super(context, operation, itemId);
	}

	@Override
	protected String getActionName()
	{
		return "ApplyHyperlink";
	}

	@Override
	protected void doExecute() throws Exception {
		tableFacade.applyHyperlink(itemId,operation);
		}
	}
