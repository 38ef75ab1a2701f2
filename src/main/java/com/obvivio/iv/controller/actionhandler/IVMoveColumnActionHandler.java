/*
 * Handles a MoveColumn operation by reading the moved column's iid and the target column's iid
 * from the operation's operands, resolving both to columns of ivTable, and shifting the column
 * through the table's design handle. A missing operand or an iid that matches no column ends the
 * action quietly with no change. A SemanticException from the shift is rethrown wrapped in
 * IVExecutionException, and the constructor flags the report for rerun.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Move a table column to another place.
 * 
 * @see IActionHandler
 * 
 * 
 */
public class IVMoveColumnActionHandler extends AbstractUpdateModelActionHandler
{

	public IVMoveColumnActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		needRerun = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{

		String columnIid = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"columniid" );
		String targetColumnIid = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"targetColumniid" );
		moveColumn( columnIid, targetColumnIid );

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "MoveColumn";
	}

	/**
	 * Move the column next to the target column.
	 * 
	 * @param columnIid
	 *            Column's iid
	 * @param targetColumnIid
	 *            Target column's iid
	 * @throws IVExecutionException
	 */
	private void moveColumn( String columnIid, String targetColumnIid )
			throws IVExecutionException
	{
		// A missing operand is not an error; the method returns without touching the table.
		if ( columnIid == null
				|| targetColumnIid == null )
		{
			return;
		}
		IIVColumn columnOfIid = ivTable.getColumnByIId( columnIid );
		IIVColumn columnOfTargetIid = ivTable.getColumnByIId( targetColumnIid );

		if ( columnOfIid == null
				|| columnOfTargetIid == null )
		{
			return;
		}

		try
		{
			int startPosition = columnOfIid.getIndex( );
			int targetPosition = columnOfTargetIid.getIndex( );
			// Moving left uses the target's index as the destination, and moving right uses one
			// past it; for example, moving index 1 onto index 3 gives destination 4, and moving
			// index 3 onto index 1 gives destination 1.
			int position = startPosition > targetPosition ? targetPosition
					: targetPosition + 1;
			// Only the source index is increased by one before the call, so the examples above
			// pass source 2 and source 4, while the destination is passed exactly as computed.
			startPosition += 1;
			ivTable.getTableHandle( ).shiftColumn( startPosition, position );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

}
