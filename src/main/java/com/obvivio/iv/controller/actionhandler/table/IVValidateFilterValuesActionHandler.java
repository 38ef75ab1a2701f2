/*
 * Supplies the filter-setting handler used by the inherited filter-value validation for a table.
 * getSetFilterActionHandler reads the filter clause from the operation data and finds the bound
 * column it names. It checks the clause against that column's data type with the inherited
 * isValid. It returns an IVSetFilterActionHandler only when the check passes.
 */
package com.obvivio.iv.controller.actionhandler.table;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseValidateFilterValuesActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVValidateFilterValuesActionHandler extends
		IVBaseValidateFilterValuesActionHandler
{
	public IVValidateFilterValuesActionHandler( IIVContext context,
			Operation request, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response, String dialogName )
			throws IVExecutionException
	{
		super( context, request, getUpdatedObjects, response, dialogName );
	}

	protected IActionHandler getSetFilterActionHandler( )
			throws IVExecutionException
	{
		// Assumes the operation data, its filter and its expression are all present.
		FilterClause filterClause = operation.getData( )
				.getFilter( )
				.getExpression( )
				.getClause( );

		BoundDataColumn bc = filterClause.getColumnName( );
		// A clause without a column name, or one that fails validation, yields null.
		if ( bc != null )
		{
			String columnName = bc.getName( );

			IIVColumnBinding cb = ivTable.getColumnBinding( columnName );
			// An unknown column name raises error code 4 with the name as its argument.
			if ( cb == null )
			{
				throw new IVExecutionException(
						4,
						new Object[]{
							columnName
						} );
			}

			String dataType = cb.getDataType( );
			if ( isValid( filterClause, dataType ) )
			{
				return new IVSetFilterActionHandler( context,
						operation,
						request,
						response );
			}
		}
		return null;
	}
}
