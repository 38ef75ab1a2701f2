/*
 * Adds groups to a table, either across the whole table or on one report item when a positive
 * ItemId operand is given. The column iids come from the comma-separated columniid operand, or, if
 * that operand is absent, from looking up one columnname through the table facade. Every addGroup
 * call runs inside the transaction that the base class starts in prepareExecution and commits in
 * finishExecution. Setting needRerun makes that commit mark the context for a report rerun.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVAddGroupActionHandler extends AbstractUpdateModelActionHandler
{

	/**
	 * Constructs ActionHandler.
	 * 
	 * @param context
	 *            The IV specific context of Web Services SOAP session.
	 * @param operation
	 *            The Operation of update model SOAP request.
	 * @param request
	 *            The GetUpdatedObjects of update model SOAP request.
	 * @param response
	 *            The GetUpdatedObjectsResponse of update model SOAP request.
	 * 
	 * @throws IVExecutionException
	 */
	public IVAddGroupActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		IActionHandler lastHandler = null;

		String[] columnIids = null;

		// columniid takes precedence, and columnname is read only when columniid is missing. If
		// both are missing, columnIids stays null and no group is added.
		String operand = IVParameterAccessor.getSoapOperand( operation.getOprand( ), "columniid" );
		if ( operand == null )
		{
			String columnName = IVParameterAccessor.getSoapOperand( operation.getOprand( ), "columnname" );
			if ( columnName != null )
			{
				String iid = tableFacade.getColumnIid( columnName );
				// A name that maps to no iid, or to an iid of only whitespace, fails the action
				// before any group is added.
				if ( iid == null || iid.trim( ).length( ) < 1 )
				{
					throw new IVExecutionException( 4,
							new Object[]{
									columnName
							} );
				}
				columnIids = new String[1];
				columnIids[0] = iid;
			}
		}
		else
		{
			// Example: "c1,c2" gives two iids. Parts are not trimmed, so "c1, c2" yields " c2"
			// with a leading space.
			columnIids = operand.split( "," );
		}

		long itemId = IVParameterAccessor.getSoapOperandAsLong( operation.getOprand( ), "ItemId" );
		// Only an ItemId greater than zero selects item grouping; zero or a negative value falls
		// through to table-wide grouping.
		if ( itemId > 0 )
		{
			// Handle group-on-item id requests
			if ( columnIids != null )
			{
				for ( int i = 0; i < columnIids.length; i++ )
				{
					// Each iid is grouped on the same item, and only the last return value is
					// kept, which is always null here.
					lastHandler = handleAddGroupByItemId( columnIids[i], itemId );
				}
			}
		}
		else
		{
			// Handles the columns
			if ( columnIids != null )
			{
				lastHandler = handleAddGroups( columnIids );
			}

		}
		return lastHandler;
	}

	@Override
	protected String getActionName( )
	{
		return "AddGroup";
	}

	private IActionHandler handleAddGroupByItemId( String iid, long itemId )
			throws IVExecutionException
	{
		tableFacade.addGroup( iid, itemId, "none", null, 0.0 );
		needRerun = true;
		return null;
	}

	private IActionHandler handleAddGroups( String[] iids )
			throws IVExecutionException
	{
		for ( int i = 0; i < iids.length; i++ )
		{
			// Makes the same call as the item path, but passes -1 as the item id because no item
			// was requested.
			tableFacade.addGroup( iids[i], -1L, "none", null, 0.0 );
		}
		needRerun = true;
		return null;
	}

}
