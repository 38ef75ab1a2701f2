/*
 * Clears view-time filters on the flash chart. A "ClearTopBottomN" operator, matched without case,
 * removes the top/bottom filter on the column named by the first column definition. Any other
 * operator removes the ordinary filter on the first bound data column. In both branches the column
 * name stays an empty string when the request gives none, and that empty name is still passed to
 * the chart.
 */
package com.obvivio.iv.controller.actionhandler.flashchart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseClearFilterActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * Filter action handlers for IV
 * 
 *
 */
public class IVClearFilterActionHandler extends IVBaseClearFilterActionHandler {

	public IVClearFilterActionHandler(IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response)
			throws IVExecutionException {
		super(context, operation, request, response);
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		String columnName = "";
		//if ClearTopBottomN operator, clear filter on one measure column.
		if ("ClearTopBottomN".equalsIgnoreCase(operation
				.getOperator())) {
			// Only index 0 is read; any further column definitions in the request are ignored.
			BoundDataColumn boundDataColumn = operation.getData().getColumnDefs().getColumnDef(0).getBoundDataColumn();
			if (null != boundDataColumn ) {
				columnName = boundDataColumn.getName();
			}
			ivFlashChart.clearViewTimeTopBottomFilter(columnName);
		} else {
			//if clear filter by one column operator, run into following logic.
			if (null != operation.getData( ).getBoundDataColumnList( )) {
	            // Likewise, only the first entry of the bound data column list is used, and a
	            // missing list leaves the name empty.
	            columnName = operation.getData( ).getBoundDataColumnList( ).getBoundDataColumn( 0 ).getName( );
	        } 
			ivFlashChart.clearViewTimeFilter(columnName);
		}
		return null;
	}

}
