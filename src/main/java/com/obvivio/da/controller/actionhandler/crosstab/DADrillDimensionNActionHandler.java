/*
 * Passes the operation's driller whole to the facade's drillN, which interprets its contents, and
 * queues no dialog update of its own, unlike the single drill action.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.CrosstabDriller;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DADrillDimensionNActionHandler extends
		AbstractDAModelActionHandler {

	public DADrillDimensionNActionHandler(IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn) throws DAExecutionException {
		super(daContext, operation, rspn);
		needRerun = true;
		needCheckViewingException = true;
	}

	@Override
	protected String getActionName() {
		return "DrillDimensionN";
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {
		CrosstabDriller crosstabDriller = operation.getData()
				.getCrosstabDriller();
		// Without a driller the action ends with no change to the crosstab and no next handler.
		if (crosstabDriller == null) {
			return null;
		}

		crosstabFacade.drillN(crosstabDriller);
		return null;
	}

}
