/*
 * Applies an edited dimension view from the request's operation data to the crosstab through the
 * facade, and turns on the inherited needRerun and needCheckViewingException flags at
 * construction.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * Edit dimension
 * 
 */
public class DAEditDimensionActionHandler extends AbstractDAModelActionHandler
{
	public DAEditDimensionActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws DAExecutionException
	{
		super( context, operation, response );
		needRerun = true;
		needCheckViewingException = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		DimensionView view = operation.getData( ).getDimensionView( );
		// A request without a dimension view is a no-op: nothing is edited and no follow-up
		// handler is returned.
		if ( view == null )
			return null;

		crosstabFacade.editDimension( view );

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "EditDimension";
	}
}
