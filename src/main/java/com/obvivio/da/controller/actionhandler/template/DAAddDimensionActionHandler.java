/*
 * Handles an add-dimension operation on a crosstab template. It requires a non-blank cubeName
 * operand and converts the template into a report item, then records that item's ID on the
 * operation target. It binds a new crosstab facade to the named cube, adds the one DimensionView
 * carried in the operation data, and applies the context's default row and column page-break
 * intervals. A handler passed to the four-argument constructor is returned when the work finishes
 * or when no report item is produced, so the caller can run it next.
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
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;

public class DAAddDimensionActionHandler extends
		AbstractDAModelActionHandler {

	/**
	 * The handler handed back by doExecute; it stays null unless the four-argument constructor
	 * supplied one.
	 */
	protected IActionHandler nextAction = null;

	public DAAddDimensionActionHandler(IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response)
			throws DAExecutionException {
		super(context, operation, response);

		needRerun = true;
		needCheckViewingException = true;

	}

	public DAAddDimensionActionHandler(IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response,
			IActionHandler nextAction) throws DAExecutionException {
		// Delegates to the three-argument constructor so both constructors set the same inherited
		// flags, then stores the chained handler.
		this(context, operation, response);
		this.nextAction = nextAction;
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {

		// Without a template facade nothing is laid out, and null is returned, so a chained
		// nextAction is dropped here.
		if (crosstabTemplateFacade == null)
		{
			return null;
		}
		Oprand[] oprands = operation.getOprand();

		String cubeName = DAParameterAccessor.getSoapOperand(oprands,
				"cubeName");
		// A whitespace-only name such as "  " trims to length 0 and throws before the layout is
		// touched.
		if (cubeName == null || cubeName.trim().length() <= 0) {
			throw new DAExecutionException(IDAConstants.EXCEPTION_CUBENAME_ISNULL, null);
		}

		// report layout

		ExtendedItemHandle reportItemHandle = crosstabTemplateFacade
				.transformToReportItem();

		// A null report item ends the action before any cube binding but still passes control on
		// to nextAction.
		if (reportItemHandle == null)
		{
			return nextAction;
		}

		operation.getTarget().setRptElementId(reportItemHandle.getID());

		crosstabFacade = new DACrosstabFacade(reportDesignHandle,
				reportItemHandle);
		crosstabFacade.setCube(cubeName);

		Data data = operation.getData();
		DimensionView dimension = data.getDimensionView();
		// A missing dimension returns null after the report item and cube are already set, so
		// nextAction is skipped and no page-break options are applied.
		if (dimension == null)
		{
			return null;
		}

		crosstabFacade.addDimension(dimension);

		// Page Break Options
		int rowFlag = context.getDefaultRowPageBreakInterval();
		int columnFlag = context.getDefaultColumnPageBreakInterval();

		// Page-break options are applied only after the dimension has been added.
		crosstabFacade.getCrosstab().setPageBreakOptions(rowFlag, columnFlag);
		return nextAction;
	}

	@Override
	protected String getActionName() {
		return "AddDimension";
	}

}
