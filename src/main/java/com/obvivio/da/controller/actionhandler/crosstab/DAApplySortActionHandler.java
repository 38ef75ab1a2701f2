/*
 * Applies each sorter in the operation's sorter list to the crosstab in array order, then queues
 * an update that closes the sorter selection dialog on the client.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.CrosstabSorter;
import com.obvivio.schemas.CrosstabSorterList;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

public class DAApplySortActionHandler extends AbstractDAModelActionHandler {

	public DAApplySortActionHandler(IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn) throws DAExecutionException {
		super(daContext, operation, rspn);
		needRerun = true;
		needRefreshCrosstabLayout = false;
		needCheckViewingException = true;
	}

	@Override
	protected String getActionName() {
		return "ApplySort";
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {
		CrosstabSorterList sorterList = operation.getData()
				.getCrosstabSorterList();
		// A missing list or a null sorter array ends the action early, so no sorter is applied and
		// the close update is not queued.
		if (sorterList == null) {
			return null;
		}

		CrosstabSorter[] sorters = sorterList.getCrosstabSorter();
		if (sorters == null) {
			return null;
		}
		// An empty array applies nothing but still queues the close update.
		for (CrosstabSorter sorter : sorters) {
			crosstabFacade.applySort(sorter);
		}

		appendUpdate(response,createUpdateData( "actuate.da.ui.dialog.DASelectedSorterDialog",
				UpdateDataAction.Close, null));

		return null;
	}

}
