/*
 * Applies a formatting change to a flash gadget as one update-model action. doExecute reads the
 * FlashGadget from the operation's data and hands the whole object to the inherited
 * flashGadgetFacade. It does nothing when the request carries no gadget.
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

public class IVApplyFlashGadgetFormatActionHandler extends
		AbstractUpdateModelActionHandler
{

	public IVApplyFlashGadgetFormatActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		super(context, operation, request, response);
		// Sets the inherited needRerun flag; IVApplyTypeActionHandler leaves this flag unset.
		this.needRerun = true;
	}

	protected IActionHandler doExecute() throws IVExecutionException
	{
		// A request without gadget data is a no-op rather than an error.
		if ( operation.getData( ).getFlashGadget( ) != null )
		{
			FlashGadget flashGadget = operation.getData( ).getFlashGadget( );
			if ( flashGadget != null )
			{
				// The full gadget object goes to the facade, so every format field it carries is
				// available to applyFormat.
				flashGadgetFacade.applyFormat( flashGadget );
			}
		}

		// Returning null means no follow-on handler is chained after this one.
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "ApplyFlashGadgetFormat"; //$NON-NLS-1$
	}

}
