/*
 * Deletes one measure described in the operation data, choosing between deletion by position and
 * deletion by name.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.MeasureView;
import com.obvivio.schemas.Operation;

public class DADeleteMeasureActionHandler extends AbstractDAModelActionHandler {

	public DADeleteMeasureActionHandler(IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn) throws DAExecutionException {
		super(daContext, operation, rspn);
		needRerun = true;
		needCheckViewingException = true;
	}

	
	

	@Override
	protected String getActionName() {
		return "DeleteMeasure";
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {

		MeasureView mv = operation.getData().getMeasureView();
		if (mv == null) {
			return null;
		}

		int index = mv.getIndex();
		String name = mv.getMeasureName();
		// The index wins whenever it is zero or more, so index 2 with name "Sales" deletes
		// position 2; a negative index such as -1 falls back to the name, and -1 with a null name
		// deletes nothing.
		if (index >= 0) {
			crosstabFacade.deleteMeasure(index);
		} else if (name != null) {
			crosstabFacade.deleteMeasure(name);
		}
		
		return null;
	}

}
