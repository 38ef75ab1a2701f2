/*
 * Clears a view-time filter on the flash gadget, using the top/bottom-N clear when the operator is
 * "ClearTopBottomN" and the plain filter clear otherwise. The column name passed comes from the
 * operation's first bound column.
 */
package com.obvivio.iv.controller.actionhandler.flashgadget;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseClearFilterActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVClearFilterActionHandler extends IVBaseClearFilterActionHandler
{

	public IVClearFilterActionHandler(IIVContext context, Operation op,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response)
			throws IVExecutionException
	{
		super( context, op, request, response );
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		// Stays empty and is still passed to the gadget when no bound column is found.
		String cubeObj = "";

		// The match ignores case; any other operator, null included, takes the plain filter path.
		if ( "ClearTopBottomN".equalsIgnoreCase( this.operation.getOperator( ) ) ) //$NON-NLS-1$
		{
			// Only the first column definition is read.
			BoundDataColumn bindingColumns = operation.getData( )
					.getColumnDefs( )
					.getColumnDef( 0 )
					.getBoundDataColumn( );

			if ( bindingColumns != null )
				cubeObj = bindingColumns.getName( );

			ivFlashGadget.clearViewTimeTopBottomFilter( cubeObj );
		}
		else
		{
			// Only the first entry of the bound column list is used.
			if ( this.operation.getData( ).getBoundDataColumnList( ) != null )
				cubeObj = ( this.operation.getData( )
						.getBoundDataColumnList( )
						.getBoundDataColumn( 0 )).getName( );
			ivFlashGadget.clearViewTimeFilter( cubeObj );
		}
		return null;
	}
}
