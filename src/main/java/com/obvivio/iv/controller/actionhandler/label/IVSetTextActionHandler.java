/*
 * Replaces a dynamic label's text with the label text from the operation data and returns null
 * rather than a follow-up handler.
 */
package com.obvivio.iv.controller.actionhandler.label;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetTextActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * To update the dynamic label.
 */
public class IVSetTextActionHandler extends IVBaseSetTextActionHandler
{
	public IVSetTextActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		super( context, operation, request, response );
	}

	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		String newText = operation.getData( ).getLabelText( );

		// A null text leaves the label as it is, and setText runs only when the text differs, e.g.
		// "Sales" over "Sales" makes no call.
		if ( newText != null && !newText.equals( labelFacade.getText( ) ) )
		{
			labelFacade.setText( newText );
		}

		return null;
	}
}
