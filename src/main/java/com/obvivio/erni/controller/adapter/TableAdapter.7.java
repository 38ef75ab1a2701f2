package com.obvivio.erni.controller.adapter;
import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.helper.DataBindingHelper;
import com.obvivio.erni.controller.adapter.helper.RowHelper;
import com.obvivio.erni.controller.adapter.helper.SortHelper;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.datatype.BREExpressionUtil;
import com.obvivio.erni.controller.datatype.DataDetail;
import com.obvivio.erni.controller.datatype.ExpressionUtil;
import com.obvivio.erni.controller.datatype.FilterConditionLine;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.SortingDefinition;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.ReportIdType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.util.StringUtil;

public class TableAdapter extends BaseTableAdapter implements IBindingConsumer {

	private TableHelper tableHelper = null;
	private DataBindingHelper databindingHelper = null;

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
		// The incoming list is copied so the later scans do not depend on the caller's list. An
		// empty input returns early and changes nothing.
		List modifiedValidBindings = new ArrayList();
		for (int i = 0; i < validBindings.size(); i++) {
			modifiedValidBindings.add((String) validBindings.get(i));
		}
		if (modifiedValidBindings.isEmpty()) {
			return;
		}
		Map allBindings = new HashMap();
		getDataBindingHelper().getAllBindings(this, (Map) allBindings, null,
				false, false, true, true, false);

		List removedFilterList = new ArrayList();
		Iterator it = this.tableHandle.filtersIterator();

		List aggrFilterbindings = this.databindingHelper
				.getAggrFilterBindings();
		Set removableBindings = new HashSet();

		while (it.hasNext()) {
			FilterConditionHandle tmpHandle = (FilterConditionHandle) it.next();
			String expr = tmpHandle.getExpr();
			boolean hasInvalidBinding = false;
			for (int i = 0; i < modifiedValidBindings.size(); i++) {
				String validBinding = (String) modifiedValidBindings.get(i);
				// This is a plain substring test on the filter text, so a binding name that only
				// appears inside a longer name still marks the filter. The parsed condition lines
				// below decide which lines are actually removed.
				if (expr == null || expr.indexOf(validBinding) == -1) {
					continue;
				}
				hasInvalidBinding = true;
				break;
			}

			if (hasInvalidBinding) {

				List invalidBindingIndexs = new ArrayList();
				FilterConditionLine[] condLines = getFilterHelper()
						.parseFilterCondition(tmpHandle, (Map) allBindings);

				// Walks the condition lines from last to first, but only collects indexes here;
				// the lines are rebuilt in forward order below, so the reverse walk has no effect
				// on the result.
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
						// When a condition line is dropped, the line after it loses its logic
						// operator. Otherwise the rebuilt expression could start with, or join on,
						// a dangling AND/OR. Two dropped lines in a row both clear the operator of
						// their next line.
						if (i + 1 < condLines.length)
							condLines[(i + 1)].setLogicOp(null);
						continue;
					}
					tempLines.add(condLines[i]);
				}
				String filterExpr = BREComplexExpressionUtil
						.condLines2Expr(allBindings, tempLines);
				// A filter whose lines were all dropped becomes blank. It is queued here and
				// dropped after the iteration, so the filters iterator is not changed while it is
				// being walked.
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

		for (int i = 0; i < removedFilterList.size(); i++) {
			FilterConditionHandle tmpHandle = (FilterConditionHandle) removedFilterList
					.get(i);
			tmpHandle.drop();
		}

		// The filter-type user property is cleared only when no filter is left on the table and
		// the property is defined.
		if ((!(this.tableHandle.filtersIterator().hasNext()))
				&& (this.tableHandle
						.getUserPropertyDefnHandle("__erni_filterType") != null)) {
			this.tableHandle.clearProperty("__erni_filterType");
		}

		Set tempM = new HashSet();
		for (int i = 0; i < modifiedValidBindings.size(); i++) {

			// With force set, every obsolete binding is removed. Otherwise only bindings that
			// appear in a rewritten filter and are aggregation filter bindings are removed.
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
			// Before an aggregation binding is dropped, the parameter named by its "n" argument is
			// collected. That parameter is then removed from the report, once per distinct name,
			// after all bindings are gone.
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
		// Adds the session's obsolete bindings to the aggregation bindings that become invalid
		// once groupBinding is grouped. Removal is always forced on this path.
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
		int[] pageBreakStyle = getPageBreakOnSection(index);
		TableGroupHandle sectionHandle = (TableGroupHandle) this.tableHelper
				.deleteSection(index).getElementHandle();
		setPageBreak(sectionHandle, pageBreakStyle[0], pageBreakStyle[1]);
		// Page-break settings are read before the section is deleted and reapplied to the returned
		// group. Cleanup runs without force, and obsolete bindings are cleared last, because
		// filter cleanup reads them from the session.
		removeUnusedFilterAndParameter(false);
		removeObsoleteBindings();
	}

	private void removeObsoleteBindings() throws ExecutionException,
			SemanticException {
		// The returned list is not used. Only the clear on the next line changes state, so the
		// obsolete session bindings are gone before the remaining filters are checked against the
		// current bindings.
		ERNISessionInfo.getObsoleteBindings();
		ERNISessionInfo.clearObsoleteBindings();
		Map allBindings = new HashMap();
		getDataBindingHelper().getAllBindings(this, (Map) allBindings, null,
				false, false, false, true, false);
		getFilterHelper().removeInvalidFilter((Map) allBindings);
	}

	public void setSortingDirections(SortingDefinition[] sortedColumns)
			throws SemanticException, ExecutionException {
		clearSortIfRegularColumns(sortedColumns);

		for (int i = 0; i < sortedColumns.length; i++) {
			// For a summary table that has groups, sorting never uses the regular-column path. The
			// flag set by clearSortIfRegularColumns is ignored in that case.
			boolean isRegularCol = getERNIGroupCount() > 0 && this.isSummaryTable() ? false : sortedColumns[i].isRegularColumn();
			setSortDirection(sortedColumns[i].getColumnIndex(),
					sortedColumns[i].getBindingName(),
					sortedColumns[i].isSortedAscending(), isRegularCol);
		}

	}

	public SortingDefinition[] getSortingDefinitions() {
		return tableHelper.getSortingDefinitions();
	}

	/**
	 * Records on each definition whether its column is regular. If any column is regular, all
	 * existing sort definitions are cleared once, before the new sorts are applied.
	 */
	protected void clearSortIfRegularColumns(SortingDefinition[] sortedColumns)
			throws SemanticException {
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
		String direction = isAscending ? "asc" : "desc";

		if (this.isSummaryTable() && getERNIGroupCount() > 0) {
			tableHelper.setSortForSummaryTable(colID, bindingName, direction);
		}else{
			tableHelper.setSort(colID, bindingName, direction, isRegularColumn);
		}
	}

	public void setSortingDirectionsOnBindings(
			SortingDefinition[] sortedColumns) throws SemanticException {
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
		// Sorts are placed on the innermost ERNI group, so this assumes at least one group exists.
		// With none, the group index becomes -1.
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
		List<DataDetail> dataBindings = tableHelper.getDataBindings(index);
		if (!excludeRowFields)
			return dataBindings;

		List<DataDetail> availables = new ArrayList<DataDetail>();
		for (int i = 0; i < dataBindings.size(); i++) {
			DataDetail data = (DataDetail) dataBindings.get(i);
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
		// The new group's level equals the current BIRT group count, which makes it the innermost
		// group.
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

			// The name comparison ignores case, so "Region" and "REGION" both match.
			if (groupBinding.equalsIgnoreCase(bindingName))
				inValidBindings.add(name);
		}

		return inValidBindings;
	}

	public String getDataBindingName(long bindingId) {
		String bindingName = null;
		// A negative binding id means unknown and yields null, so callers fall back to the
		// column's result-set column.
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
		// Columns are checked against the table handle's column count. An index equal to the count
		// is already out of bounds.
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
		for (int i = 0; i < toColumns.length; i++) {
			tableHelper.mergeColumns(fromColumnIndex, toColumns[i]);
		}
		removeObsoleteBindings();
	}

	/**
	 * Each column name in the new expression is searched breadth-first through binding
	 * dependencies. If the search reaches the current binding, the expression would form a cycle
	 * and is rejected.
	 */
	public void isCircularDependent(String currentBindingName, String newExpress, BirtExpressionParser expParser)
			throws BirtExpressionParseException, SemanticException, BirtExpressionParseException {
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
	 * Follows the recorded predecessor bindings back from targetBinding and stops at the first
	 * name that has no entry.
	 */
	private List reconstructPath(String targetBinding, Map visitedEventId) {
		List binds = new ArrayList();
		String edge = targetBinding;
		while (edge != null) {
			TableBoundDataColumn tmpBinding = (TableBoundDataColumn) visitedEventId
					.get(edge);
			if (tmpBinding == null)
				break;
			binds.add(tmpBinding);
			edge = tmpBinding.getName();
		}
		return binds;
	}

	private boolean isReachable(String targetName, List visitingList,
			Set visitedEventId, Map tempRevisedObjectId)
			throws SemanticException {
		if (targetName == null || visitingList == null
				|| visitingList.isEmpty())
			return false;
		// Breadth-first: the head of the queue is taken off and its neighbours are appended to the
		// end. Recursion depth grows with the number of bindings visited.
		String name = (String) visitingList.remove(0);
		if (name.equalsIgnoreCase(targetName)) {
			return true;
		} // end of if

		TableBoundDataColumn columnBinding = getDataBindingHelper()
				.getBindingByName(this, false, false, name);
		// Assumes every name reached is an existing binding. A name with no binding ends here with
		// a NullPointerException.
		String jsExpression = columnBinding.getExpression();
		/** a dataset row field depends on no other binding */
		if (!JSExpressionUtil.isDataSetRowField(jsExpression)) {
			List tempNeighbors = JSExpressionUtil
					.getAllBindingNameinExpression(jsExpression);
			for (Iterator it = tempNeighbors.iterator(); it.hasNext();) {
				String tmp = (String) it.next();
				tmp = JSExpressionUtil.expression2BindingName(tmp);
				if (tmp.equalsIgnoreCase(targetName)) {
					// The map records, for each reached name, the binding that referred to it.
					// This is the data reconstructPath follows.
					tempRevisedObjectId.put(targetName, columnBinding);
					return true;
				}
				if (visitedEventId.contains(tmp))
					continue;
				tempRevisedObjectId.put(tmp, columnBinding);
				visitingList.add(tmp);
			}
		}

		visitedEventId.add(name);
		return isReachable(targetName, visitingList, visitedEventId,
				tempRevisedObjectId);
	}
	/** Get the header of column at index <code>index</code> */
	public String getColumnHeader(int index) {
		return tableHelper.getColumnHeader(index, null);
	}

	public String getCalculatedDataBindingName(int columnIndex)
			throws SemanticException {
		if ((columnIndex < 0)
				|| (columnIndex >= this.tableHelper.getTableReader()
						.getColumnCount())) {
			throw new ArrayIndexOutOfBoundsException("Column index "
					+ columnIndex + " is out of bound.");
		}

		List bindings = this.tableHelper.getTableReader()
				.getDataBindingNamesInColumn(columnIndex);

		if ((bindings == null) || (bindings.isEmpty())) {

			// With no bindings in the column, only a summary table with exactly one group is
			// searched further, through its footer rows. Every other case returns null.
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
			// A column holding the first-day-of-week helper binding is never reported as
			// calculated.
			if (bind.contains("__binding_for_firstDayOfWeek")) {
				return null;
			}
			if (isComputedBinding(bind)) {
				return bind;
			}
		}

		return null;
	}

	public boolean isComputedBinding(String bindingName) throws SemanticException {
		TableBoundDataColumn bind = getDataBindingHelper().getBindingByName(
				this, false, false, bindingName);
		if (bind == null)
			return false;
		String expr = bind.getExpression();
		if (JSExpressionUtil.isDataSetRowField(expr))
			return false;

		// In a summary table, an expression that is only a reference to another existing binding
		// does not count as computed.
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

	/**
	 * True only when the user property is defined and its value equals "true", ignoring case.
	 */
	public boolean isShowChartOnly() {
		if (this.tableHandle
				.getUserPropertyDefnHandle("TABLE_NOT_VISIBLE") != null) {
			return "true".equalsIgnoreCase((String) this.tableHandle
					.getProperty("TABLE_NOT_VISIBLE"));
		}
		return false;
	}
}
