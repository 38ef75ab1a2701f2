/*
 * Hands the crosstab options description from the operation data to the facade, which applies it,
 * with a rerun and viewing-exception checks enabled by the constructor.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.Crosstab;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DAApplyOptionsActionHandler extends AbstractDAModelActionHandler {

	public DAApplyOptionsActionHandler(IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn) throws DAExecutionException {
		super(daContext, operation, rspn);
		needRerun = true;
		needCheckViewingException = true;
	}
	

	@Override
	protected String getActionName() {
		return "ApplyOptions";
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {
		Crosstab crosstab = operation.getData().getCrosstab();
		// A request without crosstab options changes nothing and returns no next handler, but the
		// data object itself must be present because getData is dereferenced first.
		if (crosstab == null) {
			return null;
		}

		crosstabFacade.applyOptions(crosstab);
		return null;
	}

}
