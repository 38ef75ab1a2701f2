/*
 * Applies a dimension reordering that arrives as a DimensionView in the operation data, then
 * reruns and checks for viewing exceptions. A request without a DimensionView returns early, but
 * needRerun, set in the constructor, stays on.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DAReorderDimensionActionHandler extends AbstractDAModelActionHandler
{

	public DAReorderDimensionActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws DAExecutionException
	{
		super( context, operation, response );
		this.needRerun = true;
		this.needCheckViewingException = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		DimensionView dimensionView = this.operation.getData( ).getDimensionView( );
		
		if ( dimensionView == null )
		{
			return null;
		}
		
		this.crosstabFacade.reorderDimension( dimensionView );
		// Only for a linked data model does the reorder also set needCacheMetaData and
		// needRefreshDrillData here.
		if(this.crosstabFacade.isLinkedDataModel()){
			this.needCacheMetaData = true;
			this.needRefreshDrillData = true;
		}
		
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "ReorderDimension";
	}

}
