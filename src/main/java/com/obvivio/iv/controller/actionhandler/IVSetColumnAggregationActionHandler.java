/*
 * Applies aggregation settings to table columns: it checks the operation's column definitions,
 * reads comma-separated column ids from its operands, and hands each id, with the matching
 * definition's aggregates and bound column name, to the table facade.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.ColumnDefinitionGroup;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

/**
 * Set calculation method of a column in table.
 * 
 * @see IActionHandler
 * 
 * 
 */
public class IVSetColumnAggregationActionHandler extends
		AbstractUpdateModelActionHandler
{

	public IVSetColumnAggregationActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		// Flags this operation as needing a rerun, using the flag inherited from the base handler.
		needRerun = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		ColumnDefinitionGroup colGroup = operation.getData( ).getColumnDefs( );
		// Fails with error code 27 when the group, its array, or the array's contents are absent.
		if ( colGroup == null
				|| colGroup.getColumnDef( ) == null
				|| colGroup.getColumnDef( ).length == 0 )
		{
			throw new IVExecutionException( 27,
					null );
		}
		String columnIid = null;

		String value;
		value = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"columniid" );
		if ( value != null )
		{
			columnIid = value;
		}
		String[] columnIids = null;
		if ( columnIid != null )
		{
			// Without the operand, columnIids stays null, so the loop is skipped and nothing
			// changes.
			columnIids = columnIid.split( "," );
		}
		if ( columnIids != null )
		{
			// Ids and definitions are paired by position: for "3,7", definition 0 goes to column 3
			// and definition 1 to column 7.
			for ( int i = 0 ; i < columnIids.length ; i++ )
			{
				TableColumnDefinition colDef = colGroup.getColumnDef( )[i];
				BoundDataColumn bindingColumn = colDef.getBoundDataColumn( );
				// An unbound column passes a null name.
				String boundColName = bindingColumn == null ? null
						: bindingColumn.getName( );
				com.obvivio.schemas.AggregateDefinition[] aggregations = colDef.getAggregate( );
				tableFacade.setColumnAggregation( columnIids[i],
						aggregations,boundColName );
			}
		}

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "SetAggregation";
	}

}
