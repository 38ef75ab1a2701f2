/*
 * Handles the pivot action by leaving all of the work to the crosstab facade's pivot. The
 * constructor sets needRerun and needCheckViewingException, so the base class runs the report
 * again and checks the result afterwards.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DAPivotActionHandler extends AbstractDAModelActionHandler
{
	
	public DAPivotActionHandler( IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DAExecutionException
	{
		super( context, operation, response );
		this.needRerun = true;
		this.needCheckViewingException = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		// No operands are read; the facade pivots the crosstab it already holds.
		this.crosstabFacade.pivot( );
		
		return null;
	}

	@Override
	protected String getActionName( )
	{		
		return "Pivot";
	}

}
