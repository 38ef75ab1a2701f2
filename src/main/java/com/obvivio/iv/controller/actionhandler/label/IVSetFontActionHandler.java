/*
 * Applies the font carried in the operation data to the dynamic label exactly as received; unlike
 * the text handler, it sets the font even when it matches what the label already has. Returns null
 * rather than a follow-up handler.
 */
package com.obvivio.iv.controller.actionhandler.label;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetFontActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * To update the dynamic label.
 */
public class IVSetFontActionHandler extends IVBaseSetFontActionHandler
{

	public IVSetFontActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		super( context, operation, request, response );
	}

	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		ivLabel.setFont( operation.getData( ).getFont( ) );
		return null;
	}
}
