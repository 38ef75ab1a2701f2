/*
 * Applies new text to one crosstab cell: it takes the label text from the operation data and the
 * ItemId operand, parses the operand as a BIRT instance id, and gives the text to the cell that
 * matches that id's component part.
 */
package com.obvivio.iv.controller.actionhandler.crosstab;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetTextActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.engine.api.InstanceID;

public class IVSetTextActionHandler extends IVBaseSetTextActionHandler
{
	public IVSetTextActionHandler(IIVContext context, Operation anOperation,
			GetUpdatedObjects aRequest, GetUpdatedObjectsResponse aResponse)
			throws IVExecutionException
	{
		super(context, anOperation, aRequest, aResponse);
	}

	protected IActionHandler doExecute() throws IVExecutionException
	{
		String newText = operation.getData().getLabelText();
		// A missing label text ends the action with no change. An empty string is not caught here
		// and is still set on the cell.
		if (newText == null)
		{
			return null;
		}

		// get the instance id of the target cell
		String iid = IVParameterAccessor.getSoapOperand(operation.getOprand(),
				"ItemId");
		if (iid == null || iid.length() <= 0)
		{
			return null;
		}
		InstanceID instId = InstanceID.parse(iid);
		super.ivCrosstab.getCellByIid(instId.getComponentID()).setText(newText);
		return null;
	}
}
