/*
 * Reorders the bound table's columns to match the column definitions carried in the operation's
 * data, passing the definition array to tableFacade.reorderColumns. The constructor flags the
 * report for rerun.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * Reorder columns for table binding data.
 * 
 * @see IActionHandler
 * 
 * 
 */
public class IVReorderTableColumnActionHandler extends
		AbstractUpdateModelActionHandler
{

	public IVReorderTableColumnActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		needRerun = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		// A missing definition group is skipped rather than treated as an error, so the action
		// then ends with no change.
		if ( operation.getData( ).getColumnDefs( ) != null )
		{
			tableFacade.reorderColumns( operation.getData( )
					.getColumnDefs( )
					.getColumnDef( ) );
		}

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "UpdateTableColumn";
	}

}
