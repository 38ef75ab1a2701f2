/*
 * Applies an end-user advanced filter to a table as one view-time filter, or removes every
 * view-time filter when the request sends no condition lines. doExecute only delegates to
 * setAdvancedFilter, which reads just the first condition-line list of the request's filter. On
 * summary tables the view-time filters held by the table's groups are cleared in both paths, so
 * group-level filters do not remain alongside the table-level result.
 */
package com.obvivio.iv.controller.actionhandler.table;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetAdvancedFilterActionHandler;
import com.obvivio.iv.datatype.BoundDataColumnListConverter;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public class IVSetAdvancedFilterActionHandler extends
		IVBaseSetAdvancedFilterActionHandler {

	public IVSetAdvancedFilterActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response ) throws IVExecutionException {
		super( context, operation, getUpdatedObjects, response );
	}

	/**
	 * Calls clear on each view-time filter of each group in the table; it is only invoked for
	 * summary tables.
	 */
	private void clearGroupViewTimeFilters( ) throws IVExecutionException
	{
		Iterator iter = ivTable.getAllGroups( ).iterator( );
		while ( iter.hasNext( ) )
		{
			IIVGroup group = (IIVGroup) iter.next( );
			Iterator<IIVFilter> filters = group.getViewTimeFilters( )
					.iterator( );
			while ( filters.hasNext( ) )
			{
				IIVFilter filter = filters.next( );
				filter.clear( );
			}
		}
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException {
		setAdvancedFilter( );
		return null;
	}

	private void setAdvancedFilter( ) throws IVExecutionException {
		Filter filter = operation.getData( ).getFilter( );
		assert filter.getConditionLineList( ).length > 0;
		// Only the first condition-line list is used, and any further lists in the request are
		// ignored.
		ConditionLine[] lines = filter.getConditionLineList( )[0].getConditionLine( );
		// A null or empty line array is how the request asks to drop all conditions, so nothing is
		// built and the method returns after clearing.
		if ( lines == null || lines.length == 0 )
		{
			ivTable.clearAllViewTimeFilters( );// Remove all the view time filter.
			if ( ivTable.isSummaryTable( ) )
			{
				clearGroupViewTimeFilters( );
			}

			return;
		}
		
		// All condition lines are combined into one filter condition, resolved against the table's
		// column bindings after converting them to the schema's bound-column form.
		FilterCondition fc = getFilterCondition( lines,
				BoundDataColumnListConverter.from( ivTable.getColumnBindings( ) ) );

		fc.setUpdateAggregation( filter.getConditionLineList( )[0].getUpdateAggregation( ) );
		
		// Group filters are cleared before the table filter is set, so on a summary table only the
		// new advanced filter stays in effect.
		if ( ivTable.isSummaryTable( ) )
		{
			clearGroupViewTimeFilters( );
		}
		ivTable.setViewTimeAdvancedFilter( fc );
	}

}
