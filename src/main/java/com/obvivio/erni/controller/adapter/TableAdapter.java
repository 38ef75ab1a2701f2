package com.obvivio.erni.controller.adapter;

import com.obvivio.birt.report.model.adapter.TableHandleAdapter;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.chartHelper.ChartPropertyUtil;
import com.obvivio.erni.controller.adapter.chartHelper.ChartUtils;
import com.obvivio.erni.controller.adapter.helper.DataBindingHelper;
import com.obvivio.erni.controller.adapter.helper.FilterHelper;
import com.obvivio.erni.controller.adapter.helper.GroupHelper;
import com.obvivio.erni.controller.adapter.helper.SortHelper;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.adapter.util.IOUtil;
import com.obvivio.erni.controller.adapter.util.TableAdapterUtil;
import com.obvivio.erni.controller.data.iooptimization.utility.IdentifierUtil;
import com.obvivio.erni.controller.datatype.BREExpressionUtil;
import com.obvivio.erni.controller.datatype.BirtFilterCondition;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.ColumnFormatRule;
import com.obvivio.erni.controller.datatype.ConditionClause;
import com.obvivio.erni.controller.datatype.ExpressionUtil;
import com.obvivio.erni.controller.datatype.FilterConditionLine;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.FormatRule;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.HighlightRuleHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.HighlightRule;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;

public class TableAdapter extends BaseTableAdapter implements IBindingConsumer {

	private static Logger logger = Logger.getLogger(TableAdapter.class
			.getName());

	/**
	 * The helper is created lazily and cached, and both constructors call this before building the
	 * TableHelper. It wraps whatever tableHandle holds at first call, so tableHandle must already
	 * be set by then.
	 */
	protected DataBindingHelper getDataBindingHelper() {
		if (databindingHelper == null) {
			databindingHelper = new DataBindingHelper(tableHandle);
		}
		return databindingHelper;
	}

	private DatasetAdapter datasetAdapter = null;

	private FilterHelper tableFilterHelper = null;

	private TableHelper tableHelper = null;

	private DataBindingHelper databindingHelper = null;

	public long getBoundDataSetId() {
		return this.getDataSet().getID();
	}

	/**
	 * Adds a binding for one data set column. The binding name, display name, expression and data
	 * type all come from the data set adapter.
	 */
	public ComputedColumnHandle addBoundDataColumn(String columnName)
			throws SemanticException, ExecutionException {

		// The data set adapter is looked up once and reused. Later calls do not notice a change of
		// the table's data set.
		if (this.datasetAdapter == null)
			datasetAdapter = DatasetAdapter.getDatasetAdapter(tableHandle
					.getDataSet(), rptDesignHandle);

		String bindingName = columnName;
		// For an optimized IO data set, the binding name is the plain column name with quotes
		// removed. The expression and the type lookups still use the full normalized name passed
		// in.
		if (datasetAdapter instanceof OptimizedIODatasetAdapter) {
			bindingName = IdentifierUtil
					.removeQuotes(IOUtil
							.getColumnNameFromNormalizedIOColumnName(columnName));
		}

		String fieldDataType = datasetAdapter.getFieldDataType(columnName);

		ComputedColumnHandle col = addBoundDataColumn(bindingName, datasetAdapter
				.getFieldDisplayName(columnName), JSExpressionUtil
				.dataField2Expression(columnName), fieldDataType);

		return col;
	}

	public TableAdapter(long tableID, ReportDesignHandle rptDocHandle)
			throws ExecutionException {
		super(tableID, rptDocHandle);
		tableHelper = new TableHelper(tableHandle, rptDocHandle,
				getDataBindingHelper());
	}

	/**
	 * The handle is read back from element, which the super constructor sets. This must happen
	 * before the adapter, util and helper below are built from it.
	 */
	public TableAdapter(TableHandle tableHandle,
			ReportDesignHandle rptDesignHandle) throws ExecutionException {
		super(tableHandle, rptDesignHandle);
		this.tableHandle = (TableHandle) element;
		this.tableHandleAdapter = new TableHandleAdapter(tableHandle);
		util = new TableAdapterUtil(this.tableHandle, tableHandleAdapter,
				rptDesignHandle);
		tableHelper = new TableHelper(this.tableHandle, rptDesignHandle,
				getDataBindingHelper());
	}

	/**
	 * Sets a group filter from the first condition line only. It returns true only when that line
	 * is a group filter with a top/bottom-n or top/bottom-percent operator and the helper applies
	 * it.
	 */
	public boolean setFilterOnGroupHandle(BirtFilterCondition filter,
			GroupHandle groupHandle) throws SemanticException,
			ExecutionException {
		// There must be at least one condition line, or this throws.
		FilterConditionLine birtFilterLine = filter.getConditionLines()[0];
		ConditionClause firstClause = birtFilterLine.getCondition();
		// The Boolean is unboxed in the test below, so a null value throws.
		Boolean isFilterOnGroup = birtFilterLine.isFilterOnGroup();
		GroupHelper helper = new GroupHelper(groupHandle, tableHelper
				.getTableReader(), rptDesignHandle);
		// The group's existing filter is cleared before the operator is checked. Any other kind of
		// condition leaves the group with no filter and returns false.
		GroupHelper.clearFilter(groupHandle);
		if (isFilterOnGroup) {
			if ("bottom-n".equals(firstClause
					.getOperator())
					|| "bottom-percent"
							.equals(firstClause.getOperator())
					|| "top-n"
							.equals(firstClause.getOperator())
					|| "top-percent"
							.equals(firstClause.getOperator())) {
				return helper.setFilter(firstClause, groupHandle);
			}
		}
		return false;
	}

	/**
	 * Like the method above, this uses only the first condition line, but it adds the filter
	 * without clearing existing ones or checking the operator.
	 */
	public void setFilterOnSummaryTableGroupHandle(
			BirtFilterCondition birtFilter, GroupHandle groupHanlde,
			boolean isSubGroup) throws SemanticException, ExecutionException {
		ConditionClause firstClause = birtFilter.getConditionLines()[0]
				.getCondition();
		GroupHelper helper = new GroupHelper(groupHanlde, tableHelper
				.getTableReader(), rptDesignHandle);

		helper.addFilterToSummaryTableGroup(firstClause, groupHanlde, null,
				isSubGroup);

	}

	public GroupHandle getGroupHandleByName(String name) {
		return tableHelper.getGroupHandleByName(name);
	}

	/**
	 * Returns null when no group has the given name.
	 */
	public String getGroupInterval(String refBindingName) {
		GroupHandle group = getGroupHandleByName(refBindingName);
		if (group != null) {
			return group.getInterval();
		}
		return null;
	}

	public void clearGroupHandleFilter() {
		Iterator it = this.tableHandle.getGroups().iterator();
		while (it.hasNext()) {
			TableGroupHandle gp = (TableGroupHandle) it.next();
			GroupHelper.clearFilter(gp);
		}
	}

	public long getTableID() {
		return this.tableHandle.getID();
	}

	public ComputedColumnHandle addBoundDataColumn(String columnName,
			String columnDisplayName, String expression, String dataType)
			throws SemanticException, ExecutionException {
		return getDataBindingHelper().addBoundDataColumn(columnName,
				columnDisplayName, expression, dataType, true, false, null);
	}

	public void removeBoundDataColumn(String columnName)
			throws PropertyValueException {
		getDataBindingHelper().removeBoundDataColumn(columnName);
	}

	/**
	 * Keyed by binding name. Whether formatted values can be filtered on comes from the current
	 * session context.
	 */
	public Map getBoundDataColumnMap() throws SemanticException {
		Map binds = new HashMap();
		boolean enableFilterOnFormattedValue = ERNISessionInfo.getContext()
				.isEnableFilterOnFormattedValue();
		getDataBindingHelper().getAllBindings(this, binds, null, false,
				enableFilterOnFormattedValue, true, true, false);
		return binds;
	}

	/**
	 * Walks all groups so that lastGroupName ends as the last, innermost group and every group key
	 * binding is collected.
	 */
	public List<TableBoundDataColumn> getBoundDataColumnListForSort()
			throws SemanticException {
		String lastGroupName = null;
		Set groupKeyBindings = new HashSet();
		Iterator gpIt = this.tableHandle.getGroups().iterator();
		while (gpIt.hasNext()) {
			GroupHandle group = (GroupHandle) gpIt.next();
			lastGroupName = group.getName();
			groupKeyBindings.add(ExpressionUtil.expression2BindingName(group
					.getExpressionProperty("keyExpr")));
		}

		List<TableBoundDataColumn> sortColumns = new ArrayList();
		boolean isSummary = isSummaryTable();
		// A summary table with no groups has nothing to sort on, so an empty list is returned.
		if (isSummary && lastGroupName == null) {
			return sortColumns;
		}

		List binds = new ArrayList();
		getDataBindingHelper().getAllBindings(this, null, binds, false,
				false, true, true, false);

		// Group keys and internal bindings are not offered; a summary table
		// only offers the aggregations on its innermost group
		for (int i = 0; i < binds.size(); i++) {
			TableBoundDataColumn col = (TableBoundDataColumn) binds.get(i);
			String colName = col.getName();
			if (!TableAdapterUtil.isiPortalInternalUse(colName)
					&& !groupKeyBindings.contains(colName)) {
				if (isSummary) {
					if (col.getAggregateFunction() != null
							&& lastGroupName.equals(col.getAggregateOn())) {
						sortColumns.add(col);
					}
				} else {
					sortColumns.add(col);
				}
			}
		}
		return sortColumns;
	}

	/**
	 * Lists bindings for building a calculation. With a null binding name, the helper's list is
	 * returned as is.
	 */
	public List getBoundDataColumnListForCalculation(String bindingName)
			throws SemanticException {
		List binds = new ArrayList();
		getDataBindingHelper().getBindingsForCalculation(this, binds,
				bindingName);
		List result;
		if (bindingName != null) {
			// Leave out the bindings from which the given binding can be
			// reached, together with the bindings on that path
			List calcColumns = new ArrayList();
			// Each pending binding is taken from the front in turn. If the given binding can be
			// reached from it, it is dropped, and so are the bindings on the reconstructed path.
			// Only bindings that cannot reach the given one are kept, which keeps a new
			// calculation from referring back to itself.
			while (!binds.isEmpty()) {
				List path = new ArrayList();
				TableBoundDataColumn col = (TableBoundDataColumn) binds
						.remove(0);
				path.add(col.getName());
				Set visited = new HashSet();
				Map parents = new HashMap();
				if (isReachable(bindingName, path, visited, parents)) {
					// Bindings removed here are never examined themselves, because the loop
					// consumes the pending list.
					binds.removeAll(reconstructPath(bindingName, parents));
					continue;
				}
				calcColumns.add(col);
			}
			result = calcColumns;
		} else {
			result = binds;
		}
		return result;
	}

	public List getBoundDataColumnList(boolean onlyForFilter,
			boolean needAgr, boolean needGroup, boolean needHighlighRule)
			throws SemanticException {
		List binds = new ArrayList();
		boolean enableFilterOnFormattedValue = ERNISessionInfo.getContext()
				.isEnableFilterOnFormattedValue();
		getDataBindingHelper().getAllBindings(this, null, binds, onlyForFilter,
				enableFilterOnFormattedValue, needAgr, needGroup,
				needHighlighRule);
		return binds;
	}

	public Map<String, TableBoundDataColumn> getBoundDataColumnMap(boolean onlyForFilter,
			boolean needAgr, boolean needGroup, boolean needHighlighRule)
			throws SemanticException {
		Map<String, TableBoundDataColumn> binds = new HashMap();
		boolean enableFilterOnFormattedValue = ERNISessionInfo.getContext()
				.isEnableFilterOnFormattedValue();
		getDataBindingHelper().getAllBindings(this, binds, null, onlyForFilter,
				enableFilterOnFormattedValue, needAgr, needGroup,
				needHighlighRule);
		return binds;
	}


	/**
	 * Maps binding name to result set data type, using all bindings with every option turned off.
	 */
	public Map getBoundDataColumnDataTypePairs() throws SemanticException {
		Map columnDataTypeMap = new HashMap();
		// Return map is expected to be populated with everything that we could
		// get our hands on,
		// so we try to play safe here and say that we are getting all of the
		// columns possible.
		List tableBoundDataColumns = new ArrayList();
		getDataBindingHelper().getAllBindings(this, null, tableBoundDataColumns,
				false, false, false, false, false);

		// Loop through each of the extracted table bound data columns and find
		// the data type of each one.
		for (int i = 0; i < tableBoundDataColumns.size(); i++) {
			TableBoundDataColumn columnToLookup = (TableBoundDataColumn) tableBoundDataColumns
					.get(i);
			try {
				// A column whose type lookup throws is left out of the map rather than failing the
				// whole call.
				String dataType = getResultsetColumnDataType(columnToLookup
						.getName());
				columnDataTypeMap.put(columnToLookup.getName(), dataType);
			} catch (ExecutionException e) {
				// Skip over this column, its data type couldn't be found.
			}
		}
		return columnDataTypeMap;
	}

	/**
	 * Returns null when the data item lookup fails in any way or finds nothing.
	 */
	@Override
	public String getBoundDataColumnFormatPattern(String columnName,
			int dataType) throws ExecutionException, SemanticException {
		DataItemHandle dataItem = null;
		try {
			dataItem = tableHelper.getBoundDataItem(columnName);
		} catch (Exception ex) {
			return null;
		}

		if (dataItem != null) {
			return getFormatPattern(dataItem, dataType);

		}
		return null;
	}

	public DataItemHandle getBoundDataItem(String columnName)
			throws ExecutionException, SemanticException {
		return tableHelper.getBoundDataItem(columnName);

	}

	public TableBoundDataColumn getBindingByName(String name)
			throws SemanticException {
		return getDataBindingHelper().getBindingByName(this, false, false,
				name);
	}

	/**
	 * Adds to the caller's map only the bindings that are data set top/bottom filter aggregations.
	 * Existing entries with the same key are replaced.
	 */
	public void addComputedBoundDataColumnMap(Map map) throws SemanticException {
		Map boundColumns = this.getBoundDataColumnMap();
		Iterator it = boundColumns.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (AggregationUtil
					.isDatasetTOPBOTTOMFilterAggregationColumn(key)) {
				map.put(key, boundColumns.get(key));
			}
		}
	}

	/**
	 * Data items that cannot be wrapped in an adapter are skipped, and the rest are still scanned.
	 */
	private void getAllDependedBindingInDataItem(Map<String, TableBoundDataColumn> bindingMap,
			List<DataItemHandle> dataItems, Collection<String> usedParam,
			Collection<String> resultColumn) {
		DataItemAdapter item;
		Iterator it = dataItems.iterator();
		while (it.hasNext()) {
			try {
				item = new DataItemAdapter((DataItemHandle) it.next(),
						rptDesignHandle, this, tableHandle,
						getDataBindingHelper());
				item.getAllBindingInDataItem(bindingMap, usedParam,
						resultColumn);
			} catch (ExecutionException e) {
				// ignore
			}

		}
	}

	private void removeHighlightRuleInDetail(Map<String, TableBoundDataColumn> bindingMap,
			List<DataItemHandle> dataItems, Set<String> removedColumns) {
		DataItemAdapter item;
		Iterator it = dataItems.iterator();
		while (it.hasNext()) {
			try {
				item = new DataItemAdapter((DataItemHandle) it.next(),
						rptDesignHandle, this, tableHandle,
						getDataBindingHelper());
				item.removeHighlightRule(bindingMap, removedColumns);
			} catch (ExecutionException e) {
				// ignore
			}

		}
	}

	/**
	 * The index handed to each GroupHelper is the group's position in the table's group list,
	 * starting at 0.
	 */
	private void getAllDependedBindingInGroup(Map<String, TableBoundDataColumn> bindingMap,
			Collection<String> param, Collection<String> resultColumn) {
		GroupHelper item;
		List groups = this.tableHandle.getGroups().getContents();
		Iterator gpIt = groups.iterator();
		int index = 0;
		while (gpIt.hasNext()) {
			TableGroupHandle group = (TableGroupHandle) gpIt.next();
			item = new GroupHelper(group, index, tableHelper.getTableReader(),
					rptDesignHandle);

			getAllDependedBindingInDataItem(bindingMap, item.getAllDataItem(),
					param, resultColumn);
			index++;
		}
	}

	/**
	 * For every group, this removes highlight rules and sorts that refer to the removed columns.
	 * Highlight rules are removed from the group's data items.
	 */
	private void removeSortAndCFInGroup(Map<String, TableBoundDataColumn> bindingMap,
			Set<String> removedColumns) {
		GroupHelper item;
		List groups = this.tableHandle.getGroups().getContents();
		Iterator gpIt = groups.iterator();
		int index = 0;
		while (gpIt.hasNext()) {
			TableGroupHandle group = (TableGroupHandle) gpIt.next();
			item = new GroupHelper(group, index, tableHelper.getTableReader(),
					rptDesignHandle);

			removeHighlightRuleInDetail(bindingMap, item.getAllDataItem(),
					removedColumns);
			SortHelper sortHelper = new SortHelper(group);
			sortHelper.removeSorts(removedColumns);
			index++;
		}
	}

	/**
	 * Matching conditions are gathered first and dropped afterwards, so the filter list is not
	 * changed while it is iterated. A condition that fails to drop is logged and the rest are
	 * still processed.
	 */
	private void removeFilterInGroup(Set<String> removedBinding) {
		List groups = this.tableHandle.getGroups().getContents();
		Iterator it = groups.iterator();
		while (it.hasNext()) {
			TableGroupHandle group = (TableGroupHandle) it.next();
			List filters = new ArrayList();
			Iterator itFilter = group.getPropertyHandle("filter")
					.iterator();
			while (itFilter.hasNext()) {
				FilterConditionHandle filterCond = (FilterConditionHandle) itFilter
						.next();
				String expr = filterCond.getExpr();
				String binding = null;
				// A condition with no expression cannot refer to a binding and is left alone.
				if (expr == null)
					continue;

				// The expression type picks the parser. A "bre" expression is read with the BRE
				// utility, and anything else is read as JavaScript.
				if ("bre".equalsIgnoreCase(filterCond.getExpressionProperty(
						"expr").getType())) {
					binding = BREExpressionUtil.expression2BindingName(expr);
				} else {
					binding = JSExpressionUtil.expression2BindingName(expr);
				}
				if (removedBinding.contains(binding)) {
					filters.add(filterCond);
				}
			}
			Iterator itRemoved = filters.iterator();
			while (itRemoved.hasNext()) {
				FilterConditionHandle filterCond = (FilterConditionHandle) itRemoved
						.next();
				try {
					filterCond.drop();
				} catch (PropertyValueException ex) {
					logger
							.log(
									Level.WARNING,
									"Cannot remove a filter condition.",
									ex); //$NON-NLS-1$ 
				}
			}
		}
	}

	/**
	 * Binding names from axes and tooltips are added to resultColumn. Tooltip names are mapped
	 * back to table column names first.
	 */
	private void getAllDependedBindingInChart(Map<String, TableBoundDataColumn> bindingMap,
			Collection<String> resultColumn, Collection<String> compunatable) {
		ExtendedItemHandle chartHandle;
		List chartlist = getErniCharts();
		Iterator chartIt = chartlist.iterator();
		HashMap chartColumnName2TableColumnName;
		// Get all bindings used in charts
		int index = -1;
		while (chartIt.hasNext()) {
			chartHandle = (ExtendedItemHandle) chartIt.next();
			chartColumnName2TableColumnName = ChartPropertyUtil
					.getChartColumnName2TableColumnName(tableHandle, chartHandle);
			ChartProperties chartProp = getChartDataBindings(chartHandle,
					this.element.getID());

			ChartPropertyUtil.getAllBindingNameInChartAxis((Collection)resultColumn, chartProp);
			index++;
			if (chartProp.getDataBinding().isShowTooltip()) {
				String tooltipBinName = ChartPropertyUtil
						.getBindingNameFromAxisDataBinding(chartProp
								.getDataBinding().getTooltipValue());
				if (tooltipBinName != null) {
					resultColumn.add(ChartPropertyUtil.getTableColumnName(
							tooltipBinName, chartColumnName2TableColumnName));
				}
			}
			// Chart filter bindings are collected only when a collection is given. Filters that
			// cannot be converted are skipped.
			if (compunatable != null) {
				Iterator filterIt = ChartUtils.getAllChartFilters(chartHandle).iterator();
				//Get filter used binds
				while (filterIt.hasNext()) {
					try {
						FilterConditionHandle cond = (FilterConditionHandle) filterIt
								.next();

						BirtFilterCondition birtFilter = BirtFilterCondition
								.filterCondition2BirtFilterCondition(bindingMap, tableHandle, cond);

						Collection usedBind = birtFilter.getAllUsedBindings();

						compunatable.addAll(usedBind);
					} catch (ExecutionException ex) {
					}
				}
			}
		}
	}

	/**
	 * Adds the bindings that each binding's expression refers to, leaving out data set row fields.
	 */
	private void getAllDependedBindingInBoundDataColumn(Map bindingMap,
			Set compunatable) {
		Iterator it = bindingMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			TableBoundDataColumn col = (TableBoundDataColumn) entry.getValue();
			String expression = col.getExpression();
			List tempExtractColName;
			if ("bre".equalsIgnoreCase(col.getExpressionType())) {

				tempExtractColName = BREExpressionUtil.getAllBindingNameinExpression(expression);
				Iterator it_column = tempExtractColName.iterator();

				// appends the real binding name to the list

				while (it_column.hasNext()) {
					String colName = (String) it_column.next();
					// Ignore dataSetRow fields
					if (!BREExpressionUtil.isDataSetRowField(colName)) {
						compunatable.add(BREExpressionUtil.expression2BindingName(colName));
					}
				}

			} else {
				tempExtractColName = JSExpressionUtil.getAllBindingNameinExpression(expression);
				Iterator it_column = tempExtractColName.iterator();

				while (it_column.hasNext()) {
					String colName = (String) it_column.next();
					// Ignore dataSetRow fields
					if (!JSExpressionUtil.isDataSetRowField(colName)) {
						// For summary tables, JavaScript references are not collected, though BRE
						// references still are.
						if (!this.isSummaryTable()) {
							compunatable.add(JSExpressionUtil
									.expression2BindingName(colName));
						}
					}
				}
			}
		}
	}

	// Collects the bindings used by filters, sorting, charts, groups and data
	// items
	public boolean getDataBindingUsages(Map<String, TableBoundDataColumn> bindingMap,
			Collection<String> resultColumn, Collection<String> compunatable,
			Collection<String> sortColumn, Collection<String> group,
			Collection<String> highlightRule) {

		// A null collection turns off that category of search. Chart, group and data item usages
		// are always collected, and the method always returns true.
		if (compunatable != null) {
			this.getFilterHelper().getAllDependedBoundDataColumn(bindingMap,
					compunatable);
		}

		if (sortColumn != null) {
				tableHelper.getAllDependedBindingInSorting(sortColumn);
		}

		getAllDependedBindingInChart(bindingMap, resultColumn, compunatable);
		getAllDependedBindingInGroup(bindingMap, resultColumn, highlightRule);

		getAllDependedBindingInDataItem(bindingMap, tableHelper
				.getAllDataItem(), resultColumn, highlightRule);

		return true;
	}

	/**
	 * Returns bindings used by charts and data items, plus one level of bindings they refer to.
	 * Bindings used by chart filters are added without that expansion.
	 */
	public HashSet<String> getBindingUsedInReportItem()
			throws SemanticException {
		HashSet<String> usedColumn = new HashSet();
		HashSet<String> usedChartColumn = new HashSet();
		Map bindingMap = new HashMap();

		getDataBindingHelper().getAllBindings(this, bindingMap, null,
				false, false, false, false, false);

		getDataBindingUsages(bindingMap, usedColumn, usedChartColumn,
				null, null, null);

		// get all columns referenced by column
		HashSet<String> compunataColumn = new HashSet();
		Iterator it = usedColumn.iterator();

		while (it.hasNext()) {
			String colName = (String) it.next();
			TableBoundDataColumn col = (TableBoundDataColumn) bindingMap.get(colName);
			if (col != null) {
				compunataColumn.addAll(col.getRefBindingNames(bindingMap));
			}
		}

		usedColumn.addAll(compunataColumn);
		usedColumn.addAll(usedChartColumn);
		return usedColumn;
	}

	// Handle Formatting
	public void applyColumnFormat(int tableRegion, String columnName,
			ColumnFormat format) throws SemanticException {
		tableHelper.applyColumnFormat(tableRegion, columnName, format);
	}

	// dataType is a java.sql.Types code
	public String getFormatPattern(DataItemHandle dataItem, int dataType) {
		PropertyHandle pHandle = null;
		String formatPropName = null;

		switch (dataType) {
		case 3:
		case 4:
		case 6:
			formatPropName = "numberFormat";
			break;
		case 91:
		case 92:
		case 93:
			formatPropName = "dateTimeFormat";
			break;
		case 1111:
			formatPropName = "stringFormat";
			break;

		}

		if (formatPropName == null) {
			formatPropName = "stringFormat";
		}
		pHandle = dataItem.getPropertyHandle(formatPropName);
		// Returns null when the data item has no format set for that property.
		if (pHandle != null && pHandle.getValue() != null) {
			FormatValue formatVal = (FormatValue) pHandle.getValue();
			return formatVal.getPattern();

		}
		return null;
	}

	/**
	 * The converted rule is appended after any existing highlight rules. If no detail data item
	 * exists for the column, nothing happens.
	 */
	public void applyColumnFormatRule(int tableRegion, String columnName,
			FormatRule rule, Locale locale) throws SemanticException,
			ExecutionException {
		ColumnFormatRule columnFmtRule = ColumnFormatRule.getColumnFormatRule(
				getBoundDataColumnMap(), element, rule, locale);

		HighlightRule birtRule = columnFmtRule.getHighlightRule();

		DataItemHandle dataItem = tableHelper.getTableReader()
				.getDetailDataItem(tableRegion, columnName);

		if (dataItem == null) {
			return;
		}

		PropertyHandle pHandle = dataItem
				.getPropertyHandle("highlightRules");
		pHandle.addItem(birtRule);
		return;
	}

	public void removeColumnFormatRule(int tableRegion, String columnName)
			throws SemanticException {
		DataItemHandle dataItem = tableHelper.getTableReader()
				.getDetailDataItem(tableRegion, columnName);
		if (dataItem == null) {
			return;
		}
		dataItem.clearProperty("highlightRules");
	}

	/**
	 * Returns null, not an empty array, when there is no data item, no highlight rule property or
	 * no rules.
	 */
	public ColumnFormatRule[] getColumnFormatRule(int tableRegion,
			String columnName, Locale locale) throws ExecutionException,
			SemanticException {
		DataItemHandle dataItem = tableHelper.getTableReader()
				.getDetailDataItem(tableRegion, columnName);
		if (dataItem == null) {
			return null;
		}
		ColumnFormatRule[] rules = null;
		PropertyHandle pHandle = dataItem
				.getPropertyHandle("highlightRules");

		if (pHandle == null) {
			return null;
		}
		if (pHandle != null) {
			//get birt column format rules
			
			int highlightRuleCount = getNumberHighlightRules(pHandle);
			if (highlightRuleCount == 0) {
				return null;
			}

			rules = new ColumnFormatRule[highlightRuleCount];
			Iterator ruleIt = pHandle.iterator();

			// Reads exactly the counted number of rules from the iterator, so the count and the
			// iterator must agree.
			for (int i = 0; i < highlightRuleCount; i++) {
				HighlightRuleHandle ruleHandle = (HighlightRuleHandle) ruleIt.next();
				// The binding map is rebuilt for each rule converted.
				rules[i] = ColumnFormatRule.fromBirt(getBoundDataColumnMap(),
						ruleHandle, locale);
			}
		}
		return rules;
	}

}
