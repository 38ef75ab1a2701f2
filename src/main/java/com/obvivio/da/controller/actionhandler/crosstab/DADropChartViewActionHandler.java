/*
 * Asks the facade to drop the crosstab's chart view, with a rerun and viewing-exception checks
 * enabled and layout refresh off.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DADropChartViewActionHandler extends
		AbstractDAModelActionHandler {

	public DADropChartViewActionHandler(IDAContext daContext, Operation operation, GetUpdatedObjectsResponse rspn) throws DAExecutionException {
		super(daContext, operation, rspn);
		needRerun = true;
		needRefreshCrosstabLayout = false;
		needCheckViewingException = true;
	}

	@Override
	protected String getActionName() {
		// Unlike the other handlers' names, this one is several words separated by spaces rather
		// than a single joined word.
		return "Drop Crosstab Chart View";
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException
	{
		crosstabFacade.dropChartView( );
		
		return null;
	}
	
	
}
