/*
 * Changes a flash gadget's type from the FlashGadgetType in the request. It passes the type's
 * value to the inherited flashGadgetFacade. It skips the change when the gadget, its type or the
 * facade is missing, and it never sets needRerun.
 */
package com.obvivio.iv.controller.actionhandler.flashgadget;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.AbstractUpdateModelActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.FlashGadget;
import com.obvivio.schemas.FlashGadgetType;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVApplyTypeActionHandler extends AbstractUpdateModelActionHandler
{

	public IVApplyTypeActionHandler(IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response)
			throws IVExecutionException
	{
		// Unlike the format and size handlers, needRerun is not set here.
		super(context, operation, request, response);
	}

	@Override
	protected IActionHandler doExecute()
	{
		if ( operation.getData( ).getFlashGadget( ) != null )
		{
			FlashGadget flashGadget = operation.getData( ).getFlashGadget( );

			if ( flashGadget != null )
			{
				FlashGadgetType flashGadgetType = flashGadget.getType();
				// Both the facade and the requested type must be present; if either is null, the
				// action ends silently.
				if ( flashGadgetFacade!=null && flashGadgetType != null)
				{
					// The facade receives the type's value, not the FlashGadgetType object.
					flashGadgetFacade.applyType( flashGadgetType.getValue() );	
				}
			}
		}

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "ApplyType"; //$NON-NLS-1$
	}

}
