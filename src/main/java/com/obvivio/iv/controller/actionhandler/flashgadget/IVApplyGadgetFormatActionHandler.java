/*
 * Resizes a flash gadget from the width and height in the request's FlashGadget. It uses the
 * inherited flashGadgetFacade and sets needRerun like the format handler.
 */
package com.obvivio.iv.controller.actionhandler.flashgadget;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.AbstractUpdateModelActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.FlashGadget;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVApplyGadgetFormatActionHandler extends
		AbstractUpdateModelActionHandler
{

	public IVApplyGadgetFormatActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		super(context, operation, request, response);
		// Sets the inherited needRerun flag to true.
		this.needRerun = true;
		
	}

	protected IActionHandler doExecute() throws IVExecutionException
	{
		// Without gadget data the handler does nothing and returns null.
		if ( operation.getData( ).getFlashGadget( ) != null )
		{
			FlashGadget flashGadget = operation.getData( ).getFlashGadget( );

			// Only width and height are forwarded; any other fields of the request's gadget are
			// ignored here.
			flashGadgetFacade.applySize( flashGadget.getWidth( ),
					flashGadget.getHeight( ) );
		}

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "ApplyGadgetFormat"; //$NON-NLS-1$
	}

}
