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
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.DataItemAdapter;
import com.obvivio.erni.controller.adapter.OptimizedIODatasetAdapter;
import com.obvivio.erni.controller.adapter.chartHelper.ChartUtils;
import com.obvivio.erni.controller.data.iooptimization.utility.IdentifierUtil;
import com.obvivio.erni.controller.datatype.FilterInfo;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.SharedStyleHandle;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import com.obvivio.erni.controller.adapter.layout.SlotChecker;
import com.obvivio.erni.controller.adapter.util.TableAdapterUtil;
import com.obvivio.erni.controller.datatype.BREExpressionUtil;
import com.obvivio.erni.controller.datatype.FilterConditionLine;
import java.util.HashSet;
import java.util.Iterator;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ColumnHintHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.HighlightRuleHandle;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import com.obvivio.birt.report.model.api.DataMartDataSetHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.erni.controller.adapter.util.IOUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.impl.data.IVDataMart;
import org.eclipse.birt.report.model.api.AggregationArgumentHandle;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.datatype.AggregationDefinition;
import com.obvivio.erni.controller.datatype.ExpressionUtil;
import com.obvivio.schemas.AggregateDefinition;
import java.util.Objects;
import com.obvivio.erni.utility.DimensionValueUtil;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;
import java.text.ParseException;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.DimensionHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.HideRuleHandle;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.util.DimensionUtil;
import com.obvivio.erni.controller.datatype.GroupSetting;
import com.obvivio.erni.controller.datatype.SortingDefinition;
import com.obvivio.erni.controller.datatype.VerticallyAdjacentCellInUI;
import java.sql.Types;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.StructureFactory;
import com.obvivio.schemas.BoundDataColumn;
import java.util.Collection;
import org.eclipse.birt.report.model.elements.Cell;
import org.eclipse.birt.report.model.elements.TableItem;
import com.obvivio.erni.controller.datatype.DataFormat;
import com.obvivio.erni.controller.adapter.BaseAdapterUtil;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import org.eclipse.birt.chart.examples.radar.model.type.RadarSeries;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.attribute.FormatSpecifier;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.report.model.api.metadata.IElementPropertyDefn;
import net.sf.json.JSONObject;
import org.eclipse.birt.report.model.api.elements.structures.Action;
import org.eclipse.birt.report.model.api.metadata.IPropertyDefn;
import org.eclipse.birt.report.model.util.ModelUtil;

/**
 * This class provides APIs to help read and modify Table elements.
 *
 * This class provides table helper functions.
 *
 *
 * Table-level editing over one table design element: header-row delete, cell merge and split,
 * column merge, moving data items between group headers, and per-cell user properties.
 *
 * Edits a table design through the report model: moves data items between detail, group header and
 * footer cells, and collects the result set column names of any removed bindings so callers can
 * drop the bindings that are no longer used.
 */
public class TableHelper extends HelperBase
{
	// table element that is being helped
	private TableHandleAdapter tableHandleAdapter;
	/**
	 * tableのレイアウトに関する情報を取得します。
	 */
	private TableInformationRetriever tableReader;
	/**
	 * Handles aggregation definitions at table level, as opposed to the per-group ones that
	 * GroupHelper adds; addSelfAggregation, getSelfAggregation, relocateAggrLabel and the hide and
	 * show methods call it before they touch the groups.
	 */
	private AggregationManager aggrManager;
	/**
	 * Set by getTableWidth once the table's width property has been read; from then on tableWidth
	 * is the value adjustTableWidth works with instead of the property.
	 */
	private boolean tableWidthComputed = false;
	/**
	 * Table width in inches, or -1 when the table had no width property. adjustTableWidth only
	 * writes a width while this is not negative, so a table that starts without a width is never
	 * given one.
	 */
	private double tableWidth = 0.0;
	private TableChecker tableChecker;
	private DataBindingHelper databindingHelper;
	/**
	 * Sorts on the table element itself, used for detail sorts; sorts of a single group are set
	 * through a separate SortHelper built on that group.
	 */
	private SortHelper sortHelper = null;
	/**
	 * Built on first use by getFilterHelper over the table's filter property.
	 */
	private FilterHelper filterHelper = null;

	/**
	 * The reader is created first because the aggregation manager is built on it; the reader, the
	 * checker and the sort helper all wrap the same table handle, and the binding helper from the
	 * caller is kept as given, possibly null.
	 */
	public TableHelper( TableHandle tableHandle,
			ReportDesignHandle rptDesignHandle,
			DataBindingHelper dbHelper )
	{
		super( tableHandle, rptDesignHandle );
		tableHandleAdapter = new TableHandleAdapter( tableHandle );
		tableReader = new TableInformationRetriever( tableHandle,
				rptDesignHandle,
				dbHelper );
		// Group level -1 is passed here; the manager shares the reader, so its view of the layout
		// is the same as this class's.
		aggrManager = new AggregationManager( tableReader, -1, rptDesignHandle );
		this.databindingHelper = dbHelper;
		tableChecker = new TableChecker( tableHandle );
		sortHelper = new SortHelper( tableHandle );
	}

	public TableInformationRetriever getTableReader( )
	{
		return tableReader;
	}

	/**
	 * Delegates to TableChecker; every call in this class passes false, and many methods take a
	 * simpler path or skip layout steps when the result is false.
	 */
	public boolean isTableWellFormed( boolean validateDataSet )
	{
		return tableChecker.isWellFormed( validateDataSet );
	}

	/**
	 * Returns 0 for a malformed table, so arithmetic of the form column index plus section count
	 * treats such a table as if it had no sections.
	 */
	public int getERNISectionCount( )
	{
		if ( isTableWellFormed( false ) )
		{
			return tableReader.getSectionCount( );
		}
		return 0;
	}

	/**
	 * Collects data items in detail, table header and table footer order; a summary table skips
	 * the first part.
	 */
	public List getAllDataItem( )
	{
		List list = new ArrayList( );
		if ( !tableReader.isSummaryTable( ) )
		{
			list.addAll( getAllDetailDataItem( ) );
		}
		list.addAll( getAllHeaderFooterDataItem( true ) );
		list.addAll( getAllHeaderFooterDataItem( false ) );
		return list;
	}

	/**
	 * Lists the data items of the rows that hold repeated values, one row per detail row index.
	 * For a summary table these are rows of the innermost group header and the columns before the
	 * group count are skipped, so with 2 groups the rows of group 1 are read from column 2 on. A
	 * regular table reads the detail band through level -2, the same level mergeDetailColumn
	 * copies a detail row from, and includes every column.
	 */
	public List getAllDetailDataItem( )
	{
		List list = new ArrayList( );
		int detailRowCount = tableReader.getDetailRowCount( );
		for ( int rowIndex = 0; rowIndex < detailRowCount; rowIndex++ )
		{
			RowHelper rowHelper = null;
			if ( tableReader.isSummaryTable( ) )
			{
				rowHelper = tableReader.getRowHelper( tableReader.getErniGroupCount( ) - 1,
						true,
						rowIndex );
			}
			else
			{
				rowHelper = tableReader.getRowHelper( -2, false, rowIndex );
			}
			// Start column: 0 for a regular table, the group count for a summary table.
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

	/**
	 * Finds the position of the given row among the table header rows by comparing row handles; -1
	 * when the table has no header rows or the row is not one of them.
	 */
	public int getHeaderRowIndex( RowHelper rowHelper )
	{
		SlotHandle slotHandle = getTableElementHandle( ).getHeader( );
		int headerCount = getTableElementHandle( ).getHeader( ).getCount( );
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

	/**
	 * Level -1 with the header flag addresses the table header band; the merge and split methods
	 * walk neighbouring header rows through this and treat a null result as past the edge.
	 */
	public RowHelper getHeaderRowHelper( int rowIndex )
	{
		return tableReader.getRowHelper( -1, true, rowIndex );
	}

	/**
	 * Collects every data item from the table header or footer rows into one list; cells are
	 * addressed by their position inside the row rather than by table column, and
	 * CellHelper.getAllDataItem appends all items found in a cell.
	 */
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

	/**
	 * Inserts a BIRT group at the given level with automatic page breaks, names it after the
	 * detail item's binding (with a numeric suffix when that name is taken), keys it and its table
	 * of contents on the binding, and places the key item in the new group's header row.
	 */
	public GroupHelper addBirtGroupToTable(
			int groupLevelIndex,
			DataItemHandle detailDataItem,
			String sortDirection ) throws SemanticException, ExecutionException
	{
		TableGroupHandle tableGroup = tableHandleAdapter.insertGroup( groupLevelIndex );
		tableGroup.setPageBreakBefore( "auto" );
		tableGroup.setPageBreakAfter( "auto" );
		tableGroup.setName( getUniqueGroupName( tableGroup,
				null,
				detailDataItem.getResultSetColumn( ) ) );
		tableGroup.setSortDirection( sortDirection );
		String groupKeyBinding = detailDataItem.getResultSetColumn( );
		// A binding carrying the first-day-of-week marker goes through
		// AdapterUtil.getBindingNameForWeek before it becomes the key expression.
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

	/**
	 * Same steps as addBirtGroupToTable, except that the key binding is passed in separately and
	 * the key item goes into the summary-table header row at colIndex with the given format; the
	 * group name still comes from the item's own binding.
	 */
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

	/**
	 * Uses the column's own result set column as the section key.
	 */
	public GroupHelper addMostInnerSection(
			int detailColumnIndex,
			List aggregations,
			String intervalBasis ) throws SemanticException, ExecutionException
	{
		return addMostInnerSection( detailColumnIndex,
				null,
				aggregations,
				intervalBasis );
	}

	/**
	 * Turns a detail column into a new innermost section. The column is first split when it holds
	 * several items, then moved to the last position; a group keyed on its item is added right
	 * below the current innermost section, autoLayoutSection moves the content into the section
	 * header and removes the column, and finally the given computed columns are aggregated on the
	 * new group and the group is tagged as a section.
	 */
	public GroupHelper addMostInnerSection(
			int detailColumnIndex,
			String filterExpression,
			List aggregations,
			String intervalBasis ) throws SemanticException, ExecutionException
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
		// A column with more than one detail item is split first: the chosen binding is appended
		// as a new last column, its item is removed from the original column together with the
		// matching header cell, and the method goes on with the new column.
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
			// deleteDataItem returns the row the item sat in, less the empty cells above it; a
			// negative value means the row was not found, and then no header cell is removed.
			int columnIndex = deleteDataItem( detailColumnIndex,
					resultSetColumn );
			int movDetailRowIndex = detailColumnIndex;
			int headerIndex = tableReader.getColumnCount( ) - 1;
			SlotHelper slotHelper = new SlotHelper( getTableElementHandle( ).getHeader( ) );
			if ( columnIndex >= 0 )
				slotHelper.removeHeader( columnIndex,
						movDetailRowIndex,
						headerIndex );
			detailColumnIndex = tableReader.getColumnCount( ) - 1;
		}
		DataItemHandle detailDataItem = tableReader.getDetailDataItem( detailColumnIndex,
				resultSetColumn );
		// Without a detail item in the column there is nothing to key the section on.
		if ( detailDataItem == null )
		{
			throw new ExecutionException( Messages.getString( "TableHelper.Error.NoDetailValueForSection" ) + " column index: " + detailColumnIndex, null ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			// For a week interval the detail item is rebound to a new first-day-of-week binding
			// before the group is created, so the group key is built from that binding.
			if ( "week".equalsIgnoreCase( intervalBasis ) )
			{
				String weekBinding = addWeekBinding( resultSetColumn,
						getTableElementHandle( ) );
				detailDataItem.setResultSetColumn( weekBinding );
			}
		}
		// Moves the section column to the last position; autoLayoutSection later deletes the
		// column at that position once its content is in the section header.
		int toColumnIndex = tableReader.getColumnCount( ) - 1;
		shiftUIColumn( detailColumnIndex, toColumnIndex );

		// Section groups occupy the first BIRT levels, so the new one goes one level below the
		// current innermost section and above the ordinary groups.
		int groupLevelIndex = tableReader.getMostInnerSectionLevel( ) + 1;
		GroupHelper groupHelper = addBirtGroupToTable( groupLevelIndex,
				detailDataItem,
				sortHelper.resetSortDirection( detailDataItem.getResultSetColumn( ),
						null ) );
		autoLayoutSection( groupLevelIndex, detailColumnIndex, toColumnIndex );
		// Each computed column in the list is made to aggregate on the new group before the
		// group's own aggregation rows are added.
		setAggregateOn( groupHelper.getGroupName( ), aggregations );
		groupHelper.addAggregationsToGroup( null );
		// The user property marks the group as a section; deleteSection clears it when it turns a
		// section back into a group.
		groupHelper.setUserProperty( "__erni_groupType",
				"section" );
		return groupHelper;
	}

	/**
	 * Lays out a section group that has just been added: the detail cell of the moved column is
	 * shown again, the column header text plus a trailing space becomes the section header key,
	 * the table's column header rows are copied into the group header after its key row when the
	 * table header is well formed, and the section style is applied. When the column came from
	 * position 0 the table header and footer rows are patched first, and at the end the column at
	 * toColumnIndex is deleted.
	 */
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
			// Header rows are copied right after the group's key row, or at position 0 when the
			// checker finds none.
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
			// Only for a section made from column 0: in each header and footer row a data item in
			// the first cell replaces a label in the last cell, then that cell is shifted towards
			// position 0 and adjustColumns shifts the following cells pair by pair.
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
		// Forced removal with the sorts-only flag removes the column's sorts but keeps its
		// aggregations, filters and bindings.
		deleteColumn( toColumnIndex, false, true, true, null );

		return groupHelper;
	}

	/**
	 * Calls shiftSimpleRowCell for each adjacent pair of cells from (1, 2) up to (count - 2, count
	 * - 1) in every row of the slot; with count 4 the pairs are (1, 2) and (2, 3), and a count
	 * below 3 changes nothing.
	 */
	private void adjustColumns( SlotHandle content, int count )
			throws SemanticException
	{
		int rowCount = content.getCount( );

		for ( int i = 0; i < rowCount; i++ )
		{
			RowHandle row = (RowHandle) content.get( i );
			RowHelper rowHelper = new RowHelper( row, null );

			for ( int j = 2; j < count; j++ )
			{
				rowHelper.shiftSimpleRowCell( j - 1, j );
			}
		}
	}

	/**
	 * For each row, when the first cell holds a data item and the last cell a label, the label is
	 * dropped and a copy of the data item, bound to the module of the given design, is added to
	 * the last cell; the first cell keeps its item.
	 */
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

	/**
	 * Calls shiftSimpleRowCell on every row of the slot, with the two indexes passed in swapped
	 * order.
	 */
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

	/**
	 * Tries prefix plus binding, then the same with _1, _2 and so on, until no existing group has
	 * that name ignoring case. For example with groups named city and City_1, binding city gives
	 * city_2. A null prefix counts as empty, and the result passes through
	 * ModuleUtil.validteGroupName, which has the last word on the name.
	 */
	public String getUniqueGroupName( TableGroupHandle tableGroup,
			String prefix, String dataItemBinding )
	{
		if ( prefix == null )
		{
			prefix = ""; //$NON-NLS-1$
		}
		int count = 0;
		boolean nameIsNotUsed = false;
		String groupName = prefix + dataItemBinding;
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

	/**
	 * Moves a column in the table bands and then the matching cells of every group;
	 * shiftTableColumn takes its two indexes in to, from order.
	 */
	public void shiftUIColumn( int fromColumnIndex, int toColumnIndex )
			throws SemanticException, ExecutionException
	{
		shiftTableColumn( toColumnIndex, fromColumnIndex );
		shiftGroupColumns( fromColumnIndex, toColumnIndex );
	}

	/**
	 * Equal or out-of-range indexes leave the table unchanged. The column element moves first,
	 * then header, detail and footer cells, so every band keeps matching the column list.
	 */
	public void shiftTableColumn( int toColumnIndex, int fromColumnIndex )
			throws SemanticException, ExecutionException
	{
		if ( fromColumnIndex == toColumnIndex )
			return;
		if ( !tableReader.validateColumnIndex( toColumnIndex )
				|| !tableReader.validateColumnIndex( fromColumnIndex ) )
		{
			return;
		}
		getTableElementHandle( ).getColumns( )
				.shift( getTableElementHandle( ).getColumns( )
						.get( fromColumnIndex ), toColumnIndex );

		shiftHeaderColumn( fromColumnIndex, toColumnIndex );

		SlotHelper slotHelper = new SlotHelper( getTableElementHandle( ).getDetail( ) );
		slotHelper.shiftColumn( fromColumnIndex, toColumnIndex );
		slotHelper = new SlotHelper( getTableElementHandle( ).getFooter( ) );
		slotHelper.shiftColumn( fromColumnIndex, toColumnIndex );
	}

	/**
	 * Walks the header rows from the bottom up; label rows move with shiftRowCell, which also gets
	 * the row index, and other rows with the simple cell shift.
	 */
	private void shiftHeaderColumn( int fromColumnIndex, int toColumnIndex )
			throws SemanticException, ExecutionException
	{
		SlotHandle slotHandle = getTableElementHandle( ).getHeader( );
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

	/**
	 * Applies the same column move to every BIRT group through GroupHelper.moveColumn; equal
	 * indexes do nothing.
	 */
	private void shiftGroupColumns( int fromColumnIndex, int toColumnIndex )
			throws SemanticException, ExecutionException
	{
		int fromGroupLevel, toGroupLevel;
		{
			fromGroupLevel = fromColumnIndex;
			toGroupLevel = toColumnIndex;
		}
		if ( fromGroupLevel == toGroupLevel )
			return;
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

	/**
	 * Finishes a newly added group. Its position among group columns is its BIRT level minus the
	 * section count, so level 3 with 2 sections is position 1. In a regular table the inserted
	 * column moves to that position and its detail cell is hidden, since the key now shows in the
	 * group header; aggregation labels are relocated when the group is the first group column,
	 * then the header row is laid out and the group style applied.
	 */
	private void autoLayoutGroup( GroupHelper groupHelper,
			int insertedColumnIndex ) throws SemanticException,
			ExecutionException
	{
		int groupLevel = groupHelper.getBirtGroupLevel( )
				- getERNISectionCount( );
		if ( !tableReader.isSummaryTable( ) )
		{
			shiftUIColumn( insertedColumnIndex, groupLevel );
		}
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
	 * Removes the item bound to resultSetColumn from a detail column and packs the column upward:
	 * each lower cell's contents and properties are copied into the cell above and that lower cell
	 * is cleared. The return value is the item's row index less the number of empty cells above
	 * it, so row 3 with one empty cell above gives 2, or -1 when the row was not found.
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
		for ( int i = rowIndex + 1; i < rowCount; i++ )
		{
			CellHelper sameColCellHelper = tableReader.getDetailCell( column,
					null );
			long detailElementHandleId = previousRowCellHelper.copyContents( sameColCellHelper );
			AdapterUtil.copyProperties( sameColCellHelper.getElementHandle( ),
					previousRowCellHelper.getElementHandle( ) );
			sameColCellHelper.clearContents( );
			// A moved-to-group marker that came up with the copied properties is relinked: the
			// target group's header cell gets the id of the new copy, and the marker is cleared
			// from the cell that was just emptied.
			String groupId = (String) previousRowCellHelper.getProperty( "__erni_move_to_group_id" );
			if ( groupId != null )
			{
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
		// Skipped for summary tables and malformed tables; otherwise the table-level labels move
		// first and then each group level from 0 up to and including the innermost section level.
		if ( tableReader.isSummaryTable( ) || !isTableWellFormed( false ) )
			return;
		aggrManager.relocateAggrLabel( );
		int birtGroupCount = tableReader.getMostInnerSectionLevel( );
		for ( int groupLevel = 0; groupLevel <= birtGroupCount; groupLevel++ )
		{
			GroupHelper groupHelper = new GroupHelper( groupLevel,
					tableReader,
					rptDesignHandle );
			groupHelper.relocateAggrLabel( );
		}
	}

	/**
	 * Applies the visibility to the cell in this column of every detail row.
	 */
	private void makeDetailVisible( int columnIndex, boolean visible )
			throws SemanticException, ExecutionException
	{
		int detailRowCount = tableReader.getDetailRowCount( );
		for ( int rowIndex = 0; rowIndex < detailRowCount; rowIndex++ )
		{
			makeDetailVisible( columnIndex, visible, rowIndex );
		}
	}

	/**
	 * Shows or hides one detail cell and gives it the matching visible or invisible style, then
	 * sets the whole row: a shown cell shows the row, while hiding a cell keeps the row visible
	 * only if another cell from the first regular column on is still visible.
	 */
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
			// The scan starts after the group columns, at BIRT group count minus section count;
			// for example 3 BIRT groups of which 1 is a section start it at column 2.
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

	/**
	 * Reads a row through the reader by group level, header or footer flag and row index, then
	 * returns the element of the given type in the cell at colIndex.
	 */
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

	/**
	 * Table-level aggregation only; setAggregation combines it with addGroupAggregation, and
	 * callers pass a null list to remove the definitions.
	 */
	public List<String> addSelfAggregation( int columnIndex, String dataBinding,
			List aggregationOns ) throws SemanticException, ExecutionException
	{
		return aggrManager.addAggrDefns( aggregationOns,
				columnIndex,
				dataBinding );
	}

	/**
	 * Picks the deepest group level that should carry the aggregation and adds it to every group
	 * from level 0 through that level, returning what each group reports. A summary table stops
	 * two levels above the count, so 3 groups give levels 0 and 1, and returns nothing with fewer
	 * than two groups; a group column of a regular table stops at its own group; a regular column
	 * goes down to the last BIRT group.
	 */
	public List<String> addGroupAggregation( int columnIndex,
			String dataBinding, List aggregationOns )
			throws SemanticException, ExecutionException
	{
		List<String> expressions = new ArrayList<String>( );
		int groupLevel = 0;
		if ( tableReader.isSummaryTable( ) )
		{
			int groupCount = tableReader.getErniGroupCount( );
			if ( groupCount < 2 )
				return expressions;
			groupLevel = groupCount - 2;
		}
		else if ( !isRegularColumn( columnIndex ) )
		{
			groupLevel = tableReader.getSectionCount( ) + columnIndex;
		}
		else
		{
			groupLevel = tableReader.getBirtGroupCount( ) - 1;
		}

		for ( int x = 0; x <= groupLevel; x++ )
		{
			GroupHandle groupHandle = (GroupHandle) tableReader.getBirtGroup( x );
			// In a summary table a group collapsed as an attribute gets no aggregation.
			String groupType = (String) groupHandle.getProperty( "collapsedGroupType" );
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

	/**
	 * A column is regular when its index is at or past the number of group columns. A malformed
	 * regular table treats every column as regular, while a malformed summary table still compares
	 * against the group count.
	 */
	public boolean isRegularColumn( int columnIndex )
	{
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


    /**
     * Finds the moved-to-group marker of a column. A regular column is scanned down its detail
     * cells, over as many rows as the detail has or, for a summary table, as many as the header of
     * the group at that column (or of the innermost group) has, and the first marker wins; a group
     * column checks only its group header key cell. Returns null when no marker is set.
     */
    public String getGroupIdByMovedColumnIndex(int IdColumn) throws SemanticException {
        CellHelper cell = null;
        String groupId = null;
        if (isRegularColumn(IdColumn)) {
            int count = 0;
            if (tableReader.isSummaryTable()) {
                int counter = tableReader.getErniGroupCount();
                if (counter > 0) {
                    if (IdColumn >= counter) {
                        count = tableReader.getGroupHeaderRowCount(counter - 1);
                    } else {
                        count = tableReader.getGroupHeaderRowCount(IdColumn);
                    }
                }
            } else {
                count = tableReader.getDetailRowCount();
            }
            for (int i = 0; i < count; i++) {  
                cell = tableReader.getDetailCell(i, IdColumn);
                if (cell.getProperty("__erni_move_to_group_id") != null) {
                	groupId = (String) cell.getProperty("__erni_move_to_group_id");
                    return groupId;
                }
            }
        } else {
            int nLevel = IdColumn + getERNISectionCount();
            GroupHelper gHelper = new GroupHelper(nLevel, tableReader, rptDesignHandle);
            cell = gHelper.getGroupHeaderKeyCell();
            if (cell.getProperty("__erni_move_to_group_id") != null) {
            	groupId = (String) cell.getProperty("__erni_move_to_group_id");
                return groupId;
            }
        }
        return groupId;
    }

    public List<String> getDataBindingNames(int column) {
        return tableReader.getDataBindingNamesInColumn(column);
    }

    public List<String> getDataBindingNames(int column, boolean oldColDefn) {
        return tableReader.getDataBindingNamesInColumn(column, oldColDefn);
    }

    public long getColumnId(int column) {
        return tableReader.getColumnId(column);
    }

    /**
     * Groups on a regular column and appends the new group after every existing BIRT group; group
     * columns are left alone.
     */
    public void addGroup (int index) throws SemanticException, ExecutionException {

        if (!isRegularColumn(index)) {
            return;
        }

        int level = tableReader.getBirtGroupCount();
        String sName = tableReader.getResultSetColumn(index);

        addGroup(index, sName, level, null);
    }

    public int getColumnIndex (long id) {
        return tableReader.getColIndex(id);

    }
    
    /**
     * Replaces the group on a column with an innermost section: the group is deleted, its column
     * returns to the regular columns, and addMostInnerSection builds the section from that column.
     */
    public GroupHelper convertGroupToSection(int column, String name) throws SemanticException, ExecutionException {
        Map aggrMap = null;
        // With only one BIRT group, its column aggregations are read before the deletion and put
        // on the new section afterwards.
        if (this.getBirtGroupCount() == 1) { // save aggrs for detail section
            GroupHelper gHelper = new GroupHelper(0, tableReader, rptDesignHandle);
            aggrMap = gHelper.getAggrDefnMapForColumns();
        }

        List<Object> labelList = new ArrayList<Object>();
        int i = deleteGroup(column, null, false, labelList, false, null);

        GroupHelper gHelper = addMostInnerSection(i, labelList, name);
        if (aggrMap != null) {
            gHelper.addAggregationsToGroup(aggrMap);
        }
        gHelper.setUserProperty("__erni_groupType", "section"); // section type flag
        return gHelper;
    }


    /**
     * Delete a particular group on screen.
     * @param column
     *            the particular column index
     * @param labelList
     *            list handed on to the removal of the group
     * @param clearFormats
     * 				clear Format rules
     * @return the column index the group column ends up at, or -1 if there is no such group
     */
    public int deleteGroup(int column, Integer index, boolean keepAggrLabel, List labelList, boolean clearFormats,
            HashMap<String, Set<String>> aggrLookupTable ) throws SemanticException, ExecutionException {

        // Target column for the former group column. By default it is group count minus one minus
        // section count, the place right after the remaining group columns, so 4 BIRT groups with
        // 1 section give 2; an explicit index is clamped to 0 when out of range.
        int erniOffset = this.getERNISectionCount();
        int groupCount = tableReader.getBirtGroupCount();
        int top = groupCount - 1;
        int IdxAdjust = top - erniOffset; // default is reset to the top level

        if (index != null) {
            IdxAdjust = this.validateColIndex(index);
        }

        boolean keepAsSection = false;
        int groupLevel;
        DataItemHandle issueModuleDFOWItem = null;

        // A summary table asks the reader for the level of the column; a regular table has one
        // group per group column after the sections.
        if (tableReader.isSummaryTable()) {
            groupLevel = getSummaryTableGroupLevel(column);
        } else {
            groupLevel = column + erniOffset;
        }
        // For a group column with no detail item this also adds one to the first empty detail
        // cell, so the column still shows the value once the group is gone.
        String dataBinding = getDataBindingNAddDataItemIfNeeded(column, true);

        GroupHandle theGroup = tableReader.getBirtGroup(groupLevel);
        // A missing group ends the method with -1.
        if (theGroup == null) 
            return -1;
        
        // Moved data items are undone while the group and its header row still exist; the result
        // says whether the detail cell should be shown again.
        keepAsSection = handleMovedDataItem(column, theGroup, dataBinding);
        // The group's sort direction is read before the group is dropped and is later applied to
        // the binding through the table's sort helper.
        String sortDir = theGroup.getSortDirection();
        // Dropping the group returns its depending computed columns, which the format clean-up
        // below works on.
        List allLabels = this.removeBirtGroupFromTable(theGroup, labelList, aggrLookupTable);

        // A first-day-of-week binding on the detail item is swapped back through
        // getBindingNameForWeek.
        if (dataBinding != null && dataBinding.contains("__binding_for_firstDayOfWeek")) {

            issueModuleDFOWItem = tableReader.getDetailDataItem(column, dataBinding);
            if (null != issueModuleDFOWItem) {
                issueModuleDFOWItem.setResultSetColumn(AdapterUtil.getBindingNameForWeek(dataBinding));
            }
        }

        // With clearFormats, highlight rules tied to the removed aggregation bindings are dropped
        // and, in a regular table, the detail item's format is reset: to the dataset column format
        // when there is one, otherwise the property of the derived format's type is cleared.
        if (clearFormats) {
            clearFormatRule(allLabels);
    
            if (!tableReader.isSummaryTable()) {
                CellHelper cellhelper = tableReader.getDetailCell(IdxAdjust, dataBinding);
                if (cellhelper != null) {
                    DesignElementHandle de = cellhelper.getElementHandle(ReportIdType.Data, false);
                    DatasetAdapter dsadapter = this.getDatasetAdapter();
                    String bindingForFormat = dataBinding;
                    // The optimized IO adapter is asked with the normalized field name, so the
                    // binding name is converted first.
                    if (dsadapter instanceof OptimizedIODatasetAdapter) {
                        bindingForFormat = ((OptimizedIODatasetAdapter)dsadapter).getNormalizedFieldName(bindingForFormat);
                    }
                    ColumnFormat cf = this.getDatasetAdapter().getColumnFormat(bindingForFormat);
                    if (cf != null && cf.getFormatType() != null && cf.getFormatValue() != null) {
                        PropertyHandle ph = de.getPropertyHandle(cf.getFormatType());
                        if (ph != null)
                            ph.setValue(cf.getFormatValue());
                    } else {
                        String bindingType = this.getDataBindingHelper().getBindingDataType(dataBinding);
                        if (issueModuleDFOWItem == null) {
                            issueModuleDFOWItem = tableReader.getDetailDataItem(column, dataBinding);
                        }
                        Format fmt = AdapterUtil.getFormat(issueModuleDFOWItem, bindingType);
    
                        if (fmt != null) {
                            cf = new ColumnFormat(fmt);
                            PropertyHandle ph = de.getPropertyHandle(cf.getFormatType());
                            if (ph != null)
                                ph.setValue(null);
                        }
                    }
                }
            }
        }

        // For a week binding the sort moves to the base binding and the derived binding is removed
        // from the table.
        if (dataBinding.contains("__binding_for_firstDayOfWeek")) {
            String newBinding = AdapterUtil.getBindingNameForWeek(dataBinding);
            this.sortHelper.resetSortDirection(newBinding, sortDir);
            this.getTableElementHandle().removedColumnBinding(dataBinding);
        } else {
            this.sortHelper.resetSortDirection(dataBinding, sortDir);
        }

        // Shows the detail cell again unless the group's own header cell had been moved into
        // another group header.
        if (keepAsSection && !tableReader.isSummaryTable()) {
            makeDetailVisible(column, true);
        }

        // Moves the former group column to its target among regular columns; aggregation labels
        // stay in place when keepAggrLabel.
        reorderRegularColumns(column, IdxAdjust, keepAggrLabel);

        // Restyles the groups from the deleted level to the new last one.
        this.updateGroupStyles(groupLevel, groupCount - 1);

        // Restores a date or time format kept in a shared style for the binding.
        recoverColumnFormatWhenDeleteGroup(dataBinding, clearFormats);

        return IdxAdjust;
    }

    /**
     * For a date or time binding, copies the dateTimeFormat of the shared style
     * DateTimeFormat_DataBinding_ plus binding name back onto the table's bound data item, and
     * drops that style when the table's formats are being cleared. A missing item, style or
     * property ends it without change.
     */
    private void recoverColumnFormatWhenDeleteGroup(String dataBindName , boolean hasTableFormat) throws ExecutionException, SemanticException {
        
        DataItemHandle dhOw = tableReader.getBoundDataItem(dataBindName) ;
         if (null == dhOw) {
             return ;
         }
         
         //recover dateTime style 
         String dataType = getDataBindingHelper().getBindingDataType(dataBindName);
         if (ChartUtils.isDateOrTimeDataType(dataType)) {
             SharedStyleHandle styleHandle  = rptDesignHandle.findStyle("DateTimeFormat_DataBinding_"+dataBindName);
             if (null == styleHandle) {
                 return ;
             }
             PropertyHandle pro  = styleHandle.getPropertyHandle("dateTimeFormat");
             if (null == pro) {
                 return ;
             }
             PropertyHandle proChange  = dhOw.getPropertyHandle("dateTimeFormat");
             if (null != proChange) {
                 proChange.setValue(pro.getValue());
             }
             if (hasTableFormat) {
                 styleHandle.drop() ;
             }
         }
        
        
    }
    /*
     * Restores the group header cells whose data items were moved to another
     * group header and links the moved detail data item to that group.
     *
     * return flag indicating that keep the group header col as a detail section
     */
    private boolean handleMovedDataItem(int column, GroupHandle theGroup, String resultSetColumn)
            throws SemanticException, ExecutionException {

        // True means the caller shows the group column's detail cell again.
        boolean keepAsSection = true;

        GroupHelper gHelper = null;
        gHelper = new GroupHelper(theGroup, getSummaryTableGroupLevel(column), tableReader, rptDesignHandle);
        RowHelper row = gHelper.getGroupHeaderRow();
        // A group with no header row has no moved items to undo.
        if (row == null) {
            return keepAsSection;
        }

        int len = tableReader.getColumnCount();
        CellHelper cell = null;
        for (int i = 0; i < len; i++) {
            cell = row.getCellHelper(i);
            // This header cell's item had been moved into another group header: the marker is
            // cleared and the cell shown, and the column's detail item is linked to that other
            // group instead, with the element id on the header side and the group id on the detail
            // side. If this is the deleted group's own column, the detail cell stays hidden.
            if (cell.getProperty("__erni_move_to_group_id") != null) {
                String groupDefnId = (String) cell.getProperty("__erni_move_to_group_id");

                cell.clearUserProperty("__erni_move_to_group_id");
                cell.makeCellVisible(true);
                
                GroupHandle movedGroupHandle = null;

                long groupId = Long.parseLong(groupDefnId);
                movedGroupHandle = (GroupHandle) rptDesignHandle.getElementByID(groupId);
                // Groups that no longer exist, and rows, cells or items that cannot be found, are
                // skipped.
                if (movedGroupHandle == null) {
                	continue;
                }

                gHelper = new GroupHelper(movedGroupHandle, tableReader, rptDesignHandle);
                RowHelper row2 = gHelper.getGroupHeaderRow();
                if (row2 == null) {
                	continue;
                }
                CellHelper cellAtId = row2.getCellHelper(i);
                CellHelper cellOld  = tableReader.getDetailCell(i, resultSetColumn);
                if (cellAtId == null || cellOld == null) {
                	continue;
                }
                DesignElementHandle deh = cellOld.getElementHandle(ReportIdType.Data, false);
                if (deh == null) {
                	continue;
                }
                else
                {
                	String deId = "" + deh.getID();
                	String groupElementId = "" + gHelper.getId();
                	cellAtId.setProperty("__erni_moved_element_id", deId);
                	cellOld.setProperty("__erni_move_to_group_id", groupElementId);
                	if (column == i) {
	                	keepAsSection = false;  // in this case, remove the already moved outter group column
                	}
                }
            }

            // GroupHeaderElement
            String elmID = (String) cell.getProperty("__erni_moved_element_id");
            // This header cell shows an item moved in from a detail cell: the copy is cleared and
            // the original detail cell and its row are made visible again with the visible detail
            // style.
            if (elmID != null) {

                cell.clearContents();
                cell.clearUserProperty("__erni_moved_element_id");
               
                long elementId = Long.parseLong(elmID);
                DataItemHandle dih = (DataItemHandle) rptDesignHandle.getElementByID(elementId);

                if (null != dih) {
                    DesignElementHandle dhOw = dih.getContainer();
                    if (dhOw instanceof CellHandle) {
                    	CellHelper ch = new CellHelper((CellHandle)dhOw, rptDesignHandle);
                    	ch.clearUserProperty("__erni_move_to_group_id");
                    	ch.makeCellVisible(true);
                    	ch.applyStyle("table_detail_cell_visible", null);
                    	RowHelper rh = new RowHelper((RowHandle)dhOw.getContainer(), rptDesignHandle);
                    	rh.clearProperty("visibility");
                    	rh.clearProperty("display");
                    }
                }
            }
        }
        return keepAsSection;

    }

    /*
     * Returns the resultSetColumn of the column; for a group column without one
     * it takes the group's result set name and, if asked, adds a data item for it
     * to the first empty detail cell.
     */
    private String getDataBindingNAddDataItemIfNeeded (int index, boolean addItem)
            throws SemanticException, ExecutionException {

        // A result set column on the column's detail item is returned as is.
        String sName = tableReader.getResultSetColumn(index);
        if (sName != null) {
            return sName;
        }


        // A group column without one takes its group's result set name; the group sits at the
        // column index plus the section count.
        if (!isRegularColumn(index)) {
            GroupHelper gHelper = new GroupHelper(index + getERNISectionCount(), tableReader, rptDesignHandle);
            sName = gHelper.getGroupByResultSetName();

            if (addItem) {
                CellHelper cellHelper = tableReader.getFirstEmptyDetailCell(index);
                cellHelper.addData(sName);
            }
        }
        return sName;
    }

    /**
     * Moves a regular column; when either end is column 0, aggregation labels are relocated unless
     * keepAggrLabel.
     */
    public void reorderRegularColumns(int oldIndex, int newIndex, boolean keepAggrLabel)
            throws SemanticException, ExecutionException {

        shiftUIColumn(oldIndex, newIndex);

        if (!keepAggrLabel && (oldIndex == 0 || newIndex == 0)) {
            relocateAggrLabel();
        }
    }

    /**
     * Moves a group column to another group level by deleting the group and adding a new one at
     * the target level, then restoring on the new group's first data item the font that the old
     * group's first data item had.
     */
    public void reorderGroupColumns(int oldIndex, int newIndex) throws SemanticException, ExecutionException {

        int erniOffset = this.getERNISectionCount();
        GroupHelper groupToBeMoved = new GroupHelper(oldIndex + erniOffset, tableReader, rptDesignHandle);
        int dataType = groupToBeMoved.getGroupByResultSetDataType();
        DataItemAdapter dia;
        GroupHelper groupCreated;
        Font font = new DataItemAdapter((DataItemHandle) groupToBeMoved.getAllDataItem().get(0),
                rptDesignHandle).getFont();
        Font savedFont = font;

        int i;
        ArrayList<Object> labelList = new ArrayList<Object>();
        // For data type codes 91, 92 and 93 the interval, interval base and range of the old group
        // are read before the deletion and given to the new group.
        if (dataType == 91 ||
                dataType == 92 ||
                dataType == 93) {

            TableGroupHandle theGroup = tableReader.getBirtGroup(oldIndex + erniOffset);
            String intervalBase = theGroup.getIntervalBase();
            String interval = theGroup.getInterval();
            double dInter = theGroup.getIntervalRange();

            i = deleteGroup(oldIndex, null, false, labelList, true, null);
            // Clears the obsolete bindings that the deletion recorded in the session.
            ERNISessionInfo.clearObsoleteBindings();

            groupCreated = addGroup(i, null, newIndex + erniOffset, interval, intervalBase, dInter, labelList);
            dia = new DataItemAdapter((DataItemHandle) groupCreated.getAllDataItem().get(0), rptDesignHandle);
            dia.setFont(i, savedFont);
        }
        else {

            i  = deleteGroup(oldIndex, null, false, labelList, true, null);
            ERNISessionInfo.clearObsoleteBindings();

            groupCreated = addGroup(i, null, newIndex + erniOffset, labelList);
            dia = new DataItemAdapter((DataItemHandle) groupCreated.getAllDataItem().get(0), rptDesignHandle);
            dia.setFont(i, savedFont);
        }
    }

    /**
     * Moves a dimension or attribute column of a summary table. If the group level does not
     * change, or both positions lie among the old attributes and one attribute level remains, it
     * is a plain column move. Otherwise the column is deleted and added again at the new index as
     * a group or attribute column, carrying over its format, alignment, collapse state, interval
     * and, with keepFilter, its group filter, while innermost header measures are moved so they
     * stay in the last level.
     */
    public void reorderGroupColumnsForSummaryTable(
            int oldIndex, int newIndex, int oldAttrCount, int newAttrCount, boolean keepFilter, Map filterAttrMap)
            throws SemanticException, ExecutionException {

        // Single-cell rows are captured before any change and merged again at the very end.
        List hmAlignment = this.getSingleCellRows(tableReader.getErniGroupCount());
        int oldGroupLevel = getSummaryTableGroupLevel(oldIndex);
        int newGroupLevel = getSummaryTableGroupLevel(newIndex);
        if (oldGroupLevel == newGroupLevel
                || (oldIndex < oldAttrCount && newIndex < oldAttrCount && newAttrCount == 1)) { // new group header == old
            reorderRegularColumns(oldIndex, newIndex, true);
            return;
        }

        TableGroupHandle theGroup;
        GroupHelper gHelper = new GroupHelper(oldGroupLevel, getTableReader(), this.rptDesignHandle);
        int dataType = gHelper.getGroupByResultSetDataType();

        String sTextAlign = null;
        Format df = null; //-- keep format when moving the group
        int prvLevel = findGroupHeaderInGroupLevelByColumnIndex(oldIndex);

        // When the header holding the old column has data items, the data format of the item and
        // the alignment of the first header row cell are saved for the new column.
        if (new GroupHelper(prvLevel, tableReader, this.rptDesignHandle).getAllDataItem().size() > 0) {
            GroupHelper gHelp = new GroupHelper(prvLevel, tableReader, this.rptDesignHandle);
            CellHelper ch = gHelp.getGroupHeaderRow().getCellHelper(oldIndex);
                DataItemHandle dih = (DataItemHandle) ch.getElementHandle(ReportIdType.Data);
                DataItemAdapter dia = new DataItemAdapter(dih, this.rptDesignHandle);
                dia.getFont();
                df = dia.getDataFormat();
                // get old column alignment to be migrated to new column
                CellHelper headerCell = tableReader.getRowHelper(prvLevel, true, 0).getCellHelper(oldIndex);
                sTextAlign = (String) headerCell.getProperty("textAlign");
        }

        theGroup = tableReader.getBirtGroup(oldGroupLevel);
        // The collapse state of the old group is saved and written onto the group at the new level
        // later.
        Object pValue = theGroup.getProperty("collapsedGroupType");
        // Headers moved to other levels by collapsing are first returned to their own levels.
        handleExpandedGroupHeader();
        String fieldExpr = tableReader.getColumnFieldName(oldIndex);
        //merge or feed back the lower group's header measure if array level has been reduced 
        if (oldGroupLevel == newAttrCount - 1 && newAttrCount > 1) {
            // When the moved column is the last attribute level and more than one remains, its
            // header measures move up one level and aggregations switch to the group above.
            moveGroupHeaderMeasurePart(oldGroupLevel, oldGroupLevel - 1,
                    tableReader.getColumnIndexByGroupLevel(newAttrCount - 1), newIndex);
            TableGroupHandle theGroup2 = tableReader.getBirtGroup(oldGroupLevel - 1); // the above one
            getDataBindingHelper().updateDataBindingAggregateOn(theGroup.getName(), theGroup2.getName());
        }

        DatasetAdapter dsAdapter = this.getDatasetAdapter();
        // A dimension column is recreated from its field expression and an attribute from its
        // field name, and the display name follows the same choice.
        boolean bIsDimColumn = isDimensionColumn(oldIndex);

        String sFieldName = getColumnFieldName(oldIndex);
        String cNameNew = dsAdapter.getFieldDisplayName(bIsDimColumn ? fieldExpr : sFieldName);

        FilterInfo oldFilter = null;
        // The filter is read now, before the column and its group are deleted.
        if (keepFilter) {
            oldFilter = getGroupLevelFilterInfo(theGroup, filterAttrMap, oldIndex);
        }
        //-- Phase II: remove the old, add a new one with proper attribute
        deleteColumn(oldIndex, true, false, false, null, false);
        
        // The column was deleted just above with filters kept; its old binding is removed too, and
        // the column is then recreated with its own binding.
        String exprName = getDataBindingHelper().getBindingNameByFieldName(fieldExpr);
        
        this.getDataBindingHelper().removeBoundDataColumn(IdentifierUtil.removeQuotes(exprName));

        GroupHandle theNew = null;
        // These three data type codes keep the old interval settings on the recreated column.
        if (dataType == 91 ||   // keep interval option
                dataType == 92 ||
                dataType == 93) {

            String intervalBase = theGroup.getIntervalBase();
            String interval = theGroup.getInterval();
            double dInter = theGroup.getIntervalRange();

            if (bIsDimColumn) {
                theNew = addSummaryTableGroupColumn(newIndex, cNameNew, fieldExpr, fieldExpr, true, interval, intervalBase , dInter, false);
            } else {
                addSummaryTableAttributeColumn(newIndex, cNameNew, fieldExpr, interval, intervalBase, dInter, false);
            }
        } else {
            if (bIsDimColumn) {
                theNew = addSummaryTableGroupColumn(newIndex, cNameNew, fieldExpr, fieldExpr, true, null, null, -1, false);
                if (!bIsDimColumn) {
                    addOrChangeGroupHeaderDataItem(theNew, sFieldName, newIndex);
                }
            } else {
                this.addSummaryTableAttributeColumn(newIndex, cNameNew, fieldExpr, null, null, -1, false);
            }
        }

        // Attribute count and target group are read again because the insertion changed them.
        int attrCountLater = this.tableReader.getErniGroupCount();
        theGroup = tableReader.getBirtGroup(newGroupLevel);
        GroupHelper gHp = new GroupHelper(newGroupLevel, tableReader, this.rptDesignHandle);


        // cell move at the last level
        if (newGroupLevel != -1 && newGroupLevel == attrCountLater - 1) {
            // When the column became the innermost level, measures move down from the level above
            // into it and aggregations switch to the new innermost group.
            int innerAttrLevel = attrCountLater - 1;
            int outterAttrLevel = attrCountLater - 2;
            int colIndex = tableReader.getColumnIndexByGroupLevel(innerAttrLevel);
            moveGroupHeaderMeasurePart(outterAttrLevel, innerAttrLevel,
                    tableReader.getColumnIndexByGroupLevel(outterAttrLevel), colIndex);
            TableGroupHandle theGroup1 = tableReader.getBirtGroup(outterAttrLevel);
            TableGroupHandle theGroup2 = tableReader.getBirtGroup(innerAttrLevel);
            getDataBindingHelper().updateDataBindingAggregateOn(theGroup1.getName(), theGroup2.getName());
        }

        // move the parallel cells for overlapped columns
        if (newGroupLevel == -1) {
            // A new group had no level before, so the level is looked up again from the new index.
            newGroupLevel = this.getSummaryTableGroupLevel(newIndex); // group level value has been changed for a new group
        }
        // When the column lands before the last old attribute and not at the innermost level, a
        // data item in the next level's header at the new index moves one cell to the right if
        // that cell is empty.
        if (newIndex < oldAttrCount - 1) {
            if (newGroupLevel < attrCountLater - 1) {

                RowHelper rHelper = this.tableReader.getRowHelper(newGroupLevel + 1, true, 0);
                CellHelper cellAt = rHelper.getCellHelper(newIndex);
                CellHelper next = rHelper.getCellHelper(newIndex + 1);

                DesignElementHandle deh1 = cellAt.getElementHandle(ReportIdType.Data);
                DesignElementHandle deh2 = next.getElementHandle(ReportIdType.Data);
                if (deh1 instanceof DataItemHandle && deh2 == null) {
                    DataItemHandle dhTmp = rptDesignHandle.getElementFactory().newDataItem(null);
                    dhTmp.setProperty("resultSetColumn", ((DataItemHandle) deh1).getResultSetColumn());
                    ((CellHandle) next.getElementHandle()).addElement(dhTmp, 0);
                    deh1.dropAndClear();
                }
            }
        }
        
        // The saved collapse type is written back through a user property defined on first use.
        if (newGroupLevel != -1 && pValue != null) { // check if group level is not -1; 
            if (theGroup.getProperty("collapsedGroupType") == null) {
                UserPropertyDefn prop = new UserPropertyDefn();
                prop.setName("collapsedGroupType");
                theGroup.addUserPropertyDefn(prop);
                theGroup.setProperty("collapsedGroupType", pValue);
            }
        }

        // Conditions on the moved column's binding return to its new group; others go to the last
        // group.
        if (keepFilter && theGroup != null) {
            reapplyGroupFilter(gHp, theGroup, oldFilter, exprName);
        }

        // The saved format is applied to the recreated column in its new group.
        if (df != null) {
        	ColumnFormat cf = new ColumnFormat(df);
        	applyColumnFormat(newIndex, theGroup.getName(), cf);
        }

        // The saved alignment is applied to the first header row cell at the new index.
        RowHelper rHelper = tableReader.getRowHelper(newGroupLevel, true, 0);
        CellHelper oldCell = rHelper.getCellHelper(newIndex);
        setSlotProperties(oldCell, sTextAlign);

        postInertColumn(hmAlignment);
    }

   /**
    * Turns a section back into an ordinary group. The section key becomes a new last detail column
    * with the key's alignment, format and hyperlink, the column header rows are put back for the
    * innermost section, the section's BIRT group and its depending computed columns are removed,
    * the later sections are restyled, and a group on the new column is inserted right after the
    * remaining sections with the old interval settings and the section tag cleared.
    */
   public GroupHelper deleteSection(int sectionLevel) throws SemanticException, ExecutionException
   {
      TableGroupHandle birtGroup = tableReader.getBirtGroup(sectionLevel);

      String sortDirection = birtGroup.getSortDirection();
      String groupIntervalBase = birtGroup.getIntervalBase();
      String groupInterval = birtGroup.getInterval();
      double groupIntervalRange = birtGroup.getIntervalRange();

      // save the section property for the header in group which will become
      // section
      GroupHelper gh = new GroupHelper(sectionLevel, tableReader, rptDesignHandle);

      // Save the alignment of force key which will be in the key row

      String force_haoriecohalign = gh.getGroupHeaderRow().getCellHelper(0).getCellAlignment();

      // Key item of the section header; its action is copied to the new detail item further down.
      DataItemHandle originalbinding = gh.getGroupHeaderKeyItem();

      // Save the aggregations on the groups which will be moved into detail
      Map map = null;
      // With a single BIRT group its column aggregations are saved and put on the new group.
      if (getBirtGroupCount() == 1)
         map = new GroupHelper(0, tableReader, rptDesignHandle).getAggrDefnMapForColumns();

      String bindingName = gh.getGroupByResultSetName();

      String detailFieldName = gh.getColumnDisplayName();

      int numberOfColumn = tableReader.getColumnCount();
      DataBindingHelper dbHelper = this.getDataBindingHelper();
      String dataType = dbHelper.getBindingDataType(bindingName);
      
       // An alignment missing from the key cell is taken from the default for the data type.
       if( force_haoriecohalign == null )
         force_haoriecohalign = DatasetAdapter.getDefaultAlignment(dataType);
       
      

      // Before add the new detail binding, we need to get the format
      // object of original force key, then apply it to original binding
      Format format = AdapterUtil.getFormat(gh.getGroupHeaderKeyItem(), dataType);

      // The key item's format becomes the column format of the new detail column.
      ColumnFormat cf = null;
      if (format != null)
         cf = new ColumnFormat(format);      
      
     
      if ( force_haoriecohalign == null)
         addColumn(numberOfColumn, detailFieldName, sortDirection, bindingName, 1, true, null, cf);
      else  
         
         addColumn(numberOfColumn, detailFieldName, sortDirection, bindingName, 1, true, force_haoriecohalign, cf);
         
      // after add the new detail column, we need to copy the action hyperlink

      DataItemHandle detail = this.tableReader.getDetailDataItem(numberOfColumn, bindingName);
      
      ActionHandle handleDetail = detail.getActionHandle();
      ActionHandle handleGroupHeader = originalbinding.getActionHandle();

   
      // The detail item keeps its own hyperlink when it already has one.
      if( handleDetail == null && handleGroupHeader != null)
         copyActionHandleToDataItem(handleGroupHeader, detail);
     

      // Add the column header row again
      int sectionCount = getERNISectionCount();
      // The column header rows only go back when the innermost section is removed: into the table
      // header after the chart row when this was the only section, otherwise into the previous
      // section's header after its attribute row or, lacking that, its key row; position 0 when
      // neither exists.
      if (sectionLevel == tableReader.getMostInnerSectionLevel())
      {
         List headers = tableReader.getColumnHeaderRows();
         SlotHelper sh = null;
         int position = 0;
         if (sectionCount == 1)
         {
            sh = new SlotHelper(getTableElementHandle().getHeader());
            RowHandle endRow = new SlotChecker(getTableElementHandle().getHeader()).getChartRow();
            position = (endRow != null) ? getTableElementHandle().getHeader().findPosn(endRow) + 1 : 0;
         }
         else
         {
            GroupHandle previousGroup = tableReader.getBirtGroup(sectionLevel - 1);
            GroupChecker gc = new GroupChecker(previousGroup);
            RowHandle endRow = gc.getSectionAttrRow();

            if (endRow == null)
               endRow = gc.getBirtGroupHeaderRow();

            position = (endRow != null) ? previousGroup.getHeader().findPosn(endRow) + 1 : 0;
            sh = new SlotHelper(previousGroup.getHeader());
         }

         sh.addColumnHeaderRows(headers, position);

      }

      // Delete Birt group of this section. We need to also delete the computed
      // columns based on this group
      List deletedComputedColumns = removeBirtGroupFromTable((GroupHandle) gh.getElementHandle(), null, null);

      // All later section groups need to reset the style of their
      // group header row
      for (int i = sectionLevel; i < sectionCount - 1; i++)
      {
         // Sections that were below the removed one have moved up one level and get the section
         // style again.
         GroupHelper tempGroupHelper = new GroupHelper(i, tableReader, rptDesignHandle);
         tempGroupHelper.setSectionStyle();
      }

      // The new group goes at the level after the remaining sections, so it becomes the first
      // ordinary group, and the removed computed columns are aggregated on it.
      GroupHelper newGroup = this.addGroup(numberOfColumn, bindingName, this.tableReader.getSectionCount(), deletedComputedColumns);

      if (map != null)
         newGroup.addAggregationsToGroup(map);

       
        newGroup.setIntervalProperties( groupInterval, groupIntervalBase, groupIntervalRange );

        // Clears the section tag so the new group counts as an ordinary group.
        newGroup.clearUserProperty("__erni_groupType");
      

      return newGroup;
   }

   
   /**
    * Adds a group with no interval; a range of -1 skips the interval properties.
    */
   public GroupHelper addGroup(int column, String bindingName, int insertIndex, List appendedComputedColumn) throws SemanticException,
         ExecutionException
   {

      return this.addGroup(column, bindingName, insertIndex, null, null, -1, appendedComputedColumn);
   }

   /**
    * Puts the conditions of a saved filter back. Conditions on the moved column's binding go to
    * the target group; all others go to the last BIRT group of the table, found once, and are
    * dropped when the table has no groups.
    */
   private void reapplyGroupFilter(GroupHelper gHelper, TableGroupHandle targetGroupHandle, FilterInfo fi, String columnBindingName)
         throws SemanticException, ExecutionException
   {
      TableGroupHandle lastBirtGroupHandle = null;
      GroupHelper gh = null;
      for (FilterConditionLine[] fc : fi.getConditions())
      {
         for (int i = 0; i < fc.length; i++)
         {
            FilterConditionLine condition = fc[i];
            if (columnBindingName != null && !columnBindingName.equals(condition.getBindingName()))
            {
               // conditions on other bindings go to the last BIRT group
               if (lastBirtGroupHandle == null)
               {
                  List all = ((TableHandle) elementHandle).getGroups().getContents();
                  int lastIndex = (all != null) ? all.size() : 0;
                  if (lastIndex > 0)
                  {
                     lastBirtGroupHandle = (TableGroupHandle) all.get(lastIndex - 1);
                     gh = new GroupHelper(lastIndex - 1, tableReader, rptDesignHandle);
                  }
               }

               if (lastBirtGroupHandle != null)
                  gh.addFilterToSummaryTableGroup(condition.getCondition(), lastBirtGroupHandle, columnBindingName, false);
            }
            else
            {
               gHelper.addFilterToSummaryTableGroup(condition.getCondition(), targetGroupHandle, columnBindingName, false);
            }
         }
      }
   }

   /**
    * Reads the group's filter property through GroupHelper.getFilter relative to the column's
    * result set column; names reported as invalid are collected in a local list and not used.
    */
   private FilterInfo getGroupLevelFilterInfo(TableGroupHandle handle, Map bindingNameToFieldName, int columnIndex) throws ExecutionException
   {
      PropertyHandle ph = handle.getPropertyHandle("filter");
      GroupHelper gh = new GroupHelper(handle, getTableReader(), rptDesignHandle);
      ArrayList invalidBinding = new ArrayList();
      return gh.getFilter(ph, getTableReader().getResultSetColumn(columnIndex, false), bindingNameToFieldName,
            invalidBinding);
   }

   /**
    * Works out where a non-measure column of a summary table may land when dragged from one index
    * to another, returning the adjusted target or throwing ExecutionException with a message for
    * the dialog or the drag case when no legal place exists.
    */
   public int valuateNoneMeasureColumnReorderLocation(int from, int to, boolean fromDialog) throws SemanticException, ExecutionException
   {
      String fromFieldName = getColumnFieldName(from);
      String toFieldName = getColumnFieldName(to);
      DatasetAdapter datasetAdapter = getDatasetAdapter();

      String analysisType = datasetAdapter.getColumnAnalysisType(fromFieldName);
      String toAnalysisType = datasetAdapter.getColumnAnalysisType(toFieldName);

      // Independent attribute columns can be moved among each other freely
      boolean fromIsIndependentAttributeColumn = tableReader.isIndependentAttributeColumn(from);
      // An independent attribute dropped on another independent attribute keeps the target.
      boolean toIsIndependentAttributeColumn = tableReader.isIndependentAttributeColumn(to);
      if (fromIsIndependentAttributeColumn && toIsIndependentAttributeColumn)
         return to;

      boolean moveToRightSide = (from > to) ? true : false;
      String associatedDimension = datasetAdapter.getAssociatedDimension(fromFieldName);

      if ("dimension".equalsIgnoreCase(analysisType))
      {
         // dimension and another dimension can be movable.
         if ("dimension".equalsIgnoreCase(toAnalysisType))
         {
            // Dropped on a dimension with from greater than to, the target is kept; otherwise it
            // is pushed past that dimension's dependent attributes, so target 2 with two dependent
            // attributes gives 4.
            if (moveToRightSide)
               return to;
            else
            {
               List attrChild = getDependentAttributeColumns(to, false);
               return to + attrChild.size();
            }

         }
         else if (toIsIndependentAttributeColumn)
            return to;
         else
         // this is an attribute columns or dimension at groups.
         {
            // Any other target goes through the group-aware move position; getting back the source
            // index means no legal place was found.
            to = getDimensionAndAttributeColumnMovePosition(fromFieldName, analysisType, associatedDimension, from, to, true);
            if (to == from)
               if (fromDialog)
                  throw new ExecutionException(
                        Messages.getString("TableFacade.Error.SummaryTable.Invalid.AttributeColumnInvalidMoveFromDialog"), null);
               else
                  throw new ExecutionException(
                        Messages.getString("TableAdapter.Error.SummaryTable.MoveInBetweenDimensionAndDependentAttributes"), null);
         }

      }
      else if (fromIsIndependentAttributeColumn)
      {
         // An independent attribute may land on another one or on a dimension; other targets go
         // through the move position without a dimension.
         if (toIsIndependentAttributeColumn || "dimension".equalsIgnoreCase(toAnalysisType))
            return to;

         to = getDimensionAndAttributeColumnMovePosition(fromFieldName, analysisType, null, from, to, false);
      }
      else if (associatedDimension != null) // when 'from' column is
                                            // attribute.
      {
         // A dependent attribute stays within the columns of the group for its dimension.
         int sectionLevel = tableReader.getSummaryTableRealGroupLevel(associatedDimension);
         int sectionScopeColumnIndex = tableReader.getColumnIndexByGroupLevel(sectionLevel);

         boolean representByGoup = false;
         boolean isBetweenGroups = false;

         // representByGoup is set when the group's first column is the associated dimension,
         // isBetweenGroups when it is some other column than this attribute.
         String dimentionFieldName = getColumnFieldName(sectionScopeColumnIndex);
         if (dimentionFieldName.equals(associatedDimension))
         {
            representByGoup = true;
         }
         else
         {
            if (!dimentionFieldName.equals(fromFieldName))
               isBetweenGroups = true;
         }

         // Get the range of columns decided by this group
         int sectionEnd = getGroupEndColumnIndex(datasetAdapter, sectionScopeColumnIndex, sectionLevel, tableReader.getColumnCount(),
               tableReader.getBirtGroupCount());

         if (representByGoup || isBetweenGroups)
         {
            // The target must lie from the column after the group's first column up to the group's
            // last column, otherwise the move is refused.
            if (to < sectionScopeColumnIndex + 1 || to > sectionEnd)
            {
               if (fromDialog)
                  throw new ExecutionException(
                        Messages.getString("TableFacade.Error.SummaryTable.Invalid.AttributeColumnInvalidMoveFromDialog"), null);
               else
                  throw new ExecutionException(Messages.getString("TableFacade.Error.SummaryTable.Invalid.AttributeColumnInvalidMove"),
                        null);
            }
         }
         else
         {
            // When the attribute itself starts the group, the move position is computed and an
            // unchanged result is refused.
            to = getDimensionAndAttributeColumnMovePosition(fromFieldName, analysisType, associatedDimension, from, to, representByGoup);

            if (to == from)
               throw new ExecutionException(
                     Messages.getString("TableAdapter.Error.SummaryTable.MoveInBetweenDimensionAndDependentAttributes"), null);

         }

      }

      return to;

   }

   /**
    * For each level except the last, when the header holding the level's first column is at
    * another level, the items of that column and of each of its dependent attribute columns are
    * moved back into the level's own header.
    */
   public void handleExpandedGroupHeader() throws SemanticException, ExecutionException
   {
      int groupCount = tableReader.getBirtGroupCount();
      for (int groupLevel = 0; groupLevel < groupCount - 1; groupLevel++)
      {
         int idx = getColumnIndexByGroupLevel(groupLevel);
         int groupHeaderIndex = findGroupHeaderInGroupLevelByColumnIndex(idx);

         if (groupHeaderIndex != groupLevel)
         {
            ArrayList dependentColumns = getDependentAttributeColumns(idx, true);
            for (int k = idx; k <= idx + dependentColumns.size(); k++)
               moveGroupHeader(groupHeaderIndex, groupLevel, k);
         }
      }
      return;
   }

   /**
    * Out-of-range indexes become 0.
    */
   private int validateColIndex(int index)
   {
      if (index < 0 || index >= tableReader.getColumnCount())
         return 0;

      return index;
   }

   /**
    * Drops the group and returns every computed column that depends on it. Except for a summary
    * table with exactly one group, the names of those columns are also recorded as obsolete in the
    * session, leaving out any name that appears in one of the sets of allDimAttrs; the returned
    * list is not filtered.
    */
   private List<ComputedColumnHandle> removeBirtGroupFromTable(GroupHandle groupHandle, List<String> selectedDimensionNames,
         HashMap<String, Set<String>> allDimAttrs) throws SemanticException
   {
      // When a group is deleted, we need first to delete the depending
      // computed columns of the group
      List eventuallyDeletedComputedColumns = getDataBindingHelper().getDependingComputedColumns(groupHandle.getName(),
            selectedDimensionNames);

      if( ! tableReader.isSummaryTable() || tableReader.getErniGroupCount() != 1 )
      {
         ArrayList columnToBeDeleted = new ArrayList();
         
         for (ComputedColumnHandle bindingHandle : ( List< ComputedColumnHandle > ) eventuallyDeletedComputedColumns)
         {
            String deleteName = bindingHandle.getName();

            if (allDimAttrs == null)
               columnToBeDeleted.add(deleteName);
            else
            {
               boolean found = false;
               for (String key : allDimAttrs.keySet())
                  if (allDimAttrs.get(key).contains(deleteName))
                  {
                     found = true;
                     break;
                  }
               if (found == false)
                  columnToBeDeleted.add(deleteName);
            }

         }
         // record the bindings to be deleted
         ERNISessionInfo.setObsoleteBindings(columnToBeDeleted);
      }

      // Delete Birt group of this section.
      getTableElementHandle().getGroups().drop(groupHandle);
      return eventuallyDeletedComputedColumns;
   }

   /**
    * Makes every computed column in the list aggregate on the named group; a null name, null list
    * or empty list does nothing.
    */
   private void setAggregateOn(String aggregationOnBindingName, List<ComputedColumnHandle> list)
   {
      if( aggregationOnBindingName == null || list == null || list.size() == 0 )
         return;
      
      for (ComputedColumnHandle bindingHandle : list)
         bindingHandle.setAggregateOn(aggregationOnBindingName);
   
      return;
   }

   /**
    * Keeps only the given computed columns that TableAdapterUtil.isiPortalAggregationColumn
    * accepts, then walks every data item of every detail cell and drops each highlight rule whose
    * test expression, reduced to a binding name, is one of them. Nothing happens when none of the
    * columns qualify.
    */
   private void clearFormatRule(List computedColumns) throws ExecutionException, SemanticException
   {
      // Delete all format rules related to the to-be-deleted computed columns
      List itemHandleList = new ArrayList();
      List obsoleteBindingName = new ArrayList();

      for (ComputedColumnHandle aggrBinding : (List<ComputedColumnHandle>) computedColumns)
         if (TableAdapterUtil.isiPortalAggregationColumn(aggrBinding.getName()))
            obsoleteBindingName.add(aggrBinding.getName());

      if( obsoleteBindingName.isEmpty() )
         return;

      RowHandle[] detailRows = tableReader.getDetailRows();
      for (int k = 0; k < detailRows.length; k++)
      {
         List cells = detailRows[k].getCells().getContents();
         Iterator cellListItr = cells.iterator();
         while (cellListItr.hasNext())
         {
            CellHandle cellHandle = (CellHandle) cellListItr.next();
            CellHelper cellHelper = new CellHelper(cellHandle, rptDesignHandle);
            itemHandleList.clear();
            cellHelper.getAllDataItem(itemHandleList);
            Iterator dataItr = itemHandleList.iterator();
            while (dataItr.hasNext())
            {
               DataItemHelper dataItem = new DataItemHelper((DataItemHandle) dataItr.next(), rptDesignHandle);
               HighlightRuleHandle[] ruleHandleList = dataItem.getAllHighlightRule();
               
               for(int idx=0; idx < ruleHandleList.length; idx++ )
               {
                  HighlightRuleHandle ruleHandle = ruleHandleList[idx];
                  ExpressionHandle expr = ruleHandle.getExpressionProperty("testExpr");
                  String mixExpr = expr.getStringExpression().trim();
                  String bindingNameExpr = null;
                  // BRE and JavaScript expressions are each reduced to a binding name with their
                  // own utility.
                  if ("bre".equalsIgnoreCase(expr.getType()))
                     bindingNameExpr = BREExpressionUtil.complexExpr2BindingName(mixExpr);
                  else
                     bindingNameExpr = JSExpressionUtil.complexExpr2BindingName(mixExpr);

                  Iterator itr = obsoleteBindingName.iterator();
                  while (itr.hasNext())
                     if (bindingNameExpr.equals(itr.next()))
                     {
                        ruleHandle.drop();
                     }
               }
            }
         }
      }
   }

   /**
    * Expands a collapsed level: dimension items in the next level's first header row move back
    * into this level, and the data items of that next header row from column groupLevel + 2 on are
    * dropped; their binding names are returned.
    */
   public ArrayList<String> expendGroupInSummaryTable(int groupLevel, String bindingName) throws SemanticException, ExecutionException
   {
      handleGroupHeaderDimensionPart(groupLevel + 1, groupLevel);
      return handleGroupHeaderMeasurePart(groupLevel + 1);
   }

   /**
    * Finds the first expanded level after groupLevel, or starting at it when includeCurrent,
    * stopping at the last level, and returns 0 when there is only one group. Example: 4 groups
    * with levels 1 and 2 collapsed, starting from 0, give 3, the last level.
    */
   private int findNextExpandedGroupColumn(int groupLevel, boolean includeCurrent)
   {
      int groupCount = getBirtGroupCount();
      if (groupCount == 1)
         return 0;

      // stops at the first expanded group, or at the last group
      int level;
      for (level = groupLevel + (includeCurrent ? 0 : 1); level < groupCount && !isExpandedGroupColumn(level) && level + 1 != groupCount; level++)
      {
      }
      return level;
   }

   /**
    * Searches upward from the level above for a level that is not collapsed or is collapsed as a
    * dimension; 0 when none is found.
    */
   private int findPreviousDimensionGroupColumn(int groupLevel)
   {
      for (int level = groupLevel - 1; level >= 0; level--)
      {
         String groupType = (String) ((TableGroupHandle) ((TableHandle) tableReader.getTableHandle()).getGroups().get(level))
               .getProperty("collapsedGroupType");
         if (groupType == null || "Dimension".equals(groupType))
            return level;
      }
      return 0;
   }

   /**
    * Merges the aggregations that group 0 has for the column with the table-level ones.
    */
   public List getAggregations(int column, String bindingName)
   {
      List aggregations = new ArrayList();
      if (tableReader.getBirtGroupCount() > 0)
         aggregations.addAll(new GroupHelper(0, tableReader, rptDesignHandle).getSelfAggregation(column, bindingName));

      return TableAdapterUtil.mergeAggrFuncDefns(aggregations, getSelfAggregation(column, bindingName));
   }

   private List getSelfAggregation(int column, String bindingName)
   {
      return aggrManager.getAggregation(column, bindingName);
   }

   /**
    * Sets table-level and group-level aggregations together and returns the names both report;
    * callers pass null to remove them, as deleteColumn does.
    */
   public List<String> setAggregation(int column, String bindingName, List aggregations) throws SemanticException, ExecutionException
   {
      List addedBindings = new ArrayList();
      addedBindings.addAll(addSelfAggregation(column, bindingName, aggregations));
      addedBindings.addAll(addGroupAggregation(column, bindingName, aggregations));
      return addedBindings;
   }

   /**
    * Adds a column for a dataset field and returns the binding name the column uses. When a
    * binding with the derived name exists and is not in aggrColumnNames, an existing binding with
    * the same structure is reused; otherwise a new bound column is added, which may get another
    * name. The column is then inserted with the field's suggested width, wrap, alignment and
    * format.
    */
   public String addColumn(int addedColumnIndex, String headerDisplayName, String ioColumnName, String sortDirection,
                        boolean useAggregatton, HashSet<String> aggrColumnNames ) throws ExecutionException, SemanticException
   {
      DatasetAdapter datasetAdapter = getDatasetAdapter();

      String bindingName = getColumnNameFromNormalizedIOColumnName(datasetAdapter, ioColumnName);

      String dataFieldName = datasetAdapter.getFieldDisplayName(ioColumnName);
      String dataType = datasetAdapter.getFieldDataType(ioColumnName);
      
      DataBindingHelper dbh = getDataBindingHelper();  
           
      ComputedColumnHandle bch = null;

      // reuse an existing binding with the same structure
      if( getBindingByName(bindingName) != null )
      {
         // aggrColumnNames is only read here and must not be null when a binding with the name
         // exists.
         if (!aggrColumnNames.contains(bindingName))
         {
            ComputedColumn column = dbh.createBoundDataColumn(bindingName, dataFieldName,
                  JSExpressionUtil.dataField2Expression(ioColumnName), dataType, useAggregatton, false, null);
            column.setName(bindingName);
            bch = dbh.getBindingByStructure(column);
         }
      }

      if (bch == null)
         bch = dbh.addBoundDataColumn(bindingName, dataFieldName, JSExpressionUtil.dataField2Expression(ioColumnName), dataType,
               useAggregatton, false, null);

      double suggestedColumnWidth = datasetAdapter.getSuggestedColumnWidth(ioColumnName);
      boolean wrap = datasetAdapter.getWordWrap(ioColumnName);
      String alignment = datasetAdapter.getAlignment(ioColumnName);
      ColumnFormat columnFormat = datasetAdapter.getColumnFormat(ioColumnName);

      addColumn(addedColumnIndex, headerDisplayName, sortDirection, bch.getName(), suggestedColumnWidth, wrap, alignment,
            columnFormat);

      return bch.getName();
   }

   /**
    * Copies the hyperlink action of the field's column hint onto a data item: the detail item in a
    * regular table, or the header item of a non-measure column in a summary table. When the hint
    * has no analysis type, the default one for the binding's data type is used.
    */
   private void copyHyperlink(DataSetHandle dataSetHandle, String resultSetColumn, int indexForColumn) throws ExecutionException
   {
      ColumnHintHandle columnHintHandle = getColumnHintHandle(dataSetHandle, resultSetColumn);
      if (columnHintHandle != null) {
         // handle hyperlink
         ActionHandle actionHandle = columnHintHandle.getActionHandle();
         if (actionHandle == null)
            return;

         DataItemHandle detail = null;

         if (tableReader.isSummaryTable()) {
            String analysisType = columnHintHandle.getAnalysis();
            if (analysisType == null) {
               ComputedColumnHandle computedColumnHandle = getDataBindingHelper().getBindingColumnHandle(resultSetColumn);
               if (computedColumnHandle != null)
                  analysisType = DatasetAdapter.getDefaultAnalysisType(computedColumnHandle.getDataType());
            }

            if ("measure".equalsIgnoreCase(analysisType) == false)
               detail = getHeaderDataItem(indexForColumn, null);
         }
         else
            detail = tableReader.getDetailDataItem(indexForColumn, resultSetColumn);

         if (detail != null)
            copyActionHandleToDataItem(actionHandle, detail);
      }
   }

   /**
    * Same as the overload above, but the action is copied onto the given item itself and only
    * measure columns of summary tables are skipped.
    */
   private void copyHyperlink(DataSetHandle dataSetHandle, DataItemHandle fromDataItem) throws ExecutionException
   {
      if (fromDataItem != null) {
         String resultSetColumn = fromDataItem.getResultSetColumn();
         ColumnHintHandle columnHintHandle = getColumnHintHandle(dataSetHandle, resultSetColumn);
         if (columnHintHandle != null) {
            // handle hyperlink
            ActionHandle actionHandle = columnHintHandle.getActionHandle();
            if (actionHandle == null)
               return;

            boolean shouldCopy = true;

            if (tableReader.isSummaryTable()) {
               String analysisType = columnHintHandle.getAnalysis();
               if (analysisType == null) {
                  ComputedColumnHandle computedColumnHandle = getDataBindingHelper().getBindingColumnHandle(resultSetColumn);
                  if (computedColumnHandle != null)
                     analysisType = DatasetAdapter.getDefaultAnalysisType(computedColumnHandle.getDataType());
               }

               if ("measure".equalsIgnoreCase(analysisType))
                  shouldCopy = false;
            }

            if (shouldCopy)
               copyActionHandleToDataItem(actionHandle, fromDataItem);
         }
      }
   }

	/**
	 * Looks up the binding named by bindingName and maps its expression back to a data field, then
	 * returns the column hint for that field. Returns null when either argument is null, no
	 * binding exists, no expression is found or no hint matches.
	 */
	private ColumnHintHandle getColumnHintHandle( DataSetHandle dataSetHandle, String bindingName )
	{
		if ( dataSetHandle != null && bindingName != null )
		{
			final ComputedColumnHandle bindingCol = this.getDataBindingHelper( ).getBindingColumnHandle( bindingName );
			
			String dataFieldName = null;
			if ( bindingCol != null )
			{
				// For an aggregation binding with no expression, the first argument that has one
				// is used.
				ExpressionHandle expHandle = bindingCol.getExpressionProperty( "expression" );
				String expression = expHandle.getStringExpression();
				//Aggregated bindings without an expression take the first argument that has one.
				if ( expression == null && bindingCol.getAggregateOn( ) != null )
				{
					for ( Iterator iter = bindingCol.argumentsIterator( ); iter.hasNext( ); )
					{
						final AggregationArgumentHandle aah = (AggregationArgumentHandle ) iter.next( );
						expHandle = aah.getExpressionProperty( "value" );
						expression = expHandle.getStringExpression( );
						if ( expression != null )
						{
							break;
						}
					}
				}
				if ( expression != null )
				{
					if ( "bre".equalsIgnoreCase( expHandle.getType() ) )
					{
						dataFieldName = BREExpressionUtil.expression2DataField( expression );
					}
					else
					{
						dataFieldName = JSExpressionUtil.expression2DataField( expression );
					}
				}
			}
			
			if ( dataFieldName == null )
			{
				return null;
			}
			
			// Matches the column hint by column name against the data field the binding's
			// expression refers to.
			for ( Iterator iter = this.columnHintsIterator( dataSetHandle ); iter.hasNext( ); )
			{
				ColumnHintHandle handle = ( ColumnHintHandle ) iter.next( );
			
				if ( dataFieldName.equals( handle.getColumnName( ) ) )
				{
					return handle;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the action of the column hint that getColumnHintHandle finds for the name, or null.
	 */
	private ActionHandle getActionHandle( DataSetHandle dataSetHandle, String dataFieldName )
	{
		final ColumnHintHandle handle = this.getColumnHintHandle( dataSetHandle, dataFieldName );
		if ( handle != null )
		{
			return handle.getActionHandle();
		}
		return null;
	}
	
	/**
	 *  Returns the column hints iterator of the given data set handle.
	 * 
	 *  If dataSetHandle is <code>DataMartDataSetHandle</code>, the column hints 
	 * are read from the data set of its data mart. Otherwise they are read from 
	 * the <code>DataSetHandle</code> itself.
	 * 
	 * @param dataSetHandle
	 * 			the given <code>DataSetHandle</code>
	 * @return <code>Iterator</code> 
	 */
	private Iterator columnHintsIterator( DataSetHandle dataSetHandle )
	{
		DataSetHandle handleTemp = dataSetHandle;
		// A data mart data set reads hints from the data set named by its data object in the data
		// mart.
		if(dataSetHandle instanceof DataMartDataSetHandle)
		{
			//Get data set handle from data mart
			String bundleFileName = this.getDataObject( dataSetHandle );
			IIVDataMart dataMart = this.getDataMart( dataSetHandle );
			handleTemp = dataMart.getDataSet( bundleFileName ).getDataSetHandle();
		}
		return handleTemp.columnHintsIterator();
	}
	
	/**
	 *  Returns the data object from given <code>DataSetHandle</code> 
	 * if <code>DataSetHandle</code> is <code>DataMartDataSetHandle</code>.
	 * 
	 * @param dataSetHandle
	 * 			the given <code>DataSetHandle</code>
	 * @return <code>String</code> data object name
	 */
	private String getDataObject( DataSetHandle dataSetHandle )
	{
		if( dataSetHandle instanceof DataMartDataSetHandle )
		{
			DataMartDataSetHandle dataMartDSHandle = (DataMartDataSetHandle)dataSetHandle;
			return dataMartDSHandle.getDataObject();
		}
		return null;
	}
	
	/**
	 *  Returns data mart.
	 * 
	 * @param dataSetHandle
	 * 			the given <code>DataSetHandle</code>
	 * @return <code>IIVDataMart</code> data mart
	 */
	private IIVDataMart getDataMart( DataSetHandle dataSetHandle )
	{
		if( dataSetHandle instanceof DataMartDataSetHandle )
		{
			DataMartDataSetHandle dataMartDSHandle = (DataMartDataSetHandle)dataSetHandle;
			DataMartDataSourceHandle dmDSHandle = (DataMartDataSourceHandle) dataMartDSHandle.getDataSource();
			// A new IVDataMart is built on each call from the design and the data set's data
			// source.
			return new IVDataMart( this.rptDesignHandle, dmDSHandle );
		}
		return null;
	}

	/**
	 * Inserts a dimension column into a summary table at the clamped index. A bound column for the
	 * dimension is reused or created, and then either a new BIRT group is made for the column or
	 * its item is placed in the header of an existing group. When the interval dimension differs
	 * from the dimension, the new group is renamed after the interval column and a binding is
	 * added for it, and only then is the group returned; otherwise null. Afterwards groups to the
	 * right are restyled, single-cell rows merged, and header, hyperlink and table width updated.
	 */
	public GroupHandle addSummaryTableGroupColumn( int columnInsertIndex, final String columnHeaderDisplayName,
												   final String dimensionName, final String intervalDimension, 
												   final boolean createNewGroup, final String interval, 
												   final String intervalBase, final double intervalRange,
												   final boolean perform )
		throws ExecutionException, SemanticException 
	{
		final List<RowHandle> dataRowsForGrouping = this.getSingleCellRows( tableReader.getErniGroupCount( ) );
		final GroupHandle retValue;
		{
		    
            final DatasetAdapter datasetAdapter = this.getDatasetAdapter();
		    final String elementIdForItem = getColumnNameFromNormalizedIOColumnName( datasetAdapter, dimensionName );
			final String displayName = datasetAdapter.getFieldDisplayName( dimensionName );
			final String dataType = datasetAdapter.getFieldDataType( dimensionName );

			//Get the binding column.
			final DataBindingHelper bindingHelper = this.getDataBindingHelper();
			String columnName = elementIdForItem;
			// An existing binding is reused only when its expression refers to the same dimension
			// field; otherwise another bound column is added, which may get another name.
			TableBoundDataColumn btdc = bindingHelper.getBindingByName( null, false, false, columnName );

			if ( btdc == null )
			{
				columnName = bindingHelper.addBoundDataColumn( elementIdForItem, displayName,
							JSExpressionUtil.dataField2Expression(dimensionName ),
							dataType, true, false, null ).getName( );

			}
			else
			{
				String expr = JSExpressionUtil.expression2DataField( btdc.getExpression( ) );
				if ( !expr.equals( dimensionName ) )
				{
					columnName = bindingHelper.addBoundDataColumn( elementIdForItem, displayName,
								JSExpressionUtil.dataField2Expression(dimensionName ),dataType, true, false, null ).getName( );
				
				}
			}
			
			double colWidth = datasetAdapter.getSuggestedColumnWidth( dimensionName );
			boolean wordWrap = datasetAdapter.getWordWrap( dimensionName );
			String cellAlign = datasetAdapter.getAlignment( dimensionName );
			ColumnFormat columnFormat = datasetAdapter.getColumnFormat( dimensionName );

			// Clamps the index into 0 through the column count, so 7 on a table of 5 columns
			// becomes 5.
			if ( columnInsertIndex < 0 )
			{
				columnInsertIndex = 0;
			}
			else if ( columnInsertIndex > tableReader.getColumnCount( ) )
			{
				columnInsertIndex = tableReader.getColumnCount( );
			}
			
			// Both calls leave the new data item at columnInsertIndex: insertColumn puts it at
			// column when isAfter is true and at column + 1 otherwise, so appending after the last
			// of 5 columns passes 4 with isAfter false.
			if ( columnInsertIndex < tableReader.getColumnCount( ) )
			{
				this.insertColumn( true, columnInsertIndex, columnName, cellAlign,
					colWidth, wordWrap, cellAlign, columnFormat, perform,
					false, false );
			}
			else
			{
				this.insertColumn( false, columnInsertIndex - 1, columnName, cellAlign,
					colWidth, wordWrap, cellAlign, columnFormat, perform,
					false, false );

			}

			// Falls back to the reader's result set column when no binding name is known.
			if ( columnName == null )
			{
				columnName = tableReader.getResultSetColumn( columnInsertIndex );
			}
			
			if ( createNewGroup )
			{
				final DataItemHandle groupDataItem = this.rptDesignHandle.getElementFactory( ).newDataItem( null );
				// Set the resultSetColumn of the group data item.
				{
					groupDataItem.setProperty( "resultSetColumn", columnName);
				}
				
				//Help us determine what the tableGroupHandle being added is going to be.
				int birtGroupIndex = 0;
				// The BIRT level of the new group equals the number of group columns before the
				// insert position.
				for ( int i = 0 ; i < columnInsertIndex; i += 1 )
				{
					if ( tableReader.isGroupColumn( i ))
					{
						birtGroupIndex += 1;
					}
				}
		
				final GroupHelper helper;
				String dimForGroup = null;
				{
					if ( dimensionName.equals( intervalDimension ) )
					{
						dimForGroup = columnName;
					}
					else
					{
						dimForGroup = IOUtil.getColumnNameFromNormalizedIOColumnName( intervalDimension );
						//Remove the quotes from the column name.
						dimForGroup = IdentifierUtil.removeQuotes( dimForGroup );
					}
					helper = 
						this.addBirtGroupToSummaryTable( birtGroupIndex, groupDataItem, dimForGroup, 
													null, columnInsertIndex, wordWrap, cellAlign, columnFormat );	

					// Callers pass a negative range when the group has no interval.
					if ( intervalRange >= 0.0 )
					{
						helper.setIntervalProperties( interval, intervalBase, intervalRange );
					}
				}
				
				final TableGroupHandle groupHandle;
				// Only a group based on another interval column is returned.
				if ( dimensionName.equals( intervalDimension ) )
				{
					groupHandle = null;
				}
				else
				{
					groupHandle = ( TableGroupHandle ) helper.elementHandle;
					groupHandle.setName( dimForGroup );
					/*
					 * Add another ISO for the grouped based off of column.
					 */
					String btdcGroupName = datasetAdapter.getFieldDisplayName( intervalDimension );
					String btdcGroupDataType = datasetAdapter.getFieldDataType( intervalDimension );
					
					// Binding for the interval dimension, named after the group, so the group's
					// key expression built from dimForGroup refers to it.
					bindingHelper.addBoundDataColumn( dimForGroup, btdcGroupName,
								 JSExpressionUtil.dataField2Expression(intervalDimension ), btdcGroupDataType , false, false, null);
				}

				retValue = groupHandle;
			}
			else
			{
				/*
				 * Add the group header. Group headers have to already exist in this case.
				 */
				final int groupIndexForHeader = getExistingGroupLevelByGroupName( datasetAdapter, columnName );
		
				// Add the data item to the header of the existing group.
				final TableGroupHandle group = (TableGroupHandle)
							this.getTableElementHandle( ).getGroups().get( groupIndexForHeader );
				
				// A dimension that does not create a group is placed in the header of the group
				// named after it, or of the group whose name has it as associated dimension.
				this.addOrChangeGroupHeaderDataItem( group, columnName, columnInsertIndex );
				retValue = null;
			}
		
			
			//Set group styles for all groups that we are going to push to the right.
			for ( int j = columnInsertIndex + 1, length = this.getBirtGroupCount( ); j < length; j += 1 )
			{
				// Group levels from columnInsertIndex + 1 up to the group count get the summary
				// group style again.
				final GroupHelper groupHelper = new GroupHelper( j, this.tableReader, this.rptDesignHandle );
				
				groupHelper.setSummaryTableGroupStyle();
			}
		
			//Post insertion stuff.
			this.postInertColumn( dataRowsForGrouping );
		
			this.setColumnHeader( columnHeaderDisplayName, cellAlign, columnName, columnInsertIndex, true );
			this.setHyperLink( columnName, columnInsertIndex );
			this.adjustTableWidth( 0.0 );
		}
		
		return retValue;
	}
	
	/**
	 * Index of the first group named columnName or whose name has columnName as associated
	 * dimension; with no match it returns the number of groups.
	 */
	private int getExistingGroupLevelByGroupName( final DatasetAdapter datasetAdapter, final String columnName )
	{
		int level = 0;
		for ( Iterator iter = this.getTableElementHandle( ).getGroups( ).iterator( ); iter.hasNext( ); )
		{
			final TableGroupHandle group = (TableGroupHandle ) iter.next( );
			final String groupColumn = group.getName( );
			
			if ( groupColumn.equals( columnName ) )
			{
				break;
			}
			else if ( columnName.equals( datasetAdapter.getAssociatedDimension( groupColumn ) ) )
			{
				break;
			}
			
			level += 1;
		}
		return level;
		
	}
	
	/**
	 * Adds an attribute column to a summary table: an attribute with an associated dimension goes
	 * through handleDependentAttributeInsertion and others through
	 * handleIndependentAttributeInsertion, after which single-cell rows are merged again. Returns
	 * true only when a new group had to be created for the associated dimension.
	 */
	public boolean addSummaryTableAttributeColumn( int columnInsertIndex, 
											  final String columnHeaderDisplayName,
											  final String dimensionName,
											  final String interval,
											  final String intervalBase,
											  final double intervalRange,
											  final boolean asNewDimension ) 
		throws ExecutionException, SemanticException
	{
		final List<RowHandle> dataRowsForGrouping = this.getSingleCellRows( tableReader.getErniGroupCount( ) );
		final DatasetAdapter datasetAdapter = this.getDatasetAdapter();
		String dependentAttributeName = getColumnNameFromNormalizedIOColumnName( datasetAdapter, dimensionName );

		final String associatedDimension = datasetAdapter.getAssociatedDimension( dimensionName );
		final boolean associatedDimensionGrouped;
		if ( associatedDimension != null )
		{
			associatedDimensionGrouped = this.handleDependentAttributeInsertion( dependentAttributeName, columnHeaderDisplayName,
													dimensionName, true, datasetAdapter, columnInsertIndex, asNewDimension, 
													associatedDimension );
		}
		else
		{
			associatedDimensionGrouped = false;
			this.handleIndependentAttributeInsertion( dependentAttributeName, columnHeaderDisplayName,
											dimensionName, datasetAdapter, columnInsertIndex, asNewDimension );
		}		
		//Post insertion stuff.
		this.postInertColumn( dataRowsForGrouping );
		
		return associatedDimensionGrouped;
	}
	
	/**
	 * Places a dependent attribute in one of three ways: when the dimension's column is in the
	 * table, the attribute column is inserted and attached to the header of the group named after
	 * the dimension; otherwise, when getPeerAttrGroup finds a group for the dimension, it is
	 * attached there; otherwise a new group keyed on the dimension is created with
	 * addSummaryTableGroupColumn, the attribute's binding goes in its header and true is returned.
	 */
	private boolean handleDependentAttributeInsertion( final String elementIDForItem, 
													   final String columnHeaderDisplayName,
												   	   final String dimensionName,
												   	   final boolean hideColumn,
												   	   final DatasetAdapter datasetAdapter,
												   	   final int insertIndex,
												   	   final boolean createDimension,
												   	   final String associatedDimension ) throws SemanticException, ExecutionException
	{
		boolean associatedDimensionGrouped;
		String columnName;
		int groupIndex = getDimensionColumnIndex( associatedDimension, datasetAdapter );
		TableGroupHandle groupWithSameDimension = null;
		
		//Get the name of the associated dimension for the dimension.
		String associatedDimensionColumnName = associatedDimension;
		if ( associatedDimension != null )
		{
			associatedDimensionColumnName = getColumnNameFromNormalizedIOColumnName( datasetAdapter, associatedDimension );
		}
		
		columnName = null;
		if ( groupIndex != -1 )
		{
			//The dimension itself has been found. Add the attribute to the tableGroup.
			
			//Find the group that has the same dimension. This group should exist.
			
			//If the dimension is not skipped attempt to find it and the attribute's group.
			if ( associatedDimensionColumnName != null )
			{
				{
					// The loop leaves the last group in the variable when no name matches.
					final Iterator iterator = this.getTableElementHandle( ).getGroups( ).iterator( );
					while ( iterator.hasNext( ) )
					{
						groupWithSameDimension = ( TableGroupHandle ) iterator.next( );
	
						if ( groupWithSameDimension.getName( ).equals( associatedDimensionColumnName ) )
						{
							break;
						}
					}
				}
			}
			assert groupWithSameDimension != null;
			
			associatedDimensionGrouped = false;
			//Add the element to the look and feel.
			columnName = this.insertAttributeColumnToSummaryTable( datasetAdapter, dimensionName, 
														elementIDForItem, createDimension, 
														insertIndex, true );
			
			// Replaces the header item at the insert index of the dimension's group with one bound
			// to the attribute.
			this.addOrChangeGroupHeaderDataItem( groupWithSameDimension, columnName, insertIndex );
			
			this.setColumnHeader( columnHeaderDisplayName, datasetAdapter.getAlignment( dimensionName ), columnName,
				insertIndex, true );
			
			//Set the hyperlink of the column.
			this.setHyperLink( columnName, insertIndex );
		}
		else
		{
			TableGroupHandle group =  this.getPeerAttrGroup( datasetAdapter, associatedDimensionColumnName );
			if ( group != null )
			{
				//We have a valid group. Attach the column to the group.
				associatedDimensionGrouped = false;
				columnName = this.insertAttributeColumnToSummaryTable( datasetAdapter, dimensionName, 
														elementIDForItem, createDimension,
														insertIndex, true );
				
				this.addOrChangeGroupHeaderDataItem( group, columnName, insertIndex );
				
				this.setColumnHeader( columnHeaderDisplayName, datasetAdapter.getAlignment( dimensionName ), columnName,
					insertIndex, true );
			}
			else
			{
				associatedDimensionGrouped = true;
				//Create a new group and add the dimension and attribute.
				groupWithSameDimension = (TableGroupHandle) this.addSummaryTableGroupColumn( insertIndex, columnHeaderDisplayName, 
																			dimensionName,
																			associatedDimension, true, null, null, -1, createDimension );
				
				// The binding is looked up by the field name itself and reused only when its
				// expression refers to that field; otherwise a new bound column is added.
				final TableBoundDataColumn btdc = this.getDataBindingHelper( ).getBindingByName( null, false, false, dimensionName );
				final DataBindingHelper bindingHelper = this.getDataBindingHelper( );
		
				final String dataField;
				final String displayName = datasetAdapter.getFieldDisplayName( dimensionName );
				final String dataType = datasetAdapter.getFieldDataType( dimensionName );
				if ( btdc == null )
				{
					dataField = bindingHelper.addBoundDataColumn( elementIDForItem, displayName,
							JSExpressionUtil.dataField2Expression(dimensionName ),dataType, false, false, null ).getName( );

				}
				else
				{
					String expr = JSExpressionUtil.expression2DataField( btdc.getExpression( ) );
					if ( !expr.equals( dimensionName ) )
					{
						dataField = bindingHelper.addBoundDataColumn( elementIDForItem, displayName,
								JSExpressionUtil.dataField2Expression(dimensionName ),dataType, true, false, null ).getName( );
					
					}
					else
					{
						dataField = btdc.getName( );
					}
				}
				this.addOrChangeGroupHeaderDataItem( groupWithSameDimension, dataField, insertIndex );
			}
		}
	
		return associatedDimensionGrouped;
	}

	/**
	 * Returns the first group whose name has columnName as associated dimension; a group named
	 * columnName itself is remembered but the search goes on, so a later associated group wins and
	 * the named group is the fallback.
	 */
	private TableGroupHandle getPeerAttrGroup( final DatasetAdapter datasetAdapter, final String columnName )
	{
		TableGroupHandle groupWithSameDimension = null;
		/*
		 * Get the table group that has the given name, or whose name is an
		 * attribute associated with it.
		 */
		for ( Iterator iter = this.getTableElementHandle( ).getGroups( ).iterator( ); iter.hasNext( ); )
		{
			TableGroupHandle next = ( TableGroupHandle ) iter.next( );
			String name = next.getName( );
			if ( name.equals( columnName ) )
			{
				groupWithSameDimension = next;
			}
			else if ( columnName.equals( datasetAdapter.getAssociatedDimension( name ) ) )
			{
				groupWithSameDimension = next;
				break;
			}
		}
		return groupWithSameDimension;
	}
	
	/**
	 * Always adds a new bound column for the attribute, inserts a column for it at the clamped
	 * index in the same way as addSummaryTableGroupColumn, resizes the table and returns the
	 * binding name, or the reader's result set column when the name is null.
	 */
	private String insertAttributeColumnToSummaryTable( final DatasetAdapter datasetAdapter,
														final String dimensionName,
														final String elementIDForItem,
														final boolean createDimension,
														int insertIndex, boolean hide )
		throws SemanticException, ExecutionException
	{
		final String exprFieldName;

		/*
		 * Make sure we have a BTDC for the attribute.
		 */
		final String columnName;
		{
			final String displayName = datasetAdapter.getFieldDisplayName( dimensionName );
			final String dataType = datasetAdapter.getFieldDataType( dimensionName );
			final ComputedColumnHandle btdc = this.getDataBindingHelper( )
							.addBoundDataColumn( elementIDForItem, displayName,
									JSExpressionUtil.dataField2Expression(dimensionName ),
									dataType, hide, false, null );
	
			double colWidth = datasetAdapter.getSuggestedColumnWidth( dimensionName );
			boolean wordWrap = datasetAdapter.getWordWrap( dimensionName );
			String cellAlign = datasetAdapter.getAlignment( dimensionName );
			ColumnFormat columnFormat = datasetAdapter.getColumnFormat( dimensionName );
	
			columnName = btdc.getName( );
	
			if ( insertIndex < 0 )
			{
				insertIndex = 0;
			}
			else if ( insertIndex > tableReader.getColumnCount( ) )
			{
				insertIndex = tableReader.getColumnCount( );
			}
			
			if ( insertIndex < tableReader.getColumnCount( ) )
			{
				this.insertColumn( true, insertIndex, columnName, cellAlign,
					colWidth, wordWrap, cellAlign, columnFormat, createDimension,
					false, false );
			}
			else
			{
				this.insertColumn( false, insertIndex - 1, columnName, cellAlign,
					colWidth, wordWrap, cellAlign, columnFormat, createDimension,
					false, false );

			}
		}
		
		if ( columnName == null )
		{
			final String preName = tableReader.getResultSetColumn( insertIndex );
			exprFieldName = preName;
		}
		else
		{
			exprFieldName = columnName;
		}
		
		this.adjustTableWidth( 0.0 );
		return exprFieldName;
	}

	
	/**
	 * Returns the number of dimensions and attribute columns.
	 */
	public int getSummaryTableDimensionAndAttributesCount()
	{
		return tableReader.getSummaryTableDimensionAndAttributesCount();
	}
	
	/**
	 * Adjusts a proposed insert position for a new summary-table column by checking each group's
	 * column range in order, with the start from the reader and the end from
	 * getGroupEndColumnIndex, and returning at the first rule that fires; when no rule fires the
	 * proposed position is kept. Example: with one group over columns 2 to 4, an attribute
	 * proposed at 3 goes to 5.
	 */
	public int getDimensionAndAttributeColumnInsrtPosition( String elementIDForResultSetColumn, 
														String columnType, String intervalFieldName,
														int movingColumn, boolean grouped )
																throws ExecutionException, SemanticException
	{
		final boolean dimension = "dimension".equalsIgnoreCase( columnType );
		final boolean attribute;
		// A column is an attribute here when it is neither a dimension nor tied to an interval
		// field.
		if ( dimension || intervalFieldName != null )
		{
			attribute = false;
		}
		else
		{
			attribute = true;
		}
		
		/*
		 * Get the index of first column of the group boundary.
		 */
		final DatasetAdapter datasetAdapter = this.getDatasetAdapter();
		String columnNameForResultSetColumn = getColumnNameFromNormalizedIOColumnName( datasetAdapter, elementIDForResultSetColumn );
		String columnNameForIntervalColumn = getColumnNameFromNormalizedIOColumnName( datasetAdapter, intervalFieldName );
		
		int groupCount = ( ( TableHandle ) tableReader.getTableHandle( ) ).getGroups( ).getCount( );

		final int allGroupTotalColumnCount = tableReader.getColumnCount( );
		
		
		for ( int i = 0; i < groupCount; i += 1 )
		{
			final int groupStartIndex = tableReader.getColumnIndexByGroupLevel( i );
			final int groupEndIndex = this.getGroupEndColumnIndex( datasetAdapter, groupStartIndex, i, allGroupTotalColumnCount, groupCount );
			
			if ( attribute )
			{
				//An attribute without interval field is kept outside the group range.
				if ( movingColumn == groupStartIndex || movingColumn == groupEndIndex + 1)
				{
					// An attribute may sit at a group's start or right after its end, but never
					// inside, where it is pushed past the end.
					return movingColumn;
				}
				else if ( movingColumn > groupStartIndex && movingColumn <= groupEndIndex )
				{
					return groupEndIndex + 1;
				}
			}
			else
			{
				final GroupHandle grp = ( GroupHandle ) this.getTableElementHandle( ).getGroups( ).get( i );
				final String groupName = grp.getName( );
				if ( dimension )
				{
					// A dimension that already has its group goes to the start of that group.
					if ( grouped )
					{
						if ( groupName.equals(columnNameForResultSetColumn) )
						{
							return groupStartIndex;
						}
					}
					else
					{
						//A new dimension is placed before or after the group, never inside it.
						if ( movingColumn <= groupStartIndex )
						{
							// An ungrouped dimension lands before a group or is pushed right after
							// it.
							return movingColumn;
						}
						else if ( movingColumn <= groupEndIndex + 1 )
						{
							return groupEndIndex + 1;
						}
					}
				}
				else
				{
					// A column tied to the interval field of this group lands inside the group's
					// range: at its second column when proposed at or before the start, after its
					// end when proposed past it.
					if ( groupName.equals(columnNameForIntervalColumn) )
					{
						if ( movingColumn <= groupStartIndex )
						{
							return groupStartIndex + 1;
						}
						else if ( movingColumn <= groupEndIndex )
						{
							return movingColumn;
						}
						return groupEndIndex + 1;
					}
					else
					{
						// An ungrouped column proposed inside another group, or right after it, is
						// pushed past its end.
						if ( !grouped && (( movingColumn >= groupStartIndex && movingColumn <= groupEndIndex )
							|| movingColumn == groupEndIndex + 1))
						{
							return groupEndIndex + 1;
						}
					}
				}
			}
		}
		return movingColumn;
	}
	
	/**
	 * Returns the position a dimension or attribute column is moved to.
	 */
	public int getDimensionAndAttributeColumnMovePosition( String elementIDForResultSetColumn, 
														   String columnType, String intervalFieldName,
														   int fromColumn, int toColumn,
														   boolean grouped )
		throws ExecutionException, SemanticException
	{
		// Like the insert position, but for a move from fromColumn to toColumn; only a group whose
		// range holds toColumn can change the result, and toColumn is returned when none does.
		final boolean dimension = "dimension".equalsIgnoreCase(columnType);
		boolean attribute = tableReader.isIndependentAttributeColumn( fromColumn );
		final boolean moveOut;
		// A column that is neither a dimension nor tied to an interval field counts as an
		// attribute, as does any independent attribute.
		if ( !dimension && intervalFieldName == null )
		{
			attribute = true;
		}
		
		// moveOut is true for a move to the left.
		if ( fromColumn > toColumn )
		{
			moveOut = true;
		}
		else
		{
			moveOut = false;
		}
		
		/*
		 * Get the index of first column of the group boundary.
		 */
		final DatasetAdapter datasetAdapter = this.getDatasetAdapter();
		getColumnNameFromNormalizedIOColumnName( datasetAdapter, elementIDForResultSetColumn );
		String columnNameForIntervalColumn = getColumnNameFromNormalizedIOColumnName( datasetAdapter, intervalFieldName );
		
		int groupCount = ((TableHandle) tableReader.getTableHandle( )).getGroups( ).getCount();

		final int allGrpTotColCount = tableReader.getColumnCount( );
		
		
		for ( int i = 0; i < groupCount; i += 1 )
		{
			final int groupStartIndex = tableReader.getColumnIndexByGroupLevel( i );
			final int groupEndIndex = this.getGroupEndColumnIndex( datasetAdapter, groupStartIndex, i, allGrpTotColCount, groupCount );
			
			//The target column is inside the group.
			if ( toColumn >= groupStartIndex && toColumn <= groupEndIndex )
			{
				if ( attribute )
				{
					//An independent attribute is kept outside the group range.
					if ( !moveOut )
					{
						// Moving right into a group, an attribute lands at its last column; moving
						// left, it lands at the start or is pushed past the end.
						return groupEndIndex;
					}
					else
					{
						if ( toColumn == groupStartIndex || toColumn == groupEndIndex + 1)
						{
							return toColumn;
						}
						else if ( toColumn > groupStartIndex && toColumn <= groupEndIndex )
						{
							return groupEndIndex + 1;
						}
					}
				}
				else
				{
					final GroupHandle grp = ( GroupHandle ) this.getTableElementHandle( ).getGroups( ).get( i );
					final String groupName = grp.getName( );
					if ( dimension )
					{
						//if moveTo.indexOf is equal to or to the left of the group.
						if ( toColumn <= groupStartIndex )
						{
							// A dimension moved into a group lands at the target when that is the
							// group's start, otherwise at the group's last column.
							return toColumn;
						}
						else
						{
							return groupEndIndex;
						}
					}
					else if (groupName.equals(columnNameForIntervalColumn) )
					{
						// A column tied to this group's interval field stays in the range: at the
						// start, or at the end when moving right and after the end when moving
						// left.
						if ( toColumn <= groupStartIndex )
						{
							return groupStartIndex;
						}
						else if ( toColumn <= groupEndIndex )
						{
							return !moveOut ? groupEndIndex : groupEndIndex + 1;
						}
					}
					else
					{
						if ( moveOut )
						{
							/*
							 * The logic to calculate where to place the measure column such
							 * that it does not alter an existing group.
							 */
							if ( moveLeftToInsdieAnotherGroup(toColumn, groupStartIndex, groupEndIndex) )
							{
								// Moving left into the inside of another group pushes the column
								// past its end; moving right lands at the group's last column.
								return groupEndIndex + 1;
							}
							return toColumn;
						}
						
						//The measure column is being move into a group.
						return groupEndIndex;
					}
				}
			}
			
		}
		
		return toColumn;
	}
	
	/**
	 * True when moveTo lies after the group's first column and at or before its last.
	 */
	private boolean moveLeftToInsdieAnotherGroup( final int moveTo, final int groupStartIndex, final int groupEndIndex )
	{
		final boolean moveOut;
		if ( moveTo > groupStartIndex )
		{
			moveOut = moveTo <= groupEndIndex;
		}
		else
		{
			moveOut = false;
		}
		return moveOut;
	}
	
	/**
	 * Finds the last column of a group: walks the group's first header row from its start column
	 * and stops before the first empty cell or the first item whose binding refers to a measure
	 * field. Returns the start itself when nothing follows; for example start 2, items at 2 and 3
	 * and a measure at 4 give 3. Items whose binding cannot be found still count.
	 */
	private int getGroupEndColumnIndex( final DatasetAdapter datasetAdapter,
			final int groupStartIndex, final int i, final int allGrpTotColCount, final int groupCount ) throws SemanticException
	{
		int retValue = groupStartIndex;
		final RowHelper rowHelper = tableReader.getRowHelper( i, true, 0 );
		for ( int j = groupStartIndex; j < allGrpTotColCount; j += 1 )
		{
			final DataItemHandle dataItem = ( DataItemHandle ) rowHelper.getCellHelper( j ).getElementHandle( ReportIdType.Data );
			if ( dataItem == null )
			{
				break;
			}
			else
			{
				//See if the column is a measure column.
				final String rsColumn = ( String ) dataItem.getProperty( "resultSetColumn" );
				final TableBoundDataColumn btdc = this.getDataBindingHelper( ).getBindingByName( null, false, false, rsColumn );
			
				if ( btdc != null )
				{
					final String expressionField = JSExpressionUtil.expression2DataField( btdc.getExpression( ) );
					final String colAnalysis = datasetAdapter.getColumnAnalysisType( expressionField );
					if ( "measure".equalsIgnoreCase( colAnalysis ) )
					{
						break;
					}
				}
			}
			
			retValue = j;
		}
		return retValue;
	}

    /**
     * Replaces whatever data item sits at the column in the group's first header row with a new
     * one bound to fieldName. When the old item had the same binding, its style or format
     * properties are copied over first. A null group does nothing.
     */
    public void addOrChangeGroupHeaderDataItem(GroupHandle g, String fieldName, int columnIndex) throws SemanticException,ExecutionException{
        if(g==null) return;
        RowHandle row2 = (RowHandle)g.getHeader().get(0);
        RowHelper rh = new RowHelper(row2, this.rptDesignHandle);
        CellHelper ch = rh.getCellHelper(columnIndex);
        DesignElementHandle dte = ch.getElementHandle(ReportIdType.Data);
        DataItemHandle dih = this.rptDesignHandle.getElementFactory().newDataItem(null);
        if(dte!=null) {
            String existingColName = (String)dte.getProperty("resultSetColumn");
            if(fieldName!=null && fieldName.equals(existingColName)) {
                this.CopyDataPropertyStyle(dte, dih);
            }
            dte.dropAndClear();
        }
        dih.setProperty("resultSetColumn", fieldName);
        ch.getCellHandle().addElement(dih, 0);
    }

    /**
     * Scans the columns before the trailing measure columns for a binding whose expression refers
     * to the named field and returns that column, or -1.
     */
    public int getDimensionColumnIndex(String name, DatasetAdapter da) throws SemanticException,ExecutionException {
        int columnCount = getSummaryTableMeasureColumnCount();
        int existingColumnCount = this.tableReader.getColumnCount();
        for(int i=0;i<existingColumnCount-columnCount;i++) {
            List col = this.getDataBindingNames(i);
            for(int j=0;j<col.size();j++) {
                String bindingName = (String)col.get(j);
                TableBoundDataColumn bdc = this.getDataBindingHelper().getBindingByName(null, false, false, bindingName);
                if(bdc==null) continue;
                String expr = bdc.getExpression();
                if(expr==null) continue;
                String existingFieldName = JSExpressionUtil.expression2DataField(expr);
                if(name.equals(existingFieldName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Measure column count of the innermost group.
     */
    public int getSummaryTableMeasureColumnCount() throws SemanticException,ExecutionException {
        int groupIndex = this.tableReader.getErniGroupCount();
        return this.tableReader.getSummaryTableMeasureColumnCount(groupIndex-1);
    }

    /**
     * Adds an independent attribute column: a new bound column, then a column insert with the
     * header-row flags set, so in a summary table the item goes into the last table header row,
     * then hyperlink and table width.
     */
    private void handleIndependentAttributeInsertion(String alias, String columnHeaderDisplayName, String fieldName, DatasetAdapter da, int columnIndex, boolean referencedInProp) throws SemanticException,ExecutionException {
        String displayName = da.getFieldDisplayName(fieldName);
        String dataType = da.getFieldDataType(fieldName);
        ComputedColumnHandle cch = this.getDataBindingHelper().addBoundDataColumn(alias, displayName, JSExpressionUtil.dataField2Expression(fieldName), dataType, true, false, null);
        double recommendedWidth = da.getSuggestedColumnWidth(fieldName);
        boolean wrap = da.getWordWrap(fieldName);
        String align = da.getAlignment(fieldName);
        ColumnFormat cf = da.getColumnFormat(fieldName);
        String binding = cch.getName();
        if(columnIndex<this.tableReader.getColumnCount()) {
            this.insertColumn(true, columnIndex, binding, align, recommendedWidth, wrap, align, cf, referencedInProp, true, true);
        } else {
            this.insertColumn(false, columnIndex-1, binding, align, recommendedWidth, wrap, align, cf, referencedInProp, true, true);
        }
        if(binding==null) binding = this.tableReader.getResultSetColumn(columnIndex);
        this.setHyperLink(binding, columnIndex);
        this.adjustTableWidth(0);
    }

    /**
     * Rearranges a summary table after a new innermost group was added: measures move from the
     * previous innermost header into it, every aggregated measure binding has its aggregations
     * cleared and set again as one definition of the same function, aggregateOn moves from the
     * previous group to the new one, the previous level gets the summary group style and the new
     * group's header rows the detail style. Needs at least two groups.
     */
    public void handleNewInnermostGroupInsertion() throws SemanticException,ExecutionException {
        int groupIndex = this.tableReader.getErniGroupCount();
        int lastTwoGroupIndex = groupIndex - 2;
        int lastGroupIndex = groupIndex - 1;
        int lastTwoGroupColIndex = this.tableReader.getColumnIndexByGroupLevel(lastTwoGroupIndex);
        int lastGroupColIndex = this.tableReader.getColumnIndexByGroupLevel(lastGroupIndex);
        this.moveGroupHeaderMeasurePart(lastTwoGroupIndex, lastGroupIndex, lastTwoGroupColIndex, lastGroupColIndex);
        int allPreviousColumnCount = this.tableReader.getSummaryTableDimensionAndAttributesCount();
        for(int i=allPreviousColumnCount;i<this.tableReader.getColumnCount();i++) {
            List bindingList = this.getDataBindingNames(i);
            for(int j=0;j<bindingList.size();j++) {
                String bdn = (String)bindingList.get(j);
                TableBoundDataColumn tbdc = this.getDataBindingHelper().getBindingByName(null, false, false, bdn);
                if(tbdc==null) continue;
                String func = tbdc.getAggregateFunction();
                if(func==null) continue;
                this.setAggregation(i, bdn, null);
                List l = new ArrayList();
                AggregateDefinition[] ads = new AggregateDefinition[1];
                ads[0] = AggregationUtil.createSingleAggregateDefs(func, true, true, true, true, false);
                AggregationDefinition ad = AggregationDefinition.fromSOAP(ads[0]);
                l.add(ad);
                this.setAggregation(i, bdn, l);
            }
        }
        String groupNameLevelLastTwo = ((GroupHandle)this.getTableElementHandle().getGroups().get(groupIndex-2)).getName();
        String groupNameLevelLast = ((GroupHandle)this.getTableElementHandle().getGroups().get(groupIndex-1)).getName();
        this.getDataBindingHelper().updateDataBindingAggregateOn(groupNameLevelLastTwo, groupNameLevelLast);
        GroupHelper gh = new GroupHelper(groupIndex-2, this.tableReader, this.rptDesignHandle);
        gh.setSummaryTableGroupStyle();
        GroupHandle gh2 = (GroupHandle)this.getTableElementHandle().getGroups().get(groupIndex-1);
        int n = gh2.getHeader().getCount();
        for(int i=0;i<n;i++) {
            RowHelper row = this.tableReader.getRowHelper(groupIndex-1, true, i);
            row.applyStyle("table_detail", null);
        }
    }

    /**
     * Turns the footer measures of a summary table into group measures after the first group was
     * added. Each footer data item from the column after the independent attributes on is handled:
     * a measure based on a field gets its binding replaced by a subtotal binding on the first
     * group and a new column; other measures are copied into the first group's header. A hyperlink
     * on the footer item moves to the new item.
     */
    public void handleFirstGroupInsertedToMeasures(Set referencedCols) throws SemanticException,ExecutionException {
        GroupHandle firstGroup = (GroupHandle)this.getTableElementHandle().getGroups().get(0);
        String gName = firstGroup.getName();
        TableHandle table = (TableHandle)this.tableReader.getTableHandle();
        DatasetAdapter da = DatasetAdapter.getDatasetAdapter(table.getDataSet(), this.rptDesignHandle);
        DataBindingHelper bh = this.getDataBindingHelper();
        boolean firstOne = true;
        int dimensionIndex = this.tableReader.getIndependentAttributeCount();
        int footerRowCount = table.getFooter().getCount();
        // Columns are checked from the one after the independent attribute count.
        for(int j=dimensionIndex+1;j<this.tableReader.getColumnCount();j++) {
        ROW_LOOP:  for(int i=0;i<footerRowCount;i++) {
                RowHelper rh = this.getTableReader().getRowHelper(-1, false, i);
                CellHelper ch = rh.getCellHelper(j);
                DesignElementHandle deh = ch.getElementHandle(ReportIdType.Data);
                if(deh==null) continue ROW_LOOP;
                DataItemHandle dih = (DataItemHandle)deh;
                ComputedColumnHandle cch = bh.getBindingColumnHandle(dih.getResultSetColumn());
                String func = AggregationUtil.getAggregationFunction(cch);
                String normalizedName = AggregationUtil.getAggregateExpressionBinding(cch);
                String aggregateColumnName = normalizedName;
                cch = bh.getBindingColumnHandle(normalizedName);
                String fieldName = ExpressionUtil.expression2DataField(AggregationUtil.getArgumentExpressionByName(cch, "Expression"));
                // A measure whose argument expression names no field is copied as is into the
                // first group's header.
                boolean isAnyColumn = fieldName==null;
                if(!isAnyColumn) {
                    aggregateColumnName = fieldName;
                }
                cch = bh.getBindingColumnHandle(normalizedName);
                String dataType = cch.getDataType();
                double width = da.getSuggestedColumnWidth(aggregateColumnName);
                boolean wordWrap = da.getWordWrap(aggregateColumnName);
                String alignment = isAnyColumn?DatasetAdapter.getDefaultAlignment(dataType):da.getAlignment(aggregateColumnName);
                ColumnFormat cf = da.getColumnFormat(aggregateColumnName);
                String funcDisplay = AggregationUtil.getSubtotalFuncDisplayName(func);
                if(funcDisplay!=null) {
                    funcDisplay = funcDisplay.toUpperCase();
                } else {
                    funcDisplay = func;
                }
                String columnDisplayName = funcDisplay+" ("+da.getFieldDisplayName(aggregateColumnName)+")";
                String oldColumnName = aggregateColumnName;
                // Makes sure the first group has a header row for footer row i.
                if(i>=firstGroup.getHeader().getCount()) {
                    RowHandle row = firstGroup.getElementFactory().newTableRow(this.tableReader.getColumnCount());
                    firstGroup.getHeader().add(row);
                }

                // The first converted measure is placed by insertColumn with the style-row flag;
                // later ones get a separate data item placed through getSummaryTableDetailCell.
                if(!isAnyColumn) {
                    bh.removeBoundDataColumn(normalizedName);
                    String subtotalBinding = bh.createSubtotalBinding(aggregateColumnName, columnDisplayName, func, dataType, gName, normalizedName);
                    this.insertColumn(true, j, subtotalBinding, dataType, width, wordWrap, alignment, cf, true, firstOne, false);
                    this.adjustTableWidth(0);
                    if(!firstOne) {
                        DataItemHandle cellDataItem = table.getElementFactory().newDataItem(null);
                        cellDataItem.setResultSetColumn(subtotalBinding);
                        if(cf!=null && cf.getFormatType()!=null && cf.getFormatValue()!=null) {
                            PropertyHandle ph = cellDataItem.getPropertyHandle(cf.getFormatType());
                            if(ph!=null) ph.setValue(cf.getFormatValue());
                        }
                        if(!wordWrap) {
                            cellDataItem.setProperty("whiteSpace", "nowrap");
                        }
                        this.setHyperLink(subtotalBinding, j);
                        CellHelper summaryTableCell = this.getTableReader().getSummaryTableDetailCell(i, j, 1, dimensionIndex+1);
                        summaryTableCell.addElementHandle(cellDataItem);
                        summaryTableCell.applyStyle("table_detail_cell_visible", null);
                        this.setSlotProperties(summaryTableCell, alignment);
                    }
                    List l = new ArrayList();
                    AggregateDefinition[] ads = new AggregateDefinition[1];
                    ads[0] = AggregationUtil.createSingleAggregateDefs(func, true, true, true, true, false);
                    AggregationDefinition ad = AggregationDefinition.fromSOAP(ads[0]);
                    l.add(ad);
                    this.setColumnHeader(columnDisplayName, alignment, subtotalBinding, j, false);
                } else {
                    CellHelper chFirstGroupHdr = this.getTableReader().getRowHelper(0, true, i).getCellHelper(j);
                    DataItemHandle cellDataItem = rptDesignHandle.getElementFactory().newDataItem(null);
                    cellDataItem.setProperty("resultSetColumn", oldColumnName);
                    chFirstGroupHdr.getElementHandle().addElement(cellDataItem, 0);
                    this.setSlotProperties(chFirstGroupHdr, alignment);
                }
                firstOne = false;
               // A hyperlink action on the footer item is copied to the item now in the summary
               // detail cell and then dropped from the footer.
               ActionHandle actionToUpdate = dih.getActionHandle();
               if(actionToUpdate!=null) {
                   String actionType = actionToUpdate.getLinkType();
                   if("hyperlink".equalsIgnoreCase(actionType)) {
                       this.copyActionHandleToDataItem(actionToUpdate, (DataItemHandle)this.getTableReader().getSummaryTableDetailCell(i, j, 1, dimensionIndex+1).getElementHandle(ReportIdType.Data));
                       actionToUpdate.drop();
                   }
               }
            }
        }
    }

    /**
     * Adds a measure column to a summary table and returns its binding name. The binding is called
     * function_field, so sum on a field normalized to price gives sum_price; it is reused when it
     * refers to the same field, otherwise a subtotal binding on the innermost group is created,
     * with a unique name on a clash. The header text is the upper-cased subtotal display name, or
     * the function itself, followed by the field's display name in brackets.
     */
    public String addSummaryTableMeasureColumn(int columnIndex, String fieldName, AggregateDefinition[] ad, boolean isBold) throws ExecutionException,SemanticException {
        List slots = this.getSingleCellRows(this.tableReader.getSectionCount());
        String ret = null;
        DatasetAdapter da = this.getDatasetAdapter();
        String normalizedName = this.getColumnNameFromNormalizedIOColumnName(da, fieldName);
        DataBindingHelper bh = this.getDataBindingHelper();

        int existingGroupCount = this.tableReader.getErniGroupCount();
        String gName = null;
        String displayName = da.getFieldDisplayName(fieldName);
        String func = ad[0].getFunc();
        String dataType =AggregationUtil.getDataTypeForMeasureColumn(da.getFieldDataType(fieldName), func);
        String subtotalFunc = AggregationUtil.getSubtotalFuncDisplayName(func);
        if(subtotalFunc!=null) {
            subtotalFunc = subtotalFunc.toUpperCase();
        } else {
            subtotalFunc = func;
        }
        String columnDisplayName = subtotalFunc+" ("+displayName+")";
        String compoundBindingName = func+"_"+normalizedName;
        if(existingGroupCount>0) {
            gName = ((GroupHandle)this.getTableElementHandle().getGroups().get(existingGroupCount-1)).getName();
        }
        String compoundBindingName_org = compoundBindingName;
        TableBoundDataColumn bdc = this.getDataBindingHelper().getBindingByName(null, false, false, compoundBindingName);
        String subtotalBinding = null;
        if(bdc==null) {
            subtotalBinding = bh.createSubtotalBinding(fieldName, columnDisplayName, func, dataType, gName, compoundBindingName);
        } else {
            String expr = bdc.getExpression();
            String e = JSExpressionUtil.expression2DataField(expr);
            if(!Objects.equals(e, fieldName)) {
                String validBindingName = bh.getUniqueBindingName(compoundBindingName);
                subtotalBinding = bh.createSubtotalBinding(fieldName, columnDisplayName, func, dataType, gName, validBindingName);
            } else {
                subtotalBinding = bdc.getName();
            }
        }
        ret = subtotalBinding;
        double width = da.getSuggestedColumnWidth(fieldName);
        boolean wordWrap = da.getWordWrap(fieldName);
        String alignment = da.getAlignment(fieldName);
        ColumnFormat cf = null;
        // Count and countDistinct measures get no column format from the field.
        if(!"count".equalsIgnoreCase(func) && !"countDistinct".equalsIgnoreCase(func)) {
            cf = da.getColumnFormat(fieldName);
        }
        // Clamped and placed so the item ends at columnIndex, as in addSummaryTableGroupColumn.
        if(columnIndex<0) columnIndex = 0;
        else if(columnIndex>this.tableReader.getColumnCount()) columnIndex = this.tableReader.getColumnCount();
        if(columnIndex<this.tableReader.getColumnCount()) {
            this.insertColumn(true, columnIndex, subtotalBinding, dataType, width, wordWrap, alignment, cf, isBold, true, false);
        } else {
            this.insertColumn(false, columnIndex-1, subtotalBinding, dataType, width, wordWrap, alignment, cf, isBold, true, false);
        }
        List l = new ArrayList();
        if(ad!=null) {
            for(int i=0;i<ad.length;i++) {
                AggregationDefinition ad2 = AggregationDefinition.fromSOAP(ad[i]);
                l.add(ad2);
            }
        }
        // The aggregation definitions from the request are set on the new binding.
        this.setAggregation(columnIndex, subtotalBinding, l);
        // Without groups the measure sits in the first footer row, which gets the column format.
        if(existingGroupCount==0) {
            this.getTableElementHandle().getFooter();
            int footerRowIndex = 0;
            RowHelper row = this.tableReader.getRowHelper(-1, false, footerRowIndex);
            CellHelper cell = row.getCellHelper(columnIndex);
            DataItemHandle dih = (DataItemHandle)cell.getElementHandle(ReportIdType.Data);
            if(dih!=null && cf!=null && cf.getFormatType()!=null && cf.getFormatValue()!=null) {
                PropertyHandle ph = dih.getPropertyHandle(cf.getFormatType());
                if(ph!=null) ph.setValue(cf.getFormatValue());
            }
        }
        this.postInertColumn(slots);
        this.adjustTableWidth(0);
        this.setColumnHeader(columnDisplayName, alignment, subtotalBinding, columnIndex, true);
        return ret;
    }

    /**
     * Keeps only the column header row at rowIndex and writes the header there with overwriting;
     * the list from the reader is narrowed in place.
     */
    public void setColumnSpecificRowHeader(String columnDisplayName, String alignment, String binding, int columnIndex, boolean bold, int rowIndex) throws SemanticException {
        List l = this.tableReader.getColumnHeaderRows();
        if(l!=null) {
            for(int k=l.size()-1;k>=0;k--) {
                if(k!=rowIndex) {
                    l.remove(k);
                }
            }
            this.validateHeaderRows(columnDisplayName, alignment, binding, columnIndex, l, bold);
        }
    }

    /**
     * Writes the header text into the column header rows or, when the reader finds none, into all
     * label rows; bold is passed on as the overwrite flag.
     */
    public void setColumnHeader(String columnDisplayName, String alignment, String binding, int columnIndex, boolean bold) throws SemanticException {
        List l = this.tableReader.getColumnHeaderRows();
        boolean isExistingHeader = false;
        if(l!=null) {
            this.validateHeaderRows(columnDisplayName, alignment, binding, columnIndex, l, bold);
            isExistingHeader = true;
        } else {
            l = this.tableReader.getAllLabelRows();
            if(l!=null) {
                this.validateHeaderRows(isExistingHeader?null:columnDisplayName, alignment, binding, columnIndex, l, bold);
            }
        }
    }

    /**
     * Creates a helper on the table when none was supplied.
     */
    public DataBindingHelper getDataBindingHelper() {
        if(this.databindingHelper == null) {
            this.databindingHelper = new DataBindingHelper(this.getTableElementHandle());
        }
        return this.databindingHelper;
    }

    /**
     * Adds a column and its header label. In a well-formed table an index within the group columns
     * becomes a new group column, otherwise a regular column; the header goes into the column
     * header rows or, lacking them, the label rows, without overwriting existing labels.
     */
    public void addColumn(int columnIndex, String displayName, String dataType, String fieldName, double recommendedWidth, boolean wordWrap, String alignment, ColumnFormat columnFormat) throws SemanticException,ExecutionException {
        List slots = this.getSingleCellRows(this.tableReader.getSectionCount());
        int column = -1;
        int existingGroupCount = this.tableReader.getBirtGroupCount();
        if(this.tableChecker.isWellFormed(false) && columnIndex<existingGroupCount-this.tableReader.getSectionCount())
            column = this.addGroupColumn(columnIndex, fieldName, recommendedWidth, wordWrap, alignment, columnFormat, dataType, slots);
        else
            column = this.addRegularColumn(columnIndex, fieldName, recommendedWidth, wordWrap, alignment, columnFormat, dataType, slots);
        List l = this.tableReader.getColumnHeaderRows();
        boolean isExistingHeader = false;
        if(l!=null) {
            this.validateHeaderRows(displayName, alignment, fieldName, column, l, false);
            isExistingHeader = true;
        } else {
            l = this.tableReader.getAllLabelRows();
            if(l!=null) {
                this.validateHeaderRows(isExistingHeader?null:displayName, alignment, fieldName, column, l, false);
            }
        }
    }

    /**
     * Merges the cells of each given row again; callers capture single-cell rows with
     * getSingleCellRows before changing the column count and pass them here afterwards. Null does
     * nothing.
     */
    public void postInertColumn(List slots) throws SemanticException {
        if(slots == null) return;
        Iterator it = slots.iterator();
        while(it.hasNext()) {
            RowHandle row = (RowHandle)it.next();
            RowHelper rh = new RowHelper(row, this.rptDesignHandle);
            rh.mergeCells();
        }
    }

    /**
     * The chart row of the table header, if any, plus the single-cell rows of the first
     * sectionIndex groups.
     */
    public List<RowHandle> getSingleCellRows(int sectionIndex) {
        List ret = new ArrayList();
        TableHandle tc = this.getTableElementHandle();
        SlotChecker sc = new SlotChecker(tc.getHeader());
        RowHandle row = sc.getChartRow();
        if(row!=null) ret.add(row);
        for(int i=0;i<sectionIndex;i++) {
            TableGroupHandle tgh =this.tableReader.getBirtGroup(i);
            GroupChecker gc = new GroupChecker(tgh);
            List slots = gc.getSingleCellRows();
            ret.addAll(slots);
        }
        return ret;
    }

    /**
     * Inserts a regular column at the clamped index and returns that index.
     */
    private int addRegularColumn(int columnIndex, String fieldName, double recommendedWidth, boolean wordWrap, String alignment, ColumnFormat columnFormat, String dataType, List slots) throws SemanticException,ExecutionException {
        if(columnIndex<0) columnIndex = 0;
        else if(columnIndex>this.tableReader.getColumnCount()) columnIndex = this.tableReader.getColumnCount();
        if(columnIndex<this.tableReader.getColumnCount()) {
            // In a sectioned table a column for position 0 is inserted at 1 and then moved to 0.
            if(this.tableReader.getSectionCount()>0 && columnIndex==0) {
                this.insertColumn(false, 0, fieldName, alignment, recommendedWidth, wordWrap, alignment, columnFormat, false, true, false);
                this.shiftUIColumn(1, 0);
            } else {
                this.insertColumn(true, columnIndex, fieldName, alignment, recommendedWidth, wordWrap, alignment, columnFormat, false, false, false);
            }
        } else {
            this.insertColumn(false, columnIndex-1, fieldName, alignment, recommendedWidth, wordWrap, alignment, columnFormat, false, false, false);
        }
        // The dataType argument is passed to setSort as the sort direction when given.
        if(dataType!=null) {
            this.setSort(columnIndex, fieldName, dataType, true);
        }
        // A column at position 0 moves the aggregation labels.
        if(columnIndex==0) {
            this.relocateAggrLabel();
        }
        this.postInertColumn(slots);
        this.adjustTableWidth(0);
        return columnIndex;
    }

    /**
     * Appends a regular column at the end, then groups on it at level index plus section count,
     * which moves it into place; returns the requested index.
     */
    private int addGroupColumn(int columnIndex, String fieldName, double recommendedWidth, boolean wordWrap, String alignment, ColumnFormat columnFormat, String dataType, List slots) throws SemanticException,ExecutionException {
        int column = this.tableReader.getColumnCount();
        int existingGroupCount = this.getERNISectionCount();
        this.addRegularColumn(column, fieldName, recommendedWidth, wordWrap, alignment, columnFormat, dataType, slots);
        this.addGroup(column, fieldName, columnIndex+existingGroupCount, null);
        return columnIndex;
    }

	/**
	 * This adds a real column to the table.
	 * @param isAfter If true, the new column is inserted to the right of column c,
	 * if false, the new column is inserted to the left of column c.
	 * @param column Logic column c
	 * @param detailCell Data binding name.
	 * @param width Required. If width is <= 0 then no width will be added.
	 * @param wrap Optional. whether wrap is needed.
	 * @param textAlignment Optional. If null, a default alignment derived from style
	 *                      will be applied.
	 * @param forConverter If true, no column is inserted into the table model.
	 * 
	 * @return index of the column that holds the new data item
	 * @throws SemanticException 
	 * @throws ExecutionException 
	 */
    public int insertColumn(boolean isAfter, int column, String detailCell, String style, double width, boolean wrap, String textAlignment,
            ColumnFormat format, boolean forConverter, boolean applyStyleRow, boolean forSumTabAttrCol) throws SemanticException, ExecutionException {
        // In the BIRT model insertColumn takes a 1-based column number and 1 for after or -1 for
        // before. With isAfter false the new column lands at column + 1; with isAfter true both
        // branches put it at column, for example column 2 gives after number 2 or before number 3.
        int newCol = column + 1;// new column index in model
        int oldColCnt = getSummaryTableDimensionAndAttributesCount();
        if(!forConverter)
        {
    		if(!isAfter){
    			getTableElementHandle().insertColumn(newCol, 1);
    		}else{
                // In a summary table the first branch is taken past the attribute count; in a
                // regular table for any index above minus the section count.
                if ((tableReader.isSummaryTable()) ? (column > oldColCnt)
                        : (column > (-tableReader.getSectionCount()))) {
                    getTableElementHandle().insertColumn(newCol - 1, 1);
    			}else{			
    				getTableElementHandle().insertColumn(newCol, -1);
    			}
    		}
        }
		
		// now add the new data item for every detail cells in this column
		DataItemHandle bdHndl = getTableElementHandle().getElementFactory().newDataItem(null);
		bdHndl.setResultSetColumn(detailCell);
        if (!wrap) {
            bdHndl.setProperty("whiteSpace", "nowrap"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (format != null && format.getFormatType() != null
                && format.getFormatValue() != null) {
            PropertyHandle format_ph = bdHndl.getPropertyHandle(format
                    .getFormatType());
            if (format_ph != null) {
                format_ph.setValue(format.getFormatValue());
            }
		}
		
        int modifiedCol = 0;
        // Index of the new column element, where padding and width are set.
        modifiedCol = isAfter ? column : (column + 1);
		DesignElementHandle newColHdl = getTableElementHandle().getColumns().get(modifiedCol);	
        // left padding of the column, formatted for the session locale
        DecimalFormat column_padding_formatter;
        String column_padding=null; 
        // The 0.1 inch padding is formatted with the session locale's number format so the decimal
        // separator matches; a non-decimal format parses the text instead and falls back to 0.1 as
        // written.
        NumberFormat column_padding_formatter_nf =  NumberFormat.getInstance(ERNISessionInfo.getLocale());
        
        if(column_padding_formatter_nf instanceof DecimalFormat)
        {
        	column_padding_formatter = (DecimalFormat) column_padding_formatter_nf;
        	column_padding = column_padding_formatter.format(Double.parseDouble("0.1")); //$NON-NLS-1$
        }
        else
        {
        	try 
	    	{
        		column_padding =  column_padding_formatter_nf.parse("0.1").toString(); //$NON-NLS-1$
			} 
	    	catch (ParseException e) 
			{
	    		column_padding = "0.1"; //$NON-NLS-1$
			}
        	
        }
        
        newColHdl.setProperty("paddingLeft", column_padding+"in"); //$NON-NLS-1$ //$NON-NLS-2$
        // A width of 0 or less clears the width.
        setColumnSlotProperties(newColHdl, width, "in");	 //$NON-NLS-1$
        
        // Without an alignment, the default for the style argument is used.
        if (textAlignment == null) {
            textAlignment = DatasetAdapter.getDefaultAlignment(style);
        }
        // For a summary-table attribute column the data item replaces the label in the last table
        // header row.
        if (applyStyleRow) {
            if (tableReader.isSummaryTable()) {
                if (forSumTabAttrCol) {
                    int hhc = tableReader.getHeaderRowCount();
                    if (hhc > 0) {
                        RowHelper rh = tableReader.getRowHelper(-1, true, hhc - 1);
                        CellHelper ch = rh.getCellHelper(column + ((isAfter) ? 0 : 1));
                        LabelHandle lh = (LabelHandle) ch.getElementHandle(ReportIdType.Label);
                        if (lh != null) {
                            lh.dropAndClear();
                        }
                        ch.addElementHandle(bdHndl);
                        setSlotProperties(ch, textAlignment);
                    }
                }
            }
        }
        // Detail rows are filled for every regular table, and for summary tables only when the
        // header-row flag is set, groups exist and this is not an attribute column.
        if ((applyStyleRow && tableReader.getErniGroupCount() > 0 && !forSumTabAttrCol)
                || !tableReader.isSummaryTable()) {
            for (int i = 0; i < tableReader.getDetailRowCount(); i++)
            {
                CellHelper detailCellHandle = tableReader.getDetailCell(i, column
                        + ((isAfter) ? 0 : 1));

                if (detailCellHandle == null) {
                    continue;
                }
                if (i == 0)
                {
                    detailCellHandle.addElementHandle(bdHndl);
                }
				
                detailCellHandle.applyStyle("table_detail_cell_visible", null); //$NON-NLS-1$
				
                setSlotProperties(detailCellHandle, textAlignment);
            }
        }
        // The index of the column holding the new item, also used for the hyperlink.
        int dataColumnId = column + ((isAfter) ? 0 : 1);
        setHyperLink(detailCell, dataColumnId);
        return dataColumnId;
	}
	
    /**
     * Writes a header label into the cell at the column of each given row. An empty cell gets a
     * new label; only the first such label gets the text and, in a summary table, the binding user
     * property, later ones stay blank. With overwrite a non-empty cell's label text is replaced;
     * without it, a summary-table label already bound to this field keeps the text off later empty
     * cells. A null header text changes nothing, and styleName is used as alignment.
     */
    private void validateHeaderRows(String headerText, String styleName,
            String fieldName, int column, List headerRows, boolean overwrite)
            throws SemanticException {
        LabelHandle labelHndl;
        boolean shouldSet = true;
        UserPropertyDefn summaryTableInfo = null;
        for (Iterator it = headerRows.iterator(); it.hasNext();) {
            RowHelper rh = new RowHelper((RowHandle) it.next(), null);
            CellHelper ch = rh.getCellHelper(column);
            if (ch == null) {
                continue;
            }
            if (headerText != null && ch != null) {
                if (ch.isEmpty()) {
                    labelHndl = getTableElementHandle().getElementFactory()
                            .newLabel(null);
                    if (shouldSet) {
                        shouldSet = false;
                        labelHndl.setText(headerText);
                        if (tableReader.isSummaryTable()) {
                            if (labelHndl.getUserPropertyDefnHandle("__erni_summary_table_binding_name") == null) { //$NON-NLS-1$
                                summaryTableInfo = new UserPropertyDefn();
                                summaryTableInfo.setName("__erni_summary_table_binding_name"); //$NON-NLS-1$
                                labelHndl.addUserPropertyDefn(summaryTableInfo);
                            }
                            labelHndl.setProperty("__erni_summary_table_binding_name", fieldName); //$NON-NLS-1$
                        }
                    }
                    ch.addElementHandle(labelHndl);
                    setSlotProperties(ch, styleName);
                } else {
                    if (overwrite) {
                        labelHndl = (LabelHandle) ch.getElementHandle(ReportIdType.Label);
                        labelHndl.setText(headerText);
                        if (tableReader.isSummaryTable()) {
                            if (labelHndl.getUserPropertyDefnHandle("__erni_summary_table_binding_name") == null) { //$NON-NLS-1$
                                summaryTableInfo = new UserPropertyDefn();
                                summaryTableInfo.setName("__erni_summary_table_binding_name"); //$NON-NLS-1$
                                labelHndl.addUserPropertyDefn(summaryTableInfo);
                            }
                            labelHndl.setProperty("__erni_summary_table_binding_name", fieldName); //$NON-NLS-1$
                        }
                        setSlotProperties(ch, styleName);
                    } else {
                        // a label already bound to this field: the header text is not set again
                        if (tableReader.isSummaryTable()) {
                            labelHndl = (LabelHandle) ch.getElementHandle(ReportIdType.Label);
                            if (labelHndl != null && labelHndl.getUserPropertyDefnHandle("__erni_summary_table_binding_name") != null) { //$NON-NLS-1$
                                String bindingName = (String) labelHndl.getProperty("__erni_summary_table_binding_name"); //$NON-NLS-1$
                                if (fieldName != null && fieldName.equals(bindingName)) {
                                    shouldSet = false;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

	/**
	 * Sets the text alignment of the cell; a null alignment is passed on as null.
	 * @param cellHelper
	 * @param textAlignment
	 * @throws SemanticException
	 */
	private void setSlotProperties(CellHelper cellHelper, String textAlignment) throws SemanticException
	{
		if (textAlignment != null) {
            cellHelper.setTextAlignment(textAlignment);
        } else {
            cellHelper.setTextAlignment(null);
        }
	}
	 
	/**
	 * Set the width of the column
	 * @param column column to set width
	 * @param width width value(if width is <=0 then the column width is cleared)
	 * @param unit Width unit
	 * @return width after conversion
	 * @throws SemanticException 
	 */
	public double setColumnSlotProperties(DesignElementHandle column, double width, String unit) throws SemanticException 
	{
        // Example: 1000 inches clamps to 999 and 0.004 clamps to 0.01, both switching the unit to
        // inches. With no unit, a previous non-inch unit is kept by converting the inch value; the
        // stored width is rounded to two decimals, so 1.236 becomes 1.24. Returns the width in
        // inches before rounding.
        double widthInches = width;
        if(width <= 0)
		{
			column.clearProperty("width"); //$NON-NLS-1$
		}
		else
		{
			widthInches = DimensionValueUtil.convertToInch(width, unit);
			if (widthInches > 999.0) {
                width = 999.0;
                unit = "in"; //$NON-NLS-1$
                widthInches = width;
            } else if (widthInches < 0.01) {
                width = 0.01;
                unit = "in"; //$NON-NLS-1$
                widthInches = width;
            }
			if(unit == null)
			{
				DimensionValue prevVal = (DimensionValue)column.getProperty("width"); //$NON-NLS-1$
				if(prevVal != null)
				{
					unit = prevVal.getUnits();
					if(unit != null && !"in".equals(unit) && !"".equals(unit)) { //$NON-NLS-1$ //$NON-NLS-2$
                        // convert inches to previous width
                        DimensionValue val = DimensionUtil.convertTo(widthInches, "in", unit); //$NON-NLS-1$
                        width = val.getMeasure();
                    } else {
                        unit = "in"; //$NON-NLS-1$
                    }
				}
			}
			if(null==unit || unit.length()<=0) 
			{
                unit = "in"; //$NON-NLS-1$
            }
			
			// round to two decimal places
			width = 1.0*Math.round(width*100)/100;			
			column.setProperty("width", new DimensionValue(width, unit)); //$NON-NLS-1$
		}
        return widthInches;
	}

	/**
	 * A column counts as hidden when display is none or any visibility rule applies to all formats
	 * or the viewer; a null column counts as visible.
	 */
	public boolean isVisibleColumn(ColumnHandle colHdl)
    {
        boolean ret = true;

        if (colHdl != null)
        {
            //If the style display is set to "none", we treat it as invisible column
            PropertyHandle dpHdl = colHdl.getPropertyHandle("display"); //$NON-NLS-1$

            if ((dpHdl != null) && ("none".equalsIgnoreCase((String) dpHdl.getValue()))) //$NON-NLS-1$
            {
                ret = false;
            }

            if (ret)
            {
                PropertyHandle propHdl = colHdl.getPropertyHandle("visibility"); //$NON-NLS-1$
                if (propHdl != null)
                {
                    HideRuleHandle rule = null;
                    for (Iterator rit = propHdl.iterator(); rit.hasNext();)
                    {
                        rule = (HideRuleHandle) rit.next();
                        String format = rule.getFormat();
                        if ("all".equalsIgnoreCase(format) //$NON-NLS-1$
                                || "viewer".equalsIgnoreCase(format)) //$NON-NLS-1$
                        {
                            ret = false;
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }
	
	/**
	 * Sets the table width to the larger of the total visible column width
	 * and the widest chart, unless the table has no width.
	 * 
	 * @param minWidth
	 *            not used
	 * @throws SemanticException
	 */
	public void adjustTableWidth(double minWidth) throws SemanticException {
		
		// Sums the widths of visible columns in inches and finds the widest chart, the one at
		// index -1 plus one per section in a regular table, then sets the table width to the
		// larger of the two. Example: columns of 5 inches and a chart of 6.5 inches give 6.5
		// inches.
		if (!tableWidthComputed) {
			tableWidth = getTableWidth();
		}
		
		double columnsWidth, fixedWidth;
		columnsWidth = 0;
		
		TableHandle tableHandle = getTableElementHandle();
		
		// compute the total column widths
		SlotHandle columns = tableHandle.getColumns();
		int colCnt = columns.getCount();
		for (int i = 0; i < colCnt; ++i) {
			ColumnHandle col = (ColumnHandle) columns.get(i);
			
			if (!isVisibleColumn(col)) {
				continue;
			}
			
			fixedWidth = 0;

			DimensionHandle dh = col.getWidth(); 
			double w = dh.getMeasure();
			String unit = dh.getUnits();	
			if (w > 0) {
				fixedWidth = DimensionValueUtil.convertToInch(w, unit);
			}
			columnsWidth += fixedWidth;
		}		
		
		// check if the width of the chart is over-width
		double maxChartWidth = 0;
		TableChecker tChecker = new TableChecker(tableHandle);
		int sectionCnt = tableHandle.isSummaryTable() ? 0 : tableReader.getSectionCount();
		for (int i = -1; i < sectionCnt; i++) {
			ExtendedItemHandle chart = tChecker.getChart(i);

			if (chart != null) {
				DimensionHandle width = chart.getWidth();

				fixedWidth = 0;
				double w = width.getMeasure();
				String unit = width.getUnits();

				if (w > 0) {
					fixedWidth = DimensionValueUtil.convertToInch(w, unit);
				}

				maxChartWidth = maxChartWidth > fixedWidth ? maxChartWidth
						: fixedWidth;
			}
		}
			
			// A negative tableWidth, meaning the table had no width, leaves the width property as
			// it is.
			if (tableWidth >= 0) {
				tableWidth = columnsWidth < maxChartWidth ? maxChartWidth
				: columnsWidth;
				if (tableWidth >= 0) {
					DimensionValue dv = new DimensionValue(tableWidth,
							"in"); //$NON-NLS-1$
					getTableElementHandle().setProperty(
							"width", dv); //$NON-NLS-1$
				} else {
					getTableElementHandle().clearProperty(
							"width"); //$NON-NLS-1$
					// no width is set, so the table width is marked as unknown
					tableWidth = -1;
				}
			}
	}
	
	
	/**
	 * Reads the width once; later calls return the cached value.
	 */
	private double getTableWidth() {
		if (!tableWidthComputed) {
			DimensionValue dv = (DimensionValue) getTableElementHandle()
					.getProperty("width"); //$NON-NLS-1$
			if (dv == null) {
				tableWidth = -1;
			} else {
				tableWidth = DimensionValueUtil.convertToInch(dv);
			}
			tableWidthComputed = true;
		}
		
		return tableWidth;
	}
	

	/**
	 * When a field is named and the column has several bindings, only that item is removed;
	 * otherwise the whole column, including its group for a group column. Returns the bindings
	 * left unused.
	 */
	public List<String> deleteColumn(int i, String field, boolean forcedRemove) throws SemanticException,
			ExecutionException {
		if (field != null && getDataBindingNames(i).size() > 1) {
			return deleteColumnData(i, field, true);
		} else {
			return deleteColumn(i, true, forcedRemove, false, null);
		}
	}

	/**
	 * Removes one item from a multi-item column: its aggregations when simpleRemoval, its sort,
	 * and the detail cell contents; the column stays. A group column in a well-formed table cannot
	 * have several items and throws.
	 */
	private List deleteColumnData(int i, String field,
			boolean simpleRemoval) throws SemanticException, ExecutionException {
		List removedDataBindings = new ArrayList();
		if (simpleRemoval) {
			removedDataBindings.addAll(setAggregation(i, field, null));
		}

		if (isTableWellFormed(false)) {
			boolean isGroupColumn = i < tableReader.getBirtGroupCount() - tableReader.getSectionCount();
			if (isGroupColumn) {
				// multiple data items in a group column are not supported
				throw new ExecutionException("Error: group column has multiple detail data items.", null); //$NON-NLS-1$
			}
			sortHelper.removeSort(field);
		}
		removedDataBindings.add(field);
		CellHelper detailCell = tableReader.getDetailCell(i, field);
		detailCell.clearContents();
		return removedDataBindings;
	}

	private List deleteColumn(int i, boolean removeAggregation, boolean forcedRemove, boolean removeSortsOnly, HashMap<String, Set<String>> dueToGroups)
			throws SemanticException, ExecutionException {
		return deleteColumn(i, removeAggregation, forcedRemove, removeSortsOnly,
				dueToGroups, true);
	}

	/**
	 * Deletes a column and returns the bindings it left unused: its aggregations are cleared when
	 * asked; a group column has its group deleted first, which gives the column's place among
	 * regular columns; and unless forced the column's sorts and, with removeFilter, its filters
	 * are removed and its bindings reported. A forced removal only removes sorts when
	 * removeSortsOnly. The adapter is then given the index plus one and the table resized.
	 */
	private List<String> deleteColumn(int i, boolean removeAggregation,
			boolean forcedRemove, boolean removeSortsOnly,
			HashMap<String, Set<String>> dueToGroups, boolean removeFilter)
			throws SemanticException, ExecutionException {
		List removedDataBindings = new ArrayList();
		List<String> dataBindings = getDataBindingNames(i);

		if (removeAggregation) {
			for (Iterator it = dataBindings.iterator(); it.hasNext();) {
				String dataBinding = (String) it.next();
				removedDataBindings.addAll(setAggregation(i, dataBinding, null));
			}
		}

		tableReader.getColumnWidthInInch(i);

		boolean isGroupColumn = tableReader.isSummaryTable() ? tableReader.isGroupColumn(i) : !isRegularColumn(i);
		int trueColIndex = i;
		if (isGroupColumn) {
			// remove column corresponding to group in table
			trueColIndex = deleteGroup(i, null, true, new ArrayList<String>(), true, dueToGroups);
		}

		if (!forcedRemove) {
			sortHelper.removeSorts(dataBindings);			
			HashMap<String, TableBoundDataColumn> info = new HashMap();
			getDataBindingHelper().getAllBindings(null, info, null, false, false, false, true, false);
			Map inputParameters = getDatasetAdapter().getBoundDataColumnMap(false);
			// Filters on the bindings are cleared fully only when all bindings are valid; any
			// invalid one passes false to clearFilter.
			boolean isClearFilter = true;
			for (String dataBinding : dataBindings) {
				if (isValidBinding(dataBinding, info, inputParameters) == false) {
					isClearFilter = false;
					break;
				}
			}
			if (removeFilter) {
				getFilterHelper().clearFilter(dataBindings, isClearFilter, info);
			}
			removedDataBindings.addAll(dataBindings);
		} else {
			if (removeSortsOnly) {
				sortHelper.removeSorts(dataBindings);				
			}
		}

		tableHandleAdapter.deleteColumn(trueColIndex+1);

		adjustTableWidth(0);
		
		return removedDataBindings;
	}
	
	/**
	 * A binding is valid when it exists in bindingInfo, every input parameter its expression uses
	 * is in inputParams, and every binding its expression uses is valid too, checked recursively.
	 * Null arguments or an unknown binding give false.
	 */
	public boolean isValidBinding(String bindingName, Map<String, TableBoundDataColumn> bindingInfo, Map inputParams) {
		boolean ret = false;
		if (bindingName != null && bindingInfo != null && inputParams != null) {
			TableBoundDataColumn boundColumn = bindingInfo.get(bindingName);
			if (boundColumn == null) {
				ret = false;
			} else {
				String expression = boundColumn.getExpression();
				String expressionType = boundColumn.getExpressionType();
				Set<String> bindingNames = new HashSet<String>();
				Set<String> inputParamNames = new HashSet<String>();
				ExpressionUtil.getBindingNamesInExpression(expression, expressionType, bindingNames, inputParamNames, null);
				ret = true;
				for (String inputParam : inputParamNames) {
					if (inputParams.containsKey(inputParam) == false) {
						return false;
					}
				}
				for (String binding : bindingNames) {
					if (isValidBinding(binding, bindingInfo, inputParams) == false) {
						return false;
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Removes a dimension column with its sorts and filters while its attribute columns stay;
	 * always returns an empty list.
	 */
	private List deleteDimensionButNotAttribute(int i, String detailCell,
			ArrayList attributeColumns) throws SemanticException,
			ExecutionException {
		ArrayList list = new ArrayList();
		List boundInfo = getDataBindingNames(i);
		
        sortHelper.removeSorts(boundInfo);
        
    	HashMap<String, TableBoundDataColumn> info = new HashMap<String, TableBoundDataColumn>();
    	getDataBindingHelper().getAllBindings(null, info, null, false, false, false, true, false);
        getFilterHelper().clearFilter(boundInfo, true, info);
		tableHandleAdapter.deleteColumn(i+1);
		getDataBindingHelper().getAllBindings(null, info, null, false, false, false, true, false);
		adjustTableWidth(0);
		
		return list;
	}

	public List deleteColumns(long[] ids, HashMap<String, Set<String>> dueToGroups) throws SemanticException, ExecutionException {
		List removedDataBindings = new ArrayList();
		for (int j = 0; j < ids.length; j++) {
			// Each id is resolved after the earlier deletions, so it maps to the current index.
			int idx = getColumnIndex(ids[j]);
			removedDataBindings.addAll(deleteColumn(idx, true, false, false, dueToGroups));
		}
		
		return removedDataBindings;
	}
	
	/**
	 * Deletes summary-table columns by id from last to first, reading group and attribute counts
	 * again each time, since every deletion shifts them. A dimension or attribute column is
	 * checked for being the last one left for its group; when the innermost group goes away that
	 * way, its header measures move up one level first. A dimension column with attributes still
	 * attached keeps them and only the dimension is removed.
	 */
	public List<String> deleteSummaryTableColumns(long[] ids) throws SemanticException, ExecutionException {
		List<String> removedDataBindings = new ArrayList();
		int groupCnt, regionColumnCnt;
		for (int j = ids.length - 1; j >= 0; j--) {
			groupCnt = tableReader.getErniGroupCount();
			regionColumnCnt = getSummaryTableDimensionAndAttributesCount();
			int idx = getColumnIndex(ids[j]);

			// check currently deleted column
			boolean isLastDependentAttribute = false;
			int deletedGroupIdx = -1;
			String dummyDim = null;
			ArrayList attributeColumns = new ArrayList();

			// Only dimension and attribute columns need the checks below; measure columns are
			// deleted directly.
			if (idx < regionColumnCnt) {
				boolean isIndependentAttr = tableReader.isIndependentAttributeColumn(idx);
				if (!isIndependentAttr) {
					deletedGroupIdx = getSummaryTableGroupLevel(idx);
				}
				boolean isDimColumn = tableReader.isDimensionColumn(idx);

				// it is an attribute column
				if (!isDimColumn) {
					// check if it is the last attribute
					String binding = getColumnFieldName(idx);

					DatasetAdapter da = getDatasetAdapter();
					dummyDim = da.getAssociatedDimension(binding);
					assert (dummyDim != null);

					// For an attribute whose dimension is not a group key, the group keyed on this
					// attribute is found; with no peers after it the dimension's name is reported
					// as removed, otherwise the attribute's binding.
					if (dummyDim != null && !dependentDimensionExistInTable(dummyDim)) {
						TableGroupHandle tgh = null;
						String name = null;
						for (Iterator it = getTableElementHandle().getGroups().iterator(); it.hasNext();) {
							tgh = (TableGroupHandle) it.next();
							name = tgh.getName();

							GroupHelper gh = new GroupHelper(tgh, tableReader, rptDesignHandle);
							CellHelper groupCell = gh.getGroupHeaderKeyCell();
							DataItemHandle dataHandle = (DataItemHandle) groupCell.getElementHandle(ReportIdType.Data);

							if (dataHandle != null) {
								String rsCol = dataHandle.getResultSetColumn();

								binding = getColumnNameFromNormalizedIOColumnName(da, binding);
								dummyDim = getColumnNameFromNormalizedIOColumnName(da, dummyDim);
								if (binding.equals(rsCol)) {
									attributeColumns = getPeerAttributeColumns(idx, dummyDim, regionColumnCnt);
									if (attributeColumns.size() == 0) {
										removedDataBindings.add(dummyDim);
										isLastDependentAttribute = true;
									} else {
										removedDataBindings.add(rsCol);
									}
									break;
								}
							}
						}
					}
				} else {
					// A dimension without dependent attributes is the last column of its group.
					attributeColumns = getDependentAttributeColumns(idx, false);
					if (attributeColumns.size() == 0) {
						isLastDependentAttribute = true;
					}
				}
			}

			// Removing the innermost level: measures move to the level above and aggregations
			// re-point to its group.
			if (groupCnt > 1 && deletedGroupIdx == groupCnt - 1 && isLastDependentAttribute) {
				// move the measure part of the last group header to the previous group
				moveGroupHeaderMeasurePart(groupCnt - 1, groupCnt - 2, tableReader.getColumnIndexByGroupLevel(groupCnt - 1), tableReader.getColumnIndexByGroupLevel(groupCnt - 2));

				// adjust the aggregateOn property in measure
				String deletedGroupName = getTableElementHandle().getGroups().get(groupCnt - 1).getName();
				String oldAggrOnName = ((GroupHandle) getTableElementHandle().getGroups().get(groupCnt - 2)).getName();
				this.getDataBindingHelper().updateDataBindingAggregateOn(deletedGroupName, oldAggrOnName);
			}

			// no attribute columns left: delete the whole column
			if (attributeColumns.size() == 0) {
				// With no attributes left the whole column goes; otherwise only the dimension is
				// removed.
				removedDataBindings.addAll(deleteColumn(idx, true, false, false, null));
			} else {
				removedDataBindings.addAll(deleteDimensionButNotAttribute(idx, dummyDim, attributeColumns));
			}
		}
		return removedDataBindings;
	}
	
	/**
	 * True only when a group named after the dimension's column has a key item bound to that same
	 * name; the first group with that name decides, and false otherwise.
	 */
	private boolean dependentDimensionExistInTable(String dummyDim) throws SemanticException, ExecutionException {
		TableGroupHandle tgh = null;
		DataItemHandle dataHandle = null;
		GroupHelper gh = null;
		String name = null;

		// if dimension has been add, then no need do special work

		Iterator it = getTableElementHandle().getGroups().iterator();

		DatasetAdapter da = getDatasetAdapter();
		dummyDim = getColumnNameFromNormalizedIOColumnName(da, dummyDim);
		while (it.hasNext()) {
			tgh = (TableGroupHandle) it.next();
			name = tgh.getName();

			if (dummyDim.equals(name)) {
				gh = new GroupHelper(tgh, tableReader, rptDesignHandle);
				CellHelper groupCell = gh.getGroupHeaderKeyCell();
				dataHandle = (DataItemHandle) groupCell.getElementHandle(ReportIdType.Data);

				if (dataHandle != null) {
					String rsCol = dataHandle.getResultSetColumn();

					if (name.equals(rsCol)) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Consecutive columns after i, below the bound, that are dependent attributes of the
	 * dimension; stops at the first that is not.
	 */
	private ArrayList getPeerAttributeColumns(int i, String dimensionBinding, int columnIndexBound) throws ExecutionException, SemanticException{
		ArrayList list = new ArrayList();

		for (int k = i + 1; k < columnIndexBound && isDependentAttributeColumn(k, dimensionBinding); k++) {
			list.add(Integer.valueOf(k));
		}

		return list;
	}
	
	public int convertVisibleToReal(int index) {
        return new TableAdapterUtil(getTableElementHandle(), tableHandleAdapter, rptDesignHandle).convertVisibleToReal(index);
    }
    
    public int convertRealToVisible(int index) {
        return new TableAdapterUtil(getTableElementHandle(), tableHandleAdapter, rptDesignHandle).convertRealToVisible(index);
    }

	/**
	 * Returns the interval settings of the grouping for a column, or null unless the binding is of
	 * type DATE, TIME or TIMESTAMP. The level in the result is the summary level or the visible
	 * index; when the column is a group column, interval base, type and range are read from its
	 * group.
	 */
	public GroupSetting getGroupDetail(int columnIndex, String calculateExpr)
			throws SemanticException, ExecutionException {
		if (calculateExpr == null) {
			calculateExpr = getDataBindingNAddDataItemIfNeeded(columnIndex,
					false);
		}
		int columnType = getDataBindingHelper().getBindingDataTypeCode(
				calculateExpr);
		if (columnType != Types.DATE && columnType != Types.TIME
				&& columnType != Types.TIMESTAMP)
			return null;
		ComputedColumnHandle binding = databindingHelper
				.getBindingColumnHandle(calculateExpr);
		TableBoundDataColumn column = databindingHelper
				.createTableBoundDataColumn(null, null, false, false, true,
						false, false, binding);
		int groupLevel = -1;
		if(tableReader.isSummaryTable()) {
			groupLevel = getSummaryTableGroupLevel(columnIndex);
		}else{
			groupLevel = convertRealToVisible(columnIndex);
		}
		GroupSetting interval = new GroupSetting(groupLevel, calculateExpr,
				columnType, column.getDisplayName());
		
		int columnCount = tableReader.isSummaryTable()
				? tableReader.getSummaryTableDimensionAndAttributesCount() :
					tableReader.getErniGroupCount();
	
		if ((tableReader.isSummaryTable() || isTableWellFormed(false))
				&& columnIndex < columnCount) {
			if(!tableReader.isSummaryTable()) {
				groupLevel = columnIndex + getERNISectionCount();
			}
			TableGroupHandle group = (TableGroupHandle) getTableElementHandle()
					.getGroups().get(groupLevel);

			interval.setIntervalBase(group.getIntervalBase());
			interval.setIntervalType(group.getInterval());
			interval.setIntervalRange(group.getIntervalRange());
		}

		return interval;
	}

	/**
	 * Add a group on the given column.
	 */
	public GroupHelper addGroup(int columnIndex, String calculateExpr,
			int targetGroupIndex, String groupInterval, String intervalBase, 
			double intervalRange, List aggregations) throws ExecutionException, SemanticException {
		// Only regular columns of regular tables can be grouped; in a summary table any column
		// can.
		if (!tableReader.isSummaryTable() && !isRegularColumn(columnIndex)) {
			return null;
		}

		if (calculateExpr == null) {
			calculateExpr = tableReader.getResultSetColumn(columnIndex);
		}

		// A target past the current group count is refused with null.
		if (targetGroupIndex > tableReader.getBirtGroupCount()) {
			return null;
		}
		
		//Abort the aggrs on the column
		List originAggregations = getAggregations(columnIndex, calculateExpr);
		// Aggregations on the column are saved and cleared here, and after grouping they are set
		// again on the column at the group's position.
		setAggregation(columnIndex, calculateExpr, null);

		//Need to check bindings of the groupbyCol

		if(getDataBindingNames(columnIndex).size() > 1) {
			// need to create a new column and use that
				//Remove sort on it
				String bindingName = sortHelper.resetSortDirection(calculateExpr, null);
				// A column with several items is split: the binding gets its own last column,
				// which is then grouped, and the old item and its header cell are removed from the
				// original column.
				String alignment = DatasetAdapter.getDefaultAlignment(getDataBindingHelper().getBindingDataType(calculateExpr));
				String columnHeaderText = getDatasetAdapter().getFieldHeading(calculateExpr);
				//insert a column
				addColumn(tableReader.getColumnCount(), columnHeaderText, bindingName, calculateExpr, 1, true, 
							alignment, null);
				int oldColumnIndex = columnIndex;
				columnIndex = tableReader.getColumnCount() - 1;
				//Check if the col needs to be move back to group
				String oldMoveToGroupId = getGroupIdByMovedColumnIndex(oldColumnIndex);
				// If the old column's item had been moved into a group header, the move is undone
				// and done again from the new column, keeping the item in that header.
				if(oldMoveToGroupId != null) {
					GroupHandle group = (GroupHandle)rptDesignHandle.getElementByID(Long.parseLong(oldMoveToGroupId));
					if(group != null)
					{
						GroupHelper groupHelper = new GroupHelper(group, tableReader, rptDesignHandle);
						RowHelper header = groupHelper.getGroupHeaderRow();
						CellHelper header2 = header.getCellHelper(oldColumnIndex);
						String movedElementId = (String) header2.getProperty("__erni_moved_element_id");
						//Check with the first dataitem if its the same, add the move back and remove the temp column
						DataItemHandle keyItem = tableReader.getDetailDataItem(oldColumnIndex, calculateExpr);
						if(Long.parseLong(movedElementId) == keyItem.getID())
						{
							moveToDetail(oldColumnIndex);
							moveRegularColumnToGroup(columnIndex, group, -1);
						}
					}
				}
				
				//delete and remove the old column	
				int groupIndex = deleteDataItem(oldColumnIndex, calculateExpr);
				//remove the old column's header
				SlotHelper tableHeader = new SlotHelper(getTableElementHandle().getHeader());
				if (groupIndex >= 0)
					tableHeader.removeHeader(groupIndex, oldColumnIndex, columnIndex);
	}

		// Without a detail item the group has no key.
		DataItemHandle keyItem = tableReader.getDetailDataItem(columnIndex, calculateExpr);

		if (keyItem == null) {	
			throw new ExecutionException(Messages.getString("TableHelper.Error.NoDetailValueForGroup"), null); //$NON-NLS-1$
		}

		// A week interval rebinds the key item to a first-day-of-week binding.
		if("week".equalsIgnoreCase(groupInterval)) {
				keyItem.setResultSetColumn(addWeekBinding(calculateExpr, getTableElementHandle()));
		}
		// Whether the item was moved is read before the group is created.
		boolean isMeasureMoved = isMovedColumn(columnIndex); 
		//Create a birt group and auto layout the group
		GroupHelper groupHelper = addBirtGroupToTable(targetGroupIndex, keyItem, 
				 sortHelper.resetSortDirection(keyItem.getResultSetColumn(), null));
		
		// Layout runs for summary tables and well-formed regular tables only.
		if (tableReader.isSummaryTable() || isTableWellFormed(false)) {
			autoLayoutGroup(groupHelper, columnIndex);
		}
		
		if(intervalRange >= 0) {
			groupHelper.setIntervalProperties(groupInterval, intervalBase, intervalRange);
		}
		
		// The given computed columns are aggregated on the new group before its aggregation rows
		// are added.
		setAggregateOn(groupHelper.getGroupName(), aggregations);
		groupHelper.addAggregationsToGroup(null);
		
		//call setAggr to get the aggr added back to detail
		int detailGroupIndex = targetGroupIndex - tableReader.getSectionCount();
		// The group's column position is its level less the section count; the saved aggregations
		// go back there.
		setAggregation(detailGroupIndex, calculateExpr, originAggregations);
			
		//Check if the measure was a moved measure, if yes, do the move to group now
		if(isMeasureMoved) {
			// A moved measure is moved into its target group again, now from the group column.
			CellHelper cellHelper = new CellHelper((CellHandle) keyItem.getContainer(), rptDesignHandle);
			String idAsString = (String) cellHelper.getProperty("__erni_move_to_group_id");
			GroupHandle groupToMove = (GroupHandle)rptDesignHandle.getElementByID(Long.parseLong(idAsString));
			if(groupToMove != null)
			{
				cellHelper.clearUserProperty("__erni_move_to_group_id");
				moveGroupedColumnToGroup(detailGroupIndex, groupToMove);
			}
		}

		//Update the format of all groups
		int position = targetGroupIndex + 1;
		// Groups below the new one get their style again.
		int count = getBirtGroupCount();
		
		updateGroupStyles(position, count);

		return groupHelper;
	}
	
	private String addWeekBinding(String bindingName, TableHandle table) throws SemanticException {
		if(bindingName.contains("__binding_for_firstDayOfWeek")){
			bindingName = AdapterUtil.getBindingNameForWeek(bindingName);
		}
		String firstDayBindingName = bindingName + "__binding_for_firstDayOfWeek";
		String dataType = getDataBindingHelper().getBindingDataType(bindingName);
		ComputedColumn bindingObj = StructureFactory.newComputedColumn(table, firstDayBindingName);
		bindingObj.setExpressionProperty("expression", new Expression("ADD_DAY([" + bindingName + "], " + "(WEEKDAY([" + bindingName + "], 1) -1)*-1)",
		        		"bre"));
		bindingObj.setDataType(dataType != null ? dataType : "date");
		return table.addColumnBinding(bindingObj, true).getName();
	}

	/**
	 * Set sort direction on a column or group header. If selfSort is true,
	 * sort the detail rows.
	 * 
	 * 
	 * @param calculateExpr -
	 *            data binding name
	 * @param dir -
	 *            sort direction
	 * @throws ExecutionException 
	 */
	public void setSort(int sectionIndex, String calculateExpr, String dir,
			boolean selfSort) throws SemanticException, ExecutionException {

		if (calculateExpr == null) {
			calculateExpr = tableReader.getResultSetColumn(sectionIndex);
		}

		// For regular sort on detail row
		if (selfSort && calculateExpr != null) {
			setSelfSort(calculateExpr, dir);
		}
		// remove column sort or set the sort direction from whatever it is now
		else {
			if(sectionIndex >= tableReader.getErniGroupCount()) {
				return;
			}
			
			GroupHelper groupHelper = new GroupHelper(sectionIndex+getERNISectionCount(), tableReader, rptDesignHandle);
			GroupHandle group = (GroupHandle) groupHelper.getElementHandle();
			SortHelper sortHelper = new SortHelper(group);

			//Clear all sort definitions and set 
			sortHelper.clearSortDefinitions();
			sortHelper.setSort(calculateExpr, dir);		
			
		}

	}

	/**
	 * Set the sort of a summary table column. Dimension and attribute columns
	 * sort their own group, other columns sort the innermost group.
	 */

	public void setSortForSummaryTable(int columnIndex, String calculateExpr,
			String dir) throws SemanticException {

		TableHandle table = getTableElementHandle();
		int groupColumnCount = tableReader.getSummaryTableDimensionAndAttributesCount();
		if (columnIndex < groupColumnCount) {

			if (calculateExpr == null) {
				calculateExpr = getColumnBindingName(columnIndex);
			}
			int groupLevel = getSummaryTableGroupLevel(columnIndex);
			TableGroupHandle group = (TableGroupHandle) table.getGroups().get(groupLevel);
			SortHelper sortHelper = new SortHelper(group);

				sortHelper.clearSortDefinitions();
			sortHelper.setSort(calculateExpr, dir);

		} else {

			if (calculateExpr == null) {
				DataItemHandle cellElement = findMeasureColumnDataItem(columnIndex, null);
				if (cellElement == null)
					return;
				calculateExpr = cellElement.getResultSetColumn();
			}

				int groupLevel = tableReader.getErniGroupCount() - 1;
			TableGroupHandle group = (TableGroupHandle) table.getGroups().get(groupLevel);
			SortHelper sortHelper = new SortHelper(group);
				sortHelper.clearSortDefinitions();

			sortHelper.setSort(calculateExpr, dir);

		}
	}

	/**
	 * Sort the regular detail row.
	 * 
	 * @param calculateExpr -
	 *            data binding name
	 * @param dir -
	 *            sort direction
	 * @throws SemanticException
	 */
	public void setSelfSort(String calculateExpr, String dir)
			throws SemanticException {
			sortHelper.setSort(calculateExpr, dir);
	}
	
	public SortingDefinition[] getSortingDefinitions(){
		if(tableReader.isSummaryTable()) {

			TableGroupHandle group = tableReader.getBirtGroup(tableReader.getErniGroupCount() - 1);
			SortingDefinition[] groupByColSortingDefinition = new SortHelper(group).getSortingDefinitions();
			DataBindingHelper helper = getDataBindingHelper();
			DatasetAdapter dataSetAdapter = null;
			try {
				dataSetAdapter = getDatasetAdapter();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			
			//Filter out the sort columns only for measures
			String analysisType = null;
			ArrayList<String> sortedCols = new ArrayList<String>();
			ArrayList<SortingDefinition> sortList = new ArrayList<SortingDefinition>();
			
			for(int index = 0; index < groupByColSortingDefinition.length; index++) {
				// TODO: calling getBindingByName each time may face performance issue
				String columnBindingName = groupByColSortingDefinition[index].getBindingName();
				TableBoundDataColumn column = null;
				try {
					column = helper.getBindingByName(null, false, false, columnBindingName);
				} catch (SemanticException e) {
					e.printStackTrace();
				}
				if (column != null) {
					analysisType = dataSetAdapter.getColumnAnalysisType(JSExpressionUtil.expression2DataField(column.getExpression()));
					if("measure".equalsIgnoreCase(analysisType)){
						sortedCols.add(columnBindingName);
						sortList.add(groupByColSortingDefinition[index]);
					}
				}
			}
			
			groupByColSortingDefinition = new SortingDefinition[sortList.size()];
			sortList.toArray(groupByColSortingDefinition);
			
			return groupByColSortingDefinition;
		}else{
			return sortHelper.getSortingDefinitions();
		}
	}
	
	public void clearSortDefinitions() throws SemanticException {
			sortHelper.clearSortDefinitions();
	}

	public List getDataBindings(int columnIndex) {
		return tableReader.getDataItemInColumn(columnIndex);
	}

	public String getDetailCellAlignment(int columnIndex, String valExpr) {
		CellHelper cell = tableReader.getDetailCell(columnIndex, valExpr);
		if (cell != null) {
			return cell.getCellAlignment();
		}
		return null;
	}

	public String getCellAlignment(int sectionIndex, boolean isBelowSection,
			int rowIndex, int columnIndex) {
		RowHelper rowHelper = tableReader.getRowHelper(sectionIndex,
				isBelowSection, rowIndex);
		if (rowHelper != null) {
			return rowHelper.getCellAlignment(columnIndex);
		}
		return null;
	}

	public void setDetailCellAlignment(int columnIndex, String valExpr,
			String alignment) throws SemanticException {
		CellHelper cell = tableReader.getDetailCell(columnIndex, valExpr);
		if (cell != null) {
			cell.setTextAlignment(alignment);
		}
	}

	public void setCellAlignment(int sectionIndex,
			boolean isBelowSection, int rowIndex, int columnIndex,
			String alignment) throws SemanticException {
		RowHelper rowHelper = tableReader.getRowHelper(sectionIndex, isBelowSection, rowIndex);
		if (rowHelper != null) {
			rowHelper.setCellAlignment(columnIndex, alignment);
		}
	}

	public void alignColumn(int columnIndex, String alignment) throws SemanticException {
		SlotHelper tableHeader = new SlotHelper(getTableElementHandle().getHeader());
		SlotHelper tableDetail = new SlotHelper(getTableElementHandle().getDetail());
		SlotHelper tableFooter = new SlotHelper(getTableElementHandle().getFooter());
		
		tableHeader.alignColumn(columnIndex, alignment);
		tableDetail.alignColumn(columnIndex, alignment);
		tableFooter.alignColumn(columnIndex, alignment);
		
		int count = tableReader.getBirtGroupCount();
		for (int i = 0; i < count; i++) {
			GroupHelper groupHelper = new GroupHelper(i, tableReader, rptDesignHandle);
			groupHelper.alignColumn(columnIndex, alignment);
		}
	}

	public String getDataBinding(long elementID) {
		return (0 <= elementID && (rptDesignHandle.getElementByID(elementID) instanceof DataItemHandle)) ? 
				((DataItemHandle)rptDesignHandle.getElementByID(elementID)).getResultSetColumn() : null; 
	}
	
	public void applyColumnFormat(int columnIndex, String bindingName, ColumnFormat cf) throws SemanticException {
		boolean summaryTable = tableReader.isSummaryTable();
		DataItemHandle columnHeaderDataItem;
		if(summaryTable) {
			columnHeaderDataItem = getHeaderDataItem(columnIndex, bindingName);
		}else{
			columnHeaderDataItem = getTableReader().getDetailDataItem(columnIndex, bindingName);
		}
		
		if(columnHeaderDataItem == null)
			return;
		
		DataItemHelper columnHeaderDataItemHelper = new DataItemHelper(columnHeaderDataItem, rptDesignHandle);
		columnHeaderDataItemHelper.setDataFormat(cf);
		
		//also format column on header/footer
		applyColumnFormatOnAggr(
				getTableElementHandle().getHeader(),
				columnIndex, bindingName, cf);
		applyColumnFormatOnAggr(
				getTableElementHandle().getFooter(),
				columnIndex, bindingName, cf);
		
		for (Iterator i = getTableElementHandle()
				.getGroups().iterator(); i.hasNext();) {
			TableGroupHandle group = (TableGroupHandle) i.next();
			applyColumnFormatOnAggr(group.getHeader(), columnIndex, bindingName, cf);
			applyColumnFormatOnAggr(group.getFooter(), columnIndex, bindingName, cf);
		}

		if(summaryTable ? columnIndex < tableReader.getSummaryTableDimensionAndAttributesCount()
				: (isTableWellFormed(false) && columnIndex < tableReader.getErniGroupCount())) {
			DataItemHandle element = null;
			if(summaryTable) {
				if(tableReader.isIndependentAttributeColumn(columnIndex)) {
					element = columnHeaderDataItem;
				}else{
					int groupLevel = findGroupHeaderInGroupLevelByColumnIndex(columnIndex);
					RowHelper groupHeader = tableReader.getRowHelper(groupLevel, true, 0);
					element = (DataItemHandle) groupHeader.getCellHelper(columnIndex).getElementHandle(ReportIdType.Data);
				}
			}else{
				GroupHelper groupHelper = new GroupHelper(getERNISectionCount() + columnIndex, tableReader, rptDesignHandle);
				element = groupHelper.getGroupHeaderKeyItem();
			}
			if(cf.getFormatType() == "boolean") {
				DataItemHelper elementHelper = new DataItemHelper(element, rptDesignHandle);
				elementHelper.setDataFormat(cf);		
				return;
			}
			PropertyHandle formatHandle = element.getPropertyHandle(cf.getFormatType());
			if(formatHandle != null) {
				formatHandle.setValue(cf.getFormatValue());
			}
		}
	
	}
	
	private DataItemHandle getIndependentAttributeColumnHeaderDataItem(int columnIndex) {
		//Get row count in the table header
		TableHandle tableHandle = (TableHandle)(tableReader.getTableHandle());
		int headerRowCount = tableHandle.getHeader().getCount();		
		for(int index = 0; index < headerRowCount; index ++) {
			RowHelper rowHelper = tableReader.getRowHelper(-1, true, index);
			if(rowHelper.getCellHelper(columnIndex).getElementHandle(ReportIdType.Data) != null) {
				return (DataItemHandle)rowHelper.getCellHelper(columnIndex).getElementHandle(ReportIdType.Data);
			}
		}
		return null;
	}
	
	//Finds the header data item of the given column
	public DataItemHandle getHeaderDataItem(int columnIndex, String bindingName) {
		
		if(tableReader.isSummaryTable() && tableReader.isIndependentAttributeColumn(columnIndex)) {
			DataItemHandle attributeHeader = getIndependentAttributeColumnHeaderDataItem(columnIndex);
			if(attributeHeader != null) {
				return attributeHeader;
			}
		}
		
		RowHelper groupHeader = null;

		int groupCount = tableReader.getErniGroupCount();
		int dimensionCount = getSummaryTableDimensionAndAttributesCount();
		int groupLevel = -1;
		if(groupCount > 0) {		
			groupLevel = groupCount - 1;
			
			if(columnIndex < dimensionCount) {
				if(tableReader.isSummaryTable()) {
					if(tableReader.isIndependentAttributeColumn(columnIndex)) {
						// its header item is only in the table header rows, searched above
						return null;
					}else{
						groupLevel = findGroupHeaderInGroupLevelByColumnIndex(columnIndex);
					}
				}else{
					groupLevel = findGroupHeaderInGroupLevelByColumnIndex(columnIndex);
				}
			}
						
			isMergedColumnInSummaryTable(columnIndex);
			
			TableGroupHandle group = (TableGroupHandle) getTableElementHandle().getGroups().get(groupLevel);
			int rowCount = group.getHeader().getCount();
					
			for(int index = 0; index < rowCount; index++) {
				groupHeader = tableReader.getRowHelper(groupLevel, true, index);
				CellHelper column = groupHeader.getCellHelper(columnIndex);
				DataItemHandle keyItem = (DataItemHandle) column.getElementHandle(ReportIdType.Data);
				if(keyItem != null){
					String keyItemBindingName = keyItem.getResultSetColumn();
					if(bindingName == null || bindingName.equals(keyItemBindingName)) break;
				}
			}
		}else{// no group: search the table footer rows
			int rowCount = ((TableHandle)tableReader.getTableHandle()).getFooter().getCount();
			for(int index = 0; index < rowCount; index++) {
				groupHeader = tableReader.getRowHelper(-1, false, index);
				DataItemHandle keyItem = (DataItemHandle) groupHeader.getCellHelper(columnIndex).getElementHandle(ReportIdType.Data);
				if(keyItem != null){			
					String bindingNameFromHeader = keyItem.getResultSetColumn();
					if(bindingName == null || bindingName.equals(bindingNameFromHeader)) break;
					
					String bindingNameFromComputedColumn = null;
					try {
						bindingNameFromComputedColumn = JSExpressionUtil.expression2BindingName(getBindingByName(bindingNameFromHeader).getExpression());
					} catch (SemanticException e) {						
						return null;
					}
					if(bindingName.equals(bindingNameFromComputedColumn)) break;
				}
			}
		}	
		if(groupHeader == null) return null;
		return (DataItemHandle) (groupHeader.getCellHelper(columnIndex).getElementHandle(ReportIdType.Data));
	}
	
	private void applyColumnFormatOnAggr(SlotHandle sh, int columnIndex,
			String bindingName, ColumnFormat cf)
			throws SemanticException {
		SlotHelper sHelper = new SlotHelper(sh);
		sHelper.applyColumnFormatOnAggr(columnIndex, bindingName, cf, tableReader);
	}

	//Insert a header row into a table
	public void insertHeaderRow(RowHelper refRow, int index, boolean inserBefore) throws SemanticException {
		
		int rowIndex = inserBefore ? index : index + 1;

		RowHandle headerRow = tableHandleAdapter
				.insertHeaderRow(
						refRow.getElementHandle().getStyle(), 
						rowIndex);
		if(headerRow == null) return;

		int columnCount = tableHandleAdapter.getColumnCount();
		for(int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
			
			VerticallyAdjacentCellInUI cellForAdjustingHeaderSpan
				=getCellHelperForVerticallyAdjacentCellInUI(rowIndex, columnIndex, true);
			
			//if no cell found, then assume it is a new table cell
			if(   cellForAdjustingHeaderSpan != null 
			   && (cellForAdjustingHeaderSpan.getCellHelper()
					   .getRowSpan() > cellForAdjustingHeaderSpan.getDistance())){
				
				//the cell already exists and we need to adjust the header span
				cellForAdjustingHeaderSpan.
					getCellHelper()
					.setRowSpan(
							cellForAdjustingHeaderSpan.
							getCellHelper().getRowSpan() + 1);
				
				//The cell has a span against adjacent columns, so fast 
				//forward to the next un-affected column in the row
				if(cellForAdjustingHeaderSpan.getCellHelper().getColumnSpan()>1){
					columnIndex += (cellForAdjustingHeaderSpan.getCellHelper().getColumnSpan()-1);  
				}
			}else{//add in new cell for column
				
				CellHandle headerCell = headerRow.getElementFactory().newCell(); 
				headerRow.addElement(headerCell, 0);
				
				headerCell.addElement(headerCell.getElementFactory().newLabel(null), 0);
			}
		}	
	}

    public void deleteHeaderRow(RowHelper rowToDel, int rowIndex) throws SemanticException {
        int numColumns = tableHandleAdapter.getColumnCount();
        
        List<CellHelper> beReducedCellHelpers = new ArrayList<CellHelper>();

        for( int i = 0; i < numColumns; i++ ) {
            CellHelper cell = rowToDel.getCellHelper( i );

            if( cell != null && cell.getRowSpan() > 1 ) {
                RowHandle newRow = (RowHandle)tableHandleAdapter.getHeaderRows().get( rowIndex + 1 );
                CellHandle newCell = newRow.getElementFactory().newCell();
                newCell.setRowSpan( cell.getRowSpan() - 1 );
                newCell.setColumnSpan( cell.getColumnSpan() );

                newRow.addElement( newCell, 0, 
                		getCellIndexToInsertTheNewCell(new RowHelper(newRow, rptDesignHandle), i));
                // add a label
                LabelHandle label = newCell.getElementFactory().newLabel( null );
	            newCell.addElement( label, 0 );
	            
                cell.setRowSpan( cell.getRowSpan() - 1 );
                if (newCell.getColumnSpan() > 1) {
                	i = i + newCell.getColumnSpan() - 1;
                }
            }else {
            	VerticallyAdjacentCellInUI verticallyAdjacentCellInUI = 
            			getCellHelperForVerticallyAdjacentCellInUI(rowIndex, i, true);
                if (verticallyAdjacentCellInUI != null) {
                	if (verticallyAdjacentCellInUI.getCellHelper().getRowSpan() > 
                			verticallyAdjacentCellInUI.getDistance()) {
                		beReducedCellHelpers.add(verticallyAdjacentCellInUI.getCellHelper());
                        if (verticallyAdjacentCellInUI.getCellHelper().getColumnSpan() > 1) {
                        	i = i + verticallyAdjacentCellInUI.getCellHelper().getColumnSpan() - 1;
                        }
                	}
                }
            }
        }
        
        for (int k = 0; k < beReducedCellHelpers.size(); k ++) {
        	CellHelper cellHelper = beReducedCellHelpers.get(k);
        	cellHelper.setRowSpan(cellHelper.getRowSpan() - 1);
        }
        
        tableHandleAdapter.deleteHeaderRow( rowIndex );
    }
    
    private int getCellIndexToInsertTheNewCell(RowHelper fRowHelper, int columnIndex) {
    	int returnValue = 0;
    	for (int i = columnIndex; i >= 0; i --) {
    		CellHelper cellHelper = fRowHelper.getCellHelper(i);
    		if (cellHelper != null) {
    			returnValue = fRowHelper.getCellIndex(
    					(CellHandle)cellHelper.elementHandle) + 1;
    			break;
    		}
    	}
    	
    	return returnValue;
    }

    public static int getStartingColumnPosition4Cell( TableHandle tableHandle, CellHelper fCell ) {
        if (tableHandle == null || 
        		fCell == null) {
            return -1;
        }

        return ( (TableItem) tableHandle.getElement() ).getColumnPosition4Cell( tableHandle.getModule(), (Cell) ( (CellHandle) fCell.getElementHandle() ).getElement() );
    }
    
    /**
     * Merges the cell with its previous or next neighbour in the same row.
     * 
     * @return true if the cells were merged
     * @throws SemanticException
     */
    public boolean mergeCellHorizontally( RowHelper rowHelper, int cellIndex, boolean mergeWithPrevious ) throws SemanticException {
        TableHandle tableHandle = getTableElementHandle();
        CellHelper fCell1 = rowHelper.getCellHelperByUsingRowCellIndex(cellIndex);
        if (fCell1 == null) {
        	return false;
        }
        int startingColumn1 = getStartingColumnPosition4Cell( tableHandle, fCell1 );
        
        CellHelper fCell2 = null;
        if (mergeWithPrevious) {
        	if (cellIndex <= 0) {
        		return false;
        	}
        	
        	fCell2 = rowHelper.getCellHelperByUsingRowCellIndex(cellIndex - 1);
        	if (fCell2 == null) {
        		return false;
        	}
        	if(getStartingColumnPosition4Cell( tableHandle, fCell2 ) + 
        			fCell2.getColumnSpan() != startingColumn1) {
        		return false;
        	}
        }else {
        	if (cellIndex >= rowHelper.getCellsCount() - 1) {
        	    return false;
        	}
        	
        	fCell2 = rowHelper.getCellHelperByUsingRowCellIndex(cellIndex + 1);
        	if (fCell2 == null) {
        		return false;
        	}
        	int startingColumn2 = getStartingColumnPosition4Cell( tableHandle, fCell2 );
            if (startingColumn1 + fCell1.getColumnSpan() != 
            	startingColumn2) {
               return false;
            }
        }
        
        if (fCell1.getRowSpan() != fCell2.getRowSpan()) {
        	return false;
        }
        
        int columnSpan = fCell1.getColumnSpan() + fCell2.getColumnSpan();

        // remove the second cell
        fCell2.dropSelfFromContainer();
        
        //set the current cell's column span
        fCell1.setColumnSpan(columnSpan);

        return true;
    }
    
    /**
     * Merges the cell with the header cell above or below it.
     * 
     * @return true if the cells were merged
     * @throws SemanticException 
     */
    public boolean mergeCellVertically( RowHelper rowHelper, int rowIndex,int cellIndex, boolean mergeWithAbove  ) throws SemanticException {
        TableHandle tableHandle = getTableElementHandle();
        CellHelper fCell1 = rowHelper.getCellHelperByUsingRowCellIndex(cellIndex);
        if (fCell1 == null) {
        	return false;
        }
        int startingColumn1 = getStartingColumnPosition4Cell( tableHandle, fCell1 );
        
        RowHelper fRowHelper = null;
        if (mergeWithAbove) {
        	if (rowIndex <= 0) {
        		return false;
        	}
        	
        	fRowHelper = this.getHeaderRowHelper(rowIndex - 1);
            if (fRowHelper == null) {
        		return false;
        	}
        }else {
        	if (rowIndex >= tableReader.getHeaderRowCount() - 1) {
        	    return false;
        	}
        	
        	fRowHelper = this.getHeaderRowHelper(rowIndex + 1);
            if (fRowHelper == null) {
        		return false;
        	}
        }
        
        CellHelper fCell2 = null;
        int columnIndex2 = startingColumn1 - 1;
        fCell2 = fRowHelper.getCellHelper( columnIndex2 );
        if (fCell2 == null) {
        	VerticallyAdjacentCellInUI verticallyAdjacentCellInUI = 
        		getCellHelperForVerticallyAdjacentCellInUI(rowIndex, columnIndex2, mergeWithAbove);
        	if (verticallyAdjacentCellInUI == null) {
        	    return false;
        	}else {
        		fCell2 = verticallyAdjacentCellInUI.getCellHelper();
        		if (fCell2 != null) {
        			if (mergeWithAbove) {
            			if (fCell2.getRowSpan() == verticallyAdjacentCellInUI.getDistance()) {
            				//the vertical adjacent cell is the first one from top
            			}else {
            				return false;
            			}
            		}else {
            			if (fCell1.getRowSpan() == verticallyAdjacentCellInUI.getDistance()) {
            				//the vertical adjacent cell is the last one from bottom
            			}else {
            				return false;
            			}
            		}
        		}
        	}
        }
        
        
        if (startingColumn1 != getStartingColumnPosition4Cell( tableHandle, fCell2 )) {
        	return false;
        }
        
        if (fCell1.getColumnSpan() != fCell2.getColumnSpan()) {
        	return false;
        }
        
        int rowSpan = fCell1.getRowSpan() + fCell2.getRowSpan();

        if (mergeWithAbove) {
            // move the contents from first cell to second cell
            
            // delete the original content of second cell.
            fCell2.clearContents();
                        
            // move the content of first cell to second cell
            fCell2.copyContents( fCell1 );
        
            // drop current cell
            fCell1.dropSelfFromContainer();
            
            //set row span
            fCell2.setRowSpan(rowSpan);
        }else {
        	// remove the second cell
            fCell2.dropSelfFromContainer();
            
            //set row span
            fCell1.setRowSpan(rowSpan);
        }
        
        return true;
    }
    
    /**
     * Looks upwards or downwards from the given header row for the first row
     * that has a cell at the given column.
     * 
     * @return the found cell with its distance, or null if there is none
     */
    public VerticallyAdjacentCellInUI getCellHelperForVerticallyAdjacentCellInUI(int rowIndex,int referenceColumnIndex, boolean mergeWithAbove  ) {
        CellHelper fCell = null;
        int distance = 0;
        while (fCell == null) {
        	distance ++;
            RowHelper fRowHelper = null;
	        if (mergeWithAbove) {
	        	fRowHelper = this.getHeaderRowHelper(rowIndex - distance);
	        }else {
	        	fRowHelper = this.getHeaderRowHelper(rowIndex + distance);
	        }
	        if (fRowHelper == null) {
	    		return null;
	    	}
	        
	        fCell = fRowHelper.getCellHelper( referenceColumnIndex );
	        if (fCell != null) {
	        	return new VerticallyAdjacentCellInUI(fCell, distance, mergeWithAbove);
	        }
        }
        
        return null;
    }
    
    /**
     * @param rowIndex
     * @param cellIndex
     * @throws SemanticException 
     */
    public void splitCell(  RowHelper rowHelper, int rowIndex, int cellIndex ) throws SemanticException {
        TableHandle tableHandle = getTableElementHandle();
        CellHelper ph = rowHelper.getCellHelperByUsingRowCellIndex(cellIndex);
        int colSpace = ph.getColumnSpan();
        int rowSpace = ph.getRowSpan();
 
        if ( colSpace <= 1 && rowSpace <= 1  ) {
            return;
        }

        ph.setColumnSpan(1);
        ph.setRowSpan(1);
        addBlankCellsToSpecifiedPositionInRow(rowHelper.getRowHandle(), cellIndex + 1, colSpace - 1 );
        int colIndex = getStartingColumnPosition4Cell( tableHandle, ph );
        colIndex -= 1;

        for ( int i = 1; i < rowSpace; i++ ) {
        	RowHelper fRowHelper = this.getHeaderRowHelper(rowIndex + i);
        	if (fRowHelper == null) {
        		continue;
        	}

        	int fCellIndex = fRowHelper.convertTableColumnIndexToRowCellIndex(colIndex);
        	if (fCellIndex < 0 ) {
        		fCellIndex = fRowHelper.getCellsCount();
        	}
            addBlankCellsToSpecifiedPositionInRow(fRowHelper.getRowHandle(), fCellIndex, colSpace );
        }
    }
    
    private void addBlankCellsToSpecifiedPositionInRow(RowHandle rowHandle, int startCellPosition, int cellNumber) throws SemanticException{
    	if (rowHandle == null) {
    		return;
    	}
    	
        for (int i = startCellPosition; i <= startCellPosition + cellNumber - 1; i ++) {
            CellHandle newCell = rowHandle.getElementFactory().newCell();
            rowHandle.addElement( newCell, 0, i);
	        // add a label
	        LabelHandle label = newCell.getElementFactory().newLabel( null );
	        newCell.addElement( label, 0 );
        }
    }
    
    /**
     * Merges the column with the given id into the column at the given index,
     * then deletes the column with the given id.
     * 
     * @throws ExecutionException
     * @throws SemanticException 
     */
    public void mergeColumns( int fromColumnIndex, long destinationColumnId ) throws SemanticException, ExecutionException  {
        int destinationColumnIndex = getColumnIndex( destinationColumnId);
        if ( fromColumnIndex == destinationColumnIndex ) {
            return;
        }

        mergeUIColumn( fromColumnIndex, destinationColumnIndex );
    }
    
    private void mergeUIColumn(int fromColumnIndex, int destinationColumnIndex) 
    	throws SemanticException, ExecutionException {
        mergeTableColumn( fromColumnIndex, destinationColumnIndex );
        mergeGroupColumns( fromColumnIndex, destinationColumnIndex );
        deleteColumn( destinationColumnIndex, null, true);
    }
    
    private void setAggregation(int referenceColumnIndex, HashMap aggregations) 
    	throws SemanticException, ExecutionException  {
    	List bindings = getDataBindingNames(referenceColumnIndex);
    	for (int k = 0; k < bindings.size(); k ++) {
    		String binding = (String)bindings.get(k);
    		List aggregationList = (List)aggregations.get(binding);
    		if (aggregationList == null || aggregationList.size() <= 0) {
    			//nothing to do
    			continue;
    		}
    		setAggregation(referenceColumnIndex, binding, aggregationList);
    	}
    }
    
    private HashMap getAggregations(int referenceColumnIndex){
    	HashMap aggregations = new HashMap();
    	
    	List bindings = getDataBindingNames(referenceColumnIndex);
    	for (int k = 0; k < bindings.size(); k ++) {
    		String binding = (String)bindings.get(k);
    		List aggregationList = getAggregations(referenceColumnIndex, binding);
    		if (aggregationList == null || aggregationList.size() <= 0) {
    			//nothing to do
    			continue;
    		}
    		
    		aggregations.put(binding, aggregationList);
    	}

    	return aggregations;
    }
    
	private void mergeTableColumn( int fromColumnIndex, int destinationColumnIndex )
			throws SemanticException {
        if ( fromColumnIndex == destinationColumnIndex ) {
            return;
        }
        
        if (!tableReader.validateColumnIndex(destinationColumnIndex) || 
				!tableReader.validateColumnIndex(destinationColumnIndex)) {
        	return;
        }


        SlotHelper headerSH = new SlotHelper( getTableElementHandle().getHeader() );
        headerSH.mergeColumn( fromColumnIndex, destinationColumnIndex, "LabelHandle" );

        if ( !getTableElementHandle().isSummaryTable() ) {
           mergeDetailColumn( fromColumnIndex, destinationColumnIndex );
        }

        SlotHelper footerSH = new SlotHelper( getTableElementHandle().getFooter() );
        footerSH.mergeColumn( fromColumnIndex, destinationColumnIndex, "DataItemHandle" );
    }
    
    /**
     * Copies the non-empty detail cells of the destination column into the
     * empty detail cells of the from column, adding detail rows if needed.<p>
     * 
     * Does not delete any column.
     * 
     * @param fromColumnIndex index of the column that receives the contents
     * @param destinationColumnIndex index of the column whose contents are copied
     * @throws SemanticException
     */
    private void mergeDetailColumn( int fromColumnIndex, int destinationColumnIndex ) throws SemanticException {
        // first need to align the detail row count.
        int difference = tableReader.getDetailRowCount() - getDataBindingNames(fromColumnIndex).size();
        int detailNumberOfDestinationUIColumn = getDataBindingNames(destinationColumnIndex).size();
        
        if (detailNumberOfDestinationUIColumn == 0) {
        	//nothing to do
        	return;
        }

        difference = detailNumberOfDestinationUIColumn - difference;
        
        for ( int i = 0; i < difference; i++ ) {
           RowHandle row = getTableReader().getRowHelper(-2, false, 0).makeCopy();
           getTableElementHandle().getDetail().add( row );
           
           RowHelper rowHelper = new RowHelper(row, rptDesignHandle);
           
           for ( int j = 0; j < rowHelper.getCellsCount(); j++ ) {
              rowHelper.getCellHelper( j ).clearContents();
           }
        }

        for ( int i = 0; i < tableReader.getDetailRowCount(); i++ ) {
            CellHelper fromCell = tableReader.getDetailCell( i, destinationColumnIndex );

            if ( fromCell.isEmpty() ) {
                continue;
            }
            
            CellHelper destinationCell = tableReader.getFirstEmptyDetailCell( fromColumnIndex );
            destinationCell.copyContents( fromCell );
            destinationCell.copyFontInfo( fromCell );
            destinationCell.setTextAlignment( fromCell.getCellAlignment() );
         }
    }
    
	public Integer[] getMergedColumnIndexes() {
		int rowCount = tableReader.getDetailRowCount();
		List<Integer> columnList = new ArrayList<Integer>();
		if (rowCount <= 1) {
			//'merged' column must have 2 rows definitely
			return columnList.toArray(new Integer[0]);
		}
		int columns = tableReader.getColumnCount();
		for (int i = 0; i < columns; i ++) {
			boolean firstCell = false;
			for (int j = 0; j < rowCount; j++) {
				if (tableReader.getDetailDataItem(i, j) != null) {
					if (firstCell) {
						// This is second or more modifiable data item.
						// This one is 'merged' column.
						columnList.add(i);
						break;
					}

					firstCell = true;
				}
			}
		}
		
		return columnList.toArray(new Integer[0]);
	}
    
    private void mergeGroupColumns( int fromColumnIndex, int destinationColumnIndex ) throws SemanticException {
        if ( fromColumnIndex == destinationColumnIndex ) {
            return;
        }

        if (!tableReader.validateColumnIndex(destinationColumnIndex) || 
				!tableReader.validateColumnIndex(destinationColumnIndex)) {
        	return;
        }
        
        boolean isSummaryTable = getTableElementHandle().isSummaryTable();
        for ( int i = 0; i < tableReader.getBirtGroupCount(); i++ ) {
           TableGroupHandle table = (TableGroupHandle) getTableElementHandle().getGroups().get( i );

           GroupHelper group = new GroupHelper( table, i, tableReader, rptDesignHandle );
           group.mergeColumn( fromColumnIndex, destinationColumnIndex, isSummaryTable );   
        }
    }

    public void showColumnHeaderRows(boolean b) throws SemanticException {
    	List rows = tableReader.getColumnHeaderRows();
    	if (rows == null) {
    		return;
    	}
    	
    	Iterator it = rows.iterator();
    	while (it.hasNext()) {
    		RowHandle row = (RowHandle)it.next();
    		new RowHelper(row, null).setVisibility(b);
    	}
    }
    
    public void addSectionAttrWithSelectFields(int columnIndex, 
    		BoundDataColumn[] aggregationColumnSchema) throws SemanticException, ExecutionException {
    	new GroupHelper(columnIndex, tableReader, rptDesignHandle).addSectionAttrWithSelectFields(aggregationColumnSchema);
    }
    
    public void clearSectionAttr(int columnIndex) throws SemanticException {
    	new GroupHelper(columnIndex, tableReader, rptDesignHandle).clearSectionAttr();
    }
    
	/**
	 * Seeks the data item bound to the given name.
	 * 
	 * @param dataName
	 * @return the bound data item
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public DataItemHandle getBoundDataItem(String dataName) throws SemanticException, ExecutionException {
		return tableReader.getBoundDataItem(dataName);
	}
	
	protected FilterHelper getFilterHelper() {
		if (filterHelper == null) {
			PropertyHandle ph = getTableElementHandle().getPropertyHandle("filter");
			if (ph == null) {
				ph = new PropertyHandle(getTableElementHandle(), "filter");
			}
			filterHelper = new FilterHelper(ph, this.elementHandle);
		}
		return filterHelper;
	}
	
	public boolean hasSortingDefinition() {
		return sortHelper.hasSortingDefinition();
	}
	
	public void getAllDependedBindingInSorting(Collection<String> dependancies) {
		sortHelper.getAllDependedBindingInSorting(dependancies);
	}
    
    public void removeSorting(Set<String> bindingNamesToRemove) {
    	sortHelper.removeSorts(bindingNamesToRemove);
    }

	/**************************************************************
	 * save original BRD binding expression as user property of the
	 * detail cell.
	 * 
	 * @param rowIndex it starts from 0.
	 * @param columnName
	 * @param expression
	 ***************************************************************/
	public void saveBrdExpression(int rowIndex, String columnName, String expression) throws SemanticException {
		if (rowIndex < 0 || columnName == null || expression == null) {
			return;
		}
		
		CellHelper fCellHelper = this.getTableReader().getDetailCell(rowIndex, columnName);
		if (fCellHelper != null) {
			fCellHelper.setUserProperty("brdExpression", expression);
		}
	}
	
	public String getBrdExpression(int rowIndex, String columnName) {
		if (rowIndex < 0 || columnName == null) {
			return null;
		}
		
		CellHelper fCellHelper = this.getTableReader().getDetailCell(rowIndex, columnName);
		if (fCellHelper != null) {
			return (String)fCellHelper.getProperty("brdExpression");
		}
		
		return null;
	}
	
	public void moveToGroup(int columnIndex, GroupHandle groupHandle, long dataItemID) throws SemanticException, ExecutionException {
		if (isRegularColumn(columnIndex)) {
			moveRegularColumnToGroup(columnIndex, groupHandle, dataItemID);
		}else {
			moveGroupedColumnToGroup(columnIndex, groupHandle);
		}
	}
	
	private void moveRegularColumnToGroup(int columnIndex, GroupHandle groupHandle, long dataItemID) throws SemanticException, ExecutionException {
		int rowCount = tableReader.getDetailRowCount();
		for (int k = 0; k < rowCount; k ++) {
			CellHelper fCellHelper = tableReader.getDetailCell(k, columnIndex);
			DesignElementHandle dataItem = fCellHelper.getElementHandle(ReportIdType.Data);
			if (dataItem instanceof DataItemHandle) {
				if (dataItemID >= 0 && 
					dataItem.getID() != dataItemID) {
					continue;
				}
				DataItemHandle dataItemHandle = (DataItemHandle)dataItem;
				String newGroupId = groupHandle.getID() + "";
				String oldGroupId = (String)fCellHelper.getProperty("__erni_move_to_group_id");
				if (newGroupId.equals(oldGroupId)) {
					//nothing to do
					return;
				}
				
				if (oldGroupId != null) {
					//it may still in old group header
					removeMovedDataItemOnGroup(oldGroupId, columnIndex);
				}
				fCellHelper.setUserProperty("__erni_move_to_group_id", newGroupId);
				
				dataItemHandle.clearProperty("visibility");
				dataItemHandle.clearProperty("display");
				GroupHelper groupHelper = new GroupHelper(groupHandle, tableReader, rptDesignHandle);
				groupHelper.moveDataItemToHeader(columnIndex, dataItemHandle, dataItemID <= 0);
				makeDetailVisible(columnIndex, false, k);
				break;
			}
		}
	}
	
	private void moveGroupedColumnToGroup(int columnIndex, GroupHandle groupHandle) throws SemanticException, ExecutionException {
		//look for the handle in group header
    	int groupIndex = columnIndex + getERNISectionCount();
    	GroupHelper oldGroupHelper = new GroupHelper(groupIndex, tableReader, rptDesignHandle);
    	
    	DataItemHandle dataItemHandle = oldGroupHelper.getGroupHeaderKeyItem();
    	if (dataItemHandle == null) {
    		return;
    	}
		DesignElementHandle cellHandle = dataItemHandle.getContainer();
		if (!(cellHandle instanceof CellHandle)) {
			return;
		}
		CellHelper fCellHelper = new CellHelper((CellHandle)cellHandle, rptDesignHandle);
		String newGroupId = groupHandle.getID() + "";
		String oldGroupId = (String)fCellHelper.getProperty("__erni_move_to_group_id");
		boolean moveToOldGroup = oldGroupHelper.getId() == groupHandle.getID();
		if (newGroupId.equals(oldGroupId) || (oldGroupId == null && moveToOldGroup)) {
			//nothing to do
			return;
		}
		
		if (oldGroupId != null) {
			//it was moved from some other group header
			removeMovedDataItemOnGroup(oldGroupId, columnIndex);
		}
		GroupHelper groupHelper = new GroupHelper(groupHandle, tableReader, rptDesignHandle);
		
		DesignElementHandle rowHandle = cellHandle.getContainer();
		RowHelper rowHelper = new RowHelper((RowHandle)rowHandle, rptDesignHandle);
		if (moveToOldGroup) {
			//show it again in its own group header
			fCellHelper.clearUserProperty("__erni_move_to_group_id");
			fCellHelper.makeCellVisible(true);
			rowHelper.clearProperty("visibility");
			rowHelper.clearProperty("display");
		}else {
			fCellHelper.setUserProperty("__erni_move_to_group_id", newGroupId);
			
			dataItemHandle.clearProperty("visibility");
			dataItemHandle.clearProperty("display");
			groupHelper.moveDataItemToHeader(columnIndex, dataItemHandle, true);
			
			fCellHelper.makeCellVisible(false);
			if (rowHelper.getCellsCount(ReportIdType.Data, false) == 1) {
				//no other data items in the row
				rowHelper.setVisibility(false);
			}
		}
	}

    /**
     * If a detail column has a data item moved to a group, make it visible.
     * @param columnIndex
     * @throws SemanticException
     * @throws com.obvivio.erni.exception.ExecutionException 
     */
    public void moveToDetail(int columnIndex) throws SemanticException, ExecutionException
    {
        int detailRowCount = tableReader.getDetailRowCount();
        for(int rowIndex = 0; rowIndex < detailRowCount; rowIndex++)
        {
            CellHelper cellDetail = tableReader.getDetailCell(rowIndex, columnIndex);
            String erniMoveToGroupID = (String)cellDetail.getProperty("__erni_move_to_group_id");

            if(erniMoveToGroupID != null)
            {
                if(removeMovedDataItemOnGroup(erniMoveToGroupID, columnIndex))
                {
                    cellDetail.clearUserProperty("__erni_move_to_group_id");
                    makeDetailVisible(columnIndex, true, rowIndex);
                }
            }
        }
    }

    /**
     *
     * @param groupID
     * @param columnIndex
     * @throws SemanticException
     */
    private boolean removeMovedDataItemOnGroup(String groupID, int columnIndex) throws SemanticException
    {
        DesignElementHandle element = rptDesignHandle.getElementByID(Long.parseLong(groupID));
        if((element != null) && (element instanceof GroupHandle))
        {
            GroupHelper helper = new GroupHelper(
                    (GroupHandle)element,
                    tableReader,
                    rptDesignHandle);
            CellHelper cellHeader = helper.removeDataItem(columnIndex);
            if(cellHeader != null)
            {
                cellHeader.clearUserProperty("__erni_moved_element_id");

                // reapply style based on column location
                cellHeader.applyStyle(helper.getKeyIndex() > columnIndex ? "group_header_cell_front" : "group_header_cell_back", null);
                
                return true;
            }
        }
        return false;
    }

    public void hideAggregations(int[] removeColArray) throws SemanticException, ExecutionException
    {
        aggrManager.hideAggregations(removeColArray);

        for (int groupErniIndex = 0; groupErniIndex < tableReader.getBirtGroupCount(); groupErniIndex++)
        {
            TableGroupHandle group = (TableGroupHandle) getTableElementHandle()
                    .getGroups().get(groupErniIndex);

            GroupHelper groupHelper = new GroupHelper(
                    group, groupErniIndex, tableReader, rptDesignHandle);

            groupHelper.hideAggregations(removeColArray);
        }
    }

    public void showAggregations(int[] restoreUnselectedColArray) throws SemanticException, ExecutionException
    {
        aggrManager.showAggregations(restoreUnselectedColArray);

        for (int groupErniIndex = 0; groupErniIndex < tableReader.getBirtGroupCount(); groupErniIndex++)
        {
            TableGroupHandle group = (TableGroupHandle) getTableElementHandle()
                    .getGroups().get(groupErniIndex);

            GroupHelper groupHelper = new GroupHelper(
                    group, groupErniIndex, tableReader, rptDesignHandle);

            groupHelper.showAggregations(restoreUnselectedColArray);
        }
    }

    public List getRemovedGroupList(int[] removeColArray) throws SemanticException
    {
        List retList = new ArrayList();
        List groupNameList = new ArrayList();
        List regGroupNameList = new ArrayList();

        for (int i = 0; i < removeColArray.length; i++)
        {
            int curColToBeRemoved = removeColArray[i];
            String groupID = getGroupIdByMovedColumnIndex(curColToBeRemoved);

            if (isRegularColumn(curColToBeRemoved) && groupID == null)
            {
                return null;
            }
            if (groupID != null)
            {
                DesignElementHandle designElement = rptDesignHandle.getElementByID(Long.parseLong(groupID));
                if ((designElement != null) && designElement instanceof GroupHandle)
                {
                    String groupName = designElement.getName();
                    if(!groupNameList.contains(groupName))
                    {
                        groupNameList.add(groupName);
                    }
                }
            }
            else
            {
                int groupDetailCol = removeColArray[i] + getERNISectionCount();
                GroupHelper groupHelper = new GroupHelper(groupDetailCol,
                        tableReader, rptDesignHandle);
                regGroupNameList.add(groupHelper.getGroupName());
            }
        }

        if (groupNameList.size() > 0)
        {
            if (groupNameList.size() == 1)
            {
                if (regGroupNameList.size() <= 0)
                {
                    retList.add(groupNameList.get(0));
                }
                else if (regGroupNameList.size() == 1)
                {
                    String regGroupName = (String)regGroupNameList.get(0);
                    if(regGroupName.equals((String)groupNameList.get(0)))
                    {
                        retList.add(regGroupName);
                    }
                }
            }
        }
        else if(regGroupNameList.size() == 1)
        {
            retList.add(regGroupNameList.get(0));
        }

        return retList;
    }

    /**
     * Remove grand total cells from the footer of a table.
     *
     * @throws SemanticException
     */
    public ArrayList removeGrandTotals() throws SemanticException
    {
        int totalColCount = tableReader.getColumnCount();
        ArrayList usedRsetColList = new ArrayList();

        for(Iterator<RowHandle> footerRows = ((TableHandle)tableReader.getTableHandle()).
            getFooter().iterator(); footerRows.hasNext();)
        {
            RowHandle row = footerRows.next();
            SlotHandle slotCells = row.getCells();
            for(int i = 0; i < totalColCount; i++)
            {
                CellHandle cell = (CellHandle)slotCells.get(i);
                CellHelper cellHelper = new CellHelper(cell, rptDesignHandle);

                DesignElementHandle element = cellHelper.getElementHandle(ReportIdType.Data);
                if(element instanceof DataItemHandle)
                {
                    element.dropAndClear();
                    usedRsetColList.add(((DataItemHandle)element).getResultSetColumn());
                }
                else
                {
                    DesignElementHandle labelElement = cellHelper.getElementHandle(ReportIdType.Label);
                    if(labelElement instanceof LabelHandle)
                    {
                        labelElement.dropAndClear();
                    }
                }
            }
        }
        return usedRsetColList;
    }

    private ArrayList<String> handleGroupHeaderMeasurePart(int groupStartCol) throws SemanticException
    {
        int tblDetailColCount = tableReader.getColumnCount();
        ArrayList<String> usedResultSetColumnList = new ArrayList<String>();

        RowHelper rowHelper = tableReader.getRowHelper(groupStartCol, true, 0);

        //Clear space used by measure part.
        for(int i = groupStartCol + 1; i < tblDetailColCount; i++)
        {
            CellHelper cellHelper = rowHelper.getCellHelper(i);
            DesignElementHandle elemHandle = cellHelper.getElementHandle(ReportIdType.Data);
            if(elemHandle instanceof DataItemHandle)
            {
                String rSetColumnName = ((DataItemHandle)elemHandle).getResultSetColumn();

                // Mark for remove.
                usedResultSetColumnList.add(rSetColumnName);

                elemHandle.dropAndClear();
            }
        }
        return usedResultSetColumnList;
    }

    private ArrayList<String> moveGroupHeaderMeasurePart(int orgGroupCol, int curGroupCol,
            int orgGroupStartCol, int grpStartCol) throws SemanticException, ExecutionException
    {
        ArrayList<String> usedResultSetColumnList = new ArrayList<String>();

        if(curGroupCol == orgGroupCol)
        {
            return usedResultSetColumnList;
        }

        tableReader.getResultSetColumn(orgGroupStartCol);
        tableReader.getResultSetColumn(grpStartCol);

        //Iterate every column and copy the measure to group column header.
        int tblDetailColCount = tableReader.getColumnCount();

        int tempOrgCol = orgGroupCol;
        int tempCurCol = curGroupCol;
        int orgGroupHeaderCount = tableReader.getBirtGroup(orgGroupCol).getHeader().getCount();
        int curGroupHeaderCount = tableReader.getBirtGroup(curGroupCol).getHeader().getCount();

        TableGroupHandle curGroup = tableReader.getBirtGroup(tempCurCol);

        tableReader.getErniGroupCount();
        int numberOfDimension = tableReader.getSummaryTableDimensionAndAttributesCountInGroupLevel(orgGroupCol);

        for(int i = 0; i < orgGroupHeaderCount; i++)
        {
            if(i >= curGroupHeaderCount)
            {
                RowHandle groupRow = curGroup.getElementFactory().newTableRow(tableReader.getColumnCount());
                curGroup.getHeader().add(groupRow);
            }
            RowHelper toRowHelper = tableReader.getRowHelper(tempCurCol, true, i);

            toRowHelper.setVisibility(true);
            //Initialize the measure cell style for the row.
            toRowHelper.applyStyle("table_detail", null);

            RowHelper fromRowHelper = tableReader.getRowHelper(tempOrgCol, true, i);
            for(int colIdx = numberOfDimension; colIdx < tblDetailColCount; colIdx++)
            {
                CellHelper cellHelper = fromRowHelper.getCellHelper(colIdx);
                DesignElementHandle elemHandle = cellHelper.getElementHandle(ReportIdType.Data);
                if(elemHandle instanceof DataItemHandle)
                {
                    String fromResultSetName =((DataItemHandle)elemHandle).getResultSetColumn();
                    usedResultSetColumnList.add(fromResultSetName);
                    CellHelper targetCellHelper = toRowHelper.getCellHelper(colIdx);
                    DesignElementHandle targetElemHandle =
                            targetCellHelper.getElementHandle(ReportIdType.Data);
                    if(targetElemHandle != null)
                    {
                        targetElemHandle.dropAndClear();
                    }

                    // Add new measure to the group header.
                    CellHandle cellHandle = (CellHandle)targetCellHelper.getElementHandle();
                    DataItemHandle newDataItem = rptDesignHandle.getElementFactory().newDataItem(null);
                    newDataItem.setProperty("resultSetColumn", fromResultSetName);
                    cellHandle.addElement(newDataItem, 0);
                    targetCellHelper.copyFontInfo(cellHelper);
                    targetCellHelper.copyDataFormat(cellHelper);
                    targetCellHelper.setTextAlignment(cellHelper.getCellAlignment());
                    elemHandle.dropAndClear();
                    setHyperLink(newDataItem);
                }
            }
        }
        return usedResultSetColumnList;
    }

    public void handleGroupHeaderDimensionPart(int orgGroupCol,
        int curGroupCol) throws SemanticException, ExecutionException
    {
        if(orgGroupCol == curGroupCol)
        {
            return;
        }

        RowHelper orgRowHelper = tableReader.getRowHelper(orgGroupCol, true, 0);
        RowHelper curRowHelper = tableReader.getRowHelper(curGroupCol, true, 0);

        //Get last group column.
        int lastGroupCol = tableReader.getColumnIndexByGroupLevel(curGroupCol);

        int maxOffset = (curGroupCol < orgGroupCol) ? orgGroupCol : lastGroupCol;

        //Iterate every column and copy the dimension data items to the target group header.
        for(int i = 0; i <= maxOffset; i++)
        {
            CellHelper cellHelper = orgRowHelper.getCellHelper(i);
            DesignElementHandle elemHandle = cellHelper.getElementHandle(ReportIdType.Data);
            if(elemHandle instanceof DataItemHandle)
            {
                CellHelper targetCellHelper = curRowHelper.getCellHelper(i);
                CellHandle cellHandle = (CellHandle)targetCellHelper.getElementHandle();
                DataItemHandle newDataItem =
                        rptDesignHandle.getElementFactory().newDataItem(null);
                newDataItem.setProperty("resultSetColumn",
                        ((DataItemHandle)elemHandle).getResultSetColumn());
                SlotHandle slotHandle = cellHandle.getContainerSlotHandle();
                cellHandle.addElement(newDataItem, slotHandle.getSlotID());

                setOrCopyHyperlink((DataItemHandle)elemHandle, newDataItem);
                copyGroupFormatStyle(orgGroupCol, curGroupCol, orgGroupCol,
                                     (DataItemHandle)elemHandle, newDataItem);
                elemHandle.dropAndClear();
            }
        }

        orgRowHelper.setVisibility(false);
        curRowHelper.setVisibility(true);
    }

    /**
     * Check whether the group column is expanded or not.
     * @param grpIdx
     * @return
     */
    private boolean isExpandedGroupColumn(int grpIdx)
    {
        TableGroupHandle group = (TableGroupHandle)
            ((TableHandle)tableReader.getTableHandle()).
            getGroups().get(grpIdx);

        //If the group column is collapsed then collapsedGroupType
        //is set at that group level.
        return group.getProperty("collapsedGroupType") == null;
    }

    /**
     * Remove group footer of a given group.
     * @param grpIdx
     * @return
     * @throws SemanticException
     */
    public ArrayList<String> removeOrHideGroupFooter(int grpIdx, boolean isLastGroup, boolean removeFooterCell)
        throws SemanticException
    {
        ArrayList usedRsetColList = new ArrayList();

        TableGroupHandle group = (TableGroupHandle)
            ((TableHandle)tableReader.getTableHandle()).
            getGroups().get(grpIdx);

        RowHelper firstRowGroupHeaderHelper = tableReader.getRowHelper(grpIdx, true, 0);

        int footerRowCount = group.getFooter().getCount();
        int tblDetailColCount = tableReader.getColumnCount();

        if(!removeFooterCell)
        {
            for(int i = grpIdx; i < tblDetailColCount; i++)
            {
                int copiedCellCount = 0;
                for(int j = 0; j < footerRowCount; j++)
                {
                    RowHelper rowHelper = tableReader.getRowHelper(grpIdx, false, j);
                    CellHelper cellHelper = rowHelper.getCellHelper(i);
                    DesignElementHandle elemHandle = cellHelper.getElementHandle(ReportIdType.Data);
                    if(elemHandle instanceof DataItemHandle)
                    {
                        // Mark for remove.
                        usedRsetColList.add(((DataItemHandle)elemHandle).getResultSetColumn());
                        // Last group
                        if(i != grpIdx && isLastGroup)
                        {
                            //Copy the measurement.
                            RowHelper targetRowHelper = firstRowGroupHeaderHelper;
                            if(i != grpIdx && copiedCellCount != 0 && isMergedColumnInSummaryTable(i))
                            {
                                targetRowHelper = tableReader.getRowHelper(grpIdx,
                                                                           true, copiedCellCount);
                            }
                            CellHelper firstCellHelper = targetRowHelper.getCellHelper(i);

                            CellHandle cellHandle = (CellHandle)firstCellHelper.getElementHandle();
                            DesignElementHandle ele =
                                firstCellHelper.getElementHandle(ReportIdType.Data);
                            if(ele instanceof DataItemHandle)
                            {
                                ele.dropAndClear();
                            }

                            //Add new measure to the group header.
                            DataItemHandle newDataItem =
                                rptDesignHandle.getElementFactory().newDataItem(null);
                            newDataItem.setProperty("resultSetColumn", ((DataItemHandle)elemHandle).getResultSetColumn());
                            cellHandle.addElement(newDataItem, 0);
                            copiedCellCount++;
                        }
                        elemHandle.dropAndClear();
                    }
                }
            }
        }

        // Hide the group footer rows.
        showHideGroupFooter(grpIdx, false);

        if(!removeFooterCell)
        {
            // Initial row style.
            int numberOfRows = group.getHeader().getCount();
            for(int i = 0; i < numberOfRows; i++)
            {
                RowHelper rowHelper = tableReader.getRowHelper(grpIdx, true, i);
                rowHelper.applyStyle("table_detail", null);
            }
        }

        return usedRsetColList;
    }

    /**
     * Show or hide the footer rows of a given group.
     * @param grpIdx
     * @param show
     * @throws SemanticException
     */
    public void showHideGroupFooter(int grpIdx, boolean show)
        throws SemanticException
    {
        TableGroupHandle group = (TableGroupHandle)
            ((TableHandle)tableReader.getTableHandle()).
            getGroups().get(grpIdx);
        if(group.hasFooter())
        {
            for(int j = 0; j < group.getFooter().getCount(); j++)
            {
                RowHelper rowHelper = tableReader.getRowHelper(grpIdx, false, j);
                rowHelper.setVisibility(show);
            }
        }
    }

    public ArrayList<String> collapseSummaryTableGroup(int grpIdx, String collapseType)
        throws SemanticException, ExecutionException
    {
        int grpCount = tableReader.getBirtGroupCount();

        if("Dimension".equals(collapseType))
        {
            if(grpIdx < (grpCount - 1))
            {
                int expandColIdx = findNextExpandedGroupColumn(grpIdx, false);
                int expandGrpIdx = tableReader.getColumnIndexByGroupLevel(expandColIdx);
                for(int i = grpIdx; i < expandColIdx; i++) //group range.
                {
                    int startGrpIdx = tableReader.getColumnIndexByGroupLevel(i);

                    // Move dimension part.
                    handleGroupHeaderDimensionPart(i, expandColIdx);

                    // Move measure part.
                    moveGroupHeaderMeasurePart(i, expandColIdx, startGrpIdx, expandGrpIdx);
                }
            }
        }
        else
        {
            int collapsedColIdx = findPreviousDimensionGroupColumn(grpIdx);
            int collapsedGrpIdx = tableReader.getColumnIndexByGroupLevel(collapsedColIdx);
            for(int i = collapsedColIdx; i < grpIdx; i++) //group range.
            {
                int startGrpIdx = tableReader.getColumnIndexByGroupLevel(i);
                // Move dimension part.
                handleGroupHeaderDimensionPart(i, grpIdx);

                // Move measure part.
                moveGroupHeaderMeasurePart(i, grpIdx, startGrpIdx, collapsedGrpIdx);
            }
        }
        return removeOrHideGroupFooter(grpIdx, (grpCount == (grpIdx + 1)), ("Dimension".equals(collapseType)));
    }

    // This part will copy style and formatting information from the source.
    // But it does not copy the resultset column.
    private void copyGroupFormatStyle(int sourceStart, int sourceEnd,
        int orgGroupStartCol, DataItemHandle source, DataItemHandle destDataItem)
        throws SemanticException, ExecutionException
    {
        // Copy font information to the destDataItem.
        DataItemAdapter dataAdapter = new DataItemAdapter(source, rptDesignHandle);

        Font srcFont = dataAdapter.getFont();
        Format srcFormat = dataAdapter.getDataFormat();

        RowHelper srcRowHelper = tableReader.getRowHelper(sourceStart, true, 0);
        CellHelper srcCellHelper = srcRowHelper.getCellHelper(orgGroupStartCol);
        String srcAlignState = (String)srcCellHelper.getProperty("textAlign");

        // Set adapter.
        dataAdapter = new DataItemAdapter(destDataItem, rptDesignHandle);
        if (srcFont != null)
        {
            dataAdapter.setFont(sourceStart, srcFont);
        }
        if (srcFormat != null)
        {
            DataFormat df = new DataFormat(srcFormat);
            dataAdapter.setDataFormat(df);
        }

        RowHelper gTarHelper = tableReader.getRowHelper(sourceEnd, true, 0);
        CellHelper gTarCellHelper = gTarHelper.getCellHelper(orgGroupStartCol);

        setSlotProperties(gTarCellHelper, srcAlignState);
    }

    /**
     * Remove data items from the header rows of the last group.
     * @return
     * @throws SemanticException
     */
    public List removeLastGroupFooterDataBindings()
        throws SemanticException
    {
        int grpCount = tableReader.getBirtGroupCount();
        List usedRsetColList = new ArrayList();

        if(grpCount == 0)
        {
            return usedRsetColList;
        }

        // Get column count.        
        int tblDetailColCount = tableReader.getColumnCount();

        // Get header row count for the last group.
        GroupHandle group = (GroupHandle) getTableElementHandle()
                .getGroups().get(grpCount - 1);
        int footerRowCount = group.getHeader().getCount();

        for (int j = 0; j < footerRowCount; j++)
        {
            RowHelper curRowHelper = tableReader.getRowHelper((grpCount - 1), true, j);
            if (curRowHelper == null)
            {
                continue;
            }

            for (int i = grpCount; i < tblDetailColCount; i++)
            {
                CellHelper cellHelper = curRowHelper.getCellHelper(i);

                DesignElementHandle elemHandle = cellHelper.getElementHandle(ReportIdType.Data);
                if (elemHandle instanceof DataItemHandle)
                {
                    String rSetColumnName = ((DataItemHandle) elemHandle).getResultSetColumn();

                    // Mark for remove.
                    usedRsetColList.add(rSetColumnName);

                    elemHandle.dropAndClear();
                }
            }
        }
        return usedRsetColList;
    }

    /**
     * Remove data items in the specified column from the header rows of the last group.
     * @param columnIndex
     * @throws SemanticException
     */
    public List<String> removeLastGroupFooterDataBindings(int columnIndex)
        throws SemanticException
    {
        int grpCount = tableReader.getBirtGroupCount();
        List<String> usedRsetColList = new ArrayList<String>();

        if(grpCount == 0)
        {
            return usedRsetColList;
        }

        // Get header row count for the last group.
        GroupHandle group = (GroupHandle)getTableElementHandle()
                .getGroups().get(grpCount - 1);
        int footerRowCount = group.getHeader().getCount();

        for (int j = 0; j < footerRowCount; j++)
        {
            RowHelper curRowHelper = tableReader.getRowHelper((grpCount - 1), true, j);
            if (curRowHelper == null)
            {
                continue;
            }

            CellHelper cellHelper = curRowHelper.getCellHelper(columnIndex);
            DesignElementHandle elemHandle = cellHelper.getElementHandle(ReportIdType.Data);
            if (elemHandle instanceof DataItemHandle)
            {
                String rSetColumnName = ((DataItemHandle) elemHandle).getResultSetColumn();

                // Mark for remove.
                usedRsetColList.add(rSetColumnName);

                elemHandle.dropAndClear();
            }
        }
        return usedRsetColList;
    }

    /**
     * Remove the header data item of the column specified by the first parameter whose
     * resultset column name matches the second parameter.
     * @param columnIndex
     * @param rsetColName 
     * @throws SemanticException
     */
    public List<String> removeLastGroupFooterDataBindings(
            int columnIndex,
            String rsetColName) throws SemanticException
    {
        int grpCount = tableReader.getBirtGroupCount();
        List<String> usedRsetColList = new ArrayList<String>();

        if (grpCount == 0)
        {
            return usedRsetColList;
        }

        // Get header row count for the last group.
        GroupHandle group = (GroupHandle) getTableElementHandle().getGroups().
                get(grpCount - 1);
        int footerRowCount = group.getHeader().getCount();

        for (int j = 0; j < footerRowCount; j++)
        {
            RowHelper curRowHelper = tableReader.getRowHelper((grpCount - 1), true, j);
            if (curRowHelper == null)
            {
                continue;
            }
            CellHelper cellHelper = curRowHelper.getCellHelper(columnIndex);
            DesignElementHandle elemHandle = getHeaderDataItemN(columnIndex, rsetColName);
            if (elemHandle instanceof DataItemHandle)
            {
                String rSetColumnName = ((DataItemHandle) elemHandle).getResultSetColumn();
                if(rSetColumnName.equalsIgnoreCase(rsetColName))
                {
                    // Mark for remove.
                    usedRsetColList.add(rSetColumnName);
                    elemHandle.dropAndClear();
                    break;
                }
            }
        }
        return usedRsetColList;
    }

    /**
     * Iterate all group levels and return the row column index of the group header.
     * @param colIdx
     * @return
     */
    public int findGroupHeaderInGroupLevelByColumnIndex(int colIdx)
    {
        return tableReader.findGroupHeaderInGroupLevelByColumnIndex(colIdx);
    }

     /**
     * Iterate all group levels and return the DataItemHandle for the detail group column.
     * @param colIdx
     * @return
     */
    public DataItemHandle findGroupHeaderDataItem(int colIdx)
    {     
        int grpCount = tableReader.getBirtGroupCount();
        if (grpCount == 0)
        {
            return null;
        }
        // Iterate down the group hierarchy to find the cell
        // for the column specified by colIdx.
        for (int idx = colIdx; idx < grpCount; idx++)
        {
            RowHelper provHeaderRowHelper = tableReader.getRowHelper(idx, true, 0);
            CellHelper provHeaderCellHelper = provHeaderRowHelper.getCellHelper(colIdx);
            DesignElementHandle elemHandle = provHeaderCellHelper.getElementHandle(ReportIdType.Data);
            if (elemHandle instanceof DataItemHandle)
            {
                return (DataItemHandle) elemHandle;
            }
        }

        return null;
    }
    
    /**
     * Iterate all group levels and return the DataItemHandle the detail group column
     * that corresponds to the name specified by the second argument.
     * @param colIdx
     * @param ticMrName
     * @return
     */
    public DataItemHandle findMeasureColumnDataItem(int colIdx, String ticMrName)
    {
        int grpCount = tableReader.getBirtGroupCount();
        DataItemHandle dataItem = null;
        if (grpCount > 0)
        {
            boolean isMergedCell = isMergedColumnInSummaryTable(colIdx);

            GroupHandle group = (GroupHandle) getTableElementHandle()
                    .getGroups().get(grpCount - 1);
            int footerRowCount = group.getHeader().getCount();

            for (int j = 0; j < footerRowCount; j++)
            {
                RowHelper fromRowHelper = getTableReader().getRowHelper((grpCount - 1), true, j);

                CellHelper fromCellHelper = fromRowHelper.getCellHelper(colIdx);
                DesignElementHandle fromElemHandle =
                        fromCellHelper.getElementHandle(ReportIdType.Data);

                if (fromElemHandle instanceof DataItemHandle)
                {
                    if (!isMergedCell)
                    {
                        return (DataItemHandle) fromElemHandle;
                    }
                    else
                    {
                        String fromRsetCol = ((DataItemHandle) fromElemHandle).getResultSetColumn();
                        if (fromRsetCol.equals(ticMrName))
                        {
                            return (DataItemHandle) fromElemHandle;
                        }
                    }
                }
            }
        }
        return dataItem;
    }
    
    public List<DesignElementHandle> findMeasureColumnDataItems(int colIdx)
    {
        int grpCount = tableReader.getBirtGroupCount();
        List<DesignElementHandle> retVal = new ArrayList<DesignElementHandle>();
        if (grpCount > 0)
        {
            GroupHandle group = (GroupHandle) getTableElementHandle()
                    .getGroups().get(grpCount - 1);
            int footerRowCount = group.getHeader().getCount();

            for (int j = 0; j < footerRowCount; j++)
            {
                RowHelper fromRowHelper = getTableReader().getRowHelper((grpCount - 1), true, j);

                CellHelper fromCellHelper = fromRowHelper.getCellHelper(colIdx);
                DesignElementHandle fromElemHandle =
                        fromCellHelper.getElementHandle(ReportIdType.Data);

                if (fromElemHandle instanceof DataItemHandle)
                {
                    retVal.add(fromElemHandle);
                }
            }      
        }
        return retVal;
    }

	/**
	 * collapse the group, move the header up, hide the collapsed group's
	 * header and footer
	 * 
	 * @param positionIndex
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public void collapseDimensionGroup(int positionIndex)
			throws SemanticException, ExecutionException {
		int erniGroupIndex = tableReader
				.getSummaryTableGroupLevel(positionIndex);
		int moveToGroupLevel = findGroupHeaderLevelMoveTo(erniGroupIndex);
		if (erniGroupIndex != moveToGroupLevel) {
			// need move some fields
			RowHelper detailRowHelper = tableReader.getRowHelper(
					erniGroupIndex, true, 0);
			RowHelper headerRowHelper = tableReader.getRowHelper(
					moveToGroupLevel, true, 0);
			int summaryFieldsCount = getSummaryTableDimensionAndAttributesCount();
			// we need consider the "created field" also
			for (int colIndex = 0; colIndex < summaryFieldsCount; colIndex++) {
				// check cell first
				DesignElementHandle dataItem = detailRowHelper
						.getCellHelper(colIndex)
						.getElementHandle(ReportIdType.Data);
				if (dataItem instanceof DataItemHandle) {
					CellHandle headerCell = (CellHandle) headerRowHelper
							.getCellHelper(colIndex).getElementHandle();
					DataItemHandle newDataItem = rptDesignHandle
							.getElementFactory().newDataItem(null);
					newDataItem.setProperty("resultSetColumn",
							((DataItemHandle) dataItem).getResultSetColumn());
					headerCell.addElement(newDataItem, headerCell
							.getContainerSlotHandle().getSlotID());
					setOrCopyHyperlink((DataItemHandle) dataItem, newDataItem); 
					copyGroupFormatStyle(erniGroupIndex, moveToGroupLevel,
							colIndex, (DataItemHandle) dataItem, newDataItem);
					dataItem.dropAndClear();
				}
			}
			// hide the collapsed group's rows
			hideGroupHeaderFooter(erniGroupIndex, true);
		}
		hideGroupHeaderFooter(erniGroupIndex, true);
		setGroupStatus((TableGroupHandle) getTableElementHandle().getGroups()
				.get(erniGroupIndex), "Dimension");
	}

	/**
	 * @param collapseGroupIndex
	 * @return
	 */
	private int findGroupHeaderLevelMoveTo(int collapseGroupIndex) {
		int groupCount = tableReader.getBirtGroupCount();
		int moveTo = collapseGroupIndex + 1;
		if (moveTo < groupCount - 1) {
			for (int i = moveTo; i < groupCount; i++) {
				// The status is read from the group at i.
				String type = (String) ((TableGroupHandle) getTableElementHandle()
						.getGroups().get(i))
						.getProperty("collapsedGroupType");
				if (type == null) {
					return i;
				}

				moveTo = i;
			}
		}
		return moveTo;
	}

	/**
	 * @param collapseGroupIndex
	 * @param moveToGroupIndex
	 * @param colIndex
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	private void moveGroupHeader(int collapseGroupIndex, int moveToGroupIndex,
			int colIndex) throws SemanticException, ExecutionException {
		RowHelper detailRowHelper = tableReader.getRowHelper(
				collapseGroupIndex, true, 0);
		RowHelper headerRowHelper = tableReader.getRowHelper(
				moveToGroupIndex, true, 0);
		// check cell first
		DesignElementHandle dataItem = detailRowHelper
				.getCellHelper(colIndex).getElementHandle(ReportIdType.Data);
		if (dataItem instanceof DataItemHandle) {
			CellHandle headerCell = (CellHandle) headerRowHelper
					.getCellHelper(colIndex).getElementHandle();
			DataItemHandle newDataItem = rptDesignHandle
					.getElementFactory().newDataItem(null);
			newDataItem.setProperty("resultSetColumn",
					((DataItemHandle) dataItem).getResultSetColumn());
			headerCell.addElement(newDataItem, headerCell
					.getContainerSlotHandle().getSlotID());
			setOrCopyHyperlink((DataItemHandle) dataItem, newDataItem); 
			copyGroupFormatStyle(collapseGroupIndex, moveToGroupIndex, colIndex,
					(DataItemHandle) dataItem, newDataItem);
			dataItem.dropAndClear();
		}
		headerRowHelper.setVisibility(true);
	}

	/**
	 * @param orginalItem
	 * @param newItem
	 * @throws ExecutionException
	 */
	private void setOrCopyHyperlink(DataItemHandle orginalItem,
			DataItemHandle newItem) throws ExecutionException {
		ActionHandle ah = orginalItem.getActionHandle();
		if (ah != null) {
			copyActionHandleToDataItem(ah, newItem);
		} else {
			setHyperLink(newItem);
		}
	}

	/**
	 * @param collapseGroupIndex
	 * @param hidden
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	private void hideGroupHeaderFooter(int collapseGroupIndex, boolean hidden)
			throws SemanticException, ExecutionException {
		TableGroupHandle groupHandle = (TableGroupHandle) getTableElementHandle()
				.getGroups().get(collapseGroupIndex);
		if (groupHandle.hasFooter()) {
			SlotHandle footerSlot = groupHandle.getFooter();
			Iterator rowIt = footerSlot.iterator();
			GroupSetting old = getGroupDetail(collapseGroupIndex, null);
			GroupHelper groupHelper = new GroupHelper(groupHandle,
					collapseGroupIndex, this.getTableReader(), rptDesignHandle);
			while (rowIt.hasNext()) {
				RowHandle cur = (RowHandle) rowIt.next();
				RowHelper rowHelper = new RowHelper(cur, rptDesignHandle);
				rowHelper.setVisibility(!hidden);
				DataItemHandle rowDataItem = (DataItemHandle) rowHelper
						.getCellHelper(collapseGroupIndex).getElementHandle(
								ReportIdType.Data);
				if (old != null) {
					groupHelper.copyFormatStyle(old.getIntervalType(),
							rowDataItem, null);
				}
			}
			rowIt = groupHandle.getHeader().iterator();
			while (rowIt.hasNext()) {
				RowHandle cur = (RowHandle) rowIt.next();
				RowHelper rowHelper = new RowHelper(cur, rptDesignHandle);
				rowHelper.setVisibility(!hidden);
			}
		}
	}

	/**
	 * Mark status
	 * 
	 * @param groupHandle
	 * @param status
	 * @throws SemanticException
	 */
	public void setGroupStatus(TableGroupHandle groupHandle, String status)
			throws SemanticException {
		if (status != null) {
			if (groupHandle.getProperty("collapsedGroupType") == null) {
				UserPropertyDefn userPropDefn = new UserPropertyDefn();
				userPropDefn.setName("collapsedGroupType");
				groupHandle.addUserPropertyDefn(userPropDefn);
			}
			groupHandle.setProperty("collapsedGroupType", status);
		} else {
			if (groupHandle.getProperty("collapsedGroupType") != null) {
				groupHandle
						.dropUserPropertyDefn("collapsedGroupType");
			}
		}
	}

	/**
	 * 
	 * @param groupHandle
	 * @param groupSetting
	 * @param positionIndex
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public void changeDeteTimeInterval(GroupHandle groupHandle,
			GroupSetting groupSetting, int positionIndex)
			throws SemanticException, ExecutionException {
		int groupHeaderIndex = findGroupHeaderInGroupLevelByColumnIndex(positionIndex);

		TableGroupHandle headerHandle = (TableGroupHandle) getTableElementHandle()
				.getGroups().get(groupHeaderIndex);
		SlotHandle headerSlot = headerHandle.getHeader();
		RowHelper dataRow = new RowHelper((RowHandle) headerSlot.get(0),
				rptDesignHandle);

		// set interval property to header data item
		boolean clearGroupName = positionIndex == groupHeaderIndex;
		GroupHelper headerGroupHelper = new GroupHelper(headerHandle,
				groupHeaderIndex, tableReader, rptDesignHandle);
		headerGroupHelper.setIntervalProperties(
				groupSetting.getIntervalType(),
				groupSetting.getIntervalBase(),
				groupSetting.getIntervalRange(),
				dataRow,
				positionIndex, clearGroupName);
		if (!clearGroupName) {
			GroupHelper dimensionGroupHelper = new GroupHelper(groupHandle,
					positionIndex, tableReader, rptDesignHandle);
			dimensionGroupHelper.setIntervalProperties(
					groupSetting.getIntervalType(),
					groupSetting.getIntervalBase(),
					groupSetting.getIntervalRange(), null, positionIndex, true);
		}

		// update the core chart
		updateChartFormatByGroupChanged(groupHeaderIndex, headerHandle);

	}

	public void updateChartFormatByGroupChanged(int groupHeaderIndex,
			GroupHandle headerHandle) throws SemanticException,
			ExecutionException {
		if (headerHandle == null) {
			headerHandle = (TableGroupHandle) getTableElementHandle()
					.getGroups().get(groupHeaderIndex);
		}
		if (headerHandle == null) {
			return;
		}
		GroupHelper headerGroupHelper = new GroupHelper(headerHandle,
				groupHeaderIndex, tableReader, rptDesignHandle);

		// found the core chart
		ExtendedItemHandle chartItem = tableChecker.getChart(-1);

		// Don't consider the table without chart:
		if (chartItem == null) {
			return;
		}

		// Handle the chart type
		Chart chart = (Chart) chartItem.getReportItem().getProperty(
				"chart.instance");
		// Get group by
		String groupByKey = headerHandle.getKeyExpr();
		Series seCategory = null;
		if (chart instanceof ChartWithAxes) {
			// Get ground base series
			seCategory = ((ChartWithAxes) chart)
					.getPrimaryBaseAxes()[0].getSeriesDefinitions().get(0)
					.getSeries().get(0);
			Axis xAxis = ((ChartWithAxes) chart).getPrimaryBaseAxes()[0];
			Query cateGoryQuery = seCategory.getDataDefinition()
					.get(0);
			// Set the format
			if (cateGoryQuery.getDefinition().equals(groupByKey)) {
				String groupByColumn = headerGroupHelper
						.getGroupByResultSetName();
				String dataType = databindingHelper
						.getBindingDataType(groupByColumn);
				TableHandle table = getTableElementHandle();
				if (ChartUtils.isDateOrTimeDataType(dataType)) {
					ChartUtils.setDateTimeFormatSpecifier(table, chartItem,
							chart, groupByColumn, xAxis, null,
							DataTypeMappingUtil.colDataType2SQLTypeCode(dataType),
							null, true);
				} else {
					// Set the number format
					TableAdapter tableAdapter = new TableAdapter(table,
							(ReportDesignHandle) table.getRoot());
					ChartUtils
							.setAxisFormat(
									xAxis,
									tableAdapter
											.getBoundDataColumnFormatPattern(
													groupByColumn,
													DataTypeMappingUtil.colDataType2SQLTypeCode(dataType)),
									dataType);
				}
			}
		} else {
			SeriesDefinition sdCategory = ((ChartWithoutAxes) chart)
					.getSeriesDefinitions().get(0);
			// Get ground base series
			seCategory = sdCategory.getSeries().get(0);
			Query cateGoryQuery = seCategory.getDataDefinition()
					.get(0);
			// Set the format
			if (cateGoryQuery.getDefinition().equals(groupByKey)) {
				String groupByColumn = headerGroupHelper
						.getGroupByResultSetName();
				String dataType = databindingHelper
						.getBindingDataType(groupByColumn);

				TableHandle table = getTableElementHandle();

				FormatSpecifier fs = ChartUtils.getColumnFormatSpecifier(
						table, groupByColumn,
						DataTypeMappingUtil.colDataType2SQLTypeCode(dataType));
				Series cateSeries = sdCategory
						.getSeriesDefinitions().get(0).getDesignTimeSeries();
				// radar charts take the category label format, others the legend format
				if (cateSeries instanceof RadarSeries) {
					((RadarSeries) cateSeries).setCatLabelFormatSpecifier(fs);
				} else {
					chart.getLegend().setFormatSpecifier(fs);
				}
			}
		}
	}

	/**
	 * @param from
	 * @param to
	 * @throws ExecutionException
	 */
	public void copyStyle(DesignElementHandle from, DesignElementHandle to)
			throws ExecutionException {
		if (to == from) {
			return;
		}
		if (from == null || to == null) {
			return;
		}
		try {
			// just set the shared style
			SharedStyleHandle sStyle = from.getStyle();
			if (sStyle != null) {
				to.setStyle(sStyle);
			}

			// also set local style
			List<?> properties = from.getDefn().getProperties();
			for (int i = 0; i < properties.size(); i++) {
				IElementPropertyDefn eDefn = (IElementPropertyDefn) properties
						.get(i);
				if (!eDefn.isStyleProperty()) {
					continue;
				}
				String styleName = eDefn.getName();

				if ("highlightRules".equalsIgnoreCase(styleName)
						|| "mapRules".equalsIgnoreCase(styleName)
						|| "stringFormat".equalsIgnoreCase(styleName)
						|| "dateTimeFormat".equalsIgnoreCase(styleName)
						|| "dateTimeFormat".equalsIgnoreCase(styleName)
						|| "dateTimeFormat".equalsIgnoreCase(styleName)
						|| "numberFormat".equalsIgnoreCase(styleName)) {
					continue;
				}
				if ("fontFamily".equalsIgnoreCase(styleName)
						|| "fontSize".equalsIgnoreCase(styleName)
						|| "fontWeight".equalsIgnoreCase(styleName)
						|| "fontStyle".equalsIgnoreCase(styleName)
						|| "fontVariant".equalsIgnoreCase(styleName)
						|| "color".equalsIgnoreCase(styleName)
						|| "textAlign".equalsIgnoreCase(styleName)
						|| "backgroundColor".equalsIgnoreCase(styleName)
						|| "borderBottomColor".equalsIgnoreCase(styleName)
						|| "borderBottomStyle".equalsIgnoreCase(styleName)
						|| "borderBottomWidth".equalsIgnoreCase(styleName)
						|| "borderLeftColor".equalsIgnoreCase(styleName)
						|| "borderLeftStyle".equalsIgnoreCase(styleName)
						|| "borderLeftWidth".equalsIgnoreCase(styleName)
						|| "borderRightColor".equalsIgnoreCase(styleName)
						|| "borderRightStyle".equalsIgnoreCase(styleName)
						|| "borderRightWidth".equalsIgnoreCase(styleName)
						|| "borderTopColor".equalsIgnoreCase(styleName)
						|| "borderTopStyle".equalsIgnoreCase(styleName)
						|| "borderTopWidth".equalsIgnoreCase(styleName)) {
					Object localStyle = from.getElement().getLocalProperty(
							from.getModule(), styleName);
					if (localStyle != null) {
						if (localStyle instanceof String) {
							if (!"none".equalsIgnoreCase((String) localStyle)
									&& ((String) localStyle).trim().length() > 0) {
								to.setProperty(styleName, localStyle);
							}
						} else {
							to.setProperty(styleName, localStyle);
						}
					}
				}
			}
		} catch (SemanticException e) {
			throw new ExecutionException(e);
		}
	}

	/**
	 * @param colIndex
	 * @return
	 */
	public boolean isMergedColumnInSummaryTable(int colIndex) {
		boolean merged = false;
		if (this.getTableElementHandle().isSummaryTable()) {
			int groupIndex = tableReader.getErniGroupCount();
			int rowCount = -1;
			if (groupIndex > 0) {
				SlotHandle slot = ((GroupHandle) getTableElementHandle()
						.getGroups().get(groupIndex - 1)).getHeader();
				rowCount = slot.getCount();
			} else {
				rowCount = getTableElementHandle().getFooter().getCount();
			}
			if (rowCount > 1) {
				boolean hasMet = false;
				for (int i = 0; i < rowCount; i++) {
					RowHelper rowHelper = null;
					if (groupIndex > 0) {
						rowHelper = tableReader.getRowHelper(
								groupIndex - 1, true, i);
					} else {
						rowHelper = tableReader.getRowHelper(-1, false, i);
					}
					CellHelper curCell = rowHelper.getCellHelper(colIndex);
					if (curCell == null) {
						continue;
					}
					if (curCell == null) {
						continue;
					}
					List<DataItemHandle> dataItems = new ArrayList<DataItemHandle>();
					curCell.getAllDataItem(dataItems);
					for (DataItemHandle dih : dataItems) {
						if (dih != null) {
							if (hasMet) {
								return true;
							} else {
								hasMet = true;
							}
						}
					}
				}
			}
		}
		return merged;
	}

	public DataItemHandle setInnerMostGroupDataItem(String dataColumnName,
			int groupIndex, int positionIndex) throws SemanticException {
		int innerMostIndex = tableReader.getErniGroupCount();
		if (innerMostIndex > 0) {
			RowHelper innerMostRow = tableReader.getRowHelper(
					innerMostIndex - 1, true, positionIndex);
			CellHelper cell = innerMostRow.getCellHelper(groupIndex);
			DataItemHandle newMeasure = rptDesignHandle.getElementFactory()
					.newDataItem(null);
			newMeasure.setProperty("resultSetColumn", dataColumnName);

			CellHandle ch = (CellHandle) cell.getElementHandle();

			ch.addElement(newMeasure, CellHandle.CONTENT_SLOT);
			return newMeasure;
		} else {
			RowHelper innerMostRow = tableReader.getRowHelper(-1, false,
					positionIndex);
			CellHelper cell = innerMostRow.getCellHelper(groupIndex);
			DataItemHandle newMeasure = rptDesignHandle.getElementFactory()
					.newDataItem(null);
			newMeasure.setProperty("resultSetColumn", dataColumnName);

			CellHandle ch = (CellHandle) cell.getElementHandle();

			DesignElementHandle dih = cell
					.getElementHandle(ReportIdType.Data);
			dih.drop();

			ch.addElement(newMeasure, CellHandle.CONTENT_SLOT);

			return newMeasure;
		}
	}

	/**
	 * Change the "Grand Total" label to specific one
	 * 
	 * @throws SemanticException
	 */
	public void handleGrandTotalLabel() throws SemanticException {
		if (!tableReader.isSummaryTable()
				|| !ERNISessionInfo.getContext().isNewAggregationStyle()) {
			return;
		}
		int dimensionAttrCount = tableReader
				.getSummaryTableDimensionAndAttributesCount();
		int columnCount = tableReader.getColumnCount();
		// Skip tables without dimensions and attributes, or with only them
		if (dimensionAttrCount == 0 || dimensionAttrCount == columnCount) {
			return;
		}
		// first row of the table footer
		RowHelper footerRowHelper = tableReader.getRowHelper(-1, false, 0);
		if (footerRowHelper != null) {
			CellHelper firstCellHelper = footerRowHelper.getCellHelper(0);
			if (firstCellHelper != null) {
				DesignElementHandle existLabel = firstCellHelper
						.getElementHandle(ReportIdType.Label);
				if (existLabel != null) {
					existLabel.dropAndClear();
				}
				LabelHandle totalLabel = getTableElementHandle()
						.getElementFactory().newLabel(null);
				totalLabel.setText("Grand Total");
				totalLabel.setTextKey("Label.GrandTotal.Text");
				firstCellHelper.getCellHandle().addElement(totalLabel, 0);
			}
			for (int i = 1; i < dimensionAttrCount; i++) {
				CellHelper cellHelper = footerRowHelper.getCellHelper(i);
				if (cellHelper != null) {
					DesignElementHandle existLabel = cellHelper
							.getElementHandle(ReportIdType.Label);
					if (existLabel != null) {
						existLabel.dropAndClear();
					}
				}
			}
		}
	}

	/**
	 * add hyperlink to data item
	 * 
	 * @param columnName
	 * @param repeatedIndex
	 *            only for detail
	 * @throws ExecutionException
	 */
	private void setHyperLink(String columnName, int repeatedIndex)
			throws ExecutionException {
		boolean isAdded = false;
		String templateParam = (String) getTableElementHandle().getProperty(
				"refTemplateParameter");
		HashMap columnActionMap = (HashMap) ERNISessionInfo.getContext()
				.getDesignInfo().getTemplateBindingActionMapList().get(
						templateParam);
		DataSetHandle dsh = getTableElementHandle().getDataSet();
		if (columnActionMap != null) {
			ActionHandle ah = (ActionHandle) columnActionMap.get(columnName);
			// only deal with the detail one -- for pivot table repeat will happen
			if (ah != null) {
				DataItemHandle dih = null;
				if (tableReader.isSummaryTable()) {
					// measure columns get no hyperlink
					ColumnHintHandle hintHandle = getColumnHintHandle(dsh, columnName);
					String hintStatus = hintHandle != null ? hintHandle.getAnalysis() : null;
					if (hintStatus == null) {
						ComputedColumnHandle cch = getDataBindingHelper()
								.getBindingColumnHandle(columnName);
						if (cch != null) {
							hintStatus = DatasetAdapter
									.getDefaultAnalysisType(cch.getDataType());
						}
					}
					if (!"measure".equalsIgnoreCase(hintStatus)) {
						dih = getHeaderDataItem(repeatedIndex, null);
					}
				} else {
					dih = tableReader.getDetailDataItem(repeatedIndex,
							columnName);
				}
				if (dih != null) {
					if (ah.getLinkType() != null) {
						copyActionHandleToDataItem(ah, dih);
						isAdded = true;
					}
				}
			}
		}
		if (!isAdded && BaseAdapterUtil.isUseHyperlink(elementHandle)) {
			copyHyperlink(dsh, columnName, repeatedIndex);
		}
	}

	/**
	 * add hyperlink to data item
	 * 
	 * @param dih
	 * @throws ExecutionException
	 */
	private void setHyperLink(DataItemHandle dih) throws ExecutionException {
		DataSetHandle dsh = getTableElementHandle().getDataSet();

		if (BaseAdapterUtil.isUseHyperlink(elementHandle)) {
			copyHyperlink(dsh, dih);
		}
	}

	/**
	 * Get the dependent FAC for a dimension column
	 * 
	 * @param dimensionIndex
	 * @param hierachical
	 * @return
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public ArrayList<Integer> getDependentAttributeColumns(int dimensionIndex,
			boolean hierachical) throws SemanticException, ExecutionException {
		return tableReader.getDependentAttributeColumns(dimensionIndex,
				hierachical);
	}

	/**
	 * check whether the attrColName is a attribute of dimension
	 * 
	 * @param dimensionColIndex
	 * @param attrColName
	 * @return
	 */
	public boolean isDependentAttributeColumn(int dimensionColIndex,
			String attrColName) throws ExecutionException, SemanticException {
		return tableReader.isDependentAttributeColumn(dimensionColIndex,
				attrColName);
	}

	public TableBoundDataColumn getBindingByName(String name)
			throws SemanticException {
		return getDataBindingHelper().getBindingByName(null, false, false,
				name);
	}

	/**
	 * @throws ExecutionException
	 */
	private DatasetAdapter getDatasetAdapter() throws ExecutionException {
		return DatasetAdapter.getDatasetAdapter(getTableElementHandle()
				.getDataSet(), rptDesignHandle);
	}

	/**
	 * Find if it's dimension
	 * 
	 * @param columnIndex
	 * @return
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public boolean isDimensionColumn(int columnIndex)
			throws ExecutionException, SemanticException {
		return tableReader.isDimensionColumn(columnIndex);
	}

	public String getColumnBindingName(int columnIndex)
			throws SemanticException {
		return tableReader.getColumnBindingName(columnIndex);
	}

	public String getColumnFieldName(int columnIndex) throws SemanticException {
		return tableReader.getColumnFieldName(columnIndex);
	}

	/**
	 * レイアウト上の位置から該当するグループレベル番号を返します。
	 * 
	 * @param columnIndexInLayout
	 *            テーブル上の位置
	 */
	public int getSummaryTableGroupLevel(int columnIndexInLayout) {
		return tableReader.getSummaryTableGroupLevel(columnIndexInLayout);
	}

	/**
	 * 指定された列名が定義されているグループの階層レベルを導き出します。
	 * 
	 * @param columnName
	 *            列名
	 * @return グループの階層レベル
	 */
	public int getSummaryTableGroupLevel(String columnName) {
		return tableReader.getSummaryTableGroupLevel(columnName);
	}

	/**
	 * 渡されたtable内でのグループ階層番号から,該当列の開始列番号を返します。
	 * 
	 * @param groupIndex
	 *            グループ階層番号
	 * @return 開始列番号
	 */
	public int getColumnIndexByGroupLevel(int groupIndex) {
		return tableReader.getColumnIndexByGroupLevel(groupIndex);
	}

	/**
	 * 正規化されたIOカラム名から元のカラム名を返す。
	 * 
	 * @param dataSetAdapter
	 * @param otherHalfBoundName
	 *            正規化されたカラム名
	 * @return 元のカラム名
	 */
	public String getColumnNameFromNormalizedIOColumnName(DatasetAdapter dataSetAdapter, String otherHalfBoundName) {
		return tableReader.getColumnNameFromNormalizedIOColumnName(dataSetAdapter, otherHalfBoundName);
	}

	/**
	 * 指定範囲のグループのスタイルを更新する。
	 * 
	 * @param startIndex
	 *            開始グループ番号（含む）
	 * @param endIndex
	 *            終了グループ番号（含まない）
	 * @throws SemanticException
	 */
	public void updateGroupStyles(int startIndex, int endIndex) throws SemanticException {
		// group styleの更新
		for (int i = startIndex; i < endIndex; i++) {
			GroupHelper groupHelper = new GroupHelper(i, tableReader, rptDesignHandle);
			groupHelper.setGroupStyle();
		}
	}

	/**
	 * ヘッダ列・明細列に対してハイパーリンクを設定する。
	 * 
	 * @param jsonHyper
	 *            ハイパーリンク情報のJSON形式
	 * @param columnIndex
	 *            列インデクス
	 * @param dataField
	 *            対象のデータフィールド
	 */
	public void setHyperlinkJson(JSONObject jsonHyper, int columnIndex, String dataField) throws SemanticException {
		//NULLのときは何もしない
		if (jsonHyper == null) {
			return;
		}
		//ハイパーリンクを登録する対象(ヘッダ→明細の順に登録)
		List<DataItemHandle> hyperlinkableItems = new ArrayList<DataItemHandle>();

		DataItemHandle headerDataItem = null;
		if(getTableReader().isSummaryTable()){
			headerDataItem = getHeaderDataItem(columnIndex, dataField);
			if (headerDataItem != null) {
				hyperlinkableItems.add(headerDataItem);
			}
		}else{
			if (columnIndex < tableReader.getErniGroupCount()) {
				int groupLevel = columnIndex + tableReader.getSectionCount();
				TableGroupHandle groupHandle = (TableGroupHandle) getTableElementHandle().getGroups().get(groupLevel);
				GroupHelper groupHelper = new GroupHelper(groupHandle, getTableReader(), rptDesignHandle);
				headerDataItem = groupHelper.getGroupHeaderKeyItem();
				if (headerDataItem != null) {
					hyperlinkableItems.add(headerDataItem);
				}
			}

			//明細のDataItemHandle
			DataItemHandle detailDataItemHandle = this.getTableReader().getDetailDataItem(columnIndex, dataField);
			if (detailDataItemHandle != null) {
				hyperlinkableItems.add(detailDataItemHandle);
			}
		}
		
		//ヘッダ・明細に対しリンク設定
		for (int i = 0; i < hyperlinkableItems.size(); i++) {
			//アクションを削除する
			DataItemHandle dataItem = hyperlinkableItems.get(i);
			ActionHandle actionHandle = dataItem.getActionHandle();
			if (actionHandle != null) {
				actionHandle.drop();
			}

			//"リンクなし"の場合は新しいアクションを設定しない
			int hyperlinkType = jsonHyper.getInt("hyperlinkType");
			if (hyperlinkType == 0) {
				continue;
			}

			//空のアクションを設定しておく
			Action action = new Action();
			dataItem.setAction(action);

			//空アクションに値を設定
			AdapterUtil.setHyperlinkToActionHandle(dataItem.getActionHandle(), hyperlinkType,
					jsonHyper.getJSONObject("hyperlinkDefinition"));
		}
	}

	/**
	 * アクションの複製をDataItemに設定する。
	 * 
	 * @param sourceHandle
	 *            コピー元のアクション
	 * @param itemToCopy
	 *            コピー先のDataItem
	 * @throws ExecutionException
	 */
	public void copyActionHandleToDataItem(ActionHandle sourceHandle, DataItemHandle itemToCopy)
			throws ExecutionException {
		List currentList = new ArrayList();
		currentList.add(sourceHandle.getStructure());

		List newList = ModelUtil.cloneStructList(currentList);
		try {
			itemToCopy.setAction((Action) newList.get(0));
		} catch (SemanticException e) {
			throw new ExecutionException(e);
		}
	}

	/**
	 * 指定されたdesignElementHandleのstyleをdegitalItemHandleにコピーします。
	 * styleが無い場合は書式プロパティのみコピーします。
	 * 
	 * @param designElementHandle
	 *            DesignElementHandle
	 * @param degitalItemHandle
	 *            DataItemHandle
	 * @throws ExecutionException
	 */
	private void CopyDataPropertyStyle(DesignElementHandle designElementHandle, DataItemHandle degitalItemHandle)
			throws ExecutionException {
		if (degitalItemHandle == null || designElementHandle == null) {
			return;
		}

		try {
			if (designElementHandle.getStyle() != null) {
				degitalItemHandle.setStyle(designElementHandle.getStyle());
			} else {
				Iterator propIterator = designElementHandle.getDefn().getPropertyIterator();

				while (propIterator.hasNext()) {
					String propertyName = ((IPropertyDefn) propIterator.next()).getName();
					if ("stringFormat".equalsIgnoreCase(propertyName)
							|| "dateTimeFormat".equalsIgnoreCase(propertyName)
							|| "dateFormat".equalsIgnoreCase(propertyName)
							|| "timeFormat".equalsIgnoreCase(propertyName)
							|| "numberFormat".equalsIgnoreCase(propertyName)) {
						designElementHandle.copyPropertyTo(propertyName, degitalItemHandle);
					}
				}
			}
		} catch (SemanticException e) {
			throw new ExecutionException(e);
		}
	}
	
	public DataItemHandle getHeaderDataItemN(int columnIndexInLayout, String bindingsName) throws SemanticException {

		int groupCount = tableReader.getErniGroupCount();
		int dimensionPlusSectionCount = getSummaryTableDimensionAndAttributesCount();

		int groupLevel = groupCount - 1;
		if (groupCount > 0) {
			if (columnIndexInLayout < dimensionPlusSectionCount) {

				if (tableReader.isSummaryTable()) {
					if (tableReader.isIndependentAttributeColumn(columnIndexInLayout)) {
						// Independent attribute columns keep their header item in the table header
						// rows, not in a group header.
						DataItemHandle attributeHeader = getIndependentAttributeColumnHeaderDataItem(columnIndexInLayout);
						if (attributeHeader != null && attributeHeader.getResultSetColumn() != null
								&& attributeHeader.getResultSetColumn().equals(bindingsName)) {
							return attributeHeader;
						}
						return null;
					} else {
						groupLevel = findGroupHeaderInGroupLevelByColumnIndex(columnIndexInLayout);
					}
				} else {
					groupLevel = findGroupHeaderInGroupLevelByColumnIndex(columnIndexInLayout);
				}
			}

			TableGroupHandle groupHandle = (TableGroupHandle) getTableElementHandle().getGroups().get(groupLevel);
			int headerRowCount = groupHandle.getHeader().getCount();
			
			for (int i = 0; i < headerRowCount; i++) {
				// ヘッダ行の該当セルを取得。
				CellHelper cellHelper = tableReader.getRowHelper(groupLevel, true, i).getCellHelper(columnIndexInLayout);
				
				List<DataItemHandle> dataItemHandles = new ArrayList<DataItemHandle>();
				cellHelper.getAllDataItem(dataItemHandles);
				
				for (DataItemHandle itemHandle : dataItemHandles) {
					if (itemHandle.getResultSetColumn() != null && itemHandle.getResultSetColumn().equals(bindingsName)) {
						return itemHandle;
					}
				}
			}
			
		} else {
			int headerRowCount = getTableElementHandle().getFooter().getCount();
			for (int i = 0; i < headerRowCount; i++) {
				CellHelper cellHelper = tableReader.getRowHelper(-1, false, i).getCellHelper(columnIndexInLayout);
				
				List<DataItemHandle> dataItemHandles = new ArrayList<DataItemHandle>();
				cellHelper.getAllDataItem(dataItemHandles);
				
				for (DataItemHandle itemHandle : dataItemHandles) {
					if (itemHandle.getResultSetColumn() != null) {
						String resultSetColumn = itemHandle.getResultSetColumn();
						if (bindingsName.equals(resultSetColumn)) {
							return itemHandle;
						} else {
							TableBoundDataColumn boundDataColumn = getBindingByName(resultSetColumn);
							if (bindingsName.equals(
									JSExpressionUtil.expression2BindingName(boundDataColumn.getExpression()))) {
								return itemHandle;
							}
						}
					}
				}
			} // footerRowCount
			
		} // GroupCount
	
		return null;
	}
	
	/**
	 * 指定列のセル内で、バインディング名に一致するDataItemの位置を返す。
	 * 
	 * @param columnIndexInLayout
	 * @param bindingsName
	 * @return 見つからない場合は0
	 */
	public int getDataItemIndex(int columnIndexInLayout, String bindingsName){
		
			int groupCount = tableReader.getErniGroupCount();
			int dimensionPlusSectionCount = getSummaryTableDimensionAndAttributesCount();

			int dataItemIndex = 0;
			
			if (groupCount > 0) {
				int groupLevel = groupCount - 1;
				if (columnIndexInLayout < dimensionPlusSectionCount) {

					if (tableReader.isSummaryTable()) {
						if (tableReader.isIndependentAttributeColumn(columnIndexInLayout)) {
							groupLevel = -1;
						} else {
							groupLevel = findGroupHeaderInGroupLevelByColumnIndex(columnIndexInLayout);
						}
					} else {
						groupLevel = findGroupHeaderInGroupLevelByColumnIndex(columnIndexInLayout);
					}
				}


				TableGroupHandle groupHandle = (TableGroupHandle) getTableElementHandle().getGroups().get(groupLevel);
				int headerRowCount = groupHandle.getHeader().getCount();
				
				for (int i = 0; i < headerRowCount; i++) {
					// ヘッダ行の該当セルを取得。
					CellHelper cellHelper = tableReader.getRowHelper(groupLevel, true, i).getCellHelper(columnIndexInLayout);
					
					List<DataItemHandle> dataItemHandles = new ArrayList<DataItemHandle>();
					cellHelper.getAllDataItem(dataItemHandles);
					
					for (DataItemHandle itemHandle : dataItemHandles) {
						if (itemHandle.getResultSetColumn() != null && itemHandle.getResultSetColumn().equals(bindingsName)) {
							return dataItemIndex;
						}
						dataItemIndex ++;
					}
				}
				
			} else if (tableReader.isSummaryTable()) {
				// for S/T明細部
				int headerRowCount = getTableElementHandle().getFooter().getCount();
				for (int i = 0; i < headerRowCount; i++) {
					CellHelper cellHelper = tableReader.getRowHelper(-1, false, i).getCellHelper(columnIndexInLayout);
					
					List<DataItemHandle> dataItemHandles = new ArrayList<DataItemHandle>();
					cellHelper.getAllDataItem(dataItemHandles);
					
					for (DataItemHandle itemHandle : dataItemHandles) {
						if (itemHandle.getResultSetColumn() != null && itemHandle.getResultSetColumn().equals(bindingsName)) {
							return i;
						}
					}
				} // footerRowCount
				
			} 
			
			return 0;
		}
	
	public boolean isSubtotalFunctionExist(String functionName, String fieldExpression) throws SemanticException {
		DataItemHandle itemHandle = null;
		TableBoundDataColumn boundDataColumn = null;

		for (Object handle : getAllDataItem()) {
			if (!(handle instanceof DataItemHandle)) {
				continue;
			}
			itemHandle = (DataItemHandle) handle;
			
			String bindingName = "";
			String bindedField = itemHandle.getResultSetColumn();
			
			// バインディングをデータセットの列にたどり着くまで辿る
			while (!JSExpressionUtil.isDataSetRowField(bindingName)){
				boundDataColumn = getBindingByName(bindedField);
				if(boundDataColumn == null){
					break;
				}
				bindingName = boundDataColumn.getExpression();
				bindedField = JSExpressionUtil.expression2BindingName(bindingName);
			}
			
			String field = (bindedField == null ? JSExpressionUtil.expression2DataField(bindingName) : bindedField);
			
			if (boundDataColumn != null){
				if(field != null && functionName.equalsIgnoreCase(boundDataColumn.getAggregateFunction())
						&& field.equals(JSExpressionUtil.expression2DataField(fieldExpression))){
					return true;
				}
			}
		}
		return false;
	}
}
