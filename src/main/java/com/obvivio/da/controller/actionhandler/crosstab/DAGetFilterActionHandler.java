/*
 * Sends the crosstab's selected filters to the client's selected-filter dialog. The facade fills
 * each CrosstabFilter in the request in place, with false as its second argument, and the same
 * Data object is sent back as the update.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.CrosstabFilter;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

public class DAGetFilterActionHandler extends
		AbstractDAModelActionHandler
{
	public DAGetFilterActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response ) throws DAExecutionException
	{
		super( context, operation, response );

		needRender = false;
		needStartTrans = false;
		needRefreshCrosstabLayout = false;
		// Unlike the drill and sorter handlers, this one sets the persistent-transaction flag
		// while clearing the other three.
		needStartPersistentTrans = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		Data data = this.operation.getData( );
		
		// The request must include a filter list. The filters are filled in place, so the returned
		// payload is the request's own data enriched.
		CrosstabFilter filters[] = data.getCrosstabFilterList( ).getCrosstabFilter( );
		for( CrosstabFilter f : filters )
		{
			// The TopBottomN handler passes true here; this handler passes false.
			crosstabFacade.fillFilter( f, false );
		}
				
		// create update data and append it to response
		this.appendUpdate( response, this.createUpdateData( "actuate.da.ui.dialog.filter.DASelectedFilterDialog", UpdateDataAction.None, data ) );

		return null;
	}
	
	@Override
	protected String getActionName( )
	{
		return "GetFilter";
	}
}
