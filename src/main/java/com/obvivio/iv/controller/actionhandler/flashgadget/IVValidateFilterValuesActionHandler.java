/*
 * Validates the values of a simple filter against the type of the flash gadget column they target.
 * If validation succeeds, it returns an IVSetFilterActionHandler to apply the filter. The data
 * type lookup is public so the same check can be made from outside.
 */
package com.obvivio.iv.controller.actionhandler.flashgadget;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseValidateFilterValuesActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVValidateFilterValuesActionHandler extends
		IVBaseValidateFilterValuesActionHandler
{

	public IVValidateFilterValuesActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response, String type )
			throws IVExecutionException
	{
		super( context, operation, request, response,type );
	}
	
	/**
	 * Returns null when the gadget has no binding of that name.
	 */
	public String getBindingColumnDataType( String bindingName )
	{
		IIVColumnBinding column = ivFlashGadget.getColumnBinding( bindingName );

		if ( column != null )
			return column.getDataType( );

		return null;
	}
	
	@Override
	protected IActionHandler getSetFilterActionHandler() throws IVExecutionException
	{
		FilterClause filterClause = this.operation.getData( )
				.getFilter( )
				.getExpression( )
				.getClause( );

		// The column name read here is the same binding name that IVSetFilterActionHandler reads
		// later.
		String colName = filterClause.getColumnName().getName();
		
		// A null data type from an unknown column is still passed to isValid, which decides the
		// outcome.
		if ( isValid( filterClause, getBindingColumnDataType( colName ) ) )
		{
			// Built from the same operation, so the set handler applies exactly the filter that
			// was validated.
			return new IVSetFilterActionHandler( context,
													operation,
													request,
													response );
		}
		// Null means the values were invalid, and no filter handler follows.
		return null;		
	}
}
