/*
 * Makes table columns visible again. The columns come from one of two places. Without operation
 * data, a columnname operand is resolved to an iid through the table facade. With operation data,
 * the iids of its column definitions are used. Each resolved iid is passed to the table's
 * showColumn.
 */
package com.obvivio.iv.controller.actionhandler.table;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.AbstractUpdateModelActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

public class IVShowColumnActionHandler extends AbstractUpdateModelActionHandler
{

	public IVShowColumnActionHandler( IIVContext context, Operation request,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		super( context, request, getUpdatedObjects, response );
		needRerun = true;
	}

	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		if ( operation.getData( ) == null)
		{
			String columnName = IVParameterAccessor.getSoapOperand(operation.getOprand(),"columnname");

			String columnIid = tableFacade.getColumnIid(columnName);
			// A null or blank iid means the name matched no column; the error carries code 4 with
			// the name as its argument.
			if(columnIid == null || columnIid.trim().length() < 1)
			{
				throw new IVExecutionException(
						4, new Object[]{columnName} );
			}
			ivTable.showColumn( columnIid );
		
		}		
		else if ( operation.getData( ).getColumnDefs( ) != null
				&& operation.getData( ).getColumnDefs( ).getColumnDef() != null )
		{
			// Data that is present but has no column definitions falls through both branches, and
			// no column is shown.
			TableColumnDefinition[] defs = operation.getData( )
					.getColumnDefs( ).getColumnDef( );
			for ( int i = 0; i < defs.length; i++ )
			{
				ivTable.showColumn( defs[i].getIid( ) );
			}
		}


		return null;
	}

	protected String getActionName( )
	{
		return "ShowColumn"; //$NON-NLS-1$
	}
}
