/*
 * Maps one table column onto the rows of a BIRT margin slot and applies aggregation, style,
 * alignment, format and visibility changes to that column's cell in each row. Subclasses supply
 * the slot, fonts, row style and aggregation setting. Most methods walk rows by index and find the
 * column's cell through getCell, which rebuilds a span-aware layout grid on every call. Row types
 * are read from a user property with a fallback property, and aggregation rows are recognized by
 * type prefixes. The aggregation clearers collect rows that become empty and drop them only after
 * their scan.
 */
package com.obvivio.iv.model.impl.table;

import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.table.IIVAggregation;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVColumnMargin;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AggregateSetting;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;

/**
 * margin for column, e.g. header, body, aggregation, background margin.
 */
public abstract class IVColumnMargin extends IVElement implements IIVColumnMargin {

	/**
	 * User property written by setRowType and read first by getRowType.
	 */
	private static final String PROP_ROW_TYPE = "__ivRow";
	/**
	 * Fallback property: getRowType reads it, but setRowType never writes it.
	 */
	private static final String PROP_ERNI_ROW_TYPE = "__erni_rowType";

	/**
	 * getAggregations uses this prefix and suffix to tell a data set field expression from a
	 * binding expression.
	 */
	private static final String DataSetRow_Prefix = "dataSetRow[\"";
	private static final String DataSetRow_Suffix = "\"]";

	/**
	 * Scans the cell's contents in order and returns the first unnamed grid or data item. A named
	 * grid is skipped, so a cell holding only named grids or other items yields null.
	 */
	private static ReportElementHandle getGridContent( CellHandle cellHandle )
	{
		Iterator iter = cellHandle.getContent( ).iterator( );
		while ( iter.hasNext( ) )
		{
			Object obj = iter.next( );
			if ( obj instanceof GridHandle && ( (GridHandle) obj ).getName( ) == null )
			{
				return (GridHandle) obj;
			}
			else if ( obj instanceof DataItemHandle )
			{
				return (DataItemHandle) obj;
			}
		}
		return null;
	}

	/**
	 * The column's index picks which layout entry getCell returns.
	 */
	protected final IIVColumn ivColumn;
	/**
	 * The column's table handle, taken once at construction.
	 */
	protected TableHandle tableHandle;

	public IVColumnMargin( IIVColumn ivColumn )
	{
		super( ivColumn.getDesignHandle( ) );
		this.ivColumn = ivColumn;
		this.tableHandle = ivColumn.getTable( ).getTableHandle( );
	}

	/**
	 * @return true if the aggregation is added in the first row
	 */
	@Override
	public abstract boolean addAggregationInFirstRow( );

	/**
	 * Removes each aggregation whose function name and parameter match ad, ignoring case, but only
	 * while ad's grand total is enabled. With materializeBinding the cell content is deleted
	 * directly; otherwise the aggregation deletes itself through the table. A failure on one row
	 * is swallowed and the scan goes on.
	 */
	@Override
	public void clearAggrContents( AggregateDefinition ad,
			boolean materializeBinding ) throws IVExecutionException
	{
		// Rows are dropped after the scan because dropping inside the loop would shift indexes,
		// and getCell(i) would then skip a row.
		List deleteRows = new ArrayList( );
		for ( int i = 0; i < getRowCount( ); i++ )
		{
			RowHandle rowHandle = (RowHandle) getSlot( ).getContents( ).get( i );
			IIVCell cell = getCell( i );
			if ( cell != null )
			{
				IIVAggregation ivAgg = cell.getAggregation( );
				if ( ivAgg != null )
				{
					String func = ivAgg.getFunctionName( );
					// ad's function parameter must be non-null, since equalsIgnoreCase is called
					// on it.
					if ( func != null
							&& func.equalsIgnoreCase( ad.getFunc( ) )
							&& ad.getFunctionParameter( )
									.equalsIgnoreCase( ivAgg.getFunctionParameter( ) )
							&& ad.getGrandTotal( ).getEnable( ) )
					{
						try
						{
							if ( materializeBinding )
							{
								cell.deleteContent( );
							}
							else
							{
								ivAgg.delete( ivColumn.getTable( ), cell );
							}
							// The row is dropped only if no cell in the whole row, not just this
							// column's cell, still holds a data item or unnamed grid.
							if ( this.isEmptyAggrRow( rowHandle ) )
							{
								deleteRows.add( rowHandle );
							}

						}
						catch ( IVExecutionException e )
						{
							// ignore and continue with the next row
						}
					}
				}
			}
		}
		for ( int i = 0; i < deleteRows.size( ); i++ )
		{
			try
			{
				// If a drop fails, rows dropped before the failure stay dropped.
				getSlot( ).drop( (DesignElementHandle) deleteRows.get( i ) );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}
	}

	/**
	 * Matches aggregations by a column id taken from the binding expression: the binding name if
	 * the expression yields one, else the data field name. The comparison ignores case, and id
	 * must be non-null. A blank expression leaves idTemp null, which never matches.
	 */
	@Override
	public void clearAggregations( String id ) throws IVExecutionException
	{
		List deleteRows = new ArrayList( );
		for ( int i = 0; i < getRowCount( ); i++ )
		{
			RowHandle rowHandle = (RowHandle) getSlot( ).getContents( ).get( i );

			IIVCell cell = getCell( i );
			if ( cell == null )
			{
				continue;
			}
			IIVAggregation agg = cell.getAggregation( );
			if ( agg != null )
			{
				String columnId = agg.getColumBinding( ).getExpression( );
				String idTemp = null;
				if ( columnId != null && columnId.trim( ).length( ) > 0 )
				{
					idTemp = JSExpressionUtil.expression2BindingName( columnId ) != null
							? JSExpressionUtil.expression2BindingName( columnId )
							: JSExpressionUtil.expression2DataField( columnId );
				}
				if ( id.equalsIgnoreCase( idTemp ) )
				{
					// A shared definition only loses this cell's content; a non-shared one is
					// deleted through the table.
					if ( agg.getDefinition( ).getShared( ) )
					{
						cell.deleteContent( );
					}
					else
					{
						agg.delete( ivColumn.getTable( ), cell );
					}
					// Unlike clearAggrContents, a row is dropped here only if its type also marks
					// it as an aggregation row.
					if ( this.isAggrRow( rowHandle )
							&& this.isEmptyAggrRow( rowHandle ) )
					{
						deleteRows.add( rowHandle );
					}
				}
			}
		}
		for ( int i = 0; i < deleteRows.size( ); i++ )
		{
			try
			{
				getSlot( ).drop( (DesignElementHandle) deleteRows.get( i ) );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}
	}

	/**
	 * Pairs row i of this margin with row i of the target. Rows where either side has no cell are
	 * skipped, and target rows past this margin's row count are untouched. When both cells have
	 * labels, only the label style is copied.
	 */
	@Override
	public void copyStyleTo( IIVColumnMargin targetMargin )
			throws IVExecutionException
	{
		if ( targetMargin == null )
		{
			return;
		}

		int index = 0;
		for ( int rowCount = getRowCount( ); index < rowCount; index++ )
		{
			IIVCell cell = getCell( index );
			IIVCell targetCell = targetMargin.getCell( index );
			if ( cell != null && targetCell != null )
			{
				if ( cell.getLabel( ) != null && targetCell.getLabel( ) != null )
				{
					cell.getLabel( ).copyStyleTo( targetCell.getLabel( ) );
				}
				else
				{
					cell.copyStyleTo( targetCell );
				}
			}
		}

	}

	/**
	 * Walks rows from last to first. A cell spanning several columns is narrowed by one (a span of
	 * 3 becomes 2) instead of being removed. Always returns true.
	 */
	@Override
	public boolean delete( ) throws IVExecutionException
	{
		boolean deleted = true;
	
		for ( int i = getSlot( ).getCount( ) - 1; i >= 0; i-- )
		{
			IIVCell cell = getCell( i );
			if ( cell != null )
			{
				int colSpan = cell.getColumnSpan( );
				if ( colSpan > 1 )
				{
					cell.setColumnSpan( colSpan - 1 );
				}
				else
				{
					cell.delete( );
				}
			}
		}

		return deleted;
	}

	/**
	 * delete the content in the cell
	 * 
	 * @param rowIndex
	 * @throws IVExecutionException
	 *             IVExecutionException
	 */
	@Override
	public void deleteContent( int rowIndex ) throws IVExecutionException
	{
		IIVCell ivCell = getCell( rowIndex );
		if ( ivCell != null )
		{
			ivCell.deleteContent( );
		}
	}

	/**
	 * Returns the first row whose type equals rowType, case-sensitive, or null.
	 */
	@Override
	public RowHandle findRow( String rowType )
	{
		if ( rowType == null )
		{
			return null;
		}

		for ( Iterator it = getSlot( ).iterator( ); it.hasNext( ); )
		{
			RowHandle row = (RowHandle) it.next( );
			String type = getRowType( row );
			if ( rowType.equals( type ) )
			{
				return row;
			}
		}

		return null;
	}

	/**
	 * Builds a fresh AggregateDefinition for each cell aggregation bound to id. A dataSetRow["x"]
	 * expression is matched by its data field name and any other expression by its binding name.
	 * Aggregations with no function name are skipped. The grand total setting comes from the
	 * subclass, and subtotal is always disabled.
	 */
	@Override
	public List getAggregations( String id )
	{
		List agdList = new ArrayList( );
		for ( int i = 0; i < getRowCount( ); i++ )
		{
			IIVCell cell = getCell( i );
			if ( cell != null )
			{
				IIVAggregation agg = cell.getAggregation( );
				if ( agg != null )
				{
					String columnId = agg.getColumBinding( ).getExpression( );
					String idTemp = null;
					if ( columnId != null && columnId.trim( ).length( ) > 0 )
					{
						if ( columnId.startsWith( DataSetRow_Prefix )
								&& columnId.endsWith( DataSetRow_Suffix ) )
						{
							idTemp = JSExpressionUtil.expression2DataField( columnId );
						}
						else
						{
							idTemp = JSExpressionUtil.expression2BindingName( columnId );
						}
					}
					if ( id.equalsIgnoreCase( idTemp ) )
					{
						AggregateDefinition ad = new AggregateDefinition( );
						String func = agg.getFunctionName( );
						if ( func != null )
						{
							ad.setFunc( func );
							ad.setFunctionParameter( agg.getFunctionParameter( ) );
							ad.setUIPosition( agg.getPosition( ) );
							ad.setGrandTotal( this.getAggregationSetting( ) );
							ad.setLabel( agg.getInputLabel( ) );
							ad.setLabelFont( agg.getLabelFont( ) );
							ad.setShared( agg.getDefinition( ).getShared( ) );
							ad.setSubTotal( new AggregateSetting( Boolean.FALSE,
									Boolean.FALSE,
									null ) );

							agdList.add( ad );
						}
					}
				}
			}
		}

		return agdList;
	}

	/**
	 * get the aggregation settings
	 */
	protected abstract AggregateSetting getAggregationSetting( );

	/**
	 * Reads only the first row. Returns null when the slot is empty, there is no cell, or the cell
	 * spans columns.
	 */
	@Override
	public String getAlignment( ) throws IVExecutionException
	{
		if ( getSlot( ).getCount( ) > 0 )
		{
			IIVCell cell = getCell( 0 );
			if ( cell != null && cell.getColumnSpan( ) <= 1 )
			{
				return cell.getAlignment( );
			}
		}

		return null;
	}

	/**
	 * Builds a rows by table-columns grid for rows 0..rowIndex. Each cell goes at the first free
	 * (-1) column of its row. Its span marks that row's positions with its cell index and covered
	 * positions in later rows with -2. Example with 3 columns: cell 0 spanning 2 columns and then
	 * cell 1 give row 0 = [0,0,1], so column 1 resolves to cell 0. A -1 or -2 entry at the column
	 * yields null. Spans reaching past the grid are clipped.
	 */
	@Override
	public IIVCell getCell( int rowIndex )
	{
		int nRows = getSlot( ).getCount( );
		if ( nRows > 0 && rowIndex < nRows )
		{
			int nCols = ivColumn.getTable( ).getColumnCount( );
			int[][] layout = new int[nRows][nCols];

			for ( int row = 0; row < nRows; row++ )
			{
				for ( int col = 0; col < nCols; col++ )
				{
					layout[row][col] = -1; // set to empty.
				}
			}

			for ( int row = 0; row <= rowIndex; row++ )
			{
				RowHandle rowHandle = (RowHandle) getSlot( ).get( row );
				for ( int i = 0; i < rowHandle.getCells( ).getCount( ); i++ )
				{
					CellHandle cellHandle = (CellHandle) rowHandle.getCells( )
							.get( i );

					int idx = 0; // position in matrix
					for ( int col = 0; col < nCols; col++ )
					{
						if ( layout[row][col] == -1 )
						{
							idx = col;
							break;
						}
					}

					for ( int r = 0; r < cellHandle.getRowSpan( ); r++ )
					{
						for ( int c = 0; c < cellHandle.getColumnSpan( ); c++ )
						{
							if ( row + r > layout.length - 1 )
							{
								continue;
							}

							if ( idx + c > layout[row + r].length - 1 )
							{
								continue;
							}

							// set base cell to cell index
							// set all other joint cell to -2
							layout[row + r][idx + c] = r == 0 ? i : -2;
						}
					}
				}
			}

			if ( layout[rowIndex][ivColumn.getIndex( )] >= 0 )
			{
				RowHandle rowHandle = (RowHandle) getSlot( ).get( rowIndex );
				CellHandle cellHandle = (CellHandle) rowHandle.getCells( )
						.get( layout[rowIndex][ivColumn.getIndex( )] );
				return new IVCell( cellHandle );
			}
		}

		return null;
	}

	@Override
	public IIVColumn getColumn( )
	{
		return ivColumn;
	}

	/**
	 * return the font of the margin.
	 */
	@Override
	public abstract Font getFont( ) throws IVExecutionException;

	/**
	 * Counts rows whose type starts with "ivAg" and subtracts one, so no such rows gives -1 and
	 * three gives 2. "agNew" rows are not counted, and the result is not the position of the last
	 * such row.
	 */
	@Override
	public int getLastIndexOfAggregationRow( )
	{
		int index = -1;
		for ( Iterator it = getSlot( ).iterator( ); it.hasNext( ); )
		{
			RowHandle row = (RowHandle) it.next( );
			String type = getRowType( row );
			if ( type != null && type.startsWith( "ivAg" ) )
			{
				index++;
			}
		}

		return index;
	}

	@Override
	public int getRowCount( )
	{
		return getSlot( ).getCount( );
	}

	@Override
	public abstract Font getRowFont( ) throws IVExecutionException;

	@Override
	public abstract String getRowStyle( ) throws IVExecutionException;

	/**
	 * Prefers the newer property. If it is undefined or not a String, the fallback property is
	 * tried, else null.
	 */
	protected String getRowType( RowHandle row )
	{
		if ( row.getUserPropertyDefnHandle( PROP_ROW_TYPE ) != null )
		{
			Object o = row.getProperty( PROP_ROW_TYPE );
			if ( o instanceof String )
			{
				return (String) o;
			}
		}

		// fall back to the older row type property.
		if ( row.getUserPropertyDefnHandle( PROP_ERNI_ROW_TYPE ) != null )
		{
			Object o = row.getProperty( PROP_ERNI_ROW_TYPE );
			if ( o instanceof String )
			{
				return (String) o;
			}
		}

		return null;
	}

	@Override
	public abstract SlotHandle getSlot( );

	/**
	 * Return true if a cell of the column contains a data item or an unnamed grid.
	 */
	@Override
	public boolean hasDataItem( )
	{
		if ( getSlot( ).getCount( ) <= 0 )
		{
			return false;
		}

		for ( int i = 0; i < getRowCount( ); i++ )
		{
			IIVCell cell = getCell( i );
			if ( cell != null )
			{
				Object dataItem = getGridContent( cell.getCellHandle( ) );
				if ( dataItem != null )
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Finds the cell through the row's index in its slot. Rows where the column is covered by
	 * another row's span are left alone.
	 */
	@Override
	public void hide( ) throws IVExecutionException
	{
		for ( Iterator it = getSlot( ).iterator( ); it.hasNext( ); )
		{
			RowHandle row = (RowHandle) it.next( );
			IIVCell cell = getCell( row.getIndex( ) );
			if ( cell == null )
			{
				continue;
			}

			cell.setVisibility( false );
		}
	}

	/**
	 * Both the "ivAg" and the "agNew" prefixes count here, unlike getLastIndexOfAggregationRow.
	 */
	@Override
	public boolean isAggrRow( RowHandle rowHandle )
	{
		String type = getRowType( rowHandle );
		return type != null && ( type.startsWith( "ivAg" ) || type.startsWith( "agNew" ) );
	}

	/**
	 * Checks every cell of the row, so content in any column keeps the row.
	 */
	private boolean isEmptyAggrRow( RowHandle rowHandle )
	{

		int cnt = rowHandle.getCells( ).getCount( );
		for ( int i = 0; i < cnt; i++ )
		{
			CellHandle cell = (CellHandle) rowHandle.getCells( ).get( i );
			Object obj = getGridContent( cell );
			if ( obj != null )
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Cells spanning several columns are left unchanged; getAlignment likewise ignores them.
	 */
	@Override
	public void setAlignment( String alignment ) throws IVExecutionException
	{
		for ( int i = 0; i < getSlot( ).getCount( ); i++ )
		{
			IIVCell cell = getCell( i );
			if ( cell != null )
			{
				if ( cell.getColumnSpan( ) <= 1 )
				{
					cell.setAlignment( alignment );
				}
			}
		}
	}

	/**
	 * format must be non-null. With no result set name, every cell gets the format. Otherwise a
	 * data item gets it when its binding name matches, ignoring case, or when an aggregated
	 * binding's expression binding name matches exactly. A cell without a data item gets the
	 * format on the cell itself.
	 */
	@Override
	public void setFormat( Format format ) throws IVExecutionException
	{
		for ( int i = 0; i < getRowCount( ); i++ )
		{
			IIVCell cell = getCell( i );
			if ( cell != null )
			{
				if ( format.getResultSetName( ) == null )
				{
					cell.setFormat( format );
				}
				else
				{
					IIVDataItem iDataItem = cell.getDataItem( );
					if ( iDataItem != null )
					{
						IIVColumnBinding columnBinding = iDataItem.getColumnBinding( );
						if ( columnBinding != null )
						{
							if ( columnBinding.getName( )
									.equalsIgnoreCase( format.getResultSetName( ) ) )
							{
								iDataItem.setFormat( format );
							}
							else
							{
								if ( columnBinding.getAggregationFunction( ) != null )
								{
									IIVColumnBinding expressionBinding = columnBinding.getExpressionBinding( );
									if ( expressionBinding != null
											&& expressionBinding.getName( )
													.equals( format.getResultSetName( ) ) )
									{
										iDataItem.setFormat( format );
									}
								}
							}
						}
					}

					else
					{
						cell.setFormat( format );
					}
				}
			}
		}
	}

	@Override
	public void setRowStyle( RowHandle row, String style )
			throws IVExecutionException
	{
		try
		{
			// SemanticException from the model is rethrown as IVExecutionException.
			row.setProperty( "style", style );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	@Override
	public void setRowType( RowHandle row, String type )
			throws IVExecutionException
	{
		try
		{
			// The user property is defined on the row before being set. Only the newer property is
			// written, so getRowType then returns this value.
			if ( row.getUserPropertyDefnHandle( PROP_ROW_TYPE ) == null )
			{
				UserPropertyDefn propDefn = new UserPropertyDefn( );
				propDefn.setName( PROP_ROW_TYPE );
				row.addUserPropertyDefn( propDefn );
			}
			row.setProperty( PROP_ROW_TYPE, type );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Mirrors hide: cells are found the same way, and covered rows are skipped.
	 */
	@Override
	public void show( ) throws IVExecutionException
	{
		for ( Iterator it = getSlot( ).iterator( ); it.hasNext( ); )
		{
			RowHandle row = (RowHandle) it.next( );
			IIVCell cell = getCell( row.getIndex( ) );
			if ( cell == null )
			{
				continue;
			}

			cell.setVisibility( true );
		}
	}
}
