/*
 * Sets a dynamic label's alignment from the request's "alignment" operand, leaving the label
 * untouched when that operand is missing or blank; returns null rather than another handler.
 */
package com.obvivio.iv.controller.actionhandler.label;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetAlignmentActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * To update the dynamic label.
 */
public class IVSetAlignmentActionHandler extends IVBaseSetAlignmentActionHandler
{

	public IVSetAlignmentActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		super( context, operation, request, response );
	}

	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		String alignment = IVParameterAccessor.getSoapOperand( operation.getOprand( ), "alignment" ); //$NON-NLS-1$

		// A whitespace-only value such as "  " fails the trimmed-length check, but a value that
		// passes is handed on untrimmed.
		if ( alignment != null && alignment.trim( ).length( ) > 0 )
		{
			ivLabel.setAlignment( alignment );
		}

		return null;
	}

}
