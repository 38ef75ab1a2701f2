/*
 * Adds one dimension view from the operation data to the crosstab through the facade. The
 * constructor requests a rerun and a viewing-exception check.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DAAddDimensionActionHandler extends AbstractDAModelActionHandler
{

	public DAAddDimensionActionHandler( IDAContext context,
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

		if ( view == null )
		{
			// A missing view ends the action without changing the crosstab.
			return null;
		}

		crosstabFacade.addDimension( view );

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "AddDimension";
	}

}
