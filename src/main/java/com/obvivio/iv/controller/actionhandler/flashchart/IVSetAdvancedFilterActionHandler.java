/*
 * Sets advanced filters on the flash chart from a request carrying one dimension filter and a list
 * of measure filters. setAdvancedFilter gathers the measure filters through getMeasureFilter and
 * builds a dimension condition from the first condition line list of the single filter. It clears
 * all view-time filters when both are empty and otherwise hands both to the chart. Each condition
 * is built by the inherited getFilterCondition, using the chart's column bindings converted by
 * BoundDataColumnListConverter and the chart's cube-based flag.
 */
package com.obvivio.iv.controller.actionhandler.flashchart;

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

/**
 * Set advanced filter handler for IV
 * 
 *
 */
public class IVSetAdvancedFilterActionHandler extends IVBaseSetAdvancedFilterActionHandler {
	public IVSetAdvancedFilterActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException {
		super(context, operation, request, response);
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		setAdvancedFilter( );
		return null;
	}
	
	/**
	 * Builds one FilterCondition per request filter, in request order, and returns null when the
	 * filter list or its array is absent. Only the first condition line list of each filter is
	 * read. A filter with no condition lines still adds an empty FilterCondition, so the result
	 * length always matches the request array. For example, three filters with the second one
	 * empty give three entries, with a blank one in the middle.
	 */
	protected List<FilterCondition> getMeasureFilter() throws IVExecutionException
	{
		FilterList filters = operation.getData( ).getFilterList( );
		if( filters == null )
			return null;
		
		Filter[] filterArray = filters.getFilter( );
		if( filterArray == null )
			return null;
		
		List<FilterCondition> filterList = new ArrayList<FilterCondition>( filterArray.length );
		for( int i = 0; i < filterArray.length; i++ )
		{
			FilterCondition fc = new FilterCondition( );
			ConditionLine[] conditionArray = filterArray[i].getConditionLineList( )[0].getConditionLine( );
			if( conditionArray != null && conditionArray.length > 0 )
				fc = getFilterCondition( conditionArray,
						BoundDataColumnListConverter.from( ivFlashChart.getColumnBindings( )),
						ivFlashChart.isCubeBased( ));
			filterList.add( fc );
		}
		
		return filterList;
	}
	
    private void setAdvancedFilter( ) throws IVExecutionException
    {
	    FilterCondition dimensionFilter = null;
	    Filter filters = operation.getData( ).getFilter( );
	    
	    //Get measure filter first
	    List<FilterCondition> measureFilters = getMeasureFilter( );
	    
        // get dimension filters
	    assert( filters.getConditionLineList().length > 0 );
	    ConditionLine[] dimensionFilterArray = filters.getConditionLineList( )[0].getConditionLine( );
		// Clearing happens only when both sides are empty. No dimension lines and an empty or
		// absent measure list clear everything, while measure filters alone are set with a null
		// dimension filter.
		if ( ( dimensionFilterArray == null || dimensionFilterArray.length == 0 )
				&& ( measureFilters == null || measureFilters.size( ) == 0 ) )
		{
			// no dimension or measure filter given: clear all filters
			ivFlashChart.clearAllViewTimeFilters( );
		}
		else
		{
			if( dimensionFilterArray != null && dimensionFilterArray.length > 0 )
			{
				dimensionFilter = getFilterCondition( dimensionFilterArray,
						BoundDataColumnListConverter.from( ivFlashChart.getColumnBindings( )),
						ivFlashChart.isCubeBased( ));
			}
			// dimensionFilter stays null when only measure filters are given; the measure list may
			// be null when only a dimension filter is given.
			ivFlashChart.setViewTimeAdvancedFilter( dimensionFilter, measureFilters );
		}
    }
}
