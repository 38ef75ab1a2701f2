/*
 * Removes the dimension described in the operation data from the crosstab, and when that leaves
 * the crosstab empty, reverts it and retargets the operation at the document.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportIdType;

public class DADeleteDimensionActionHandler extends
		AbstractDAModelActionHandler {

	public DADeleteDimensionActionHandler( IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn ) throws DAExecutionException
	{
		super( daContext, operation, rspn );
		needRerun = true;
		needCheckViewingException = true;
	}

	@Override
	protected String getActionName( )
	{
		return "DeleteDimension";
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		DimensionView dimensionView = operation.getData( ).getDimensionView( );
		if (dimensionView == null)
		{
			return null;
		}
		crosstabFacade.deleteDimension( dimensionView );
		
		// The emptiness check must follow the deletion; after reverting, the target type on the
		// operation object itself becomes Document, so later readers of this operation see a
		// document target.
		if(crosstabFacade.isEmpty())
		{
			crosstabFacade.revertCrosstab();
			operation.getTarget().setType( ReportIdType.Document );
		}
		
		return null;
	}
	
	

}
