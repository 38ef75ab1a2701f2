/*
 * Asks the facade to switch the measure direction, taking no input from the operation data; the
 * constructor enables a rerun and viewing-exception checks.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DAChangeMeasureDirectionActionHandler extends AbstractDAModelActionHandler {

	public DAChangeMeasureDirectionActionHandler(IDAContext daContext,
			Operation operation, GetUpdatedObjectsResponse rspn)
			throws DAExecutionException {
		super(daContext, operation, rspn);
		needRerun = true;
		needCheckViewingException = true;
	}

	
	@Override
	protected String getActionName() {
		return "ChangeMeasureDirection";
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {
		// The call carries no argument, so its result depends only on the facade's current state.
		crosstabFacade.switchMeasureDirection();
		return null;
	}

}
