/*
 * Applies a simple view-time filter to one flash gadget column. The column name comes from the
 * request's filter clause and is turned into a binding expression by the gadget. It is then built
 * into a FilterCondition with the column's data type and cube flag, and stored on the gadget under
 * that binding name.
 */
package com.obvivio.iv.controller.actionhandler.flashgadget;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetFilterActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public class IVSetFilterActionHandler extends IVBaseSetFilterActionHandler
{

	public IVSetFilterActionHandler(IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response)
			throws IVExecutionException
	{
		super( context, operation, request, response );
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		Filter filter = operation.getData( ).getFilter( );
		setSimpleFilter( filter );
		return null;
	}

	/**
	 * Public so that callers other than doExecute can apply a Filter directly.
	 */
	public void setSimpleFilter( Filter filterStructure )
			throws IVExecutionException
	{
		// The binding name is the clause's column name; each link in this chain must be present in
		// the request.
		String bindingName = filterStructure.getExpression( )
				.getClause( )
				.getColumnName( )
				.getName( );
		String bindingNameAsExpr = ivFlashGadget.getBindingNameAsExpression( bindingName );

		// An unknown binding ends the action silently, and no filter is set.
		if ( bindingNameAsExpr == null )
		{
			return;
		}

		// The data type comes from the base class lookup on the gadget, so comparisons can be
		// typed.
		FilterCondition filterCondition = getFilterCondition( filterStructure,
				bindingNameAsExpr,
				this.getColumnBindingDataType( ivFlashGadget, bindingName ),
				ivFlashGadget.isCubeBased( ) );

		// Keyed by binding name, so the filter is associated with that column.
		ivFlashGadget.setViewTimeFilter( filterCondition, bindingName );
	}
}
