/*
 * Abstract base for format actions. doExecute takes the Format from the operation's data and
 * passes it, together with the operation's operands, to the subclass's applyFormat. The
 * constructor sets needRender rather than needRerun.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

public abstract class IVBaseApplyFormatActionHandler extends
		AbstractUpdateModelActionHandler {

	public IVBaseApplyFormatActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects envelope,
			GetUpdatedObjectsResponse gauEnvelope) throws IVExecutionException {
		super(context, operation, envelope, gauEnvelope);
		needRender = true;
	}

	protected abstract void applyFormat(Oprand[] oprands, Format format)
			throws IVExecutionException;

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {

		// A null operation ends the action with no change.
		if (operation == null)
			return null;

		Data data = operation.getData();
		Format format = retrieveFormat(data);

		applyFormat(operation.getOprand(), format);

		return null;
	}

	/**
	 * Returns null when the request has no data, so applyFormat can receive a null format.
	 */
	protected Format retrieveFormat(Data data) {
		if (data == null)
			return null;

		return data.getFormat();
	}

	protected String getActionName() {
		return "ApplyFormat";
	}

}
