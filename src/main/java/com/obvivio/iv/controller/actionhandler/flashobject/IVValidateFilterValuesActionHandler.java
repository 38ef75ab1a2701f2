/*
 * Checks the input value of a simple view-time filter before it reaches the flash object. The
 * column named in the filter clause is looked up among the flash object's column bindings to get
 * its data type. The base class's isValid check on that type then decides whether a set-filter
 * handler is returned or the operation is dropped.
 */
package com.obvivio.iv.controller.actionhandler.flashobject;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseValidateFilterValuesActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * To validate the input value of view-time filter operation.
 */
public class IVValidateFilterValuesActionHandler extends
		IVBaseValidateFilterValuesActionHandler
{

	public IVValidateFilterValuesActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response, String errorText )
			throws IVExecutionException
	{
		super( context, operation, request, response, errorText );
	}

	/**
	 * Returns null when the client id has no column binding on the flash object, which the caller
	 * treats as an error.
	 */
	public String getBindingColumnDataType( String clientId )
	{
		String type = null;
		IIVColumnBinding binding = ivFlashObject.getColumnBinding( clientId );
		if ( binding != null )
			type = binding.getDataType( );

		return type;
	}

	protected IActionHandler getSetFilterActionHandler( )
			throws IVExecutionException
	{
		FilterClause clause = operation.getData( ).getFilter( )
				.getExpression( ).getClause( );

		// try to find the column binding expression with the specified
		// column name
		String dataType = getBindingColumnDataType( clause.getColumnName( )
				.getName( ) );

		// A column unknown to this flash object is reported as an execution error instead of being
		// validated.
		if ( dataType == null )
			throw new IVExecutionException( 38, null );

		if ( isValid( clause, dataType ) )
			return new IVSetFilterActionHandler( context, operation, request,
					response );
		// The input value is invalid, just ignore this operation.
		return null;
	}
}
