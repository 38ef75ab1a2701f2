/*
 * Adds every dimension view in the operation's dimension view list to the crosstab, one facade
 * call each, in array order. The constructor requests a rerun and a viewing-exception check.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.DimensionViewList;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DAAddDimensionsActionHandler extends AbstractDAModelActionHandler
{

	public DAAddDimensionsActionHandler( IDAContext context,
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
		DimensionViewList views = operation.getData( ).getDimensionViewList( );

		if ( views == null )
		{
			// Without a list nothing is added.
			return null;
		}

		DimensionView[] view = views.getDimensionView( );

		// A null array is skipped, and an empty array makes no calls.
		if ( view != null )
		{
			for ( DimensionView dimensionView : view )
			{
				crosstabFacade.addDimension( dimensionView );
			}
		}

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "AddDimensions";
	}

}
