package com.obvivio.iv.model.impl.summarytable;

import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.impl.table.IVCell;
import com.obvivio.iv.model.impl.table.IVColumn;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVColumnMargin;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVGroupFooter;
import com.obvivio.iv.model.table.IIVGroupHeader;
import com.obvivio.iv.model.table.IIVGroupMargin;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.NameException;

/**
 * Column of a summary table where grouped columns carry attributes or sub totals in group headers
 * and footers rather than plain detail cells.
 */
public class IVSummaryTableColumn extends IVColumn
{

	/*
	 * IVSummaryTableColumn Constructor
	 */
	public IVSummaryTableColumn( IIVTable ivTable, int index )
	{
		super( ivTable, index );
	}

	/*
	 * This method takes a cell handle the label used for the sub total and the
	 * data item and puts it together in a nice fashion to display in a cell
	 */
	private void addLabelAndDataGridToCell( IIVCell cell,
			LabelHandle beforeLabel, DataItemHandle dataItem,
			LabelHandle afterLabel ) throws SemanticException
	{

		// first clear everything already in the cell
		cell.getCellHandle( ).clearContents( CellHandle.CONTENT_SLOT );

		// create a new grid to a 1 row, 3 column grid to act as a table used to
		// center the data item
		GridHandle grid = getDesignHandle( ).getElementFactory( ).newGridItem( null, 3, 1 );

		// determine the column size and set the width accordingly
		SlotHandle columns = grid.getColumns( );
		// The three widths add up to 100%, so the middle cell stays centred whatever the outer
		// cell width.
		ColumnHandle cellColumn = (ColumnHandle) columns.get( 0 );
		cellColumn.setProperty( ColumnHandle.WIDTH_PROP, "33%" );
		cellColumn = (ColumnHandle) columns.get( 1 );
		cellColumn.setProperty( ColumnHandle.WIDTH_PROP, "34%" );
		cellColumn = (ColumnHandle) columns.get( 2 );
		cellColumn.setProperty( ColumnHandle.WIDTH_PROP, "33%" );

		// and add the new grid to the cell
		cell.getCellHandle( ).addElement( grid, CellHandle.CONTENT_SLOT );

		// then put the beginning label in to the first cell
		beforeLabel.setProperty( "whiteSpace", "nowrap" );
		// Grid cells are addressed from 1, so (1,1) to (1,3) are the three columns of the only
		// row.
		grid.getCell( 1, 1 ).addElement( beforeLabel, CellHandle.CONTENT_SLOT );

		// then put the data item into the second cell
		dataItem.setProperty( "whiteSpace", "nowrap" );
		grid.getCell( 1, 2 ).addElement( dataItem, CellHandle.CONTENT_SLOT );

		// finally put the ending label in to the third cell
		afterLabel.setProperty( "whiteSpace", "nowrap" );
		grid.getCell( 1, 3 ).addElement( afterLabel, CellHandle.CONTENT_SLOT );
	}

	/*
	 * delete this column from the datatable
	 * 
	 * @param IIVDataItem the data item at the column to be deleted
	 * 
	 * @param Locale to use
	 */
	public void deleteWithAttribute( IIVDataItem dataItem, Locale locale )
			throws IVExecutionException
	{

		// With no data item there is no attribute to promote, so the column is deleted as in a
		// plain table.
		if ( dataItem == null )
		{
			IVSummaryTableColumn.super.delete( locale );
			return;
		}

		if ( isGrouped( ) )
		{
			IIVGroup newGroup = getGroup( );
			// The next column may be null at the table's edge; it is only deleted when present.
			IIVColumn column = ivTable.getColumn( columnIndex + 1 );
			IIVCell keyCell = newGroup.getHeader( ).getKeyCell( );

			if ( keyCell != null )
			{
				String oldName = newGroup.getName( );
				String newName = dataItem.getColumnBinding( ).getName( );

				// The footer label is rewritten before the key cell changes so sub totals name the
				// new binding.
				modifyAggregationLabel( keyCell.getCellIndex( ),
						newName );

				keyCell.deleteContent( );
				keyCell.insertDataItem( newName );
				this.getHeader( ).setText( newName );

				if ( column != null )
				{
					ivTable.deleteColumn( column.getIId( ), locale );
				}
				try
				{
					// Aggregations bound to the old group name are repointed before the group is
					// renamed, so none keep a dangling name.
					modifyAggregateOn( oldName, newName );
					
					//Set the group name to the new expression
					newGroup.getGroupHandle( ).setName( newName );
				}
				catch ( NameException e )
				{
					throw new IVExecutionException( e );
				}
			}
		}
		else
		{
			IVSummaryTableColumn.super.delete( locale );

		}
	}

	@Override
	public void edit( String dataType, String expressionName, String expression )
			throws IVExecutionException
	{
		BirtExpressionParser brdParser = ivTable.getBRDParser( );
		String brdDataType;

		try
		{
			brdDataType = brdParser.getDataType( expression );

			// Parser types "number" and "decimal" are both treated as "float" before comparing
			// with the column's type.
			if ( "number".equals( brdDataType ) )
			{
				brdDataType = "float";
			}

			if ( "decimal".equalsIgnoreCase( brdDataType ) )
				brdDataType = "float";

			String myDataType = getDataType( );
			if ( !matchingDataTypes( myDataType, brdDataType ) )
			{
				throw new BirtExpressionParseException( IVResources.getFormattedString( "com.obvivio.iv.resource.Dialog",
						"calculationDialog.notMatchingDataTypes",
						new String[]{myDataType, brdDataType} ) );
			}

			// set the expression
			IIVCell cell = getDataItemCell( );

			if ( cell != null )
			{
				cell.setBrdExpression( expression );
				IIVColumnBinding columnBinding = cell.getDataItem( )
						.getColumnBinding( );
				if ( columnBinding != null )
				{
					Expression expr = new Expression( expression,
							"bre" );
					columnBinding.setExpression( expr, brdDataType );
				}
			}

		}
		catch ( BirtExpressionParseException exception )
		{
			throw new IVExecutionException( exception );
		}
	}

	/*
	 * @return the attribute data item if not an aggregate or null if there isn't an attribute
	 */
	public IIVDataItem getAttribute( )
	{
		// The empty string means no key binding name, so the scan below then matches a cell with
		// no data item.
		String oldName = "";

		if ( isGrouped( ) )
		{
			IIVGroup group = getGroup( );

			IIVCell cell = group.getHeader( ).getKeyCell( );
			if ( cell.getDataItem( ) != null )
			{
				oldName = cell.getDataItem( ).getColumnBinding( ).getName( );
			}

			int keyRow = -1;
			int keyIndex = -1;

			for (int j = 0; j < group.getHeader( ).getNumberOfRows( ); j++)
			{
			RowHandle rh = group.getHeader( ).getRow( j);

		    	for( int i = 0; i < rh.getCells().getCount(); i++)
			{
				String tempName = "";
					cell = group.getHeader( ).getCell(j, i);
				if (cell.getDataItem( ) != null)
				{
					tempName = cell.getDataItem( ).getColumnBinding( ).getName( );
				}

				if ( tempName.equalsIgnoreCase( oldName ) )
				{
						// The attribute sits one cell right of the key cell, so a key at index 2
						// returns the item at index 3.
						keyIndex = i + 1;
					keyRow = j;
					break;
				}
			}
				if ( keyIndex > -1 && keyRow > -1 )
			{
				break;
			}
			}

				// Neither index is set only when no header cell matched the key name.
				if (keyIndex == -1 && keyRow == -1)
			{
			return null;
			}

				cell = group.getHeader( ).getCell(keyRow, keyIndex);
			IIVDataItem dataItem = null;

				if ( cell != null )
				{
			dataItem = cell.getDataItem( );
				}

			if ( dataItem == null )
			{
				return null;
			}

			// An aggregated item is a sub total, not an attribute, so it yields null.
			if ( dataItem.getColumnBinding( ).getAggregationFunction( ) == null )
			{
				return dataItem;
			}
			else
			{
				return null;
			}

		}
		else
		{
			return null;
		}
	}

	/**
	 * @return best cell to use for attributes or sub totals
	 */
	public IIVCell getDataItemCell( )
	{
		// Only the first data item counts; with none found the getters below fall back to null.
		Iterator<IIVDataItem> iter = getDataItems( ).iterator( );
		while ( iter.hasNext( ) )
		{
			IIVDataItem dataItem = iter.next( );

			if ( dataItem != null )
			{
				return dataItem.getCell( );
			}
		}
		return null;
	}

	/**
	 * @return list of data items from the column
	 */
	public List<IIVDataItem> getDataItems( )
	{
		List<IIVDataItem> dataItems = new ArrayList<IIVDataItem>();
		List<IIVGroup> groupList = ivTable.getAllGroups( );
		// Without groups the data items come from the table header and footer; with groups only
		// group header cells at this index are gathered.
		if (groupList == null || groupList.isEmpty())
		{
			dataItems.addAll( getDataItems( getHeader( ) ) );
			dataItems.addAll( getDataItems( getFooter( ) ) );
			return dataItems;
		}

		for ( IIVGroup group : groupList )
		{
			for ( int i = 0; i < group.getHeader( ).getNumberOfRows( ); i++ )
			{
				IIVCell cell = group.getHeader( ).getCell( i, getIndex( ) );

				if ( cell != null )
				{
					IIVDataItem dataItem = cell.getDataItem( );
					if ( dataItem != null )
					{
						dataItems.add( dataItem );
					}
				}
			}
		}

		return dataItems;
	}

	/**
	 * @return a collection of all the IIVDataItems from a column margin
	 */
	private Collection<IIVDataItem> getDataItems( IIVColumnMargin columnMargin )
	{
		Collection<IIVDataItem> list = new ArrayList<IIVDataItem>();
		if ( columnMargin != null )
		{
			SlotHandle slot = columnMargin.getSlot( );
			if ( slot != null )
			{
				// Only the cell of each row that covers this column, spans taken into account.
				for ( int i = 0; i < slot.getCount( ); i++ )
				{
					IIVCell cell = columnMargin.getCell( i );
					if ( cell != null )
						list.addAll( cell.getDataItems( ) );
				}

			}
		}

		// The read-only view keeps callers from changing the gathered list.
		return Collections.unmodifiableCollection( list );
	}

	/*
	 * @return returns the data type for the data item based on the binding column
	 */
	public String getDataType( )
	{
		// The parent's type wins; the first data item's binding is only asked when that is null.
		String dataType = super.getDataType( );

		if ( dataType != null )
			return dataType;

		IIVCell firstDataItemCell = getDataItemCell( );
		if ( firstDataItemCell != null )
		{
			IIVColumnBinding binding = firstDataItemCell.getDataItem( )
					.getColumnBinding( );
			if ( binding != null )
			{
				return binding.getDataType( );
			}
		}
		return null;
	}

	/*
	 * @return returns the format for the data item based on the data item type and the first data column cell
	 */
	public Format getFormat( )
	{
		Format format = super.getFormat( );
		if ( format == null )
		{
			IIVCell cell = getDataItemCell( );
			if ( cell != null )
			{
				format = cell.getFormat( );
			}
		}
		return format;

	}

	/*
	 * @return returns the result set column name for the data item
	 */
	public String getResultSetColumnName( )
	{
		String resultSetColumnName = super.getResultSetColumnName( );
		if ( resultSetColumnName == null )
		{
			IIVCell cell = getDataItemCell( );
			if ( cell != null )
			{
				resultSetColumnName = cell.getResultSetColumnName( );
			}
		}
		return resultSetColumnName;
	}

	/*
	 * @return returns the column binding name for the data item
	 */
	public String getColumnBindingName( )
	{
		String columnBindingName = super.getColumnBindingName( );
		if ( columnBindingName == null )
		{
			IIVCell cell = getDataItemCell( );
			if ( cell != null )
			{
				columnBindingName = cell.getColumnBindingName( );
			}
		}
		return columnBindingName;

	}

	/*
	 * @see IVColumn#isEditableExpression()
	 */
	public boolean isEditableExpression( )
	{
		boolean result = false;

		// True when any row of the last group's header has an expression at this column.
		IIVGroup group = ivTable.getLastGroup( );
		if ( group != null )
		{
			IIVGroupHeader groupHeader = group.getHeader( );
			for ( int i = 0; i < groupHeader.getNumberOfRows( ); i++ )
			{
				IIVCell cell = groupHeader.getCell( i, columnIndex );
				if ( cell != null && cell.getBrdExpression( ) != null )
				{
					result = true;
				}
			}

		}

		return result;
	}

	/*
	 * @param String oldName an aggregation that has been aggregated on
	 * @param String newName which takes over for the attribute name
	 * 
	 */
	private void modifyAggregateOn( String oldName, String newName )
	{

		// loop through the attributes and aggregations and change
		// the names to match the new binding names
		List<IIVColumnBinding> bindings = ivTable.getColumnBindings( );

		if ( bindings == null )
			return;

		for ( int i = 0; i < bindings.size( ); i++ )
		{
			IIVColumnBinding binding = bindings.get( i );

			if ( binding != null )
			{
				if ( binding.isAggregation( ) )
				{
					String tempName = binding.getAggregateOn( );
					// Names are compared ignoring case, matching how the key cell was located.
					if ( tempName != null && tempName.equalsIgnoreCase( oldName ) )
						binding.setAggregateOn( newName );
				}
			}
		}
	}

	/*
	 * @param int columnIndex which changes from an attribute to an aggregation
	 * 
	 * @param String newName which changes an attribute to an aggregation
	 * 
	 * @throws IVExecutionException
	 */
	private void modifyAggregationLabel( int index, String newValue ) throws IVExecutionException
	{
		// this will change the words Sub Total to the new value

		IIVGroup group = getGroup( );

		// only the cell at the given index is changed in each footer row
		for ( int i = 0; i < group.getGroupHandle( )
				.getFooter( )
				.getCount( ); i++ )
		{
			RowHandle rh = (RowHandle) group.getGroupHandle( )
					.getFooter( )
					.get( i );
			// The footer row is assumed to hold a cell at this index.
			CellHandle ch = (CellHandle) rh.getCells( ).get( index );
			IIVCell cell = new IVCell( ch );
			// check if the content has data if not don't insert a sub total
			// since there isn't any data to total
			if ( ( ch.getContent( ) ).iterator( ).hasNext( ) )
			{
				cell.deleteContent( );

				try
				{
					LabelHandle beforeLabel = cell.getCellHandle( ).getElementFactory( ).newLabel( null );
					String label = IVResources.getString( "com.obvivio.iv.resource.Dialog",
							"summaryTableAggregation.subTotal" )
							+ " (";
					beforeLabel.setText( label );

					DataItemHandle dataItem = null;
					dataItem = cell.getCellHandle( )
							.getElementFactory( )
							.newDataItem( null );
					dataItem.setResultSetColumn( newValue );

					label = ")";
					LabelHandle afterLabel = cell.getCellHandle( )
							.getElementFactory( )
							.newLabel( null );
					afterLabel.setText( label );

					addLabelAndDataGridToCell( cell,
							beforeLabel,
							dataItem,
							afterLabel );
				}
				catch ( Exception exception )
				{

				}
			}
		}
	}

	/*
	 * @see IVColumn#setAlignment(String)
	 */
	public void setAlignment( String alignment ) throws IVExecutionException
	{
		// set the header and footer
		getHeader( ).setAlignment( alignment );
		getFooter( ).setAlignment( alignment );

		// set the groups if any
		if ( ivTable.getGroupCount( ) > 0 )
		{
			List<IIVGroup> list = ivTable.getAllGroups( );
			for ( IIVGroup group : list )
			{
				group.setAlignment( getIndex( ), alignment );
			}
		}
	}

	/*
	 * @see IVColumn#setFont(Font, long)
	 */
	public void setFont( Font font, long dataItemId ) throws IVExecutionException
	{
		// A null font changes nothing; otherwise every group's header and footer get it at this
		// column.
		if ( font == null )
			return;

		List<IIVGroup> list = ivTable.getAllGroups( );
		for ( IIVGroup group : list )
		{
			if ( group != null )
			{
				IIVGroupMargin footer = group.getFooter( );
				if ( footer != null )
					footer.setFont( font, columnIndex, dataItemId );

				IIVGroupMargin header = group.getHeader( );
				if ( header != null )
					header.setFont( font, columnIndex, dataItemId );
			}
		}
	}

	/*
	 * @see IVColumn#setFormat(Format)
	 */
	public void setFormat( Format format ) throws IVExecutionException
	{
		if ( format == null )
			return;

		getHeader( ).setFormat( format );
		getFooter( ).setFormat( format );

		boolean isGroupExist = false;

		List<IIVGroup> list = ivTable.getAllGroups( );
		// With no groups the format goes to the first data item cell.
		if ( list == null || list.isEmpty( ) )
		{
			IIVCell cell = getDataItemCell( );
			if ( cell != null )
				cell.setFormat( format );
		}
		else
		{
			for ( IIVGroup group : list )
			{
				group.getHeader( ).setFormat( format, columnIndex );
				IIVGroupFooter groupFooter = group.getFooter( );
				groupFooter.setFormat( format, columnIndex );
				// Sub total formats are only touched when some group footer holds content at this
				// column.
				if ( groupFooter.hasContent( columnIndex ) )
					isGroupExist = true;
			}
		}

		if ( isGroupExist )
			new IVMeasure( ivTable, columnIndex ).setSubTotalFormat( format );
	}
}
