/*
 * Drills the crosstab on one axis: it first adds any dimension views carried in the operation
 * data, then sets that axis's member values from the driller, and finally queues an update that
 * closes the drill dialog on the client.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.CrosstabDriller;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.DimensionViewList;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

public class DADrillDimensionActionHandler extends
		AbstractDAModelActionHandler {

	public DADrillDimensionActionHandler( IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn ) throws DAExecutionException
	{
		super( daContext, operation, rspn );
		this.needRerun = true;
		this.needCheckViewingException = true;
	}

	@Override
	protected String getActionName( )
	{
		return "DrillDimension"; 
	}
		
	
	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		CrosstabDriller driller = operation.getData( ).getCrosstabDriller( );
		// The driller's dimension string names the axis whose member values are set below.
		String axis = driller.getDimension( );
		
		DimensionView dimensionView = operation.getData( ).getDimensionView( );
		DimensionViewList dimensionViewList = operation.getData( ).getDimensionViewList( );
		
		// A single view and a list may both be present; the single view is added first, then each
		// view from the list in array order.
		if (dimensionView != null)
			crosstabFacade.addDimension( dimensionView );
		if (dimensionViewList != null && 
				dimensionViewList.getDimensionView() != null &&
				dimensionViewList.getDimensionView().length > 0)
		{
			DimensionView[] dimViews = dimensionViewList.getDimensionView();
			for (DimensionView dView : dimViews)
			{
				crosstabFacade.addDimension(dView);
			}
		}

		// Members are set only after all dimensions have been added.
		crosstabFacade.setCrosstabViewMemberValues( axis, driller.getMembers( )
				.getMember( ) );

		appendUpdate( response, createUpdateData( "actuate.da.ui.dialog.DADrillDialog", 
				UpdateDataAction.Close, null ) );
		return null;
	}

}
