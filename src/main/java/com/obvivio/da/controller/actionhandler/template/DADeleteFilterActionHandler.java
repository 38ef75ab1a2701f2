/*
 * Removes the crosstab filters listed in the request through the template facade. All of them are
 * passed in one call, and nothing happens when the list or its array is absent. The report is
 * rerun with viewing-error checks, and the layout refresh is turned off.
 */
package com.obvivio.da.controller.actionhandler.template;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.CrosstabFilter;
import com.obvivio.schemas.CrosstabFilterList;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DADeleteFilterActionHandler extends
		AbstractDAModelActionHandler {

	public DADeleteFilterActionHandler(IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response)
			throws DAExecutionException {
		super(context, operation, response);

		// Rerun and viewing checks stay on so the removed filters are reflected in the data, while
		// the layout refresh is skipped.
		needRerun = true;
		needRefreshCrosstabLayout = false;
		needCheckViewingException = true;

	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {

		if (crosstabTemplateFacade == null)
		{
			return null;
		}
		Data data = operation.getData();
		CrosstabFilterList crosstabFilterList = data
				.getCrosstabFilterList();

		// Both the list and its array are optional, and either being null makes the delete a no-op
		// that still returns normally.
		if (crosstabFilterList != null) {
			CrosstabFilter[] crosstabFilters = 
				crosstabFilterList.getCrosstabFilter();
			if (crosstabFilters != null) {
				// The whole array goes to the facade at once, rather than one filter at a time.
				crosstabTemplateFacade.deleteFilters(crosstabFilters);
			}
		}
		return null;
	}

	@Override
	protected String getActionName() {
		return "DeleteFilter";
	}

}
