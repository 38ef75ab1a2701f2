/*
 * Translates table edits from service requests into calls on a TableAdapter built for the same
 * table ID. The edits cover columns, computed columns, filters, sorting, groups, sections,
 * aggregations, formats, fonts, page breaks and hyperlinks. Column indexes in request objects are
 * mostly visible indexes, which are converted with convertVisibleToReal, and often to column IDs,
 * before reaching the adapter; many methods branch on whether the table is a summary table. Edits
 * that change the bound data set fields end in optimizeQuery, which gathers the dataSetRow fields
 * bound by this table and its linked detail or summary table, while filter and computed-column
 * edits otherwise clear the shared data cache. Edits that can affect a table chart capture
 * ChartAdapter's column mappings before the change and hand them back afterwards.
 */
package com.obvivio.erni.controller.facade;

import com.obvivio.birt.report.model.api.DataMartDataSetHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.erni.context.ERNIDesignInfo;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.ChartAdapter;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.DatasetAdapterUtil;
import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.adapter.OptimizedIODatasetAdapter;
import com.obvivio.erni.controller.adapter.ReportDocumentAdapter;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.TemplateTableAdapter;
import com.obvivio.erni.controller.adapter.chartHelper.ChartUtils;
import com.obvivio.erni.controller.adapter.helper.CellHelper;
import com.obvivio.erni.controller.adapter.helper.DataBindingHelper;
import com.obvivio.erni.controller.adapter.helper.FilterHelper;
import com.obvivio.erni.controller.adapter.helper.RowHelper;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.adapter.util.IOUtil;
import com.obvivio.erni.controller.adapter.util.TableAdapterUtil;
import com.obvivio.erni.controller.datatype.AggrFormatPair;
import com.obvivio.erni.controller.datatype.AggregationDefinition;
import com.obvivio.erni.controller.datatype.BirtFilterCondition;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.ColumnFormatRule;
import com.obvivio.erni.controller.datatype.DataDetail;
import com.obvivio.erni.controller.datatype.FilterInfo;
import com.obvivio.erni.controller.datatype.GroupSetting;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.SortingDefinition;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.controller.datatype.io.IOColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;
import com.obvivio.erni.service.JREMService;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.Alignment;
import com.obvivio.schemas.BRDExpression;
import com.obvivio.schemas.Binding;
import com.obvivio.schemas.BindingList;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.BoundDataColumnList;
import com.obvivio.schemas.CellDefinition;
import com.obvivio.schemas.ColumnDefinitionGroup;
import com.obvivio.schemas.ColumnProperties;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.ConditionalFormatting;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataItemDetail;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterType;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.FormatRule;
import com.obvivio.schemas.FormatRuleSet;
import com.obvivio.schemas.G_Info;
import com.obvivio.schemas.GroupDetail;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.PageBreak;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.S_Info;
import com.obvivio.schemas.SectionDefinition;
import com.obvivio.schemas.SortDefinition;
import com.obvivio.schemas.SortDefinitionList;
import com.obvivio.schemas.SortingDirection;
import com.obvivio.schemas.TableColContextMenuState;
import com.obvivio.schemas.TableColumnDefinition;
import com.obvivio.schemas.TableContextMenuState;
import com.obvivio.schemas.TableGroups;
import com.obvivio.schemas.TableLayout;
import com.obvivio.schemas.TableLayoutList;
import com.obvivio.schemas.TableSectionContextMenuState;
import com.obvivio.schemas.TableSections;
import com.obvivio.schemas.Vector;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONObject;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.data.adapter.api.DataModelAdapterUtil;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.TemplateReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.filterExtension.OdaFilterExprHelper;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;

/**
 * Facade over one table element: it pairs the element handle, design handle and locale it inherits
 * from ReportItemFacade with a TableAdapter for the same table ID, and forwards most requests to
 * that adapter after index conversion.
 */
public class TableFacade extends ReportItemFacade
{
	/**
	 * Operator names that the operator map for a column's data type must all contain before the
	 * column context menu may offer top/bottom N filtering; getTableColContextMenuState checks the
	 * map with containsAll against this set.
	 */
	private static final Set<String> topBottomFilterOperators = new HashSet<String>();
	static
	{
		topBottomFilterOperators.add( "bottom-n" );
		topBottomFilterOperators.add( "bottom-percent" );
		topBottomFilterOperators.add( "top-n" );
		topBottomFilterOperators.add( "top-percent" );
	}
	/**
	 * Adapter for the table ID given to the constructor; most methods delegate to it, so it must
	 * refer to the same table as the inherited element handle.
	 */
	protected TableAdapter tableAdapter;
	private static Logger logger = Logger.getLogger( TableFacade.class.getName() );

	/**
	 * Both the inherited view and the adapter are built from the same design handle and table ID;
	 * an ExecutionException from the superclass propagates before the adapter exists.
	 */
	public TableFacade( ReportDesignHandle rptDesignHandle, long tableID )
			throws ExecutionException
	{
		super( rptDesignHandle, tableID );
		this.tableAdapter = new TableAdapter( tableID, rptDesignHandle );
	}

	/**
	 * Returns a one-column group with a computed column's binding name, BRD expression and header.
	 * A non-negative elementID picks the binding of that data item in the column, a negative one
	 * picks the column's calculated binding. When the adapter has no stored BRD expression, the
	 * binding's own expression is used unchanged if its expression type is bre (case-insensitive)
	 * and is otherwise converted from JavaScript to BRD. The returned column keeps the visible
	 * index the caller sent.
	 */
	public ColumnDefinitionGroup getComputedExpression( int colIndex,
			long elementID ) throws SemanticException,
			BirtExpressionParseException
	{
		int realColIndex = tableAdapter.convertVisibleToReal( colIndex );
		String bindingName = null;
		if ( elementID >= 0 )
		{
			bindingName = tableAdapter.getDataBindingName( realColIndex, elementID );
		}
		else
		{
			bindingName = tableAdapter.getCalculatedDataBindingName( realColIndex );
		}
		BoundDataColumn boundDataCol = new BoundDataColumn( );
		TableBoundDataColumn bindingColumn = this.tableAdapter.getBindingByName( bindingName );
		String expression = tableAdapter.getBrdExpression( realColIndex, bindingName );
		if ( expression == null )
		{
			if ( "bre".equalsIgnoreCase( bindingColumn.getExpressionType( ) ) )
			{
				expression = bindingColumn.getExpression( );
			}
			else
			{
				expression = tableAdapter.convertJSToBRD( bindingColumn.getExpression( ) );
			}
		}
		boundDataCol.setName( bindingName );
		boundDataCol.setExpression( expression );

		TableColumnDefinition colDef = new TableColumnDefinition( );
		colDef.setIndex( colIndex );
		colDef.setHeader( tableAdapter.getColumnHeader( realColIndex, bindingName ) );
		colDef.setBoundDataColumn( boundDataCol );

		ColumnDefinitionGroup group = new ColumnDefinitionGroup( );
		group.setColumnDef( new TableColumnDefinition[1] );
		group.setColumnDef( 0, colDef );

		return group;
	}

	/**
	 * Replaces the conditional format rules of the given columns. All existing rules are removed
	 * for every column before any new rule is added, so two definitions naming the same column and
	 * binding cannot wipe out rules the other just added. Columns whose rule set or rule array is
	 * null end up with no rules.
	 */
	public void applyColumnFormatRule( TableColumnDefinition[] cols,
			Locale locale ) throws ExecutionException, SemanticException
	{
		for ( int i = 0; i < cols.length; i++ )
		{
			int colIndex = cols[i].getIndex( );
			colIndex = this.tableAdapter.convertVisibleToReal( colIndex );
			this.tableAdapter.removeColumnFormatRule( colIndex,
					cols[i].getBoundDataColumn( ).getName( ) );
		}

		for ( int i = 0; i < cols.length; i++ )
		{
			FormatRuleSet ruleSet = cols[i].getFormatRuleSet( );
			if ( ruleSet != null )
			{
				FormatRule[] rules = ruleSet.getFormatRule( );
				if ( rules != null )
				{
					for ( int j = 0; j < rules.length; j++ )
					{
						int colIndex = cols[i].getIndex( );
						colIndex = this.tableAdapter.convertVisibleToReal( colIndex );
						String bindingName = cols[i].getBoundDataColumn( )
								.getName( );
						this.tableAdapter.applyColumnFormatRule( colIndex,
								bindingName,
								rules[j],
								locale );
					}
				}
			}
		}
	}

	/**
	 * Builds the ConditionalFormatting data for one column: a single column definition with
	 * binding name, header and up to three stored rules, plus the bindings a rule may refer to. A
	 * column without a binding for elementID raises ExecutionException before anything is built.
	 */
	public ConditionalFormatting getColumnFormatRule( int colIndex,
			long elementID, Locale locale ) throws ExecutionException,
			SemanticException
	{
		int realColIndex = this.tableAdapter.convertVisibleToReal( colIndex );
		String bindingName = null;
		bindingName = tableAdapter.getDataBindingName( realColIndex, elementID );
		if ( bindingName == null )
		{
			throw new ExecutionException( "This column does not have any values to set format.",
					null );
		}

		int summaryCol = 1;
		ColumnDefinitionGroup originalCols = new ColumnDefinitionGroup( );
		originalCols.setColumnDef( new TableColumnDefinition[summaryCol] );
		TableColumnDefinition toAggrCol = new TableColumnDefinition( );
		toAggrCol.setIndex( colIndex );
		BoundDataColumn boundDataColumn = new BoundDataColumn( );
		boundDataColumn.setName( bindingName );
		toAggrCol.setHeader( this.tableAdapter.getColumnHeader( realColIndex,
				bindingName ) );
		toAggrCol.setBoundDataColumn( boundDataColumn );
		originalCols.setColumnDef( 0, toAggrCol );
		ColumnFormatRule[] rules = this.tableAdapter.getColumnFormatRule( realColIndex,
				bindingName,
				locale );
		if ( rules != null )
		{
			// Caps the returned rules at three: five stored rules give maxCount 3 and only rules
			// 0, 1 and 2 are converted with toERNI; two stored rules are both returned.
			int maxCount = rules.length > 3 ? 3 : rules.length;
			FormatRuleSet ruleSet = new FormatRuleSet( );
			ruleSet.setFormatRule( new FormatRule[maxCount] );
			for ( int i = 0; i < maxCount; i++ )
			{
				ruleSet.setFormatRule( i, rules[i].toERNI( ) );
			}
			toAggrCol.setFormatRuleSet( ruleSet );
		}
		ConditionalFormatting cff = new ConditionalFormatting( );
		cff.setColumns( originalCols );
		BoundDataColumnList bindings = null;

		bindings = this.getBoundDataColumnsForConditionalFormat( );

		// Maps group binding names to their interval; a binding is kept below when it keys no
		// group or its group's interval is exactly none, so group keys with a real interval are
		// left out of the operand list.
		HashMap<String, String> groupIdAndInterval = this.tableAdapter.getGroupBindingAndIntervals( );
		List<BoundDataColumn> abList = new ArrayList<BoundDataColumn>( );
		BoundDataColumn[] bindingsArray = bindings.getBoundDataColumn( );
		for ( int i = 0; i < bindingsArray.length; i++ )
		{
			BoundDataColumn boundColumn = bindingsArray[i];
			String groupName = boundColumn.getName( );
			if ( !groupIdAndInterval.containsKey( groupName )
					|| groupIdAndInterval.get( groupName )
							.equals( "none" ) )
			{
				abList.add( boundColumn );
			}
		}
		BoundDataColumnList list = new BoundDataColumnList( );
		list.setBoundDataColumn( new BoundDataColumn[abList.size( )] );
		for ( int i = 0; i < abList.size( ); i++ )
		{
			list.setBoundDataColumn( i, abList.get( i ) );
		}
		cff.setBindings( list );
		return cff;
	}

	/**
	 * Adds data set fields as table columns. A detail table whose detail rows are hidden is left
	 * unchanged. Each definition's expr yields the data set ID and field name; an empty header
	 * falls back to the data set's field heading. Summary tables insert through
	 * addColumnToSummaryTable with the subtotal function and rebuild groups and details once after
	 * the loop; detail tables use addColumn. The query is then re-optimized with the session's
	 * filter flag and sample-data flag.
	 */
	public void addColumns( TableColumnDefinition[] columns, String subtotal )
			throws ExecutionException, SemanticException
	{
		if ( tableAdapter.isSummaryTable( )
				|| !tableAdapter.getHideDetailFlag( ) )
		{
			// Runs once before any column is added, and only for a summary table that already has
			// groups.
			if ( tableAdapter.isSummaryTable( )
					&& tableAdapter.getERNIGroupCount( ) > 0 )
			{
				this.tableAdapter.handleExpandedGroupHeader( );
			}
			for ( int i = 0; i < columns.length; i++ )
			{
				String expr = columns[i].getExpr( );
				long datasetID = DatasetAdapterUtil.getDatasetId( expr );
				String fieldName = DatasetAdapterUtil.getFieldName( expr );
				// Checked only when assertions are enabled; otherwise the field is looked up
				// through whatever data set its expr names.
				assert ( datasetID == tableAdapter.getAssociatedDatasetId( ) );
				DatasetAdapter datasetAdapter = DatasetAdapter.getDatasetAdapter( datasetID,
						rptDesignHandle );
				String columnHeader = columns[i].getHeader( );
				if ( columnHeader == null || columnHeader.length( ) == 0 )
				{
					columnHeader = datasetAdapter.getFieldHeading( fieldName );
				}
				int position = columns[i].getIndex( );
				// A negative index appends: on a table with 5 real columns, index -1 becomes real
				// position 5, after the last column; non-negative indexes are treated as visible
				// and converted.
				if ( position < 0 )
				{
					position = this.tableAdapter.getColumnCount( );
				}
				else
				{
					position = this.tableAdapter.convertVisibleToReal( position );
				}
				if ( tableAdapter.isSummaryTable( ) )
				{
					tableAdapter.addColumnToSummaryTable( columnHeader,
							fieldName,
							position,
							datasetAdapter,
							subtotal );
				}
				else
				{
					tableAdapter.addColumn( columnHeader, fieldName, position );
				}
			}
			if ( tableAdapter.isSummaryTable( ) )
			{
				tableAdapter.handleSummaryTableGroupsAndDetails( );
			}
			boolean isOptimizable = ERNISessionInfo.getContext( )
					.needOptimizeFilter( );

			boolean isSampleData = ERNISessionInfo.getContext( )
					.isEnableSampleDataInPreview( );
			// The sample-data preview flag is passed in the isSourceOptimizable position of
			// optimizeQuery.
			this.optimizeQuery( isOptimizable, isSampleData );
		}
	}

	/**
	 * Inserts each computed column at its real position with function dots stripped from its
	 * expression by BirtExpressionParser.removeFunctionDots, then clears the data cache once. A
	 * parse failure is rethrown as ExecutionException; columns inserted before it stay in the
	 * table and the cache is not cleared.
	 */
	public void insertComputedColumns( TableColumnDefinition[] computedColumn )
			throws SemanticException, ExecutionException
	{
		try
		{
			for ( int i = 0; i < computedColumn.length; i++ )
			{
				BoundDataColumn boundDataCol = computedColumn[i].getBoundDataColumn( );
				String str = boundDataCol.getExpression( );
				String stored = BirtExpressionParser.removeFunctionDots( str );
				int index = computedColumn[i].getIndex( );
				index = this.tableAdapter.convertVisibleToReal( index );
				this.tableAdapter.insertComputedColumn( computedColumn[i].getHeader( ),
						index,
						boundDataCol.getName( ),
						stored );
			}
			clearDataCache( );
		}
		catch ( BirtExpressionParseException e )
		{
			throw new ExecutionException( e );
		}

	}

	/**
	 * Rewrites existing computed columns. Unlike insertComputedColumns, the binding name also
	 * serves as header, the index is passed as given, and insertComputedColumn gets the extra
	 * false argument. Chart column mappings are captured before the loop and handed to
	 * updateChartDataBindings after it; parse exceptions propagate directly.
	 */
	public void editComputedColumns( TableColumnDefinition[] computedColumn )
			throws SemanticException, ExecutionException,
			BirtExpressionParseException
	{
		// The table ID is also the ID given to ChartAdapter, and the element is fetched before any
		// change so the mappings describe the table as it was.
		long chartID = tableAdapter.getTableID( );
		DesignElementHandle beforEditElement = rptDesignHandle.getElementByID( chartID );
		ChartAdapter chartAdapter = new ChartAdapter( chartID, rptDesignHandle );

		HashMap existChartColumnMappings = getExistChartColumnMappings( chartAdapter,
				beforEditElement );
		for ( int i = 0; i < computedColumn.length; i++ )
		{
			BoundDataColumn boundDataCol = computedColumn[i].getBoundDataColumn( );
			String stored = BirtExpressionParser.removeFunctionDots( boundDataCol.getExpression( ) );
			this.tableAdapter.insertComputedColumn( boundDataCol.getName( ),
					computedColumn[i].getIndex( ),
					boundDataCol.getName( ),
					stored,
					false );
		}
		updateChartDataBindings( beforEditElement,
				chartAdapter,
				existChartColumnMappings );
		clearDataCache( );
	}

	/**
	 * Returns the chart-to-table column mapping for the current section count when the element is
	 * a TableHandle, and null for any other element. Callers take it before their edit and pass it
	 * to updateChartDataBindings afterwards.
	 */
	private HashMap getExistChartColumnMappings(
			ChartAdapter chartAdapter, DesignElementHandle beforEditElement )
	{
		HashMap chartColumnMappings = null;
		if ( beforEditElement instanceof TableHandle )
		{
			chartColumnMappings = chartAdapter.getChartTableDataMapping( tableAdapter.getSectionCount( ),
					(TableHandle) beforEditElement );
		}
		return chartColumnMappings;
	}

	/**
	 * Counterpart of getExistChartColumnMappings: for a TableHandle it passes the earlier mapping,
	 * with the section count as it is now, to ChartAdapter.updateBoundDataColumns; other elements
	 * are left alone, matching the null mapping returned for them.
	 */
	private void updateChartDataBindings( DesignElementHandle beforEditElement,
			ChartAdapter chartAdapter,
			HashMap existChartColumnMappings )
			throws ExecutionException
	{
		if ( beforEditElement instanceof TableHandle )
		{
			chartAdapter.updateBoundDataColumns( tableAdapter.getSectionCount( ),
					(TableHandle) beforEditElement,
					existChartColumnMappings );
		}
	}

	@Override
	public IReportItemAdapter getAdapter( )
	{
		return tableAdapter;
	}

	/**
	 * Deletes the given columns. Each visible index is turned into a real index and then a column
	 * ID before any deletion, and report parameters tied to the column are removed using the
	 * visible index and that ID. Summary and detail tables use their own delete calls; only detail
	 * tables refresh chart bindings from the mapping taken before the change. The query is
	 * re-optimized at the end with the sample-data flag.
	 */
	public void deleteColumns( TableColumnDefinition[] coldefs )
			throws SemanticException, ExecutionException
	{
		// The test compares counts only: sending 5 definitions for a 5-column table reverts it to
		// a template, whichever indexes they carry.
		if ( coldefs.length == tableAdapter.getColumnCount( ) )
		{
			this.revertTable( );
			return;
		}
		
		long chartID = tableAdapter.getTableID( );
		int removedGroups = 0;
		int removedMeasure = 0;
		if ( tableAdapter.isSummaryTable( ) )
		{
			int dimAndAttrCount = tableAdapter.getSummaryTableDimensionAndAttributesCount( );
			for ( int i = 0; i < coldefs.length; i++ )
			{
				int index = coldefs[i].getIndex( );
				if ( tableAdapter.isGroupColumn( index ) )
				{
					removedGroups++;
				}
				else if ( index >= dimAndAttrCount )
				{
					removedMeasure++;
				}
			}
		}
		DesignElementHandle beforEditElement = rptDesignHandle.getElementByID( chartID );
		ChartAdapter chartAdapter = new ChartAdapter( chartID, rptDesignHandle );
		HashMap existChartColumnMappings = getExistChartColumnMappings( chartAdapter,
				beforEditElement );
		long[] columnIds = new long[coldefs.length];
		for ( int i = 0; i < coldefs.length; i++ )
		{
			int index = coldefs[i].getIndex( );
			index = this.tableAdapter.convertVisibleToReal( index );
			columnIds[i] = this.tableAdapter.convertRealColIndexToColId( index );
			this.tableAdapter.removeInvalidParameter( coldefs[i].getIndex( ), columnIds[i] );
		}
		if ( tableAdapter.isSummaryTable( ) )
		{
			this.tableAdapter.deleteSummaryTableColumns( columnIds );
		}
		else
		{
			this.tableAdapter.deleteColumns( columnIds );
		}
		if ( !this.tableAdapter.isSummaryTable( ) )
		{
			updateChartDataBindings( beforEditElement,
					chartAdapter,
					existChartColumnMappings );
		}
		boolean isSampleData = ERNISessionInfo.getContext( )
				.isEnableSampleDataInPreview( );
		this.optimizeQuery( isSampleData );
	}

	/**
	 * Deletes one column by real index and ID and re-optimizes; unlike deleteColumns it does not
	 * revert an emptied table or refresh chart bindings.
	 */
	public void deleteColumn( TableColumnDefinition colDef, long colID )
			throws SemanticException, ExecutionException
	{
		int index = colDef.getIndex( );
		index = this.tableAdapter.convertVisibleToReal( index );

		this.tableAdapter.deleteColumn( index, colID );

		boolean isSampleData = ERNISessionInfo.getContext( )
				.isEnableSampleDataInPreview( );
		this.optimizeQuery( isSampleData );
	}

	/**
	 * Cleanup run before the table is reverted or deleted. Every client element that refers to the
	 * table is removed, extended items through ChartUtils.deleteTableChart and others with
	 * dropAndClear. Then the scalar report parameters used by the table-level filters are removed:
	 * linked data model summary tables read them from their advanced filters, other tables from
	 * getTableLevelFilters.
	 */
	private void preRevertTable( ) throws SemanticException,
			ExecutionException
	{
		Iterator iter = this.elementHandle.clientsIterator( );
		while ( iter != null && iter.hasNext( ) )
		{
			DesignElementHandle client = (DesignElementHandle) iter.next( );
			if ( client instanceof ExtendedItemHandle )
			{
				ChartUtils.deleteTableChart( (ExtendedItemHandle) client );
			}
			else
			{
				client.dropAndClear( );
			}
		}

		// Remove report parameters
		{
			ArrayList<String> bindingArray = new ArrayList<String>( );
			FilterInfo filterInfo = null;
			if ( this.tableAdapter.isSummaryTable( )
					&& this.tableAdapter.isLinkedDataModel( ) )
			{
				filterInfo = this.tableAdapter.getSummaryTableAdvancedFilters( bindingArray );
			}
			else
			{
				filterInfo = this.tableAdapter.getTableLevelFilters( bindingArray,
						false );
			}
			ReportDocumentAdapter document = new ReportDocumentAdapter( this.rptDesignHandle );
			// Parameter names go through a set, so a name used by several filter conditions is
			// passed once to removeScalarReportParameter.
			String[] params = filterInfo.toFilter( ).getFilterParameters( );
			if ( params != null && params.length > 0 )
			{
				HashSet<String> set = new HashSet<String>( );
				for ( int i = 0; i < params.length; i++ )
				{
					set.add( params[i] );
				}
				document.removeScalarReportParameter( set );
			}
		}
	}

	/**
	 * Reverts the table to a template item after preRevertTable's cleanup. The data set ID is read
	 * before revertToTemplate, and the template is re-bound to it unless it is -1. The session's
	 * record of non-existent bindings for this table ID is cleared last.
	 */
	public TemplateTableAdapter revertTable( ) throws SemanticException,
			ExecutionException
	{
		preRevertTable( );
		long datasetID = tableAdapter.getAssociatedDatasetId( );
		TemplateReportItemHandle template = tableAdapter.revertToTemplate( );
		TemplateTableAdapter templateAdapter = new TemplateTableAdapter( template,
				rptDesignHandle );
		if ( datasetID != -1 )
		{
			templateAdapter.bindData( datasetID );
		}

		// Clear stored non exist bindings
		long tableID = tableAdapter.getTableID( );
		ERNIDesignInfo utilInfo = ERNISessionInfo.getContext( )
				.getDesignInfo( );
		utilInfo.setNonExistBindings( tableID, null );
		return templateAdapter;
	}

	/**
	 * Same cleanup and revert as revertTable, but the template is not re-bound to a data set and
	 * the non-existent binding record is not touched; a facade for the new template element is
	 * returned.
	 */
	public TemplateTableFacade deleteTable( ) throws SemanticException,
			ExecutionException
	{
		preRevertTable( );
		TemplateReportItemHandle template = tableAdapter.revertToTemplate( );
		return new TemplateTableFacade( rptDesignHandle, template.getID( ) );
	}

	public void setColumnHeader( TableColumnDefinition col )
			throws SemanticException, ExecutionException
	{
		int colIndex = col.getIndex( );
		colIndex = this.tableAdapter.convertVisibleToReal( colIndex );
		this.tableAdapter.setColumnHeader( colIndex, col.getHeader( ) );
	}

	public void sortColumns( TableColumnDefinition[] cols )
			throws SemanticException, ExecutionException
	{
		SortingDefinition[] sortingArray = getSortingArray( cols );
		this.tableAdapter.setSortingDirections( sortingArray );
	}

	/**
	 * Builds one SortingDefinition per column with a real index and no binding name. The first
	 * constructor argument is the negated grouped flag: summary columns always count as grouped
	 * and get false, detail columns get true unless isGrouped is TRUE. Example: a detail column
	 * with null isGrouped and sortDir asc yields (true, true, realIndex, null).
	 */
	protected SortingDefinition[] getSortingArray( TableColumnDefinition[] cols )
	{
		SortingDefinition[] sortingArray = new SortingDefinition[cols.length];
		for ( int i = 0; i < sortingArray.length; i++ )
		{
			int index = cols[i].getIndex( );
			index = this.tableAdapter.convertVisibleToReal( index );
			boolean sortAscending = SortingDirection.asc.equals( cols[i].getSortDir( ) ) ? true
					: false;
			boolean isGrouped = true;
			if ( !tableAdapter.isSummaryTable( ) )
			{
				isGrouped = cols[i].getIsGrouped( ) == null ? false
						: cols[i].getIsGrouped( );
			}
			sortingArray[i] = new SortingDefinition( !isGrouped,
					sortAscending,
					index, null );
		}
		return sortingArray;
	}

	/**
	 * Single-column variant for a cube: the binding name comes from
	 * getDataBindingName(associatedCubeID), and the grouped flag is read from the definition even
	 * for summary tables.
	 */
	protected SortingDefinition[] getSortingArray( TableColumnDefinition col,
			long associatedCubeID )
	{
		int index = col.getIndex( );
		index = this.tableAdapter.convertVisibleToReal( index );
		boolean sortAscending = SortingDirection.asc.equals( col.getSortDir( ) ) ? true
				: false;
		boolean isGrouped = col.getIsGrouped( ) == null ? false
				: col.getIsGrouped( );
		String bindingName = null;
		bindingName = tableAdapter.getDataBindingName( associatedCubeID );
		return new SortingDefinition[]{new SortingDefinition( !isGrouped,
				sortAscending,
				index, bindingName )};

	}

	/**
	 * Variant for explicit sort definitions: each entry keeps its own binding name, and the first
	 * constructor argument is always true regardless of table type.
	 */
	protected SortingDefinition[] getSortingArray( SortDefinition[] sds )
	{
		SortingDefinition[] sortingArray = new SortingDefinition[sds.length];
		for ( int i = 0; i < sortingArray.length; i++ )
		{
			int index = sds[i].getColumnIndex( );
			index = this.tableAdapter.convertVisibleToReal( index );
			boolean sortAscending = SortingDirection.asc.equals( sds[i].getSortDir( ) ) ? true
					: false;
			sortingArray[i] = new SortingDefinition( true,
					sortAscending,
					index, sds[i].getBindingName( ) );
		}
		return sortingArray;
	}

	/**
	 * A missing sort array becomes an empty one, so the adapter is still called with zero
	 * definitions. Both branches build the array the same way and differ only in the adapter
	 * method they call.
	 */
	public void sortBindings( SortDefinitionList dl ) throws SemanticException,
			ExecutionException
	{
		SortDefinition[] sds = dl.getSortDefinition( );
		if ( sds == null )
		{
			sds = new SortDefinition[0];
		}
		if ( this.tableAdapter.isSummaryTable( ) )
		{
			SortingDefinition[] sortingArray = getSortingArray( sds );
			this.tableAdapter.setSortingDirectionsOnBindingsForSummaryTable( sortingArray );
		}
		else
		{
			SortingDefinition[] sortingArray = getSortingArray( sds );
			this.tableAdapter.setSortingDirectionsOnBindings( sortingArray );
		}
	}

	/**
	 * Applies a simple or advanced filter. Scalar report parameters named by the filter are
	 * removed first, and whether any were removed decides the last step: optimizeQuery(true,
	 * false) if so, otherwise a data cache clear. After the conditions are applied, the table
	 * chart's filter is updated with the same conditions and unused bindings whose field no longer
	 * exists are removed.
	 */
	public void setFilter( Filter filter, Locale locale, boolean isGroupFilter )
			throws SemanticException, ExecutionException
	{
		// A null filter leaves parameters, filters and caches untouched.
		if ( filter == null )
		{
			return;
		}
		boolean hasDeletedReportParameter = false;
		{
			ReportDocumentAdapter document = new ReportDocumentAdapter( this.rptDesignHandle );
			String[] params = filter.getFilterParameters( );
			if ( params != null && params.length > 0 )
			{
				HashSet<String> set = new HashSet<String>( );
				for ( int i = 0; i < params.length; i++ )
				{
					set.add( params[i] );
				}
				document.removeScalarReportParameter( set );
				hasDeletedReportParameter = true;
			}
		}
		Map<String, TableBoundDataColumn> boundDataColumnNameMap = tableAdapter.getBoundDataColumnMap( );
		ArrayList<BirtFilterCondition> list = new ArrayList<BirtFilterCondition>( );
		if ( filter.getType( ) == FilterType.Simple )
		{
			HashSet<String> removeSameGroupSet = new HashSet<String>( );
			String bindingName = filter.getExpression( )
					.getClause( )
					.getColumnName( )
					.getName( );
			removeSameGroupSet.add( bindingName );
			// For a linked data model summary table, a binding that keys no group falls back to
			// the last group in the table's group slot, or stays null when there are no groups.
			GroupHandle groupHandle = tableAdapter.getGroupHandleByName( bindingName );
			if ( tableAdapter.isSummaryTable( )
					&& tableAdapter.isLinkedDataModel( ) )
			{
				if ( groupHandle == null )
				{
					List<GroupHandle> contents = ( (TableHandle) this.elementHandle ).getGroups( )
							.getContents( );
					if ( contents != null && contents.size( ) != 0 )
					{
						groupHandle = contents.get( contents.size( ) - 1 );
					}
				}
				BirtFilterCondition bfc = new BirtFilterCondition( filter.getExpression( ).getClause( ),
						this.elementHandle, boundDataColumnNameMap );
				list.add( bfc );
				tableAdapter.setFilterOnSummaryTableGroupHandle( bfc,
						groupHandle, isGroupFilter );
			}
			else if ( groupHandle != null && isGroupFilter )
			{
				BirtFilterCondition bfc = new BirtFilterCondition( filter.getExpression( ).getClause( ),
						this.elementHandle, boundDataColumnNameMap );
				list.add( bfc );
				tableAdapter.setFilterOnGroupHandle( bfc, groupHandle );
			}
			else
			{
				// Only filters on this binding are cleared first, since the set holds just this
				// one name; the new condition then takes their place at table level.
				tableAdapter.getFilterHelper( )
						.clearFilter( removeSameGroupSet,
								true,
								boundDataColumnNameMap,
								Boolean.valueOf( isGroupFilter ),
								false );
				BirtFilterCondition bfc = new BirtFilterCondition( filter.getExpression( ).getClause( ),
						this.elementHandle, boundDataColumnNameMap );
				list.add( bfc );
				tableAdapter.setFilter( bfc );
			}
		}
		else if ( filter.getType( ) == FilterType.Advanced )
		{
			// Advanced filters replace everything: all existing filters are cleared before the
			// condition lines are read.
			tableAdapter.getFilterHelper( ).clearFilter( null,
					false,
					boundDataColumnNameMap );
			ConditionLine[] conditionLines = null;
			if ( filter.getConditionLineList( ) != null )
			{
				for ( int i = 0; i < filter.getConditionLineList( ).length; i++ )
				{
					// Aggregation update defaults to true when the line list carries no
					// updateAggregation flag.
					boolean doAggregation = true;
					conditionLines = null;
					if ( filter.getConditionLineList( ) != null )
					{
						conditionLines = filter.getConditionLineList( )[i].getConditionLine( );
						Boolean checked = filter.getConditionLineList( )[i].getUpdateAggregation( );
						if ( checked != null )
						{
							doAggregation = checked.booleanValue( );
						}
					}
					// An empty condition line list ends the call at once: filters stay cleared,
					// conditions built from earlier lists are not applied, and the chart filter is
					// not updated. Example: lists [A, empty, B] leave the table with no filter.
					if ( conditionLines == null || conditionLines.length == 0 )
					{
						if ( hasDeletedReportParameter )
						{
							optimizeQuery( true, false );
						}
						else
						{
							clearDataCache( );
						}
						return;
					}
					else
					{
						BirtFilterCondition bfc = new BirtFilterCondition( conditionLines,
								this.elementHandle,
								boundDataColumnNameMap );
						bfc.setUpdateAggregation( doAggregation );
						list.add( bfc );
					}
				}
			}
			if ( list.size( ) > 0 )
			{
				tableAdapter.setFilter( list.toArray( new BirtFilterCondition[list.size( )] ),
						boundDataColumnNameMap );
			}
		}
		else
		{
			// Any filter type other than Simple or Advanced is rejected before the chart or caches
			// are touched.
			throw new ExecutionException( "TableFacade.Error.InvalidFilterType",
					null );
		}
		ChartAdapter chartAdapter = new ChartAdapter( this.tableAdapter.getTableID( ),
				this.rptDesignHandle );
		TableHandle table = (TableHandle) this.rptDesignHandle.getElementByID( this.tableAdapter.getTableID( ) );

		chartAdapter.updateChartFilter( table,
				this.tableAdapter.getSectionCount( ),
				list );
		// recordInvalid is false here, so bindings whose field is gone are removed without being
		// recorded in the session.
		this.removeInvalidBoundDataColumns( false );
		if ( hasDeletedReportParameter )
		{
			optimizeQuery( true, false );
		}
		else
		{
			clearDataCache( );
		}
	}

	/**
	 * Reads the slicer filter over a map of the data set's bound columns, from
	 * getBoundDataColumnMap(true), extended with the data set's and the table's computed columns.
	 * Returns null when FilterHelper finds no filter.
	 */
	public Filter getSlicerFilter( ) throws ExecutionException,
			SemanticException
	{

		Map<String, TableBoundDataColumn> tempColumnMap = this.tableAdapter.getDatasetAdapter( )
				.getBoundDataColumnMap( true );
		this.tableAdapter.getDatasetAdapter( )
				.addComputedBoundDataColumnMap( tempColumnMap );
		this.tableAdapter.addComputedBoundDataColumnMap( tempColumnMap );
		FilterInfo filterInfo = this.tableAdapter.getFilterHelper( )
				.getFilter( null,
						tempColumnMap,
						new ArrayList<com.obvivio.schemas.Binding>( ),
						true,
						false,
						false,
						null,
						false,
						true );
		if ( filterInfo == null )
		{
			return null;
		}
		return filterInfo.toFilter( );
	}

	/**
	 * Replaces the slicer filter. The old one is cleaned first; each non-empty condition line list
	 * then becomes one condition marked as slicer, and all of them are applied in one
	 * setSlicerFilter call. Unlike setFilter, empty lists are skipped rather than ending the call,
	 * and with no usable lists the slicer simply stays cleared.
	 */
	public void setSlicerFilter( Filter filter ) throws SemanticException,
			ExecutionException
	{
		this.cleanSlicerFilter( );
		Map<String, TableBoundDataColumn> boundDataColumnNameMap = this.tableAdapter.getDatasetAdapter( )
				.getBoundDataColumnMap( false );
		ArrayList<BirtFilterCondition> list = new ArrayList<BirtFilterCondition>( );
		ConditionLine[] cls = null;
		if ( filter.getConditionLineList( ) != null )
		{
			for ( int i = 0; i < filter.getConditionLineList( ).length; i++ )
			{
				cls = filter.getConditionLineList( )[i].getConditionLine( );
				if ( cls == null || cls.length <= 0 )
				{
					continue;
				}
				BirtFilterCondition bfc = new BirtFilterCondition( cls,
						this.elementHandle, boundDataColumnNameMap );
				bfc.setIsSlicer( true );
				list.add( bfc );
			}
			if ( list.size( ) > 0 )
			{
				tableAdapter.setSlicerFilter( list.toArray( new BirtFilterCondition[list.size( )] ),
						boundDataColumnNameMap );
			}
		}
	}

	/**
	 * Clears filters through FilterHelper over the data set's bound columns plus the table's
	 * computed columns, with a null group flag and true as the last argument.
	 */
	public void cleanSlicerFilter( ) throws SemanticException,
			ExecutionException
	{
		Map<String, TableBoundDataColumn> boundDataColumnNameMap = this.tableAdapter.getDatasetAdapter( )
				.getBoundDataColumnMap( false );
		this.tableAdapter.addComputedBoundDataColumnMap( boundDataColumnNameMap );

		this.tableAdapter.getFilterHelper( )
				.clearFilter( null,
						false,
						boundDataColumnNameMap,
						null,
						true );
	}

	/**
	 * Lists every real column from 0 to the column count with header, grouped flag and hidden
	 * flag; hidden columns are included and marked.
	 */
	public ColumnDefinitionGroup getListOfColumnDef( )
	{
		int colCount = this.tableAdapter.getColumnCount( );
		ColumnDefinitionGroup group = new ColumnDefinitionGroup( );
		group.setColumnDef( new TableColumnDefinition[colCount] );

		for ( int i = 0; i < colCount; i++ )
		{
			String header = this.tableAdapter.getColumnHeader( i );
			Boolean grouped = this.tableAdapter.isERNIGroup( i );
			TableColumnDefinition col = new TableColumnDefinition( );
			group.setColumnDef( i, col );
			col.setIndex( i );
			col.setHeader( header );
			col.setIsGrouped( grouped );
			boolean hidden = this.tableAdapter.isColumnHidden( i );
			col.setHidden( hidden );
		}
		return group;
	}

	// Lists only the columns bound to data set fields, for use by the table
	// builder.
	public ColumnDefinitionGroup getListOfColumnDefForTableBuilder( )
			throws SemanticException
	{
		// Slots for skipped columns stay null, so the array has one entry per column with gaps:
		// with 4 columns where column 2 is computed, the result is [c0, c1, null, c3].
		int colCount = this.tableAdapter.getColumnCount( );
		ColumnDefinitionGroup group = new ColumnDefinitionGroup( );
		group.setColumnDef( new TableColumnDefinition[colCount] );

		for ( int i = 0; i < colCount; i++ )
		{
			TableColumnDefinition col = new TableColumnDefinition( );
			col.setIndex( i );
			String resultSet = this.getResultSetColumn( i );
			if ( resultSet != null )
			{
				TableBoundDataColumn bindingColumn = (TableBoundDataColumn) this.tableAdapter.getBoundDataColumnMap( )
						.get( resultSet );
				if ( AggregationUtil.isiPortalInternalUse( bindingColumn.getName( ) )
						|| !JSExpressionUtil.isDataSetRowField( bindingColumn.getExpression( ) ) )
				{
					continue;
				}
				else
				{
					// On summary tables, date, time and date-time bindings take their interval
					// from the group keyed by the binding name before conversion.
					if ( isSummaryTable( ) )
					{
						String type = bindingColumn.getType( );
						if ( "date-time".equals( type )
								|| "date".equals( type )
								|| "time".equals( type ) )
						{
							bindingColumn.setIntervalType( tableAdapter.getGroupHandleByName( bindingColumn.getName( ) )
									.getInterval( ) );
						}
					}
					col.setBoundDataColumn( bindingColumn.toBoundDataColumn( ) );
					group.setColumnDef( i, col );
				}
			}
			else
			{
				continue;
			}
		}
		return group;
	}

	/**
	 * Returns width, unit and detail-cell alignment for one column. An alignment string that
	 * Alignment.fromString rejects is dropped silently and the property stays unset; the returned
	 * index is the visible one.
	 */
	public ColumnDefinitionGroup getColumnProperties( int colIndex )
			throws SemanticException, ExecutionException
	{
		int realColIndex = this.tableAdapter.convertVisibleToReal( colIndex );
		
		DimensionValue dim = this.tableAdapter.getColumnWidth( realColIndex );
		String alignment = this.tableAdapter.getDetailCellAlignment( realColIndex );
		ColumnProperties prop = new ColumnProperties( );
		if ( alignment != null )
		{
			try
			{
				prop.setAlignment( Alignment.fromString( alignment ) );
			}
			catch ( Exception e )
			{
			}
		}
		prop.setWidth( dim.getMeasure( ) );
		prop.setUnit( dim.getUnits( ) );

		TableColumnDefinition column = new TableColumnDefinition( );
		column.setIndex( colIndex );
		column.setProperties( prop );

		ColumnDefinitionGroup group = new ColumnDefinitionGroup( );
		group.setColumnDef( new TableColumnDefinition[1] );
		group.setColumnDef( 0, column );

		return group;
	}

	public String getAlignment( int colIndex ) throws SemanticException,
			ExecutionException
	{
		colIndex = this.tableAdapter.convertVisibleToReal( colIndex );
		
		return this.tableAdapter.getDetailCellAlignment( colIndex );
	}
	
	public void setAlignment( int colIndex, String alignment )
			throws SemanticException, ExecutionException
	{
		colIndex = this.tableAdapter.convertVisibleToReal( colIndex );
		
		this.tableAdapter.alignColumn( colIndex, alignment );
	}
	
	/**
	 * Cell-level variant: level, header flag, row and cell indexes go to the adapter as given,
	 * with no visible-to-real conversion; the setter below works the same way.
	 */
	public String getAlignment( int level, boolean isHeader, int r, int c )
	{
		return this.tableAdapter.getCellAlignment( level, isHeader, r, c );
	}

	public void setAlignment( int level, boolean isHeader, int r, int c,
			String alignment ) throws SemanticException
	{
		this.tableAdapter.setCellAlignment( level, isHeader, r, c, alignment );
	}

	/**
	 * Returns the format and result-set data type code of the binding for elementID in the column,
	 * with the binding name attached and the visible index kept.
	 */
	public ColumnDefinitionGroup getColumnDataFormat( int colIndex, long elementID )
			throws ExecutionException, SemanticException
	{
		int realColIndex = this.tableAdapter.convertVisibleToReal( colIndex );
		String bindingName = this.tableAdapter.getDataBindingName( realColIndex, elementID );
		int datatype = tableAdapter.getResultsetColumnDataTypeCode( bindingName );

		TableColumnDefinition column = new TableColumnDefinition( );
		column.setIndex( colIndex );
		column.setDataType( datatype );

		column.setFormat( this.tableAdapter.getColumnFormat( realColIndex,
				bindingName ) );

		BoundDataColumn boundDataColumn = new BoundDataColumn( );
		boundDataColumn.setName( bindingName );
		column.setBoundDataColumn( boundDataColumn );

		ColumnDefinitionGroup group = new ColumnDefinitionGroup( );
		group.setColumnDef( new TableColumnDefinition[]{column} );

		return group;
	}

	/**
	 * Sets width and unit for each column; every definition must carry a properties object.
	 */
	public void setColumnProperties( TableColumnDefinition[] colDefs )
			throws SemanticException, ExecutionException
	{
		for ( int i = 0; i < colDefs.length; i++ )
		{
			int index = colDefs[i].getIndex( );
			index = this.tableAdapter.convertVisibleToReal( index );
			
			double width = colDefs[i].getProperties( ).getWidth( );
			String unit = colDefs[i].getProperties( ).getUnit( );
			this.tableAdapter.setColumnProperties( index, width, unit );
		}
	}

	public void noRepeatValue( TableColumnDefinition colDef, boolean noRepeat )
			throws ExecutionException, SemanticException
	{
		int index = colDef.getIndex( );
		index = this.tableAdapter.convertVisibleToReal( index );
		this.tableAdapter.noRepeatValue( index, noRepeat );
	}

	/**
	 * Returns a single binding that pairs the table's associated data set ID with its design
	 * element ID.
	 */
	public BindingList getBindingList( )
	{
		long datasetID = this.tableAdapter.getAssociatedDatasetId( );
		long tableID = this.getElementDesignId( );
		BindingList bl = new BindingList( );
		Binding b = new Binding( );
		b.setDataSetId( datasetID );
		b.setRptElementId( tableID );

		bl.setBinding( new Binding[]{b} );

		return bl;
	}

	/**
	 * Returns the column's aggregations and, for any column but the first, those of visible column
	 * 0. The first entry holds binding name, display name, data type and aggregates, null when
	 * there are none. With columnNumber above 0 the array has two slots and the second stays null
	 * if column 0 has no aggregations. Example: columnNumber 3 gives [col3, col0 or null];
	 * columnNumber 0 gives [col0]. A column without a binding raises ExecutionException.
	 */
	public ColumnDefinitionGroup getColumnAggregation( int columnNumber,
			long elementID ) throws ExecutionException, SemanticException
	{
		int realColIndex = this.tableAdapter.convertVisibleToReal( columnNumber );
		String bindingName = null;
		bindingName = tableAdapter.getDataBindingName( realColIndex, elementID );
		if ( bindingName == null )
		{
			throw new ExecutionException( "This column does not have any values and cannot be aggregated on.",
					null );
		}
		List aggregations = this.tableAdapter.getAggregations( realColIndex,
				bindingName );
		AggregateDefinition[] allAggregations = null;
		if ( aggregations.size( ) > 0 )
		{
			allAggregations = new AggregateDefinition[aggregations.size( )];
			for ( int i = 0; i < aggregations.size( ); i++ )
			{
				AggrFormatPair item = (AggrFormatPair) aggregations.get( i );
				allAggregations[i] = AggregationDefinition.toSOAP( item.getAggr( ) );
			}
		}
		ColumnDefinitionGroup group = new ColumnDefinitionGroup( );
		int summaryCol = columnNumber > 0 ? 2 : 1;
		TableColumnDefinition[] cols = new TableColumnDefinition[summaryCol];
		cols[0] = new TableColumnDefinition( );
		cols[0].setIndex( columnNumber );
		BoundDataColumn boundDataColumn = new BoundDataColumn( );
		boundDataColumn.setName( bindingName );
		boundDataColumn.setDisplayName( ( (TableBoundDataColumn) tableAdapter.getBoundDataColumnMap( )
				.get( bindingName ) ).getDisplayName( ) );
		cols[0].setBoundDataColumn( boundDataColumn );
		cols[0].setDataType( tableAdapter.getResultsetColumnDataTypeCode( bindingName ) );
		cols[0].setAggregate( allAggregations );
		group.setColumnDef( cols );

		if ( columnNumber > 0 )
		{
			// Column 0's aggregations are read with a null binding name rather than a specific
			// binding.
			List aggregations1 = this.tableAdapter.getAggregations( tableAdapter.convertVisibleToReal( 0 ),
					null );
			if ( !aggregations1.isEmpty( ) )
			{
				AggregateDefinition[] allAggregations1 = new AggregateDefinition[aggregations1.size( )];
				for ( int i = 0; i < aggregations1.size( ); i++ )
				{
					AggrFormatPair item = (AggrFormatPair) aggregations1.get( i );
					allAggregations1[i] = AggregationDefinition.toSOAP( item.getAggr( ) );
				}
				TableColumnDefinition colDef = new TableColumnDefinition( );
				colDef.setIndex( 0 );
				colDef.setAggregate( allAggregations1 );
				cols[1] = colDef;
			}
		}

		return group;
	}

	/**
	 * Replaces the aggregations of the named binding in the column with the given array.
	 */
	public void setColumnAggregation( TableColumnDefinition col )
			throws SemanticException, ExecutionException
	{
		int index = col.getIndex( );
		index = this.tableAdapter.convertVisibleToReal( index );

		AggregateDefinition[] newAggregations = col.getAggregate( );

		this.tableAdapter.setAggregations( index,
				col.getBoundDataColumn( ).getName( ),
				newAggregations );
	}

	/**
	 * Adds one binding per data set column name, then re-optimizes with the session's filter flag
	 * and false as source flag.
	 */
	public void addBoundDataColumn( DataSet[] dataSetCol )
			throws SemanticException, ExecutionException
	{
		for ( int i = 0; i < dataSetCol.length; i++ )
		{
			this.tableAdapter.addBoundDataColumn( dataSetCol[i].getName( ) );
		}

		boolean isOptimizable = ERNISessionInfo.getContext( )
				.needOptimizeFilter( );
		this.optimizeQuery( isOptimizable, false );
	}

	/**
	 * Synchronizes the table's bindings with the given list. A given binding equal to an existing
	 * one in name, expression and type is kept; existing bindings left unmatched are removed in
	 * one call; unmatched given ones are added. Example: existing {a, b} and given {a, c} remove b
	 * and add c. Chart bindings are then refreshed from the mapping captured first, and the query
	 * is re-optimized.
	 */
	public void updateBoundDataColumn( BoundDataColumn[] dataSetCol )
			throws SemanticException, ExecutionException
	{
		long chartID = tableAdapter.getTableID( );
		DesignElementHandle beforEditElement = rptDesignHandle.getElementByID( chartID );
		ChartAdapter chartAdapter = new ChartAdapter( chartID, rptDesignHandle );
		HashMap existChartColumnMappings = getExistChartColumnMappings( chartAdapter,
				beforEditElement );

		List<TableBoundDataColumn> oldBoundDataColumns = tableAdapter.getBoundDataColumnList( false,
				false,
				false,
				false );
		List<TableBoundDataColumn> newBoundDataColumns = new ArrayList<TableBoundDataColumn>( );
		if ( dataSetCol != null )
		{
			for ( int i = 0; i < dataSetCol.length; i++ )
			{
				String name = dataSetCol[i].getName( );
				String expr = dataSetCol[i].getExpression( );
				String type = dataSetCol[i].getType( );
				TableBoundDataColumn oldColumn = null;
				for ( TableBoundDataColumn c : oldBoundDataColumns )
				{
					// All three must match, so a binding whose type alone changed is removed and
					// added again.
					if ( c.getName( ).equals( name )
							&& c.getExpression( ).equals( expr )
							&& c.getType( ).equals( type ) )
					{
						oldColumn = c;
						break;
					}
				}
				if ( oldColumn != null )
				{
					// Removing the match lets each existing binding pair with one given binding at
					// most; whatever remains in the list afterwards is deleted below.
					oldBoundDataColumns.remove( oldColumn );
				}
				else
				{
					oldColumn = new TableBoundDataColumn( name, expr, type );
					newBoundDataColumns.add( oldColumn );
				}
			}
		}
		if ( !oldBoundDataColumns.isEmpty( ) )
		{
			HashSet<String> bindingsNeedRmove = new HashSet<String>( );
			for ( TableBoundDataColumn c : oldBoundDataColumns )
			{
				bindingsNeedRmove.add( c.getName( ) );
			}
			this.tableAdapter.removeDataBindings( bindingsNeedRmove, true );
		}
		DatasetAdapter adapter = DatasetAdapter.getDatasetAdapter( this.tableAdapter.getDataSet( ),
				rptDesignHandle );
		for ( TableBoundDataColumn column : newBoundDataColumns )
		{
			String displayName = null, expr = null;

			// The expression is normalized by converting it to its data field and back; a binding
			// without expression uses its name as the field name.
			if ( column.getExpression( ) != null )
			{
				String field = JSExpressionUtil.expression2DataField( column.getExpression( ) );
				expr = JSExpressionUtil.dataField2Expression( field );
				displayName = adapter.getFieldDisplayName( field );
			}
			else
			{
				displayName = adapter.getFieldDisplayName( column.getName( ) );
				expr = JSExpressionUtil.dataField2Expression( column.getName( ) );
			}

			this.tableAdapter.addBoundDataColumn( column.getName( ),
					displayName,
					expr,
					column.getType( ) );
		}

		updateChartDataBindings( beforEditElement,
				chartAdapter,
				existChartColumnMappings );
		boolean isOptimizable = true;
		try
		{
			DatasetAdapter datasetAdapter = DatasetAdapter.getDatasetAdapter( this.tableAdapter.getDataSet( ),
					rptDesignHandle );
			boolean isOptimizableSource = datasetAdapter.getIsOptimizable( );
			// A data set that is not optimizable ends the method here, and optimizeQuery is not
			// called at all.
			if ( !isOptimizableSource )
			{
				return;
			}

			ArrayList<IOColumn> ioCols = new ArrayList<IOColumn>( );
			List<TableBoundDataColumn> bindingColumns = this.tableAdapter.getBoundDataColumnList( false,
					false,
					false,
					false );
			for ( TableBoundDataColumn bindingColumn : bindingColumns )
			{
				if ( isDatasetColumn( bindingColumn ) )
				{
					String bindingExpression = bindingColumn.getExpression( );
					String dataField = JSExpressionUtil.expression2DataField( bindingExpression );
					IOColumn ioCol = ( (OptimizedIODatasetAdapter) datasetAdapter ).findIOColumn( dataField );
					if ( ioCol != null )
					{
						ioCols.add( ioCol );
					}
				}
			}
			// True only if every IO column found for the table's dataSetRow bindings is already in
			// the data cache; any exception during the check is logged and turns the flag false
			// instead of propagating.
			isOptimizable = ( (OptimizedIODatasetAdapter) datasetAdapter ).allIOColumnsAreInDataCache( ioCols );
		}
		catch ( Exception e )
		{
			logger.log( Level.SEVERE,
					"Error encountered while getting cached dataset metadata.",
					e );
			isOptimizable = false;
		}
		// The session's filter flag and the cache check result become optimizeQuery's two
		// arguments.
		this.optimizeQuery( ERNISessionInfo.getContext( )
				.needOptimizeFilter( ), isOptimizable );
	}

	public BoundDataColumnList getBoundDataColumnsForSort( )
			throws SemanticException
	{
		List<TableBoundDataColumn> bindingColumnList = tableAdapter.getBoundDataColumnListForSort( );
		BoundDataColumnList bindingColumns = new BoundDataColumnList( );
		bindingColumns.setBoundDataColumn( new BoundDataColumn[bindingColumnList.size( )] );
		for ( int i = 0; i < bindingColumnList.size( ); i++ )
		{
			bindingColumns.setBoundDataColumn( i,
					bindingColumnList.get( i ).toBoundDataColumn( ) );
		}
		return bindingColumns;
	}

	/**
	 * Lists bindings usable as operands of a calculation. Names are first BRD-escaped in place,
	 * then filtered by getBoundDataColumnList. Filter aggregation and atomic computed aggregation
	 * columns are always dropped. A summary table keeps only aggregation bindings that are not
	 * computed; a detail table keeps the rest except the first-day-of-week helper bindings.
	 */
	public BoundDataColumnList getBoundDataColumnsForCalculation(
			String aggregateFunction ) throws SemanticException
	{
		List<TableBoundDataColumn> bindingColumnList = tableAdapter.getBoundDataColumnListForCalculation( aggregateFunction );
		for ( TableBoundDataColumn column : bindingColumnList )
		{
			String columnName = column.getName( );
			columnName = BirtExpressionParser.getBRDEscapedColumnName( columnName );
			column.setName( columnName );
		}
		boolean isDetailTable = !tableAdapter.isSummaryTable( );
		BoundDataColumnList bindingColumns = getBoundDataColumnList( bindingColumnList,
				isDetailTable );
		List<BoundDataColumn> result = new ArrayList<BoundDataColumn>( );
		BoundDataColumn[] columnArray = bindingColumns.getBoundDataColumn( );
		for ( int i = 0; i < columnArray.length; i++ )
		{
			String columnName = columnArray[i].getName( );
			if ( AggregationUtil.isFilterAggregationColumn( columnName )
					|| AggregationUtil.isAggregationAtomicComputedColumn( columnName ) )
			{
				continue;
			}
			if ( !isDetailTable )
			{
				if ( isDetailTable
						|| !columnArray[i].getIsAggregation( )
						|| tableAdapter.isComputedBinding( columnName ) )
				{
					continue;
				}
				result.add( columnArray[i] );
			}
			else if ( !columnArray[i].getName( )
					.contains( "__binding_for_firstDayOfWeek" ) )
			{
				result.add( columnArray[i] );
			}
		}
		bindingColumns.setBoundDataColumn( result.toArray( new BoundDataColumn[0] ) );
		return bindingColumns;
	}

	/**
	 * Lists aggregation-expression bindings minus filter aggregation columns, atomic computed
	 * aggregation columns and first-day-of-week helper bindings.
	 */
	public BoundDataColumnList getBoundDataColumnsForConditionalFormat( )
			throws SemanticException
	{
		BoundDataColumnList bindingColumns = getBoundDataColumns( false,
				true,
				false );
		List<BoundDataColumn> result = new ArrayList<BoundDataColumn>( );
		BoundDataColumn[] columnArray = bindingColumns.getBoundDataColumn( );
		for ( int i = 0; i < columnArray.length; i++ )
		{
			String columnName = columnArray[i].getName( );
			if ( AggregationUtil.isFilterAggregationColumn( columnName )
					|| AggregationUtil.isAggregationAtomicComputedColumn( columnName )
					|| columnName.contains( "__binding_for_firstDayOfWeek" ) )
			{
				continue;
			}
			result.add( columnArray[i] );
		}
		bindingColumns.setBoundDataColumn( result.toArray( new BoundDataColumn[0] ) );
		return bindingColumns;
	}

	/**
	 * Detail tables return dimension and aggregation-expression bindings including computed ones,
	 * minus week helpers. Summary tables keep plain bindings and aggregates computed on the first
	 * group, drop computed bindings when there are no groups, filter aggregation columns and week
	 * helpers, validate the rest, and keep just one dimension: the one bound to the first group's
	 * key. Example: groups Region then City keep the Region dimension and aggregates whose
	 * aggregateOn is the Region group.
	 */
	public BoundDataColumnList getBoundDataColumnsForChart( )
			throws SemanticException
	{
		if ( !tableAdapter.isSummaryTable( ) )
		{
			BoundDataColumnList bindingColumns = getBoundDataColumns( true,
					true,
					true );
			return filterBoundDataColumnForWeek( bindingColumns );
		}
		List<TableBoundDataColumn> bindingColumnList = tableAdapter.getBoundDataColumnList( false,
				true,
				false,
				false );
		List<GroupHandle> groups = ( (TableHandle) elementHandle ).getGroups( )
				.getContents( );
		String firstGroupName = "";
		String firstGroupColumnName = "";
		// With no groups both names stay empty, so no dimension matches and an aggregate survives
		// only if its aggregateOn equals the empty string.
		if ( getERNIGroupCount( ) > 0 )
		{
			TableGroupHandle firstGroup = (TableGroupHandle) groups.get( 0 );
			firstGroupName = firstGroup.getName( );
			firstGroupColumnName = JSExpressionUtil.expression2BindingName( firstGroup.getKeyExpr( ) );
		}
		List<TableBoundDataColumn> legalBindingColumnList = new ArrayList<TableBoundDataColumn>( );
		for ( int i = 0; i < bindingColumnList.size( ); i++ )
		{
			TableBoundDataColumn column = bindingColumnList.get( i );
			String aggregateOn = column.getAggregateOn( );
			if ( column.getAggregateFunction( ) != null
					&& !firstGroupName.equals( aggregateOn ) )
			{
				continue;
			}

			String columnName = column.getName( );
			if ( ( tableAdapter.isComputedBinding( columnName ) && firstGroupName.length( ) == 0 )
					|| AggregationUtil.isFilterAggregationColumn( column.getName( ) )
					|| columnName.contains( "__binding_for_firstDayOfWeek" ) )
			{
				continue;
			}
			legalBindingColumnList.add( column );
		}
		legalBindingColumnList = validateBoundDataColumnList( (ArrayList<TableBoundDataColumn>) legalBindingColumnList );
		boolean existDimension = false;
		List<BoundDataColumn> boundDataColumnResult = new ArrayList<BoundDataColumn>( );
		for ( int i = 0; i < legalBindingColumnList.size( ); i++ )
		{
			TableBoundDataColumn column = legalBindingColumnList.get( i );
			BoundDataColumn b = column.toBoundDataColumn( );
			if ( b.getIsDimension( ) )
			{
				// The first group's key dimension is taken once; any later dimension binding, even
				// a second with the same name, is skipped.
				if ( !existDimension && firstGroupColumnName.equals( b.getName( ) ) )
				{
					existDimension = true;
				}
				else
				{
					continue;
				}
			}
			boundDataColumnResult.add( b );
		}

		BoundDataColumnList bindingColumns = new BoundDataColumnList( );
		bindingColumns.setBoundDataColumn( boundDataColumnResult.toArray( new BoundDataColumn[boundDataColumnResult.size( )] ) );
		return bindingColumns;
	}

	/**
	 * Drops null entries, entries without a name and first-day-of-week helper bindings, writing
	 * the shorter array back into the list object it returns.
	 */
	private BoundDataColumnList filterBoundDataColumnForWeek(
			BoundDataColumnList bindingColumns )
	{
		List<BoundDataColumn> result = new ArrayList<BoundDataColumn>( );
		BoundDataColumn[] columnArray = bindingColumns.getBoundDataColumn( );
		for ( BoundDataColumn column : columnArray )
		{
			if ( column != null
					&& column.getName( ) != null
					&& !column.getName( )
							.contains( "__binding_for_firstDayOfWeek" ) )
			{
				result.add( column );
			}
		}
		bindingColumns.setBoundDataColumn( result.toArray( new BoundDataColumn[result.size( )] ) );
		return bindingColumns;
	}

	/**
	 * Lists bindings a filter may use. Detail tables get aggregation-expression bindings including
	 * computed ones, minus week helpers. Linked data model summary tables drop aggregation
	 * bindings, computed bindings and week helpers; other summary tables keep aggregates only when
	 * computed on the last group. Survivors are validated and converted.
	 */
	public BoundDataColumnList getBoundDataColumnsForFilter( )
			throws SemanticException
	{
		if ( !tableAdapter.isSummaryTable( ) )
		{
			BoundDataColumnList bindingColumns = getBoundDataColumns( false,
					true,
					true );
			return filterBoundDataColumnForWeek( bindingColumns );
		}
		List<TableBoundDataColumn> bindingColumnList = tableAdapter.getBoundDataColumnList( false,
				true,
				true,
				false );
		List<GroupHandle> groups = ( (TableHandle) elementHandle ).getGroups( )
				.getContents( );
		String lastGroupName = "";
		if ( getERNIGroupCount( ) > 0 )
		{
			lastGroupName = ( (TableGroupHandle) groups.get( groups.size( ) - 1 ) ).getName( );
		}
		boolean isLinkedDataModel = tableAdapter.getDataSet( ) instanceof LinkedDataModelDataSetHandle;
		List<TableBoundDataColumn> legalBindingColumnList = new ArrayList<TableBoundDataColumn>( );
		TableHandle tableHandle = (TableHandle) rptDesignHandle.getElementByID( tableAdapter.getTableID( ) );
		DataBindingHelper dataBindingHelper = new DataBindingHelper( tableHandle );
		for ( int i = 0; i < bindingColumnList.size( ); i++ )
		{
			TableBoundDataColumn column = bindingColumnList.get( i );
			String aggregateFunction = column.getAggregateFunction( );
			if ( isLinkedDataModel )
			{
				if ( DataModelAdapterUtil.isAggregationBinding( dataBindingHelper.getBindingColumnHandle( column.getName( ) ),
						tableHandle )
						|| column.getName( )
								.contains( "__binding_for_firstDayOfWeek" )
						|| tableAdapter.isComputedBinding( column.getName( ) ) )
				{
					continue;
				}
			}
			else
			{
				String aggregateOn = column.getAggregateOn( );
				if ( ( aggregateFunction != null && !lastGroupName.equals( aggregateOn ) )
						|| column.getName( )
								.contains( "__binding_for_firstDayOfWeek" ) )
				{
					continue;
				}
			}
			legalBindingColumnList.add( column );
		}
		legalBindingColumnList = validateBoundDataColumnList( (ArrayList<TableBoundDataColumn>) legalBindingColumnList );
		BoundDataColumnList bindingColumns = new BoundDataColumnList( );
		bindingColumns.setBoundDataColumn( new BoundDataColumn[legalBindingColumnList.size( )] );
		for ( int i = 0; i < legalBindingColumnList.size( ); i++ )
		{
			BoundDataColumn b = legalBindingColumnList.get( i )
					.toBoundDataColumn( );
			// A binding is marked as aggregation exactly when its dimension flag is not TRUE, so a
			// null flag counts as aggregation.
			b.setIsAggregation( !Boolean.TRUE.equals( b.getIsDimension( ) ) );
			bindingColumns.setBoundDataColumn( i, b );
		}
		return bindingColumns;
	}

	public BoundDataColumnList getBoundDataColumnsForAggre( )
			throws SemanticException
	{
		BoundDataColumnList bindingColumns = getBoundDataColumns( false,
				true,
				true );
		return filterBoundDataColumnForWeek( bindingColumns );
	}

	public BoundDataColumnList getBoundDataColumnsForColumn( )
			throws SemanticException
	{
		return getBoundDataColumns( false,
				false,
				true );
	}

	public BoundDataColumnList getBoundDataColumns( boolean isOnlyDimension,
			boolean isOnlyAggregationExpression ) throws SemanticException
	{
		return getBoundDataColumns( isOnlyDimension,
				isOnlyAggregationExpression,
				false );
	}

	/**
	 * The hasDetail argument passed on is the inverse of isShowComputedCols.
	 */
	private BoundDataColumnList getBoundDataColumns( boolean isOnlyDimension,
			boolean isOnlyAggregationExpression, boolean isShowComputedCols )
			throws SemanticException
	{
		List<TableBoundDataColumn> bindingColumnList = tableAdapter.getBoundDataColumnList( isOnlyDimension,
				true,
				isOnlyAggregationExpression,
				isShowComputedCols );
		return getBoundDataColumnList( bindingColumnList, !isShowComputedCols );
	}

	/**
	 * Converts bindings to the service list. With hasDetail, expressions containing Total. are
	 * skipped and internal-use bindings are kept only when they have a non-blank aggregate
	 * function; without it, all internal-use bindings are skipped. Example: an expression
	 * Total.sum(row["x"]) is dropped when hasDetail is true.
	 */
	@SuppressWarnings("unchecked")
	private BoundDataColumnList getBoundDataColumnList(
			List<TableBoundDataColumn> bindingColumnList, boolean hasDetail )
	{
		ArrayList<TableBoundDataColumn> columns = new ArrayList<TableBoundDataColumn>( );

		Map<String, TableBoundDataColumn> columnMap = new HashMap<String, TableBoundDataColumn>( );
		for ( int i = 0; i < bindingColumnList.size( ); i++ )
		{
			TableBoundDataColumn column = bindingColumnList.get( i );
			String name = column.getName( );
			columnMap.put( name, column );
			if ( hasDetail )
			{
				String expression = column.getExpression( );
				if ( expression == null || !( expression.contains( "Total." ) ) )
				{
					String function = column.getAggregateFunction( );
					if ( !AggregationUtil.isiPortalInternalUse( name )
							|| ( null != function && function.trim( )
									.length( ) > 0 ) )
					{
						columns.add( column );
					}
				}
			}
			else
			{
				if ( !AggregationUtil.isiPortalInternalUse( name ) )
				{
					columns.add( column );
				}
			}
		}
		// Survivors are validated against the data set; checkAggregationRelation then gets a map
		// of every input binding, including those filtered out above.
		columns = validateBoundDataColumnList( columns );
		for ( TableBoundDataColumn c : columns )
		{
			String name = c.getName( );
			AggregationUtil.checkAggregationRelation( columnMap,
					name,
					this.tableAdapter );
		}
		BoundDataColumnList bindingColumns = new BoundDataColumnList( );
		bindingColumns.setBoundDataColumn( new BoundDataColumn[columns.size( )] );
		for ( int i = 0; i < columns.size( ); i++ )
		{
			bindingColumns.setBoundDataColumn( i,
					columns.get( i ).toBoundDataColumn( ) );
		}
		return bindingColumns;
	}

	/**
	 * Decides which column menu entries apply. Several selected columns only disable no-repeat,
	 * repeat, collapse and expand. For one column it sets no-repeat toggling, collapse and expand,
	 * summary subtotal choices, the hyperlink JSON, and whether top/bottom N is offered.
	 */
	public TableColContextMenuState getTableColContextMenuState(
			TableColumnDefinition[] cols, long colID )
			throws ExecutionException, SemanticException
	{
		TableColContextMenuState result = new TableColContextMenuState( );
		// Only the first column is examined, even when several are selected.
		int colIndex = cols[0].getIndex( );
		colIndex = this.tableAdapter.convertVisibleToReal( colIndex );
		boolean isERNIGroup = false;
		if ( cols.length > 1 )
		{
			result.setCanNoRepeatValue( false );
			result.setCanRepeatValue( false );
			result.setCanCollapse( false );
			result.setCanExpand( false );
		}
		else
		{
			TableAdapter tAdapter = this.tableAdapter;

			boolean isSummaryTable = this.tableAdapter.isSummaryTable( );
			boolean isAttrColumn = false;
			if ( isSummaryTable )
			{
				isAttrColumn = tableAdapter.isIndependentAttributeColumn( colIndex );
				tAdapter.handleSTColMenuState( colIndex, result );
				result.setCanNoRepeatValue( false );
				result.setCanRepeatValue( false );
			}

			if ( !isSummaryTable )
			{
				if ( tAdapter.isMovedColumn( colIndex )
						|| tAdapter.isSectionHideDetail( ) )
				{
					result.setCanNoRepeatValue( false );
					result.setCanRepeatValue( false );
				}
				else
				{

					// Offers whichever of no-repeat and repeat is the opposite of the current
					// state, so exactly one is enabled.
					boolean isNoRepeat = tAdapter.isNoRepeatValue( colIndex );
					result.setCanNoRepeatValue( !isNoRepeat );
					result.setCanRepeatValue( isNoRepeat );
				}
				isERNIGroup = tAdapter.isERNIGroup( colIndex );
			}
			else
			{
				isERNIGroup = this.tableAdapter.isGroupColumn( colIndex );
			}
			if ( isERNIGroup )
			{
				TableLayout layout = this.tableAdapter.getTableLayout( false )
						.toTableLayout( );
				boolean hasMergedCell = layout.getHasMergedCell( );
				if ( hasMergedCell )
				{
					result.setCanCollapse( false );
					result.setCanExpand( false );
				}
				else if ( isSummaryTable
						&& ( isAttrColumn || this.tableAdapter.findGroupHeaderInGroupLevelByColumnIndex( colIndex ) == this.tableAdapter.getERNIGroupCount( ) - 1 ) )
				{
					// Reached when the column is an independent attribute or its group header sits
					// at the last group level, such as level 2 with 3 groups; such columns can
					// neither collapse nor expand.
					result.setCanCollapse( false );
					result.setCanExpand( false );
				}
				else if ( tAdapter.isSectionHideDetail( ) )
				{
					result.setCanCollapse( false );
					result.setCanExpand( false );
				}
				else
				{
					boolean isCollapsed = tAdapter.isCollapsedERNIGroup( colIndex );
					result.setCanCollapse( !isCollapsed );
					result.setCanExpand( isCollapsed );
				}
			}
			else
			{
				result.setCanCollapse( false );
				result.setCanExpand( false );
				if ( isSummaryTable )
				{
					String[] subtotalFuncs = null;
					try
					{
						// A failure to read subtotal functions leaves the list unset rather than
						// failing the menu; the names found are upper-cased.
						subtotalFuncs = this.tableAdapter.getSubtotalFuncsForColContextMenu( colIndex );
					}
					catch ( ExecutionException e )
					{
						// ignore
					}
					if ( subtotalFuncs != null )
					{
						for ( int i = 0; i < subtotalFuncs.length; i++ )
						{
							subtotalFuncs[i] = subtotalFuncs[i].toUpperCase( );
						}
						result.setAvailableSubtotals( subtotalFuncs );
					}
				}
			}
			// The hyperlink lookup uses cube ID -1 and the visible index; an empty JSON object
			// becomes null.
			JSONObject obj = this.tableAdapter.getHyperlink( -1, cols[0].getIndex( ) );
			String s = null;
			if ( !obj.isEmpty( ) )
			{
				s = obj.toString( );
			}
			result.setHyperlinkJson( s );
			if ( isSummaryTable && ( isAttrColumn || getERNIGroupCount( ) == 0 ) )
			{
				// Summary table attribute columns, or summary tables without
				// groups, return the result here.
				return result;
			}

			// From here on the binding is looked up by real index with elementID -1.
			String bindingName = this.tableAdapter.getDataBindingName( colIndex,
					-1 );
			String type = this.tableAdapter.getBindingDataType( bindingName );

			GroupHandle groupHandle = tableAdapter.getGroupHandleByName( bindingName );

			boolean canTopBottomN = false;
			boolean hasTopBottomNCapability = false;
			// Top/bottom N needs the binding's data type to support all four operators; if the
			// operator map lacks top-percent, for example, the entry stays disabled, and a binding
			// without a type never qualifies.
			if ( type != null )
			{
				Map<String, String> supportedOperators = CommonUtil.getOperatorMap( type,
						OdaFilterExprHelper.STATIC_FILTER );
				hasTopBottomNCapability = supportedOperators.values( )
						.containsAll( topBottomFilterOperators );
			}
			// Summary group columns qualify unless they are independent attributes, or the table
			// uses a linked data model and has an advanced filter. Summary non-group columns
			// qualify on linked data model tables, otherwise only without an advanced filter.
			// Detail columns qualify only without an advanced filter.
			if ( hasTopBottomNCapability )
			{
				if ( isSummaryTable )
				{
					if ( groupHandle != null )
					{
						if ( !tableAdapter.isIndependentAttributeColumn( cols[0].getIndex( ) ) )
						{
							if ( tableAdapter.isLinkedDataModel( ) )
							{
								if ( !tAdapter.hasAdvancedFilter( ) )
								{
									canTopBottomN = true;
								}
							}
							else
							{
								canTopBottomN = true;
							}
						}
					}
					else
					{
						if ( tableAdapter.isLinkedDataModel( ) )
						{
							canTopBottomN = true;
						}
						else if ( !tAdapter.hasAdvancedFilter( ) )
						{
							// top n bottom n only display when there is no
							// advanced filter on the summary table
							canTopBottomN = true;
						}
					}
				}
				else
				{
					if ( !tAdapter.hasAdvancedFilter( ) )
					{
						canTopBottomN = true;
					}
				}
			}
			result.setCanTopBottomN( canTopBottomN );
		}
		return result;
	}

	/**
	 * A null index or one at or past the section count is rejected. Chart entries follow whether
	 * the section has a chart row, and collapse or expand follow its collapsed state unless the
	 * layout has merged cells.
	 */
	public TableSectionContextMenuState getTableSectContextMenuState(
			Integer sectionIndex ) throws ExecutionException, SemanticException
	{
		if ( sectionIndex == null
				|| sectionIndex >= this.tableAdapter.getSectionCount( ) )
		{
			throw new ExecutionException( "TableFacade.Error.InvalidSectionIndex",
					null );
		}
		int sectionNum = sectionIndex.intValue( );
		TableSectionContextMenuState result = new TableSectionContextMenuState( );

		TableAdapter tAdapter = this.tableAdapter;
		boolean hasChartInSection = tAdapter.containChartRow( sectionNum );
		result.setCanAddChart( !hasChartInSection );
		result.setCanEditChart( hasChartInSection );
		result.setCanDeleteChart( hasChartInSection );

		TableLayout layout = this.tableAdapter.getTableLayout( false )
				.toTableLayout( );
		boolean hasMergedCell = layout.getHasMergedCell( );
		if ( hasMergedCell )
		{
			result.setCanCollapse( false );
			result.setCanExpand( false );
		}
		else
		{
			boolean isCollapsed = tAdapter.isCollapsedSection( sectionNum );
			result.setCanCollapse( !isCollapsed );
			result.setCanExpand( isCollapsed );
		}

		return result;
	}

	/**
	 * Table-level chart entries: add is offered when the table has no chart row, edit and delete
	 * when it has one.
	 */
	public TableContextMenuState getTableContextMenuState( )
	{
		TableContextMenuState result = new TableContextMenuState( );

		TableAdapter tAdapter = this.tableAdapter;
		boolean hasChartInSection = tAdapter.containChartRow( );
		result.setCanAddChart( !hasChartInSection );
		result.setCanEditChart( hasChartInSection );
		result.setCanDeleteChart( hasChartInSection );

		return result;
	}

	public TableLayoutList getTableLayoutList( ) throws ExecutionException,
			SemanticException
	{
		TableLayout layout = this.tableAdapter.getTableLayout( false )
				.toTableLayout( );
		TableLayout[] layouts = new TableLayout[]{layout};

		TableLayoutList list = new TableLayoutList( );
		list.setTableLayout( layouts );

		return list;
	}

	public TableGroups getTableGroups( ) throws ExecutionException,
			SemanticException
	{
		return this.tableAdapter.getTableLayout( false )
				.toTableLayout( )
				.getGroups( );
	}

	/**
	 * Shortcut that reads needOptimizeFilter from the session context.
	 */
	public void optimizeQuery( boolean isSourceOptimizable )
			throws ExecutionException, SemanticException
	{
		boolean optimizeFilter = ERNISessionInfo.getContext( )
				.needOptimizeFilter( );
		this.optimizeQuery( optimizeFilter, isSourceOptimizable );

	}

	/**
	 * Regenerates the data set's optimized query from the fields tables actually bind.
	 * Non-optimizable data sets end the call at once. Otherwise IO columns are collected for each
	 * dataSetRow binding of this table and of its linked partner table, de-duplicated by data
	 * field. With none found the adapter's default column list is used, and an empty default list
	 * stops the call; the columns then go to prepareOptimize and optimizeQuery with the other four
	 * lists empty.
	 */
	public void optimizeQuery( boolean needOptimizeFilter,
			boolean isSourceOptimizable ) throws ExecutionException,
			SemanticException
	{
		boolean forceRefreshMetadata = false;
		DatasetAdapter datasetAdapter = DatasetAdapter.getDatasetAdapter( this.tableAdapter.getDataSet( ),
				rptDesignHandle );

		boolean isOptimizableSource = datasetAdapter.getIsOptimizable( );
		if ( !isOptimizableSource )
		{
			return;
		}
		// Past the isOptimizable check the adapter must be an OptimizedIODatasetAdapter, since the
		// casts below and in getTableBoundedColumns depend on it.
		assert ( datasetAdapter instanceof OptimizedIODatasetAdapter );
		HashMap<String, IOColumn> addedExpressionHash = new HashMap<String, IOColumn>( );
		ArrayList<IOColumn> addedIOColumns = new ArrayList<IOColumn>( );

		try
		{
			getTableBoundedColumns( this.tableAdapter,
					datasetAdapter,
					addedExpressionHash,
					addedIOColumns );
			// Holds the partner table's adapter: for a summary table the detail table, for a
			// detail table the summary table, each found through an ID stored as a string
			// property.
			TableAdapter detailDataTableAdapter = null;
			if ( this.tableAdapter.isSummaryTable( ) )
			{
				// Need to check the detail data table with same dataset.
				TableHandle summaryTableHandle = (TableHandle) this.rptDesignHandle.getElementByID( this.tableAdapter.getTableID( ) );
				String sourceTableID = (String) summaryTableHandle.getProperty( "__erni_detail_table_id" );
				// An absent or empty property means there is no partner; a non-numeric ID would
				// throw NumberFormatException from Long.parseLong.
				if ( sourceTableID != null && sourceTableID.length( ) > 0 )
				{
					detailDataTableAdapter = new TableAdapter( Long.parseLong( sourceTableID ),
							this.rptDesignHandle );
				}
			}
			else
			{
				TableHandle detailDataTableHandle = (TableHandle) this.rptDesignHandle.getElementByID( this.tableAdapter.getTableID( ) );
				String summaryTableID = (String) detailDataTableHandle.getProperty( "__erni_summary_table_id" );
				if ( summaryTableID != null && summaryTableID.length( ) > 0 )
				{
					detailDataTableAdapter = new TableAdapter( Long.parseLong( summaryTableID ),
							this.rptDesignHandle );
				}
			}
			if ( detailDataTableAdapter != null )
			{
				getTableBoundedColumns( detailDataTableAdapter,
						datasetAdapter,
						addedExpressionHash,
						addedIOColumns );
			}
			// The hash is keyed by data field, so it is empty only when neither table bound a
			// field the adapter could find.
			if ( addedExpressionHash.isEmpty( ) )
			{
				addedIOColumns = ( (OptimizedIODatasetAdapter) datasetAdapter ).generateDefaultQueryGenColumnList( );
				if ( addedIOColumns.size( ) == 0 )
				{
					return;
				}
			}
		}
		catch ( RemoteException e )
		{
			// RemoteException is rethrown with its localized message and its cause rather than the
			// exception itself.
			throw new ExecutionException( e.getLocalizedMessage( ), e.getCause( ) );
		}
		// forceRefreshMetadata is false on every path, so metadata is never forcibly refreshed
		// here.
		datasetAdapter.prepareOptimize( forceRefreshMetadata,
				addedIOColumns,
				new ArrayList<IOColumn>( ),
				new ArrayList<IOColumn>( ),
				new ArrayList<IOColumn>( ),
				new ArrayList<IOColumn>( ) );
		datasetAdapter.optimizeQuery( addedIOColumns,
				new ArrayList<IOColumn>( ),
				new ArrayList<IOColumn>( ),
				new ArrayList<IOColumn>( ),
				new ArrayList<IOColumn>( ),
				isSourceOptimizable );
	}

	/**
	 * Appends to the two shared collections the IO column of each dataSetRow binding whose field
	 * is not yet in the hash; fields the adapter cannot find are skipped. Example: bindings on
	 * fields A, B and A again add two IO columns. The tableAdapter parameter hides the field, so
	 * this works on whichever table is passed.
	 */
	private void getTableBoundedColumns( TableAdapter tableAdapter,
			DatasetAdapter datasetAdapter,
			HashMap<String, IOColumn> addedExpressionHash,
			ArrayList<IOColumn> addedIOColumns ) throws SemanticException
	{
		List<TableBoundDataColumn> bindingColumns = tableAdapter.getBoundDataColumnList( false,
				false,
				false,
				false );
		if ( bindingColumns != null )
		{
			for ( int i = 0; i < bindingColumns.size( ); i++ )
			{
				TableBoundDataColumn bindingColumn = bindingColumns.get( i );
				if ( isDatasetColumn( bindingColumn ) )
				{
					String bindingExpression = bindingColumn.getExpression( );
					String dataField = JSExpressionUtil.expression2DataField( bindingExpression );
					if ( !addedExpressionHash.containsKey( dataField ) )
					{
						IOColumn addedIOCol = ( (OptimizedIODatasetAdapter) datasetAdapter ).findIOColumn( dataField );
						if ( addedIOCol != null )
						{
							addedExpressionHash.put( dataField, addedIOCol );
							addedIOColumns.add( addedIOCol );
						}
					}
				}
			}
		}
	}

	/**
	 * Validation without removal or recording. When the data set is optimizable and the list
	 * non-empty, it still resets the session's non-existent binding record for the table to an
	 * empty list.
	 */
	protected ArrayList<TableBoundDataColumn> validateBoundDataColumnList(
			ArrayList<TableBoundDataColumn> originalColumnList )
	{
		return this.validateBoundDataColumnList( originalColumnList, false,
				false );
	}

	/**
	 * Filters bindings down to those whose data set field still exists. A failure to get the
	 * adapter, a non-optimizable data set, and a null or empty list all return the input
	 * unchanged. Bindings not of the dataSetRow form always pass; dataSetRow bindings pass only if
	 * the adapter finds their IO column. With removeInvalid the missing ones are also removed from
	 * the table, and with recordInvalid recorded in the design info.
	 */
	@SuppressWarnings("null")
	private ArrayList<TableBoundDataColumn> validateBoundDataColumnList(
			ArrayList<TableBoundDataColumn> originalColumnList,
			boolean removeInvalid, boolean recordInvalid )
	{
		DataSetHandle datasetHandle = this.tableAdapter.getDataSet( );
		DatasetAdapter datasetAdapter = null;
		try
		{
			datasetAdapter = DatasetAdapter.getDatasetAdapter( datasetHandle,
					this.rptDesignHandle );
		}
		catch ( ExecutionException ex )
		{
			return originalColumnList;
		}
		if ( datasetAdapter.getIsOptimizable( ) )
		{
			if ( originalColumnList == null || originalColumnList.size( ) <= 0 )
			{
				return originalColumnList;
			}
			ArrayList<TableBoundDataColumn> validColumnList = new ArrayList<TableBoundDataColumn>( );
			List<String> brokenBinding = new ArrayList<String>( );
			Long tableId = this.tableAdapter.getTableID( );

			ERNIDesignInfo designInfo = ERNISessionInfo.getContext( )
					.getDesignInfo( );

			// The record is reset before the loop and then set to the names collected in this
			// call, which stay empty unless recordInvalid is set.
			designInfo.setNonExistBindings( tableId, null );
			for ( int i = 0; i < originalColumnList.size( ); i++ )
			{
				TableBoundDataColumn column = originalColumnList.get( i );
				// We only validate bindings on data set.
				if ( isDatasetColumn( column ) )
				{

					String dataField = JSExpressionUtil.expression2DataField( column.getExpression( ) );
					boolean existCurrentBinding = ( (OptimizedIODatasetAdapter) datasetAdapter ).findIOColumn( dataField ) != null;
					if ( existCurrentBinding )
					{
						validColumnList.add( column );
					}
					if ( removeInvalid && !existCurrentBinding )
					{
						// A PropertyValueException while recording or removing one binding is
						// ignored, and the loop goes on with the next binding.
						try
						{
							// add not exist bindings
							if ( recordInvalid )
							{
								designInfo.addTableBoundDataColumn( column );
								String bindingName = IOUtil.getColumnNameFromNormalizedIOColumnName( dataField );
								brokenBinding.add( bindingName );
							}
							this.tableAdapter.removeBoundDataColumn( column.getName( ) );
						}
						catch ( PropertyValueException ex )
						{
							// ignored
						}

					}
				}
				else
				{
					validColumnList.add( column );
				}
			}

			if ( brokenBinding != null )
			{
				designInfo.setNonExistBindings( tableId, brokenBinding );
			}

			return validColumnList;
		}
		else
		{
			return originalColumnList;
		}
	}

	/**
	 * Removes bindings whose data set field no longer exists. Internal-use bindings and every
	 * binding a filter depends on are excluded first, so no filter operand is removed here; the
	 * list returned by validation is discarded.
	 */
	public void removeInvalidBoundDataColumns( boolean recordInvalid )
			throws SemanticException, ExecutionException
	{
		Map<String, TableBoundDataColumn> boundDataColumnMap = tableAdapter.getBoundDataColumnMap( );
		FilterHelper filterHelper = this.tableAdapter.getFilterHelper( );
		HashSet<String> usedBoundDataColumns = new HashSet<String>( );
		filterHelper.getAllDependedBoundDataColumn( boundDataColumnMap,
				usedBoundDataColumns );
		ArrayList<TableBoundDataColumn> originalColumnList = new ArrayList<TableBoundDataColumn>( );
		for ( Iterator<Map.Entry<String, TableBoundDataColumn>> iter = boundDataColumnMap.entrySet( )
				.iterator( ); iter.hasNext( ); )
		{
			Map.Entry<String, TableBoundDataColumn> entry = iter.next( );
			String name = entry.getKey( );
			if ( TableAdapterUtil.isiPortalInternalUse( name )
					|| usedBoundDataColumns.contains( name ) )
			{
				continue;
			}
			originalColumnList.add( entry.getValue( ) );
		}
		this.validateBoundDataColumnList( originalColumnList, true, recordInvalid );
	}

	/**
	 * True only for expressions of the exact form dataSetRow["..."]: dataSetRow["AMOUNT"]
	 * qualifies, while row["AMOUNT"] and dataSetRow["A"] + 1 do not.
	 */
	private boolean isDatasetColumn( TableBoundDataColumn column )
	{
		if ( column != null && column.getExpression( ) != null )
		{
			String expr = column.getExpression( );
			return expr.startsWith( "dataSetRow[\"" ) && expr.endsWith( "\"]" );
		}
		else
		{
			return false;
		}
	}

	@SuppressWarnings("unused")
	private boolean canOptimizeSort( SortingDefinition[] cols )
	{
		return false;
	}

	private TableBoundDataColumn resultSetColumnToDataSetColumn(
			String resultSetColumnName ) throws SemanticException
	{
		List<TableBoundDataColumn> bindingColumns = tableAdapter.getBoundDataColumnList( false,
				false,
				false,
				false );
		if ( bindingColumns != null )
		{
			for ( int i = 0; i < bindingColumns.size( ); i++ )
			{
				TableBoundDataColumn bindingColumn = bindingColumns.get( i );
				if ( bindingColumn.getName( ).equals( resultSetColumnName ) )
				{
					return bindingColumn;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the filter of one column. Linked data model summary tables use getSummaryTableFilter
	 * when static filters are requested or the table's filter is not advanced; every other case
	 * uses the adapter's getFilter.
	 */
	public Filter getFilter( int columnIndex, long cubeId,
			boolean containStaticFilter ) throws SemanticException,
			ExecutionException
	{
		columnIndex = tableAdapter.convertVisibleToReal( columnIndex );
		ArrayList<com.obvivio.schemas.Binding> bindingArray = new ArrayList<com.obvivio.schemas.Binding>( );
		FilterInfo filterInfo = null;
		if ( tableAdapter.isSummaryTable( )
				&& tableAdapter.isLinkedDataModel( )
				&& ( containStaticFilter || !tableAdapter.getFilterHelper( )
						.isAdvancedFilter( ) ) )
		{
			filterInfo = this.tableAdapter.getSummaryTableFilter( columnIndex,
					cubeId,
					bindingArray,
					containStaticFilter );
		}
		else
		{
			filterInfo = this.tableAdapter.getFilter( columnIndex,
					cubeId,
					bindingArray,
					containStaticFilter );
		}
		return filterInfo.toFilter( );
	}

	/**
	 * Chooses the filter source the same way preRevertTable does: advanced filters for linked data
	 * model summary tables, table-level filters otherwise.
	 */
	public Filter getTableLevelFilter( ) throws ExecutionException,
			SemanticException
	{
		ArrayList<String> bindingArray = new ArrayList<String>( );
		FilterInfo filterInfo = null;
		if ( this.tableAdapter.isSummaryTable( )
				&& this.tableAdapter.isLinkedDataModel( ) )
		{
			filterInfo = tableAdapter.getSummaryTableAdvancedFilters( bindingArray );
		}
		else
		{
			filterInfo = tableAdapter.getTableLevelFilters( bindingArray, false );
		}
		return filterInfo.toFilter( );
	}

	public boolean hasFilter( ) throws ExecutionException, SemanticException
	{
		return this.tableAdapter.hasFilter( );
	}

	public boolean hasAdvancedFilter( )
	{
		return this.tableAdapter.hasAdvancedFilter( );
	}

	/**
	 * Deletes the chart at index -1, the table-level position, then calls adjustTableWidth with
	 * 0.0; the handle and operation are not consulted.
	 */
	public void deleteTableLevelChart( TableHandle handle, Operation operation )
			throws SemanticException, ExecutionException
	{
		this.tableAdapter.deleteChartInTable( -1 );
		this.tableAdapter.adjustTableWidth( 0.0 );
	}

	public ExtendedItemHandle getTableLevelChartHandle( int row )
	{
		return this.tableAdapter.getTableLevelChartHandle( row );
	}

	/**
	 * Picks the font source from the request: exactly one column definition gives that column's
	 * font for elementDesignID, a cell definition gives the cell font by level, header flag, row
	 * and cell index, and anything else, including several column definitions, gives the table
	 * font at -1.
	 */
	public Font getFont( Data data, long elementDesignID )
			throws SemanticException, ExecutionException
	{
		if ( data.getColumnDefs( ) != null )
		{
			if ( data.getColumnDefs( ).getColumnDef( ).length == 1 )
			{
				int colIndex = data.getColumnDefs( )
						.getColumnDef( )[0].getIndex( );
				int realColIndex = tableAdapter.convertVisibleToReal( colIndex );
				return tableAdapter.getFont( realColIndex, elementDesignID );
			}
		}
		else if ( data.getCellDef( ) != null )
		{
			CellDefinition cellDef = data.getCellDef( );
			return tableAdapter.getFont( cellDef.getLevel( ),
					cellDef.isIsHeader( ),
					cellDef.getRowIndex( ),
					cellDef.getCellIndex( ) );
		}

		return tableAdapter.getFont( -1 );
	}

	/**
	 * Mirrors getFont: one column definition sets the font of that column's named binding, a cell
	 * definition sets a cell font, anything else sets the table font. Unlike getFont, the cell
	 * index is converted from visible to real here.
	 */
	@Override
	public void setFont( Data data ) throws SemanticException,
			ExecutionException
	{
		if ( data.getColumnDefs( ) != null )
		{
			if ( data.getColumnDefs( ).getColumnDef( ).length == 1 )
			{
				TableColumnDefinition[] cols = data.getColumnDefs( )
						.getColumnDef( );
				int colIndex = cols[0].getIndex( );
				int realColIndex = tableAdapter.convertVisibleToReal( colIndex );
				tableAdapter.setFont( realColIndex,
						cols[0].getBoundDataColumn( ).getName( ),
						cols[0].getFont( ) );
				return;
			}
		}
		else if ( data.getCellDef( ) != null )
		{
			CellDefinition cellDef = data.getCellDef( );
			int cellIndex = cellDef.getCellIndex( );
			int realCellIndex = tableAdapter.convertVisibleToReal( cellIndex );
			tableAdapter.setFont( cellDef.getLevel( ),
					cellDef.isIsHeader( ),
					cellDef.getRowIndex( ),
					realCellIndex,
					cellDef.getFont( ) );
			return;
		}
		tableAdapter.setFont( -1, data.getFont( ) );
	}

	/**
	 * Reorders columns from index and newIndex pairs; nothing happens while detail rows are
	 * hidden. The computed mapping and group flags go to the summary or detail reorder call of the
	 * adapter.
	 */
	public void reorderColumns( TableColumnDefinition[] cols )
			throws ExecutionException, SemanticException
	{
		if ( tableAdapter.getHideDetailFlag( ) )
		{
			return;
		}
		boolean[] newGroupState;
		int columnCount = tableAdapter.getColumnCount( );
		assert ( cols.length <= columnCount );
		// Maps new real position to old real position; slots no pair targets keep -1.
		int[] oldIndexes = new int[columnCount];
		boolean[] groupState = new boolean[columnCount];
		for ( int i = 0; i < columnCount; i++ )
		{
			oldIndexes[i] = -1;
		}
		if ( tableAdapter.isSummaryTable( ) )
		{
			newGroupState = computeSummaryTableReorderMapping( cols,
					oldIndexes,
					groupState,
					columnCount );
			tableAdapter.reorderSummaryTableColumns( oldIndexes, newGroupState );
		}
		else
		{
			newGroupState = computeReorderMapping( cols,
					oldIndexes,
					groupState,
					columnCount );
			tableAdapter.reorderColumns( oldIndexes, newGroupState );
		}
	}

	/**
	 * Fills oldIndexes[new] = old for each pair and validates the request. Pairs missing either
	 * index are skipped, and pairs with an index outside the mapping are ignored. The request is
	 * invalid if two pairs target the same position or only some entries carry isGrouped; when
	 * flags are given no grouped entry may follow a non-grouped one, and a detail table needs at
	 * least one non-grouped column. Example: flags [true, false, true] are invalid, [true, true,
	 * false] valid.
	 */
	private boolean[] computeReorderMapping( TableColumnDefinition[] cols,
			int[] oldIndexes, boolean[] groupState, int columnCount )
			throws ExecutionException
	{
		boolean hasGroupDef = false;
		boolean isValid = true;
		boolean hasGroup = false;
		for ( int i = 0; isValid && i < cols.length; i++ )
		{
			if ( cols[i].getIndex( ) == null || cols[i].getNewIndex( ) == null )
			{
				continue;
			}
			int oldIndex = cols[i].getIndex( );
			int newIndex = cols[i].getNewIndex( );
			if ( cols[i].getIsRealIndex( ) == null
					|| cols[i].getIsRealIndex( ) == false )
			{
				// Indexes are treated as visible and converted unless isRealIndex is TRUE.
				oldIndex = tableAdapter.convertVisibleToReal( oldIndex );
				newIndex = tableAdapter.convertVisibleToReal( newIndex );
			}
			if ( oldIndex < oldIndexes.length && newIndex < oldIndexes.length )
			{
				// Two pairs aimed at one position, such as 0 to 2 and 1 to 2, make the request
				// invalid; the loop condition then stops before the next pair.
				if ( oldIndexes[newIndex] != -1 )
				{
					isValid = false;
				}
				oldIndexes[newIndex] = oldIndex;
				if ( i == 0 )
				{
					if ( cols[i].getIsGrouped( ) == null )
					{
						hasGroup = false;
						// Nulling the local reference affects only this method's checks and return
						// value; the caller's array is unchanged.
						groupState = null;
					}
					else
					{
						hasGroup = true;
					}
				}
				else if ( ( hasGroup && cols[i].getIsGrouped( ) == null )
						|| ( !hasGroup && cols[i].getIsGrouped( ) != null ) )
				{
					isValid = false;
					break;
				}
				if ( cols[i].getIsGrouped( ) != null )
				{
					groupState[i] = cols[i].getIsGrouped( );
				}
			}
		}
		// Without grouped flags the request counts as having a regular column, so the
		// NoRegularColumn check cannot fail.
		hasGroupDef = groupState == null;
		for ( int i = 0; isValid && groupState != null && i < cols.length; i++ )
		{
			if ( groupState[i] == false )
			{
				hasGroupDef = true;
				continue;
			}
			if ( hasGroupDef && groupState[i] == true )
			{
				isValid = false;
			}
		}
		if ( !isValid )
		{
			throw new ExecutionException( "TableFacade.Error.InvalidReorderSetting",
					null );
		}
		else if ( !tableAdapter.isSummaryTable( ) && !hasGroupDef )
		{
			// A detail table needs at least one regular column
			throw new ExecutionException( "TableFacade.Error.NoRegularColumn",
					null );
		}
		return groupState;
	}

	/**
	 * Summary-table reorder. Dimension and attribute columns, below the dimension-and-attribute
	 * count, may only move within that range and measures only within the rest; violations throw
	 * localized messages. A single pair is handled by computeReorderMapping. Longer lists are
	 * regrouped by reorderNoneMeasureColumnDefs, checked again, and mapped as in
	 * computeReorderMapping; a resulting mapping that leaves every column where it was is
	 * rejected.
	 */
	private boolean[] computeSummaryTableReorderMapping(
			TableColumnDefinition[] cols, int[] oldIndexes,
			boolean[] groupState, int columnCount )
			throws ExecutionException, SemanticException
	{
		int dimensionAndAttributesCount = tableAdapter.getSummaryTableDimensionAndAttributesCount( );
		String errorMessage = "";
		// Dimension columns can only reorder with dimension columns, same for
		// measure columns.
		for ( int i = 0; i < cols.length; i++ )
		{
			if ( cols[i].getIndex( ) == null || cols[i].getNewIndex( ) == null )
			{
				continue;
			}
			int oldIndex = tableAdapter.convertVisibleToReal( cols[i].getIndex( ) );
			int newIndex = tableAdapter.convertVisibleToReal( cols[i].getNewIndex( ) );
			if ( oldIndex < dimensionAndAttributesCount )
			{
				if ( newIndex >= dimensionAndAttributesCount )
				{
					errorMessage = Messages.getString( "TableFacade.Error.SummaryTable.Invalid.DimensionColumnReorder" );//$NON-NLS-1$
					throw new ExecutionException( errorMessage, null );
				}
			}
			else
			{
				if ( newIndex < dimensionAndAttributesCount )
				{
					errorMessage = Messages.getString( "TableFacade.Error.SummaryTable.Invalid.MeasureColumnReorder" );//$NON-NLS-1$
					throw new ExecutionException( errorMessage, null );
				}
			}
		}
		if ( cols.length < 2 )
		{
			return computeReorderMapping( cols, oldIndexes, groupState, columnCount );
		}
		boolean hasChanged = false;
		for ( int i = 0; i < cols.length; i++ )
		{
			// Entries whose indexes run 0, 1, 2 in array order count as no change and are
			// rejected.
			if ( cols[i].getIndex( ) != i )
			{
				hasChanged = true;
				break;
			}
		}
		if ( !hasChanged )
		{
			throw new ExecutionException( "TableFacade.Error.SummaryTable.Invalid.NoChangeInReorderDialog",//$NON-NLS-1$
					null );
		}
		// Reorder the non-measure columns so that each dimension is followed by
		// its attributes.
		cols = reorderNoneMeasureColumnDefs( cols, dimensionAndAttributesCount );

		for ( int i = 0; i < cols.length; i++ )
		{
			int oldIndex = cols[i].getIndex( );
			int newIndex = cols[i].getNewIndex( );
			if ( oldIndex < dimensionAndAttributesCount )
			{
				if ( newIndex >= dimensionAndAttributesCount )
				{
					errorMessage = Messages.getString( "TableFacade.Error.SummaryTable.Invalid.DimensionColumnReorder" );//$NON-NLS-1$
					throw new ExecutionException( errorMessage, null );
				}
			}
			else
			{
				if ( newIndex < dimensionAndAttributesCount )
				{
					errorMessage = Messages.getString( "TableFacade.Error.SummaryTable.Invalid.MeasureColumnReorder" );//$NON-NLS-1$
					throw new ExecutionException( errorMessage, null );
				}
			}
		}

		boolean isValid = true;
		boolean hasGroup = false;
		for ( int i = 0; isValid && i < cols.length; i++ )
		{
			int oldIndex = cols[i].getIndex( );
			int newIndex = cols[i].getNewIndex( );
			if ( oldIndexes[newIndex] != -1 )
			{
				isValid = false;
			}
			oldIndexes[newIndex] = oldIndex;
			if ( i == 0 )
			{
				if ( cols[i].getIsGrouped( ) == null )
				{
					hasGroup = false;
					groupState = null;
				}
				else
				{
					hasGroup = true;
				}
			}
			else if ( ( hasGroup && cols[i].getIsGrouped( ) == null )
					|| ( !hasGroup && cols[i].getIsGrouped( ) != null ) )
			{
				isValid = false;
				break;
			}
			if ( cols[i].getIsGrouped( ) != null )
			{
				groupState[i] = cols[i].getIsGrouped( );
			}
		}
		hasChanged = false;
		for ( int i = 0; i < oldIndexes.length; i++ )
		{
			if ( oldIndexes[i] != i )
			{
				hasChanged = true;
				break;
			}
		}
		if ( !hasChanged )
		{
			throw new ExecutionException( Messages.getString( "TableFacade.Error.SummaryTable.Invalid.AttributeColumnInvalidMove" ),//$NON-NLS-1$
					null );
		}
		return groupState;
	}

	/**
	 * Rebuilds the first dimensionAndAttributesCount entries so each dimension is directly
	 * followed by its attributes. Entries are classified by the analysis type of their bound
	 * field: attributes become not grouped, dimensions grouped, and both get the field name as
	 * expr. Example, assuming Price is an attribute of Product and no group column: [Price,
	 * Product, Region] becomes [Product, Price, Region] with new indexes 0, 1, 2. Measure entries
	 * are copied unchanged.
	 */
	private TableColumnDefinition[] reorderNoneMeasureColumnDefs(
			TableColumnDefinition[] cols, int dimensionAndAttributesCount )
			throws ExecutionException, SemanticException
	{
		ArrayList<Object> noneMeasureColumnDefs = new ArrayList<Object>( );
		long tableID = tableAdapter.getTableID( );
		TableHandle tableHandle = (TableHandle) this.rptDesignHandle.getElementByID( tableID );
		TableColumnDefinition[] temp = new TableColumnDefinition[cols.length];
		DatasetAdapter datasetAdapter = DatasetAdapter.getDatasetAdapter( tableHandle.getDataSet( ),
				this.rptDesignHandle );
		DataBindingHelper bindingHelper = new DataBindingHelper( tableHandle );

		// Requires at least dimensionAndAttributesCount entries in cols, with those first entries
		// being the dimension and attribute columns.
		for ( int i = 0; i < dimensionAndAttributesCount; i++ )
		{
			int oldIndex = cols[i].getIndex( );
			String bindingName = tableAdapter.getDataBindingName( oldIndex, -1 );
			TableBoundDataColumn bindingHandle = bindingHelper.getBindingByName( null,
					false,
					false,
					bindingName );
			String bindingExpression = bindingHandle.getExpression( );
			String fieldName = JSExpressionUtil.expression2DataField( bindingExpression );
			String type = datasetAdapter.getColumnAnalysisType( fieldName );
			if ( "attribute".equalsIgnoreCase( type ) )
			{
				cols[i].setIsGrouped( false );
				cols[i].setExpr( fieldName );
				noneMeasureColumnDefs.add( noneMeasureColumnDefs.size( ), cols[i] );
			}
			else if ( "dimension".equalsIgnoreCase( type ) )
			{
				cols[i].setIsGrouped( true );
				cols[i].setExpr( fieldName );
				noneMeasureColumnDefs.add( noneMeasureColumnDefs.size( ), cols[i] );
			}
		}
		// Normalize the column order to dimension, attribute
		int index = 0;
		int i = 0;
		int len = noneMeasureColumnDefs.size( );
		for ( ; i < len; i++ )
		{
			TableColumnDefinition tempColumn = (TableColumnDefinition) noneMeasureColumnDefs.get( i );
			int oldIndex = tempColumn.getIndex( );
			String bindingName = tableAdapter.getDataBindingName( oldIndex, -1 );
			TableBoundDataColumn bindingHandle = bindingHelper.getBindingByName( null,
					false,
					false,
					bindingName );
			String bindingExpression = bindingHandle.getExpression( );
			String fieldName = JSExpressionUtil.expression2DataField( bindingExpression );
			String parentName = datasetAdapter.getAssociatedDimension( fieldName );
			String type = datasetAdapter.getColumnAnalysisType( fieldName );
			if ( "attribute".equalsIgnoreCase( type )
					&& parentName == null )
			{
				// A standalone attribute, without associated dimension, is placed directly; i--
				// makes the entry shifted into slot i the next one examined.
				temp[index++] = tempColumn;
				noneMeasureColumnDefs.remove( tempColumn );
				len = noneMeasureColumnDefs.size( );
				i--;
			}
			else if ( "dimension".equalsIgnoreCase( type )
					|| tableAdapter.isGroupColumn( oldIndex ) )
			{
				// A dimension or group column is placed, followed by every pending attribute whose
				// associated dimension is that dimension, or, for a group column that is not a
				// dimension, its parent.
				temp[index++] = tempColumn;
				noneMeasureColumnDefs.remove( tempColumn );
				len--;
				i--;
				if ( "dimension".equalsIgnoreCase( type ) )
				{
					// Reorder attributes
					for ( int j = 0; j < len; j++ )
					{
						TableColumnDefinition attribute = (TableColumnDefinition) noneMeasureColumnDefs.get( j );
						String attributeParent = datasetAdapter.getAssociatedDimension( attribute.getExpr( ) );
						if ( fieldName.equals( attributeParent ) )
						{
							temp[index++] = attribute;
							noneMeasureColumnDefs.remove( attribute );
							len = noneMeasureColumnDefs.size( );
							j--;
							// Setting i to -1 restarts the outer scan from the first pending entry
							// after the loop's i++, since removals may have shifted earlier
							// entries.
							i = -1;
						}
					}
				}
				else
				{
					// Reorder attributes
					for ( int j = 0; j < len; j++ )
					{
						TableColumnDefinition attribute = (TableColumnDefinition) noneMeasureColumnDefs.get( j );
						String attributeParent = datasetAdapter.getAssociatedDimension( attribute.getExpr( ) );
						if ( parentName.equals( attributeParent ) )
						{
							temp[index++] = attribute;
							noneMeasureColumnDefs.remove( attribute );
							len = noneMeasureColumnDefs.size( );
							j--;
							i = -1;
						}
					}
				}
			}
		}

		// New indexes follow the order the entries were placed in temp.
		for ( i = 0; i < dimensionAndAttributesCount; i++ )
		{
			temp[i].setNewIndex( i );
		}
		for ( i = dimensionAndAttributesCount; i < cols.length; i++ )
		{
			temp[i] = cols[i];
		}
		return temp;
	}

	/**
	 * Accepts section levels from 0 up to and including the section count, then sorts that section
	 * in the requested direction.
	 */
	public void sortSection( SectionDefinition sd )
			throws ExecutionException, SemanticException
	{
		int sectionIndex = sd.getLevel( );
		if ( sectionIndex < 0
				|| sectionIndex > this.tableAdapter.getSectionCount( ) )
		{
			throw new ExecutionException( "TableFacade.Error.InvalidSectionIndex",
					null );
		}
		boolean sortAscending = SortingDirection.asc.equals( sd.getSortDir( ) ) ? true
				: false;
		this.tableAdapter.sortSection( sectionIndex, sortAscending );
	}

	/**
	 * Section methods pass the section index through unchanged; the group variants convert the
	 * column index to real first.
	 */
	public void showDetailOfSection( int sectionIndex )
			throws SemanticException, ExecutionException
	{
		this.tableAdapter.showDetailOfSection( sectionIndex );
	}

	public void showDetailOfERNIGroup( int colIndex ) throws SemanticException,
			ExecutionException
	{
		colIndex = this.tableAdapter.convertVisibleToReal( colIndex );
		this.tableAdapter.showDetailOfERNIGroup( colIndex );
	}

	public void hideDetailOfSection( int sectionIndex )
			throws ExecutionException, SemanticException
	{
		this.tableAdapter.hideDetailOfSection( sectionIndex );
	}

	public void hideDetailOfERNIGroup( int colIndex )
			throws ExecutionException, SemanticException
	{
		colIndex = this.tableAdapter.convertVisibleToReal( colIndex );
		this.tableAdapter.hideDetailOfERNIGroup( colIndex );
	}

	public int getSectionCount( )
	{
		return this.tableAdapter.getSectionCount( );
	}

	public int getERNIGroupCount( )
	{
		return this.tableAdapter.getERNIGroupCount( );
	}

	/**
	 * Returns null for several column definitions, for a request without a first column definition
	 * and when the adapter has no group setting; otherwise the column's group setting for the data
	 * item is converted with the facade's locale.
	 */
	public GroupDetail getGroupInterval( Data data, long elementDesignID )
			throws ExecutionException, SemanticException
	{
		if ( data.getColumnDefs( ) != null
				&& data.getColumnDefs( ).getColumnDef( ) != null )
		{
			if ( data.getColumnDefs( ).getColumnDef( ).length > 1 )
			{
				return null;
			}
		}
		TableColumnDefinition col = getColumnDefinition( data, 0 );
		int columnIndex = -1;
		if ( col != null
				&& ( columnIndex = getColumnIndexForDataItem( col ) ) >= 0 )
		{
			columnIndex = this.tableAdapter.convertVisibleToReal( columnIndex );
			GroupSetting detail = this.tableAdapter.getGroupDetail( columnIndex,
					elementDesignID );
			GroupDetail soapDetail = null;
			if ( detail != null )
			{
				soapDetail = detail.toGroupDetail( locale );
			}
			return soapDetail;
		}
		return null;
	}

	/**
	 * Applies a group interval or creates a group or section. Summary tables clear the data cache
	 * first, adjust format rules for the new interval, change the date-time group's interval on
	 * the setting's column index as given, and update the tooltip of each chart in the table.
	 * Detail tables convert the index to real and add a section or a group according to
	 * isCreateSection, with interval type, range and base from the parsed setting.
	 */
	public void applyGroupDetail( GroupDetail newDetail )
			throws SemanticException, ExecutionException
	{
		GroupSetting setting = new GroupSetting( newDetail, locale );
		int columnIndex = setting.getColumnIdx( );
		if ( this.tableAdapter.isSummaryTable( ) )
		{
			clearDataCache( );
			this.tableAdapter.handleFormatRulesAffectedByGroupInterval( newDetail,
					locale );

			this.tableAdapter.changeDateTimeGroupColumnInterval( columnIndex,
					setting );
			List<ExtendedItemHandle> erniCharts = this.tableAdapter.getErniCharts( );
			for ( ExtendedItemHandle erniChartHandle : erniCharts )
			{
				ChartUtils.updateAffectedColumnTooltipWithGroupInterval( erniChartHandle,
						(TableHandle) elementHandle,
						locale,
						tableAdapter );
			}
		}
		else
		{
			columnIndex = this.tableAdapter.convertVisibleToReal( columnIndex );
			if ( newDetail.isCreateSection( ) )
			{
				this.tableAdapter.addSection( columnIndex,
						newDetail.getGroupOn( ),
						setting.getIntervalType( ),
						setting.getIntervalRange( ),
						setting.getIntervalBase( ) );
			}
			else
			{
				this.tableAdapter.addGroup( columnIndex,
						newDetail.getGroupOn( ),
						setting.getIntervalType( ),
						setting.getIntervalRange( ),
						setting.getIntervalBase( ) );
			}
		}
	}

	/**
	 * Fetches distinct values of a binding for the filter value list, limited to the session's
	 * more-value row count and starting with searchText when it is non-empty. Data types 91, 92
	 * and 93 get a specific data set pattern, Unformatted when the binding's group has an interval
	 * other than none or no format pattern exists; other types pass their format pattern, if any,
	 * under key 2. The query then runs through JREMService on one of three paths.
	 */
	public Data getFilterMoreValues( TableColumnDefinition col,
			String searchText, Locale l, boolean onlyFirstJSRow,
			String connName ) throws BirtException, ExecutionException
	{
		Data result = null;
		if ( col == null )
		{
			return result;
		}

		int maxRows = ERNISessionInfo.getContext( ).getMoreValueRowCount( );
		String expression = col.getBoundDataColumn( ).getName( );
		boolean isDataCube = false;
		// A summary-table binding with an aggregate function, or a computed one, counts as cube
		// data and forces the mandatory-filter path below.
		if ( tableAdapter.isSummaryTable( ) )
		{
			TableBoundDataColumn tableDataColumn = tableAdapter.getBindingByName( expression );
			String function = null;
			if ( tableDataColumn != null )
			{
				function = tableDataColumn.getAggregateFunction( );
				boolean isComputed = tableAdapter.isComputedBinding( expression );
				if ( function != null || isComputed )
				{
					isDataCube = true;
				}
			}
		}

		int dataType = AdapterUtil.getResultsetColumnDataTypeCode( (ReportItemHandle) elementHandle,
				expression );
		Map<Integer, String> dataTypePatterns = null;
		String specificDataSetPattern = null;

		if ( dataType == 91
				|| dataType == 93
				|| dataType == 92 )
		{
			HashMap<String, String> groupIdAndInterval = this.tableAdapter.getGroupBindingAndIntervals( );
			boolean hasInterval = groupIdAndInterval.containsKey( expression )
					&& !groupIdAndInterval.get( expression )
							.equalsIgnoreCase( "none" );
			if ( hasInterval )
			{
				specificDataSetPattern = "Unformatted";

			}
			else
			{
				specificDataSetPattern = tableAdapter.getBoundDataColumnFormatPattern( expression,
						dataType );
				if ( specificDataSetPattern == null )
				{
					specificDataSetPattern = "Unformatted";
				}
			}
		}
		else
		{
			String formatPattern = tableAdapter.getBoundDataColumnFormatPattern( expression,
					dataType );
			if ( formatPattern != null )
			{
				dataTypePatterns = new HashMap<Integer, String>( );
				dataTypePatterns.put( 2,
						formatPattern );
			}
		}
		// When search text is specified, then use it as prefix to filter search
		// result.
		String searchPrefix = ( searchText != null && searchText.length( ) > 0 ) ? searchText
				: ""; //$NON-NLS-1$
		result = new Data( );
		DataSetHandle dsHandle = ( (ReportItemHandle) this.elementHandle ).getDataSet( );

		ERNIDesignInfo designInfo = ERNISessionInfo.getContext( )
				.getDesignInfo( );
		String transientDocName = designInfo.getTransientDoc( );
		// Data mart data sets always use the request-based lookup with the data set handle; the
		// other two paths are for other data sets.
		if ( dsHandle instanceof DataMartDataSetHandle )
		{
			result = (Data) JREMService.getInstance( )
					.getColumnValueSet( ERNISessionInfo.getContext( )
							.getRequest( ),
							expression,
							elementHandle,
							(DataMartDataSetHandle) dsHandle,
							maxRows,
							dataType,
							searchPrefix,
							tableAdapter,
							dataTypePatterns,
							specificDataSetPattern,
							false );
		}
		else
		{
			Set<String> expressionInfluencedByFilter = new HashSet<String>( );
			ComputedColumnHandle computedColHandle = null;
			boolean enableMandatoryFilter = false;
			

			// With onlyFirstJSRow only the binding itself is treated as influenced by filters and
			// no computed column is looked up, so the mandatory-filter path can then be taken only
			// for cube data.
			if ( !onlyFirstJSRow )
			{
				this.tableAdapter.getDependentComputedColumnList( expression,
						expressionInfluencedByFilter );
				computedColHandle = tableAdapter.getComputedColHandleByName( expression );
			}
			else
			{
				expressionInfluencedByFilter.add( expression );
			}
			if ( computedColHandle != null )
			{
				ReportItemHandle reportItemHandle = (ReportItemHandle) this.elementHandle;
				enableMandatoryFilter = enableMandatoryFilter || AggregationUtil.isAggregationBinding( computedColHandle,
						reportItemHandle );
			}

			enableMandatoryFilter = enableMandatoryFilter || isDataCube;
			// The mandatory-filter path queries the transient document through the session's
			// connection handle and connName; the other path passes the element, data set,
			// computed column and influenced expressions.
			if ( enableMandatoryFilter )
			{
				String connectionHandle = designInfo.getConnectionHandle( );
				result = JREMService.getInstance( )
						.getColumnValueSet( transientDocName,
								connectionHandle,
								expression,
								dataType,
								connName,
								maxRows,
								searchPrefix,
								dataTypePatterns,
								specificDataSetPattern );
			}
			else
			{
				result = (Data) JREMService.getInstance( )
						.getColumnValueSet( ERNISessionInfo.getContext( )
								.getRequest( ),
								expression,
								elementHandle,
								dsHandle,
								maxRows,
								dataType,
								searchPrefix,
								computedColHandle,
								expressionInfluencedByFilter,
								transientDocName,
								dataTypePatterns,
								specificDataSetPattern,
								false );
			}

		}
		return result;
	}

	public void setSectionAttrWithSelectFields( int sectionIndex,
			BoundDataColumn[] calculatedBindings ) throws SemanticException,
			ExecutionException
	{
		this.tableAdapter.setSectionAttrWithSelectFields( sectionIndex,
				calculatedBindings );
	}

	/**
	 * Returns page-break settings for the first requested column's group as a one-column group, or
	 * for a section as a SectionDefinition; column definitions take precedence when both exist.
	 * state[0] becomes before and state[1] after. An empty column array, or a request with neither
	 * columns nor section, throws.
	 */
	public Object getPageBreak( Data data ) throws ExecutionException,
			SemanticException
	{
		ColumnDefinitionGroup columns = data.getColumnDefs( );
		if ( columns != null )
		{
			TableColumnDefinition[] cols = columns.getColumnDef( );
			if ( cols != null && cols.length > 0 )
			{
				int column = cols[0].getIndex( );
				column = this.tableAdapter.convertVisibleToReal( column );
				int[] state = this.tableAdapter.getPageBreakOnGroup( column );
				
				ColumnDefinitionGroup group = new ColumnDefinitionGroup( );
				TableColumnDefinition col = new TableColumnDefinition( );
				col.setIndex( cols[0].getIndex( ) );
				PageBreak pageBreak = new PageBreak( );
				pageBreak.setBefore( state[0] );
				pageBreak.setAfter( state[1] );
				col.setPageBreak( pageBreak );
				group.setColumnDef( new TableColumnDefinition[1] );
				group.setColumnDef( 0, col );
					
				return group;
			}
			else
			{
				throw new ExecutionException( "msg", null );
			}
		}

		SectionDefinition sectionDef = data.getSectionDef( );
		if ( sectionDef != null )
		{
			Integer level = sectionDef.getLevel( );
			int[] state = this.tableAdapter.getPageBreakOnSection( level );

			SectionDefinition section = new SectionDefinition( );
			section.setLevel( level );
			PageBreak pageBreak = new PageBreak( );
			pageBreak.setBefore( state[0] );
			pageBreak.setAfter( state[1] );
			section.setPageBreak( pageBreak );

			return section;
		}

		throw new ExecutionException( "msg", null );
	}

	public void setPageBreakOnGroup( TableColumnDefinition col )
			throws SemanticException, ExecutionException
	{
		// Values outside 0 to 2 become -1 before reaching the adapter: before 3 and after 1 are
		// sent as -1 and 1.
		int before = col.getPageBreak( ).getBefore( );
		if ( before < 0 || before >= 3 )
		{
			// invalid
			before = -1;
		}
		int after = col.getPageBreak( ).getAfter( );
		if ( after < 0 || after >= 3 )
		{
			// invalid
			after = -1;
		}
		
		int colIndex = col.getIndex( );
		colIndex = tableAdapter.convertVisibleToReal( colIndex );

		tableAdapter.setPageBreakOnGroup( colIndex, before, after );
	}

	public void setPageBreakOnSection( SectionDefinition sectionDef )
			throws SemanticException
	{
		// Same range rule as for groups; the section level is passed as given.
		int before = sectionDef.getPageBreak( ).getBefore( );
		if ( before < 0 || before >= 3 )
		{
			// invalid
			before = -1;
		}
		int after = sectionDef.getPageBreak( ).getAfter( );
		if ( after < 0 || after >= 3 )
		{
			// invalid
			after = -1;
		}
		tableAdapter.setPageBreakOnSection( sectionDef.getLevel( ),
				before,
				after );
	}

	/**
	 * Applies each column's format to its named binding, then, when the element is a table, lets
	 * ChartAdapter update chart column formats from the same definitions with the facade's locale.
	 */
	public void applyColumnFormat( TableColumnDefinition[] cols )
			throws ExecutionException, SemanticException
	{
		for ( int i = 0; i < cols.length; i++ )
		{
			ColumnFormat columnFormat = new ColumnFormat( cols[i].getFormat( ) );
			int index = cols[i].getIndex( );
			index = this.tableAdapter.convertVisibleToReal( index );
			
			this.tableAdapter.applyColumnFormat( index,
					cols[i].getBoundDataColumn( ).getName( ),
					columnFormat );
		}
		long chartID = tableAdapter.getTableID( );
		DesignElementHandle beforEditElement = rptDesignHandle.getElementByID( chartID );
		if ( beforEditElement instanceof TableHandle )
		{
			new ChartAdapter( chartID, rptDesignHandle ).updateChartColumnFormats( tableAdapter.getSectionCount( ),
					(TableHandle) beforEditElement,
					this.tableAdapter,
					cols,
					locale );
		}

	}

	/**
	 * Returns the definition at index, or null when the request has no column list or too few
	 * entries.
	 */
	private TableColumnDefinition getColumnDefinition( Data data, int index )
	{
		if ( data.getColumnDefs( ) != null
				&& data.getColumnDefs( ).getColumnDef( ) != null
				&& data.getColumnDefs( ).getColumnDef( ).length > index )
		{
			return data.getColumnDefs( ).getColumnDef( index );
		}
		return null;
	}

	/**
	 * -1 stands for no column.
	 */
	private int getColumnIndexForDataItem( TableColumnDefinition col )
	{
		int result = -1;
		if ( col != null )
		{
			result = col.getIndex( );
		}
		return result;
	}

	/**
	 * Each visible index becomes a real index and then a column ID; summary tables expand
	 * dimension groups with those IDs, detail tables add groups under the cube ID.
	 */
	public void addGroups( TableColumnDefinition[] cols, long associatedCubeID )
			throws SemanticException, ExecutionException
	{
		long[] columnIds = new long[cols.length];
		for ( int i = 0; i < cols.length; i++ )
		{
			int index = cols[i].getIndex( );
			index = this.tableAdapter.convertVisibleToReal( index );
			columnIds[i] = this.tableAdapter.convertRealColIndexToColId( index );
		}
		if ( tableAdapter.isSummaryTable( ) )
		{
			this.tableAdapter.expandDimensionGroups( columnIds );
		}
		else
		{
			this.tableAdapter.addGroups( columnIds, associatedCubeID );
		}
	}

	public void addSections( TableColumnDefinition[] cols,
			long associatedCubeID ) throws SemanticException, ExecutionException
	{
		long[] columnIds = new long[cols.length];
		for ( int i = 0; i < cols.length; i++ )
		{
			int index = cols[i].getIndex( );
			index = this.tableAdapter.convertVisibleToReal( index );
			columnIds[i] = this.tableAdapter.convertRealColIndexToColId( index );
		}
		this.tableAdapter.addSections( columnIds, associatedCubeID );
	}

	public void removeGroups( TableColumnDefinition[] cols )
			throws ExecutionException, SemanticException
	{
		long[] columnIds = new long[cols.length];
		for ( int i = 0; i < cols.length; i++ )
		{
			int index = cols[i].getIndex( );
			index = this.tableAdapter.convertVisibleToReal( index );
			columnIds[i] = this.tableAdapter.convertRealColIndexToColId( index );
		}
		if ( tableAdapter.isSummaryTable( ) )
		{
			this.tableAdapter.collapseDimensionGroups( columnIds );
		}
		else
		{
			this.tableAdapter.removeGroups( columnIds );
		}
	}

	public void removeSection( SectionDefinition section )
			throws SemanticException, ExecutionException
	{
		// Without a section definition the last level, count minus one, is removed: with 3
		// sections, level 2. A table without sections throws even when a definition is given.
		int level = this.tableAdapter.getSectionCount( ) - 1;
		if ( level < 0 )
		{
			throw new ExecutionException( "TableFacade.Error.NoSectionDefined",
					null );
		}
		if ( section != null )
		{
			level = section.getLevel( );
		}
		this.tableAdapter.removeSection( level );
	}

	public int getColumnCount( )
	{
		return this.tableAdapter.getColumnCount( );
	}

	/**
	 * Validates a BRD expression against the table's binding names and data types. The result
	 * always echoes binding name and expression; any exception during validation yields isValid
	 * FALSE with its localized message instead of being thrown. The expression is parsed as a pure
	 * expression when the binding has no data type.
	 */
	public BRDExpression checkBRDValidity( BRDExpression brdExpression )
			throws SemanticException
	{
		// Parser setup is outside the try, so exceptions raised here propagate to the caller.
		Map brds = this.tableAdapter.getBoundDataColumnDataTypePairs( );
		BirtExpressionParserFactory factory = BirtExpressionParserFactory.getFactoryInstance( );
		BirtExpressionParser parser = factory.getParserInstance( brds );
		TableAdapter tableAdapter = this.tableAdapter;
		BRDExpression result = new BRDExpression( );
		String bindingName = brdExpression.getBindingName( );
		result.setBindingName( bindingName );
		result.setExpression( brdExpression.getExpression( ) );
		try
		{
			String bindingDataType = this.tableAdapter.getBindingDataType( bindingName );
			boolean parsePureExpression = bindingDataType == null;
			tableAdapter.validateBRDExpression( parser,
					brds,
					bindingName,
					brdExpression.getExpression( ),
					parsePureExpression );
			if ( isSummaryTable( ) )
			{

				// On summary tables each referenced column must be an aggregate, be aggregated on
				// something, or be computed; a plain data set field makes the expression invalid.
				List<String> columnNames = parser.getAllColumnNames( brdExpression.getExpression( ) );
				for ( String columnName : columnNames )
				{
					TableBoundDataColumn tableBoundDataColumn = tableAdapter.getBindingByName( columnName );
					String function = tableBoundDataColumn.getAggregateFunction( );
					String aggregateOn = tableBoundDataColumn.getAggregateOn( );
					if ( function == null && aggregateOn == null
							&& !tableAdapter.isComputedBinding( columnName ) )
					{
						String newMessage = Messages.getString( "CalculationDialog.CannotUseDatasetFieldInSummaryTableComputedColumn",//$NON-NLS-1$
								new Object[]{
									columnName
								} );
						throw new BirtExpressionParseException( newMessage );
					}
				}
			}

			result.setIsValid( Boolean.TRUE );
		}
		catch ( Exception ex )
		{
			String message = ex.getLocalizedMessage( );
			result.setIsValid( Boolean.FALSE );
			result.setParserError( message );
		}
		return result;
	}

	/**
	 * Converts stored sort definitions to service form, or returns null when the adapter has none;
	 * column indexes are passed as stored.
	 */
	public SortDefinitionList getSortingDefintions( ) throws ExecutionException
	{
		SortingDefinition[] sortingDef = this.tableAdapter.getSortingDefinitions( );
		if ( sortingDef == null )
		{
			return null;
		}

		SortDefinitionList sortDefinitionList = new SortDefinitionList( );
		SortDefinition[] sList = new SortDefinition[sortingDef.length];
		for ( int i = 0; i < sortingDef.length; i++ )
		{
			SortingDefinition s = sortingDef[i];
			SortDefinition sort = new SortDefinition( );
			sort.setColumnIndex( s.getColumnIndex( ) );
			sort.setSortDir( s.isSortedAscending( ) ? SortingDirection.asc
					: SortingDirection.desc );
			sort.setBindingName( s.getBindingName( ) );
			sList[i] = sort;
		}
		sortDefinitionList.setSortDefinition( sList );
		return sortDefinitionList;
	}

	/**
	 * Takes a real index, unlike getDataBindingsInColumn, which converts a visible one.
	 */
	public List getDataBindingsInRealColumn( int colIndex, boolean active )
			throws SemanticException
	{
		return this.tableAdapter.getDataBindings( colIndex, active );
	}

	/**
	 * Returns null rather than an empty array when the column has no data items; each entry puts
	 * the item's display name in bindingName and keeps its item ID.
	 */
	public DataItemDetail[] getDataBindingsInColumn( int colIndex, boolean active )
			throws SemanticException
	{
		colIndex = this.tableAdapter.convertVisibleToReal( colIndex );
		List dataDetails = this.tableAdapter.getDataBindings( colIndex, active );
		DataItemDetail[] returnArray = null;
		if ( dataDetails == null || dataDetails.isEmpty( ) )
		{
			return null;
		}

		returnArray = new DataItemDetail[dataDetails.size( )];
		for ( int i = 0; i < dataDetails.size( ); i++ )
		{
			returnArray[i] = new DataItemDetail( );
			returnArray[i].setBindingName( ( (DataDetail) dataDetails.get( i ) ).getDisplayName( ) );
			returnArray[i].setItemId( ( (DataDetail) dataDetails.get( i ) ).getItemId( ) );
		}
		return returnArray;
	}

	public long getBoundDataSetId( )
	{
		return this.tableAdapter.getBoundDataSetId( );
	}

	/**
	 * Summary tables expand the dimension group at the real column; detail tables add a group
	 * under the cube ID.
	 */
	public void addGroup( TableColumnDefinition col, long associatedCubeID )
			throws SemanticException, ExecutionException
	{
		int column = col.getIndex( );
		column = this.tableAdapter.convertVisibleToReal( column );
		if ( tableAdapter.isSummaryTable( ) )
		{
			this.tableAdapter.expandDimensionGroup( column );
		}
		else
		{
			this.tableAdapter.addGroup( column, associatedCubeID );
		}
	}

	public void addMostInnerSection( TableColumnDefinition col,
			long associatedCubeID ) throws SemanticException,
			ExecutionException
	{
		int column = col.getIndex( );
		column = this.tableAdapter.convertVisibleToReal( column );
		this.tableAdapter.addMostInnerSection( column, associatedCubeID );
	}

	public void sortColumn( TableColumnDefinition col, long associatedCubeID )
			throws SemanticException, ExecutionException
	{
		SortingDefinition[] sortingArray = getSortingArray( col,
				associatedCubeID );
		this.tableAdapter.setSortingDirections( sortingArray );
	}

	public String getDataBindingName( int col, long elementID )
			throws SemanticException, ExecutionException
	{
		int colIndex = tableAdapter.convertVisibleToReal( col );
		return tableAdapter.getDataBindingName( colIndex, elementID );
	}

	/**
	 * Merges columns into one position: the target is the smallest visible index among the given
	 * columns, converted to real, and every column goes to the adapter as an ID. Example: visible
	 * indexes 4, 2, 6 give target visible 2.
	 */
	public void mergeColumns( TableColumnDefinition[] newGroup )
			throws SemanticException, ExecutionException
	{
		long[] columnIds = new long[newGroup.length];
		int columnIndex = newGroup[0].getIndex( );
		for ( int i = 0; i < newGroup.length; i++ )
		{
			int index = newGroup[i].getIndex( );
			if ( index < columnIndex )
			{
				columnIndex = index;
			}
			index = this.tableAdapter.convertVisibleToReal( index );
			
			columnIds[i] = this.tableAdapter.convertRealColIndexToColId( index );
		}
		columnIndex = this.tableAdapter.convertVisibleToReal( columnIndex );

		this.tableAdapter.mergeColumns( columnIndex, columnIds );
	}

	/**
	 * Moves several columns, by column ID, into the group named by the G_Info.
	 */
	public void moveToGroup( TableColumnDefinition[] newGroup,
			G_Info col )throws SemanticException, ExecutionException
	{
		long[] columnIds = new long[newGroup.length];
		for ( int i = 0; i < newGroup.length; i++ )
		{
			int index = newGroup[i].getIndex( );
			index = this.tableAdapter.convertVisibleToReal( index );
			
			columnIds[i] = this.tableAdapter.convertRealColIndexToColId( index );
		}
		this.tableAdapter.moveToGroup( columnIds, col.getGroupName( ) );
	}

	/**
	 * Single-column move into a named group under a cube ID.
	 */
	public void moveToGroup( TableColumnDefinition col, G_Info group,
			long cubeId ) throws SemanticException, ExecutionException
	{
		int index = col.getIndex( );
		index = this.tableAdapter.convertVisibleToReal( index );
		
		long colId = this.tableAdapter.convertRealColIndexToColId( index );

		this.tableAdapter.moveToGroup( colId, group.getGroupName( ), cubeId );
	}

	public void moveToDetail( TableColumnDefinition[] newGroup )
			throws SemanticException, ExecutionException
	{
		long[] columnIds = new long[newGroup.length];
		for ( int i = 0; i < newGroup.length; i++ )
		{
			int index = newGroup[i].getIndex( );
			index = this.tableAdapter.convertVisibleToReal( index );
			
			columnIds[i] = this.tableAdapter.convertRealColIndexToColId( index );
		}
		this.tableAdapter.moveToDetail( columnIds );
	}

	public boolean isShowChartOnly( )
	{
		return this.tableAdapter.isShowChartOnly( );
	}

	public boolean isSummaryTable( )
	{
		return this.tableAdapter.isSummaryTable( );
	}

	public boolean isUseHyperlink( )
	{
		return this.tableAdapter.isUseHyperlink( );
	}

	public void toggleShowChartOnly( boolean showChartOnly )
			throws ExecutionException, SemanticException
	{
		this.tableAdapter.toggleShowChartOnly( showChartOnly );
	}

	/**
	 * Aggregations of all columns are hidden in one call before each column is hidden; both use
	 * real indexes.
	 */
	public void hideColumns( TableColumnDefinition[] cols )
			throws SemanticException, ExecutionException
	{
		int arydCount = cols.length;
		int[] colIDs = new int[arydCount];
		for ( int i = 0; i < arydCount; i++ )
		{
			int index = cols[i].getIndex( );
			index = this.tableAdapter.convertVisibleToReal( index );
			colIDs[i] = index;
		}
		this.tableAdapter.hideAggregations( colIDs );
		for ( int i = 0; i < arydCount; i++ )
		{
			this.tableAdapter.hideColumn( colIDs[i] );
		}
	}

	public void showColumns( TableColumnDefinition[] cols )
			throws SemanticException, ExecutionException
	{
		int arydCount = cols.length;
		int[] colIDs = new int[arydCount];
		for ( int i = 0; i < arydCount; i++ )
		{
			// Indexes from the request are used as given, without visible-to-real conversion, for
			// both aggregations and columns.
			colIDs[i] = cols[i].getIndex( );
		}
		this.tableAdapter.showAggregations( colIDs );
		for ( int i = 0; i < arydCount; i++ )
		{
			this.tableAdapter.showColumn( colIDs[i] );
		}
	}

	/**
	 * Builds JSON of the groups that remain after moving the given columns: groupList maps group
	 * name to display name and count gives its size. A layout without groups returns an empty
	 * object. Groups in the adapter's removed list are left out.
	 */
	public JSONObject getTableGroupsForMove( TableColumnDefinition[] newGroup )
			throws ExecutionException, SemanticException
	{
		JSONObject obj = new JSONObject( );

		long tableID = this.tableAdapter.getTableID( );
		TableHandle tableHandle = (TableHandle) this.rptDesignHandle.getElementByID( tableID );

		TableLayout layout = this.tableAdapter.getTableLayout( false )
				.toTableLayout( );
		TableGroups originalLayoutGroups = layout.getGroups( );
		if ( originalLayoutGroups == null )
		{
			return obj;
		}
		int arydCount = newGroup.length;
		int[] colIDs = new int[arydCount];
		for ( int i = 0; i < arydCount; i++ )
		{
			int index = newGroup[i].getIndex( );
			index = this.tableAdapter.convertVisibleToReal( index );
			
			colIDs[i] = index;
		}
		List removedGroups = this.tableAdapter.getRemovedGroupList( colIDs );
		List ab = new ArrayList( );
		G_Info[] gs = originalLayoutGroups.getGroup( );
		if ( gs != null && gs.length > 0 )
		{
			for ( int i = 0; i < gs.length; i++ )
			{
				if ( removedGroups == null
						|| !removedGroups.contains( gs[i].getGroupName( ) ) )
				{
					ab.add( gs[i].getGroupName( ) );
				}
			}
		}

		JSONObject groupList = new JSONObject( );
		int groupCount = this.tableAdapter.getERNIGroupCount( );

		SlotHandle groups = tableHandle.getGroups( );
		for ( int i = 0; i < groupCount; i++ )
		{
			TableGroupHandle group = (TableGroupHandle) groups.get( i );
			String groupName = group.getName( );
			if ( removedGroups == null
					|| !removedGroups.contains( groupName ) )
			{
				String groupDisplayName = group.getDisplayName( );
				if ( groupDisplayName == null )
				{
					// A group without a display name takes the label text from the first header
					// row that is not a chart row, and failing that its name.
					for ( Iterator iter = tableHandle.getHeader( ).iterator( ); iter.hasNext( ); )
					{
						RowHandle row = (RowHandle) iter.next( );
						RowHelper rowHelper = new RowHelper( row, this.rptDesignHandle );
						if ( !rowHelper.getRowChecker( ).isChartRow( ) )
						{
							// Reads cell i of that row, the cell at the same position as group i.
							CellHandle ch = (CellHandle) row.getCells( )
									.get( i );
							CellHelper cellHelper = new CellHelper( ch,
									rptDesignHandle );
							LabelHandle lh = (LabelHandle) cellHelper.getElementHandle( ReportIdType.Label );
							groupDisplayName = ( lh == null ? null
									: lh.getText( ) );
							break;
						}
					}
				}
				if ( groupDisplayName == null )
				{
					groupDisplayName = groupName;
				}
				groupList.put( groupName, groupDisplayName );
			}
		}
		obj.put( "groupList", groupList );
		obj.put( "count", groupList.size( ) );

		return obj;
	}

	/**
	 * Returns section names followed by group names from the current layout, in that order; either
	 * part may be empty.
	 */
	@SuppressWarnings("unchecked")
	public Vector getTableGroupsForFilter( ) throws ExecutionException,
			SemanticException
	{
		TableLayout layout = this.tableAdapter.getTableLayout( false )
				.toTableLayout( );
		List<String> names = new ArrayList<String>( );
		TableSections sections = layout.getSections( );
		if ( sections != null )
		{
			S_Info[] array = sections.getSection( );
			if ( array != null && array.length > 0 )
			{
				for ( int i = 0; i < array.length; i++ )
				{
					names.add( array[i].getSectionName( ) );
				}
			}
		}

		TableGroups groups = layout.getGroups( );
		if ( groups != null )
		{
			G_Info[] array = groups.getGroup( );
			if ( array != null && array.length > 0 )
			{
				for ( int i = 0; i < array.length; i++ )
				{
					names.add( array[i].getGroupName( ) );
				}
			}
		}

		Vector result = new Vector( );
		result.setValue( names.toArray( new String[names.size( )] ) );
		return result;
	}

	/**
	 * Checks a subtotal function for an operation. The first operand, trimmed and mapped through
	 * getSubtotalFuncName, is the function, or null without operands. ChangeColumnSubtotalFunction
	 * validates against all given columns; AddColumn validates only a single column, by the field
	 * name from its expr, and returns null for several; any other operator returns null.
	 */
	public String[] validateSubtotalFunction( Operation op )
			throws SemanticException, ExecutionException
	{
		String[] result;
		String func = null;
		if ( op.getOprand( ) != null && op.getOprand( ).length > 0
				&& op.getOprand( )[0] != null )
		{
			func = op.getOprand( )[0].getValue( ).trim( );
			func = AggregationUtil.getSubtotalFuncName( func );
		}
		TableColumnDefinition[] cols = op.getData( )
				.getColumnDefs( )
				.getColumnDef( );
		if ( "ChangeColumnSubtotalFunction".equals( op.getOperator( ) ) )
		{
			result = this.tableAdapter.validateSubtotalFunctionForChange( cols,
					func );
		}
		else if ( "AddColumn".equals( op.getOperator( ) ) )
		{
			if ( cols.length > 1 )
			{
				result = null;
			}
			else
			{
				String bindingName = DatasetAdapterUtil.getFieldName( cols[0].getExpr( ) );
				result = this.tableAdapter.validateSubtotalFunctionForAddColumn( bindingName,
						func,
						true,
						cols[0].getIndex( ) );
			}
		}
		else
		{
			result = null;
		}
		return result;
	}

	public void changeColumnSubtotalFunction( TableColumnDefinition[] cols,
			long cubeId, String func ) throws SemanticException,
			ExecutionException
	{
		// The function name is trimmed before delegation.
		func = func.trim( );
		this.tableAdapter.changeColumnSubtotalFunction( cols, cubeId, func );
	}

	/**
	 * Reverts the table to a template and turns auto-summarize on. If the template is not a
	 * summary template, the data set's filters are cleared first. The template adapter is returned
	 * only when a filter was actually removed, otherwise null.
	 */
	public TemplateTableAdapter switchTableType( )
			throws SemanticException, ExecutionException
	{
		boolean filterRemoved = false;
		// This local tableAdapter hides the field and refers to the new template adapter.
		TemplateTableAdapter tableAdapter = revertTable( );
		if ( !tableAdapter.isSummaryTemplateTable( ) )
		{
			long datasetID = tableAdapter.getAssociatedDatasetId( );

			DataSetHandle datasetHandle = DatasetAdapterUtil.findDataSetHandleById( rptDesignHandle,
					datasetID );
			if ( datasetHandle != null )
			{
				DatasetFacade dataset = new DatasetFacade( rptDesignHandle,
						datasetHandle );
				filterRemoved = dataset.hasFilter( );
				dataset.clearFilter( );
			}
		}
		tableAdapter.autoSummarizeOn( );
		return filterRemoved ? tableAdapter : null;
	}

	public void showHideHyperlink( ) throws SemanticException,
			ExecutionException
	{
		this.tableAdapter.showHideHyperlink( );
	}

	public String getColumnFieldName( int colIndex ) throws SemanticException
	{
		return tableAdapter.getColumnFieldName( colIndex );
	}

	public String getResultSetColumn( int chartColIndex )
	{
		return tableAdapter.getResultSetColumn( chartColIndex );
	}

	public void applyHyperlink( long cubeId, Operation operation )
			throws ExecutionException, SemanticException
	{
		tableAdapter.applyHyperlink( operation, cubeId );
	}

	/**
	 * Uses the first column definition's index as given, without conversion.
	 */
	public JSONObject getHyperlink( long cubeId, Operation operation )
			throws SemanticException
	{
		int columnIndex = operation.getData( )
				.getColumnDefs( )
				.getColumnDef( 0 )
				.getIndex( );
		return tableAdapter.getHyperlink( cubeId, columnIndex );
	}

	/**
	 * Applies the operation's JSON hyperlink to the table-level chart at index -1;
	 * DesignFileException and IOException are printed and not propagated.
	 */
	public void setTableHeaderChartHyperlink( Operation operation, int sectionIndex )
			throws ExecutionException, SemanticException
	{
		String json = operation.getData( ).getJson( );
		long chartID = tableAdapter.getTableID( );
		ChartAdapter chartAdapter = new ChartAdapter( chartID, rptDesignHandle );
		ExtendedItemHandle handle = getTableLevelChartHandle( -1 );

		try
		{
			chartAdapter.setChartHyperlink( json, handle );
		}
		catch ( DesignFileException e )
		{
			e.printStackTrace( );
		}
		catch ( IOException e )
		{
			e.printStackTrace( );
		}
	}

	/**
	 * Reads the hyperlink of the table-level chart at index -1; a DesignFileException yields an
	 * empty JSON object.
	 */
	public JSONObject getTableHeaderChartHyperlink( int sectionIndex )
			throws ExecutionException, SemanticException
	{
		long chartID = tableAdapter.getTableID( );
		ChartAdapter chartAdapter = new ChartAdapter( chartID, rptDesignHandle );
		ExtendedItemHandle handle = getTableLevelChartHandle( -1 );

		try
		{
			return chartAdapter.getChartHyperlink( handle, tableAdapter );
		}
		catch ( DesignFileException e )
		{
			e.printStackTrace( );
			return new JSONObject( );
		}
	}

	/**
	 * Clears the shared DatasetAdapter data cache only when a session context exists and
	 * sample-data preview is off; otherwise the cache is kept.
	 */
	private void clearDataCache( ) throws SemanticException,
			ExecutionException
	{
		if ( ERNISessionInfo.getContext( ) != null
				&& !ERNISessionInfo.getContext( )
						.isEnableSampleDataInPreview( ) )
		{
			DatasetAdapter.clearDataCache( );
		}
	}

	public DatasetAdapter getDatasetAdapter( ) throws ExecutionException
	{
		return tableAdapter.getDatasetAdapter( );
	}

	public HashSet<String> getBindingUsedInReportItem( )
			throws SemanticException
	{
		return tableAdapter.getBindingUsedInReportItem( );
	}
}
