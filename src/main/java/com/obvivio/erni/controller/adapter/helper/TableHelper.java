package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.birt.report.model.adapter.TableHandleAdapter;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.adapter.layout.GroupChecker;
import com.obvivio.erni.controller.adapter.layout.RowChecker;
import com.obvivio.erni.controller.adapter.layout.TableChecker;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;
import com.obvivio.schemas.ReportIdType;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ModuleUtil;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class TableHelper extends HelperBase
{
	private TableHandleAdapter tableHandleAdapter;
	private TableInformationRetriever tableReader;
	private AggregationManager aggrManager;
	private boolean tableWidthComputed = false;
	private double tableWidth = 0.0;
	private TableChecker tableChecker;
	private DataBindingHelper databindingHelper;
	private SortHelper sortHelper = null;
	private FilterHelper filterHelper = null;

	public TableHelper( TableHandle tableHandle,
			ReportDesignHandle rptDesignHandle,
			DataBindingHelper dbHelper )
	{
		super( tableHandle, rptDesignHandle );
		tableHandleAdapter = new TableHandleAdapter( tableHandle );
		tableReader = new TableInformationRetriever( tableHandle,
				rptDesignHandle,
				dbHelper );
		aggrManager = new AggregationManager( tableReader, -1, rptDesignHandle );
		this.databindingHelper = dbHelper;
		tableChecker = new TableChecker( tableHandle );
		sortHelper = new SortHelper( tableHandle );
	}

	public TableInformationRetriever getTableReader( )
	{
		return tableReader;
	}

	public boolean isTableWellFormed( boolean validateDataSet )
	{
		return tableChecker.isWellFormed( validateDataSet );
	}

	/**
	 * Returns 0 unless the table is well formed; dataset validation is not done here.
	 */
	public int getERNISectionCount( )
	{
		if ( isTableWellFormed( false ) )
		{
			return tableReader.getSectionCount( );
		}
		return 0;
	}

	public List getAllDataItem( )
	{
		List list = new ArrayList( );
		// A summary table's detail items are left out, so only header and footer items are
		// collected.
		if ( !tableReader.isSummaryTable( ) )
		{
			list.addAll( getAllDetailDataItem( ) );
		}
		list.addAll( getAllHeaderFooterDataItem( true ) );
		list.addAll( getAllHeaderFooterDataItem( false ) );
		return list;
	}

	public List getAllDetailDataItem( )
	{
		List list = new ArrayList( );
		int detailRowCount = tableReader.getDetailRowCount( );
		for ( int rowIndex = 0; rowIndex < detailRowCount; rowIndex++ )
		{
			RowHelper rowHelper = null;
			// For a summary table, detail rows are read from the innermost group header, and the
			// leading group columns are skipped.
			if ( tableReader.isSummaryTable( ) )
			{
				rowHelper = tableReader.getRowHelper( tableReader.getErniGroupCount( ) - 1,
						true,
						rowIndex );
			}
			else
			{
				// The value -2 selects the table detail rows, and -1 selects the table header and
				// footer.
				rowHelper = tableReader.getRowHelper( -2, false, rowIndex );
			}
			int startIndex = 0;
			if ( tableReader.isSummaryTable( ) )
			{
				startIndex = tableReader.getErniGroupCount( );
			}

			int colCount = rowHelper.getCellsCount( );
			for ( int col = startIndex; col < colCount; col++ )
			{
				CellHelper cellHelper = rowHelper.getCellHelper( col );
				DesignElementHandle elementHandle = cellHelper.getElementHandle( ReportIdType.Data );
				if ( elementHandle instanceof DataItemHandle )
				{
					list.add( elementHandle );
				}
			}
		}
		return list;
	}

	public int getHeaderRowIndex( RowHelper rowHelper )
	{
		SlotHandle slotHandle = getTableElementHandle( ).getHeader( );
		int headerCount = getTableElementHandle( ).getHeader( ).getCount( );
		// Returns -1 when the table has no header rows or when the row is not found among them.
		if ( slotHandle == null || headerCount == 0 )
		{
			return -1;
		}
		for ( int x = 0; x < headerCount; x++ )
		{
			RowHelper headerRowHelper = tableReader.getRowHelper( -1,
					true,
					x );
			ReportElementHandle reportElementHandle = headerRowHelper.getElementHandle( );
			if ( rowHelper.getElementHandle( ).equals( reportElementHandle ) )
			{
				return x;
			}

		}
		return -1;
	}

	public RowHelper getHeaderRowHelper( int rowIndex )
	{
		return tableReader.getRowHelper( -1, true, rowIndex );
	}

	private List getAllHeaderFooterDataItem( boolean isHeader )
	{
		ArrayList list = new ArrayList( );
		SlotHandle slotHandle = null;
		int rowCount = 0;
		if ( isHeader )
		{
			slotHandle = getTableElementHandle( ).getHeader( );
			if ( slotHandle != null )
				rowCount = getTableElementHandle( ).getHeader( ).getCount( );
		}
		else
		{
			slotHandle = getTableElementHandle( ).getFooter( );
			if ( slotHandle != null )
				rowCount = getTableElementHandle( ).getFooter( ).getCount( );
		}

		if ( slotHandle == null || rowCount == 0 )
		{
			return list;
		}
		for ( int x = 0; x < rowCount; x++ )
		{
			RowHelper rowHelper = tableReader.getRowHelper( -1, isHeader, x );

			int colCount = rowHelper.getCellsCount( );

			for ( int col = 0; col < colCount; col++ )
			{
				rowHelper.getCellHelperByUsingRowCellIndex( col )
						.getAllDataItem( list );

			}
		}
		return list;
	}

	public GroupHelper addBirtGroupToTable(
			int groupLevelIndex,
			DataItemHandle detailDataItem,
			String sortDirection ) throws SemanticException, ExecutionException
	{
		TableGroupHandle tableGroup = tableHandleAdapter.insertGroup( groupLevelIndex );
		// New groups get "auto" page breaks before and after, and a TOC entry made from the key
		// expression.
		tableGroup.setPageBreakBefore( "auto" );
		tableGroup.setPageBreakAfter( "auto" );
		tableGroup.setName( getUniqueGroupName( tableGroup,
				null,
				detailDataItem.getResultSetColumn( ) ) );
		tableGroup.setSortDirection( sortDirection );
		String groupKeyBinding = detailDataItem.getResultSetColumn( );
		// Week bindings are mapped back to their week binding name before being turned into the
		// key expression, so the group key and the TOC use that form.
		if ( groupKeyBinding != null
				&& groupKeyBinding.contains( "__binding_for_firstDayOfWeek" ) )
		{
			groupKeyBinding = AdapterUtil.getBindingNameForWeek( groupKeyBinding );
		}
		String dataExpression = JSExpressionUtil.bindingName2Expression( groupKeyBinding );
		tableGroup.setKeyExpr( dataExpression );
		tableGroup.addTOC( dataExpression );

		GroupHelper groupHelper = new GroupHelper( tableGroup,
				groupLevelIndex,
				tableReader,
				rptDesignHandle );
		groupHelper.addKeyToBirtGroupHeaderRow( detailDataItem );
		return groupHelper;
	}

	public GroupHelper addBirtGroupToSummaryTable(
			int groupLevelIndex,
			DataItemHandle detailDataItem,
			String groupKeyBinding,
			String sortDirection,
			int colIndex,
			boolean isGroupLabelColumn,
			String key,
			ColumnFormat cf ) throws SemanticException, ExecutionException
	{
		TableGroupHandle tableGroup = tableHandleAdapter.insertGroup( groupLevelIndex );
		tableGroup.setPageBreakBefore( "auto" );
		tableGroup.setPageBreakAfter( "auto" );
		tableGroup.setName( getUniqueGroupName( tableGroup,
				null,
				detailDataItem.getResultSetColumn( ) ) );
		tableGroup.setSortDirection( sortDirection );
		String dataExpression = JSExpressionUtil.bindingName2Expression( groupKeyBinding );
		tableGroup.setKeyExpr( dataExpression );
		tableGroup.addTOC( dataExpression );

		GroupHelper groupHelper = new GroupHelper( tableGroup,
				groupLevelIndex,
				tableReader,
				rptDesignHandle );
		groupHelper.addKeyToBirtSummaryTableGroupHeaderRow( detailDataItem,
				colIndex,
				isGroupLabelColumn,
				key,
				cf );
		return groupHelper;
	}

	public GroupHelper addMostInnerSection(
			int detailColumnIndex,
			List aggregations,
			String weekDay ) throws SemanticException, ExecutionException
	{
		return addMostInnerSection( detailColumnIndex,
				null,
				aggregations,
				weekDay );
	}

	public GroupHelper addMostInnerSection(
			int detailColumnIndex,
			String filterExpression,
			List aggregations,
			String weekDay ) throws SemanticException, ExecutionException
	{
		String resultSetColumn = null;

		if ( filterExpression == null )
		{
			resultSetColumn = tableReader.getResultSetColumn( detailColumnIndex );
		}
		else
		{
			resultSetColumn = filterExpression;
		}
		List list = getDataBindingNames( detailColumnIndex );
		// With more than one binding in the column, the section key is moved into a new trailing
		// column first. The old data item is then removed, so the section is built from a column
		// that holds only the key.
		if ( list.size( ) > 1 )
		{
			String sortDirection = sortHelper.resetSortDirection( resultSetColumn,
					null );
			int newColumnIndex = tableReader.getColumnCount( );
			String alignment = DatasetAdapter.getDefaultAlignment( getDataBindingHelper( ).getBindingDataType( resultSetColumn ) );
			addColumn( newColumnIndex,
					resultSetColumn,
					sortDirection,
					resultSetColumn,
					1,
					true,
					alignment,
					null );
			int columnIndex = deleteDataItem( detailColumnIndex,
					resultSetColumn );
			int movDetailRowIndex = detailColumnIndex;
			// The new column was appended just above, so its index is the last one. For example,
			// with 5 columns before addColumn, headerIndex is 5.
			int headerIndex = tableReader.getColumnCount( ) - 1;
			SlotHelper slotHelper = new SlotHelper( getTableElementHandle( ).getHeader( ) );
			// A negative index from deleteDataItem means no header position was found, so no
			// header cell is removed.
			if ( columnIndex >= 0 )
				slotHelper.removeHeader( columnIndex,
						movDetailRowIndex,
						headerIndex );
			// From here on the section is built from the newly appended column and not from the
			// original one.
			detailColumnIndex = tableReader.getColumnCount( ) - 1;
		}
		DataItemHandle detailDataItem = tableReader.getDetailDataItem( detailColumnIndex,
				resultSetColumn );
		if ( detailDataItem == null )
		{
			throw new ExecutionException( Messages.getString( "TableHelper.Error.NoDetailValueForSection" ) + " column index: " + detailColumnIndex, null ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			// For week grouping the detail item is rebound to a week binding, so the group key set
			// below groups by week.
			if ( "week".equalsIgnoreCase( weekDay ) )
			{
				String weekBinding = addWeekBinding( resultSetColumn,
						getTableElementHandle( ) );
				detailDataItem.setResultSetColumn( weekBinding );
			}
		}
		// The section column is first moved to the last position. autoLayoutSection then lays it
		// out from there and deletes it.
		int toColumnIndex = tableReader.getColumnCount( ) - 1;
		shiftUIColumn( detailColumnIndex, toColumnIndex );

		// A new section nests one level inside the current innermost section.
		int groupLevelIndex = tableReader.getMostInnerSectionLevel( ) + 1;
		GroupHelper groupHelper = addBirtGroupToTable( groupLevelIndex,
				detailDataItem,
				sortHelper.resetSortDirection( detailDataItem.getResultSetColumn( ),
						null ) );
		autoLayoutSection( groupLevelIndex, detailColumnIndex, toColumnIndex );
		setAggregateOn( groupHelper.getGroupName( ), aggregations );
		groupHelper.addAggregationsToGroup( null );
		groupHelper.setUserProperty( "__erni_groupType",
				"section" );
		return groupHelper;
	}

	private GroupHelper autoLayoutSection( int groupLevelIndex,
			int fromColumnIndex, int toColumnIndex )
			throws SemanticException, ExecutionException
	{
		GroupHelper groupHelper = new GroupHelper( groupLevelIndex,
				tableReader,
				rptDesignHandle );
		makeDetailVisible( toColumnIndex, true );
		String columnHeader = getColumnHeader( toColumnIndex,
				groupHelper.getGroupByResultSetName( ) );
		String appendedReturnValue = columnHeader + " "; //$NON-NLS-1$
		groupHelper.addSectionHeaderKey( appendedReturnValue, null );
		if ( tableChecker.isTableHeaderWellformed( ) )
		{
			GroupHandle birtGroup = tableReader.getBirtGroup( groupLevelIndex );
			SlotHelper slotHelper = new SlotHelper( birtGroup.getHeader( ) );
			GroupHandle groupHandle = birtGroup;
			GroupChecker groupChecker = new GroupChecker( groupHandle );
			RowHandle groupHeaderRow = groupChecker.getBirtGroupHeaderRow( );
			int position = 0;
			if ( groupHeaderRow != null )
			{
				position = groupHandle.getHeader( )
						.findPosn( groupHeaderRow ) + 1;
			}
			List copyRows = tableReader.getColumnHeaderRows( );
			slotHelper.addColumnHeaderRows( copyRows, position );
		}

		groupHelper.setSectionStyle( );

		// shift section cell
		if ( fromColumnIndex == 0 )
		{
			mergeCell( getRptDesignHandle( ),
					tableHandleAdapter.getTableHandle( ).getHeader( ) );
			mergeCell( getRptDesignHandle( ),
					tableHandleAdapter.getTableHandle( ).getFooter( ) );

			shiftColumn( toColumnIndex,
					0,
					tableHandleAdapter.getTableHandle( ).getHeader( ) );
			shiftColumn( toColumnIndex,
					0,
					tableHandleAdapter.getTableHandle( ).getFooter( ) );

			adjustColumns( tableHandleAdapter.getTableHandle( ).getHeader( ),
					tableReader.getColumnCount( ) );
			adjustColumns( tableHandleAdapter.getTableHandle( ).getFooter( ),
					tableReader.getColumnCount( ) );
		}
		// The temporary trailing column is removed once its contents have been placed in the
		// section header.
		deleteColumn( toColumnIndex, false, true, true, null );

		return groupHelper;
	}

	private void adjustColumns( SlotHandle content, int count )
			throws SemanticException
	{
		int rowCount = content.getCount( );

		for ( int i = 0; i < rowCount; i++ )
		{
			RowHandle row = (RowHandle) content.get( i );
			RowHelper rowHelper = new RowHelper( row, null );

			// Each cell from index 2 up moves one position left. With count 4, cells 2 and 3 move
			// to 1 and 2.
			for ( int j = 2; j < count; j++ )
			{
				rowHelper.shiftSimpleRowCell( j - 1, j );
			}
		}
	}

	private void mergeCell( ReportDesignHandle rdh, SlotHandle content )
			throws SemanticException
	{
		int rowCount = content.getCount( );

		for ( int i = 0; i < rowCount; i++ )
		{
			RowHandle row = (RowHandle) content.get( i );

			SlotHandle slotHandle0 = ( (CellHandle) row.getCells( )
					.get( 0 ) ).getContent( );
			SlotHandle slotHandle1 = ( (CellHandle) row.getCells( )
					.get( row.getCells( ).getCount( ) - 1 ) ).getContent( );

			// Only the first item of each cell is looked at. A row whose first cell holds a data
			// item and whose last cell holds a label gets the label replaced by a copy of the data
			// item.
			Object obj0 = slotHandle0.get( 0 );
			Object obj1 = slotHandle1.get( 0 );

			if ( ( obj0 instanceof DataItemHandle )
					&& ( obj1 instanceof LabelHandle ) )
			{
				( (DesignElementHandle) obj1 ).dropAndClear( );

				slotHandle1.add( ( (DesignElementHandle) obj0 ).copy( )
						.getHandle( rdh.getModule( ) ) );
			}
		}
	}

	public void shiftColumn( int colIndex1, int colIndex2, SlotHandle content )
			throws SemanticException
	{
		int rowCount = content.getCount( );

		for ( int i = 0; i < rowCount; i++ )
		{
			RowHandle row = (RowHandle) content.get( i );

			RowHelper rowHelper = new RowHelper( row, null );

			rowHelper.shiftSimpleRowCell( colIndex2, colIndex1 );
		}

	}

	public String getColumnHeader( int columnIndex, String resultSetBinding )
	{
		return tableReader.getColumnHeader( columnIndex, resultSetBinding );
	}

	public String getUniqueGroupName( TableGroupHandle tableGroup,
			String prefix, String dataItemBinding )
	{
		// A null prefix counts as empty, so a name like "null..." is never produced.
		if ( prefix == null )
		{
			prefix = ""; //$NON-NLS-1$
		}
		int count = 0;
		boolean nameIsNotUsed = false;
		String groupName = prefix + dataItemBinding;
		// Suffixes are tried in increasing order until no existing group matches without regard to
		// case. For example, with "col" and "col_1" taken, the result is "col_2".
		while ( nameIsNotUsed == false )
		{
			nameIsNotUsed = true;
			for ( int i = 0; i < tableReader.getBirtGroupCount( ); i++ )
			{
				Object groupHandle = getTableElementHandle( ).getGroups( )
						.get( i );
				if ( ( ( TableGroupHandle ) groupHandle ).getName( )
						.equalsIgnoreCase( groupName ) )
				{
					nameIsNotUsed = false;
					break;
				}
			}
			if ( nameIsNotUsed == false )
			{
				count++;
				groupName = prefix + dataItemBinding + '_' + count;
			}
		}

		return ModuleUtil.validteGroupName( tableGroup, groupName );
	}

	public int getBirtGroupCount( )
	{
		return tableReader.getBirtGroupCount( );
	}

	public void shiftUIColumn( int fromColumnIndex, int toColumnIndex )
			throws SemanticException, ExecutionException
	{
		shiftTableColumn( toColumnIndex, fromColumnIndex );
		shiftGroupColumns( fromColumnIndex, toColumnIndex );
	}

	public void shiftTableColumn( int toColumnIndex, int fromColumnIndex )
			throws SemanticException, ExecutionException
	{
		// An equal from and to index, or either index out of range, leaves the table unchanged.
		if ( fromColumnIndex == toColumnIndex )
			return;
		if ( !tableReader.validateColumnIndex( toColumnIndex )
				|| !tableReader.validateColumnIndex( fromColumnIndex ) )
		{
			return;
		}
		// The column definition is shifted first, then the header, detail and footer cells, so all
		// of them keep the same order.
		getTableElementHandle( ).getColumns( )
				.shift( getTableElementHandle( ).getColumns( )
						.get( fromColumnIndex ), toColumnIndex );

		shiftHeaderColumn( fromColumnIndex, toColumnIndex );

		SlotHelper slotHelper = new SlotHelper( getTableElementHandle( ).getDetail( ) );
		slotHelper.shiftColumn( fromColumnIndex, toColumnIndex );
		slotHelper = new SlotHelper( getTableElementHandle( ).getFooter( ) );
		slotHelper.shiftColumn( fromColumnIndex, toColumnIndex );
	}

	private void shiftHeaderColumn( int fromColumnIndex, int toColumnIndex )
			throws SemanticException, ExecutionException
	{
		SlotHandle slotHandle = getTableElementHandle( ).getHeader( );
		// The loop runs downward, so each row index stays valid while the rows below it are
		// reshifted.
		for ( int rowIndex = slotHandle.getCount( ) - 1; rowIndex >= 0; rowIndex-- )
		{
			RowHandle row = (RowHandle) slotHandle.get( rowIndex );

			RowHelper rowHelper = new RowHelper( row, null );
			RowChecker rowChecker = new RowChecker( row );
			if ( rowChecker.isLabelRow( ) )
			{
				rowHelper.shiftRowCell( toColumnIndex,
						fromColumnIndex,
						rowIndex );
			}
			else
			{
				rowHelper.shiftSimpleRowCell( toColumnIndex, fromColumnIndex );
			}
		}
	}

	private void shiftGroupColumns( int fromColumnIndex, int toColumnIndex )
			throws SemanticException, ExecutionException
	{
		int fromGroupLevel, toGroupLevel;
		{
			// A group level is taken to equal a column index here: group N owns UI column N, so an
			// equal from and to means there is nothing to move.
			fromGroupLevel = fromColumnIndex;
			toGroupLevel = toColumnIndex;
		}
		if ( fromGroupLevel == toGroupLevel )
			return;
		// Every BIRT group moves its own copy of the column, so group headers and footers stay
		// aligned with the table columns.
		for ( int groupIndex = 0; groupIndex < tableReader.getBirtGroupCount( ); groupIndex++ )
		{
			Object groupHandle = getTableElementHandle( ).getGroups( )
					.get( groupIndex );
			GroupHelper groupHelper = new GroupHelper( (TableGroupHandle) groupHandle,
					groupIndex,
					tableReader,
					rptDesignHandle );
			groupHelper.moveColumn( fromColumnIndex, toColumnIndex );
		}
	}

	private void autoLayoutGroup( GroupHelper groupHelper,
			int insertedColumnIndex ) throws SemanticException,
			ExecutionException
	{
		// The group level is counted after the sections. For example, BIRT level 3 with 2 sections
		// gives UI column 1.
		int groupLevel = groupHelper.getBirtGroupLevel( )
				- getERNISectionCount( );
		if ( !tableReader.isSummaryTable( ) )
		{
			shiftUIColumn( insertedColumnIndex, groupLevel );
		}
		// Only the outermost non-section group causes aggregation labels to be relocated.
		if ( groupLevel == 0 )
		{
			relocateAggrLabel( );
		}
		groupHelper.layoutHeaderRow( );
		if ( !tableReader.isSummaryTable( ) )
		{
			makeDetailVisible( groupLevel, false );
		}

		groupHelper.setGroupStyle( );
	}

	/**
	 * Returns the detail row's position among rows that have content in this column. Each empty
	 * row above it lowers the index by one, so 2 with one empty row above returns 1.
	 */
	private int deleteDataItem( int column, String resultSetColumn )
			throws SemanticException
	{
		CellHelper originalDetailCell = tableReader.getDetailCell( column,
				resultSetColumn );
		originalDetailCell.clearContents( );
		DesignElementHandle originalRowHandle = originalDetailCell.elementHandle.getContainer( );
		int rowCount = originalRowHandle.getContainerSlotHandle( ).getCount( );
		int rowIndex = originalRowHandle.getContainerSlotHandle( )
				.findPosn( originalRowHandle );
		int returnValue = rowIndex;
		for ( int i = 0; i < rowIndex; i++ )
		{
			RowHandle theRowHeadle = (RowHandle) originalRowHandle.getContainerSlotHandle( )
					.get( i );
			RowHelper rowHelperi = new RowHelper( theRowHeadle, rptDesignHandle );
			CellHelper cellHelper = rowHelperi.getCellHelper( column );
			if ( cellHelper.isEmptyContent( ) )
			{
				returnValue--;
			}
		}
		CellHelper previousRowCellHelper = originalDetailCell;
		// Contents below the cleared cell move up one row at a time. A move-to-group marker is
		// carried over as a moved-element id on the group header cell.
		for ( int i = rowIndex + 1; i < rowCount; i++ )
		{
			CellHelper sameColCellHelper = tableReader.getDetailCell( column,
					null );
			long detailElementHandleId = previousRowCellHelper.copyContents( sameColCellHelper );
			AdapterUtil.copyProperties( sameColCellHelper.getElementHandle( ),
					previousRowCellHelper.getElementHandle( ) );
			sameColCellHelper.clearContents( );
			String groupId = (String) previousRowCellHelper.getProperty( "__erni_move_to_group_id" );
			if ( groupId != null )
			{
				// The marker holds a design element id stored as a string, so a value that is not
				// numeric throws NumberFormatException.
				long groupLongId = Long.parseLong( groupId );
				GroupHandle groupHandle = (GroupHandle) rptDesignHandle.getElementByID( groupLongId );
				RowHelper rowHelper = new GroupHelper( groupHandle,
						tableReader,
						rptDesignHandle ).getGroupHeaderRow( );
				rowHelper.getCellHelper( column )
						.setProperty( "__erni_moved_element_id",
								detailElementHandleId );
				sameColCellHelper.clearUserProperty( "__erni_move_to_group_id" );
			}
			previousRowCellHelper = sameColCellHelper;
		}
		return returnValue;
	}

	/**
	 * if relocate aggregation cell on group header to group footer
	 * 
	 * @throws ExecutionException
	 * 
	 */
	public void relocateAggrLabel( ) throws SemanticException,
			ExecutionException
	{
		// Summary tables and tables that are not well formed are left as they are.
		if ( tableReader.isSummaryTable( ) || !isTableWellFormed( false ) )
			return;
		aggrManager.relocateAggrLabel( );
		int birtGroupCount = tableReader.getMostInnerSectionLevel( );
		// Every level up to and including the innermost section is processed, so the loop runs
		// getMostInnerSectionLevel plus 1 times.
		for ( int groupLevel = 0; groupLevel <= birtGroupCount; groupLevel++ )
		{
			GroupHelper groupHelper = new GroupHelper( groupLevel,
					tableReader,
					rptDesignHandle );
			groupHelper.relocateAggrLabel( );
		}
	}

	private void makeDetailVisible( int columnIndex, boolean visible )
			throws SemanticException, ExecutionException
	{
		int detailRowCount = tableReader.getDetailRowCount( );
		for ( int rowIndex = 0; rowIndex < detailRowCount; rowIndex++ )
		{
			makeDetailVisible( columnIndex, visible, rowIndex );
		}
	}

	private void makeDetailVisible( int columnIndex, boolean visible,
			int detailRowIndex ) throws SemanticException, ExecutionException
	{
		RowHandle detailRow = (RowHandle) getTableElementHandle( ).getDetail( )
				.getContents( )
				.get( detailRowIndex );
		RowHelper rowHelper = new RowHelper( detailRow, rptDesignHandle );
		CellHelper cellHelper = rowHelper.getCellHelper( columnIndex );

		cellHelper.makeCellVisible( visible );
		String styleName = visible ? "table_detail_cell_visible"
				: "table_detail_cell_invisible";
		cellHelper.applyStyle( styleName, null );

		// the row stays visible while any other cell of it is visible
		boolean rowVisible = visible;
		if ( !visible )
		{
			// The scan starts at the BIRT group count minus the section count.
			int sectionAreaFirstIndex = getBirtGroupCount( )
					- tableReader.getSectionCount( );
			int columnCount = tableReader.getColumnCount( );
			for ( int i = sectionAreaFirstIndex; i < columnCount; i++ )
			{
				if ( columnIndex != i )
				{
					cellHelper = rowHelper.getCellHelper( i );
					if ( cellHelper.isVisible( ) )
					{
						rowVisible = true;
						break;
					}
				}
			}
		}
		rowHelper.setVisible( rowVisible );
	}

	private TableHandle getTableElementHandle( )
	{
		return (TableHandle) getElementHandle( );
	}

	public DesignElementHandle getDesignElementHandle( int groupLevelIndex,
			boolean isGroupHeader, int rowInGroupIndex, int colIndex,
			ReportIdType type )
	{
		RowHelper rowHelper = tableReader.getRowHelper( groupLevelIndex,
				isGroupHeader,
				rowInGroupIndex );
		return rowHelper.getCellHelper( colIndex ).getElementHandle( type );
	}

	public Object getGroupHandleByExpr( String expr )
	{
		return tableReader.getGroupHandleByExpr( expr );
	}

	public GroupHandle getGroupHandleByName( String name )
	{
		return tableReader.getGroupHandleByName( name );
	}

	public List<String> addSelfAggregation( int columnIndex, String dataBinding,
			List aggregationOns ) throws SemanticException, ExecutionException
	{
		List<String> result = aggrManager.addAggrDefns( aggregationOns,
				columnIndex,
				dataBinding );
		return result;
	}

	public List<String> addGroupAggregation( int columnIndex,
			String dataBinding, List aggregationOns )
			throws SemanticException, ExecutionException
	{
		List<String> expressions = new ArrayList<String>( );
		int groupLevel = 0;
		if ( tableReader.isSummaryTable( ) )
		{
			int groupCount = tableReader.getErniGroupCount( );
			// In a summary table the innermost group is skipped, so fewer than two groups means no
			// aggregation is added.
			if ( groupCount < 2 )
				return expressions;
			groupLevel = groupCount - 2;
		}
		else if ( !isRegularColumn( columnIndex ) )
		{
			// A group column in a regular table aggregates up to its own level, counted after the
			// sections.
			groupLevel = tableReader.getSectionCount( ) + columnIndex;
		}
		else
		{
			groupLevel = tableReader.getBirtGroupCount( ) - 1;
		}

		for ( int x = 0; x <= groupLevel; x++ )
		{
			GroupHandle groupHandle = (GroupHandle) tableReader.getBirtGroup( x );
			String groupType = (String) groupHandle.getProperty( "collapsedGroupType" );
			// In summary tables, groups of collapsed type "Attribute" get no aggregation.
			if ( tableReader.isSummaryTable( )
					&& "Attribute".equals( groupType ) )
			{
				continue;
			}

			GroupHelper groupHelper = new GroupHelper( x,
					tableReader,
					rptDesignHandle );
			List tempList = groupHelper.addSelfAggregation( columnIndex,
					dataBinding,
					aggregationOns );
			expressions.addAll( tempList );
		}
		return expressions;
	}

	public boolean isRegularColumn( int columnIndex )
	{
		// A table that is not well formed treats every column as regular unless it is a summary
		// table. Otherwise, columns at or beyond the ERNI group count are regular.
		if ( !isTableWellFormed( false ) )
		{
			if ( !tableReader.isSummaryTable( ) )
			{
				return true;
			}
		}
		return columnIndex >= tableReader.getErniGroupCount( );
	}

	public boolean isMovedColumn( int columnIndex ) throws SemanticException
	{
		String groupId = getGroupIdByMovedColumnIndex( columnIndex );

		return groupId != null;
	}

}
