/*
 * Base for query handlers, which read the design without rendering the report. Its constructor
 * clears needRender, and the design-change hooks that execute calls around doExecute do nothing.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public abstract class AbstractQueryModelActionHandler extends AbstractIVModelActionHandler
{
	
	public AbstractQueryModelActionHandler( IIVContext context,
			Operation oprand,
			GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, oprand, request, response );
		// Queries do not render the report
		needRender = false;
	}

	public void afterDesignChange( )
	{
	}

	public void beforeDesignChange( )
	{		
	}

}
