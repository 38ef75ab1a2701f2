/*
 * Builds BIRT filter conditions for the advanced-filter action and marks the report for rerun.
 * Column bindings come from the operation's own data, or from a caller-supplied list when the
 * operation carries none. Each binding is copied into a map keyed by column name, which the
 * converter uses with the context locale to turn the condition lines into one FilterCondition.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.ConditionLineListConvertor;
import com.obvivio.iv.datatype.TableBoundDataColumn;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.BoundDataColumnList;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public abstract class IVBaseSetAdvancedFilterActionHandler extends
		AbstractUpdateModelActionHandler {

	public IVBaseSetAdvancedFilterActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects envelope,
			GetUpdatedObjectsResponse envelopeGau) throws IVExecutionException {
		super(context, operation, envelope, envelopeGau);
		// A new filter changes which rows appear, so every handler of this kind asks for a rerun.
		needRerun = true;
	}

	@Override
	protected String getActionName() {
		return "SetAdvancedFilter";
	}

	protected FilterCondition getFilterCondition(ConditionLine[] conditionLines, 
			BoundDataColumnList dataColumnList) throws IVExecutionException
	{
		// Short form that never updates aggregations.
		return getFilterCondition(conditionLines, dataColumnList, false);
	}
	
	protected FilterCondition getFilterCondition(ConditionLine[] conditionLines, 
			BoundDataColumnList dataColumnList, boolean isUpdateAggregation) throws IVExecutionException
	{
		BoundDataColumn[] boundDataColumns = 
			operation.getData().getBoundDataColumnList().getBoundDataColumn();
		// The operation's data and its column list must exist; only an empty or null array
		// triggers the fallback.
		if (boundDataColumns == null || boundDataColumns.length == 0)
		{
			boundDataColumns = dataColumnList.getBoundDataColumn();
		}
		Map<String, TableBoundDataColumn> bindingMap = 
			new HashMap<String, TableBoundDataColumn>();
		for (int i = 0; i < boundDataColumns.length; i++)
		{
			TableBoundDataColumn boundDataColumn = new TableBoundDataColumn();
			boundDataColumn.setDisplayName(boundDataColumns[i].getDisplayName());
			boundDataColumn.setExpression(boundDataColumns[i].getExpression());
			boundDataColumn.setName(boundDataColumns[i].getName());
			boundDataColumn.setPattern(boundDataColumns[i].getPattern());
			boundDataColumn.setType(boundDataColumns[i].getType());
			// If two columns share a name, the later one replaces the earlier one in the map.
			bindingMap.put(boundDataColumns[i].getName(), boundDataColumn);
		}
		return ConditionLineListConvertor.to(conditionLines, bindingMap, 
					context.getLocale(), isUpdateAggregation, false);
	}

}
