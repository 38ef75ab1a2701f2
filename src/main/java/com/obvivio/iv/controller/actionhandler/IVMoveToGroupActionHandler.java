package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * Move one or more columns into a group.
 * 
 */
public class IVMoveToGroupActionHandler extends
		AbstractUpdateModelActionHandler
{

	public IVMoveToGroupActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		super( context, operation, request, response );

		needRerun = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		
		String columnIid = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"columniid" );
		String groupName = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"groupName" );
		int groupHeader = IVParameterAccessor.getSoapOperandAsInt( operation.getOprand( ),
				"groupHeader" );
		long pos = IVParameterAccessor.getSoapOperandAsLong( operation.getOprand( ),
				"ItemId" );

		// With no columniid operand nothing is moved.
		if ( columnIid != null )
		{
			String[] iids = columnIid.split( "," );
			// A positive ItemId places only the first listed column at that position; any other
			// iids in the list are ignored.
			if ( pos > 0 )
			{ //if set the pos of the target, value>0
				tableFacade.moveToGroup( iids[0], groupName, groupHeader,
						context.getLocale( ), pos );
			}
			else
			{
				//Put the columns in the correct order in the group
				//by moving them to the group in the opposite direction.
				for ( int i = iids.length - 1; i >= 0; i-- )
				{
					tableFacade.moveToGroup( iids[i], groupName, groupHeader,
							context.getLocale( ), 0L );
				}
			}

		}
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "MoveToGroup";
	}

}
