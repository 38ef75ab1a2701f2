/*
 * Edits a BIRT table through its design handle: deleting a column and trimming cells that span it,
 * adding or dropping header rows, and inserting or moving groups. Each edit runs between the
 * inherited transStar and transEnd, so it is recorded as one command on the module's command
 * stack. getRows flattens rows in layout order and deleteColumn walks that list. getColumn and
 * deleteColumn take 1-based positions; isColumnHidden and slot operations take 0-based indexes.
 */
package com.obvivio.birt.report.model.adapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.HideRuleHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SharedStyleHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.ContentException;
import org.eclipse.birt.report.model.api.command.NameException;
import org.eclipse.birt.report.model.api.command.StyleException;
import org.eclipse.birt.report.model.core.Module;
import org.eclipse.birt.report.model.elements.Cell;
import org.eclipse.birt.report.model.elements.TableItem;

public class TableHandleAdapter extends ReportItemtHandleAdapter implements
		ITableHandleAdapter
{

	/**
	 * Same object the base class holds; getTableHandle reaches it by casting getHandle, while
	 * deleteColumn and isColumnHidden read this field directly.
	 */
	private TableHandle tableHandle;

	public TableHandleAdapter( TableHandle handle )
	{
		super( handle );
		this.tableHandle = handle;
	}

	/**
	 * @return original report model handler
	 */
	public TableHandle getTableHandle( )
	{
		return (TableHandle) this.getHandle( );
	}

	public List getColumns( )
	{
		return this.getTableHandle( ).getColumns( ).getContents( );
	}

	/**
	 * Converts the 1-based position to a list index; with three columns, position 3 returns index
	 * 2 and position 0 or 4 returns null instead of throwing.
	 */
	public Object getColumn( int position )
	{
		List list = getColumns( );
		if ( position < 1 || position > list.size( ) )
			return null;
		return list.get( position - 1 );
	}

	public int getColumnCount( )
	{
		List columns = this.getColumns( );
		return columns.size( );
	}

	public void deleteColumn( int position )
			throws SemanticException
	{
		// The bounds check runs before the transaction opens, so a bad position leaves the command
		// stack untouched; a four-column table accepts only 1 to 4.
		if ( position < 1 || position > this.getTableHandle( ).getColumnCount( ) )
		{
			throw new ArrayIndexOutOfBoundsException( "Column index " + position + " is out of bound." );
		}
		transStar( TRANS_LABEL_DELETE_COLUMN );

		((ColumnHandle) this.getColumn( position )).drop( );

		TableItem element1 = (TableItem) tableHandle.getElement( );
		Module module = tableHandle.getModule( );

		List rowList = this.getRows( );
		for ( int i = this.getRowCount( rowList ) - 1; i >= 0; i-- )
		{
			RowHandle rowH = (RowHandle) rowList.get( i );
			int cellNum = rowH.getCells( ).getCount( );

			for ( int j = 0; j < cellNum; j++ )
			{
				CellHandle c = (CellHandle) rowH.getCells( ).get( j );
				// start is used below as the first column this cell occupies, on the same 1-based
				// scale as position.
				int start = element1.getColumnPosition4Cell( module,
						(Cell) c.getElement( ) );

				// Cells are visited left to right, so once one starts past the deleted column no
				// later cell in this row can cover it.
				if ( position < start )
				{
					break;
				}

				// A cell covers the column when start <= position < start + span; for start 2,
				// span 3 and position 3 the span drops to 2, while a single-column cell is
				// removed.
				if ( position == start
						|| ( start < position && position < start
								+ c.getColumnSpan( ) ) )
				{
					int span = c.getColumnSpan( );
					if ( span > 1 )
						c.setColumnSpan( span - 1 );
					else
						c.drop( );

					break;
				}

			}
		}
		transEnd( );
	}

	/**
	 * Creates a row with no cells, applies the shared style, and inserts it at index in the table
	 * header slot as one command.
	 */
	public RowHandle insertHeaderRow( SharedStyleHandle style, int index )
			throws ContentException, NameException, StyleException
	{

		transStar( "Insert header row at the specified position." ); //$NON-NLS-1$
		RowHandle row = this.getTableHandle( ).getElementFactory( )
				.newTableRow( );
		row.setStyle( style );

		TableHandle tHandle = this.getTableHandle( );
		SlotHandle header = tHandle.getHeader( );
		header.add( row, index );
		transEnd( );

		return row;
	}

	/**
	 * Removes the header row at the 0-based slot index with dropAndClear, inside its own
	 * transaction.
	 */
	public void deleteHeaderRow( int index ) throws SemanticException
	{
		transStar( "Delete header row." ); //$NON-NLS-1$
		TableHandle tHandle = this.getTableHandle( );
		SlotHandle header = tHandle.getHeader( );
		header.dropAndClear( index );
		transEnd( );
	}

	public TableGroupHandle insertGroup( int position ) throws ContentException,
			NameException
	{
		// A group is added only when the table or one of its containers has a data set; otherwise
		// null is returned before any transaction opens.
		List dsList = DEUtil.getDataSetList( this.getTableHandle( ) );

		if ( dsList.isEmpty( ) )
			return null;
		transStar( "Insert Group at the specified position." ); //$NON-NLS-1$

		RowHandle rowHeader = this.getTableHandle( )
			.getElementFactory( )
			.newTableRow( );
		RowHandle rowFooter =this.getTableHandle( )
			.getElementFactory( )
			.newTableRow( );
		
		// Each row gets one empty cell per current column, without labels because init is false.
		addCell(rowHeader,false);
		addCell(rowFooter,false);
		
		
		TableGroupHandle groupHandle = this.getTableHandle( )
			.getElementFactory( )
			.newTableGroup( );
		
		
		// only the header row is placed into the group
		groupHandle.getSlot( 0 ).add( rowHeader );
		
		this.getTableHandle( ).getGroups( )
			.add( groupHandle, position );
		transEnd( );
		
		return groupHandle;
	}

	public TableGroupHandle insertInnerMostGroupInSummaryTable(
			int position ) throws ContentException, NameException
	{
		List dsList = DEUtil.getDataSetList( this.getTableHandle( ) );

		if ( dsList.isEmpty( ) )
			return null;
		transStar( "Insert Group at the specified position." ); //$NON-NLS-1$

		RowHandle row = this.getTableHandle( )
				.getElementFactory( )
				.newTableRow( );
		addCell(row,false);
		
		TableGroupHandle groupHandle = this.getTableHandle( )
				.getElementFactory( )
				.newTableGroup( );

		// Insert the header row into the group.

		groupHandle.getSlot( 0 ).add( row );

		// Add the new group at the specified position.
		this.getTableHandle( ).getGroups( )
				.add( groupHandle, position );
		transEnd( );

		return groupHandle;
	}
	
	/**
	 * Adds a group with no rows, after the same data-set check as insertGroup.
	 */
	public TableGroupHandle insertGroupInSummaryTable(
			int position ) throws ContentException, NameException
	{
		List dsList = DEUtil.getDataSetList( this.getTableHandle( ) );

		if ( dsList.isEmpty( ) )
			return null;
		transStar( "Insert Group at the specified position." ); //$NON-NLS-1$

		
		TableGroupHandle groupHandle = this.getTableHandle( )
				.getElementFactory( )
				.newTableGroup( );

		

		// Add the new group at the specified position.
		this.getTableHandle( ).getGroups( )
				.add( groupHandle, position );
		transEnd( );

		return groupHandle;
	}


	public void moveGroup( int fromPos, int toPos ) throws ContentException
	{	
		transStar( "TRANS_LABEL_MOVE_GROUP" ); //$NON-NLS-1$
		SlotHandle groups = this.getTableHandle( ).getGroups( );
		// fromPos and toPos are 0-based indexes in the groups slot; shift moves the group found at
		// fromPos to toPos.
		groups.shift( groups.get( fromPos ), toPos );
		transEnd( );
	}

	public int getRowCount( List rows )
	{
		return rows.size( );
	}

	public List getHeaderRows( )
	{
		List rows = new ArrayList( );
		insertRowInfo( rows,  this.getTableHandle( ).getHeader( ) );
		return rows;
	}

	public List getRows( )
	{
		List rows = new ArrayList( );

		insertRowInfo( rows,  this.getTableHandle( ).getHeader( ) );

		SlotHandle groups = this.getTableHandle( ).getGroups( );
		int breakPos = 0;
		for ( Iterator i = groups.iterator( ); i.hasNext( ); )
		{
			breakPos++;
			TableGroupHandle groupHandle = (TableGroupHandle) i.next( );
			SlotHandle header = groupHandle.getHeader( );
			insertRowInfo( rows, header );
		}

		insertRowInfo( rows,  this.getTableHandle( ).getDetail( ) );

		// group footers are added from the innermost group outwards
		int beginPos = groups.getCount( );
		// Starting the iterator at the group count puts the cursor after the last group, so
		// previous() walks the groups last to first.
		for ( ListIterator i = groups.getContents( ).listIterator( beginPos ); i.hasPrevious( ); )
		{
			TableGroupHandle groupHandle = (TableGroupHandle) i.previous( );
			beginPos--;
			SlotHandle footer = groupHandle.getFooter( );
			insertRowInfo( rows, footer );
		}
		insertRowInfo( rows,  this.getTableHandle( ).getFooter( ) );
		return rows;
	}

	public void addCell( RowHandle rowHandle, boolean init )
			throws ContentException, NameException
	{
		int count = this.getColumnCount();
		for(int i =0; i<count; i++)
		{
			CellHandle cell = rowHandle.getElementFactory( ).newCell( );
			// Each cell goes in at index 0; since the new cells are identical this still gives
			// count cells, and a table with no columns gets none.
			rowHandle.addElement( cell, 0 );
			if (init)
				cell.addElement( cell.getElementFactory( )
					.newLabel( null ), 0 );
			
		}
		
	}

	/**
	 * A null slot adds nothing; otherwise each slot content is cast to RowHandle and appended in
	 * slot order.
	 */
	private void insertRowInfo(List rows,SlotHandle slotHandle)
	{
		if ( slotHandle != null )
		{
			for ( Iterator it = slotHandle.iterator( ); it.hasNext( ); )
			{
				RowHandle rh = (RowHandle) it.next( );
				rows.add( rh );
				
			}

		}
	}

	/**
	 * index is 0-based here, unlike getColumn; the column is hidden if any visibility rule has
	 * format all or viewer, compared case-insensitively, and rules with other formats are ignored.
	 */
	public boolean isColumnHidden( int index )
	{		
		Iterator it = ( (ColumnHandle) this.tableHandle.getColumns( )
				.get( index ) ).visibilityRulesIterator( );
		while ( it.hasNext( ) )
		{
			HideRuleHandle rule = (HideRuleHandle) it.next( );
			String strVal = rule.getFormat( );
			if ( "all".equalsIgnoreCase( strVal ) || "viewer".equalsIgnoreCase( strVal ) ) //$NON-NLS-1$ //$NON-NLS-2$
			{
				return true;
			}
		}
		return false;

	}
}
