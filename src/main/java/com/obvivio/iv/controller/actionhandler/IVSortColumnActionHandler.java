/*
 * Applies sorting in one of three ways chosen by the operation's operands and data. With
 * isAdavanced true, the column definitions go to tableFacade.advancedSortColumns. Otherwise, when
 * column definitions are present, they go to tableFacade.sortColumns, with a position when the
 * ItemId operand is given. Otherwise the first sort definition in the data's sort definition list
 * is applied to a data item through dataItemFacade. In every case the report is flagged for rerun.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.SortDefinition;
import com.obvivio.schemas.TableColumnDefinition;

/**
 * 
 * @see IActionHandler
 * 
 * 
 */

public class IVSortColumnActionHandler extends AbstractUpdateModelActionHandler
{

	public IVSortColumnActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		super( context, operation, request, response );
		needRerun = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		TableColumnDefinition[] colDefs = null;
		if ( operation.getData( ).getColumnDefs( ) != null )
		{
			colDefs = operation.getData( ).getColumnDefs( ).getColumnDef( );   
		}
		boolean isAdavanced = IVParameterAccessor.getSoapOperandAsBoolean( operation.getOprand( ),
				"isAdavanced" );
		// The advanced branch is taken whether or not column definitions were found, so colDefs
		// may be null here.
		if ( isAdavanced )
		{
			tableFacade.advancedSortColumns( colDefs );
		}
		else if ( colDefs != null )
		{
			String ItemId = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
					"ItemId" );
			if ( ItemId != null )
			{
				// ItemId must be a decimal long; any other text makes Long.parseLong throw
				// NumberFormatException, which leaves doExecute unwrapped.
				long pos = Long.parseLong( ItemId );
				tableFacade.sortColumns( colDefs, pos );
			}
			else
			{
				tableFacade.sortColumns( colDefs );
			}
		}
		else
		{
			handleDataItemSort( );
		}
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "SortColumn";
	}

	private void handleDataItemSort( ) throws IVExecutionException
	{
		// This path runs only when the operation carries no column definitions. Only the
		// definition at index 0 is used, and a null there means no sort is set.
		SortDefinition sortDef = operation.getData( )
				.getSortDefinitionList( )
				.getSortDefinition( 0 );
		if ( sortDef != null )
		{
			dataItemFacade.setSort( sortDef );
		}
	}
}
