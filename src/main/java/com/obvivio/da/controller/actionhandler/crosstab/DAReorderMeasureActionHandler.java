/*
 * Applies a measure reordering that arrives as a MeasureView in the operation data, and reruns
 * with a viewing-exception check. If the data has no MeasureView it returns early, yet needRerun
 * from the constructor remains set.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.MeasureView;
import com.obvivio.schemas.Operation;

public class DAReorderMeasureActionHandler extends AbstractDAModelActionHandler
{
	
	public DAReorderMeasureActionHandler( IDAContext context,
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
		MeasureView measureView = this.operation.getData( ).getMeasureView( );
		
		if ( measureView == null )
		{
			return null;
		}
		
		// The facade does all of the reordering; this handler adds no extra flags, unlike the
		// dimension reorder.
		this.crosstabFacade.reorderMeasure( measureView );
		
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "ReorderMeasure";
	}

	
}
