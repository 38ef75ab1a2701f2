/*
 * Represents one column's share of a BIRT table's header rows. It reads captions, labels, fonts
 * and styles from the header cells this column owns, and edits them. insert picks a header row
 * through three fallbacks and adds a label to the cell that starts at this column. shift moves
 * this column's header cells to another column index, splitting cells that span several columns so
 * that single-column pieces can be moved. When choosing a row, rows whose type starts with "ivAg"
 * are passed over. ivColumn and tableHandle come from the superclass.
 */
package com.obvivio.iv.model.impl.table;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.iv.model.impl.IVFont;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVColumnHeader;
import com.obvivio.schemas.AggregateSetting;
import com.obvivio.schemas.Font;

import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.ContentException;

/**
 * Header rows are taken from the table's header slot, as getSlot returns it.
 */
public final class IVColumnHeader extends IVColumnMargin
		implements IIVColumnHeader
{

	public IVColumnHeader( IIVColumn ivColumn )
	{
		super( ivColumn );
	}
	
	@Override
	public boolean addAggregationInFirstRow( )
	{
		return false;
	}
	
	/**
	 * Scans header rows top-down, skipping "ivAg" rows. It returns the first row that has more
	 * than column cell slots and whose left-neighbour cell holds a LabelHandle, or -1. Column 0
	 * never qualifies. column is compared with slot positions, not grid columns, so spanning cells
	 * earlier in a row move the neighbour that gets checked.
	 */
	private int getAdjacentColumnHeaderRowIndex( SlotHandle slotHandle, int column )
	{
		for ( int n = 0; n < slotHandle.getCount( ); n++ )
		{
			RowHandle row = (RowHandle) slotHandle.get( n );
			SlotHandle cellsSlotHandle = row.getCells( );

			String rowType = getRowType( row );
			if ( rowType != null && rowType.startsWith( "ivAg" ) )
			{
				continue;
			}
			
			// Requiring more than column slots means the cell at column exists as well as its
			// neighbour.
			boolean correctRow = column > 0 && cellsSlotHandle.getCount( ) > column;
			if ( correctRow )
			{
				// Reads the left neighbour at column - 1; column 0 has none and is skipped above.
				CellHandle neighbor = (CellHandle) cellsSlotHandle.get( column - 1 );
				SlotHandle contentSlotHandle = neighbor.getContent( );
				
				boolean hasLabel = false;
				for ( int n1 = 0; n1 < contentSlotHandle.getCount( ); n1++ )
				{
					DesignElementHandle contentElement = contentSlotHandle.get( n1 );
					if ( contentElement instanceof LabelHandle )
					{
						hasLabel = true;
						break;
					}
				}
				
				// Only a label counts; other content in the neighbour leaves the row unqualified.
				correctRow = hasLabel;
			}
			
			if ( correctRow )
			{
				return n;
			}
		}
		return -1;
	}

	@Override
	protected AggregateSetting getAggregationSetting( )
	{
		return new AggregateSetting( true, false, null );
	}
	
	/**
	 * Holds one flag per table column, indexed by column index, and is true where the column has a
	 * bound column. getColumnHeaderRowIndex uses it to ignore unbound columns.
	 */
	private boolean[] getBoundColumnFlags( )
	{
		boolean[] retVal = new boolean[ ivColumn.getTable( ).getColumnCount( ) ];
		
		for ( int n = 0; n < retVal.length; n++ )
		{
			IIVColumn column = ivColumn.getTable( ).getColumn( n );
			retVal[ n ] = column.hasBoundedColumn( );
		}
		
		return retVal;
	}

	/**
	 * Returns null when the row has no cell for this column or the cell spans several columns.
	 */
	@Override
	public String getCaption( int row, Locale locale )
	{
		IIVCell ivCell = getCell( row );
		if ( ivCell != null && ivCell.getColumnSpan( ) == 1 )
		{
			return ivCell.getTextContent( locale );
		}
		
		return null;
	}

	/**
	 * Scans bottom-up and returns the lowest row in which no cell spans more than one column and
	 * every other cell holds a label. This column's own cell and cells of unbound columns are
	 * exempt from the label test. Otherwise it returns -1. Example: flags {true, false, true} and
	 * column 0 mean cell 1 is skipped, so only cell 2 must hold a label.
	 */
	private int getColumnHeaderRowIndex( SlotHandle slotHandle,
			int column, boolean[] boundColumns )
	{
		for ( int n = slotHandle.getCount( ) - 1; n >= 0; n-- )
		{
			RowHandle row = (RowHandle) slotHandle.get( n );
			SlotHandle cellsSlotHandle = row.getCells( );
			
			boolean correctRow = true;
			for ( int n1 = 0; n1 < cellsSlotHandle.getCount( ); n1++ )
			{
				CellHandle cell = (CellHandle) cellsSlotHandle.get( n1 );
				// The span test runs before the own-column skip, so a spanning cell at this column
				// also rules the row out.
				if ( cell.getColumnSpan( ) > 1 )
				{
					correctRow = false;
					break;
				}
				
				if ( n1 == column )
				{
					continue;
				}
					
				// Cells past the end of the flags array count as bound and must hold a label.
				if ( n1 < boundColumns.length && !boundColumns[ n1 ] )
				{
					continue;
				}
					
				SlotHandle contentSlotHandle = cell.getContent( );
				if ( contentSlotHandle.getCount( ) == 0 )
				{
					correctRow = false;
					break;
				}
				
				boolean hasLabel = false;
				for ( int n2 = 0; n2 < contentSlotHandle.getCount( ); n2++ )
				{
					DesignElementHandle contentElement = contentSlotHandle.get( n2 );
					if ( contentElement instanceof LabelHandle )
					{
						hasLabel = true;
						break;
					}
				}
				
				if ( !hasLabel )
				{
					correctRow = false;
					break;
				}
			}
			
			if ( correctRow )
			{
				return n;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the bottom-most row whose type does not start with "ivAg". If every row is an
	 * aggregation row, it falls back to the last header row; insert returns early on an empty
	 * header before calling this.
	 */
	private int getFirstNonAggregationRow( SlotHandle slotHandle )
	{
		for ( int n = slotHandle.getCount( ) - 1; n >= 0; n-- )
		{
			RowHandle row = (RowHandle) slotHandle.get( n );
			
			String rowType = getRowType( row );
			if ( rowType != null && rowType.startsWith( "ivAg" ) )
			{
				continue;
			}
			else
			{
				return n;
			}
		}
		
		return tableHandle.getHeader( ).getCount( ) - 1; 
	}

	/**
	 * Takes the font of the cell in header row 0, not of the row itself.
	 */
	@Override
	public Font getFont( ) throws IVExecutionException
	{
		if ( getRowCount( ) == 0 )
		{
			return null;
		}
		
		IIVCell ivCell = getCell( 0 );
		if ( ivCell == null )
		{
			return null;
		}
		
		return ivCell.getIVFont( ).getFont( );
	}

	@Override
	public IIVLabel getLabel( int row )
	{
		IIVCell cell = getCell( row );
		if ( cell != null )
		{
			return cell.getLabel( );
		}
		return null;
	}
	
	/**
	 * Returns how many columns of the spanning cell that covers grid column newIndex lie before
	 * newIndex. Example: cells with spans 2 and 3 and newIndex 3 stop with index 5 and
	 * spanSkipped 3, so the cell starts at column 2 and the result is 3 - 2 = 1.
	 */
	private int getNewColspan( int row, int newIndex )
	{
		RowHandle rowHandle = (RowHandle) tableHandle.getHeader( ).get( row );
		
		int index = 0;
		int slotIndex = 0;
		int spanSkipped = 1;
		
		// Stops once the cell containing newIndex has been passed. With no cells, spanSkipped
		// stays 1 and the result is newIndex + 1.
		while ( index <= newIndex && slotIndex < rowHandle.getCells( ).getCount( ) )
		{
			CellHandle cellHandle = (CellHandle) rowHandle.getCells( ).get( slotIndex );
			spanSkipped = cellHandle.getColumnSpan( );
			index += spanSkipped;
			slotIndex++;
		}
		
		return newIndex - ( index - spanSkipped );
	}

	/**
	 * Scans header rows top-down and returns the first name that is not blank after trimming.
	 */
	@Override
	public String getResultSetColumnName( )
	{
		TableHandle tableHandle = ivColumn.getTable( ).getTableHandle( );

		for ( int row = 0; row < tableHandle.getHeader( ).getCount( ); row++ )
		{
			IIVCell cell = getCell( row );
			if ( cell != null )
			{
				String retVal = cell.getResultSetColumnName( );
				if ( retVal != null && retVal.trim( ).length( ) > 0 )
				{
					return retVal;
				}
			}
		}
		
		return null;
	}

	/**
	 * Reads the row-level font of the last header row, not a cell font.
	 */
	@Override
	public Font getRowFont( )
	{
		if ( getRowCount( ) == 0 )
		{
			return null;
		}
		
		RowHandle rowHandle = (RowHandle) tableHandle.getHeader( ).get( getRowCount( ) - 1 );
		return new IVFont( rowHandle ).getFont( );
	}

	@Override
	public String getRowStyle( ) throws IVExecutionException
	{
		if ( getRowCount( ) == 0 )
		{
			return null;
		}
		
		RowHandle rowHandle = (RowHandle) tableHandle.getHeader( ).get( getRowCount( ) - 1 );
		// The raw "style" property of the last header row, cast to String.
		return (String) rowHandle.getProperty( "style" );
	}

	@Override
	public SlotHandle getSlot( )
	{
		return tableHandle.getHeader( );
	}

	@Override
	public void insert( String text ) throws IVExecutionException
	{
		boolean[] boundColumns = getBoundColumnFlags( );

		// Tries a fully labelled row first, then a row with a labelled left neighbour, then the
		// bottom-most non-aggregation row.
		int row = getColumnHeaderRowIndex( tableHandle.getHeader(), ivColumn.getIndex(), boundColumns );
		if ( row == -1 )
		{
			row = getAdjacentColumnHeaderRowIndex( tableHandle.getHeader( ), ivColumn.getIndex( ) );
			
			if ( row == -1 )
			{
				if ( tableHandle.getHeader( ).getCount( ) == 0 )
				{
					return;
				}
				
				row = getFirstNonAggregationRow( tableHandle.getHeader( ) );
			}
		}
		
		RowHandle rowHandle = (RowHandle) tableHandle.getHeader( ).get( row );
		CellHandle targetCellHandle = null;
		int index = 0;
		
		// Adds up spans to find the cell whose first grid column equals this column's index.
		// Example: with spans 2 and 1 and index 1, the starts are 0 and 2, so nothing matches and
		// insert returns without adding a label.
		for ( int n = 0; n < rowHandle.getCells( ).getCount( ); n++ )
		{
			CellHandle cellHandle = (CellHandle) rowHandle.getCells( ).get( n );
			int columnSpan = cellHandle.getColumnSpan( );
			if ( index == ivColumn.getIndex( ) )
			{
				targetCellHandle = cellHandle;
				break;
			}

			index += columnSpan;
		}

		if ( targetCellHandle == null )
		{
			return;
		}

		// The label is created with a null name, and its text is set before it is added to the
		// cell.
		LabelHandle labelHandle = tableHandle.getElementFactory( )
				.newLabel( null );
		try
		{
			labelHandle.setText( text );
			targetCellHandle.getContent( ).add( labelHandle );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}
	
	/**
	 * Sets the span first, adds the cell at slot 0, then shifts it to slot position index. index
	 * is a position among the row's cells, not a grid column.
	 */
	private CellHandle insertEmptyCell( int row, int index, int colspan ) throws IVExecutionException
	{
		RowHandle rowHandle = (RowHandle) tableHandle.getHeader( ).get( row );
		CellHandle cell = rowHandle.getElementFactory( ).newCell( );
		
		try
		{
			cell.setColumnSpan( colspan );
			rowHandle.addElement( cell, 0 );
			cell.getContainerSlotHandle( ).shift( cell, index );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
		
		return cell;
	}
	
	/**
	 * Rows without a label are skipped.
	 */
	@Override
	public void setFont( Font font ) throws IVExecutionException
	{
		for ( int n = 0; n < getRowCount( ); n++ )
		{
			if ( getLabel( n ) != null )
			{
				getLabel( n ).setFont( font );
			}
		}
	}
	
	@Override
	public void setFont( JSONObject newFont, JSONObject oldFont )
			throws IVExecutionException
	{
		for ( int n = 0; n < getRowCount( ); n++ )
		{
			if ( getLabel( n ) != null )
			{
				getLabel( n ).setFont( newFont, oldFont );
			}
		}
	}
	
	@Override
	public void setText( String text ) throws IVExecutionException
	{
		// Defaults to row 0 when no row has a label.
		int labelRow = 0;
		for ( int n = 0; n < getRowCount( ); n++ )
		{
			if ( getLabel( n ) != null )
			{
				labelRow = n;
				break;
			}
		}
		
		getLabel( labelRow ).setText( text );
	}
	
	@Override
	public void shift( int index ) throws IVExecutionException
	{
		// An index out of range or equal to this column's own index leaves the header unchanged.
		if ( index < 0 || index >= this.tableHandle.getColumnCount( ) )
		{
			return;
		}
		
		if ( this.ivColumn.getIndex( ) == index )
		{
			return;
		}
		
		IIVColumn targetColumn = this.ivColumn.getTable( ).getColumn( index );
		IIVColumnHeader targetColumnHeader = null;
		if ( targetColumn != null )
		{
			targetColumnHeader = targetColumn.getHeader( );
		}
		
		for ( int n = 0; n < this.tableHandle.getHeader( ).getCount( ); n++ )
		{
			IIVCell cell = getCell( n );
			if ( cell == null )
			{
				continue;
			}
			
			// Read before any span changes so that it can be compared with the target cell's index
			// below.
			int cellIndex = cell.getCellIndex( );
			
			IIVCell correspondingCell = null;
			if ( targetColumnHeader != null && targetColumnHeader.getRowCount( ) > n )
			{
				correspondingCell = targetColumnHeader.getCell( n );
			}
			
			// both cells span a single column
			if ( cell.getColumnSpan( ) == 1 && ( correspondingCell == null || correspondingCell.getColumnSpan( ) == 1 ) )
			{
				cell.shift( index );
			}
			// one of the two cells spans several columns
			else if ( ( cell.getColumnSpan( ) > 1 && correspondingCell != null && correspondingCell.getColumnSpan( ) == 1 )
					|| ( correspondingCell != null && correspondingCell.getColumnSpan( ) > 1 && cell.getColumnSpan( ) == 1 ) )
			{
				// Both columns fall inside the same spanning cell, so there is nothing to move.
				if ( correspondingCell.getCellIndex( ) == cellIndex )
				{
					continue;
				}
					
				// The target cell spans: it keeps m columns before index, an empty one-column cell
				// is put at index, and the rest of its span follows. Example: span 3 starting at
				// column 2 with index 3 gives m = 1, one empty cell, and a remainder of 3 - 1 - 1
				// = 1.
				if ( correspondingCell.getColumnSpan( ) > 1 )
				{
					int cs = correspondingCell.getColumnSpan( );
					
					int m = getNewColspan( n, index );
					
					correspondingCell.setColumnSpan( m );
					
					//insert a new empty cell with colspan = 1
					insertEmptyCell( n, index, 1 );
					
					//insert a new empty cell with colspan = cs - m - 1
					int columnSpanCell = cs - m - 1;
					if ( columnSpanCell > 0 )
					{
						insertEmptyCell( n, index + 1, columnSpanCell );
					}
					
					cell.shift( index );
				}
				else
				{
					// This cell spans: m counts its columns before this column. If m > 0, the cell
					// shrinks to m and a new empty one-column cell is the one moved. If m is 0,
					// the cell itself shrinks to one column and moves. If this cell spans and the
					// target row has no cell, neither branch applies and the row is left
					// unchanged.
					int cs = cell.getColumnSpan( );
					
					int m = getNewColspan( n, this.ivColumn.getIndex( ) );
					
					CellHandle toShiftCell = null;
					
					if ( m > 0 )
					{
						cell.setColumnSpan( m );
						
						//insert a new empty cell with colspan = 1
						toShiftCell = insertEmptyCell( n, this.ivColumn.getIndex( ), 1 );
					}
					else
					{
						cell.setColumnSpan( 1 );
						toShiftCell = cell.getCellHandle( );
					}
					
					//insert a new empty cell with colspan = cs - m - 1
					int columnSpanCell = cs - m - 1;
					// Fills the remaining cs - m - 1 columns after this column with one empty
					// cell. Example: cs 4 and m 1 leave a span of 2.
					if ( columnSpanCell > 0 )
					{
						insertEmptyCell( n, this.ivColumn.getIndex( ) + 1, columnSpanCell );
					}
					
					try
					{
						toShiftCell.getContainerSlotHandle( ).shift( toShiftCell, index );
					}
					catch ( ContentException e )
					{
						throw new IVExecutionException( e );
					}
				}
			}
		}
	}
	
	@Override
	public String getElementTypeString( )
	{
		// Fixed type tag for column headers.
		return "COLUMN_HEADER";
	}
}
