/*
 * Sets or removes an advanced view-time filter on a flash gadget. The condition lines come from
 * the request's Filter and, together with the gadget's converted column bindings and cube flag, go
 * to the base class's getFilterCondition. The resulting FilterCondition is stored on the gadget.
 * An empty condition set clears every view-time filter instead.
 */
package com.obvivio.iv.controller.actionhandler.flashgadget;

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

public class IVSetAdvancedFilterActionHandler extends
		IVBaseSetAdvancedFilterActionHandler
{

	public IVSetAdvancedFilterActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		super( context, operation, request, response );
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		setAdvancedFilter( );
		return null;
	}

	private void setAdvancedFilter( ) throws IVExecutionException
	{
		Filter filter = operation.getData( ).getFilter( );
		// Checked only when assertions are enabled; otherwise an empty list fails on the index
		// below.
		assert filter.getConditionLineList( ).length > 0;
		// Only the first condition-line group is used; later groups are ignored.
		ConditionLine conditionLines[] = filter.getConditionLineList( )[0].getConditionLine( );

		// Sending no condition lines is how a client removes all view-time filters, not only this
		// one.
		if ( conditionLines == null || conditionLines.length == 0 )
		{
			ivFlashGadget.clearAllViewTimeFilters( );
			// Returns early so that getFilterCondition is never called with no lines.
			return;
		}

		// The gadget's bindings are converted to the schema list form so the base class can
		// resolve the columns that the condition lines refer to.
		FilterCondition condition = getFilterCondition( conditionLines,
				BoundDataColumnListConverter.from( ivFlashGadget.getColumnBindings( ) ),
				ivFlashGadget.isCubeBased( ));

		ivFlashGadget.setViewTimeAdvancedFilter( condition );
	}

}
