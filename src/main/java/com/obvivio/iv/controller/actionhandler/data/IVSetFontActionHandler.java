/*
 * Copies the font from the operation data onto the handler's data item and reports its action name
 * as SetFont.
 */
package com.obvivio.iv.controller.actionhandler.data;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetFontActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVSetFontActionHandler extends IVBaseSetFontActionHandler
{

	public IVSetFontActionHandler(IIVContext context, Operation anOperation,
			GetUpdatedObjects aRequest, GetUpdatedObjectsResponse aResponse)
			throws IVExecutionException
	{
		super(context, anOperation, aRequest, aResponse);
	}

	@Override
	protected String getActionName()
	{
		return "SetFont";
	}

	protected IActionHandler doExecute() throws IVExecutionException
	{
		// The font object is passed on as given, with no null check, and the method returns null
		// on every call.
		this.ivDataItem.setFont(operation.getData().getFont());
		return null;
	}

}
