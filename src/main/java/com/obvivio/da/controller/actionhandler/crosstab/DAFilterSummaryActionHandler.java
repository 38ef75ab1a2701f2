/*
 * Reads the crosstab filter list and appends it to the response for the viewer. Rendering,
 * transactions and layout refresh are off, and a persistent transaction is requested at
 * construction.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.CrosstabFilterList;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

public class DAFilterSummaryActionHandler extends
		AbstractDAModelActionHandler
{
	public DAFilterSummaryActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws DAExecutionException
	{
		super( context, operation, response );
		needRender = false;
		needStartTrans = false;
		needRefreshCrosstabLayout = false;
		needStartPersistentTrans = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		CrosstabFilterList filterSummary = null;
		// The crosstab facade wins when both facades are set, and the template facade is asked
		// only when the crosstab facade is null.
		if ( crosstabFacade != null )
		{
			//Value file
			filterSummary = crosstabFacade.getCrosstabFilterList( );
		}
		else if ( crosstabTemplateFacade != null )
		{
			//Template file
			filterSummary = crosstabTemplateFacade.getCrosstabFilterList( );
		}

		// If neither facade is set, or the chosen one returns null, the response gets no filter
		// update.
		if ( filterSummary != null )
		{
			Data data = new Data( );
			data.setCrosstabFilterList( filterSummary );
			appendUpdate( response, createUpdateData( "DAViewer",
					UpdateDataAction.None,
					data ) );
		}

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "FilterSummary";
	}
}
