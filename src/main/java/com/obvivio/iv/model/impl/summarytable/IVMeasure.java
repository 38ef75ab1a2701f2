/*
 * IVMeasure treats a summary-table column as a measure: it finds the column's aggregation binding
 * and applies a Format to its subtotal cells. getBinding scans only the header rows of the table's
 * last group and takes the cell at this column's index. setSubTotalFormat walks every footer row
 * of every group. Both depend on ivTable and getIndex from the superclass.
 */
package com.obvivio.iv.model.impl.summarytable;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.impl.IVDataItem;
import com.obvivio.iv.model.impl.table.IVCell;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVGroupHeader;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.schemas.Format;

import java.util.List;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.RowHandle;

public class IVMeasure extends IVSummaryTableColumn
{

	/*
	 * IVMeasure Constructor
	 * 
	 * @param table
	 * 
	 * @param columnIndex
	 */
	public IVMeasure( IIVTable table, int columnIndex )
	{
		super( table, columnIndex );
	}

	/*
	 * getBinding returns the Aggregation column binding
	 * 
	 * @return an IIVColumnBinding
	 * 
	 * @throws IVExecutionException
	 */
	public IIVColumnBinding getBinding( ) throws IVExecutionException
	{
		// With no groups there is no header to scan, so the method falls through to null.
		IIVGroup group = ivTable.getLastGroup( );
		if ( group != null )
		{
			IIVGroupHeader header = group.getHeader( );

			for ( int i = 0; i < header.getNumberOfRows( ); i++ )
			{
				RowHandle rh = header.getRow( i );

				for ( int j = 0; j < rh.getCells( ).getCount( ); j++ )
				{
					// The inner loop only checks that the row reaches this column; for example,
					// with index 3 a two-cell row never matches and is skipped.
					if ( j == getIndex( ) )
					{
						CellHandle ch = (CellHandle) rh.getCells( ).get( j );
						IIVCell cell = new IVCell( ch );
						if ( cell != null )
						{
							IIVDataItem item = cell.getDataItem( );
							if ( item != null )
							{
								IIVColumnBinding binding = item.getColumnBinding( );

								// An item with no direct binding falls back to a measure binding
								// taken from the table's data set, if it is an IVDataItem.
								if ( binding == null
										&& item instanceof IVDataItem )
								{
									binding = ( (IVDataItem) item ).getMeasureBinding( ivTable.getDataSet( ) );
								}

								// The first row holding a data item decides the result, even when
								// the binding is still null.
								return binding;
							}
						}
						// no data item in this row, try the next row
						break;
					}
				}

			}
		}
		return null;
	}

	/**
	 * @param format
	 * @throws IVExecutionException
	 */
	public void setSubTotalFormat( Format format ) throws IVExecutionException
	{
		List<IIVGroup> groups = ivTable.getAllGroups( );
		for ( IIVGroup group : groups )
		{
			int footerRowCount = group.getFooter( ).getNumberOfRows( );
			for ( int i = 0; i < footerRowCount; i++ )
			{
				IIVCell cell = group.getFooter( )
						.getCell( i, getIndex( ) );
				if ( cell != null )
				{
					IIVDataItem dataItem = cell.getDataItem( );
					if ( dataItem != null )
					{
						IIVColumnBinding binding = dataItem.getColumnBinding( );
						// Footer data items without a binding are skipped; only aggregated
						// items whose expression binding name equals the format's result set name
						// are reformatted.
						if ( binding != null
								&& binding.getAggregationFunction( ) != null )
						{
							IIVColumnBinding exprBinding = binding.getExpressionBinding( );
							// The name match is case-sensitive.
							if ( exprBinding != null
									&& exprBinding.getName( )
											.equals( format.getResultSetName( ) ) )
							{
								dataItem.setFormat( format );
							}
						}
					}
				}
			}
		}
	}
}
