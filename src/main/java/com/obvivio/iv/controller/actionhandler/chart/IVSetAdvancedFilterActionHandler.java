/*
 * Sets an advanced view-time filter on the chart from one dimension filter and a list of measure
 * filters in the request. getMeasureFilter turns each request filter's first condition-line list
 * into a FilterCondition. setAdvancedFilter builds the dimension condition and passes both to the
 * chart. When both are empty, it clears all view-time filters on the chart instead.
 */
package com.obvivio.iv.controller.actionhandler.chart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetAdvancedFilterActionHandler;
import com.obvivio.iv.datatype.BoundDataColumnListConverter;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterList;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

 public class IVSetAdvancedFilterActionHandler extends IVBaseSetAdvancedFilterActionHandler{
		
    public IVSetAdvancedFilterActionHandler( IIVContext context, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response ) throws IVExecutionException {
		super(context, operation, request, response);
	}

	protected IActionHandler doExecute() throws IVExecutionException {
		setAdvancedFilter();
		return null;
	}


	/**
	 * Returns null when the request has no filter list or no filter array; setAdvancedFilter
	 * treats null as "no measure filters".
	 */
	protected List<FilterCondition> getMeasureFilter() throws IVExecutionException {
		FilterList filterList = operation.getData( ).getFilterList();
		if ( filterList == null ) {
			return null;
		}
		Filter[] groupFilters = filterList.getFilter();
		if ( groupFilters == null ) {
			return null;
		}
		List<FilterCondition> measureFilter = new ArrayList<FilterCondition>( groupFilters.length);
		for ( int i = 0; i < groupFilters.length; i ++ ) {
			FilterCondition beFilter = new FilterCondition( );
			// Only the first condition-line list of each filter is read. A filter with no
			// condition lines still adds a blank FilterCondition, so the result keeps one entry
			// per request filter; for example, three filters with the middle one empty give three
			// conditions, the middle one blank.
			ConditionLine[] conditionLine = groupFilters[i].getConditionLineList( )[0].getConditionLine();
			if ( conditionLine != null && conditionLine.length > 0 ) {
				// Measure conditions are resolved against getColumnBindings(true), while the
				// dimension condition below uses getColumnBindings() with no argument.
				beFilter = getFilterCondition( conditionLine, BoundDataColumnListConverter.from( ivChart.getColumnBindings(true) ),
			             ivChart.isCubeBased( ) );
			}
			measureFilter.add(beFilter);
		}
		return measureFilter;
	}
	
	private void setAdvancedFilter( ) throws IVExecutionException {
		
		FilterCondition dimensionFilter = null;
		
		Filter dimensionGroupFilter = operation.getData( ).getFilter( );
		List<FilterCondition> measureFilter = getMeasureFilter();
		// The assert is checked only when assertions are enabled; otherwise an empty
		// condition-line list fails on the [0] index on the next line.
		assert dimensionGroupFilter.getConditionLineList().length >0;
		ConditionLine[] conditionLine = dimensionGroupFilter.getConditionLineList( )[0].getConditionLine( );
		// Everything is cleared only when there are no dimension condition lines and the measure
		// list is null or empty. Example: no condition lines and no filter list lead to
		// clearAllViewTimeFilters.
		if ( !( ( conditionLine != null && conditionLine.length != 0 ) 
				|| ( measureFilter != null && measureFilter.size() != 0 ) ) ) {
			ivChart.clearAllViewTimeFilters( );
		}
		else {
            if ( conditionLine != null && conditionLine.length > 0 ) {
            	dimensionFilter = getFilterCondition( conditionLine, BoundDataColumnListConverter.from( ivChart.getColumnBindings() ),
            			ivChart.isCubeBased( ) );
			}
            // dimensionFilter is still null here when the request has no dimension conditions, and
            // it is passed on as null.
            ivChart.setViewTimeAdvancedFilter( dimensionFilter, measureFilter );
		}
		
	}
}
