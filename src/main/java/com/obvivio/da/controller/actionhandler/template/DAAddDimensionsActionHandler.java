/*
 * Adds several dimensions to a crosstab template in one operation. It runs the same steps as the
 * single-dimension action: it checks for a non-blank cubeName, turns the template into a report
 * item, stores that item's ID on the target, and binds a new crosstab facade to the cube. It then
 * adds each DimensionView from the operation's DimensionViewList in array order and applies the
 * context's default page-break intervals. Every path returns null, so no follow-on handler is
 * chained.
 */
package com.obvivio.da.controller.actionhandler.template;

import com.obvivio.da.IDAConstants;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.controller.facade.DACrosstabFacade;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.DimensionViewList;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;

public class DAAddDimensionsActionHandler extends
		AbstractDAModelActionHandler {

	public DAAddDimensionsActionHandler(IDAContext context, Operation operation, GetUpdatedObjectsResponse response)
			throws DAExecutionException {
		super(context, operation, response);

		needRerun = true;
		needCheckViewingException = true;

	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {

		if (crosstabTemplateFacade == null) {
			return null;
		}
		Oprand[] oprands = operation.getOprand();

		String cubeName = DAParameterAccessor.getSoapOperand(oprands, "cubeName");
		if (cubeName == null || cubeName.trim().length() <= 0) {
			throw new DAExecutionException(IDAConstants.EXCEPTION_CUBENAME_ISNULL, null);
		}

		// report layout

		ExtendedItemHandle reportItemHandle = crosstabTemplateFacade.transformToReportItem();

		// Unlike the single-dimension action, a null report item returns null because there is no
		// chained handler.
		if (reportItemHandle == null) {
			return null;
		}

		operation.getTarget().setRptElementId(reportItemHandle.getID());

		crosstabFacade = new DACrosstabFacade(reportDesignHandle, reportItemHandle);
		crosstabFacade.setCube(cubeName);

		Data data = operation.getData();
		DimensionViewList dimensionViewList = data.getDimensionViewList();
		// An absent list stops after the cube is bound and before any page-break options are set.
		if (dimensionViewList == null) {
			return null;
		}
		DimensionView[] dimensions = dimensionViewList.getDimensionView();

		// A null or empty dimension array adds nothing, but the page-break options below are still
		// applied.
		if (dimensions != null) {
			for (DimensionView dimension : dimensions) {
				crosstabFacade.addDimension(dimension);
			}
		}

		// Page Break Options
		int rowFlag = context.getDefaultRowPageBreakInterval();
		int columnFlag = context.getDefaultColumnPageBreakInterval();

		crosstabFacade.getCrosstab().setPageBreakOptions(rowFlag, columnFlag);

		return null;
	}

	@Override
	protected String getActionName() {
		return "AddDimensions";
	}
}
