/*
 * Clears crosstab filters through the facade, using only the first filter in the operation's
 * filter list to describe what is cleared.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.CrosstabFilter;
import com.obvivio.schemas.CrosstabFilterList;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DAClearFilterActionHandler extends AbstractDAModelActionHandler {

	public DAClearFilterActionHandler(IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn) throws DAExecutionException {
		super(daContext, operation, rspn);
		needRerun = true;
		needRefreshCrosstabLayout = false;
		needCheckViewingException = true;
	}

	
	@Override
	protected String getActionName() {
		return "ClearFilter";
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {
		CrosstabFilterList fList = operation.getData().getCrosstabFilterList();
		if (fList == null) {
			return null;
		}

		CrosstabFilter[] filters = fList.getCrosstabFilter();
		// A missing list, a null array or an empty array returns before the facade is called; with
		// three filters only filters[0] is passed and the other two are ignored.
		if (filters == null || filters.length <=0) {
			return null;
		}

		crosstabFacade.clearFilters(filters[0]);
		return null;
	}

}
