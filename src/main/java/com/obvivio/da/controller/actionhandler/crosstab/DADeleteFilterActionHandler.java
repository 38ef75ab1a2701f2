/*
 * Deletes every filter listed in the operation data from the crosstab in one facade call, unlike
 * the clear action, which passes only the first filter.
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

public class DADeleteFilterActionHandler extends AbstractDAModelActionHandler {

	public DADeleteFilterActionHandler(IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn) throws DAExecutionException {
		super(daContext, operation, rspn);
		needRerun = true;
		needRefreshCrosstabLayout = false;
		needCheckViewingException = true;
	}

	
	@Override
	protected String getActionName() {
		return "DeleteFilter";
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {
		CrosstabFilterList filterList = operation.getData().getCrosstabFilterList();
		if (filterList == null) {
			return null;
		}

		CrosstabFilter[] filters = filterList.getCrosstabFilter();
		// A missing list or a null array returns early; an empty array is still handed to the
		// facade, which decides what that means.
		if (filters == null) {
			return null;
		}

		crosstabFacade.deleteFilters(filters);
		return null;
	}

}
