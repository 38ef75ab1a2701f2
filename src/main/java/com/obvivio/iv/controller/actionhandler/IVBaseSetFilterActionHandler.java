/*
 * Base for simple filter actions. It sets needRerun and provides two helpers: one reads a column
 * binding's data type, and one builds a FilterCondition from a Filter using FilterConverter and
 * the context locale. The field name and data type are passed in by the caller.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.FilterConverter;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public abstract class IVBaseSetFilterActionHandler extends
		AbstractUpdateModelActionHandler {

	public IVBaseSetFilterActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects envelope,
			GetUpdatedObjectsResponse envelopeGau) throws IVExecutionException {
		super(context, operation, envelope, envelopeGau);
		needRerun = true;
	}

	@Override
	protected String getActionName() {
		return "SetFilter";
	}

	/**
	 * Returns the data type of the binding with this column name, or null when the element has no
	 * such binding.
	 */
	protected String getColumnBindingDataType(IIVBoundElement boundElement,
			String columnName) {
		IIVColumnBinding columnBinding = boundElement
				.getColumnBinding(columnName);
		if (columnBinding != null)
			return columnBinding.getDataType();
		else
			return null;
	}

	protected FilterCondition getFilterCondition(Filter filter,
			String dataField, String dataType) {
		// Shorthand for the four-argument form with isUpdateAggregation set to false.
		return getFilterCondition(filter, dataField, dataType, false);
	}
	
	protected FilterCondition getFilterCondition(Filter filter,
			String dataField, String dataType, boolean isUpdateAggregation) {
		FilterCondition filterCondition = FilterConverter
				.toFilterCondition(filter, dataField, dataType, context
						.getLocale(), isUpdateAggregation);
		// A null from the converter is returned as is, before any fields are set.
		if (filterCondition == null)
			return null;

		// A non-null updateAggregation on the filter replaces what the converter set from the
		// flag.
		if (filter.getUpdateAggregation() != null)
			filterCondition.setUpdateAggregation(filter.getUpdateAggregation());
		// Every condition returned from here targets the result set.
		filterCondition.setFilterTarget("ResultSet");
		return filterCondition;
	}

}
