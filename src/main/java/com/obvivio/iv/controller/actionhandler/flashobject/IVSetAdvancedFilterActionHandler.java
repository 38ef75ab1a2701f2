package com.obvivio.iv.controller.actionhandler.flashobject;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetAdvancedFilterActionHandler;
import com.obvivio.iv.datatype.BoundDataColumnListConverter;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

/**
 * To set the advanced view-time filter operation.
 */
public class IVSetAdvancedFilterActionHandler extends IVBaseSetAdvancedFilterActionHandler
{
	public IVSetAdvancedFilterActionHandler( IIVContext context, Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
	}

	/**
	 * Executes the operation.
	 * 
	 * @return Always returns null.
	 */
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		setAdvancedFilter( );
		return null;
	}

	/**
	 * Maps soap filter conditions to the view-time report element and requests
	 * an update of the viewer control.
	 */
	private void setAdvancedFilter( ) throws IVExecutionException
	{
		Filter filter = operation.getData( ).getFilter( );

		// Only the first condition-line list is read; the assert holds only when assertions are
		// enabled, and an empty array fails at the index below.
		assert filter.getConditionLineList( ).length > 0;

		ConditionLine[] conditions = filter.getConditionLineList( )[0].getConditionLine( );

		// A null or empty condition array means reset, so every view-time filter is cleared, not
		// just one column's.
		if ( conditions == null || conditions.length == 0 )
		{
			// It is the case of resetting the filter.
			ivFlashObject.clearAllViewTimeFilters( );
		}
		else
		{
			// Conditions are resolved against this object's own column bindings, converted to the
			// form the base class expects.
			FilterCondition filterCondition = getFilterCondition( conditions,
					BoundDataColumnListConverter.from( ivFlashObject.getColumnBindings( ) ) );
			ivFlashObject.setViewTimeAdvancedFilter( filterCondition );
		}
	}
}
