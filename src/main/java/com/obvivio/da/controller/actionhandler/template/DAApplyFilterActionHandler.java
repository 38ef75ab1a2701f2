/*
 * Applies each crosstab filter from the request to the template facade, passing the "cubeName"
 * operand with each one. It then sends a Close update to the component named by the "target"
 * operand. The base class reruns the report and checks for viewing errors, but does not refresh
 * the crosstab layout.
 */
package com.obvivio.da.controller.actionhandler.template;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.CrosstabFilter;
import com.obvivio.schemas.CrosstabFilterList;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.UpdateDataAction;

public class DAApplyFilterActionHandler extends
		AbstractDAModelActionHandler {

	public DAApplyFilterActionHandler(IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response)
			throws DAExecutionException {
		super(context, operation, response);

		// Rerun and viewing-error checks are on, while the layout refresh is turned off, because
		// filtering changes data rather than structure.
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
		Oprand[] oprands = operation.getOprand();

		// The cube name is forwarded as given, without the blank check the add-dimension handlers
		// perform.
		String cubeName = DAParameterAccessor.getSoapOperand(oprands,
				"cubeName");

		Data data = operation.getData();
		CrosstabFilterList crosstabFilterList = data
				.getCrosstabFilterList();
		CrosstabFilter[] crosstabFilters = crosstabFilterList
				.getCrosstabFilter();

		// Filters are applied one at a time, in array order.
		for (CrosstabFilter crosstabFilter : crosstabFilters) {
			crosstabTemplateFacade.applyFilter(crosstabFilter, cubeName);
		}

		// The dialog or panel named by the "target" operand is told to close, with no data
		// attached.
		appendUpdate(response, createUpdateData(
				DAParameterAccessor.getSoapOperand(oprands,
						"target"), UpdateDataAction.Close,
				null));

		return null;
	}

	@Override
	protected String getActionName() {
		return "ApplyFilter";
	}

}
