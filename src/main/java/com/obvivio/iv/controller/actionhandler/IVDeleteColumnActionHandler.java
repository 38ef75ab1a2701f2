/*
 * Deletes one or more table columns whose ids come as the comma-separated "columniid" operand.
 * Before anything changes, canDelect rejects the whole request with a localized warning if any
 * column's binding has dependant group levels. In a summary table, grouped columns are removed as
 * dimensions and the rest as plain columns. In a detail table, a calculated column's binding is
 * also deleted once the column is gone, unless that binding is shared or has a data-set filter.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.impl.binding.IVColumnBinding;
import com.obvivio.iv.model.impl.summarytable.IVSummaryTable;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVDeleteColumnActionHandler extends
		AbstractUpdateModelActionHandler {

	/**
	 * constructor
	 */
	public IVDeleteColumnActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException {
		super(context, operation, request, response);
		needRerun = true;
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {

		String columnName = IVParameterAccessor.getSoapOperand(
				operation.getOprand(), "columniid");//$NON-NLS-1$
	// Without the operand nothing is deleted and null is returned.
	if (columnName != null) {
		String columns[] = columnName.split(","); //$NON-NLS-1$

			// All ids are checked before any deletion, so a blocked request leaves the table
			// unchanged.
			if (!canDelect(columns)) {
				String message = IVResources
						.getString("com.obvivio.iv.resource.Misc",
								"warning.referencedColumn");//$NON-NLS-1$//$NON-NLS-2$
				handleError(new Data(), message);
				return null;
			}

			if (ivTable.isSummaryTable()) {
				// delete extra measure first
				for (int i = 0; i < columns.length; i++) {
					if (ivTable.getColumnByIId(columns[i]).isGrouped())
						((IVSummaryTable) ivTable).deleteDimension(columns[i],
								context.getLocale());
					else
						ivTable
								.deleteColumn(columns[i], context.getLocale());
				}
			} else {
				for (int i = 0; i < columns.length; i++) {
					// Whether the column is calculated, and its binding, are read before
					// deleteColumn runs.
					IIVColumn column = ivTable.getColumnByIId(columns[i]);
					IIVColumnBinding binding = null;
					boolean isCalc = false;
					if (column != null) {
						isCalc = column.isEditableExpression();
						binding = ivTable.getColumnBinding(column
								.getResultSetColumnName());
					}
					// The binding is removed only when deleteColumn reports success.
					if (ivTable.deleteColumn(columns[i], context.getLocale())) {
						if (isCalc && binding != null && !binding.isSharedBinding()
								&& !binding.hasDataSetFilter())
							binding.delete();
					}
				}
			}
	}
		
		return null;
	}
	
	@Override
	protected String getActionName() {
		return "DeleteColumn";
	}

	private boolean canDelect(String[] columns) {
		if (columns != null) {
			for (int i = 0; i < columns.length; i++) {
				IIVColumn column = ivTable.getColumnByIId(columns[i]);
				// Only IVColumnBinding instances are checked for dependant group levels; any other
				// binding type lets the column pass.
				IIVColumnBinding binding = ivTable.getColumnBinding(column
						.getColumnBindingName());
				if (binding instanceof IVColumnBinding) {
					if (!((IVColumnBinding) binding).getDependantsGroupLevel()
							.isEmpty()) {
						return false;
					}
				}
			}
		}
		return true;
	}
}
