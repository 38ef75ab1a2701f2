/*
 * Sends the crosstab's top/bottom-N filters to the top/bottom-N filter dialog. The facade fills
 * each CrosstabFilter in the request in place, with true as its second argument, and the request's
 * Data object is sent back unchanged as the update.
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

public class DAGetTopBottomNFilterActionHandler extends
		AbstractDAModelActionHandler
{
	public DAGetTopBottomNFilterActionHandler( IDAContext context, Operation operation, GetUpdatedObjectsResponse response )
			throws DAExecutionException
	{
		super( context, operation, response );

		needRender = false;
		needStartTrans = false;
		needRefreshCrosstabLayout = false;
		// The persistent-transaction flag is set, while rendering, the ordinary transaction and
		// the layout refresh are turned off.
		needStartPersistentTrans = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		Data data = this.operation.getData( );
		
		// A request without a filter list throws NullPointerException here.
		CrosstabFilter filters[] = data.getCrosstabFilterList( ).getCrosstabFilter( );
		for( CrosstabFilter f : filters )
		{
			// The true argument distinguishes this from the selected-filter handler, which passes
			// false for the same call.
			crosstabFacade.fillFilter( f, true );
		}
	
		// create update data and append it to response
		this.appendUpdate( response, this.createUpdateData( "actuate.da.ui.dialog.filter.DATopBottomNFilterDialog", UpdateDataAction.None, data ) );

		return null;
	}
	
	@Override
	protected String getActionName( )
	{
		return "GetTopBottomNFilter";
	}
}
