/*
 * Wraps one BIRT table element of a report design and carries out the editing requests made on it:
 * adding, deleting, reordering and grouping columns, plus filters, sorting, aggregations, fonts,
 * charts, hyperlinks and layout queries. Most of the work goes to a TableHelper and a lazily
 * created DataBindingHelper, both built in the constructors over the same table handle.
 * GroupHelper, SortHelper and FilterHelper objects are created on demand for single groups or for
 * the table's filter property. Plain tables and summary tables take separate paths: in a summary
 * table the leading columns are dimensions and attributes backed by groups, and the trailing
 * columns are aggregated measures. Structural edits usually end by pruning bindings, filters,
 * sorts and highlight rules that no longer refer to anything, through removeDataBindings,
 * removeUnusedFilterAndParameter and removeObsoleteBindings.
 */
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
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.erni.controller.adapter.layout.RowChecker;
import com.obvivio.erni.controller.datatype.FilterInfo;
import com.obvivio.erni.resource.Messages;
import com.obvivio.erni.utility.DimensionValueUtil;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import com.obvivio.erni.controller.adapter.helper.CellHelper;
import com.obvivio.erni.controller.adapter.helper.RowHelper;
import com.obvivio.erni.controller.datatype.TableInfo;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.schemas.ReportIdType;
import net.sf.json.JSONObject;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.ModuleHandle;
import org.eclipse.birt.report.model.api.TemplateElementHandle;
import org.eclipse.birt.report.model.api.TemplateReportItemHandle;
import org.eclipse.birt.report.model.api.elements.DesignChoiceConstants;
import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.erni.controller.adapter.helper.util.StyleUtil;
import com.obvivio.erni.controller.adapter.layout.SlotChecker;
import com.obvivio.erni.controller.adapter.layout.TableChecker;
import com.obvivio.schemas.Font;
import net.sf.json.JSONArray;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import com.obvivio.common.breparser.impl.AggregationMethodNode;
import com.obvivio.erni.resource.ERNIDialogResources;
import com.obvivio.schemas.AggregateDefinition;
import java.util.LinkedList;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.datatype.AggregationDefinition;
import com.obvivio.erni.controller.datatype.GroupSetting;
import com.obvivio.erni.controller.datatype.PageBreakType;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.Format;
import org.eclipse.birt.report.model.api.SharedStyleHandle;
import org.eclipse.birt.report.model.api.StyleHandle;
import com.obvivio.erni.controller.datatype.DataDetail;
import com.obvivio.erni.controller.datatype.SortingDefinition;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.util.StringUtil;
import com.obvivio.erni.controller.datatype.AggrFormatPair;
import com.obvivio.schemas.TableColContextMenuState;
import org.eclipse.birt.report.model.api.ActionHandle;
import com.obvivio.schemas.TableColumnDefinition;
import com.obvivio.schemas.Vector;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.schemas.GroupDetail;
import com.obvivio.schemas.Operation;
import java.io.IOException;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.TriggerCondition;
import org.eclipse.birt.chart.model.attribute.URLValue;
import org.eclipse.birt.chart.model.attribute.impl.URLValueImpl;
import org.eclipse.birt.chart.model.data.impl.ActionImpl;
import org.eclipse.birt.chart.model.data.impl.TriggerImpl;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ModuleUtil;
import org.eclipse.birt.report.model.api.SortKeyHandle;

/**
 *
 * TableAdapter controls the modifications of table object.
 *
 * this class handles the table API implementation in table
 * TODO: refactor this class and split code out to help/util classes
 *
 * This class represents a table in a report design.
 */
@SuppressWarnings("unchecked")
public class TableAdapter extends BaseTableAdapter implements IBindingConsumer {

	/**
	 * logger 
	 */
	private static Logger logger = Logger.getLogger(TableAdapter.class
			.getName());

	/**
	 * Creates the binding helper on first use and returns the same instance afterwards, so every
	 * caller works on one helper bound to the table. Some methods read the databindingHelper field
	 * directly instead of calling this getter, for example convertJSToBRD and
	 * removeUnusedFilterAndParameter. They depend on the field having been filled already; the
	 * constructors make sure of that by passing getDataBindingHelper() to TableHelper.
	 */
	protected DataBindingHelper getDataBindingHelper() {
		if (databindingHelper == null) {
			databindingHelper = new DataBindingHelper(tableHandle);
		}
		return databindingHelper;
	}

	/**
	 * Cached adapter for the table's data set. It is filled on first need by getDatasetAdapter,
	 * addBoundDataColumn or validateSubtotalFunctions, and changeColumnSubtotalFunction replaces
	 * it with a freshly looked-up adapter.
	 */
	private DatasetAdapter datasetAdapter = null;

	/**
	 * Helper over the table's own filter property. It is created by the first call to
	 * getFilterHelper and reused after that.
	 */
	private FilterHelper tableFilterHelper = null;

	/**
	 * Helper that does most of the layout work on the table. Each constructor builds it together
	 * with the shared binding helper.
	 */
	private TableHelper tableHelper = null;

	private DataBindingHelper databindingHelper = null;

	/**
	 * Reads the ID of the data set bound to the table. getAssociatedDatasetId is the variant that
	 * returns -1 when the table has no data set.
	 */
	public long getBoundDataSetId() {
		return this.getDataSet().getID();
	}

	/**
	 * Adds a binding for one data set column and returns the computed column that was created. The
	 * binding name is normally the column name. For an optimized IO data set, the normalized IO
	 * name is first reduced to its plain column name and its quotes are removed, while the binding
	 * expression still refers to the full columnName. The display name and data type come from the
	 * data set adapter, which is created here on first need.
	 */
	public ComputedColumnHandle addBoundDataColumn(String columnName)
			throws SemanticException, ExecutionException {

		if (this.datasetAdapter == null)
			datasetAdapter = DatasetAdapter.getDatasetAdapter(tableHandle
					.getDataSet(), rptDesignHandle);

		String bindingName = columnName;
		if (datasetAdapter instanceof OptimizedIODatasetAdapter) {
			bindingName = IdentifierUtil
					.removeQuotes(IOUtil
							.getColumnNameFromNormalizedIOColumnName(columnName));
		}

		String fieldDataType = datasetAdapter.getFieldDataType(columnName);

		return addBoundDataColumn(bindingName, datasetAdapter
				.getFieldDisplayName(columnName), JSExpressionUtil
				.dataField2Expression(columnName), fieldDataType);
	}

	/**
	 * Resolves the table by its ID through the base class, then builds the TableHelper. The helper
	 * receives the binding helper, so both work on the same instance.
	 */
	public TableAdapter(long tableID, ReportDesignHandle rptDocHandle)
			throws ExecutionException {
		super(tableID, rptDocHandle);
		tableHelper = new TableHelper(tableHandle, rptDocHandle,
				getDataBindingHelper());
	}

	/**
	 * Constructor for an already resolved handle. Unlike the ID form, it sets tableHandle,
	 * tableHandleAdapter and util itself before it creates the TableHelper.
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
	 * Replaces the filters on a group with the first clause of the first condition line. Existing
	 * group filters are cleared in every case. A line not marked as a group filter, or an operator
	 * other than the four top and bottom forms, therefore leaves the group with no filters and
	 * returns false. Only the first line and its first clause are read; any further lines are
	 * ignored.
	 */
	public boolean setFilterOnGroupHandle(BirtFilterCondition filter,
			GroupHandle groupHandle) throws SemanticException,
			ExecutionException {
		FilterConditionLine birtFilterLine = filter.getConditionLines()[0];
		ConditionClause firstClause = birtFilterLine.getCondition();
		Boolean isFilterOnGroup = birtFilterLine.isFilterOnGroup();
		GroupHelper helper = new GroupHelper(groupHandle, tableHelper
				.getTableReader(), rptDesignHandle);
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
	 * Adds the first clause of the first line as a filter on a summary table group. Unlike
	 * setFilterOnGroupHandle, it clears nothing here and does not check the operator. isSubGroup
	 * is passed through unchanged, and null is given for the third argument.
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
	 * Looks up the group whose name equals the given binding name. Returns that group's interval
	 * setting, or null when no group has that name.
	 */
	public String getGroupInterval(String refBindingName) {
		GroupHandle group = getGroupHandleByName(refBindingName);
		if (group != null) {
			return group.getInterval();
		}
		return null;
	}

	/**
	 * Clears the filters of every group of the table; the table-level filter is left as it is.
	 */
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
	 * Collects the bindings keyed by name, with aggregation and group bindings included and
	 * highlight-rule bindings left out. The session context decides whether formatted values can
	 * be filtered on.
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
	 * Builds the list of bindings a user may sort on. The group loop records the binding name of
	 * each group key and keeps the name of the last group seen, which is the innermost group.
	 * Group keys and internal bindings are never offered. A summary table offers only aggregations
	 * on its innermost group, so with groups Region then City it offers a sum aggregated on City
	 * but not one aggregated on Region.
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
		// lastGroupName stays null when the table has no groups. Returning here also keeps the
		// equals call below from running on a null name.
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
	 * Returns the bindings a user may reference while editing the calculation named bindingName.
	 * When a name is given, each candidate is tested with a breadth-first search over binding
	 * references (isReachable) that starts at the candidate. If bindingName can be reached from
	 * it, referencing the candidate would create a cycle, so the candidate is left out. The
	 * bindings recorded on that path by reconstructPath are removed from the remaining candidates
	 * as well. Without a name, every binding the helper returns is offered.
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
			// binds is consumed from the front, and removeAll can shrink it further, so the loop
			// ends once no untested candidate remains.
			while (!binds.isEmpty()) {
				List path = new ArrayList();
				TableBoundDataColumn col = (TableBoundDataColumn) binds
						.remove(0);
				path.add(col.getName());
				Set visited = new HashSet();
				Map parents = new HashMap();
				if (isReachable(bindingName, path, visited, parents)) {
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

	/**
	 * Same collection as the map form below, but returned as a list in the order the helper
	 * produces it. The four flags are passed straight to DataBindingHelper.getAllBindings.
	 */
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

	/**
	 * Keyed by binding name; a later binding with the same name replaces an earlier one in the
	 * map.
	 */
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
	 * Maps each binding name to the data type of its result set column. The parser in
	 * convertJSToBRD and computeExpressionType uses this map to type the binding references in an
	 * expression.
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
				// getResultsetColumnDataType is inherited. Its exception is swallowed below, so
				// the map can hold fewer entries than the list.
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
	 * Finds the data item that shows the column and reads its format pattern for the given
	 * java.sql.Types code. Any exception during the lookup, not only a missing item, produces
	 * null, and so does a missing item.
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
	 * Copies into the caller's map only the bindings whose names AggregationUtil recognizes as
	 * data set top and bottom filter aggregation columns. An existing map entry with the same key
	 * is overwritten.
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
	 * Wraps each data item in a DataItemAdapter and lets it add the bindings it depends on to the
	 * two collections. An item whose adapter cannot be built is skipped without notice, so the
	 * result can be incomplete rather than the call failing.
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

	/**
	 * For each data item, drops the highlight rules that refer to any of removedColumns. As above,
	 * an item whose adapter fails to build is skipped.
	 */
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
	 * Visits the groups in slot order and passes each group's position to GroupHelper as its
	 * index. The bindings used by the data items inside each group are gathered into the same
	 * collections.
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
	 * For each group, removes highlight rules on the removed bindings from the group's data items,
	 * then drops the group's sort keys on those bindings.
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
	 * Drops the group filter conditions whose expression refers to a removed binding. Conditions
	 * are collected first and dropped in a second pass, so the property is not changed while its
	 * iterator is walked. The binding name is parsed with the BRE or the JavaScript utility
	 * according to the expression type. A condition without an expression is skipped, and a failed
	 * drop is logged while the remaining drops still go ahead.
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
				if (expr == null)
					continue;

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
	 * Adds to resultColumn the bindings used by every chart's axes. When tooltips are shown, it
	 * also adds the table column behind the tooltip binding, translated through the chart-to-table
	 * column name map. When compunatable is given, the bindings used by each chart filter are
	 * added to it; a filter that cannot be converted is skipped. Several callers pass the same set
	 * for both collections.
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
	 * Adds to compunatable every binding named in any binding's expression, leaving out data set
	 * row fields. BRE expressions are always scanned. For JavaScript expressions nothing is added
	 * when the table is a summary table.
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

		// A null collection turns off the matching part: filter dependencies need compunatable and
		// sort dependencies need sortColumn. Chart, group and data item dependencies are gathered
		// in every case, and charts also add their filter bindings to compunatable when it is
		// given. The method always returns true.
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
	 * Returns the names of the bindings that something in the table uses. Bindings used by data
	 * items, groups and charts are collected first. Then the bindings each of them refers to, as
	 * reported by getRefBindingNames, are added, followed by the bindings used by chart filters.
	 * Example: if a data item shows Profit and getRefBindingNames returns Revenue and Cost for
	 * Profit, the set becomes {Profit, Revenue, Cost}.
	 */
	public HashSet<String> getBindingUsedInReportItem()
			throws SemanticException {
		HashSet<String> usedColumn = new HashSet();
		HashSet<String> usedChartColumn = new HashSet();
		HashMap bindingMap = new HashMap();

		getDataBindingHelper().getAllBindings(this, bindingMap, null,
				false, false, false, false, false);

		// Chart filter bindings go to usedChartColumn. The sort, group and highlight collections
		// are not requested.
		getDataBindingUsages(bindingMap, usedColumn, usedChartColumn,
				null, null, null);

		// get all columns referenced by column
		HashSet<String> compunataColumn = new HashSet();
		// The reference step runs only once over the directly used names; names added by it are
		// not expanded again here.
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
		if (pHandle != null && pHandle.getValue() != null) {
			FormatValue formatVal = (FormatValue) pHandle.getValue();
			return formatVal.getPattern();

		}
		return null;
	}

	/**
	 * Converts the client rule into a BIRT highlight rule, using the current bindings and the
	 * given locale. The rule is then appended to the highlight rules of the column's detail data
	 * item. Rules accumulate and no existing rule is replaced. When no detail data item is found,
	 * the rule is dropped without an error.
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

	/**
	 * Clears every highlight rule on the column's detail data item. A missing item is ignored.
	 */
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
	 * Returns the column's highlight rules converted back to client form. It returns null, never
	 * an empty array, when the item, the property or the rules are absent. The rules are counted
	 * first so the array can be sized, then read in order. The binding map is rebuilt for each
	 * rule it converts.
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

			for (int i = 0; i < highlightRuleCount; i++) {
				HighlightRuleHandle ruleHandle = (HighlightRuleHandle) ruleIt.next();
				rules[i] = ColumnFormatRule.fromBirt(getBoundDataColumnMap(),
						ruleHandle, locale);
			}
		}
		return rules;
	}


    /**
     * Adds a column at index through the table helper. The set of bindings currently in use is
     * computed first and passed along with the call.
     */
    public void addColumn(String aggregationExpr, String groupName,

            int index) throws SemanticException, ExecutionException{

        tableHelper.addColumn(index, aggregationExpr, groupName, null, true, getBindingUsedInReportItem());

    }

    /**
     * Deletes the columns with the given IDs. First, the computed bindings in the remaining
     * non-group columns and the bindings each one depends on are gathered, skipping the columns
     * being deleted; the dependency map goes to tableHelper.deleteColumns. Bindings it reports as
     * removed are then dropped together with their filters, sorts and highlight rules, and they
     * are forgotten in the session design info. Finally, filters and parameters left without
     * bindings are cleaned up.
     */
    public void deleteColumns(long[] colIDs) throws SemanticException,

            ExecutionException

    {

        HashSet subTotalColumns = new HashSet();

        HashMap groupSubTotalMap = new HashMap();

        HashSet columnSet = new HashSet();

        for (int i = 0; i < colIDs.length; i++)

        {

            // The set holds column indexes rather than IDs, because getComputedColumnsAndDependOns
            // compares it with column positions.
            columnSet.add(tableHelper.getColumnIndex(colIDs[i]));

        }

        getComputedColumnsAndDependOns(subTotalColumns, groupSubTotalMap,
                                       columnSet);

        List removed = tableHelper.deleteColumns(colIDs, groupSubTotalMap);

        if (!removed.isEmpty())
        {
            removeDataBindings(removed, true);
            Long tableID = this.getTableID();
            Iterator removedIt = removed.iterator();
            while (removedIt.hasNext())
            {
                String removeName = (String) removedIt.next();
                ERNISessionInfo.getContext().getDesignInfo().removeNonExistBinding(tableID, removeName);
            }

        }
        removeUnusedFilterAndParameter(true);
        removeObsoleteBindings();

    }

    /**
     * Deletes columns from a summary table. It first refuses, by throwing, when a chart or a
     * computed column still needs one of the columns. It then classifies the deleted columns as
     * group columns, column 0 when it is not a group column, or columns at the innermost group
     * level. When a group column goes, measure aggregations and hyperlinks are saved before the
     * deletion and restored after it, and the groups and detail rows are rebuilt. When every
     * column at the innermost level goes, the bindings aggregated on the old innermost group move
     * to the new last group.
     */
    public void deleteSummaryTableColumns(long[] colIDs) throws SemanticException, ExecutionException

    {
    	
        checkChartDependentBindings(colIDs);
        checkComputedColumnsDependOns(colIDs);

        boolean hasGroupRemoved = false;
        boolean hasDetailRemoved = false;
        boolean hasGrandTotalRemoved = false;
        
        int oldGroupCount = getERNIGroupCount();
        
        String firstGroupName = "";
        if (oldGroupCount > 0)
        {
            // Remembered so that after the deletion the code can tell whether the first group
            // survived as the only group.
            firstGroupName = util.getGroup(0).getName();
        }
        
        int totalColumnCount = getSummaryTableDimensionAndAttributesCount();
        int removedDimensionCount = 0;
        int removedAtLastGroupLevel = 0;

        // Only columns inside the dimension and attribute area are counted. A group column raises
        // removedDimensionCount; any other column at index 0 marks the grand total as removed. A
        // column whose group level equals oldGroupCount minus one counts toward
        // removedAtLastGroupLevel. Example: with two groups, a deleted column at group level 1 is
        // counted there.
        for (int i = 0; i < colIDs.length; i++)
        {
        	int colIndex = tableHelper.getColumnIndex(colIDs[i]);
        	if (colIndex < totalColumnCount)
        	{
        		if (tableHelper.getTableReader().isGroupColumn(colIndex))
        		{
        			hasGroupRemoved = true;
        			removedDimensionCount++;
        		}
        		else if (colIndex==0)
        			hasGrandTotalRemoved = true;
        		
        		if (tableHelper.getSummaryTableGroupLevel(colIndex)==oldGroupCount-1)  
        			removedAtLastGroupLevel++;
        	}
        }
        
        // Counts how many columns the innermost level had before the deletion. The scan runs over
        // the dimension area from index oldGroupCount minus one and stops at the first independent
        // attribute column. If the deletion covers all of them, isAllDetailRemoved becomes true.
        int oldAtLastGroupLevel = 0;
        for (int i=oldGroupCount-1; i<totalColumnCount; i++)
        {
            if (tableHelper.getTableReader().isIndependentAttributeColumn(i))
                break;            	
            
            if (tableHelper.getSummaryTableGroupLevel(i)==oldGroupCount-1)
            	oldAtLastGroupLevel++;
        }
        
        boolean isAllDetailRemoved = false;
        if (oldAtLastGroupLevel == removedAtLastGroupLevel)
        	isAllDetailRemoved = true;        	
        
        String lastGroupName = null;
        if (oldGroupCount > 0)
        {
            lastGroupName = util.getGroup(oldGroupCount-1).getName();
        }

        // True only when the number of deleted group columns equals the number of groups, for
        // example 2 of 2. In that case aggregations are neither saved nor restored.
        boolean allDimensionsRemoved = (oldGroupCount == removedDimensionCount);
        
        Map newAggrMap = null;
        Map oldActionHandles = null;
        ArrayList filtersMovedToNewGroup = new ArrayList();

        if (hasGroupRemoved)
        {
            
            if (!allDimensionsRemoved)
            {
                newAggrMap = removeAggregationsForSummaryTable(filtersMovedToNewGroup);
            }

            oldActionHandles = getActionHandlsFromSummaryTableMeasures();

            handleExpandedGroupHeader();
        }

        List removed = new ArrayList();

        removed.addAll(tableHelper.deleteSummaryTableColumns(colIDs));

        int newGroupCount = getERNIGroupCount();

        // When the deletion leaves exactly one group and it is the same first group as before, the
        // chart bindings are refreshed. The bindings collected while the aggregations were removed
        // are then dropped again.
        if (newGroupCount == 1 && oldGroupCount > newGroupCount
                && util.getGroup(0).getName().equals(firstGroupName))
        {
            updateChartDataBindings();
            removeDataBindings(filtersMovedToNewGroup, true);
        }

        if (!removed.isEmpty())
        {
            removeDataBindings(removed, true);
            Long tableID = this.getTableID();
            Iterator removedIt = removed.iterator();
            while (removedIt.hasNext())
            {
                String removeName = (String) removedIt.next();
                ERNISessionInfo.getContext().getDesignInfo().removeNonExistBinding(tableID, removeName);
            }
        }

        if (isAllDetailRemoved)
        {
            updateDataBindings(lastGroupName);
        }

        if (hasGroupRemoved)
        {
            
            if (!allDimensionsRemoved)
            {
                reApplyAggregationForSummaryTable(newAggrMap);
            }

            reApplyHyperlinkToSummaryTableMeasures(oldActionHandles);

            handleSummaryTableGroupsAndDetails();
        }
        else if (hasGrandTotalRemoved)
        {
            tableHelper.handleGrandTotalLabel();
        }
        
        // When the group count equals the column count, no column is left outside the grouped
        // ones, and the grand totals are removed.
        if (tableHelper.getBirtGroupCount() == getColumnCount())
        {
        	tableHelper.removeGrandTotals();
        }

        removeObsoleteBindings();
    }

    /**
     * Moves the bindings aggregated on the given group to the current last group.
     */
    private void updateDataBindings(String groupName)
    {
        int groupCount = tableHelper.getBirtGroupCount();

        // Does nothing when the table has no groups. Otherwise it points the aggregations on
        // groupName at the innermost group. groupName can be null when the caller had no groups
        // before.
        if (groupCount > 0)
        {
            GroupHandle groupHandle = util.getGroup(groupCount - 1);
            String lastGroupName = groupHandle.getName();
            DataBindingHelper helper = getDataBindingHelper();
            helper.updateDataBindingAggregateOn(groupName, lastGroupName);
        }
    }

    /**
     * Deletes one column, resolving the binding ID to its name first. It runs the same clean-up as
     * deleteColumns, but without computed-column dependency data.
     */
    public void deleteColumn(int colIndex, long binding)

            throws SemanticException, ExecutionException
    {

        String binding1 = tableHelper.getDataBinding(binding);

        List removed = tableHelper.deleteColumn(colIndex, binding1, false);
        if (!removed.isEmpty())
        {
            removeDataBindings(removed, true);
            Long tableID = this.getTableID();
            Iterator removedIt = removed.iterator();
            while (removedIt.hasNext())
            {
                String removeName = (String) removedIt.next();
                ERNISessionInfo.getContext().getDesignInfo().removeNonExistBinding(tableID, removeName);
            }
        }
        removeUnusedFilterAndParameter(true);
        removeObsoleteBindings();

    }
    
    public String getColumnHeader(int col, String curHeader)

    {

        return tableHelper.getTableReader().getColumnHeader(col, curHeader);

    }

    /**
     * Writes the header text into column col of every header row that RowChecker identifies as a
     * label row. The table is looked up again by ID instead of using tableHandle. The first
     * content item of the cell is cast to a label, so the method relies on label rows holding a
     * label in that position.
     */
    public void setColumnHeader(int col, String header)

            throws SemanticException

    {

        SlotHandle header1 =

                ((TableHandle) rptDesignHandle.getElementByID(getTableID()))

                        .getHeader();

        Iterator it = header1.iterator();

        while (it.hasNext())

        {

            RowHandle rowHandle = (RowHandle) it.next();

            RowChecker checker = new RowChecker(rowHandle);

            if (checker.isLabelRow())

            {

                CellHandle cellHandle = (CellHandle) rowHandle.getCells().get(col);

                if (cellHandle != null)

                {

                    ((LabelHandle) cellHandle.getContent().get(0)).setText(header);

                }

            }

        }

    }

    public DataSetHandle getDataSet()

    {

        return tableHandle.getDataSet();

    }
    
    /**
     * Returns -1 when the table has no data set.
     */
    public long getAssociatedDatasetId()
    {
        if (tableHandle.getDataSet()!=null)
        {
            return tableHandle.getDataSet().getID();
        }
        
        return -1;
    }

    /**
     * Decides where a column filter lives. The column's detail data item is found from its
     * binding. If the item's result set column names a group and measures are excluded, the group
     * filter is read; otherwise the table filter for the column is read. The method throws when no
     * data item shows the binding.
     */
    public FilterInfo getFilter(int cellCol, long lastColumnID,

            List availableParameters, boolean exceptMeasure)

            throws ExecutionException, SemanticException

    {

        String lastBinding = tableHelper.getDataBinding(lastColumnID);

        GroupHandle lastGroup = null;

        DataItemHandle targetItem =

                tableHelper.getTableReader().getDetailDataItem(cellCol, lastBinding);

        if (targetItem == null)
        {

            throw new ExecutionException("TableAdapter.Error.DataItemNotFound",

                    null);

        }

        String resultSetName = targetItem.getResultSetColumn();

        lastGroup = tableHelper.getGroupHandleByName(resultSetName);

        if (lastGroup == null || !exceptMeasure)

        {

            return getFilterOnTable(cellCol, lastColumnID, availableParameters,

                    false, false, null, exceptMeasure);

        }

        else

        {

            return getFilterOnGroup(cellCol, lastColumnID, availableParameters);

        }

    }
    
    /**
     * Reads, for a summary table, the filter of the group the column belongs to. With lastColumnID
     * set to -1, the binding is taken from the column index. Dimension and attribute columns look
     * up their group by binding name, while measure columns use the innermost group, where measure
     * filters are stored. Returns null when there are no groups or no group matches.
     */
    public FilterInfo getSummaryTableFilter(int cellCol, long lastColumnID,
            List availableParameters, boolean exceptMeasure)
            throws ExecutionException, SemanticException
    {
        int dimensionCount = getERNIGroupCount();
        TableGroupHandle lastGroup = null;
        String lastBinding;
        
        int totalColumnCount = tableHelper.getSummaryTableDimensionAndAttributesCount();
        
        if (lastColumnID==-1)
        {
            lastBinding = tableHelper.getColumnBindingName(cellCol);
        }
        else
        {
            lastBinding = tableHelper.getDataBinding(lastColumnID);
        }

        if ((dimensionCount) > 0)
        {
            if (cellCol < totalColumnCount)
            {
                lastGroup = (TableGroupHandle) getGroupHandleByName(lastBinding);
            }
            else
            {
                SlotHandle groups = tableHandle.getGroups();
                List groupList = groups.getContents();
                lastGroup = (TableGroupHandle) groupList.get(groupList
                        .size() - 1);
            }

        }

        if (lastGroup != null)
        {
            return getFilterOnSummaryTableGroup(lastGroup, lastBinding,
                    availableParameters, exceptMeasure);
        }

        return null;
    }
    

    /**
     * Builds the filter description shown for one column. In a summary table, the field name of
     * the column leads to its associated dimension and from there to the group. In a plain table,
     * the group is the one named after the item's result set column. A group that already has
     * filters answers first; otherwise the detail data item describes the column filter.
     */
    public FilterInfo getFilter(int colIndex, long columnID,

            List availableParams, boolean isAllColumnsIgnored,

            boolean isAllColumnsAvailable, HashSet validColumns)

            throws ExecutionException, SemanticException
    {

        DataItemHandle handle = null;

        String fieldName = null;
        String bindingName = null;

        GroupHandle lastGroup = null;

        RowHandle lastFooterRow = null;
        DataItemHandle targetItem;
        
        if ( isSummaryTable() )
        {
            
            // Independent attribute columns in a summary table have no filter of their own.
            if (tableHelper.getTableReader().isIndependentAttributeColumn(
                    colIndex))
            {
                return null;
            }
            
            String dimensionOrMeasure = getColumnFieldName (colIndex);
            // A field associated with a dimension uses that dimension's group; any other field is
            // looked up by its own name.
            String dimensionName = getDatasetAdapter().getAssociatedDimension(dimensionOrMeasure);
            bindingName = dimensionOrMeasure;
            if (dimensionName == null)
            {
                lastGroup = getGroupHandleByName(dimensionOrMeasure);
            }
            else
            {
                lastGroup = getGroupHandleByName(dimensionName);
            }
            
            targetItem = tableHelper.getTableReader()
                    .getDetailDataItem(colIndex, dimensionOrMeasure);
            if (targetItem == null)
                return null;
            
            fieldName = targetItem.getResultSetColumn();
        }
        else 
        {
            bindingName = tableHelper.getDataBinding(columnID);
            

            
            targetItem =
                    tableHelper.getTableReader().getDetailDataItem(colIndex,
                            bindingName);
            fieldName = targetItem.getResultSetColumn();
            lastGroup = tableHelper.getGroupHandleByName(fieldName);
        }
        if (lastGroup != null)
        {
            GroupHandle group = lastGroup;
            PropertyHandle filters =
                    lastGroup.getPropertyHandle(GroupHandle.FILTER_PROP);

            if (Boolean.valueOf(filters.iterator().hasNext()))

            {

                GroupHelper groupAdapter =

                        new GroupHelper(lastGroup, tableHelper.getTableReader(),

                                rptDesignHandle);

                return groupAdapter.getFilter(filters, fieldName,

                        getBoundDataColumnMap(), availableParams);

            }

        }

        if (targetItem != null)

        {

            DataItemAdapter itemAdapter =

                    new DataItemAdapter(targetItem, rptDesignHandle, this,

                            tableHandle, getDataBindingHelper());

            return itemAdapter

                    .getFilter(availableParams, isAllColumnsIgnored,

                            isAllColumnsAvailable, validColumns);

        }
        FilterHelper filterHelper = getFilterHelper();

        if (!filterHelper.isAdvancedFilter())

        {

            throw new ExecutionException(

                    Messages.getString("TableAdapter.Error.CannotFilter"),

                            null);

        }

        HashMap bindings = new HashMap();

        DataBindingHelper dataBindingHelper =

                getDataBindingHelper();

        dataBindingHelper.getAllBindings(this, bindings, null,

                false, false, true, true, false);

        return filterHelper.getFilter(bindingName, bindings,

                        availableParams, false, isAllColumnsIgnored,

                        isAllColumnsAvailable, validColumns);

    }    public FilterInfo getFilterOnGroup(int cellCol, long lastColumnID,

            List availableParametersList) throws ExecutionException,

            SemanticException

    {

        // Reads the filter of the group keyed by the column's result set name. When no such group
        // exists, it returns a one-line blank condition for that column, so the client can start a
        // new filter.
        String lastBinding = tableHelper.getDataBinding(lastColumnID);

        GroupHandle lastGroup = null;

        DataItemHandle targetItem =

                tableHelper.getTableReader().getDetailDataItem(cellCol, lastBinding);

        if (targetItem == null)
        {

            throw new ExecutionException("TableAdapter.Error.DataItemNotFound",

                    null);

        }

        // The bindings are read before the branch because both the group path and the blank
        // condition need them.
        Map bindingCols = getBoundDataColumnMap();

        String resultSetName = targetItem.getResultSetColumn();

        lastGroup = tableHelper.getGroupHandleByName(resultSetName);

        if (lastGroup != null)
        {

            PropertyHandle propHandle =

                    lastGroup.getPropertyHandle(GroupHandle.FILTER_PROP);

            GroupHelper groupAdapter =

                    new GroupHelper(lastGroup, tableHelper.getTableReader(),

                            rptDesignHandle);

            return groupAdapter.getFilter(propHandle, resultSetName, bindingCols,

                    availableParametersList);

        }
        else
        {

            // The blank filter is a list holding one array with one condition line, the same shape
            // as a parsed filter.
            ArrayList list = new ArrayList();

            FilterConditionLine[] rawConditions1 =
                    new FilterConditionLine[] {new FilterConditionLine()};

            ConditionClause clause =

                    ConditionClause.constructBlankConditionClause(bindingCols, resultSetName);

            rawConditions1[0].setCondition(clause);

            list.add(rawConditions1);

            return new FilterInfo(list, availableParametersList, resultSetName,

                    false, new ArrayList());

        }

    }    public FilterInfo getFilterOnSummaryTableGroup(TableGroupHandle lastGroup,

            String bindingName, List availableParametersList, boolean exceptMeasure) throws ExecutionException,

            SemanticException

    {

        // Summary table form. The group's key binding is derived from its key expression and
        // handed to GroupHelper together with the column binding, so one group's filter can be
        // read per column. Without a group, a blank condition for bindingName is returned.
        Map bindingCols = getBoundDataColumnMap();

        
        if (lastGroup != null)
        {
            String resultSetName = JSExpressionUtil.expression2BindingName(lastGroup.getKeyExpr());
            PropertyHandle propHandle =

                    lastGroup.getPropertyHandle(GroupHandle.FILTER_PROP);

            GroupHelper groupAdapter =

                    new GroupHelper(lastGroup, tableHelper.getTableReader(),

                            rptDesignHandle);

            return groupAdapter.getSummaryTableFilter(propHandle, resultSetName, bindingName, bindingCols,

                    availableParametersList, exceptMeasure);

        }
        else
        {

            ArrayList list = new ArrayList();

            FilterConditionLine[] rawConditions1 =
                    new FilterConditionLine[] {new FilterConditionLine()};

            ConditionClause clause =

                    ConditionClause.constructBlankConditionClause(bindingCols, bindingName);

            rawConditions1[0].setCondition(clause);

            list.add(rawConditions1);

            return new FilterInfo(list, availableParametersList, bindingName,

                    false, new ArrayList());

        }

    }    public FilterInfo getFilterOnTable(int colIndex, long columnID,

            List availableParams, boolean isAllColumnsIgnored,

            boolean isAllColumnsAvailable, HashSet validColumns, boolean exceptMeasure)

            throws ExecutionException, SemanticException

    {

        // Reads the column filter through the detail data item and throws when the column has no
        // data item for the binding. exceptMeasure is passed on to the item adapter.
        String bindingName = tableHelper.getDataBinding(columnID);

        DataItemHandle handle = null;

        DataItemHandle targetItem =

                tableHelper.getTableReader().getDetailDataItem(colIndex, bindingName);

        if (targetItem == null)
        {

            throw new ExecutionException("TableAdapter.Error.DataItemNotFound",

                    null);

        }

        if (targetItem != null)

        {

            DataItemAdapter itemAdapter =

                    new DataItemAdapter(targetItem, rptDesignHandle, this,

                            tableHandle, getDataBindingHelper());

            return itemAdapter

                    .getFilter(availableParams, isAllColumnsIgnored,

                            isAllColumnsAvailable, validColumns, exceptMeasure);

        }

        FilterHelper filterHelper = getFilterHelper();

        if (!filterHelper.isAdvancedFilter())

        {

            throw new ExecutionException(

                    Messages.getString("TableAdapter.Error.CannotFilter"),

                            null);

        }

        HashMap bindings = new HashMap();

        DataBindingHelper dataBindingHelper =

                getDataBindingHelper();

        dataBindingHelper.getAllBindings(this, bindings, null,

                false, false, true, true, false);

        return filterHelper.getFilter(bindingName, bindings,

                        availableParams, false, isAllColumnsIgnored,

                        isAllColumnsAvailable, validColumns);

    }

    

    /**
     * Creates the helper on the first call over the table's filter property. A property handle is
     * built directly when the table returns none. The table filter uses the same property name as
     * group filters (GroupHandle.FILTER_PROP).
     */
    public FilterHelper getFilterHelper()

    {

        if (tableFilterHelper == null)

        {

            PropertyHandle filter =

                    tableHandle.getPropertyHandle(GroupHandle.FILTER_PROP);

            if (filter == null)

                filter = new PropertyHandle(tableHandle, GroupHandle.FILTER_PROP);

            tableFilterHelper = new FilterHelper(filter, element);

        }

        return tableFilterHelper;

    }

    /**
     * Reads all table-level filters, not tied to one binding, with formatted-value filtering
     * enabled in the binding set. isAggregation is passed through to the helper.
     */
    public FilterInfo getTableLevelFilters(List<String> availableParametersList,

            boolean isAggregation) throws ExecutionException, SemanticException

    {

        HashMap bindings = new HashMap();

        DataBindingHelper dataBindingHelper = getDataBindingHelper();

        dataBindingHelper.getAllBindings(this, bindings, null,

                false, true, true, true, false);

        return getFilterHelper().getFilter(null, bindings, availableParametersList,

                true, isAggregation);

    }
    
    /**
     * Gathers every filter of a summary table into one advanced FilterInfo. An advanced table
     * filter already holds everything, so in that case it is returned directly. Otherwise each
     * group's filter is read for its dimension column; then the innermost group's filter is read
     * once per measure binding. Every non-empty result is appended in that order.
     */
    public FilterInfo getSummaryTableAdvancedFilters(List<String> availableParametersList) throws ExecutionException, SemanticException
    {
        if (getFilterHelper().isAdvancedFilter ())
            return getTableLevelFilters(availableParametersList, false);
        
        HashMap bindings = new HashMap();

        DataBindingHelper dataBindingHelper = getDataBindingHelper();

        dataBindingHelper.getAllBindings(this, bindings, null,

                false, true, true, true, false);
        
        TableGroupHandle group = null;
        GroupHelper groupHelper = null;
        PropertyHandle groupFilterProp = null;
        
        SlotHandle groups = tableHandle.getGroups();
        int groupCount = getERNIGroupCount();

        ArrayList mergedFilters = new ArrayList();
        for (int i=0; i<groupCount; i++)
        {
            group = (TableGroupHandle) groups.get(i);
            groupHelper = new GroupHelper(group, tableHelper
                    .getTableReader(), rptDesignHandle);
            groupFilterProp = groupHelper.getFilterProperty (group);
            int colIndex = tableHelper.getColumnIndexByGroupLevel(i);
            String dimension = tableHelper.getColumnBindingName(colIndex);

            FilterInfo groupFilterInfo = groupHelper.getSummaryTableFilter(groupFilterProp, dimension, dimension, bindings, 
                    availableParametersList, false);

            ArrayList conditions = groupFilterInfo.getConditions();
            
            if (!isEmptyFilterCondition(conditions))
                mergedFilters.addAll (conditions);
        }
        
        // Measure filters are stored on the last group
        if (groupHelper != null && groupFilterProp != null)
        {        
            // group and groupHelper still refer to the last group the loop visited, the innermost
            // one. The check above is false when there are no groups.
            String resultSetName = JSExpressionUtil.expression2BindingName(group.getKeyExpr());
            int dimensionAndAttributeCount = tableHelper.getSummaryTableDimensionAndAttributesCount();
            for (int i = dimensionAndAttributeCount; i<getColumnCount (); i++)
            {
                List bindingCols = tableHelper.getDataBindingNames(i);                
                for (int k=0; k<bindingCols.size(); k++)
                {
                    String lastBinding = (String) bindingCols.get(k);
                    FilterInfo filterInfo = groupHelper.getSummaryTableFilter(groupFilterProp, resultSetName, lastBinding, bindings, 
                            availableParametersList, false);
                    ArrayList conditions = filterInfo.getConditions();
                    
                    if (!isEmptyFilterCondition(conditions))
                        mergedFilters.addAll (conditions);            
                }
            }
        }
      
        return new FilterInfo(mergedFilters, availableParametersList, null,
                        true, new ArrayList());
    }

    public void setFilter(BirtFilterCondition[] conditions, Map availableFilters)

            throws SemanticException, ExecutionException

    {
    	// For a summary table on a linked data model, each group's filters are cleared first, with
    	// the group-by names of all groups passed along. The table filter is then set from the
    	// conditions; other tables only set the table filter.
    	if ( isSummaryTable() && isLinkedDataModel() )
        {
            int groupCount = getERNIGroupCount();
            SlotHandle groups = tableHandle.getGroups();  
            List groupHelpers = new ArrayList();
            int summaryTableGroupCount = groupCount;
            
            for (int i=0; i<summaryTableGroupCount; i++)
            {
                TableGroupHandle group = (TableGroupHandle) groups.get(i);
                GroupHelper groupHelper = new GroupHelper(group, tableHelper.getTableReader(), rptDesignHandle);
                groupHelpers.add (groupHelper);
            }
            
            List groupByExpressions = new ArrayList();
            
            for (Iterator iter=groupHelpers.iterator(); iter.hasNext(); )
            {
                GroupHelper helper = (GroupHelper) iter.next();
                String groupBy = helper.getGroupByResultSetName();
                groupByExpressions.add(groupBy);
            }

            for (Iterator iter=groupHelpers.iterator(); iter.hasNext(); )
            {
                GroupHelper helper = (GroupHelper) iter.next();
                GroupHelper.clearFilter((GroupHandle) helper.getElementHandle(), groupByExpressions); 
            }
        }
        
        FilterHelper filterHelper = getFilterHelper ();
        filterHelper.setFilter(conditions, availableFilters);

    }
    
    /**
     * Same as setFilter, except that the extra argument "DataSet" is passed to the helper.
     */
    public void setSlicerFilter(BirtFilterCondition[] conditions, Map availableFilters)

        throws SemanticException, ExecutionException

    {
        FilterHelper filterHelper = getFilterHelper ();
        filterHelper.setFilter(conditions, availableFilters, "DataSet");
    }


    public void setFilter(BirtFilterCondition condition)

            throws SemanticException, ExecutionException

    {

        FilterHelper filterHelper = getFilterHelper ();

        filterHelper.setFilter(condition);

    }

    public void setFilterPushedDown(boolean pushedDown)

            throws ExecutionException

    {

        // Not supported for tables.

    }

    public boolean hasAdvancedFilter()

    {

        return getFilterHelper().isAdvancedFilter();

    }
    
    /**
     * True when the table has a filter. For a summary table on a linked data model, it is also
     * true when any column has a non-empty group filter. Each column check rebuilds the filter
     * description, so the cost grows with the column count.
     */
    public boolean hasFilter () throws ExecutionException, SemanticException
    {
        if (getFilterHelper().hasFilter())
            return true;
        
        if ( isSummaryTable() && isLinkedDataModel() )
        {
            for (int i=0; i<getColumnCount (); i++)
            {
                boolean hasFilterInCol = hasFilterInColumn (i);
                if (hasFilterInCol)
                    return true;
            }
        }
        
        return false;
    }
    
    /**
     * Uses the summary table filter path with no binding ID (-1). A column with no group filter,
     * or with only empty conditions, counts as unfiltered.
     */
    public boolean hasFilterInColumn (int col) throws ExecutionException, SemanticException
    {
        FilterInfo filterInfo = getSummaryTableFilter(col, -1, new ArrayList(), false);
        
        if (filterInfo == null)
            return false;
        
        ArrayList conditions = filterInfo.getConditions();

        if (!isEmptyFilterCondition(conditions))
            return true;
        else
            return false;
    }
    
    public boolean isLinkedDataModel()
    {
        return getDataSet() instanceof LinkedDataModelDataSetHandle;
    }

    public double getColumnWidthInInch(int col)
    {
    	SlotHandle columnsSlot = tableHandle.getColumns();
    	return getColumnWidthInInch(columnsSlot.get(col));
    }
    
    /**
     * Returns the width of the given column converted to inches.
     */
    public double getColumnWidthInInch(DesignElementHandle handle)
    {
        // Widths already in inches are returned unchanged and other units are converted. An unset
        // or unsupported width comes back from getColumnWidth as -1 in, so this returns -1.0 for
        // it.
        DimensionValue dimension = getColumnWidth(handle);

        if ("in".equals(dimension.getUnits()))
        {
            return dimension.getMeasure();
        }
        else
        {
            return DimensionValueUtil.convertToInch(dimension);
        }
    }

    public DimensionValue getColumnWidth(int col)
    {
        SlotHandle columnsSlot = tableHandle.getColumns();

        DesignElementHandle column = columnsSlot.get(col);

        return getColumnWidth(column);
    }

	/**
	 * Substitutes -1 in for an unset width or for a unit that DimensionValueUtil does not support,
	 * so callers test for a negative measure instead of null.
	 */
	public DimensionValue getColumnWidth(DesignElementHandle columnHandle)
	{
		DimensionValue v = (DimensionValue)columnHandle.getProperty("width");
		if( v == null)
		{
			v = new DimensionValue(-1,"in");
		}
		else
		{
			if( !DimensionValueUtil.isSupported(v.getUnits()))
			{
				v = new DimensionValue(-1,"in");
			}
		}
		return v;
	}
	
	public String getColumnAlignment(int column)
	{
		Object v1 = ((ColumnHandle)tableHandle.getColumns().get(column)).getProperty("textAlign");
		// Falls back to left when the column has no textAlign value.
		return v1==null?"left":(String)v1;
	}
	
	@Override
	public String getDetailCellAlignment(int column)
	{
		return tableHelper.getDetailCellAlignment(column,null);
	}
	
	public void setDetailCellAlignment(int column ,String align) throws SemanticException
	{
	   tableHelper.setDetailCellAlignment(column,null ,align);
	}
	
	public String getCellAlignment(int column ,boolean isHeader ,int rowInSection ,int slotIndexInSection)
	{
		return tableHelper.getCellAlignment(column,isHeader,rowInSection ,  slotIndexInSection);
	}
	
	public void setCellAlignment(int column,boolean isHeader,int rowInSection ,int contentIndexBeforeExpand,String align) throws SemanticException
	{
		tableHelper.setCellAlignment(column,isHeader,rowInSection, contentIndexBeforeExpand, align );
	}

	/**
	 * Sets a column's width. A positive width is applied; if the column already had a positive
	 * width in inches, the table width is recomputed, otherwise the table's own width is cleared.
	 * Zero or a negative width resets the column to -1 in and clears the table width. Example:
	 * setting 2.0 in on a column that was 1.5 in sets the column and then calls
	 * adjustTableWidth(0).
	 */
	public void setColumnProperties(int column,double newWidth,String newWidthUnit) throws SemanticException
	{
		SlotHandle columns = tableHandle.getColumns();
		ColumnHandle theColumn = (ColumnHandle)columns.get(column);

		if (newWidth > 0) {
			double oldWidth = getColumnWidthInInch(column);
			tableHelper.setColumnSlotProperties(theColumn, newWidth, newWidthUnit);
			if (oldWidth > 0) {
				tableHelper.adjustTableWidth(0);
			} else
				tableHandle.clearProperty("width");
		} else {
			tableHelper.setColumnSlotProperties(theColumn, -1.0, "in");
			tableHandle.clearProperty("width");
		}
		return;
	}

	public void alignColumn(int column, String alignment) throws SemanticException {
		tableHelper.alignColumn(column, alignment);
	}
	
	public boolean isNoRepeatValue(int column) throws ExecutionException {
		// Rejects indexes outside the range 0 to columnCount minus 1.
		if (column < 0 || column >= getColumnCount())
			throw new ExecutionException("TableAdapter.Error.InvalidColumnIndex", null);
		ColumnHandle handle = util.getColumnHandleByIndex(column);
		return handle.suppressDuplicates();
	}
	
	/**
	 * Turns duplicate suppression on or off for a column. Asking for the state the column already
	 * has is an error for plain tables, with a message that depends on the state, but it does
	 * nothing for summary tables.
	 */
	public void noRepeatValue(int column, boolean noRepeateValue) throws ExecutionException{
		if(column<0 || column >= getColumnCount()){
			throw new ExecutionException("TableAdapter.Error.InvalidColumnIndex", null);
		}
		ColumnHandle handle=util.getColumnHandleByIndex(column);
		if (noRepeateValue == handle.suppressDuplicates()) {
			if (isSummaryTable()) {
				return;
			} else if (noRepeateValue) {
				throw new ExecutionException("TableAdapter.Error.NoRepeatValuesSet", null);
			} else {
				throw new ExecutionException("TableAdapter.Error.RepeatValuesSet", null);
			}
		}
		
		handle.setSuppressDuplicates(noRepeateValue);
	}
	
	
	public int getColumnDataTypeCode(int index) throws ExecutionException{
		// Checks the index against the table's column count before asking util for the type code.
		if (index < 0 || index >= tableHandle.getColumnCount()) {
			throw new ExecutionException("Column index " + index + " is out of bound.", null);
		}
		return util.getColumnDataTypeCode(index);
	}
	
	/**
	 * Replaces the table with a template element. The name, display name and default-hyperlink
	 * user property are read beforehand and copied onto the template afterwards. The mapping from
	 * the old element ID to the new one is recorded in the session design info. A table without a
	 * name gets Template_Table.
	 */
	public TemplateReportItemHandle revertToTemplate () throws SemanticException
	{
		String name = tableHandle.getName();
		if( name == null || name.length() == 0)
		{
			name = "Template_Table";
		}
		
		String displayName = tableHandle.getDisplayName();
		String displayNameKey = tableHandle.getDisplayNameKey();
		
		int useDefaultHyperLink = 0;
		if( tableHandle.getUserPropertyDefnHandle("__erni_use_defaultHyperlink")!= null)
		{
			useDefaultHyperLink = tableHandle.getIntProperty("__erni_use_defaultHyperlink");
		}
		
		long oldId = tableHandle.getID();
		TemplateElementHandle rowTemplate = tableHandle.revertToTemplate(name);
		long newId = rowTemplate.getID();
		
		ERNISessionInfo.getContext().getDesignInfo().addIdMapping(oldId,newId);
		
		rowTemplate.setDisplayName(displayName);
		rowTemplate.setDisplayNameKey(displayNameKey);
		
		if( useDefaultHyperLink != 0)
			BaseAdapterUtil.setHyperlink(rowTemplate ,useDefaultHyperLink);

		return (TemplateReportItemHandle)rowTemplate;
	}
	
	public boolean isERNIGroup(int columnIndex) {
		// Summary tables decide by group column; plain tables ask util.
		if (isSummaryTable()) {
			return isGroupColumn(columnIndex);
		}
		return util.isERNIGroup(columnIndex);
	}
	
	public int getERNIGroupCount() {
		return util.getGroupCount();
	}
	
	public void showDetailOfSection(int sectionIndex) throws ExecutionException, SemanticException{
		showDetail(sectionIndex);
	}
	
	public void showDetailOfERNIGroup(int groupIndex) throws ExecutionException, SemanticException{
		// In a plain table, group indexes are counted after sections, so the BIRT group index is
		// groupIndex plus the section count. Summary tables go through showSummaryTableDetail.
		if(isSummaryTable()){
			showSummaryTableDetail(groupIndex);
		}else{
			showDetail(groupIndex+getSectionCount());
		}
	}
	
	public int convertVisibleToReal(int columnIndex)
	{
		return tableHelper.convertVisibleToReal(columnIndex);
	}
	
	public int convertRealToVisible(int columnIndex)
	{
		return tableHelper.convertRealToVisible(columnIndex);
	}
	
	/**
	 * Clears hide-detail on the group at the column's group level. Columns are then shown or
	 * hidden according to the first group that still hides its detail.
	 */
	private void showSummaryTableDetail(int groupIndex) throws ExecutionException, SemanticException{
		int unhiddenGroupIndex = tableHelper.getSummaryTableGroupLevel(groupIndex);
		GroupHandle handle = util.getGroup(unhiddenGroupIndex);
		handle.setHideDetail(false);
		
		int firstGroupIndexWithHideDetail = util.getFirstTableGroupIndexOfHideDetail();
		showColumnsForShowDetail(firstGroupIndexWithHideDetail);
	}
	
	/**
	 * Expands every group from the first one hiding detail up to index, inclusive. Throws when no
	 * group hides detail, or when the first such group comes after index. Example: with groups 0
	 * to 3 where 1 and 3 hide detail and index 2, groups 1 and 2 are expanded, 3 stays collapsed,
	 * and columns are adjusted from group 3.
	 */
	protected void showDetail(int index) throws ExecutionException, SemanticException{
		int startIndex = util.getFirstTableGroupIndexOfHideDetail();
		if(startIndex==-1||startIndex>index){
			throw new ExecutionException("The section/group has already been expanded.", null);
		}
		for(int i=startIndex;i<=index;i++){
			GroupHandle group;
			group = util.getGroup(i);
			group.setHideDetail(false);
		}
		
		showColumnsForShowDetail(util.getFirstTableGroupIndexOfHideDetail());
		
	}

	/**
	 * When no group hides detail any more, every column and the column header rows are shown.
	 * Otherwise columns 1 up to the first hiding group's index minus the section count are shown,
	 * and hideColumnsForHideDetail handles the columns after them. Example: with one section and
	 * the hiding group at BIRT index 3, columns 1 and 2 are shown. Column 0 is never touched by
	 * this loop.
	 */
	private void showColumnsForShowDetail(int firstGroupIndexWithHideDetail) throws SemanticException, ExecutionException {
		if (firstGroupIndexWithHideDetail == -1) {
			showAllColumns();
			tableHelper.showColumnHeaderRows(true);
		} else {
			int lastColumnToShow = firstGroupIndexWithHideDetail - util.getSectionCount();
			if (lastColumnToShow < 0) {
				lastColumnToShow = 0;
			}
			for (int i = 1; i <= lastColumnToShow; i++) {
				if (isColumnHidden(i)) {
					showColumn(i);
				}
			}
			hideColumnsForHideDetail(firstGroupIndexWithHideDetail);
		}
	}
	
	@Override
	public void hideColumn(int columnIndex) throws SemanticException, ExecutionException{
		// Recomputes the table width after each hide, so it matches the visible columns.
		super.hideColumn(columnIndex);
		tableHelper.adjustTableWidth(0);
	}
	
	 public void showColumn(int columnIndex) throws SemanticException{
		SlotHandle slot = tableHandle.getColumns();
		// Indexes out of range are ignored.
		if(columnIndex >= 0 && columnIndex <= slot.getCount() -1)
			showColumn((ColumnHandle)slot.get(columnIndex));
	}
	
	/**
	 * Clears the display property, calls dropAllAndViewerHideRules on the column, and then fits
	 * the table width again.
	 */
	private void showColumn(ColumnHandle columnHandle) throws SemanticException {
		PropertyHandle ph = columnHandle.getPropertyHandle("display");
		if (ph != null) {
			ph.clearValue();
		}
		dropAllAndViewerHideRules(columnHandle);
		tableHelper.adjustTableWidth(0);
	}
	
	@Override
	public void showAllColumns() throws SemanticException{
		SlotHandle slot = tableHandle.getColumns();
		for(int i=0;i< slot.getCount();i++ ){
			if( isColumnHidden(i))
				showColumn((ColumnHandle)slot.get(i));
		}
	}
	
	
	/**
	 * For a summary table, the column index is mapped to a group level and that group's
	 * hide-detail flag is read. For a plain table, a group counts as collapsed when it or any
	 * outer group hides detail, offset by the section count. Example: with one section, asking for
	 * group 2 while group 0 hides detail checks BIRT group 1, finds it hiding, and returns true
	 * without reading group 2.
	 */
	public boolean isCollapsedERNIGroup(int group) throws ExecutionException {
		if (group < 0 || group > getGroupCount()) {
			throw new ExecutionException("TableAdapter.Error.InvalidGroupIndex", null);
		}
		
		if (isSummaryTable()) {
			int groupLevel = tableHelper.getSummaryTableGroupLevel(group);
			if (groupLevel < 0 || groupLevel > getGroupCount()) {
				throw new ExecutionException("TableAdapter.Error.InvalidGroupIndex", null);
			}
			return util.isHideDetail(groupLevel);
		} else {
			boolean collapsed = false;
			int i = 0;
			while (i < group && !collapsed) {
				collapsed = util.isHideDetail(i + getSectionCount());
				i++;
			}
			return collapsed||util.isHideDetail(group + getSectionCount());
		}
	}
	
	public boolean isCollapsedSection(int sectionIndex) throws ExecutionException {
		if (sectionIndex < 0 || sectionIndex > getSectionCount()) {
			throw new ExecutionException("TableAdapter.Error.InvalidSectionIndex", null);
		}
		return util.isHideDetail(sectionIndex);
	}
	
	public void sortSection(int index, boolean isAscending) throws SemanticException, ExecutionException
	{
		// Sets the sort direction on the group at index through a GroupHelper.
		GroupHelper gHelper = new GroupHelper( index, tableHelper.getTableReader() , rptDesignHandle );
		gHelper.setSortingDirection( isAscending? DesignChoiceConstants.SORT_DIRECTION_ASC : DesignChoiceConstants.SORT_DIRECTION_DESC );
	}

	/**
	 * Returns true as soon as any column has an aggregation.
	 */
	private boolean hasAggregation() throws ExecutionException{
		for(int i=0;i<getColumnCount();i++){
				List<DesignElementHandle> agges=getAggregations(i,null);
				if(agges.size()>0){
					return true;
				}
		}
		return false;
	}
	
	/**
	 * Looks only at table header rows, skipping chart rows, and reports whether any cell spans
	 * more than one column or row.
	 */
	private boolean hasMergedCell(){
		List headerRowsList;
		headerRowsList = tableHandleAdapter.getHeaderRows();
		if(headerRowsList==null){
			return false;
		}
		for(int i=0;i<headerRowsList.size();i++){
			RowHandle rowh=(RowHandle)headerRowsList.get(i);
			RowChecker rowChecker = new RowChecker(rowh);
			if(!rowChecker.isChartRow()){
			int cellCount=rowh.getCells().getCount();
			for(int j=0;j<cellCount;j++){
				CellHandle celli=(CellHandle)rowh.getCells().get(j);
				if(celli.getColumnSpan()>1|| celli.getRowSpan()>1){
					return true;
				}
			 }
			}
		}
		return false;
	}
	
	/**
	 * Local delete needs a simple table: at most one detail row, no aggregation, no merged header
	 * cells, no sections, no table filter and no sorting.
	 */
	private boolean canLocalDeleteEnabled(boolean hasMergedCell,int sectionCount) throws ExecutionException{
		return tableHelper.getTableReader().getDetailRowCount() <= 1&& !hasAggregation() && !hasMergedCell
				&& sectionCount <= 0 && !getFilterHelper().hasFilter()
				&& !tableHelper.hasSortingDefinition();
	}
	
	public boolean checkIsExtendedFromLibrary(){
		boolean isExtendedFromLibrary=false;
		if(tableHandle.getExtends()!=null){
		 ModuleHandle moduleHandle = tableHandle.getExtends().getModuleHandle();
		 if (moduleHandle instanceof LibraryHandle) {
			  isExtendedFromLibrary = true;
			 }
		}
		return isExtendedFromLibrary;
	}
	
	public boolean isSectionHideDetail()
	{
		return util.isSectionHideDetail();
	}
	
	/**
	 * Assembles the TableInfo sent to the client. The group count means visible groups for plain
	 * tables, and dimension plus attribute columns for summary tables. It adds flags, filtered
	 * columns, sections and groups, editable, moved and merged columns, chart and column header
	 * rows of the table header, aggregation item IDs and the hidden column count. Summary tables
	 * are never reported as well formed.
	 */
	public TableInfo getTableLayout(boolean wellFormedCheckByDetailRow) throws ExecutionException, SemanticException {
		boolean hasMergedCell=hasMergedCell();
		int sectionCount = getSectionCount();
		int groupCount = getVisibleGroupCount();
		if(isSummaryTable()){
			groupCount = getSummaryTableDimensionAndAttributesCount();
		}
		boolean isHideDetail = getHideDetailFlag();
		boolean canLocalDeleteEnabled = canLocalDeleteEnabled(hasMergedCell, sectionCount);
		TableInfo tableInfo = new TableInfo(tableHandle.getID(), sectionCount, groupCount, isHideDetail, canLocalDeleteEnabled, hasMergedCell);
		tableInfo.setIsSectionHideDetail(isSectionHideDetail());
		tableInfo.setIsSummaryTable(isSummaryTable());
		// The filter flag is also set when only the data set has a filter.
		tableInfo.setHasFilter(this.hasFilter()||getDatasetAdapter().hasFilter());
		
		// Filtered column indexes are added only when the table itself has a filter, so a data set
		// filter alone sets the flag above but gives no indexes.
		if (hasFilter()) {
			tableInfo.setFilterColumnIndex(getAllFilterColumnIndex());
		}
		tableInfo.setIsExtendedFromLibrary(this.checkIsExtendedFromLibrary());
		tableInfo.setIsShowChartOnly(isShowChartOnly());
		tableInfo.setIsUseIODataset(DatasetAdapterUtil.isInfoObjOdaType(getDataSet() ));
		int groupLevel = -1;
		if (isSummaryTable()) {
			processSummaryTableGroupForTableLayout(tableInfo, groupCount);
		} else {
			// Groups whose index is below the section count are reported as sections; the rest are
			// reported as groups, numbered in BIRT order.
			for (Iterator i = tableHandle.getGroups().getContents().iterator(); i.hasNext(); ) {
				GroupHandle group = (GroupHandle) i.next();
				groupLevel++;
				processGroupForTableLayout(tableInfo, group, groupLevel < sectionCount, groupLevel);
			}
		}
		
		tableInfo.setEditableColumnIndex(getAllEditableColumnIndex());
		if(!isSummaryTable()){
		tableInfo.setMovedColumnIndex(getAllMovedColumnIndex());
		}
		tableInfo.setMergedColumnIndex(getAllMergedColumnIndex());
		
		if(isSummaryTable()){
			tableInfo.setWellFormed(false);
		}else{
			tableInfo.setWellFormed(tableHelper.isTableWellFormed(wellFormedCheckByDetailRow));
		}
		
		int headerRowLevel = -1;
		for (Iterator iter = tableHandle.getHeader().getContents().iterator(); iter.hasNext();) {
			// headerRowLevel is the row's index within the table header.
			headerRowLevel ++;
			RowHandle row = (RowHandle) iter.next();
			RowChecker rowChecker = new RowChecker(row);
			int rowType = rowChecker.getRowType();
			// row type 3 is a chart row, 1 a column header row
			if (rowType == 3) {
				// The chart in the table header is the table level chart, fetched with -1. Its
				// hyperlink JSON stays empty when reading it fails.
				ChartAdapter ca = new ChartAdapter(this.getTableID(), rptDesignHandle);
				ExtendedItemHandle chartHandle = this.getTableLevelChartHandle(-1);
				JSONObject hyperJson = new JSONObject();
				try {
					hyperJson = ca.getChartHyperlink(chartHandle, this);
				} catch (DesignFileException e) {
					e.printStackTrace();
				}
				tableInfo.setTableChartInfo(headerRowLevel, rowChecker.getIsFlashChart(), hyperJson.toString());
				JSONObject chartJson = new JSONObject();
				chartJson.put("id", chartHandle.getID());
				chartJson.put("chartCategory", ChartUtils.getChartCategory(chartHandle));
				addChartMeta(tableInfo, chartJson);
			} else if (rowType == 1) {
				tableInfo.setColumnHeaderInfo(-1, headerRowLevel);
				tableInfo.addColumnHeaderRow(headerRowLevel);
			} 
		}
		
		tableInfo.setAggregationIids(getAllAggregationDataItemIid());
		tableInfo.setHiddenColumnsCount(util.getTableHiddenColumnCount());
		return tableInfo;
	}

	/**
	 * Collects the IIDs of data items in aggregation cells of every group header and footer, in
	 * group order.
	 */
	private List<String> getAllAggregationDataItemIid() throws SemanticException {
		List<String> dataItemIids = new ArrayList<String>();
		List<GroupHandle> groups = tableHandle.getGroups().getContents();
		for (GroupHandle groupHandle : groups) {
			SlotHandle header = groupHandle.getHeader();
			SlotHandle footer = groupHandle.getFooter();
			if (header != null) {
				dataItemIids.addAll(getHeaderOrFooterAggregationDataIid(header));
			}
			if (footer != null) {
				dataItemIids.addAll(getHeaderOrFooterAggregationDataIid(footer));
			}
		}
		return dataItemIids;
	}

	/**
	 * Only cells that the CellChecker marks as aggregation cells count; a cell without a data item
	 * is skipped.
	 */
	private List<String> getHeaderOrFooterAggregationDataIid(SlotHandle slotHandle) throws SemanticException {
		List<String> dataItemIids = new ArrayList<String>();
		List<RowHandle> rows = slotHandle.getContents();
		for (RowHandle rowHandle : rows) {
			RowHelper rowHelper = new RowHelper(rowHandle, rptDesignHandle);
			int cells = rowHelper.getCellsCount();
			for (int i = 0; i < cells; i++) {
				CellHelper helper = rowHelper.getCellHelper(i);
				if (helper.getCellChecker().isAggregationCell()) {
					DesignElementHandle dataItem = helper.getElementHandle(ReportIdType.Data);
					
					if(dataItem!=null){
						dataItemIids.add(CommonUtil.toIid(dataItem.getID()));
					}
					
				}
			}
		}
		return dataItemIids;
	}
	/**
	 * Adds one entry per dimension or attribute column to the table info. A group column advances
	 * dimensionIndex, which also serves as its group level. It reports the group's header and
	 * footer sizes, header row, chart row, status, data type, interval and whether it is the
	 * innermost group. Other columns are reported under the current dimensionIndex with status -2
	 * for independent attributes and -1 otherwise. The loop stops at a hidden column check or a
	 * missing group.
	 */
	private void processSummaryTableGroupForTableLayout(TableInfo info, int groupLevel) throws SemanticException {
		int columnCount = tableHelper.getSummaryTableDimensionAndAttributesCount();
		int dimensionIndex = -1;
		for (int i = 0; i < columnCount; i++) {
			if (isGroupColumn(i)) {
				dimensionIndex++;
				GroupHandle group = util.getGroup(dimensionIndex);
				if (group == null) {
					return;
				}
				if (isColumnHidden(dimensionIndex)) {
					break;
				}
				
				int headerSize = group.getHeader().getCount();
				int footerSize = group.getFooter().getCount();
				int headerCount = -1;
				Boolean isFlashChart = null;
				int chartRowIndex  = -1;
				int groupHeaderIndex   = -1;
				
				for (Iterator iter = group.getHeader().getContents().iterator(); iter.hasNext();) {
					headerCount++;
					RowHandle row = (RowHandle) iter.next();
					RowChecker checker = new RowChecker(row);
					int rowType = checker.getRowType();
					// The group header row is looked up relative to the section count. A chart row
					// is recognized only when the row is not the group header row.
					if (checker.isBRSGroupHeaderRow(dimensionIndex - tableHelper.getERNISectionCount())) {
						groupHeaderIndex = headerCount;
					} else if(rowType == 3){
						isFlashChart = checker.getIsFlashChart();
						chartRowIndex = headerCount;
					}
				}
				
				int status = getGroupStatus(group);
				int dataType = getResultsetColumnDataTypeCode(group.getName());
				boolean isLast = (getERNIGroupCount() - 1 == dimensionIndex);
				String interval = group.getInterval();
				info.addErniGroup(dimensionIndex, group.getName(), headerSize, footerSize, groupHeaderIndex, status, dataType, isLast, chartRowIndex, isFlashChart, interval);
			} else {
				String fieldName = tableHelper.getColumnFieldName(i);
				if(isIndependentAttributeColumn(i)){
					info.addErniGroup(dimensionIndex, fieldName, 0, 0, -1, -2, 0, false, -1, false, "none");
				}else{
					info.addErniGroup(dimensionIndex, fieldName, 0, 0, -1, -1, 0, false, -1, false, "none");
				}
			}
		}
	}
	
	/**
	 * Subtracts one for each hidden column among indexes 0 to groupCount minus 1. Example: three
	 * groups with column 1 hidden gives 2.
	 */
	private int getVisibleGroupCount() {
		int groupCount = util.getGroupCount();
		int count = groupCount;
		for (int i = 0; i < groupCount; i++) {
			if (isColumnHidden(i)) {
				count--;
			}
		}
		return count;
	}
	
	/**
	 * True when the column's detail data item has at least one highlight rule.
	 */
	protected boolean hasColumnFormatRule(int columnIndex) {
		DataItemHandle column = util.getDataItemHandleDetailRowCell(columnIndex);
		if (column == null) {
			return false;
		}
		PropertyHandle highlightRules = column.getPropertyHandle("highlightRules");
		if (highlightRules == null) {
			return false;
		}
		return getNumberHighlightRules(highlightRules) > 0;
	}
	
	/**
	 * The property handle is only walked with its iterator here, so the rules are counted by
	 * stepping through it.
	 */
	private int getNumberHighlightRules(PropertyHandle rules){
		Iterator iter = rules.iterator();
		int count = 0;
		while (iter.hasNext()){
			count++;
			iter.next();
		}
		return count;
	}

	/**
	 * Traverse the header rows of the given group to get below info: number of header and footer rows,
	 * BRS group header row, section header row, column header row, chart row and section footer row, and adds
	 * the collected info as a section or as an ERNI group to the table info.
	 * 
	 * @param info
	 * @param handle
	 * @param isSectionGroup
	 * @param id
	 * 
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
    @SuppressWarnings({ "unchecked" })
    private void processGroupForTableLayout(TableInfo info, GroupHandle handle,
            boolean isSectionGroup, int id) throws ExecutionException, SemanticException {

        // A group whose column is hidden is left out. The column index is the group id minus the
        // section count.
        if (!isSectionGroup && isColumnHidden(id - tableHelper.getERNISectionCount())) {
            return;
        }

        // retrieve the group header/footers
        int headerSize = handle.getHeader().getCount();
		int footerSize = handle.getFooter().getCount();

        Iterator<RowHandle> rowIter = handle.getHeader().getContents().iterator();

        int headerIntersectStartRow  = -1; // index of the current header row
        int headerTableColumnHeader  = -1; // table header
        int footerChartStartrow = -1;
        int chartRow = -1;
        Boolean isFlashChart = null;
        // parse the header for the section level
        while (rowIter.hasNext()) {
            // get the row
            headerIntersectStartRow++;
            // Each header row is classified once and the first matching branch wins, so the group
            // header row of a group is never also taken as its chart row.
            RowHandle trow = rowIter.next();
            RowChecker rc = new RowChecker(trow);
            int type = rc.getRowType();

            if (!isSectionGroup
                    && rc.isBRSGroupHeaderRow(id - tableHelper.getERNISectionCount())) {
                headerTableColumnHeader = headerIntersectStartRow;
            } else if (isSectionGroup && type == 5) {
                // section header row.
                headerTableColumnHeader = headerIntersectStartRow;
            }
            else if (isSectionGroup && type == 1) {
                // column header row.
                info.setColumnHeaderInfo(id, headerIntersectStartRow);
            }
            else if ((isSectionGroup || isSummaryTable()) && type == 3) {
                // chart row of a section or of a summary table.
                isFlashChart = rc.getIsFlashChart();
                chartRow = headerIntersectStartRow;
            }
            else if (isSectionGroup && type == 7) {
                footerChartStartrow = headerIntersectStartRow;
            }
        }

        // A section also reports the chart found for its id, with its hyperlink JSON, and the
        // chart is added to the table metadata.
        if (isSectionGroup) {
            // dimension group table
            ChartAdapter adapter = new ChartAdapter(getTableID(), rptDesignHandle);

            ExtendedItemHandle chart = getTableLevelChartHandle(id);
            String hyperlink = null;
            if (chart != null) {
                JSONObject hyperlinkJSON = new JSONObject();
                try {
                    hyperlinkJSON = adapter.getChartHyperlink(chart, this);
                } catch (DesignFileException e) {
                    e.printStackTrace();
                }
                hyperlink = hyperlinkJSON.toString();

                // update tablemetadatainfo
                final String CHART_ID = "id";
                final String CHART_CATEGORY = "chartCategory";

                JSONObject obj = new JSONObject();
                obj.put(CHART_ID, chart.getID());
                obj.put(CHART_CATEGORY, ChartUtils.getChartCategory(chart));

                addChartMeta(info, obj);
            }

            info.addSection(id, handle.getName(), headerSize, footerSize, chartRow, isFlashChart, headerTableColumnHeader,
                    footerChartStartrow, hyperlink);
        }
        else { // Detail group or erni group in summary report.
            // A group reports its collapse status (0 none, 1 Dimension, 2 other) and the result
            // set type of its name. isErniGroup is true only when the group's BIRT index equals
            // the ERNI group count minus one.
            int type = getGroupStatus(handle);

            int dataType = getResultsetColumnDataTypeCode(handle.getName());

			boolean isErniGroup = getERNIGroupCount() - 1 == id;
			info.addErniGroup(id, handle.getName(), headerSize, footerSize,
					headerTableColumnHeader, type, dataType, isErniGroup, chartRow, isFlashChart,
                    handle.getInterval());
        }
    }

    /**
     * Appends the chart entry to the tableCharts array inside the table metadata JSON, creating
     * the object and the array when they are missing. The object is then stored back, so the info
     * sees the change.
     */
    private void addChartMeta(TableInfo info, JSONObject item) {
        final String TABLE_METADATA = "tableCharts";

        JSONObject obj = info.getTableMetadataJson();
        JSONArray tocArray = null;
        if (obj == null) {
            obj = new JSONObject();
        } else {
            if (obj.containsKey(TABLE_METADATA)) {
                tocArray = obj.getJSONArray(TABLE_METADATA);
            }
        }

        if (tocArray == null) {
            tocArray = new JSONArray();
        }

        tocArray.add(item);
        obj.put(TABLE_METADATA, tocArray);

        info.setTableMetadataJson(obj);
    }

    /**
     * Maps collapsedGroupType to a code: unset is 0, Dimension in any case is 1, and any other
     * value is 2.
     */
    private int getGroupStatus(GroupHandle handle) {
        Object status = handle.getProperty("collapsedGroupType");
        if (status == null) {
            return 0;
        }

        if (((String) status).equalsIgnoreCase("Dimension")) {
            return 1;
        } else {
            return 2;
        }
    }

    public void insertTableLevelChart(ExtendedItemHandle ehandle) throws ExecutionException,
            SemanticException {
        // A table placed directly in the report body gets the chart inside a new grid above it. A
        // table nested elsewhere gets the chart inserted just above it in its container.
        if (tableHandle.getContainer() == rptDesignHandle) {
            insertChartInGrid(tableHandle, ehandle);
        } else {
            insertChartOnTop(tableHandle, ehandle);
        }
    }

    public void insertHeaderLevelChart(ExtendedItemHandle ehandle) throws ExecutionException,
            SemanticException {
        // Puts the chart into a new first row of the table header, styled with the header chart
        // style.
        StyleUtil styleUtil = new StyleUtil(rptDesignHandle);
        String styleName = styleUtil.getStyleName("table_header_cell_chart", null);

        insertChartInTable(tableHandle.getHeader(), ehandle, styleName);
    }

    protected void insertChartOnTop(TableHandle table, ExtendedItemHandle ehandle)
            throws ExecutionException, SemanticException {
        // Marks the chart, binds it to the table's data and places it just before the table.
        markChartCreatedInERNI(ehandle);

        ehandle.setDataBindingReference(table);
        insertElementOnTableTop(table, ehandle);
    }

    /**
     * Wraps the chart in a new one-by-one grid with a unique name, marked as created for a chart.
     * The grid row takes the table's text alignment, or center when the table has none. The grid
     * is then inserted just before the table.
     */
    protected void insertChartInGrid(TableHandle table, ExtendedItemHandle ehandle)
            throws ExecutionException, SemanticException {
        markChartCreatedInERNI(ehandle);

        ehandle.setDataBindingReference(table);

        String chartName = BaseAdapterUtil.getUniqueReportElementName(rptDesignHandle, "NewGrid");

        GridHandle grid = rptDesignHandle.getElementFactory().newGridItem(chartName, 1, 1);
        markGridCreatedForChart(grid);
        grid.setDisplayName("Grid");
        grid.setDisplayNameKey("Chart.Grid.DisplayName");

        RowHandle rh = (RowHandle) grid.getRows().get(0);
        Object textalign = table.getProperty("textAlign");
        if (textalign != null) {
            rh.setProperty("textAlign", textalign);
        } else {
            rh.setProperty("textAlign", "center");
        }

        CellHandle ch = (CellHandle) rh.getCells().get(0);

        ch.addElement(ehandle, 0);

        insertElementOnTableTop(table, grid);
    }

    /**
     * Defines the user property when it is missing and sets it to 1. Failures are printed and
     * ignored, which leaves the grid unmarked.
     */
    protected void markGridCreatedForChart(GridHandle grid) {
        try {
            if (grid.getUserPropertyDefnHandle("__erni_grid_created_for_chart") == null) {
                UserPropertyDefn def = new UserPropertyDefn();
                def.setName("__erni_grid_created_for_chart");
                grid.addUserPropertyDefn(def);
            }

            grid.setProperty("__erni_grid_created_for_chart", "1");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Adds the element into the same slot of the table's container at the table's index. That
     * places it before the table and moves the table one position down.
     */
    protected void insertElementOnTableTop(TableHandle table, DesignElementHandle ehandle)
            throws SemanticException {
        DesignElementHandle parent = table.getContainer();
        int idx = table.getIndex();
        int pos = parent.findContentSlot(table);

        parent.addElement(ehandle, pos, idx);
    }

    /**
     * Get report identifier section count.
     * 
     * @return section count.
     */
    public int getSectionCount() {
        return tableHelper.getERNISectionCount();
    }

    /**
     * Inserts the chart into a section's header with the indexed section chart style. Only the
     * upper bound of the index is checked. When the section does not force page breaks, meaning
     * both before and after are auto or avoid, the page break rule shown below is applied.
     */
    public void insertSectionLevelChart(ExtendedItemHandle ehandle, int sectionIndex)
            throws ExecutionException, SemanticException {

        if (sectionIndex >= getSectionCount()) {
            throw new ExecutionException("TableAdapter.Error.InvalidSectionIndex", null);
        }

        TableGroupHandle group = util.getGroup(sectionIndex);
        StyleUtil styleUtil = new StyleUtil(rptDesignHandle);
        String styleName = styleUtil.getStyleName("section_header_cell_chart",
                Integer.valueOf(sectionIndex));

        insertChartInTable(group.getHeader(), ehandle, styleName);

        String pb = group.getPageBreakBefore();
        String pa = group.getPageBreakAfter();

        if (("auto".equalsIgnoreCase(pb) || "avoid".equalsIgnoreCase(pb))
                && ("auto".equalsIgnoreCase(pa) || "avoid".equalsIgnoreCase(pa))) {
            // if before and after are auto or avoid, break before every group but the first
            group.setPageBreakBefore("always-excluding-first");
        }

    }

    public void insertGroupLevelChart(ExtendedItemHandle ehandle, int groupIndex)
            throws ExecutionException, SemanticException {
        // Same as the section form, but for the group at groupIndex in BIRT group order and
        // without a style.
        if (groupIndex >= getGroupCount()) {
            throw new ExecutionException("TableAdapter.Error.InvalidSectionIndex", null);
        }

        TableGroupHandle group = util.getGroup(groupIndex);

        insertChartInTable(group.getHeader(), ehandle, null);

        String pb = group.getPageBreakBefore();
        String pa = group.getPageBreakAfter();

        if (("auto".equalsIgnoreCase(pb) || "avoid".equalsIgnoreCase(pb))
                && ("auto".equalsIgnoreCase(pa) || "avoid".equalsIgnoreCase(pa))) {
            // if before and after are auto or avoid, break before every group but the first
            group.setPageBreakBefore("always-excluding-first");
        }
    }

    /**
     * Adds a new non-repeating row at the top of the slot, merges its cells into one and puts the
     * chart there. Only the first row is checked for an existing chart, and a slot whose first row
     * is a chart row is rejected before anything changes.
     */
    protected void insertChartInTable(SlotHandle headerSlot, ExtendedItemHandle ehandle,
            String style) throws ExecutionException, SemanticException {
        // we can't insert the chart if it is already inserted
        if (headerSlot.getCount() > 0) {
            RowHandle row = (RowHandle) headerSlot.get(0);
            RowChecker rc = new RowChecker(row);

            if (rc.isChartRow()) {
                throw new ExecutionException("TableAdapter.Error.ChartAlreadyInserted", null);
            }
        }

        markChartCreatedInERNI(ehandle);

        // new row
        RowHandle trow = tableHandle.getElementFactory().newTableRow(tableHandle.getColumnCount());

        // A header row that is not repeatable is not printed again on each new page, so the chart
        // appears once.
        trow.setRepeatable(false);

        headerSlot.add(trow, 0);

        RowHelper helper = new RowHelper(trow, rptDesignHandle);
        helper.mergeCells();

        CellHandle cell = (CellHandle) trow.getCells().get(0);

        if (style != null && !style.isEmpty()) {
            cell.setStyleName(style);
        }
        cell.addElement(ehandle, 0);
    }

    /**
     * Tags the chart with a user property set to 1, defining the property first when it is
     * missing. Any failure is rethrown as a cannot-insert-chart error.
     */
    protected void markChartCreatedInERNI(ExtendedItemHandle ehandle) throws ExecutionException {
        // define the user property if it is missing.
        try {
            if (ehandle.getUserPropertyDefnHandle("__erni_dataset_createdInErni") == null) {
                UserPropertyDefn def = new UserPropertyDefn();
                def.setName("__erni_dataset_createdInErni");

                ehandle.addUserPropertyDefn(def);
            }

            ehandle.setProperty("__erni_dataset_createdInErni", "1");
        } catch (Exception e) {
            throw new ExecutionException("TableAdapter.Error.CannotInsertChart", e);
        }

    }

    /**
     * Removes the chart row of the table header (-1), of a section, or of a group in a summary
     * table, then fits the table width again. Throws when the index is out of range or when no
     * chart row exists.
     */
    public void deleteChartInTable(int sectionIndex) throws ExecutionException, SemanticException {
        SlotHandle slot = null;

        if (sectionIndex == -1) {
            slot = tableHandle.getHeader();
        } else {
            boolean check = isSummaryTable() ? (sectionIndex < getGroupCount()) : (sectionIndex < getSectionCount());
            if (check) {
                TableGroupHandle g = util.getGroup(sectionIndex);
                slot = g.getHeader();
            } else {
                throw new ExecutionException("TableAdapter.Error.InvalidSectionIndex", null);
            }
        }

        SlotChecker sc = new SlotChecker(slot);

        RowHandle row = sc.getChartRow();
        if (row != null) {
            slot.drop(row);
            tableHelper.adjustTableWidth(0.0);
        } else {
            throw new ExecutionException("TableAdapter.Error.NoChartToDelete", null);
        }
    }

    public boolean containChartRow(int groupIndex) {
        // Checks the header of the group at groupIndex in BIRT group order.
        GroupHandle g = (GroupHandle) tableHandle.getGroups().get(groupIndex);
        SlotHandle header = g.getHeader();
        SlotChecker sc = new SlotChecker(header);

        return sc.getChartRow() != null ? true : false;
    }

    public boolean containChartRow() {
        return new SlotChecker(tableHandle.getHeader()).getChartRow() != null ? true : false;
    }

    /**
     * True when any element that refers to this table, such as a chart bound with
     * setDataBindingReference, is an extended item. Any extended item counts, not only charts.
     */
    @SuppressWarnings("unchecked")
    public boolean containBindingChart() {
        boolean flag = false;

        Iterator<DesignElementHandle> it = tableHandle.clientsIterator();
        while (it != null && it.hasNext()) {
            DesignElementHandle dh = it.next();
            if (dh instanceof ExtendedItemHandle) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * Traverse the table level chart and the chart rows of all groups of current TableItem and gets a List of
     * the charts found.
     * 
     * @return a list of ExtendedItemHandle, empty if there is no chart
     */
    public List getErniCharts() {
        // Index -1 asks TableChecker for the table level chart; indexes 0 and up ask for each
        // section, or for each group in a summary table.
        List result = new ArrayList();

        TableChecker tc = new TableChecker(tableHandle);

        int sizeOfGroups = isSummaryTable() ? getGroupCount() : getSectionCount();

        for (int i = -1; i < sizeOfGroups; i++) {
            ExtendedItemHandle eh = tc.getChart(i);
            if (eh != null) {
                result.add(eh);
            }
        }

        return result;
    }

    /**
     * Gets the chart of the table level or of a group.
     * 
     * @param sectionId
     *            table level: -1; section id: 0, 1, 2, 3, ...
     * @return ExtendedItemHandle
     */
    public ExtendedItemHandle getTableLevelChartHandle(int sectionId) {
        TableChecker tc = new TableChecker(tableHandle);
        return tc.getChart(sectionId);
    }
	
	/**
	 * Returns null when the chart adapter cannot be built; the exception is printed.
	 */
	private ChartProperties getChartDataBindings(ExtendedItemHandle ehandle, long tableId) {
		ChartAdapter adapter = null;
		try {
			adapter = new ChartAdapter(tableId, rptDesignHandle);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return null;
		}

		return adapter != null ? adapter.getChartDataBindings(ehandle, tableId)
				: null;
	}

    /**
     * Sets the font on the table (column -1) or on the column's detail cell. It also sets the font
     * on the data items in the same column of the matching group header and footer rows. For a
     * moved column, the group is found from the moved column's group id; otherwise it is found
     * from the binding name.
     */
    public void setFont(int column, String binding, Font b) throws SemanticException, ExecutionException {
        DesignElementHandle eh = this.element;

        if (column != -1) {
            assert column < tableHandle.getColumnCount();
            eh = tableHelper.getTableReader().getDetailCell(column, binding).getElementHandle();
        }

        setFont(eh, b);

        GroupHandle group = null;
        if (isMovedColumn(column)) {
            String groupId = tableHelper.getGroupIdByMovedColumnIndex(column);
            group = tableHelper.getTableReader().getGroupHandleById(groupId);
        } else {
            group = tableHelper.getTableReader().getGroupHandleByDataBindingName(binding);
        }
        if (group != null) {
            if (group.getHeader() != null) {
                setFontForGroupHeaderOrFooter(group.getHeader(), b, column);
            }

            if (group.getFooter() != null) {
                setFontForGroupHeaderOrFooter(group.getFooter(), b, column);
            }
        }
    }

    /**
     * Sets the font of the data item in the given column of every row of the slot.
     * 
     * @param slot
     * @param b
     * @param column
     * @throws SemanticException
     * @throws ExecutionException
     */
    @SuppressWarnings("unchecked")
    private void setFontForGroupHeaderOrFooter(SlotHandle slot, Font b, int column)
            throws SemanticException, ExecutionException {
        // Rows whose cell in that column holds no data item are skipped.
        Iterator<RowHandle> rowIt = slot.getContents().iterator();
        while (rowIt.hasNext()) {
            RowHandle row = rowIt.next();

            RowHelper helper = new RowHelper(row, rptDesignHandle);

            DataItemHandle eh = (DataItemHandle) helper.getCellHelper(column).getElementHandle(ReportIdType.Data);

            if (eh != null) {
                setFont(eh, b);
            }
        }
    }

    /**
     * sectionId -2 means the whole table, -1 the table header or footer, and any other value a
     * group by BIRT index. isForSectionTable picks the header over the footer, and id is the row
     * within it. Setting a group header font also sets the same column in the first table header
     * row when the table has sections.
     */
    public void setFont(int sectionId, boolean isForSectionTable, int id, int column, Font b)
            throws ExecutionException, SemanticException {
        if (sectionId == -2) {
			// table level
			setFont(column, b);
			return;
		}

		CellHandle cell = null;
		CellHandle hiddenCell = null;
		if (sectionId == -1) {
			// detail level. update header/footer
			if (isForSectionTable) {
				// header
				cell = getCell(tableHandle.getHeader(), id, column);
			} else {
				// footer
				cell = getCell(tableHandle.getFooter(), id, column);
			}
		} else {
			TableGroupHandle group = (TableGroupHandle) tableHandle.getGroups().get(sectionId);
			if (isForSectionTable) {
				cell = getCell(group.getHeader(), id, column);
				hiddenCell = getHiddenTableHeaderCell(column);
			} else {
				cell = getCell(group.getFooter(), id, column);
			}
		}

        if (cell != null) {
            setFont(cell, b);
        }

		if (hiddenCell != null) {
			setFont(hiddenCell, b);
        }

    }

    /**
     * Reads the font of the table or of the column's detail cell, resolving the binding by ID or,
     * when the ID is unknown, from the column. The font is marked as not settable locally when the
     * column has highlight rules or the table has more than one detail row.
     */
    public Font getFont(int column, long tableId) throws ExecutionException {
        DesignElementHandle eh = this.element;

        if (column != -1) {
            assert column < tableHandle.getColumnCount();
            String binding = tableHelper.getDataBinding(tableId);
            if (binding == null) {
                binding = tableHelper.getTableReader().getResultSetColumn(column);
            }
            eh = tableHelper.getTableReader().getDetailCell(column, binding)
                    .getElementHandle();
        }

        Font b = getFont(eh);
        if (hasColumnFormatRule(column) || tableHelper.getTableReader().getDetailRowCount() > 1) {
            b.setCanSetLocally(Boolean.FALSE);
        }

        return b;
    }

    /**
     * Gets the font of the table, or of the given column's group header cell (summary table) or detail cell.
     * @param column column index, -1 for the table itself
     * @return the font
     * @throws ExecutionException 
     */
    @Override
    public Font getFont(int column) throws ExecutionException {
        // Local setting is blocked only by highlight rules here; the detail-row rule of the other
        // overload does not apply.
        DesignElementHandle eh = this.element;

        if (column != -1) {
            assert column < tableHandle.getColumnCount();
			if (isSummaryTable()) {
				eh = getGroupHeaderCell(column);
			} else {
				eh = getDetailCell(column);
			}
        }

        Font b = getFont(eh);
        if (hasColumnFormatRule(column)) {
            b.setCanSetLocally(Boolean.FALSE);
        }

        return b;
    }

	/**
	 * Uses the first header row of the innermost ERNI group.
	 */
	private CellHandle getGroupHeaderCell(int column) {
		int groupCount = getERNIGroupCount();
		TableGroupHandle group = (TableGroupHandle) tableHandle.getGroups().get(groupCount - 1);
		RowHandle row = (RowHandle) group.getHeader().get(0);

		return (CellHandle) row.getCells().get(column);
	}

    /**
     * 
     * @param sectionId
     * @param isForSectionTable true if it's a header, false if it's a footer
     * @param id header/footer's row id
     * @param column
     * @return
     * @throws ExecutionException
     */
    public Font getFont(int sectionId, boolean isForSectionTable, int id, int column)
            throws ExecutionException {
        if (sectionId == -2) {
            // table level
            return getFont(column);
        }

        // Returns null when the requested row does not exist.
        CellHandle cell = getCell(sectionId, isForSectionTable, id, column);
        if (cell != null) {
            return getFont(cell);
        }
        return null;
    }

    private CellHandle getCell(int sectionId, boolean isForSectionTable, int id, int column) {
        CellHandle cell = null;
        if (sectionId == -1) {
            // detail level.
            if (isForSectionTable) {
                // header
                cell = getCell(tableHandle.getHeader(), id, column);
            } else {
                // footer
                cell = getCell(tableHandle.getFooter(), id, column);
            }
        } else {
            TableGroupHandle group = (TableGroupHandle) tableHandle.getGroups().get(sectionId);
            if (isForSectionTable) {
                cell = getCell(group.getHeader(), id, column);
            } else {
                cell = getCell(group.getFooter(), id, column);
            }
        }
        return cell;
    }

	/**
	 * Only when the table has sections is a cell from the first table header row returned.
	 */
	private CellHandle getHiddenTableHeaderCell(int column) {
		if (getSectionCount() > 0) {
			// there is section.
			return getCell(tableHandle.getHeader(), 0, column);
		}
		return null;
	}

	/**
	 * Returns null for a missing slot or for a row index past the end; the column index is not
	 * checked.
	 */
	private CellHandle getCell(SlotHandle slot, int row, int column) {
		if (slot == null) {
			return null;
		}

		if (row < slot.getCount()) {
			RowHandle rhandle = (RowHandle) slot.get(row);
			return (CellHandle) rhandle.getCells().get(column);
		}
		return null;
	}

	/**
	 * Converts a JavaScript expression to BRD with a parser that knows each binding's data type.
	 * Aggregate arguments are then rewritten against the table's group names. A parse error is
	 * rethrown as a new exception with the same message. databindingHelper is already set at this
	 * point because getBoundDataColumnDataTypePairs went through the getter.
	 */
	public String convertJSToBRD(String expr)
			throws BirtExpressionParseException, SemanticException {
		Map bindDataTypeMap = getBoundDataColumnDataTypePairs();

        BirtExpressionParser bparser = BirtExpressionParserFactory.getFactoryInstance()
                .getParserInstance(bindDataTypeMap);

        String exprBrd = null;
        try {
            exprBrd = bparser.convertJSToBrd(expr);
        } catch (BirtExpressionParseException e) {
            throw new BirtExpressionParseException(e.getMessage());
        }

        return databindingHelper.convertAggregateArgumentExpression(exprBrd, getGroupNameList());
    }

    /**
     * A column counts as editable when it shows a computed binding.
     */
    private boolean isEditableColumn(int column) throws SemanticException {
        String brdExpr = getCalculatedDataBindingName(column);

        return brdExpr != null ? true : false;
    }

    public boolean hasEditableColumn() throws SemanticException {
        Integer[] columns = getAllEditableColumnIndex();

        return columns != null && columns.length > 0 ? true : false;
    }

    /**
     * Indexes of the columns that show a computed binding, in column order.
     */
    private Integer[] getAllEditableColumnIndex() throws SemanticException {
        List<Integer> l = new ArrayList<Integer>();

        int size = tableHelper.getTableReader().getColumnCount();
        for (int i = 0; i < size; i++) {
            if (isEditableColumn(i)) {
                l.add(i);
            }
        }

        return l.toArray(new Integer[0]);
    }

	/**
	 * get filters index.
	 */
	private Integer[] getAllFilterColumnIndex() throws SemanticException,
			ExecutionException
	{
		// Lists the columns that carry a filter. For a summary table on a linked data model, each
		// column's group filter is tested. Other tables read the table-level filter lines and map
		// each line's binding to the first column whose binding matches. A line whose binding
		// appears in no column adds nothing, and a column can appear once per matching line.
		ArrayList<String> filterColumnIndex = new ArrayList<String>();
		int num;
		int j;
		Map bindingMap = new HashMap();
		getDataBindingHelper().getAllBindings(this, bindingMap, null, false, true, true, true, false);
		
		num = tableHelper.getTableReader().getColumnCount();
		List<Integer> list = new ArrayList<Integer>();
		
		// filter condition
		if (isSummaryTable() && isLinkedDataModel())
		{
			for (j = 0; j < num; j++)
			{
				if (hasFilterInColumn(j))
				{
					list.add(j);
				}
			}
		}
		else
		{
			ArrayList cond = getTableLevelFilters(filterColumnIndex, false).getConditions();
			for (int i = 0; i < cond.size(); i++)
			{
				FilterConditionLine lines[] = (FilterConditionLine[]) cond.get(i);
				for (int k = 0; k < lines.length; k++)
				{
					String bindingName = lines[k].getBindingName();
					for (j = 0; j < num; j++)
					{
						if (bindingName.equals(getDataBindingName(j, -1L)))
						{
							list.add(j);
							break;
						}
					}
				}
			}
		}
		
		return list.toArray(new Integer[0]);
	}
	
	/**
	 * Returns the result set column of each editable column, skipping null names.
	 */
	public List getAllEditableColumnName() throws SemanticException
	{
		List names = new ArrayList();
		int num = tableHelper.getTableReader().getColumnCount();
		for (int i = 0; i < num; i++)
		{
			if (isEditableColumn(i))
			{
				String bindingName = tableHelper.getTableReader().getResultSetColumn(i);
				if (bindingName != null)
					names.add(bindingName);
			}
		}
		return names;
	}
	
	private Integer[] getAllMovedColumnIndex() throws SemanticException
	{
		List list = new ArrayList();
		int num = tableHelper.getTableReader().getColumnCount();
		for (int i = 0; i < num; i++)
		{
			if (isMovedColumn(i))
			{
				list.add(i);
			}
		}
		return (Integer[]) list.toArray(new Integer[0]);
	}
	
	/**
	 * is moved column.
	 */
	public boolean isMovedColumn(int index) throws SemanticException
	{
		return tableHelper.isMovedColumn(index);
	}
	
	/**
	 * The helper returns merged column indexes as real indexes; they are converted in place to
	 * visible ones.
	 */
	private Integer[] getAllMergedColumnIndex()
	{
		Integer[] mergedColumnIndexes = tableHelper.getMergedColumnIndexes();
		for (int i = 0; i < mergedColumnIndexes.length; i++)
		{
			mergedColumnIndexes[i] = convertRealToVisible(mergedColumnIndexes[i]);
		}
		return mergedColumnIndexes;
	}
	
	public void insertComputedColumn(String refColumnName, int index, String newcolumnId, String brdExpression) throws SemanticException, ExecutionException, BirtExpressionParseException
	{
		insertComputedColumn(refColumnName, index, newcolumnId, brdExpression, true);
	}
	
	/**
	 * Adds or edits a computed column from a BRD expression; its type is derived from the
	 * expression first. In a summary table, a new computed column is added as a measure with a
	 * default subtotal for its type and a header. In a plain table it is added at the index
	 * through the helper, with refColumnName. With insert false, only the binding's expression and
	 * type change. In every case the expression is saved on the column.
	 */
	public void insertComputedColumn(String refColumnName, int index, String newcolumnId, String brdExpression, boolean insert) throws SemanticException, ExecutionException, BirtExpressionParseException
	{		
		int columnIndex = index;
		String expressionType = computeExpressionType(brdExpression);
		List groupNameList = getGroupNameList();
		if (insert)
		{			
			if (isSummaryTable())
			{				
				// add a new column in summary table.
				List singleCellRows = tableHelper.getSingleCellRows(0);
				
				int firstMeasureColumnIndex = tableHelper.getSummaryTableDimensionAndAttributesCount();
				// A computed column cannot go among the dimensions and attributes. Example: with
				// three dimension and attribute columns, index 1 becomes 3 and index 5 stays 5.
				columnIndex = index < firstMeasureColumnIndex ? firstMeasureColumnIndex : index;
				ComputedColumnHandle column = getDataBindingHelper().addBoundDataColumn(newcolumnId, "", brdExpression, expressionType, true, true, groupNameList);
				tableHelper.insertColumn(true, columnIndex, newcolumnId, column.getDataType(),
						1.0, true, DatasetAdapter.getDefaultAlignment(column.getDataType()), null, false,
						true, false);
				
				// apply aggregation function.
				AggregateDefinition[] newAggregations = new AggregateDefinition[]{ AggregationUtil.createSingleAggregateDefs(
						AggregationUtil.getDefaultSubtotalFunc(column.getDataType()), true,
						true, true, true, false)};
				setAggregations(columnIndex, newcolumnId, newAggregations);
				
				tableHelper.postInertColumn(singleCellRows);
				
				tableHelper.setColumnHeader(newcolumnId, DatasetAdapter.getDefaultAlignment(column.getDataType()), newcolumnId, columnIndex, true);
			}
			else
			{				
				ComputedColumnHandle column = getDataBindingHelper().addBoundDataColumn(newcolumnId, "", brdExpression, expressionType, true, true, groupNameList);
				tableHelper.addColumn(columnIndex, refColumnName, null, column.getName(),
						1.0, true, DatasetAdapter.getDefaultAlignment(column.getDataType()), null);
			}
			
			tableHelper.adjustTableWidth(0.0D);
		}
		else
		{
			getDataBindingHelper().editBoundDataColumn(newcolumnId, brdExpression, expressionType, true, groupNameList);
		}
		tableHelper.saveBrdExpression(columnIndex, newcolumnId, brdExpression);
	}
	
	/**
	 * Names of all BIRT groups in slot order, sections included.
	 */
	private List getGroupNameList()
	{
		List groupNameList = new LinkedList();
		TableGroupHandle tableGroupHandle;
		for (Iterator groups = tableHandle.getGroups().getContents().iterator(); groups.hasNext();)
		{
			tableGroupHandle = (TableGroupHandle) groups.next();
			groupNameList.add(tableGroupHandle.getName());
		}
		return groupNameList;
	}
	
	/**
	 * Checks a BRD expression before it is saved. The order is: syntax; then the type change
	 * against the binding's current type, unless expressionTypeChange allows any change; then
	 * circular references; then aggregation methods the parser reports as invalid for tables.
	 * Circular dependency errors are rethrown as ExecutionException.
	 */
	public void validateBRDExpression(BirtExpressionParser parser, Map bindingMap, String newExpressionName, String brdExpression, boolean expressionTypeChange)
			throws SemanticException, ExecutionException, BirtExpressionParseException, BirtExpressionParseException
	{
		parser.isValidBrd(brdExpression);
		String newExpressionType = computeExpressionType(brdExpression);
		String oldExpressionType = getBindingDataType(newExpressionName);
		if (!expressionTypeChange && !isChangeExpressionTypeOK(oldExpressionType, newExpressionType))
		{
			String errorMessage = Messages.getString("CalculationDialog.CannotEditExpressionType", new Object[] {
					oldExpressionType, newExpressionType });
			throw new BirtExpressionParseException(errorMessage);
		}
		try
		{
			isCircularDependent(newExpressionName, brdExpression, parser);
		}
		catch (BirtExpressionParseException e)
		{
			throw new ExecutionException(e.getMessage(), null);
		}
		
		List tableInvalidAggrsList = parser.getAggregationMethodsList(brdExpression);
		if (!tableInvalidAggrsList.isEmpty())
		{
			// Joins the node values with ", ". Example: invalid aggregations A and B produce the
			// message with "A, B".
			StringBuffer strBuf = new StringBuffer();
			for (Iterator iter = tableInvalidAggrsList.iterator(); iter.hasNext();)
			{
				AggregationMethodNode aggMethodNode = (AggregationMethodNode) iter.next();
				if (strBuf.length() > 0)
				{
					strBuf.append(", ");
				}
				strBuf = strBuf.append(aggMethodNode.getNodeValue());
			}
			
			String errorMessage = ERNIDialogResources.getString("calculationDialog.message.invalidAggregationFunctions", new String[] { strBuf.toString() });
			throw new ExecutionException(errorMessage, null);
		}
	}
	
	/**
	 * get brd expression.
	 */
	public String getBrdExpression(int index, String bindingName)
	{
		int columnIndex = index;
		return tableHelper.getBrdExpression(columnIndex, bindingName);
	}
	
	/**
	 * The allowed changes are: any change from an unknown old type, the same type ignoring case,
	 * decimal or integer to float, and float to integer. Any change to an unknown new type is
	 * refused. Example: integer to float passes, while float to decimal is refused.
	 */
	public boolean isChangeExpressionTypeOK(String oldType, String newType)
	{
		
		if (oldType == null)
			return true;
		else if (newType == null)
			return false;
		else if (oldType.equalsIgnoreCase(newType))
			return true;
		else if (oldType.equalsIgnoreCase("decimal") && newType.equalsIgnoreCase("float"))
			return true;
		else if (oldType.equalsIgnoreCase("integer") && newType.equalsIgnoreCase("float"))
			return true;
		else if (oldType.equalsIgnoreCase("float") && newType.equalsIgnoreCase("integer"))
			return true;
		else
			return false;
	}
	
	/** Compute the result type of the specific brd expression. */
	public String computeExpressionType(String brdExpression) throws SemanticException, BirtExpressionParseException
	{
		// Both number and decimal, in any case, are reported as float.
		Map bindingMap = getBoundDataColumnDataTypePairs();
		String expressionType = BirtExpressionParserFactory.getFactoryInstance().getParserInstance(bindingMap).getDataType(brdExpression);
		if ("number".equals(expressionType))
			expressionType = "float";
		if ("decimal".equalsIgnoreCase(expressionType))
			expressionType = "float";
		
		return expressionType;
	}
	
	public String getBindingDataType(String columnName)
	{
		return getDataBindingHelper().getBindingDataType(columnName);
	}
	
	public List getAggregations(int index, String bindingName)
	{
		int columnIndex = index;
		return tableHelper.getAggregations(columnIndex, bindingName);
	}
	
	// There are 2 entries, one for new column index, the other for move
	// flag(true or false).
	public boolean reorderColumns(int[] newIndex, boolean[] moveFlags) throws SemanticException, ExecutionException
	{
		// Applies a column permutation to a plain table one destination at a time. newIndex[d] is
		// the current index of the column that goes to d, or -1 to leave d alone. For each d, a
		// status decides the action: 1 makes the column a group at d, -1 removes its group, 2
		// reorders among group columns and 3 among regular columns. After each step, the remaining
		// entries and group positions are shifted to match the changed table.
		assert (newIndex.length == getColumnCount());
		
		int[] moveStatus = null;
		int[] originalPos = null;
		// With move flags, statuses and original group positions are computed for all columns up
		// front. Without them, each status is computed when the loop reaches it.
		if (moveFlags != null)
		{
			moveStatus = new int[moveFlags.length];
			originalPos = new int[newIndex.length];
			updateStatus(moveStatus, originalPos, newIndex, moveFlags);
		}
		
		for (int destPos = 0; destPos < newIndex.length; destPos++)
		{
			int srcPos = destPos;
			if (newIndex[destPos] == -1)
				continue;
			
			/*
			 * If it's a group column, we try to search for the group column
			 * which has the same name, because ernie does not treat a column
			 * reorder as a group switchover, so check if group number change or
			 * not when reorder group columns must be handled.
			 */
			final int groupNo = moveStatus == null ? groupChangeStatus(newIndex[destPos], destPos) : moveStatus[destPos];
			
			switch (groupNo)
			{
			case 1:
				// group level +1, add new group
				tableHelper.addGroup((newIndex[destPos]), null, destPos + tableHelper.getERNISectionCount(), null);
				break;
			case -1:
				// group level -1, remove group
				srcPos = originalPos == null ? newIndex[destPos] : originalPos[destPos];
				ArrayList removeAggrs = new ArrayList();
				tableHelper.deleteGroup(srcPos, destPos, true, removeAggrs, true, null);
				break;
			case 2:
				tableHelper.reorderGroupColumns(newIndex[destPos], destPos);
				break;
			case 3:
				tableHelper.reorderRegularColumns(newIndex[destPos], destPos, true);
				break;
			}
			
			updateGroupLevel(newIndex, originalPos, destPos, groupNo);
			updateIndexMapping(newIndex, originalPos, destPos);
		}
		removeUnusedFilterAndParameter(true);// filter condition
		removeObsoleteBindings();
		tableHelper.relocateAggrLabel();
		return true;
	}
	
	/**
	 * Summary table version of reorderColumns. It saves the innermost group's sorts, notes whether
	 * the reorder moves columns into or out of the innermost level, and collects chart bindings.
	 * For moves between or within groups, dependent attribute columns travel with their dimension,
	 * placements inside a dimension's own attributes are refused, and aggregations and hyperlinks
	 * are saved and restored. Plain measure moves are simply reordered. Afterwards bindings,
	 * fonts, charts, filters, sorts and labels are fixed.
	 */
	public boolean reorderSummaryTableColumns(int[] newIndex, boolean[] moveFlags) throws SemanticException, ExecutionException
	{
		int iTotalColumnCount = getColumnCount();
		assert (newIndex.length == iTotalColumnCount);
		
		int[] moveStatus = null;
		int[] originalPos = null;
		final boolean isMove = moveFlags != null;
		if (isMove)
		{
			moveStatus = new int[moveFlags.length];
			originalPos = new int[newIndex.length];
			updateStatus(moveStatus, originalPos, newIndex, moveFlags);
		}
		
		boolean tempFlag = false;
		boolean needUpdateChart = false;
		int iGroupColumnCount = getERNIGroupCount();
		/*
		 * The following properties need to be re-applied. For the sort
		 * properties, they should be set to their new positions.
		 */
		List sortingInfo = collectSummaryTableSortingInfo();
		TableGroupHandle group = null;
		String sLastGroupName = null;
		String sFirstGroupName = "";
		if (iGroupColumnCount > 0)
		{
			sLastGroupName = util.getGroup(iGroupColumnCount - 1).getName();
			sFirstGroupName = util.getGroup(0).getName();
		}
		
		int iDimensionCount = getSummaryTableDimensionAndAttributesCount();
		
		/*
		 * 1. Check if grand Total moves to another place
		 */
		for (int i = 0; i < iDimensionCount; i++)
		{
			// Looks for a dimension or attribute column whose group level changes to or from the
			// innermost one. When one exists, the measure fonts are saved now and restored at the
			// end.
			if (newIndex[i] == -1 || newIndex[i] == i)
				continue;
			int newGroupLevel = tableHelper.getTableReader().getDimensionOrAttributeColumnInGroupLevel(newIndex[i]);
			int oldGroupLevel = tableHelper.getTableReader().getDimensionOrAttributeColumnInGroupLevel(i);
			if (oldGroupLevel != newGroupLevel && (oldGroupLevel == iGroupColumnCount - 1 || newGroupLevel == iGroupColumnCount - 1))
			{
				tempFlag = true;
				break;
			}
		}
		List<List> oldRowFonts = null;
		if (tempFlag)
		{
			oldRowFonts = getMeasureColumnFonts(iGroupColumnCount, iDimensionCount, iTotalColumnCount, newIndex);
		}
		
		/*
		 * 2. get the dependencies of the column bindings
		 */
		Map bindingMap = new HashMap();
		getDataBindingHelper().getAllBindings(this, bindingMap, null, false, false, false, false, false);
		HashSet chartDependedBindings = new HashSet();
		getAllDependedBindingInChart(bindingMap, chartDependedBindings, new HashSet());
		/*
		 * There are two entries, one for new column index, the other for move
		 * flag(true or false).
		 */
		for (int index = 0; index < newIndex.length; index++)
		{
			int destPos = index;
			int srcPos = destPos;
			if (newIndex[index] == -1)
				continue;
			
			/*
			 * If it's a group column, we try to search for the group column
			 * which has the same name, because ernie does not treat a column
			 * reorder as a group switchover, so check if group number change or
			 * not when reorder group columns must be handled.
			 */
			final int groupNo = moveStatus == null ? groupChangeStatus(newIndex[index], destPos) : moveStatus[index];
			switch (groupNo)
			{
				case -1:
				case 1:
				case 2:
					srcPos = newIndex[index];
					boolean isDisplayFilterForOldGroup = isNoRepeatValue(srcPos);
					boolean isOldGroup = isGroupColumn(srcPos);
					String columnFieldName = getColumnFieldName(srcPos);
					boolean isIndependentAttributeColumn = tableHelper.getTableReader().isIndependentAttributeColumn(srcPos);
					/*
					 * The dependent attribute columns follow the dimension
					 * column to move.
					 */
					ArrayList dependentColumnIndexes = isIndependentAttributeColumn ? new ArrayList() : getDependentAttributeColumns(
							srcPos, false);
					// Example: a dimension at 2 with two dependent attributes at 3 and 4 cannot
					// move to 3 or 4, which lie inside its attributes.
					if (dependentColumnIndexes.size() > 0 && destPos > srcPos && destPos <= srcPos + dependentColumnIndexes.size())
					{
						//Move the column to the inside of the dependent attribute columns.
						throw new ExecutionException(Messages.getString("TableAdapter.Error.SummaryTable.DimensionMustBeforeAttribute"), null);
					}
					if (!isDimensionColumn(srcPos) && isOldGroup)
					{
						dependentColumnIndexes = getDependentAttributeColumns(srcPos, true);
					}
					
					ArrayList dataItemNames = new ArrayList();
					for (int i = 0; i < dependentColumnIndexes.size(); i++)
					{
						int dependentAttr = ((Integer) dependentColumnIndexes.get(i)).intValue();
						dataItemNames.add((tableHelper).getDataBindingNames(dependentAttr).get(0));
					}
					
					boolean isIndependentAttributeColumnNew = tableHelper.getTableReader().isIndependentAttributeColumn(destPos);
					int iColumnOldGroupLevel = tableHelper.getSummaryTableGroupLevel(srcPos);
					int iColumnNewGroupLevel = tableHelper.getSummaryTableGroupLevel(destPos);
					// Moving a group column onto an independent attribute position counts as one
					// level deeper.
					if (isIndependentAttributeColumnNew && isOldGroup)
					{
						iColumnNewGroupLevel += 1;
					}
					
					// Moving to or from level 0 when there is more than one group makes the chart
					// bindings get refreshed after the loop.
					if ((iColumnOldGroupLevel == 0 && iColumnNewGroupLevel > 0) || (iColumnOldGroupLevel > 0 && iColumnNewGroupLevel == 0))
					{
						if (iGroupColumnCount > 1)
						{
							needUpdateChart = true;
						}
					}
					
					boolean sameGroup = false;
					if (!isIndependentAttributeColumnNew)
					{
						sameGroup = iColumnOldGroupLevel == iColumnNewGroupLevel;
					}
					
					if (isIndependentAttributeColumn)
					{
						// An independent attribute is moved alone, to a position the helper
						// checks. A result equal to the source means the move is not allowed, and
						// the error message depends on whether it came from a dialog (move flags
						// given).
						String sType = "attribute";
						/*
						 * Need valuate the move position to avoid reorder
						 * between dimensioncolumns and dependent attribute
						 * column
						 */
						destPos = (tableHelper).getDimensionAndAttributeColumnMovePosition(columnFieldName, sType, null, srcPos,
								destPos, false);
						if ((srcPos) == destPos)
						{
							if (isMove)
							{
								throw new ExecutionException(Messages.getString(
								"TableFacade.Error.SummaryTable.Invalid.AttributeColumnInvalidMoveFromDialog"), null);
							}
							else
							{
								throw new ExecutionException(Messages.getString(
									"TableAdapter.Error.SummaryTable.MoveInBetweenDimensionAndDependentAttributes"), null);
							}
							
						}
						(tableHelper).reorderRegularColumns(srcPos, destPos, true);
						tableHelper.handleGrandTotalLabel();
						break;
					}
					else if (sameGroup)
					{
						if (!isMove)
							destPos = (tableHelper).valuateNoneMeasureColumnReorderLocation(
									srcPos, destPos, isMove);

						// gets the valuated position, and the following dependent attributes
						// will follow to move.
						boolean isLeftward = destPos < srcPos;
						if (isLeftward)
						{
							(tableHelper).reorderRegularColumns(srcPos, destPos, true);
						}
						else
						{							
							(tableHelper).reorderRegularColumns(srcPos, destPos, true);
						}
						tableHelper.handleGrandTotalLabel();
						break;
					}
					
					// The rest handles moves between group levels: aggregations and hyperlinks are
					// taken off, the group columns are reordered, and dependent attributes are
					// carried along.
					group = util.getGroup(iColumnOldGroupLevel);//get source column group
					String collapsedGroupDTVP = (String) (group.getProperty("collapsedGroupType"));
					if (!isMove)
					{
						destPos = (tableHelper).valuateNoneMeasureColumnReorderLocation(
								srcPos, destPos, isMove);
					}
					if ((srcPos) == destPos)
						continue;
					Map aggrsMap = removeAggregationsForSummaryTable(new ArrayList());
					Map actionHandlsMap = getActionHandlsFromSummaryTableMeasures();
					final boolean isMoveToNextAttribute = isIndependentAttributeColumnNew && srcPos == destPos + 1;
					if (isMoveToNextAttribute)
					{// move dimension column.
						String dataItemName = getDataBindingName(srcPos, -1L);						
						 (tableHelper).reorderRegularColumns(srcPos, destPos, true);
						(tableHelper).addOrChangeGroupHeaderDataItem(group, dataItemName, destPos);
					}
					else
					{						
							boolean bKeepDFConfig = isLinkedDataModel();
							(tableHelper).reorderGroupColumnsForSummaryTable(srcPos, destPos,
									iDimensionCount, iGroupColumnCount, bKeepDFConfig, bKeepDFConfig ? getBoundDataColumnMap() : null);						
					}
					int newGroupLevel = getSummaryTableGroupLevel(columnFieldName, destPos);
					TableGroupHandle group1 = util.getGroup(newGroupLevel);
					// Each dependent attribute is moved right after the dimension when moving
					// left, or to the same destination when moving right. index is advanced past
					// each one so the outer loop does not move it again.
					if (isOldGroup && dependentColumnIndexes.size() > 0)
					{
						// add group header and no repeat attributes.
						boolean isLeftward = destPos < srcPos;// dependent attribute assigned to its src column.
						for (int i = 0; i < dependentColumnIndexes.size(); i++)
						{
							if (isMove)
								updateIndexMapping(newIndex, originalPos, destPos + i);
							if (isLeftward)
							{
								srcPos = ((Integer) dependentColumnIndexes.get(i)).intValue();
								String attrName = (String) dataItemNames.get(i);
								(tableHelper).reorderRegularColumns(srcPos, destPos + 1 + i, true);
								(tableHelper).addOrChangeGroupHeaderDataItem(group1, attrName, destPos + 1
										+ i);
							}
							else
							{								
								String attrName = (String) dataItemNames.get(i);
								(tableHelper).reorderRegularColumns(srcPos, destPos, true);
								(tableHelper).addOrChangeGroupHeaderDataItem(group1, attrName, destPos);
							}
							// the dependent columns have been moved already
							index++;
						}
						if (isLeftward)
							destPos += dependentColumnIndexes.size();
					}
					
					// Touching the innermost level when there is more than one group makes the
					// measure bindings and fonts get fixed at the end.
					if ((destPos == iGroupColumnCount - 1 || iColumnOldGroupLevel == iGroupColumnCount - 1)
							&& iGroupColumnCount > 1)
					{
						tempFlag = true;
					}
					
					group1 = util.getGroup(newGroupLevel);
					tableHelper.setGroupStatus(group1, collapsedGroupDTVP);

					if( isDisplayFilterForOldGroup != isNoRepeatValue(destPos))
					{
						//display filter.
						noRepeatValue(destPos, isDisplayFilterForOldGroup);
					}
					reApplyAggregationForSummaryTable(aggrsMap);					
					reApplyHyperlinkToSummaryTableMeasures(actionHandlsMap);
					handleSummaryTableGroupsAndDetails();
					break;
				case 3:
					(tableHelper).reorderRegularColumns(newIndex[index], destPos, true);
					break;
			}			
			updateGroupLevel(newIndex, originalPos, destPos, groupNo);			
			updateIndexMapping(newIndex, originalPos, destPos);
			// When move flags were given, the statuses are recomputed after each step because the
			// table has changed.
			updateStatus(moveStatus, originalPos, newIndex, moveFlags);
		}
		
		if (tempFlag)
		{
			updateDataBindings(sLastGroupName);
			resetMeasureColumnFont(iDimensionCount, iGroupColumnCount, oldRowFonts);
		}
		
		// update chart format.
		Collection deletionCandidate = new HashSet();
		// When the charts were rebuilt, the aggregation bindings they used are collected and
		// deleted at the very end.
		if (needUpdateChart)
		{
			updateChartDataBindings();
			for (Iterator iter = chartDependedBindings.iterator(); iter.hasNext();)
			{
				String bindingName = (String) iter.next();
				if (AggregationUtil.isiPortalAggregationColumn(bindingName))
				{
					deletionCandidate.add(bindingName);
				}
			}
		}
		removeInvalidFilter();
		reapplySortings(sortingInfo);		
		removeObsoleteBindings();
		tableHelper.relocateAggrLabel();
		if (getERNIGroupCount() > 0)
		{
			final GroupHandle newDefaultGroup = util.getGroup(0);
			/*
			 * Need update chart format when first group is changed.
			 */
			if (sFirstGroupName != null && !sFirstGroupName.equals(newDefaultGroup.getName()))
			{
				tableHelper.updateChartFormatByGroupChanged(0, newDefaultGroup);
			}
		}
		/*
		 * Remove the aggregation bindings the chart depended on.
		 */
		removeDataBindings(deletionCandidate, true);
		return true;
	}
	
	
	private List<List> getMeasureColumnFonts(int groupCount, int start, int end, int[] newIndex) throws ExecutionException
	{
		// Captures, for each header row of the innermost group, the fonts of columns start to end
		// minus 1 as they will be after the reorder. Each position reads from its source index in
		// newIndex, or from itself when the entry is -1. The result is meant for
		// resetMeasureColumnFont.
		List<List> fonts = new ArrayList<List>();
		if (groupCount > 0)
		{
			GroupHandle group = ((GroupHandle) tableHandle.getGroups().get(groupCount - 1));
			int headerCount = group.getHeader().getCount();
			for (int row = 0; row < headerCount; row++)
			{
				List oneRow = new ArrayList();
				for (int col = start; col < end; col++)
				{
					int newCol = newIndex[col];
					newCol = newCol == -1 ? col : newCol;
					oneRow.add(getFont(groupCount - 1, true, row, newCol));
				}
				fonts.add(oneRow);
			}
		}
		return fonts;
	}

	/*
	 * Resets the fonts in the group header rows to the ones given in fontRows.
	 */
	private void resetMeasureColumnFont(int fontColumn, int groupLevel, List<List> fontRows) throws ExecutionException, SemanticException
	{
		// groupLevel is the group count, so groupLevel minus 1 is the innermost group. Rows beyond
		// the saved list end the loop, and only cells holding data items get a font.
		int detailRowCount = ((GroupHandle) tableHandle.getGroups().get(groupLevel-1)).getHeader().getCount();
		for(int i = 0; i < detailRowCount; i++)
		{
			RowHelper detailRowHelper = tableHelper.getTableReader().getRowHelper(groupLevel - 1, true, i);
			if(fontRows != null && i <= fontRows.size()-1)
			{
				List rowFontList = fontRows.get(i);
				for(int j = fontColumn; j < tableHandle.getColumnCount(); j++)
				{
					DesignElementHandle dataItem = detailRowHelper.getCellHelper(j).getElementHandle(ReportIdType.Data);
					if(dataItem instanceof DataItemHandle)
					{
						DataItemAdapter dataItemAdapter = new DataItemAdapter((DataItemHandle)dataItem, rptDesignHandle );
						Font font = (Font)rowFontList.get(j-fontColumn);
						dataItemAdapter.setFont(font);
					}
				}				
			}
			else
				break;
		}		
	}

	/**
	 * For each destination, fills in the move status and, for group columns, the source index
	 * (otherwise -1). The third argument holds the source indexes and the fourth the move flags.
	 * Each move flag is passed to groupChangeStatus as its destination-side flag.
	 */
	private void updateStatus(int[] statusArray, int[] groupLevelArray, int[] originalStatusArray, boolean[] originalGroupLevelArray)
	{
		if(originalGroupLevelArray != null)
		{
			for(int i = 0; i < originalStatusArray.length; i++)
			{
				statusArray[i] = groupChangeStatus(originalStatusArray[i], i, originalGroupLevelArray[i]);
				groupLevelArray[i] = isERNIGroup(originalStatusArray[i]) ? originalStatusArray[i] : -1;
			}
		}
	}
	
	private ArrayList<Integer> getDependentAttributeColumns(
			int colIndex,
			boolean bUseAll) throws SemanticException, ExecutionException {
		return tableHelper.getDependentAttributeColumns( colIndex, bUseAll );
	}

	private boolean isDependentAttributeColumn( int colIndex, String dimension ) throws ExecutionException, SemanticException
	{
		// True when the column's first binding is an attribute field whose associated dimension is
		// the given one. For optimized IO data sets, a plain dimension name is normalized first so
		// the two can be compared.
		List<String> columnNames = tableHelper.getDataBindingNames( colIndex );
		if ( columnNames.isEmpty() )
			return false;
		
		TableBoundDataColumn column = getBindingByName(columnNames.get(0));
		if ( column != null )
		{
			String columnName = JSExpressionUtil.expression2DataField(column.getExpression());
			DatasetAdapter dataSetAdapter = getDatasetAdapter( );
			if ( !"attribute".equalsIgnoreCase( dataSetAdapter.getColumnAnalysisType(columnName) ) )
				return false;
			if( dataSetAdapter instanceof OptimizedIODatasetAdapter )
			{
				if( !IOUtil.isValidNormalizedIOColumnName( dimension ) )
					dimension = ( (OptimizedIODatasetAdapter)dataSetAdapter ).getNormalizedFieldName( dimension );
			}

			return dimension.equals( dataSetAdapter.getAssociatedDimension( columnName ) );
		}
		return false;
	}

	private boolean isDimensionColumn( int colIndex ) throws ExecutionException, SemanticException
	{	
		return tableHelper.isDimensionColumn( colIndex );
	}

	public String getColumnFieldName( int colIndex ) throws SemanticException
	{
		return tableHelper.getColumnFieldName( colIndex );
	}
	
	public int getSummaryTableGroupLevel(String fieldName, int groupIndex)
	{
		return tableHelper.getSummaryTableGroupLevel( fieldName );
	}

	private void updateChartDataBindings() throws ExecutionException
	{
		long chartID = getTableID();
		new ChartAdapter(chartID, rptDesignHandle).updateBoundDataColumns(getSectionCount(), tableHandle, null);
	}

	/**
	 * Classifies moving the column at colIndex to splitColIndex. The destination is in the group
	 * area when splitColIndex is before the first non-group column: the dimension and attribute
	 * count for summary tables, the group count otherwise.
	 */
	public int groupChangeStatus(int colIndex, int splitColIndex)
	{
		boolean bSplitColumnBefore = true;
		if(isSummaryTable())
			bSplitColumnBefore = splitColIndex < tableHelper.getSummaryTableDimensionAndAttributesCount();
		else
			bSplitColumnBefore = splitColIndex < getGroupCount();
		
		return groupChangeStatus(colIndex, splitColIndex, bSplitColumnBefore);
	}
	
	private int groupChangeStatus(int colIndex, int splitColIndex, boolean bSplitColumnBefore)
	{
		// 0 means no move. Otherwise 1 means a regular column moving into the group area, -1 a
		// group column leaving it, 2 a move within the groups and 3 a move within the regular
		// columns. Example: with 2 groups, moving column 4 to position 0 gives 1.
		int status = -1;
		
		if(colIndex == splitColIndex)
			return 0;
		else
		{
			boolean bGroupColumnBefore = isERNIGroup(colIndex);
			
			if(bSplitColumnBefore && !bGroupColumnBefore)
				status = 1;
			else if(!bSplitColumnBefore && bGroupColumnBefore)
				status = -1;
			else if(bSplitColumnBefore && bGroupColumnBefore)
				status = 2;
			else if(!bSplitColumnBefore && !bGroupColumnBefore)
				status = 3;
		}
		
		return status;
	}
	
	
	/**
	 * Runs only when move flags were given. statusArray is newIndex and groupLevelArray holds the
	 * original positions. When the placed column was a group, a later group with a higher source
	 * drops one position if the column landed at or past that source or lost its group. A later
	 * group with a lower source gains one if the step kept the group count (status 0, 2 or 3) and
	 * the column landed at or before it. When the placed column was not a group, later groups with
	 * a lower source gain one if it became a group and landed at or before them.
	 */
	private void updateGroupLevel(int[] statusArray, int[] groupLevelArray, int i, int status)
	{
		int originalStatus = statusArray[i];
		
		if(originalStatus == -1 || groupLevelArray == null) 
			return;
		
		for(int j = i+1; j < statusArray.length; j++)
		{
			if(groupLevelArray[j] == -1) 
				continue;
			
			if(groupLevelArray[i] != -1)
			{
				if(originalStatus < statusArray[j] && (i >= statusArray[j] || status == -1))
				{
					//group will be decreased by 1;
					groupLevelArray[j]--;
				}
				else if(originalStatus > statusArray[j])
				{
					//group will be increased by 1
					if(i > statusArray[j] || !statusNoChange(status))
						continue;
										
					groupLevelArray[j]++;
				}
				else
				{
					//group will remain unchanged
				}
			}
			else
			{
				// if this was not a grouped column previously,
				if(status == 1 && originalStatus > statusArray[j] && i <= statusArray[j])
				{
					groupLevelArray[j]++;
				}			
			}			
		}
		
	}
	
	/**
	 * True for the statuses that keep the number of groups: no move, a move within groups, or a
	 * move within regular columns.
	 */
	private boolean statusNoChange(int status)
	{
		return status == 0 || status == 2 || status == 3;
	}
	/**
	 * Rewrites the pending source indexes after the column from source s = indexArray[i] has moved
	 * to i. Later entries below s shift up by one, because a column was inserted before them.
	 * Entries above s and at or below i shift down by one, because removing s closed a gap.
	 * Example: [2,0,1] at i=0 moves column 2 to 0, and the later entries become 1 and 2, giving
	 * [2,1,2].
	 */
	private void updateIndexMapping(int[] indexArray, int[] statusArray, int i)
	{
		int originalStatus = indexArray[i];

		if(originalStatus == i || originalStatus == -1) 
			return;
				
		for(int j = i+1; j < indexArray.length; j++)
		{
			if(indexArray[j] == -1) 
				continue;
	
			if(indexArray[j] < originalStatus)
			{
				indexArray[j]++;
			}
			else if(originalStatus < indexArray[j])
			{
				if(i < indexArray[j])
					continue;
				indexArray[j]--;
			}			
		}
	}

	/**
	 * Applies the visibility to every item in the cell.
	 */
	protected void makeCellVisible( CellHandle startCell,
			boolean bVisible ) throws SemanticException, ExecutionException
	{
		Iterator<?> iter = startCell.getContent().iterator();
		while ( iter.hasNext( ) )
		{
			DesignElementHandle dataItem = (DesignElementHandle) iter.next( );
			setVisibility( dataItem, bVisible );			
		}
	}


	public void addGroup( int colIndex, String dataBindingName, String intervalBasis, double interval, String intervalRange) throws SemanticException, ExecutionException
	{
		// Only columns at or after the current group count can become groups. The new group is
		// appended after all existing BIRT groups, sections included. A date or time binding's
		// format is saved in a style first. Afterwards, filters that used the binding as an
		// aggregate filter argument are cleaned up.
		if ( colIndex < getGroupCount( ) )
			throw new ExecutionException( "The specified column is already a group column.", null );
		
		int groupLevelIndex = tableHelper.getBirtGroupCount( );
		saveDatatimeFormatInStyle(dataBindingName);

		tableHelper.addGroup( colIndex, dataBindingName, groupLevelIndex, intervalBasis, intervalRange, interval, null );
		removeUnusedFilterAndParameterForAddingGroup(dataBindingName);
	}
	public void addSection( int colIndex, String dataBindingName, String intervalBasis,
			double interval, String intervalRange ) throws SemanticException,
			ExecutionException
	{
		// Clears the column's aggregations, then either converts the column's existing group into
		// a section or adds a new innermost section, and sets the section's interval.
		tableHelper.setAggregation(colIndex, null, null);

		// The flag is the negation of tableHelper.isRegularColumn: it is true when the helper does
		// not report the column as regular, and that case takes the convert-group path.
		boolean isRegularColumn = !tableHelper.isRegularColumn( colIndex );
		
		GroupHelper groupHelper = null;
		
		saveDatatimeFormatInStyle(dataBindingName);
		if(isRegularColumn)
		{
			groupHelper = convertGroupToSection( colIndex, intervalBasis );
		}
		else
		{			
			groupHelper = tableHelper.addMostInnerSection( colIndex, dataBindingName, null,
					intervalBasis );
			
			removeUnusedFilterAndParameter(true);
		}
		
		groupHelper.setIntervalProperties(intervalBasis, intervalRange, interval);
		
		removeObsoleteBindings( );	
	}

	/**
	 * For a date or time binding whose date-time format has a first category choice, stores that
	 * format in a shared style named DateTimeFormat_DataBinding_ plus the binding name. Any style
	 * with that name is replaced. Category and pattern are copied only when they are not empty.
	 * Other types, and formats without a first choice, leave the styles unchanged.
	 */
	private void saveDatatimeFormatInStyle(String dataBindingName) throws SemanticException, ExecutionException{
		String dataType = getBindingDataType(dataBindingName);
		if(ChartUtils.isDateOrTimeDataType(dataType)){
			DataItemHandle tmp = tableHelper.getBoundDataItem(dataBindingName);
			Format format = AdapterUtil.getFormat(tmp, dataType);
			if(null != format && null != format.getDateTimeFormat() ){
				if(null == format.getDateTimeFormat().getCategoryChoice(0)){
					return ;
				}
				String styleName = "DateTimeFormat_DataBinding_" + dataBindingName;
				SharedStyleHandle tmp1 = rptDesignHandle.findStyle(styleName);
				if(null != tmp1){
					rptDesignHandle.getStyles().drop(tmp1);
				}
				StyleHandle style = rptDesignHandle.getElementFactory().newStyle(styleName);
				PropertyHandle ph = style.getPropertyHandle("dateTimeFormat");
				FormatValue value = new FormatValue();
				String category = format.getDateTimeFormat().getCategoryChoice(0).getCategory();
				if(null != category && !category.isEmpty()){
					value.setCategory(category);
				}
				String pattern = format.getDateTimeFormat().getCategoryChoice(0).getPattern();
				if(null != pattern && !pattern.isEmpty()){
					value.setPattern(pattern);
				}
				ph.setValue(value);
				rptDesignHandle.getStyles().add(style);
			}
		}
	}
	
	public RowHandle cloneRow (RowHandle row)
	{
		// Copies the row and returns a handle on the copy in the same module; the copy is not
		// placed in any slot.
		return (RowHandle) row.copy().getHandle(row.getModule());
	}
	
	public void hideDetailOfSection (int sectionIndex) throws ExecutionException, SemanticException
	{
		//section index is 0-based
		if ( sectionIndex>= 0 && sectionIndex< util.getSectionCount())
		{
			util.hideDetail( sectionIndex );
		}
		else
			throw new ExecutionException("Invalid section specified.", null );

		hideColumnsForHideDetail( sectionIndex );
	}
	
	public void hideDetailOfERNIGroup(int tableGroupIndex) throws ExecutionException, SemanticException
	{
		if(tableGroupIndex >= 0 && tableGroupIndex <= getGroupCount())
		{
			int groupLevelIndex = tableGroupIndex;
			
			// A summary table translates the column index into the group level that holds the
			// header; a plain table offsets by the section count. Column hiding afterwards uses
			// the original index.
			if (isSummaryTable() )
			{
				//translate the tablegroup into the group level
				groupLevelIndex = findGroupHeaderInGroupLevelByColumnIndex(tableGroupIndex);

			}
			else
				groupLevelIndex += util.getSectionCount();

			util.hideDetail( groupLevelIndex  );
		}
		else
			throw new ExecutionException("Invalid grouped column specified.", null);
		
		hideColumnsForHideDetail( tableGroupIndex );
	}
			
	private void hideColumnsForHideDetail (int tableGroupIndex) throws SemanticException, ExecutionException
	{
		// From column tableGroupIndex minus the section count plus one onward, columns with an
		// aggregation are shown and other columns are hidden; moved columns and column 0 keep
		// their state. Example: with one section and index 1, the scan starts at column 1. When
		// sections exist, the column header rows are shown only if some aggregation column was
		// found or the index is past the sections.
		int startColumnIndex = tableGroupIndex - util.getSectionCount()+1;
		if(startColumnIndex < 0)
			startColumnIndex  = 0;
		boolean bMoreThanOneAggr = false;
		for ( int i = startColumnIndex; i < tableHandle.getColumnCount( ); i++ )
		{
			if (isMovedColumn( i ))  // do nothing
				continue;
			
			if(!tableHelper.getAggregations(i, null).isEmpty())
			{
				if(isColumnHidden( i ))
				{
					showColumn(i);
				}
				bMoreThanOneAggr = true;
			}
			else
			{
				if( !isColumnHidden( i ) && i > 0)
					hideColumn( i );
			}
		}
		if(tableHelper.getERNISectionCount( ) > 0)
			tableHelper.showColumnHeaderRows( bMoreThanOneAggr || tableGroupIndex >= util.getSectionCount());
	}
	
	public GroupSetting getGroupDetail( int columnIndex, long dataBindingID )
			throws SemanticException, ExecutionException
	{
		// An ID below 0 resolves to null, which is passed on unchanged.
		String dataBinding = getDataBindingName( dataBindingID );
		
		return tableHelper.getGroupDetail( columnIndex, dataBinding );
	}
	
	public int getResultsetColumnDataTypeCode( String name )
	{
		return AdapterUtil.getResultsetColumnDataTypeCode( getReportItemHandle( ), name );
	}

	public void setSectionAttrWithSelectFields(int sectionIndex,
			BoundDataColumn[] selectFields) throws SemanticException,
			ExecutionException {
		// A null or empty field list clears the section attributes.
		if(selectFields==null || selectFields.length == 0){
			tableHelper.clearSectionAttr(sectionIndex);
		}else{
			tableHelper.addSectionAttrWithSelectFields(sectionIndex, selectFields);
		}
	}

	public int[] getPageBreakOnGroup( int tableGroupIndex )
	{
		// Group indexes count after sections, so the BIRT group is the section count plus
		// tableGroupIndex.
		return getPageBreak( util.getGroup( getSectionCount( ) + tableGroupIndex ) );
	}
	
	public void setPageBreakOnGroup( int tableGroupIndex, int pageBreakBefore, int pageBreakAfter ) throws SemanticException
	{
		setPageBreak( util.getGroup( getSectionCount( ) + tableGroupIndex ), pageBreakBefore, pageBreakAfter);
	}
	
	public int[] getPageBreakOnSection( int sectionIndex )
	{
		return getPageBreak( util.getGroup( sectionIndex ) );
	}
	
	public void setPageBreakOnSection( int sectionIndex, int pageBreakBefore, int pageBreakAfter ) throws SemanticException
	{
		setPageBreak( util.getGroup( sectionIndex ), pageBreakBefore, pageBreakAfter);
	}
	
	protected int[] getPageBreak( TableGroupHandle groupHandle )
	{
		// Returns the before and after settings as PageBreakType int codes, in that order.
		int[] breaks = new int[2];
		breaks[0] = PageBreakType.PageBreakBefore.getIntCode( groupHandle.getPageBreakBefore( ) );
		breaks[1] = PageBreakType.PageBreakAfter.getIntCode( groupHandle.getPageBreakAfter( ) );
		
		return breaks;
	}
	
	protected void setPageBreak( TableGroupHandle groupHandle, int pageBreakBefore,	int pageBreakAfter) throws SemanticException
	{
		// Codes 0 and 1 map to always and always-excluding-first before, or to always and
		// always-excluding-last after; any other code means auto. Before and after exclude each
		// other: a before code from 0 to 2 forces after to auto, otherwise an after code from 0 to
		// 2 forces before to auto. Example: (1, 0) sets before to always-excluding-first and after
		// to auto.
		if( pageBreakBefore>=0 && pageBreakBefore < 3 )
		{
			pageBreakAfter = -1;
		}
		else if( pageBreakAfter >=0 && pageBreakAfter <3)
		{
			pageBreakBefore = -1;
		}


		switch (pageBreakBefore)
		{
		case 0:
			groupHandle.setPageBreakBefore( "always");
			break;
		case 1:
			groupHandle.setPageBreakBefore( "always-excluding-first");
			break;
		default:
			groupHandle.setPageBreakBefore( "auto");
		}

		switch (pageBreakAfter)
		{
		case 0:
			groupHandle.setPageBreakAfter( "always");
			break;
		case 1:
			groupHandle.setPageBreakAfter( "always-excluding-last");
			break;
		default:
			groupHandle.setPageBreakAfter( "auto");
		}
	}

	protected String getGroupLevelExceptionMessage(int tableGroupIndex) {
        return ERNIDialogResources.getString
        ( "calculationDialog.message.invalidGroupLevel", //$NON-NLS-1$ 
                new Integer[]{
                    Integer.valueOf(tableGroupIndex)
                });
	}

	public boolean getHideDetailFlag() {
		// True when any group hides its detail.
		return util.getFirstTableGroupIndexOfHideDetail()>=0;
	}

	public DesignElementHandle getDesignElementHandle( int templateID,
			boolean bSave, int dynamicRowID, int dynamicColumnID,
			ReportIdType type )
	{
		return tableHelper.getDesignElementHandle( templateID, bSave, dynamicRowID, dynamicColumnID, type );
	}
	
	public void setAggregations( int columnIndex, String dataBinding,
			AggregateDefinition[] aggregateDefs ) throws SemanticException,
			ExecutionException
	{
		// Converts the client definitions, replaces the column's aggregations, and removes the
		// bindings the helper reports as used by the old ones. removeDataBindings runs with bAggr
		// true, so an advanced filter keeps bindings in use.
		List<AggregationDefinition> aggrList = new ArrayList<AggregationDefinition>();
		if(aggregateDefs!=null){
			for (int i = 0 ; i< aggregateDefs.length; i++){
				aggrList.add( AggregationDefinition.fromSOAP( aggregateDefs[i] ) );
			}
		}
		
		Collection<String> usedBindings = tableHelper.setAggregation( columnIndex, dataBinding, aggrList );
		
		removeDataBindings( usedBindings, true );
	}
	
	public void setSubtotalFunctions( int columnIndex, String dataBinding, AggregateDefinition[] aggregateDefs ) throws SemanticException, ExecutionException
	{
		// Same as setAggregations, except that removeDataBindings runs with bAggr false, so
		// filters on the removed bindings are cleared.
		List<AggregationDefinition> aggrList = new ArrayList<AggregationDefinition>();
		if(aggregateDefs!= null){
			for (int i = 0 ; i< aggregateDefs.length; i++){
				aggrList.add( AggregationDefinition.fromSOAP( aggregateDefs[i] ) );
			}
		}
		Collection<String> usedBindings = tableHelper.setAggregation( columnIndex, dataBinding, aggrList );
		
		removeDataBindings( usedBindings, false );
	}
	
	/**
	 * Removes the given bindings unless something still uses them; uses are gathered from data
	 * items, groups and charts. When bAggr is set and the table has an advanced filter, bindings
	 * used in filters count as used and the filters are left alone. For the bindings actually
	 * removed, table and group filter conditions on them are cleared outside that case. Sort keys
	 * and highlight rules on them are then dropped at table, group and detail level.
	 */
	public void removeDataBindings( Collection<String> bindings, boolean bAggr ) throws ExecutionException, SemanticException
	{
		if(bindings==null || bindings.isEmpty()){
			return;
		}
		Set<String> used = new HashSet<String>( );
		Set<String> usedInFilter = null;
		
		if(bAggr && hasAdvancedFilter())
			usedInFilter = new HashSet<String>( );
		
		HashMap<String, TableBoundDataColumn> allBindings = new HashMap<String, TableBoundDataColumn>();
		getDataBindingHelper( ).getAllBindings( this, allBindings, null, false, false, false, false, false );
		getDataBindingUsages(allBindings, used, usedInFilter, null, null, null);
		
		Set<String> totalUsed = new HashSet<String>( );
		totalUsed.addAll( used );
		if(bAggr && hasAdvancedFilter())
			totalUsed.addAll( usedInFilter );

		Set<String> removedBindings = getDataBindingHelper( ).removeBoundDataColumn( bindings, totalUsed );

		if(removedBindings.isEmpty())
			return;
		
		if(!bAggr || !hasAdvancedFilter()){		
			//remove the filters on the removed bindings.		
			FilterHelper filterHelper = getFilterHelper( );
			filterHelper.clearFilter(removedBindings, false, allBindings);	
			removeFilterInGroup(removedBindings);
		}

		tableHelper.removeSorting( removedBindings);
	
		removeSortAndCFInGroup(allBindings, removedBindings);

		removeHighlightRuleInDetail(allBindings, tableHelper.getAllDataItem(), removedBindings);
	}

	public void addGroups(long[] columnIDList, long dataBindingID)
			throws SemanticException, ExecutionException
	{
		// Adds one group per column ID, in the order given, each with the same binding ID.
		for ( int i = 0; i < columnIDList.length; i++ )
		{
			addGroup(  tableHelper.getColumnIndex( columnIDList[i] ), dataBindingID );
		}
	}
	
	public long convertRealColIndexToColId( int columnIndex )
	{
		return tableHelper.getColumnId( columnIndex );
	}

	public void addSections(long[] columnIDList, long dataBindingID)
			throws SemanticException, ExecutionException 
	{
		// Tables with one column or none are left unchanged. A column with one binding uses that
		// binding; with several, the binding ID selects one. The aggregations on that binding are
		// cleared first.
		if(getColumnCount() <= 1){
			return;
		}
		
		for (int i = 0; i< columnIDList.length;i++){
			int colIndex = tableHelper.getColumnIndex( columnIDList[i]);
			String dataBindingName = null;
			List names = tableHelper.getDataBindingNames( colIndex );
			if ( names.size( ) == 1 )
				dataBindingName = names.get( 0 ).toString( );
			else if ( names.size( ) > 1 )
				dataBindingName = tableHelper.getDataBinding( dataBindingID );
			
			//remove the aggregations on the same binding name
			tableHelper.setAggregation( colIndex, dataBindingName, null);
			
			// As in addSection, the negated helper result selects the path that converts an
			// existing group.
			boolean isRegularColumn = !tableHelper.isRegularColumn( colIndex );
		
			saveDatatimeFormatInStyle(dataBindingName);
			if(isRegularColumn)
			{
				convertGroupToSection( colIndex, null);
			}
			else
			{			
				addMostInnerSection( colIndex, dataBindingID);							
			}
		}
		removeObsoleteBindings( );
	}

     public GroupHelper convertGroupToSection( int colIndex, String dataBinding )
			throws SemanticException, ExecutionException
	{
		// The group's page break settings are read before the conversion and applied again to the
		// resulting section.
		int[] breaks = getPageBreakOnGroup ( colIndex );

		GroupHelper groupHelper = tableHelper.convertGroupToSection( colIndex, dataBinding );

		removeUnusedFilterAndParameter(false);
		
		setPageBreak( (TableGroupHandle) groupHelper.getElementHandle( ),  breaks[0], breaks[1]);  
		
		return groupHelper;
	}
	
	public void removeGroups(long[] columnIDList)
			throws ExecutionException, SemanticException 
	{
		// Removes groups for the given column IDs, walking the IDs from last to first. A group is
		// deleted when its column is not regular or when the table is not well formed. Computed
		// bindings outside the removed columns, and their dependencies, are passed to deleteGroup.
		HashSet<String> changedLabels = new HashSet<String>();
		HashMap<String, Set<String>> changedCols = new HashMap<String, Set<String>>();
	
		HashSet<Integer> colIndexSet = new HashSet<Integer>();
		for (int i = 0; i< columnIDList.length;i++){
			int colIndex = tableHelper.getColumnIndex(columnIDList[i]);
			colIndexSet.add(colIndex);
			
		}
		
		getComputedColumnsAndDependOns(changedLabels, changedCols, colIndexSet);			
			    
		for (int i = columnIDList.length-1; i>=0;i--){
			int colIndex = tableHelper.getColumnIndex(columnIDList[i]);
			
			boolean bRegularColumn = isRegularColumn( colIndex );
			if(!bRegularColumn || !tableHelper.isTableWellFormed( false ))
			{
				List labelList = new ArrayList();
				tableHelper.deleteGroup( colIndex, null, true, labelList, true, changedCols );					
			}
		}
		removeUnusedFilterAndParameter(true);
		
		removeObsoleteBindings( );

		//relocate the label between first and last section
		tableHelper.relocateAggrLabel( );
	}
	
	public void expandDimensionGroups( long[] columnIDList )
			throws SemanticException, ExecutionException
	{
		// For each column, from the last ID to the first: the detail in the group header is
		// handled, the group's collapse status is cleared, its footer is shown and duplicate
		// suppression is turned on. Expansion and collapse are then applied again to all groups.
		// The column index is used directly as the BIRT group index.
		for (int i = columnIDList.length-1; i>=0;i--)
		{
			int colIndex = tableHelper.getColumnIndex( columnIDList[i] );

			//hide away the detail row in the header.
			tableHelper.handleExpandedGroupHeader( );			
			TableGroupHandle tableGroup = (TableGroupHandle) tableHandle.getGroups( ).get( colIndex );

			tableHelper.setGroupStatus( tableGroup, null );

			//show the footer of the group
			tableHelper.showHideGroupFooter( colIndex, true);
			//set no repeat on the new inner most group
			if(!isNoRepeatValue(colIndex)){
				noRepeatValue(colIndex, true);
			}
		}	
		
		handleGroupExpansionOrCollapse();
	}

	public void collapseDimensionGroups(long[] columnIDList)
			throws SemanticException, ExecutionException
	{
		// Collapses each group column. Duplicate suppression is then cleared on it and on the
		// columns after it, one for each dependent attribute column found before collapsing.
		for (int i = columnIDList.length-1; i>=0;i--)
		{
			int colIndex = tableHelper.getColumnIndex( columnIDList[i] );
			ArrayList deleteList = getDependentAttributeColumns( colIndex, true );
			
			tableHelper.collapseDimensionGroup( colIndex );
			
			for (int j = colIndex; j<= colIndex + deleteList.size(); j++)
			{
				//clear no repeat on the collapsed group and its attribute columns
				if(isNoRepeatValue(j)){
					noRepeatValue(j, false);
				}
			}
		}
	}

	/**
	 * If no column is using the binding, check all the filters and remove
	 * invalid filter items from the filter
	 * 
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	private void removeUnusedFilterAndParameter(List<String> validBindings,
			boolean force) throws SemanticException, ExecutionException {
		if (validBindings == null || validBindings.isEmpty()) {
			return;
		}
		// The copy leaves the caller's list unchanged.
		List modifiedValidBindings = new ArrayList();
		for (int i = 0; i < validBindings.size(); i++) {
			modifiedValidBindings.add(validBindings.get(i));
		}
		if (modifiedValidBindings.isEmpty()) {
			return;
		}
		Map allBindings = new HashMap();
		getDataBindingHelper().getAllBindings(this, allBindings, null,
				false, false, true, true, false);

		List removedFilterList = new ArrayList();
		Iterator it = this.tableHandle.filtersIterator();

		List aggrFilterbindings = this.databindingHelper
				.getAggrFilterBindings();
		Set removableBindings = new HashSet();

		// A filter is examined only when its expression text contains one of the names, a plain
		// substring test. Its lines are parsed, the lines on those bindings are dropped, and the
		// line after a dropped one loses its logic operator. A filter left empty is dropped;
		// otherwise it is rewritten as a BRE expression.
		while (it.hasNext()) {
			FilterConditionHandle tmpHandle = (FilterConditionHandle) it.next();
			String expr = tmpHandle.getExpr();
			boolean hasInvalidBinding = false;
			for (int i = 0; i < modifiedValidBindings.size(); i++) {
				String validBinding = (String) modifiedValidBindings.get(i);
				if (expr == null || expr.indexOf(validBinding) == -1) {
					continue;
				}
				hasInvalidBinding = true;
				break;
			}

			if (hasInvalidBinding) {

				List invalidBindingIndexs = new ArrayList();
				FilterConditionLine[] condLines = getFilterHelper()
						.parseFilterCondition(tmpHandle, allBindings);

				// The reverse scan only records indexes; the lines are removed in the forward pass
				// below. Bindings that are aggregation filter bindings are marked as removable.
				for (int i = condLines.length - 1; i >= 0; i--) {

					String bindingName = condLines[i].getBindingName();
					if (modifiedValidBindings.contains(bindingName)) {
						invalidBindingIndexs.add(Integer.valueOf(i));
					}

					if (!aggrFilterbindings.contains(bindingName)) {
						continue;
					}
					removableBindings.add(bindingName);
				}

				List tempLines = new ArrayList();
				for (int i = 0; i < condLines.length; i++) {
					if (invalidBindingIndexs.contains(Integer.valueOf(i))) {
						if (i + 1 < condLines.length)
							condLines[(i + 1)].setLogicOp(null);
						continue;
					}
					tempLines.add(condLines[i]);
				}
				String filterExpr = BREComplexExpressionUtil
						.condLines2Expr(allBindings, tempLines);
				if (StringUtil.isBlank(filterExpr))
					removedFilterList.add(tmpHandle);
				else {
					tmpHandle
							.setExpressionProperty("expr",
									new Expression(filterExpr,
											"bre"));
				}

			}

		}

		// The drops happen after the iteration, so the filter iterator is not modified while it is
		// being walked.
		for (int i = 0; i < removedFilterList.size(); i++) {
			FilterConditionHandle tmpHandle = (FilterConditionHandle) removedFilterList
					.get(i);
			tmpHandle.drop();
		}

		// When no table filters are left, the filter type user property is cleared as well.
		if ((!(this.tableHandle.filtersIterator().hasNext()))
				&& (this.tableHandle
						.getUserPropertyDefnHandle("__erni_filterType") != null)) {
			this.tableHandle.clearProperty("__erni_filterType");
		}

		// A binding is removed when force is set or when a filter line used it as an aggregation
		// filter binding. If its n argument refers to a report parameter, that parameter's name is
		// collected. The collected scalar parameters are deleted from the report after the
		// bindings are gone.
		Set tempM = new HashSet();
		for (int i = 0; i < modifiedValidBindings.size(); i++) {

			boolean remove = force;
			if (removableBindings.contains(modifiedValidBindings.get(i))) {
				remove = true;
			}

			if (!remove) {
				continue;
			}

			TableBoundDataColumn columnBinding = getBindingByName((String) modifiedValidBindings
					.get(i));
			if (columnBinding == null) {
				continue;
			}
			Expression arg = AggregationUtil.getArgumentExpressionByName(
					columnBinding, "n");
			if ((arg != null) && (arg.getStringExpression() != null)) {
				String parameterName = ExpressionUtil
						.expression2Parameter(arg);
				if (parameterName != null)
					tempM.add(parameterName);
			}
			this.databindingHelper
					.removeBoundDataColumn((String) modifiedValidBindings
							.get(i));
		}

		// remove the unused parameter
		if (!tempM.isEmpty()) {
			ReportDocumentAdapter reportAdaptor = new ReportDocumentAdapter(
					this.rptDesignHandle);
			reportAdaptor.removeScalarReportParameter((HashSet) tempM);
		}

	}

	/**
	 * If no column is using the binding, check all the filters and remove
	 * invalid filter items from the filter
	 * 
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	private void removeUnusedFilterAndParameter(boolean force)
			throws SemanticException, ExecutionException {
		// Uses the obsolete bindings recorded in the session; with none recorded, nothing happens.
		List validBindings = ERNISessionInfo.getObsoleteBindings();
		if (validBindings == null || validBindings.isEmpty()) {
			return;
		}
		removeUnusedFilterAndParameter(validBindings, force);
	}

	/**
	 * If no column is using the binding, check all the filters and remove
	 * invalid filter items from the filter
	 * 
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	private void removeUnusedFilterAndParameterForAddingGroup(
			String groupBinding) throws SemanticException, ExecutionException {
		// Adds the session's obsolete bindings to the aggregation filter bindings whose filter
		// expression refers to the new group binding. The combined list is then removed with
		// force.
		List validBindings = getObsoleteDataBindingExpressionOnColumn(groupBinding);
		List sessionbinds = ERNISessionInfo.getObsoleteBindings();
		if (sessionbinds != null && !sessionbinds.isEmpty()) {
			validBindings.addAll(sessionbinds);
		}
		removeUnusedFilterAndParameter(validBindings, true);

	}
	
	public boolean isRegularColumn(int index){
		return tableHelper.isRegularColumn(index);
	}

	public void removeSection(int index) throws SemanticException,
			ExecutionException {
		// Deletes a section. Its page break settings are read first and applied to the group the
		// helper returns.
		int[] pageBreakStyle = getPageBreakOnSection(index);
		TableGroupHandle sectionHandle = (TableGroupHandle) this.tableHelper
				.deleteSection(index).getElementHandle();
		setPageBreak(sectionHandle, pageBreakStyle[0], pageBreakStyle[1]);
		removeUnusedFilterAndParameter(false);
		removeObsoleteBindings();
	}

	private void removeObsoleteBindings() throws ExecutionException,
			SemanticException {
		// Clears the session's obsolete binding list. Table filters whose bindings are missing
		// from the group-inclusive binding set are then removed.
		ERNISessionInfo.getObsoleteBindings();
		ERNISessionInfo.clearObsoleteBindings();
		Map allBindings = new HashMap();
		getDataBindingHelper().getAllBindings(this, allBindings, null,
				false, false, false, true, false);
		getFilterHelper().removeInvalidFilter(allBindings);
	}

	public void setSortingDirections(SortingDefinition[] sortedColumns)
			throws SemanticException, ExecutionException {
		// Applies the sort definitions in order. If any column is regular, the existing sort
		// definitions are cleared first. In a summary table with groups, every column is treated
		// as non-regular.
		clearSortIfRegularColumns(sortedColumns);

		for (int i = 0; i < sortedColumns.length; i++) {
			boolean isRegularCol = getERNIGroupCount() > 0 && this.isSummaryTable() ? false : sortedColumns[i].isRegularColumn();
			setSortDirection(sortedColumns[i].getColumnIndex(),
					sortedColumns[i].getBindingName(),
					sortedColumns[i].isSortedAscending(), isRegularCol);
		}

	}

	public SortingDefinition[] getSortingDefinitions() {
		return tableHelper.getSortingDefinitions();
	}

	protected void clearSortIfRegularColumns(SortingDefinition[] sortedColumns)
			throws SemanticException {
		// Records the regular flag on each definition for the loop in setSortingDirections.
		boolean clear = false;
		for (int i = 0; i < sortedColumns.length; i++) {
			boolean isRegularColumn = this.isRegularColumn(sortedColumns[i]
					.getColumnIndex());
			sortedColumns[i].setIsRegularColumn(isRegularColumn);
			if (!clear && isRegularColumn) {
				clear = true;
			}
		}
		if (clear) {
			tableHelper.clearSortDefinitions();
		}
	}

	public void setSortDirection(int colID, String bindingName,
			boolean isAscending, boolean isRegularColumn)
			throws SemanticException, ExecutionException {
		// Summary tables with groups sort through the group; other tables sort on the table or the
		// group according to isRegularColumn.
		String direction = isAscending ? "asc" : "desc";

		if (this.isSummaryTable() && getERNIGroupCount() > 0) {
			tableHelper.setSortForSummaryTable(colID, bindingName, direction);
		}else{
			tableHelper.setSort(colID, bindingName, direction, isRegularColumn);
		}
	}

	public void setSortingDirectionsOnBindings(
			SortingDefinition[] sortedColumns) throws SemanticException {
		// Replaces all sort definitions with self sorts on the bindings, in the given order.
		tableHelper.clearSortDefinitions();

		for (int i = 0; i < sortedColumns.length; i++) {
			String direction = sortedColumns[i].isSortedAscending() ? "asc"
					: "desc";
			tableHelper.setSelfSort(sortedColumns[i].getBindingName(),
					direction);
		}

	}

	public void setSortingDirectionsOnBindingsForSummaryTable(
			SortingDefinition[] sortedColumns) throws SemanticException {
		// Replaces the sort definitions of the innermost group.
		TableGroupHandle h = tableHelper.getTableReader().getBirtGroup(
				getERNIGroupCount() - 1);
		SortHelper sorthelper = new SortHelper(h);
		sorthelper.clearSortDefinitions();
		for (int i = 0; i < sortedColumns.length; i++) {
			String direction = sortedColumns[i].isSortedAscending() ? "asc"
					: "desc";
			sorthelper.setSort(sortedColumns[i].getBindingName(),
					direction);
		}
	}

	/** Get databinding names of column at index <code>index</code> */
	public List getDataBindings(int index, boolean excludeRowFields)
			throws SemanticException {
		// With excludeRowFields, keeps only the bindings whose expression is not a plain data set
		// row field; unknown bindings are dropped too.
		List<DataDetail> dataBindings = tableHelper.getDataBindings(index);
		if (!excludeRowFields)
			return dataBindings;

		List<DataDetail> availables = new ArrayList<DataDetail>();
		for (int i = 0; i < dataBindings.size(); i++) {
			DataDetail data = dataBindings.get(i);
			TableBoundDataColumn columnBinding = getDataBindingHelper()
					.getBindingByName(this, false, false, data.getBindingName());
			if (columnBinding == null)
				continue;
			if (!JSExpressionUtil.isDataSetRowField(columnBinding
					.getExpression())) {
				availables.add(data);
			}
		}
		return availables;
	}

	/** Create a group on column at index index */
	public void addGroup(int index, long bindingId) throws SemanticException,
			ExecutionException {
		// groupLevel is the current BIRT group count, so the new group is appended after all
		// existing groups, sections included.
		int groupLevel = tableHelper.getBirtGroupCount();
		String bindingName = null;
		List bindings = tableHelper.getDataBindingNames(index);
		/** only one binding, we should use it no matter what's given from UI */
		if (bindings.size() == 1)
			bindingName = bindings.get(0).toString();
		else if (bindings.size() > 1)
			bindingName = tableHelper.getDataBinding(bindingId);

		saveDatatimeFormatInStyle(bindingName);
		/** create birt group on the selected column */
		tableHelper.addGroup(index, bindingName, groupLevel, null);

		/** remove unused filters on the table */
		removeUnusedFilterAndParameterForAddingGroup(bindingName);
	}

	public void expandDimensionGroup(int groupIndex) throws SemanticException,
			ExecutionException {
		// Expands the summary group whose column is groupIndex. The group at the column's group
		// level loses its collapse status and shows its footer. Repeat suppression is set on the
		// group level index and on the following columns, one per dependent attribute. Expansion
		// and collapse are then applied again and the group header styles reset.
		tableHelper.handleExpandedGroupHeader();
		ArrayList groupMeasures = getDependentAttributeColumns(groupIndex, true);

		/** add the footer for the dimension column selected */
		int groupLevel = tableHelper.getSummaryTableGroupLevel(groupIndex);
		// add footer for dimension column
		TableGroupHandle targetGroup = (TableGroupHandle) tableHandle
				.getGroups().get(groupLevel);

		tableHelper.setGroupStatus(targetGroup, null);
		// show the footer no mater there has row under it or not
		tableHelper.showHideGroupFooter(groupLevel, true);

		// set Header Repeat
		noRepeatValue(groupLevel, true);
		// for measure columns that under dimension columns
		for (int i = groupIndex + 1; i <= groupIndex + groupMeasures.size(); i++) {
			if (isNoRepeatValue(i))
				continue;
			noRepeatValue(i, true);
		}
		handleGroupExpansionOrCollapse();
		setGroupHeaderRowStyle();
	}

	/** Create a section on column at index index */
	public void addMostInnerSection(int index, long bindingId)
			throws SemanticException, ExecutionException {
		// Chooses the binding the same way as addGroup and creates a new innermost section.
		String bindingName = null;
		List bindings = tableHelper.getDataBindingNames(index);
		/** only one binding, we should use it no matter what's given from UI */
		if (bindings.size() == 1)
			bindingName = bindings.get(0).toString();
		else if (bindings.size() > 1)
			bindingName = tableHelper.getDataBinding(bindingId);

		/** create birt group on the selected column */
		tableHelper.addMostInnerSection(index, bindingName, null, null);

		/** remove unused filters on the table */
		removeUnusedFilterAndParameterForAddingGroup(bindingName);
	}

	/** Get obsolete databindings if groupColumnIndex is added as group */
	private List<String> getObsoleteDataBindingExpressionOnColumn(
			String groupBinding) throws SemanticException {
		// Checks each aggregation filter binding that has an aggregate-on group. When its
		// Expression argument names groupBinding, ignoring case, the binding is listed. A null
		// group binding gives an empty, modifiable list.
		List<String> inValidBindings = new ArrayList();
		if (groupBinding == null)
			return inValidBindings;
		List aggrBindings = getDataBindingHelper().getAggrFilterBindings();
		for (int j = 0; j < aggrBindings.size(); j++) {
			String name = (String) aggrBindings.get(j);
			TableBoundDataColumn columnBinding = getBindingByName(name);
			if (columnBinding == null || columnBinding.getAggregateOn() == null)
				continue;
			Expression filterExpression = AggregationUtil
					.getArgumentExpressionByName(columnBinding, "Expression");
			if ((filterExpression == null)
					|| (filterExpression.getStringExpression() == null))
				continue;
			String bindingName = null;
			if ("bre".equalsIgnoreCase(filterExpression
					.getType())) {
				bindingName = BREExpressionUtil
						.expression2BindingName(filterExpression
								.getStringExpression());
			} else {
				bindingName = JSExpressionUtil
						.expression2BindingName(filterExpression
								.getStringExpression());
			}

			if (bindingName == null) {
				continue;
			}

			if (groupBinding.equalsIgnoreCase(bindingName))
				inValidBindings.add(name);
		}

		return inValidBindings;
	}

	public String getDataBindingName(long bindingId) {
		String bindingName = null;
		// Negative IDs mean unknown and give null.
		if (bindingId >= 0) {
			bindingName = tableHelper.getDataBinding(bindingId);
		}
		return bindingName;
	}

	/**
	 * get databindingname of the binding id, or of the column at colIndex
	 * when the id is unknown
	 */
	public String getDataBindingName(int colIndex, long bindingId,
			boolean includeFooter) {
		String bindingName = getDataBindingName(bindingId);
		if (bindingName == null)
			bindingName = tableHelper.getTableReader().getResultSetColumn(
					colIndex, includeFooter);

		return bindingName;
	}

	/**
	 * get databindingname of the binding id, or of the column at colIndex
	 * when the id is unknown
	 */
	public String getDataBindingName(int colIndex, long bindingId) {
		String bindingName = getDataBindingName(bindingId);
		if (bindingName == null)
			bindingName = tableHelper.getTableReader().getResultSetColumn(
					colIndex, false);

		return bindingName;
	}

	public Format getColumnFormat(int columnIndex, String fullColumnBinding)
			throws ExecutionException, SemanticException {
		// Reads the format from the header data item in summary tables and from the detail data
		// item otherwise, using the type of the result set column. Indexes outside the table throw
		// ArrayIndexOutOfBoundsException.
		if (columnIndex < 0 || columnIndex >= this.tableHandle.getColumnCount()) {
			throw new ArrayIndexOutOfBoundsException("Column index "
					+ columnIndex + " is out of bound.");
		}

		DataItemHandle dItem = null;
		if (this.isSummaryTable()) {
			dItem = tableHelper.getHeaderDataItemN(columnIndex,
					fullColumnBinding);
		}

		else
			dItem = tableHelper.getTableReader().getDetailDataItem(columnIndex,
					fullColumnBinding);

		return AdapterUtil.getFormat(dItem, getResultsetColumnDataType(dItem
				.getResultSetColumn()));
	}

	public void mergeColumns(int fromColumnIndex, long[] toColumns)
			throws SemanticException, ExecutionException {
		// Merges each target column into fromColumnIndex in the order given.
		for (int i = 0; i < toColumns.length; i++) {
			tableHelper.mergeColumns(fromColumnIndex, toColumns[i]);
		}
		removeObsoleteBindings();
	}

	public void isCircularDependent(String currentBindingName, String newExpress, BirtExpressionParser expParser)
			throws BirtExpressionParseException, SemanticException, BirtExpressionParseException {
		// Converting the expression validates it. Then, for every column it names, the binding
		// graph is searched from that column; reaching currentBindingName means the new expression
		// would depend on itself. Example: editing A to B + 1 while B already uses A throws.
		expParser.convertBrdToJS(newExpress,false);
		Iterator it = expParser.getAllColumnNames(newExpress).iterator();
		while (it.hasNext()) {
			String binding = (String) it.next();
			List path = new ArrayList();
			path.add(binding);
			if (isReachable(currentBindingName, path, new HashSet(),
					new HashMap())) {
				String message = Messages.getString(
						"ParserException.ExpressionCircularDependecy",
						new Object[] { binding, currentBindingName });
				throw new BirtExpressionParseException(message);
			}
		}
	}

	/**
	 * Walks the parent links back from the target. parents maps a binding name to the binding
	 * whose expression referred to it, so each step moves one binding closer to the start. The
	 * walk stops at the first name without a parent.
	 */
	private List reconstructPath(String targetBinding, Map parents) {
		List binds = new ArrayList();
		String edge = targetBinding;
		while (edge != null) {
			TableBoundDataColumn tmpBinding = (TableBoundDataColumn) parents
					.get(edge);
			if (tmpBinding == null)
				break;
			binds.add(tmpBinding);
			edge = tmpBinding.getName();
		}
		return binds;
	}

	/**
	 * Breadth-first search written as tail recursion: visitingList is the queue, visited the
	 * finished set and parents the back links. Each step takes the next name, and a match with the
	 * target, ignoring case, ends the search. Otherwise the binding's expression, unless it is a
	 * data set row field, is scanned for referenced bindings, which are queued unless already
	 * visited. An empty queue means not reachable. The recursion depth grows with the number of
	 * bindings visited.
	 */
	private boolean isReachable(String targetName, List visitingList,
			Set visited, Map parents)
			throws SemanticException {
		if (targetName == null || visitingList == null
				|| visitingList.isEmpty())
			return false;
		String name = (String) visitingList.remove(0);
		if (name.equalsIgnoreCase(targetName)) {
			return true;
		} // end of if

		TableBoundDataColumn columnBinding = getDataBindingHelper()
				.getBindingByName(this, false, false, name);
		String jsExpression = columnBinding.getExpression();
		/** a dataset row field depends on no other binding */
		if (!JSExpressionUtil.isDataSetRowField(jsExpression)) {
			List tempNeighbors = JSExpressionUtil
					.getAllBindingNameinExpression(jsExpression);
			for (Iterator it = tempNeighbors.iterator(); it.hasNext();) {
				String tmp = (String) it.next();
				tmp = JSExpressionUtil.expression2BindingName(tmp);
				if (tmp.equalsIgnoreCase(targetName)) {
					parents.put(targetName, columnBinding);
					return true;
				}
				if (visited.contains(tmp))
					continue;
				parents.put(tmp, columnBinding);
				visitingList.add(tmp);
			}
		}

		visited.add(name);
		return isReachable(targetName, visitingList, visited,
				parents);
	}
	/** Get the header of column at index <code>index</code> */
	public String getColumnHeader(int index) {
		return tableHelper.getColumnHeader(index, null);
	}

	public String getCalculatedDataBindingName(int columnIndex)
			throws SemanticException {
		// Returns the first computed binding in the column, or null. A column without bindings is
		// only looked at further in a summary table with one group; there the names are rebuilt
		// from the table footer data items. Any binding containing the first-day-of-week marker
		// makes the answer null.
		if ((columnIndex < 0)
				|| (columnIndex >= this.tableHelper.getTableReader()
						.getColumnCount())) {
			throw new ArrayIndexOutOfBoundsException("Column index "
					+ columnIndex + " is out of bound.");
		}

		List bindings = this.tableHelper.getTableReader()
				.getDataBindingNamesInColumn(columnIndex);

		if ((bindings == null) || (bindings.isEmpty())) {

			if ((!(isSummaryTable())) || (getGroupCount() != 1)) {
				return null;
			}
			bindings = new ArrayList();
			int colCount = this.tableHandle.getFooter().getCount();
			for (int colID = 0; colID < colCount; colID++) {
				RowHelper rh = this.tableHelper.getTableReader().getRowHelper(
						-1, false, colID);

				if (rh == null)
					continue;
				DataItemHandle cellData = (DataItemHandle) rh.getCellHelper(
						columnIndex).getElementHandle(ReportIdType.Data);

				if (cellData == null) {
					continue;
				}
				String binding = cellData.getResultSetColumn();
				// The field name follows the aggregation_ prefix, the function name and one
				// separator character. Example: aggregation_SUM_Sales with function SUM gives
				// Sales.
				String aggrFun = AggregationUtil
						.getAggregationFunctionFromAggregationColumn(binding);
				/**
				 * this is function specific, we will not have right result once
				 * more extension functions added
				 */
				String fieldName = binding.substring(("aggregation_" + aggrFun)
						.length() + 1);
				bindings.add(fieldName);
			}

		}

		for (int i = 0; i < bindings.size(); i++) {
			String bind = (String) bindings.get(i);
			if (bind.contains("__binding_for_firstDayOfWeek")) {
				return null;
			}
			if (isComputedBinding(bind)) {
				return bind;
			}
		}

		return null;
	}

	/**
	 * A binding is computed when its expression is more than a plain data set row field. In a
	 * summary table, an expression that names another existing binding does not count either.
	 * Unknown names are not computed.
	 */
	public boolean isComputedBinding(String bindingName) throws SemanticException {
		TableBoundDataColumn bind = getDataBindingHelper().getBindingByName(
				this, false, false, bindingName);
		if (bind == null)
			return false;
		String expr = bind.getExpression();
		if (JSExpressionUtil.isDataSetRowField(expr))
			return false;

		if (this.isSummaryTable()) {
			String e = JSExpressionUtil.expression2BindingName(expr);
			if (e != null) {
				TableBoundDataColumn bind1 = getDataBindingHelper()
						.getBindingByName(this, false, false, e);
				if (bind1 != null)
					return false;
			}
		}

		return true;
	}

	public boolean isShowChartOnly() {
		// True only when the TABLE_NOT_VISIBLE user property is defined and holds true.
		if (this.tableHandle
				.getUserPropertyDefnHandle("TABLE_NOT_VISIBLE") != null) {
			return "true".equalsIgnoreCase((String) this.tableHandle
					.getProperty("TABLE_NOT_VISIBLE"));
		}
		return false;
	}

    /**
     * Switches between showing the table and showing only its header chart. When the first header
     * row is a chart row, TABLE_NOT_VISIBLE records the state and the non-chart rows are shown or
     * hidden. Page breaks are turned off while the table is hidden and set back to the session
     * default when it is shown. Without such a chart, the whole table's visibility is set and the
     * property is cleared.
     */
    public void toggleShowChartOnly( boolean isShow ) throws ExecutionException, SemanticException
	{
		boolean hasChartRow = false;		
		// Reads the handle again from element before using it.
		tableHandle = ( TableHandle )element;

		SlotHandle headerHandle = tableHandle.getHeader( );
		if ( headerHandle.getCount( ) > 0 )
		{
			// if chart-only row is the first row, then we consider the table showing chart-only
			RowHandle headerRowHandle = ( RowHandle )headerHandle.get( 0 );
			RowChecker rc = new RowChecker(headerRowHandle);
			if ( rc.isChartRow( ) )
			{
				
				hasChartRow = true;
			}
		}

		if ( hasChartRow )
		{
			if ( tableHandle.getUserPropertyDefnHandle( "TABLE_NOT_VISIBLE" ) == null )
			{
				UserPropertyDefn notVisibleDefn = new UserPropertyDefn( );
				notVisibleDefn.setName( "TABLE_NOT_VISIBLE" );
				tableHandle.addUserPropertyDefn( notVisibleDefn );
			}
			tableHandle.setProperty( "TABLE_NOT_VISIBLE", !isShow );

			boolean hideDetail  = false;
			boolean hasAggr = false;
			int nGroups = tableHelper.getTableReader( ).getBirtGroupCount( );
			
			if (nGroups > 0)
			{	
				
				// hideDetail and hasAggr are passed to hideRows: when details are hidden and no
				// aggregation has been seen yet, rows styled as table headers stay hidden. hasAggr
				// is not reset between groups, so once a group has an aggregation, the later
				// groups are treated the same way.
				if(util.getFirstTableGroupIndexOfHideDetail() >= 0)
				{
					hideDetail = true;
				}
				
				for (int i=0; i<nGroups; i++)
				{	
					if (!tableHelper.getAggregations(i, null).isEmpty())
					{
						hasAggr = true;
					}
					TableGroupHandle groupHandle = tableHelper.getTableReader( ).getBirtGroup( i );
					hideRows( groupHandle.getHeader( ), isShow, hideDetail, hasAggr );
					hideRows( groupHandle.getFooter( ), isShow, hideDetail, hasAggr );
				}
			} 
			hideTableLevelHeader( tableHandle, isShow );
			
			hideRows( tableHandle.getDetail( ), isShow, false, false );
			hideRows( tableHandle.getFooter( ), isShow, false, false );
			if ( !isShow )
			{
				tableHandle.setPageBreakInterval( 0 );
			}
			else
			{
				int defaultInterval = ERNISessionInfo.getContext( )
						.getDefaultPageBreakInterval( );
				tableHandle.setPageBreakInterval( defaultInterval );
			}
		}
		else
		{
			setVisibility( tableHandle, isShow );
			if ( tableHandle.getProperty( "TABLE_NOT_VISIBLE" ) != null )
			{
				tableHandle.clearProperty( "TABLE_NOT_VISIBLE" );
			}
		}
	}
	
	/**
	 * Sets each row's visibility to isShow, except rows styled table_header, which are hidden when
	 * hideDetail holds and hasAggr does not.
	 */
	private void hideRows( SlotHandle slot, boolean isShow, boolean hideDetail, boolean hasAggr)
			throws SemanticException, ExecutionException
	{
		if ( slot == null )
		{
			return;
		}
		boolean showAggr = isShow;
		for ( Iterator iter = slot.iterator( ); iter.hasNext( ); )
		{
			RowHandle rowHandle = ( RowHandle )iter.next( );
			boolean show = isShow;
			if(hideDetail && !hasAggr)
			{	
				
				if(rowHandle.getStyle() != null)
				if("table_header".equalsIgnoreCase(rowHandle.getStyle().getName()))
				{
					show = false;
				}
			}
			
			setVisibility( rowHandle, show );			
		}
	}

	private void hideTableLevelHeader( TableHandle tableHandle, boolean isShow )
			throws SemanticException, ExecutionException
	{
		// Chart rows keep their visibility, so the chart stays visible.
		for ( Iterator itor = tableHandle.getHeader( ).iterator( ); itor.hasNext( ); )
		{
			RowHandle row = ( RowHandle )itor.next( );
			RowChecker rc1 = new RowChecker(row);
			if ( !rc1.isChartRow( ) )
				setVisibility( row,
						isShow );
		}
	}

    public boolean isSummaryTable() {
		return tableHandle.isSummaryTable();
	}

	// marks whether the column is a dimension column or a numeric measure column
    public void handleSTColMenuState( int columnIndex,
			TableColContextMenuState state ) throws ExecutionException, SemanticException
	{
		String bindingColumnName = getDataBindingName( columnIndex, -1L );
		// The column's binding name is compared with each group name. For optimized IO data sets,
		// the normalized group name is first reduced to its plain column name without quotes. A
		// match marks the column as a dimension and ends the method.
		for ( Iterator itor = tableHandle.getGroups( ).iterator( ); itor.hasNext( ); )
		{
			TableGroupHandle group = ( TableGroupHandle ) itor.next( );
			String name = group.getName( );
			
			if (getDatasetAdapter() instanceof OptimizedIODatasetAdapter) {
				// since name is normalized name from IO, we need to extract column name from it.
				name = IOUtil.getColumnNameFromNormalizedIOColumnName( name );
				name = IdentifierUtil.removeQuotes(name);
			}
			if ( name.equals( bindingColumnName ) )
			{				
				state.setIsDimensionColumn( Boolean.TRUE );
				return;
			}
		}
		
		state.setIsDimensionColumn( Boolean.FALSE); 
		
		ComputedColumnHandle bindingColumn = tableHelper.getTableReader( )
		.getBindingColumnHandle( bindingColumnName );
		
		// For other columns, summary tables use the binding's declared type. Plain tables ask the
		// data set for the type of the field behind the expression, and getDatasetAdapter is
		// called so that datasetAdapter is filled first.
		if( bindingColumn != null )
		{
			String dataType = null;
			if ( isSummaryTable( ) )
			{
				dataType = bindingColumn.getDataType( );
			}
			else
			{
				String dataField = JSExpressionUtil.expression2DataField(bindingColumn.getExpression( ));
				getDatasetAdapter( );
				dataType = datasetAdapter.getFieldDataType( dataField );
			}			
			state.setIsNumericMeasureColumn( AdapterUtil.isNumericDataType(dataType) );
		}
	}
	
    public DatasetAdapter getDatasetAdapter(  ) throws ExecutionException
	{ 
		// Creates the adapter on first use from the table's current data set.
		if ( datasetAdapter == null )
		{
			datasetAdapter = DatasetAdapter.getDatasetAdapter( tableHandle.getDataSet( ), rptDesignHandle );
		}
		return datasetAdapter;
	}

		// helper class for Table
 

	/**
	 * Move an array of dimension columns in details to certain group
	 * @param idSet
	 * @param groupName
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
    public void moveToGroup( long[] idSet, String groupName )
			throws SemanticException, ExecutionException
	{
		GroupHandle group = tableHelper.getGroupHandleByName( groupName );
		for ( int i = 0; i < idSet.length; i++ )
		moveToGroup( idSet[i], group, -1L );
	}
	
    /**
     * underID is passed through to the helper; the array form passes -1.
     */
    public void moveToGroup( long id, String groupName, long underID )
			throws SemanticException, ExecutionException
	{
		GroupHandle groupHandle = tableHelper.getGroupHandleByName( groupName );
		moveToGroup( id, groupHandle, underID );
	}

	private void moveToGroup( long id, GroupHandle group, long underID )
			throws SemanticException, ExecutionException
	{
		moveToGroup( tableHelper.getColumnIndex( id ), group, underID );
	}
	
	public void moveToGroup( int columnIndex,
			GroupHandle group, long underID )
			throws SemanticException, ExecutionException
	{
		tableHelper.moveToGroup( columnIndex, group, underID );
	}

    public void moveToDetail( long[] idSet )
			throws SemanticException, ExecutionException
	{
		for ( int i = 0; i < idSet.length; i++ )
			moveToDetail( tableHelper.getColumnIndex( idSet[i] ) );
	}
	
	
	public void moveToDetail( int columnIndex )
			throws SemanticException, ExecutionException
	{		tableHelper.moveToDetail( columnIndex );
	}
	
	public void hideAggregations( int[] columnIndexSet )
			throws SemanticException, ExecutionException
	{
		tableHelper.hideAggregations( columnIndexSet );
	}
	
	public void showAggregations( int[] columnIndexSet )
			throws SemanticException, ExecutionException
	{
		tableHelper.showAggregations( columnIndexSet );
	}
	
	/**
	 * Get removed group list from a table dimension column(s)
	 * @param columnIndexSet
	 * @return
	 * @throws SemanticException
	 */
	public List getRemovedGroupList(int []columnIndexSet)throws SemanticException
	{
		return tableHelper.getRemovedGroupList(columnIndexSet);
	}

    public String getTableType( )
	{
		// Returns the __erni_table_type property, or an empty string when it is unset.
		String sType = null;
		String tt 
			= (String)tableHandle.getProperty( "__erni_table_type" );
		if( tt == null )
		{			
			sType =  "";			
		}			
		else
		{
			sType = tt;
		}
		return sType;
	}
	

	/**
	 * Adds a data set column to a summary table. A measure is placed among the measure columns
	 * with an aggregation: the given one, else the data set's validated aggregation type, else the
	 * default for the data type. A measure with the same function on the same field is refused. A
	 * dimension or attribute may exist only once; it is inserted at a position worked out from its
	 * associations. Aggregations, hyperlinks, sorts and filters are saved and restored around the
	 * insertion where needed.
	 */
	public void addColumnToSummaryTable( String dataSetName,
			String columnName, int columnIndex, DatasetAdapter dsAdapter, String aggsStr )
			throws SemanticException, ExecutionException
	{
		int dimensionAndAttributesCount = tableHelper.getSummaryTableDimensionAndAttributesCount( );
		
		String analysisType = dsAdapter.getColumnAnalysisType( columnName );
		//add measure columns
		if ( "measure".equalsIgnoreCase( analysisType ) )
		{
			if ( aggsStr == null )
			{
				String aggregation = dsAdapter.getAggregationType(columnName);
				if ( aggregation == null || aggregation.length() == 0 )
				{
					//no aggregation info found
					String dataType = dsAdapter.getFieldDataType( columnName );
					aggsStr = AggregationUtil.getDefaultSubtotalFunc( dataType );				
				}else
					{
					
					//found the aggregation info. we use that.
					aggsStr = AggregationUtil.validateAndGetAggregationFunction(aggregation,columnName);
				}
				
			}
			// A measure cannot go before the dimension and attribute columns, so an index at or
			// before the boundary becomes the boundary.
			if ( columnIndex <= dimensionAndAttributesCount )
				columnIndex = dimensionAndAttributesCount;

			List allBindings = getDataBindingHelper( ).getAllBindings( this );
			int size = allBindings.size( );
			for ( int i = 0; i < size; i++ )
			{
				TableBoundDataColumn binding = ( TableBoundDataColumn )allBindings.get( i );
				if ( aggsStr.equalsIgnoreCase( binding.getAggregateFunction( ) )
						&& columnName.equals( JSExpressionUtil.expression2DataField( binding.getExpression( ) ) ) )
				{
					// column exist
					throw new ExecutionException( Messages.getString( "TableAdapter.Error.SummaryTable.MeasureColumnExist" ), null );
				}
			}
			
			AggregateDefinition[] aggregateDefs = new AggregateDefinition[1];
			
			aggregateDefs[0] = AggregationUtil.createSingleAggregateDefs( aggsStr,
					true, true, true, true, false );
			
			tableHelper.addSummaryTableMeasureColumn( columnIndex, columnName, aggregateDefs, false );	
			// When this is the first measure column, the group header styles are applied.
			if( dimensionAndAttributesCount + 1 == getColumnCount( ) )//add first column
			{				
				setGroupHeaderRowStyle( );
			}
		}
		
		//add dimension columns and attribute columns
		else
		{
			// 1 when the table already had measure columns before this insertion.
			int addCompletedLayout = getColumnCount( ) > dimensionAndAttributesCount ?
					1 :0 ;//Whether in ST completed layout, before add a new dim/attr column
			
			// a dimension or attribute column may exist only once
			for(int i = 0; i < dimensionAndAttributesCount; i++ )
			{
				List bindingNames = tableHelper.getDataBindingNames( i );
				for ( int j = 0; j < bindingNames.size( ); j++ )
				{
					String bindingName = (String) bindingNames.get( j );
					ComputedColumnHandle bindingColumnHandle =  tableHelper.getTableReader( )
						.getBindingColumnHandle( bindingName );
					if (bindingColumnHandle != null)
					{
						String columnNameFromEx = ExpressionUtil.expression2DataField( bindingColumnHandle.getExpressionProperty( "expression" ) ); //$NON-NLS-1$ 
						if ( columnNameFromEx.equals( columnName ) )
							throw new ExecutionException( Messages.getString( "TableAdapter.Error.SummaryTable.DimensionOrAttributeColumnExist" ), null );

					}
				}
			}
			boolean existDimensionAssociated = false;
			//If it is not attribute column, get the attribute index which is dependent on it.
			if ( !"attribute".equalsIgnoreCase( analysisType ) )
			{
				// For a dimension, an existing attribute column that depends on it sets the index
				// to that attribute and records the association. For an attribute, the association
				// counts when its dimension already has a group level.
				for ( int i = 0; i < dimensionAndAttributesCount; i++ )
				{
					//If it is an attribute column, and the attribute is for a certain dimension column
					if ( isDependentAttributeColumn( i, columnName ) )
					{
						columnIndex = i;
						existDimensionAssociated = true;
						break;
					}
				}
			}
			else
			{
				String dimAssoc = dsAdapter.getAssociatedDimension( columnName );
				if ( dimAssoc != null )
				{
					int level = tableHelper.getSummaryTableGroupLevel( dimAssoc );
					if ( level != -1 )
					{
						existDimensionAssociated = true;
					}
				}
			}
			//If the column index is out of current dimension columns and attribute columns, then get the max index as the last index
			if ( columnIndex > dimensionAndAttributesCount )
			{
				columnIndex = dimensionAndAttributesCount;
			}
			// collect filters and sortings before inserting columns
			getTableLevelFilters(new ArrayList<String>(), false);
			// The innermost group's sorts are taken off now and applied again after the insertion.
			List sortInfoList = collectSummaryTableSortingInfo();
			
			HashSet dependentColumnSet = new HashSet();

			int oldGroupCount  = getGroupCount();
			// With no group yet, the computed columns and their dependencies are gathered for
			// handleFirstGroupInsertedToMeasures.
			if(  oldGroupCount == 0 && getColumnCount( ) > 0){
				getComputedColumnsAndDependOns(dependentColumnSet, new HashMap(), new HashSet());
			}
			
			//After get the proper index of where to insert the new column, then get the insert position.
			boolean hasDimensionAssociated = false;
			String dimensionAssociated = null;
			if( "attribute".equalsIgnoreCase( analysisType ) )
			{ 
				dimensionAssociated = dsAdapter.getAssociatedDimension( columnName );
				if ( dimensionAssociated != null )
				{
					int dimIndex = tableHelper.getDimensionColumnIndex( dimensionAssociated, datasetAdapter );
					hasDimensionAssociated = dimIndex != -1;
				}
				else// If there is no associated dimension column name for the attribute column, then leave the position at the end
				{
					hasDimensionAssociated = true;
				}
			}
			// gets the insert position for the given column
			int insertPos = tableHelper.getDimensionAndAttributeColumnInsrtPosition(
							columnName, analysisType, dimensionAssociated, columnIndex, existDimensionAssociated );
			
			Map aggrBackups = null;
			Map actionHandleBackups = null;
			// Aggregations and hyperlinks are saved only when the new attribute is not placed next
			// to an associated dimension and groups exist; a new dimension always takes this path.
			// They are restored at the end.
			if (!hasDimensionAssociated) 
			{
				if ( getGroupCount() > 0 )
				{
					aggrBackups = removeAggregationsForSummaryTable(new ArrayList());
					actionHandleBackups = getActionHandlsFromSummaryTableMeasures();
				}
			}
			// the new column is innermost if only attribute columns follow its position
			boolean inTheEnd = (insertPos == dimensionAndAttributesCount);
			if ( !inTheEnd )
			{
				// The column also counts as innermost when every column from insertPos to the
				// boundary is an attribute. Example: with boundary 4 and insertPos 2, where
				// columns 2 and 3 are attributes, attrCountBehind is 2, which equals 4 minus 2.
				int attrCountBehind = 0;
				for ( int i = insertPos; i < dimensionAndAttributesCount; i++ )
				{
					String bindingName = tableHelper.getColumnBindingName(i);
					String type = dsAdapter.getColumnAnalysisType(bindingName);
					if("attribute".equalsIgnoreCase(type)){
						attrCountBehind ++;
					}
				}
				if ( attrCountBehind == dimensionAndAttributesCount - insertPos )
				{
					inTheEnd = true;
				}
			}
			boolean attrInsertNextToDim = true;
			if("dimension".equalsIgnoreCase( analysisType ))
			{
				if( existDimensionAssociated ) // If has attribute associated, then we need to confirm 
				//to apply suppress or not
				{
					noRepeatValue( insertPos, false);
				}
				tableHelper.addSummaryTableGroupColumn( insertPos, dataSetName,
								columnName, columnName, !existDimensionAssociated, null, null, -1.0, false  );
				
			}
			else
			{ 
				attrInsertNextToDim = tableHelper.addSummaryTableAttributeColumn( insertPos, dataSetName,
						columnName, null, null, -1.0, false );
				inTheEnd = inTheEnd && attrInsertNextToDim;
			}
			
			// When the first group has just been created in a table that already had measures, the
			// measures are adjusted using the computed columns collected earlier.
			if ( attrInsertNextToDim &&  getGroupCount() == 1 
					&& addCompletedLayout ==1 )
			{		
				tableHelper.handleFirstGroupInsertedToMeasures( dependentColumnSet );
			}			

			if("dimension".equalsIgnoreCase( analysisType ))
			{
				noRepeatValue( insertPos, true);//now suppress-duplicate apply next group 	
			}
			
			if( inTheEnd && getGroupCount() > 1 )
			{
 				tableHelper.handleNewInnermostGroupInsertion();
			}
			
			// Chart bindings are refreshed when the column went first or when the table went from
			// one group to several.
			if ( insertPos == 0 || ( oldGroupCount == 1 && getGroupCount() > 1 ) )
			{
				updateChartDataBindings( );
			}	
			
			removeInvalidFilter();
						
			reapplySortings( sortInfoList );
			
			if (!hasDimensionAssociated ) 
			{
				if ( getGroupCount() > 0 )
				{
					reApplyAggregationForSummaryTable(aggrBackups);
					reApplyHyperlinkToSummaryTableMeasures(actionHandleBackups);
				}
			}

		}					
	}
	
	// applies the summary table group style to every group
	private void setGroupHeaderRowStyle( ) throws SemanticException
	{
		TableHandle handle =
			(TableHandle) rptDesignHandle.getElementByID(getTableID());
		// The group style is applied to each ERNI group, passing its index to GroupHelper.
		int groups = getERNIGroupCount( );
		SlotHandle birtGroupSlotHandle = handle.getGroups( );
		for ( int i = 0; i < groups; i++ )
		{
			TableGroupHandle tgHandle = util.getGroup( i );
			new GroupHelper(tgHandle, i, this.tableHelper.getTableReader(),
					this.rptDesignHandle).setSummaryTableGroupStyle();
		}
	}

	/**
	 *copy and remove all the aggregations in the measures of ST
	 * @throws SemanticException
	 * @throws ExecutionException 
	 */
	public Map<String, AggregationDefinition> removeAggregationsForSummaryTable(List<String> datasetsToRemove) throws SemanticException, ExecutionException
	{

		Map<String, AggregationDefinition> aggregation = new HashMap<String, AggregationDefinition>();
		int measureColCount = tableHelper.getSummaryTableMeasureColumnCount();
		// The measures are the last measureColCount columns, and the loop covers them up to the
		// last column. Each measure binding must have exactly one aggregation; otherwise the
		// method logs and throws partway, after earlier bindings have already lost theirs.
		// Bindings freed by clearing are added to datasetsToRemove and removed at the end.
		int startIndex = getColumnCount() - measureColCount;
		int dimensionAttributesCount = getColumnCount(); 
		DatasetAdapter dsAdaptor = getDatasetAdapter();

		for (int i = startIndex; i < dimensionAttributesCount; i++)
		{
			List cellBindingNames = tableHelper.getDataBindingNames( i );
			for (int j=0;j<cellBindingNames.size();j++)
			{
				String cellBindingName = (String)cellBindingNames.get( j );
				List<AggrFormatPair> aggrList = tableHelper.getAggregations(i, cellBindingName);
				
				AggregationDefinition aggr = null;
				if ( aggrList != null && aggrList.size() == 1 ) {
					aggr = aggrList.get(0).getAggr();
				}
			
				if (aggr == null)
				{
					String warn = "Cannot get aggregation setting from a summary table for a measure column "+ cellBindingName;
					logger.log(Level.WARNING, warn);
					throw new ExecutionException(warn, null);
				} else {
					datasetsToRemove.addAll(tableHelper.setAggregation(i, cellBindingName, null)); //set aggregation for the databinding to Null
					aggregation.put(cellBindingName, aggr);
				}						
			}			
		}
		
		removeDataBindings(datasetsToRemove,true);
		return aggregation;
	}
	
	/**
	 * get the hyperlink (actionhandle) definition from the measures 
	 * @return
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public Map<String, ActionHandle> getActionHandlsFromSummaryTableMeasures( ) throws SemanticException, ExecutionException{
		// For the bindings of every column, records the action of the binding's header data item,
		// null when it has none, keyed by binding name.
		Map<String, ActionHandle> actionHandles = new HashMap<String, ActionHandle> ();
		
		for (int i = 0; i < getColumnCount(); i++)
		{
			List cellBindingNames = tableHelper.getDataBindingNames( i );
			for (int j=0;j<cellBindingNames.size();j++)
			{
				String cellBindingName = (String)cellBindingNames.get( j );
				DataItemHandle di = tableHelper.getHeaderDataItem(i, cellBindingName);
				ActionHandle ah = di.getActionHandle();	
				actionHandles.put(cellBindingName, ah );
			}
		}	
		return actionHandles;
	}
	
/*
 * re-apply aggregations
 */
	public void reApplyAggregationForSummaryTable( Map<String, AggregationDefinition> aggregations ) throws SemanticException, ExecutionException
	{
		
		// Applies a saved aggregation to each measure binding, with grand total and subtotal
		// enabled. A binding without a saved aggregation gets a new definition from its own
		// aggregate function, or is skipped when it has none. Each binding is first cleared with a
		// null aggregation, so the new definition replaces the old ones instead of adding to them.
		if (aggregations == null || aggregations.size() == 0) {
			return;
		}
		int dimensionAttributesCount = getSummaryTableDimensionAndAttributesCount();//add no aggregation in dimensions/attributes columns
		int endIndex = getColumnCount(); 
		String cellBindingName;
		for (int i = dimensionAttributesCount; i < endIndex; i++)
		{
			List cellBindingNames = tableHelper.getDataBindingNames( i );
			if ( cellBindingNames == null ) {
				continue;
			}
						
			for (int j=0;j<cellBindingNames.size();j++)
			{
				cellBindingName = (String)cellBindingNames.get( j );		
				
				AggregationDefinition aggregation = aggregations.get(cellBindingName);
				if (aggregation == null)
				{
					String aggFunc = null;
					TableBoundDataColumn binding = getBindingByName(cellBindingName);
					
					if (binding != null) 
					{
						aggFunc = binding.getAggregateFunction();
					}

					if(aggFunc == null || aggFunc.length() == 0 )
					{
						continue; // no aggregation found in the binding, so this one is skipped.
					} 
					else
					{ // we do find aggregation from binding. based on that we create AggregationDefinition object.
						aggregation = AggregationDefinition.fromSOAP(
								AggregationUtil.createSingleAggregateDefs(
										aggFunc, true,	true, true, true, false) );
					}
				}
				else
				{
					aggregation.getGrandTotal().setEnable(true);
					aggregation.getSubTotal().setEnable(true);
				} 
				
				//set null aggregation firstly. This will make previous aggregation definitions removed
				tableHelper.setAggregation(i, cellBindingName, null);
				List aggList = new ArrayList();
				aggList.add(aggregation);
				
				tableHelper.setAggregation(i, cellBindingName, aggList);
			}
		}	
		
}

	/**
	 * re apply hyperlink back to summary table measures
	 * @param actionHandles
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public void reApplyHyperlinkToSummaryTableMeasures( Map<String, ActionHandle> actionHandles ) throws SemanticException, ExecutionException{
		// Copies the saved actions onto the header data items of the bindings that had a non-null
		// action.
		if (actionHandles == null || actionHandles.size() == 0) {
			return;
		}
		String cellBindingName;
		for (int i = 0; i < getColumnCount(); i++)
		{
			List cellBindingNames = tableHelper.getDataBindingNames( i );
			
			if ( cellBindingNames == null ) {
				continue;
			}
			for (int j=0;j<cellBindingNames.size();j++)
			{
				cellBindingName = (String)cellBindingNames.get( j );
				
				ActionHandle aHandle = actionHandles.get(cellBindingName);
				if (aHandle!=null)
				{
					DataItemHandle cellContent = tableHelper.getHeaderDataItem(i, cellBindingName);
					tableHelper.copyActionHandleToDataItem(aHandle,cellContent);
				}
			}
		}			
		
	}

	/**
	 * handling group in summary table
	 * @throws SemanticException
	 * @throws ExecutionException
	 */	
	public void handleSummaryTableGroupsAndDetails() throws SemanticException, ExecutionException
	{
		// Rebuilds the summary table layout. Every detail row is dropped first. With groups,
		// collapse and expansion are applied again, hyperlinks are removed from outer group
		// footers, group headers are restyled, and bindings freed by collapsing are removed. The
		// grand total label is fixed last.
		int groups = getERNIGroupCount( );
		List removedBindings = new ArrayList();
		removeSummaryTableDetailRows();

		if ( groups > 0 )
		{
			//handle group expansion and collapse
			removedBindings.addAll( handleGroupExpansionOrCollapse() );
			
			
			// remove hyperlinks from group footers
			removeHyperlinkInGroupFooters( groups );
			setGroupHeaderRowStyle( );

			if ( removedBindings != null && !removedBindings.isEmpty( ) )
			{
				removeDataBindings( removedBindings, false );
			}
			removeObsoleteBindings( );
		}

		tableHelper.handleGrandTotalLabel( );
	}
	
	/**
	 * Only groups before the innermost are processed. In each footer row, the cell at the group's
	 * column loses a hyperlink action; other action types are kept.
	 */
	private void removeHyperlinkInGroupFooters(int groups) throws PropertyValueException
	{ 
		// remove any hyperlink in group footer
		for (int i=0;i<groups-1;i++) 
		{
			SlotHandle footers = ( (TableGroupHandle) tableHandle.getGroups().get( i ) ).getFooter();
			
			int rowCount = footers.getCount();
			
			for (int j=0;j<rowCount;j++)
			{
				DataItemHandle dh = (DataItemHandle) tableHelper.getTableReader().getRowHelper( i, false, j )
						.getCellHelper( tableHelper.getColumnIndexByGroupLevel( i ) ).getElementHandle( ReportIdType.Data );
				if ( dh != null )
				{
					ActionHandle ah = dh.getActionHandle();
					
					if ( ah != null )
					{
					    if ("hyperlink".equalsIgnoreCase( ah.getLinkType( ) ))
					    {
	    					ah.drop();
					    }
					}
				}
			}
		}
	
	}

	private void removeSummaryTableDetailRows() throws SemanticException
	{
		org.eclipse.birt.report.model.api.TableHandle birtTable = (org.eclipse.birt.report.model.api.TableHandle) rptDesignHandle
				.getElementByID(getTableID());
		SlotHandle detailSlot = birtTable.getDetail();

		// Rows are dropped from last to first, so the indexes still to be dropped stay valid.
		for (int row = detailSlot.getCount() - 1; row >= 0; row--)
		{
			detailSlot.dropAndClear(row);
		}
	}

	/**
	 * For each group: a collapse type collapses it and collects bindings to drop; an expanded
	 * group followed by an Attribute-collapsed group has its header dimension part handled; the
	 * innermost expanded group has its footer removed or hidden by the helper.
	 */
	private List<String> handleGroupExpansionOrCollapse() throws SemanticException,
			ExecutionException
	{
		int erniGroupCount = getERNIGroupCount();
		List<String> bindingsToDrop = new ArrayList<>();
		for (int i = 0; i < erniGroupCount; i++)
		{
			TableGroupHandle groupHandle = util.getGroup(i);
			String collapseType = (String) groupHandle.getProperty("collapsedGroupType");

			if (collapseType != null)
			{
				bindingsToDrop.addAll(tableHelper.collapseSummaryTableGroup(i, collapseType));
			}
			else if (i < (erniGroupCount - 1))
			{
				// Not collapsed
				TableGroupHandle nextGroup = util.getGroup(i + 1);
				if ("Attribute".equals(nextGroup.getProperty("collapsedGroupType")))
				{
					tableHelper.handleGroupHeaderDimensionPart(i, i + 1);
				}
			}
			else if (i == (erniGroupCount - 1))
			{
				// innermost group
				tableHelper.removeOrHideGroupFooter(i, false, true);
			}
		}
		return bindingsToDrop;
	}

	/**
	 * Collapses one group as Attribute, stores the given status string on it, and removes the
	 * bindings the collapse freed.
	 */
	public void collapseAttributeGroup(TableGroupHandle groupToCollapse, int groupIdxOfGroupToCollapse,
			String collapsedGroupStatus) throws SemanticException, ExecutionException
	{
		List<String> bindingsToDrop = tableHelper.collapseSummaryTableGroup(groupIdxOfGroupToCollapse,
				"Attribute");
		tableHelper.setGroupStatus(groupToCollapse, collapsedGroupStatus);

		if (bindingsToDrop != null && !bindingsToDrop.isEmpty())
		{
			removeDataBindings(bindingsToDrop, false);
		}
		removeObsoleteBindings();
	}

	/**
	 * Change group interval column for date time columns
	 */
	public void changeDateTimeGroupColumnInterval(int groupLevel, GroupSetting newGroupSetting)
			throws SemanticException, ExecutionException
	{
		// Applies a new interval to a group's dimension column when the interval type or range
		// differs from the current one. A change to any interval other than none also clears the
		// filters on the column binding when the table has filters. Columns outside the dimension
		// and attribute area are ignored.
		int visColIdx = tableHelper.getColumnIndexByGroupLevel(groupLevel);
		int colIdx = convertVisibleToReal(visColIdx);
		if (colIdx < tableHelper.getSummaryTableDimensionAndAttributesCount()) // dimension column
																				// inside group
		{
			GroupHandle groupHandle = (GroupHandle) tableHandle.getGroups().get(groupLevel);
			GroupSetting oldGroupSetting = getGroupDetail(colIdx, -1);

			if (!oldGroupSetting.getIntervalType().equalsIgnoreCase(newGroupSetting.getIntervalType())
					|| oldGroupSetting.getIntervalRange() != newGroupSetting.getIntervalRange())
			{
				if (!"none".equalsIgnoreCase(newGroupSetting.getIntervalType()) && hasFilter())
				{
					// clear the filters on the group binding
					HashMap<String, TableBoundDataColumn> existingBindings = new HashMap<>();
					getDataBindingHelper().getAllBindings(this, existingBindings, null, false, false, false,
							false, false);
					String oldBindingName = getDataBindingName(colIdx, -1);
					HashSet<String> removedAxisBindings = new HashSet<>();
					removedAxisBindings.add(oldBindingName);
					getFilterHelper().clearFilter(removedAxisBindings, false, existingBindings);
				}
				tableHelper.changeDeteTimeInterval(groupHandle, newGroupSetting, colIdx);
			}
		}

	}

	public ComputedColumnHandle getBindingColumnHandle(String bindingName)
	{
		return tableHelper.getTableReader().getBindingColumnHandle(bindingName);
	}

	/**
	 * Fills computedColumns with the computed bindings found in the columns from the group count
	 * onward, skipping ignored column indexes, and maps each one to the binding names in its
	 * expression. Group columns are not scanned. A null argument is replaced by a fresh local set,
	 * whose results the caller then does not see.
	 */
	private void getComputedColumnsAndDependOns(Set<String> computedColumns,
			HashMap<String, Set<String>> dependentBindings, HashSet ignoreColumns) throws SemanticException
	{
		int erniGroupCount = getERNIGroupCount();
		int columnCount = getColumnCount();
		HashSet<String> excludeDSColumns = new HashSet<>();

		if (computedColumns == null)
		{
			computedColumns = new HashSet<>();
		}

		if (dependentBindings == null)
		{
			dependentBindings = new HashMap<>();
		}

		for (int col = erniGroupCount; col < columnCount; col++)
		{
			if (ignoreColumns.contains(col))
			{
				continue;
			}
			List<String> bindingNames = tableHelper.getDataBindingNames(col);
			for (int idx = 0; idx < bindingNames.size(); idx++)
			{
				String bindingName = bindingNames.get(idx);
				if (isComputedBinding(bindingName))
				{
					TableBoundDataColumn bindingColumn = getDataBindingHelper().getBindingByName(this,
							false, false, bindingName);
					String expression = bindingColumn.getExpression();
					HashSet<String> dependOns = new HashSet<>();
					computedColumns.add(bindingName);
					BREExpressionUtil.getBindingNamesInExpression(expression, dependOns,
							excludeDSColumns);
					dependentBindings.put(bindingName, dependOns);
				}
			}
		}

	}

	/**
	 * Change subtotal function for aggregation columns which has subtotal used
	 * 
	 */
	public void changeColumnSubtotalFunction(TableColumnDefinition[] colDefs, long columnIDInAdaper,
			String newSubtotalFunction) throws ExecutionException, SemanticException
	{
		// Changes the aggregation function of summary table measure columns. The first phase
		// validates each column: the change is refused if the new function already exists on the
		// same field or if chart or computed columns depend on the binding, and a computed binding
		// ends the method without change. The second phase, per column, clears filters and sorts
		// on the binding, rebuilds the binding under the new function, and applies the
		// aggregation, the header action and, when compatible, the old format again. The group
		// layout is rebuilt last.
		int erniGroupCount = getERNIGroupCount();
		String bindingName = null;
		String[] bindingNames = new String[colDefs.length];
		boolean mergedColumnInSummaryTable = false;

		for (int i = 0; i < colDefs.length; i++)
		{
			TableColumnDefinition columnDef = colDefs[i];
			int tcolIdx = convertVisibleToReal(columnDef.getIndex());
			mergedColumnInSummaryTable = isMergedColumnInSummaryTable(tcolIdx);
			if (columnIDInAdaper == -1 && mergedColumnInSummaryTable)
			{
				// merged column in dimesion part, unless all aggregation columns there are computed
				// column
				// need to pick the aggregation column which has subtotal for check
				List<String> existingBindingNames = tableHelper.getDataBindingNames(tcolIdx, true);
				// Only the first non-computed binding is checked, and its name is kept for the
				// second phase.
				boolean bFoundToCheck = false;
				for(int nameIdx = 0; nameIdx < existingBindingNames.size(); nameIdx++)
				{
					bindingName = existingBindingNames.get(nameIdx);
					TableBoundDataColumn bindingColumn = getBindingByName(bindingName);
					bindingColumn.getAggregateFunction();
					if (isComputedBinding(bindingName))
					{
						continue;
					}
					if (tableHelper.isSubtotalFunctionExist(
							AggregationUtil.getSubtotalFuncName(newSubtotalFunction.toUpperCase()),
							bindingColumn.getExpression()))
					{
						throw new ExecutionException(
								"TableFacade.Error.SummaryTable.Invalid.ColumnWithSubtotalExist",
								new String[] { newSubtotalFunction, bindingName }, null);
					}
					bFoundToCheck = true;
					break;
				}
				
				if (!bFoundToCheck)
				{
					return;
				}
				
			}
			else
			{
				bindingName = getDataBindingName(tcolIdx, columnIDInAdaper, true);
				bindingName = getDataBindingName(tcolIdx, columnIDInAdaper );
				TableBoundDataColumn bindingColumn = getBindingByName(bindingName);
				bindingColumn.getAggregateFunction();

				if (isComputedBinding(bindingName))
				{
					// computed column aggreation func is not allowed for change
					return;
				}

				if (tableHelper
						.isSubtotalFunctionExist(AggregationUtil.getSubtotalFuncName(newSubtotalFunction.toUpperCase()), bindingColumn.getExpression()))
				{
					throw new ExecutionException(
							"TableFacade.Error.SummaryTable.Invalid.ColumnWithSubtotalExist",
							new String[] { newSubtotalFunction, bindingName }, null);
				}
			}
			bindingNames[i] = bindingName;
		}

		// check where the column is used in computed columns
		Set<String> computedColumns = new HashSet<>();
		HashMap<String, Set<String>> dependentBindings = new HashMap<>();
		getComputedColumnsAndDependOns(computedColumns, dependentBindings, new HashSet<>());
		checkChartDependentBindings(colDefs, columnIDInAdaper);

		checkComputedDependencies(colDefs, computedColumns, dependentBindings, columnIDInAdaper);

		SortHelper sortHelper = null;

		if (erniGroupCount > 0)
		{
			TableGroupHandle innermostGroup = util.getGroup(erniGroupCount - 1);
			sortHelper = new SortHelper(innermostGroup);
		}
		else
		{
			org.eclipse.birt.report.model.api.TableHandle birtTable = (org.eclipse.birt.report.model.api.TableHandle) rptDesignHandle
					.getElementByID(getTableID());
			sortHelper = new SortHelper(birtTable);
		}

		String groupName = null;

		if (erniGroupCount > 0)
		{
			GroupHandle innerGroup = (GroupHandle) tableHandle.getGroups().get(erniGroupCount - 1);
			groupName = innerGroup.getName();
		}

		datasetAdapter = DatasetAdapter.getDatasetAdapter(
				((org.eclipse.birt.report.model.api.TableHandle) rptDesignHandle
						.getElementByID(getTableID())).getDataSet(),
				rptDesignHandle);

		HashMap<String, TableBoundDataColumn> bindings = new HashMap<>();

		getDataBindingHelper().getAllBindings(this, bindings, null, false, false, false, false, false);
		for (int i = 0; i < colDefs.length; i++)
		{
			int colIdx = colDefs[i].getIndex();
			int tcolIdx = convertVisibleToReal(colIdx);
			bindingName = bindingNames[i];
			DataItemHandle dataItem = null;

			int removedIdx = tableHelper.getDataItemIndex(colIdx, bindingName);

			if (erniGroupCount == 0)
			{
				// Without groups, an aggregation binding is replaced by the binding its expression
				// refers to before filters and sorts are cleared.
				if (AggregationUtil.isiPortalAggregationColumn(bindingName))
				{
					bindingName = JSExpressionUtil.expression2BindingName(getBindingByName(bindingName)
							.getExpression());
				}
			}

			HashSet<String> removedAxisBindings = new HashSet<>();
			removedAxisBindings.add(bindingName);
			getFilterHelper().clearFilter(removedAxisBindings, false, bindings);

			sortHelper.clearSortDefinitions(bindingName);

			ActionHandle headerAction = tableHelper.getHeaderDataItemN(colIdx, bindingName)
					.getActionHandle();
			// True when the binding is itself a computed column; only other bindings are renamed
			// below.
			boolean isMovedColumn = computedColumns.contains(bindingName);

			TableBoundDataColumn bindingColumn = getBindingByName(bindingName);
			String aggregateFunc = bindingColumn.getAggregateFunction();

			AggregateDefinition[] aggregates = new AggregateDefinition[1];
			aggregates[0] = AggregationUtil.createSingleAggregateDefs(newSubtotalFunction, true, true,
					true, true, true);

			String newBindingName = bindingColumn.getName();

			newSubtotalFunction = AggregationUtil.getSubtotalFuncName(newSubtotalFunction.toUpperCase());
			String columnName = BREExpressionUtil.expression2DataField(bindingColumn.getExpression());
			String columnDataType = datasetAdapter.getFieldDataType(columnName);
			String subtotalDataType = AggregationUtil.getDataTypeForMeasureColumn(columnDataType,
					aggregateFunc);

			Format cellFormat = getColumnFormat(tcolIdx, newBindingName);

			String newDateType = null;
			setSubtotalFunctions(tcolIdx, newBindingName, null);

			if (!isMovedColumn)
			{
				String oldBindingName = newBindingName;
				// The new name is the old one with the old function name replaced by the new one.
				// Example: F_Sales with old function F and new function G becomes G_Sales.
				String oldAggBindingName = newBindingName.replace(aggregateFunc, newSubtotalFunction);
				String aggFuncDisplayName = AggregationUtil.getSubtotalFuncDisplayName(newSubtotalFunction);
				if (aggFuncDisplayName != null)
				{
					aggFuncDisplayName = aggFuncDisplayName.toUpperCase();
				}
				else
				{
					aggFuncDisplayName = newSubtotalFunction;
				}
				// The display name is the function's display name in upper case, or the raw
				// function name when none exists, followed by the field's display name in
				// parentheses.
				String newDisplayName = aggFuncDisplayName + " ("
						+ datasetAdapter.getFieldDisplayName(columnName) + ")";
				String binding = oldAggBindingName;
				newDateType = AggregationUtil.getDataTypeForMeasureColumn(datasetAdapter.getFieldDataType(columnName), newSubtotalFunction);
				if (erniGroupCount > 0)
				{
					dataItem = tableHelper.setInnerMostGroupDataItem(binding, tcolIdx, removedIdx);
				}
				else
				{
					String expression = bindingName.replace(aggregateFunc, newSubtotalFunction);
					getDataBindingHelper().createSubtotalBinding(columnName, newDisplayName,
							newSubtotalFunction, newDateType, groupName, expression);
				}

				if (dataItem != null)
				{
					dataItem.moveTo(removedIdx);
				}

				List<String> detailBindings = tableHelper.removeLastGroupFooterDataBindings(tcolIdx,
						oldBindingName);
				removeDataBindings(detailBindings, false);

				newBindingName = getDataBindingHelper().createSubtotalBinding(columnName, newDisplayName,
						newSubtotalFunction, newDateType, groupName, binding);
				getDataBindingHelper().removeBoundDataColumn(oldBindingName);
				String columnAlignment = datasetAdapter.getAlignment(columnName);
				tableHelper.setColumnSpecificRowHeader(newDisplayName, columnAlignment, newBindingName,
						tcolIdx, true, removedIdx);

			}

			setSubtotalFunctions(tcolIdx, newBindingName, aggregates);

			// With only one measure left in a merged summary table, the last table footer row is
			// moved to the index of the removed item.
			if (mergedColumnInSummaryTable
					&& tableHelper.getSummaryTableMeasureColumnCount() == 1)
			{
				org.eclipse.birt.report.model.api.TableHandle birtTable = (org.eclipse.birt.report.model.api.TableHandle) rptDesignHandle
						.getElementByID(getTableID());
				int indexToMove = removedIdx;
				if (indexToMove != (tableHandle.getFooter().getCount() - 1))
				{
					tableHandle.getFooter().get(tableHandle.getFooter().getCount() - 1)
							.moveTo(indexToMove);
				}
			}

			if (headerAction != null)
			{
				DataItemHandle headerDataItems = tableHelper.getHeaderDataItemN(colIdx, bindingName);
				tableHelper.copyActionHandleToDataItem(headerAction, headerDataItems);
			}

			if (AggregationUtil.keepFormatAfterSubtotalChange(cellFormat, subtotalDataType, newDateType,
					aggregateFunc, newSubtotalFunction))
			{
				// Counts get zero decimal places when the kept number format has none set, so they
				// show as whole numbers.
				if ((newSubtotalFunction.equalsIgnoreCase("COUNTDISTINCT") || newSubtotalFunction
						.equalsIgnoreCase("COUNT"))
						&& cellFormat.getNumberFormat() != null
						&& cellFormat.getNumberFormat().getNumberCategoryChoice(0) != null
						&& cellFormat.getNumberFormat().getNumberCategoryChoice(0).getDecimalPlaces() == null)
				{
					Vector vect = new Vector();
					vect.setValue(new String[] { "0" });
					cellFormat.getNumberFormat().getNumberCategoryChoice(0).setDecimalPlaces(vect);

				}
				applyColumnFormat(tcolIdx, newBindingName, new ColumnFormat(cellFormat));
			}
			else if (newDateType != null
					&& !newSubtotalFunction.equalsIgnoreCase("STDDEV")
					&& !newSubtotalFunction.equalsIgnoreCase("VARIANCE")
					&& (cellFormat == null
							|| aggregateFunc.equalsIgnoreCase("STDDEV")
							|| aggregateFunc.equalsIgnoreCase("VARIANCE")
							|| (!subtotalDataType.equalsIgnoreCase(columnDataType) && newDateType
									.equalsIgnoreCase(columnDataType)))
					&& newDateType.equalsIgnoreCase(columnDataType))
			{
				// if new aggregation function cannot keep the original format setting,
				// applys the formatting from data source instead
				ColumnFormat newFormat = datasetAdapter.getColumnFormat(columnName);
				// When the old format cannot be kept, the new result type matches the field type
				// and the new function is neither STDDEV nor VARIANCE, the data source's own
				// format is applied if one exists.
				if (newFormat != null)
				{
					applyColumnFormat(tcolIdx, newBindingName, newFormat);
				}
			}

		}

		handleSummaryTableGroupsAndDetails();

	}

	/**
	 * Returns the subtotal functions offered when adding a column, or null for a column that is
	 * not a measure. Without a given function, one is chosen from the data set aggregation type or
	 * from the field's data type, then checked against the existing bindings.
	 */
	public String[] validateSubtotalFunctionForAddColumn(String columnName, String subtotalFunction,
			boolean addBlank, int defaultSubtotalColumnIndex) throws SemanticException, ExecutionException
	{
		String[] result = null;
		DatasetAdapter sourceAdapter = DatasetAdapter.getDatasetAdapter(tableHandle.getDataSet(),
				rptDesignHandle);

		if (columnName != null)
		{
			String analysisType = sourceAdapter.getColumnAnalysisType(columnName);
			if (!analysisType.equalsIgnoreCase("measure"))
			{
				// cannot change subtotal for dimension columns
				return result;
			}
		}

		if (subtotalFunction == null)
		{
			// pick a default subtotal for the column
			String aggregationType = sourceAdapter.getAggregationType(columnName);
			if (aggregationType != null && !aggregationType.isEmpty())
			{
				subtotalFunction = AggregationUtil
						.validateAndGetAggregationFunction(aggregationType, columnName);
			}
			else
			{
				subtotalFunction = AggregationUtil.getDefaultSubtotalFunc(sourceAdapter
						.getFieldDataType(columnName));
			}
		}
		result = validateSubtotalFunctions(columnName, subtotalFunction, addBlank,
				defaultSubtotalColumnIndex);

		return result;
	}

	public String[] validateSubtotalFunctionForChange(TableColumnDefinition[] colDefs,
			String columnName) throws SemanticException, ExecutionException
	{
		// Uses only the first column definition. A binding that is not a plain data set field
		// gives null.
		String[] result = null;
		TableColumnDefinition colDef = colDefs[0];
		int colIdx = colDef.getIndex();
		String bindingName = getDataBindingName(colIdx, -1);
		TableBoundDataColumn bindingColumn = getDataBindingHelper().getBindingByName(this, false,
				false, bindingName);

		if (!JSExpressionUtil.isDataSetRowField(bindingColumn.getExpression()))
		{
			return result;
		}

		String dsColumnName = JSExpressionUtil.expression2DataField(bindingColumn.getExpression());
		result = validateSubtotalFunctions(dsColumnName, columnName, true, colIdx);

		return result;
	}

	private String[] validateSubtotalFunctions(String columnName, String dsAggregationFunction,
			boolean addBlank, int skipIdx) throws SemanticException, ExecutionException
	{
		// Without a column name, the list is built for the integer type from the given function
		// alone. Otherwise it collects the aggregate functions already used on that field, and
		// returns null unless the given function is among them. In that case the list for the
		// field's data type is built.
		String[] result = null;
		boolean isEmptySummaryTable = (getERNIGroupCount() == 0);

		if (columnName == null)
		{
			// return default subtotal lists
			HashSet<String> measuresWithSameDS = new HashSet<>();
			measuresWithSameDS.add(dsAggregationFunction);
			result = AggregationUtil.getSubtotalFunctions("integer",
					measuresWithSameDS, addBlank);
			return result;
		}

		else
		{
			// based on used subtotal
			ArrayList<TableBoundDataColumn> bindingColumns = getDataBindingHelper().getAllBindings(this);
			HashSet<String> measuresWithSameDS = new HashSet<>();
			boolean subtotalInUse = false;
			for (TableBoundDataColumn bindingColumn : bindingColumns)
			{
				String bindingColumnExpr = bindingColumn.getExpression();
				if (isComputedBinding(bindingColumnExpr))
				{
					continue; // ignore computed column
				}

				String columnNameInExpression = JSExpressionUtil.expression2DataField(bindingColumnExpr);
				String aggrFunction = bindingColumn.getAggregateFunction();
				if (columnName.equals(columnNameInExpression) && aggrFunction != null
						&& (aggrFunction.length() > 0))
				{
					measuresWithSameDS.add(aggrFunction);
					if (!subtotalInUse && aggrFunction.equalsIgnoreCase(dsAggregationFunction))
					{
						subtotalInUse = true;
					}
				}
			}

			if (!subtotalInUse)
			{
				// no valid subtotals available for add column action
				return result;
			}
			else
			{
				// based on datatype
				if (datasetAdapter == null)
				{
					datasetAdapter = DatasetAdapter.getDatasetAdapter(tableHandle.getDataSet(),
							rptDesignHandle);
				}
				String dataType = datasetAdapter.getFieldDataType(columnName);
				result = AggregationUtil.getSubtotalFunctions(dataType, measuresWithSameDS, addBlank);
			}
		}

		return result;
	}

	/**
	 * True when exactly one binding in the column is a plain data set row field, that is, when the
	 * full list is one longer than the filtered list.
	 */
	private boolean isOnlyOneMeasureInMergedColumn(int colIndex) throws SemanticException
	{
		List<DataItemHandle> subtotalItems = getDataBindings(colIndex, true);
		List<DataItemHandle> allItems = getDataBindings(colIndex, false);

		if (allItems != null && subtotalItems != null
				&& (allItems.size() - subtotalItems.size() == 1))
		{
			return true;
		}

		return false;
	}

	/**
	 * Throws when a binding of a changed column is used by a computed column. A computed binding
	 * on a column ends the checks for all remaining columns, and so does a merged column that
	 * holds only computed bindings. A binding that is itself in computedColumns is skipped.
	 */
	private void checkComputedDependencies(TableColumnDefinition[] colDefs,
			Set<String> computedColumns, HashMap<String, Set<String>> dependentBindings,
			long columnIDInAdaper) throws ExecutionException, SemanticException
	{
		for (int i = 0; i < colDefs.length; i++)
		{
			int colIdx = colDefs[i].getIndex();
			String bindingName = null;
			boolean mergedColumnInSummaryTable = isMergedColumnInSummaryTable(colIdx);
			if (columnIDInAdaper == -1 && mergedColumnInSummaryTable)
			{
				// merged column in dimesion part, unless all aggregation columns there are computed
				// column
				// need to pick the aggregation column which is not computed column for check
				List<String> existingBindingNames = tableHelper.getDataBindingNames(colIdx, false);
				boolean bFoundToCheck = false;
				for(int nameIdx = 0; nameIdx < existingBindingNames.size(); nameIdx++)
				{
					bindingName = existingBindingNames.get(nameIdx);
					if (!isComputedBinding(bindingName))
					{						
						bFoundToCheck = true;
						break;
					}
				}
				
				if (!bFoundToCheck)
				{
					return;
				}			
			}
			else
			{
				bindingName = getDataBindingName(colIdx, columnIDInAdaper);
				if (isComputedBinding(bindingName))
				{
					// skip for computed columns
					return;
				}

				if (computedColumns.contains(bindingName))
				{
					continue;
				}
			}

			// check it is not used by any computed column
			for (String computedColumn : computedColumns)
			{
				Set<String> dependOns = dependentBindings.get(computedColumn);
				if (dependOns.contains(bindingName))
				{
					throw new ExecutionException(
							"TableAdapter.Error.SummaryTable.ColumnUsedByComputedColumn",
							new String[] { computedColumn }, null);
				}
			}
		}
	}

	/**
	 * Check if removed/moved column ID is used in computed columns.
	 * 
	 */
	private void checkComputedColumnsDependOns(long[] columnIDInAdapers)
			throws SemanticException, ExecutionException
	{

		// Computed columns among the removed ones are ignored, since they are removed too. The
		// first dependency found throws, with the column header and the name of the computed
		// column.
		Set<String> computedColumns = new HashSet<>();
		HashMap<String, Set<String>> dependentBindings = new HashMap<>();

		HashSet<Integer> ignoreColumns = new HashSet<>();
		for (int idx = 0; idx < columnIDInAdapers.length; idx++)
		{
			int tcolIdx = tableHelper.getColumnIndex(columnIDInAdapers[idx]);
			ignoreColumns.add(tcolIdx);
		}

		getComputedColumnsAndDependOns(computedColumns, dependentBindings, ignoreColumns);

		if (computedColumns.size() == 0)
		{
			return;
		}

		for (int idx = 0; idx < columnIDInAdapers.length; idx++)
		{
			int columnIndex = tableHelper.getColumnIndex(columnIDInAdapers[idx]);
			List<String> bindingNames = tableHelper.getDataBindingNames(columnIndex);
			for (int i = 0; i < bindingNames.size(); i++)
			{
				String bindingName = bindingNames.get(i);
				for (String column : computedColumns)
				{
					// check it is not used by any computed column
					Set<String> dependOns = dependentBindings.get(column);
					if (dependOns != null && dependOns.contains(bindingName))
					{
						String columnList = tableHelper.getColumnHeader(columnIndex, bindingName);
						throw new ExecutionException(
								"TableAdapter.Error.SummaryTable.DeletedColumnUsedByComputedColumn",
								new String[] { columnList, column }, null);
					}
				}
			}
		}
	}

	private void checkChartDependentBindings(long[] removedColumns) throws ExecutionException, SemanticException
	{
		// Only tables with groups are checked. Bindings used by charts, including chart filters,
		// go into one set. Deleting every leading column of the first group is refused, and then
		// each removed column is checked against that set.
		int groupCount = getERNIGroupCount();
		if (groupCount == 0)
		{
			// empty table
			return;
		}

		// get all bindings
		HashMap<String, TableBoundDataColumn> existingBindings = new HashMap<>();

		getDataBindingHelper().getAllBindings(this, existingBindings, null, false, false, false, false,
				false);

		HashSet<String> dependonColumns = new HashSet<>();

		getAllDependedBindingInChart(existingBindings, dependonColumns, dependonColumns);

		int dimensionsCount = getSummaryTableDimensionAndAttributesCount();
		checkChartDependentOnGroup(removedColumns, dimensionsCount);
		for (int idx = 0; idx < removedColumns.length; idx++)
		{
			int columnIndex = tableHelper.getColumnIndex(removedColumns[idx]);
			checkChartDependentBindings(dependonColumns, columnIndex, dimensionsCount  );
		}
	}

	private void checkChartDependentOnGroup( long[] ids, int nColumnCount )
			throws ExecutionException, SemanticException
	{
		// Applies only when the table header has a chart row. It collects the first
		// non-independent column and the following columns that are attributes dependent on the
		// first group. If the removed columns cover all of them, the deletion is refused with the
		// bindings of column 0.
		if ( containChartRow( ) == false )
		{
			return;
		}
		String groupName = tableHandle.getGroups( ).get( 0 ).getName( );
		HashSet<Integer> setTmp = new HashSet<Integer>( );
		boolean isFirst = true;
		for ( int i = 0; i < nColumnCount; i++ )
		{
			if ( isIndependentAttributeColumn( i ) )
			{
				continue;
			}
			if ( isFirst == false
					&& isDependentAttributeColumn( i, groupName ) == false )
			{
				break;
			}
			setTmp.add( i );
			isFirst = false;
		}
		for ( int i = 0; i < ids.length; i++ )
		{
			int nColIndex = tableHelper.getColumnIndex( ids[i] );
			if ( setTmp.contains( nColIndex ) )
			{
				setTmp.remove( nColIndex );
			}
		}
		if ( setTmp.size( ) == 0 )
		{
			Object params[] = new Object[]{
				tableHelper.getDataBindingNames( 0 )
			};
			throw new ExecutionException( "TableAdapter.Error.SummaryTable.ColumnUsedInChart",
					params,
					null );
		}
	}

	/**
	 * Detail columns, those below the count, match a chart binding that ends with the binding
	 * name. Measure columns match an equal chart binding when it starts with the column's subtotal
	 * function or the binding is computed. They also match a chart binding whose expression refers
	 * to this binding. A match throws with the display name when one is available.
	 */
	private void checkChartDependentBindings( HashSet hsChartBinding,
			int nColIndex, int nDetailColumnCount )
			throws ExecutionException, SemanticException
	{
		List lstBinding = tableHelper.getDataBindingNames( nColIndex );
		for ( int i = 0; i < lstBinding.size( ); i++ )
		{
			String bindingName = (String) lstBinding.get( i );
			String aggrFunc = null;
			if ( nColIndex >= nDetailColumnCount )
			{
				boolean isComputedBinding = isComputedBinding( bindingName );
				aggrFunc = getColumnSubtotalFunction( nColIndex,
						isComputedBinding,
						0 );
			}
			boolean isFound = false;
			Iterator it = hsChartBinding.iterator( );
			while ( it.hasNext( ) )
			{
				String chartBinding = (String) it.next( );
				if ( chartBinding == null )
					continue;
				if ( nColIndex < nDetailColumnCount )
				{
					if ( chartBinding.endsWith( bindingName ) )
					{
						isFound = true;
					}
				}
				else if ( chartBinding.equals( bindingName ) )
				{
					if ( chartBinding.startsWith( aggrFunc )
							|| isComputedBinding( bindingName ) )
					{
						isFound = true;
					}
				}
				else
				{
					TableBoundDataColumn chartDataCol = getDataBindingHelper( )
							.getBindingByName( null, false, false, chartBinding );
					if ( chartDataCol != null )
					{
						String displayExpression = chartDataCol.getExpression();
						String referencedBinding = JSExpressionUtil.expression2BindingName( displayExpression );
						if ( referencedBinding != null && referencedBinding.equals( bindingName ) )
						{
								isFound = true;
						}
					}
				}
				if ( isFound )
				{
					String column = bindingName;
					if ( !isComputedBinding( bindingName ) )
					{
						ComputedColumnHandle handle = getDataBindingHelper( )
								.getBindingColumnHandle( bindingName );
						if ( handle.getDisplayName( ) != null )
						{
							column = handle.getDisplayName( );
						}
					}
					Object params[] = new String[]{
						column
					};
					throw new ExecutionException( "TableAdapter.Error.SummaryTable.ColumnUsedInChart",
							params,
							null );
				}
			}
		}
	}
	
	/**
	 * Refuses a change to any listed column whose binding, or a binding that refers to it, is used
	 * by a chart.
	 */
	public void checkChartDependentBindings(TableColumnDefinition[] tcds, long viewId) throws ExecutionException, SemanticException {
		HashMap map = new HashMap();
		getDataBindingHelper().getAllBindings(this, map, null, false, false, false, false, false);
		HashSet hsAllDependingBindingInChart = new HashSet();
		getAllDependedBindingInChart(map, hsAllDependingBindingInChart, hsAllDependingBindingInChart);
		
		for(int i = 0; i < tcds.length; i++)
			checkDependentBindings(hsAllDependingBindingInChart, tcds[i].getIndex(), viewId, true);
	}
	
	/**
	 * With isThrow false, returns the matching chart binding instead of throwing, and null when
	 * nothing matches.
	 */
	private String checkDependentBindings(HashSet hsChartBinding,
			int nColIndex, long viewId, boolean isThrow)
			throws ExecutionException, SemanticException {
		String bindingName = getDataBindingName( nColIndex, viewId );
		boolean isFound = false;
		Iterator it = hsChartBinding.iterator( );
		while ( it.hasNext( ) )
		{
			String chartBinding = (String) it.next( );
			if ( chartBinding == null )
				continue;
			if(chartBinding.equals(bindingName))
				isFound = true;
			else {
				TableBoundDataColumn bc = getDataBindingHelper( ).getBindingByName( null, false, false, chartBinding );
				if(bc != null) {
					String exp = bc.getExpression();
					String referencedBinding = JSExpressionUtil.expression2BindingName(exp);
					if(referencedBinding != null && referencedBinding.equals(bindingName))
						isFound = true;
				}
			}
			
			if(isFound) {
				if(isThrow) {
					String column = bindingName;
					if ( !isComputedBinding( bindingName ) )
					{
						ComputedColumnHandle handle = getDataBindingHelper( )
								.getBindingColumnHandle( bindingName );
						if ( handle.getDisplayName( ) != null )
						{
							column = handle.getDisplayName( );
						}
					}
					Object params[] = new String[]{
						column
					};
					throw new ExecutionException( "TableAdapter.Error.SummaryTable.ColumnUsedInChart",
							params,
							null );
				} else 
					return chartBinding;
			}
		}
		return null;
	}

	private String getColumnSubtotalFunction( int nColIndex,
			boolean isComputedBinding, int nRowIndex )
			throws ExecutionException, SemanticException
	{
		// Finds the aggregation function shown in a measure column. Computed bindings are read
		// from the table footer. Otherwise the group headers are searched from the innermost
		// outward at nRowIndex until a data item is found, and a bound item returns its function.
		// Without groups, the table footer row is used: it returns the function, or the binding
		// name when the binding is unknown, or an empty string when there is no data item.
		if ( isComputedBinding )
		{
			return getComputedColumnSubtotalFunction( nColIndex );
		}
		int nGroupCount = tableHelper.getBirtGroupCount( ) - 1;
		DesignElementHandle element = null;
		if ( nGroupCount >= 0 )
		{
			while ( element == null && nGroupCount >= 0 )
			{
				element = tableHelper.getTableReader( )
						.getRowHelper( nGroupCount, true, nRowIndex )
						.getCellHelper( nColIndex )
						.getElementHandle( ReportIdType.Data );
				nGroupCount--;
				if ( element instanceof DataItemHandle )
				{
					String bindingName = ( (DataItemHandle) element ).getResultSetColumn( );
					TableBoundDataColumn bindingColumn = getDataBindingHelper( ).getBindingByName( null,
							false,
							false,
							bindingName );
					if ( bindingColumn != null )
					{
						return bindingColumn.getAggregateFunction( );
					}
				}
			}
		}
		else
		{
			element = tableHelper.getTableReader( )
					.getRowHelper( -1, false, nRowIndex )
					.getCellHelper( nColIndex )
					.getElementHandle( ReportIdType.Data );
		}
		if ( element instanceof DataItemHandle )
		{
			String bindingName = ( (DataItemHandle) element ).getResultSetColumn( );
			TableBoundDataColumn bindingColumn = getDataBindingHelper( ).getBindingByName( null,
					false,
					false,
					bindingName );
			if ( bindingColumn != null )
			{
				bindingName = bindingColumn.getAggregateFunction( );
			}
			return bindingName;
		}
		return "";
	}

	private String getComputedColumnSubtotalFunction( int nColIndex )
			throws ExecutionException
	{
		// Returns the function of the first footer data item in the column. On any failure, or
		// when no item exists, it falls back to the name of the column's data type.
		try
		{
			TableHandle tableHandle = (TableHandle) rptDesignHandle.getElementByID( getTableID( ) );
			int nCount = tableHandle.getFooter( ).getCount( );
			for ( int i = 0; i < nCount; i++ )
			{
				DataItemHandle itemHandle = (DataItemHandle) tableHelper.getTableReader( )
						.getRowHelper( -1, false, i )
						.getCellHelper( nColIndex )
						.getElementHandle( ReportIdType.Data );
				if ( itemHandle != null )
				{
					String bindingName = itemHandle.getResultSetColumn( );
					TableBoundDataColumn boundColumn = getBindingByName( bindingName );
					return boundColumn.getAggregateFunction( );
				}
			}
		}
		catch ( Exception e )
		{
		}
		return DataTypeMappingUtil.sqlTypeCode2ColDataType( getColumnDataTypeCode( nColIndex ) );
	}

	private List collectSummaryTableSortingInfo( ) throws SemanticException
	{
		// Takes the sort keys off the innermost group, clears the property and returns the keys.
		// Returns null when there are no groups or no sort property. Pair it with reapplySortings
		// after the layout change.
		List sortings = null;
		int nGroupCount = getERNIGroupCount( );
		if ( nGroupCount == 0 )
		{
			return sortings;
		}
		// Get detail group's sortings.
		GroupHandle detailGroup = (GroupHandle) util.getGroup( nGroupCount - 1 );
		PropertyHandle sortSlot = detailGroup.getPropertyHandle( "sort" );
		if ( sortSlot != null )
		{
			sortings  = sortSlot.getContents( );
			sortSlot.clearValue( );		
		}
		return sortings;
	}
	
	private void removeInvalidFilter() throws SemanticException, ExecutionException {
		HashMap map = new HashMap();
		getDataBindingHelper().getAllBindings(this, map, null, false, false, false, false, false);
		getFilterHelper().removeInvalidFilter(map);
	}

	private void reapplySortings( List sortings ) throws SemanticException
	{
		// Adds back to the innermost group the saved sort keys whose binding still exists, or
		// whose binding cannot be determined.
		if (sortings == null || sortings.size( ) == 0 ) {
			return;
		}		
		int nGroupCount = getERNIGroupCount( );
		if ( nGroupCount == 0 )
		{
			return;
		}
		GroupHandle detailGroup = (GroupHandle) util.getGroup( nGroupCount - 1 );
		PropertyHandle sortSlot = detailGroup.getPropertyHandle( "sort" );
		if ( sortSlot != null )
		{
			Set setTmp = getDataBindingHelper( ).getAllBindingNames( );
			for ( Object object : sortings ) {	
				SortKeyHandle sh = (SortKeyHandle) object;
				ExpressionHandle exprProperty = sh.getExpressionProperty( "key" );			
                String bindingName = null;
				if ( "bre".equalsIgnoreCase( exprProperty.getType( ) ) )
				{
					bindingName = BREExpressionUtil.expression2BindingName( exprProperty.getStringExpression( ) );
				}
				else
				{
					bindingName = JSExpressionUtil.expression2BindingName( exprProperty.getStringExpression( ) );
				}
				if (bindingName == null || setTmp.contains(bindingName)) {
					sortSlot.addItem( sh );
				}
			}
		}
	}
	
	private boolean isCollapsedGroup(int nGroupIndex) {
		return tableHelper.getTableReader().isCollapsedGroup(nGroupIndex);
	}

	public int findGroupHeaderInGroupLevelByColumnIndex(int nColumnIndex) {
		return tableHelper.findGroupHeaderInGroupLevelByColumnIndex(nColumnIndex);
	}

	public void handleExpandedGroupHeader() throws SemanticException, ExecutionException {
		tableHelper.handleExpandedGroupHeader();
	}
	
	public void removeInvalidParameter(int nColIndex, long viewId) throws ExecutionException, SemanticException {
		List lsRealParameter = new ArrayList();
		HashSet hsRealParameter = new HashSet();
		// Reads the column's filter and collects the parameters it refers to; unless the filter is
		// advanced, those scalar parameters are deleted from the report. Independent attribute
		// columns of summary tables are skipped.
		if(!(isSummaryTable() && isIndependentAttributeColumn(nColIndex))) {
			FilterInfo fi = getFilter(nColIndex, viewId, lsRealParameter, false, false, hsRealParameter);
			if(fi != null) {
				ReportDocumentAdapter rpt = new ReportDocumentAdapter(rptDesignHandle);
				if(!fi.isAdvancedFilter()) {
					if(lsRealParameter != null) {
						HashSet set = new HashSet();
						for(Object name : lsRealParameter)
							set.add(name);
						rpt.removeScalarReportParameter(set);
					}
					rpt.removeScalarReportParameter(hsRealParameter);
				}
			}
		}
	}
	
	public JSONObject getDataSetMetaData(boolean containsHyperlink) throws ExecutionException {
		DatasetAdapter adapter = getDatasetAdapter();
		return adapter.getMetaData(containsHyperlink);
	} 
	
	public boolean hasAction(Expression expr) throws ExecutionException {
		return getActionHandle(expr) != null;
	}
	
	public ActionHandle getActionHandle(Expression expr) throws ExecutionException {
		// Looks up the action of the data set field behind the expression; returns null when the
		// expression names no single field.
		String fieldName = ExpressionUtil.expression2DataField(expr);
		if(fieldName == null)
			return null;
		return getDatasetAdapter().getActionHandle(fieldName);
	}
	
	public String[] getSubtotalFuncsForColContextMenu(int nColumn) throws SemanticException, ExecutionException {
		// Merges the subtotal functions offered for each non-computed binding of the column.
		// Without groups, a binding that only refers to another binding uses that binding's field.
		// Each new name is inserted at its index in the list it came from.
		List bindingNameList = tableHelper.getDataBindingNames(nColumn, false);
		boolean bDetail = (getERNIGroupCount( ) == 0 );

		ArrayList alSubFuncName = new ArrayList();
		for (int k = 0; k < bindingNameList.size(); k++) {
			String bindingName = (String) bindingNameList.get(k);
			TableBoundDataColumn posColumn = getDataBindingHelper( ).getBindingByName( this,
					false,
					false,
					bindingName );
			if ( posColumn != null )
			{
				String dataField = JSExpressionUtil.expression2DataField( posColumn.getExpression( ) );

				if(bDetail && dataField == null) {
					String referencedBinding = JSExpressionUtil.expression2BindingName(posColumn.getExpression());
					TableBoundDataColumn dc = getDataBindingHelper( ).getBindingByName(
							this, false, false, referencedBinding);
					if(dc != null)
						dataField = JSExpressionUtil.expression2DataField(dc.getExpression());					
				}
				boolean isComputed = isComputedBinding(bindingName);
				if(!isComputed) {
					String[] subfun = validateSubtotalFunctions(dataField, getColumnSubtotalFunction(
						nColumn, false, k), false, nColumn);
					if ((subfun != null)) {
						for (int i = 0; i < subfun.length; i++) {
							String strSub = subfun[i];
							if (!alSubFuncName.contains(strSub)) {
								alSubFuncName.add(i, strSub);
							}
						}
					}
				}				
			}
		}
		
		String[] subFuncs = new String[alSubFuncName.size()];
		for (int i = 0; i < alSubFuncName.size(); i++) {
			subFuncs[i] = (String) alSubFuncName.get(i);
		}
		return subFuncs;
	}

	public int getSummaryTableDimensionAndAttributesCount() {
		return tableHelper.getSummaryTableDimensionAndAttributesCount();
	}

	public boolean isGroupColumn(int nColumnIndex) {
		return tableHelper.getTableReader().isGroupColumn(nColumnIndex);
	}
	
	public boolean isIndependentAttributeColumn(int nColumnIndex) {
		return tableHelper.getTableReader().isIndependentAttributeColumn(nColumnIndex);
	}

	@Override
	public String getResultSetColumn(int nColumnIndex) {
		return tableHelper.getTableReader().getResultSetColumn(nColumnIndex);
	}

	public void adjustTableWidth(double base) throws SemanticException {
		tableHelper.adjustTableWidth(base);
	}
	

	public boolean isMergedColumnInSummaryTable(int nColumnIndex) {
		return tableHelper.isMergedColumnInSummaryTable(nColumnIndex);
	}

	public void applyHyperlink(Operation operation, long viewId) throws ExecutionException, SemanticException {
		// The first operand is the column index. The binding comes from bindingName in the JSON
		// data when it is present and not empty, and otherwise from the column and view ID.
		String strData = operation.getData().getJson();
		com.obvivio.schemas.Oprand[] oprands = operation.getOprand();
		int nColumnIndex = Integer.parseInt(oprands[0].getValue());
		
		String bindingName = null;
		JSONObject hyperlink = null;
		if(strData != null) {
			hyperlink = JSONObject.fromObject(strData);
			if(hyperlink.containsKey("bindingName"))
				bindingName = hyperlink.getString("bindingName");
		}
		if(bindingName == null || bindingName.length() == 0)
			bindingName = getDataBindingName(nColumnIndex, viewId);
		tableHelper.setHyperlinkJson(hyperlink, nColumnIndex, bindingName);
	}

	/**
	 * Reads the hyperlink of a column's item: the header data item in summary tables, the group
	 * header key item for group columns of plain tables, and the detail data item otherwise. The
	 * result always carries bindingName, and only that key when there is no action. When no item
	 * is found, the JSON is empty.
	 */
	public JSONObject getHyperlink(long viewId, int nColumnIndex) throws SemanticException {
		DataItemHandle handle = null;
		String dataBindingName = getDataBindingName(nColumnIndex, viewId);
		if (tableHelper.getTableReader().isSummaryTable()) {
			handle = tableHelper.getHeaderDataItem(nColumnIndex, dataBindingName);
		} else if (nColumnIndex < getGroupCount()) {
			int nGroupIndex = nColumnIndex + getSectionCount();
			TableGroupHandle groupHandle = util.getGroup(nGroupIndex);
			GroupHelper groupHelper = new GroupHelper(groupHandle, tableHelper.getTableReader(), rptDesignHandle);
			handle = groupHelper.getGroupHeaderKeyItem();
		} else {
			handle = tableHelper.getTableReader().getDetailDataItem(nColumnIndex, dataBindingName);
		}
		
		JSONObject hyperlink = new JSONObject();
		if (handle != null) {
			ActionHandle action = handle.getActionHandle();
			if (action == null) {
				hyperlink.put("bindingName", dataBindingName);
				return hyperlink;
			} else {
				try {
					ModuleUtil.serializeAction(action);
					URLValue v = URLValueImpl.create(null, "", "", "", "");
					TriggerImpl.create(
							TriggerCondition.ONCLICK_LITERAL,
							ActionImpl.create(ActionType.URL_REDIRECT_LITERAL, v));
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				hyperlink = AdapterUtil.getHyperlinkFromActionHandle(action, this);
				hyperlink.put("bindingName", dataBindingName);
			}
		}
		return hyperlink;
	}
	
	/**
	 * Recursively adds to computedColNames the computed bindings the named binding depends on,
	 * following each binding found in its expression.
	 */
	public void getDependentComputedColumnList(String bindingName, Set<String> computedColNames) throws SemanticException {
		HashSet hsTmp = new HashSet();
		TableBoundDataColumn column = getDataBindingHelper().getBindingByName(this, false, false, bindingName);
		if(column != null) {
			String expr = column.getExpression();
			String expressionType = column.getExpressionType();
			ExpressionUtil.getBindingNamesInExpression(expr,
					expressionType, hsTmp, computedColNames, null);
		}
		if(hsTmp != null && hsTmp.size() > 0) {
			for(Object name : hsTmp)
				getDependentComputedColumnList((String)name, computedColNames);
		}
	}
	
	public ComputedColumnHandle getComputedColHandleByName(String bindingName) throws SemanticException {
		// Returns the binding handle only for bindings whose expression is more than a single data
		// set row field.
		TableBoundDataColumn column = getDataBindingHelper().getBindingByName(this, false, false, bindingName);
		if(column != null) {
			String expr = column.getExpression();
			if(expr != null && !ExpressionUtil.isSingleDataSetRowField(expr))
				return getBindingColumnHandle(bindingName);
		}
		return null;
	}
		
	/**
	 * Maps each section's and group's key binding to its interval. Sections come first in BIRT
	 * order, so group indexes are offset by the section count. A later group with the same key
	 * overwrites the earlier entry.
	 */
	public HashMap<String, String> getGroupBindingAndIntervals() {
		long tableId = getTableID();
		DesignElementHandle handle = rptDesignHandle.getElementByID(tableId);
		HashMap<String, String >bindingAndIntervals = new HashMap<String, String>();
		int sectionCount = getSectionCount();
		SlotHandle groups = ((TableHandle) handle).getGroups();
		for (int i = 0; i< sectionCount; i++) {
			TableGroupHandle group = (TableGroupHandle) groups.get(i);
			String interVal = group.getInterval();
			bindingAndIntervals.put(JSExpressionUtil.expression2BindingName(group.getKeyExpr()), interVal);
		}
		int groupCount = getERNIGroupCount();
		for (int i = 0; i< groupCount; i++) {
			TableGroupHandle group = (TableGroupHandle) groups.get(i+sectionCount);
			String interVal = group.getInterval();
			bindingAndIntervals.put(JSExpressionUtil.expression2BindingName(group.getKeyExpr()), interVal);
		}
		
		return bindingAndIntervals;
	}
	
	public void handleFormatRulesAffectedByGroupInterval(GroupDetail gd, Locale locale) throws ExecutionException, SemanticException {
		// When the group on gd has interval none, all highlight rules are removed from any measure
		// column that has a rule whose condition is on that group binding.
		HashMap<String, String> bindingAndIntervals = getGroupBindingAndIntervals();
		String groupOn = gd.getGroupOn();
		String intervalGroup = bindingAndIntervals.get(groupOn);
		if("none".equalsIgnoreCase(intervalGroup)) {
			int nDetailColumnCount = getSummaryTableDimensionAndAttributesCount();
			int nColumnCount = getColumnCount();
			for(int i = nDetailColumnCount; i < nColumnCount; i++){
				List lstBinding = tableHelper.getDataBindingNames(i);
				for(int j = 0; j < lstBinding.size(); j++){
					String bindingName = (String)lstBinding.get(j);
					ColumnFormatRule[] rules = getColumnFormatRule(i, bindingName, locale);
					if(rules != null) {
						for(int k = 0; k < rules.length; k++){
							if(rules[k].toERNI().getCondition().getColumnName().getName().equals(groupOn)) {
								removeColumnFormatRule(i, bindingName);
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only the first condition array is checked; it counts as empty when every line's condition is
	 * an empty filter.
	 */
	private boolean isEmptyFilterCondition(ArrayList<FilterConditionLine[]> conditions) {
		if(conditions == null || conditions.isEmpty())
			return true;
		
		FilterConditionLine[] lines = conditions.get(0);
		for(int i = 0; i < lines.length; i++) {
			if(!lines[i].getCondition().isEmptyFilter())
				return false;
		}
		return true;
	}
}
