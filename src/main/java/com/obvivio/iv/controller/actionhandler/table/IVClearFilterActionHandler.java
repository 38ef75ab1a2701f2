package com.obvivio.iv.controller.actionhandler.table;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseClearFilterActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;

/**
 * This action handler is used to clear the filter defined by the end user.
 * 
 */
public class IVClearFilterActionHandler extends IVBaseClearFilterActionHandler {

	public IVClearFilterActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response ) throws IVExecutionException {
		super( context, operation, getUpdatedObjects, response );
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException {
		String columnName = null;
		// Only the first column definition is read; if it has no bound column, columnName stays
		// null and the lookups below receive null.
		BoundDataColumn boundColumn = operation.getData( )
				.getColumnDefs( )
				.getColumnDef( 0 )
				.getBoundDataColumn( );
		if ( boundColumn != null )
		{
			columnName = boundColumn.getName( );
		}
		
		// The operator name is compared without regard to case; every other operator takes the
		// plain view-time filter path.
		if ( "ClearTopBottomN".equalsIgnoreCase( operation.getOperator( ) ) )
		{
			// An explicit "columniid" operand wins; the iid is looked up from the bound column
			// name only when that operand is absent.
			String columnIid = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
					"columniid" );
			if ( columnIid == null )
			{
				columnIid = this.getColumnIid( columnName );
				// A blank or whitespace-only iid counts as not found, so the request fails with
				// error code 4 naming the column.
				if ( columnIid == null || columnIid.trim( ).length( ) < 1 )
				{
					throw new IVExecutionException( 4,
							new Object[]{
								columnName
							} );
				}
			}
			String operator = null;
			// Summary tables look the filter up by binding name on the group or table; detail
			// tables go through the column iid, and -1 forces the result set column to come from
			// the column itself.
			if ( ivTable.isSummaryTable( ) )
			{
				operator = this.getSummaryTableTopBottomFilterOperator( columnName );
			}
			else
			{
				operator = this.getTopBottomFilterOperator( columnIid,
						-1L );
			}
			// Nothing is cleared unless a top/bottom filter with one of these four operators is
			// actually found.
			if ( operator != null
					&& ( operator.equalsIgnoreCase( "top-n" )
							|| operator.equalsIgnoreCase( "bottom-n" )
							|| operator.equalsIgnoreCase( "top-percent" ) || operator.equalsIgnoreCase( "bottom-percent" ) ) )
			{
				IIVGroup group = ivTable.getGroupByBinding( columnName );
				if ( group == null )
				{
					// On a summary table the filter may live on the last group, so that one is
					// cleared as well as the table-level filter.
					if ( ivTable.isSummaryTable( ) )
					{
						group = ivTable.getLastGroup( );
						if ( group != null )
						{
							group.clearViewTimeTopBottomFilter( columnName );
						}
					}
					ivTable.clearViewTimeTopBottomFilter( columnName );
				}
				else
				{
					group.clearViewTimeTopBottomFilter( );
				}

			}
		}
		else
		{
			// If current column is group by, the filter is cleared on the
			// group.
			IIVGroup group = ivTable.getGroupByBinding( columnName );
			// A simple clear always clears the table-level filter below, even when a group filter
			// was cleared.
			if ( group == null )
			{
				if ( ivTable.isSummaryTable( ) )
				{
					// If current table is summary table, the filter will be
					// applied on the table detail, so we need to clear the
					// filter on the last group as well.
					group = ivTable.getLastGroup( );
					if ( group != null )
					{
						group.clearViewTimeFilter( columnName );
					}
				}
			}
			else
			{
				group.clearViewTimeFilter( );
			}
			
			ivTable.clearViewTimeFilter( columnName );
		}
		return null;
	}

	/**
	 * Get the iid of table column.
	 * 
	 * @param resultSetColumnName
	 * @return the iid
	 */
	public String getColumnIid( String resultSetColumnName )
	{
		IIVColumn column = ivTable.getColumnByResultSetColumn( resultSetColumnName );
		if ( column != null )
		{
			return column.getIId( );
		}
		else
		{
			return null;
		}
	}

	/**
	 * get the top/bottom filter operator.
	 * 
	 * @param columnIid it is the id in viewservice model tree.
	 * @param dataItemId it is ID in the design element model tree.
	 * @return the top/bottom filter operator.
	 */
	public String getTopBottomFilterOperator( String columnIid, long dataItemId )
	{
		IIVColumn column = ivTable.getColumnByIId( columnIid );
		IIVFilter filter = null;
		DesignElementHandle obj = reportDesignHandle.getElementByID( dataItemId );
		String resultSetColumnName = null;
		if ( obj != null && obj instanceof DataItemHandle )
		{
			resultSetColumnName = ( (DataItemHandle) obj ).getResultSetColumn( );
		}
		else
		{
			resultSetColumnName = column.getResultSetColumnName( );
		}
		filter = ivTable.getViewTimeTopBottomFilter( resultSetColumnName );
		if ( filter != null )
		{
			TableColumnDefinition df = new TableColumnDefinition( );
			df.setIid( columnIid );
			// The TableColumnDefinition built above is not used by the returned value.
			return filter.getFilterConditionHandle( ).getOperator( );
		}
		else
		{
			return null;
		}
	}

	/**
	 * get the simple filter operator.
	 * @param columnIid it is the id in viewservice model tree.
	 * @param dataItemId it is ID in the design element model tree.
	 * @return the simple filter operator.
	 */
	public String getSimpleFilterOperator( String columnIid, long dataItemId )
			throws IVExecutionException
	{
		IIVColumn column = ivTable.getColumnByIId( columnIid );
		IIVFilter filter = null;
		DesignElementHandle obj = reportDesignHandle.getElementByID( dataItemId );
		String resultSetColumnName = null;
		if ( obj != null && obj instanceof DataItemHandle )
		{
			resultSetColumnName = ( (DataItemHandle) obj ).getResultSetColumn( );
		}
		else
		{
			resultSetColumnName = column.getResultSetColumnName( );
		}
		filter = ivTable.getViewTimeSimpleFilter( resultSetColumnName );
		if ( filter != null )
		{
			TableColumnDefinition df = new TableColumnDefinition( );
			df.setIid( columnIid );
			return filter.getFilterConditionHandle( ).getOperator( );
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Get the top/bottom filter operator on summary table.
	 * 
	 * @param columnName
	 * @return the operator, or null if no such filter exists
	 * @throws IVExecutionException
	 */
	public String getSummaryTableTopBottomFilterOperator( String columnName )
			throws IVExecutionException
	{
		IIVGroup group = ivTable.getGroupByBinding( columnName );
		IIVFilter filter = null;
		if ( group == null )
		{
			filter = ivTable.getViewTimeTopBottomFilter( columnName );
			if ( filter == null )
			{
				group = ivTable.getLastGroup( );
				if ( group != null )
				{
					filter = group.getViewTimeTopBottomFilter( columnName );
				}
			}
		}
		else
		{
			filter = group.getViewTimeTopBottomFilter( );
		}

		if ( filter != null )
		{
			return filter.getFilterConditionHandle( ).getOperator( );
		}
		else
		{
			return null;
		}
	}

	/**
	 * Get the filter operator on summary table.
	 * 
	 * @param columnName
	 * @return the operator, or null if no such filter exists
	 * @throws IVExecutionException
	 */
	public String getSummaryTableFilterOperator( String columnName )
			throws IVExecutionException
	{
		IIVGroup group = ivTable.getGroupByBinding( columnName );
		IIVFilter filter = null;
		if ( group == null )
		{
			filter = ivTable.getViewTimeSimpleFilter( columnName );
			if ( filter == null )
			{
				group = ivTable.getLastGroup( );
				if ( group != null )
				{
					filter = group.getViewTimeFilter( columnName );
				}
			}
		}
		else
		{
			filter = group.getViewTimeFilter( );
		}

		if ( filter != null )
		{
			return filter.getFilterConditionHandle( ).getOperator( );
		}
		else
		{
			return null;
		}
	}
}
