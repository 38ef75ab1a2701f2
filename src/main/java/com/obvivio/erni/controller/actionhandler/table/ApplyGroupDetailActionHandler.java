/*
 * Applies the operation's group detail to a table through the facade's applyGroupDetail.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.GroupDetail;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ApplyGroupDetailActionHandler extends TableActionHandler
{

	public ApplyGroupDetailActionHandler(IERNIContext context, Operation operation) 
	{
		super(context, operation);
	}

	@Override
	protected String getActionName()
	{
		return "ApplyGroupDetail";
	}

	/**
	 * Set by prepare; doExecute relies on it being non-null.
	 */
	private GroupDetail detail;
	
	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		tableFacade.applyGroupDetail(detail);
	}

	@Override
	public boolean prepare() throws ExecutionException 
	{
		// The base result is not used: prepare returns true whenever a group detail is present and
		// throws ExecutionException when it is missing.
		super.prepare();
		
		detail = operation.getData().getGroupDetail();
		if (detail == null)
		{
			throw new ExecutionException("Error to apply group detail.", null);
		}
		
		return true;
	}
}
