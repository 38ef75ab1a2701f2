package com.obvivio.erni.controller.adapter;

import com.obvivio.erni.controller.adapter.helper.SortHelper;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.datatype.BREExpressionUtil;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.GroupSetting;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.TableColumnDefinition;
import com.obvivio.schemas.Vector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * This class represents a table in a report design.
 */
public class TableAdapter extends BaseTableAdapter implements IBindingConsumer
{

	private DatasetAdapter datasetAdapter = null;

	private TableHelper tableHelper = null;

	private void removeSummaryTableDetailRows() throws SemanticException
	{
		// The design element is looked up by table ID on each call, so this works on whatever
		// detail slot the report design holds at that moment.
		org.eclipse.birt.report.model.api.TableHandle birtTable = (org.eclipse.birt.report.model.api.TableHandle) rptDesignHandle
				.getElementByID(getTableID());
		SlotHandle detailSlot = birtTable.getDetail();

		// Rows are dropped from the last index down to 0, so removing one row never shifts the
		// index of a row still waiting to be dropped.
		for (int row = detailSlot.getCount() - 1; row >= 0; row--)
		{
			detailSlot.dropAndClear(row);
		}
	}

	private List<String> handleGroupExpansionOrCollapse() throws SemanticException,
			ExecutionException
	{
		// Walks the groups from outermost (0) to innermost (count - 1). A group with a
		// "collapsedGroupType" value is collapsed, and the binding names it gives up are gathered
		// for the caller to drop.
		int erniGroupCount = getERNIGroupCount();
		List<String> bindingsToDrop = new ArrayList<>();
		for (int i = 0; i < erniGroupCount; i++)
		{
			TableGroupHandle groupHandle = (TableGroupHandle) util.getGroup(i);
			String collapseType = (String) groupHandle.getProperty("collapsedGroupType");

			if (collapseType != null)
			{
				bindingsToDrop.addAll(tableHelper.collapseSummaryTableGroup(i, collapseType));
			}
			else if (i < (erniGroupCount - 1))
			{
				// Not collapsed
				TableGroupHandle nextGroup = (TableGroupHandle) util.getGroup(i + 1);
				// When the group one level in is collapsed as "Attribute", this expanded group's
				// header takes over the dimension part of that inner group.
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
		// The list only collects the names. Removing the bindings is left to the caller, so
		// nothing is dropped while the groups are still being walked.
		return bindingsToDrop;
	}

	public void collapseAttributeGroup(TableGroupHandle groupToCollapse, int groupIdxOfGroupToCollapse,
			String collapsedGroupStatus) throws SemanticException, ExecutionException
	{
		// The bindings are dropped only after the group status is set. removeObsoleteBindings then
		// runs even when nothing was collapsed away, to clear bindings left unreferenced.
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
		// Converts the group level first to a visible column and then to a real column index. Only
		// columns inside the dimension and attribute block (index below that count) are group
		// columns; for any other column nothing happens.
		int visColIdx = tableHelper.getColumnIndexByGroupLevel(groupLevel);
		int colIdx = convertVisibleToReal(visColIdx);
		if (colIdx < tableHelper.getSummaryTableDimensionAndAttributesCount()) // dimension column
																				// inside group
		{
			GroupHandle groupHandle = (GroupHandle) tableHandle.getGroups().get(groupLevel);
			GroupSetting oldGroupSetting = getGroupDetail(colIdx, -1);

			// The interval is changed only when its type (ignoring case) or its range differs.
			// Running it again with the same setting is a no-op.
			if (!oldGroupSetting.getIntervalType().equalsIgnoreCase(newGroupSetting.getIntervalType())
					|| oldGroupSetting.getIntervalRange() != newGroupSetting.getIntervalRange())
			{
				// A filter on the old group binding is cleared only when the new interval is not
				// "none" and the table has a filter, because that filter was written against the
				// old, un-bucketed values.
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
	 * The computedColumns and dependentBindings sets passed in are filled in place. If either is
	 * null, a local set is used instead and the result is lost to the caller. ignoreColumns must
	 * not be null.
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

		// Starts at the group count, so the group (dimension) columns are never scanned, only the
		// columns after them.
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
					// Each computed binding is mapped to the binding names its expression refers
					// to. Data set columns collected in excludeDSColumns are left out.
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
		int erniGroupCount = getERNIGroupCount();
		String bindingName = null;
		boolean mergedColumnInSummaryTable = false;

		for (int i = 0; i < colDefs.length; i++)
		{
			TableColumnDefinition columnDef = colDefs[i];
			int tcolIdx = convertVisibleToReal(columnDef.getIndex());
			mergedColumnInSummaryTable = isMergedColumnInSummaryTable(tcolIdx);
			// columnIDInAdaper == -1 means the whole column was picked. In a merged summary
			// column, only the first non-computed binding is checked. If every binding is
			// computed, the method returns before changing anything.
			if (columnIDInAdaper == -1 && mergedColumnInSummaryTable)
			{
				// merged column in dimesion part, unless all aggregation columns there are computed
				// column
				// need to pick the aggregation column which has subtotal for check
				List<String> existingBindingNames = tableHelper.getDataBindingNames(tcolIdx, true);
				boolean bFoundToCheck = false;
				for(int nameIdx = 0; nameIdx < existingBindingNames.size(); nameIdx++)
				{
					bindingName = existingBindingNames.get(nameIdx);
					TableBoundDataColumn bindingColumn = getBindingByName(bindingName);
					// This result is ignored. The call only needs the binding to resolve; a
					// missing binding fails here.
					bindingColumn.getAggregateFunction();
					if (isComputedBinding(bindingName))
					{
						continue;
					}
					// The change is refused when the expression already uses the new subtotal
					// function, since that would make a second, duplicate subtotal of the same
					// kind.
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
				// The first call's result is overwritten straight away. The second call, without
				// the third argument, sets the binding name that is actually used.
				bindingName = getDataBindingName(tcolIdx, columnIDInAdaper, true);
				bindingName = getDataBindingName(tcolIdx, columnIDInAdaper );
				TableBoundDataColumn bindingColumn = getBindingByName(bindingName);
				bindingColumn.getAggregateFunction();

				// Computed columns keep their aggregation, so the whole change ends here without
				// any effect.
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

		}

		// check where the column is used in computed columns
		Set<String> computedColumns = new HashSet<>();
		HashMap<String, Set<String>> dependentBindings = new HashMap<>();
		// The dependency checks run for every column before anything is changed. A failure throws
		// before the design is touched.
		getComputedColumnsAndDependOns(computedColumns, dependentBindings, new HashSet<>());
		checkChartDependentBindings(colDefs, columnIDInAdaper);

		checkComputedDependencies(colDefs, computedColumns, dependentBindings, columnIDInAdaper);

		// Sorts live on the innermost group when there are groups; otherwise they live on the
		// table itself.
		SortHelper sortHelper = null;

		if (erniGroupCount > 0)
		{
			TableGroupHandle innermostGroup = (TableGroupHandle) util.getGroup(erniGroupCount - 1);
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
			getDataBindingName(tcolIdx, columnIDInAdaper, true);
			DataItemHandle dataItem = null;

			// The index is read before any data item is removed, so the new subtotal item can be
			// moved back into the same slot.
			int removedIdx = tableHelper.getDataItemIndex(colIdx, bindingName);

			// With no groups, an aggregation column's binding points at another binding. The name
			// is resolved through the expression so that filters and sorts are cleared on the
			// right binding.
			if (erniGroupCount == 0)
			{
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
			boolean isMovedColumn = computedColumns.contains(bindingName);

			TableBoundDataColumn bindingColumn = getBindingByName(bindingName);
			String aggregateFunc = bindingColumn.getAggregateFunction();

			AggregateDefinition[] aggregates = new AggregateDefinition[1];
			aggregates[0] = AggregationUtil.createSingleAggregateDefs(newSubtotalFunction, true, true,
					true, true, true);

			String newBindingName = bindingColumn.getName();

			// From here on, newSubtotalFunction holds the subtotal function name instead of the
			// value passed in. The aggregate definitions built above still use the original value.
			newSubtotalFunction = AggregationUtil.getSubtotalFuncName(newSubtotalFunction.toUpperCase());
			String columnName = BREExpressionUtil.expression2DataField(bindingColumn.getExpression());
			String columnDataType = datasetAdapter.getFieldDataType(columnName);
			// The data type for the old aggregation is worked out now, so the format decision
			// further down can compare old and new result types.
			String subtotalDataType = AggregationUtil.getDataTypeForMeasureColumn(columnDataType,
					aggregateFunc);

			Format cellFormat = getColumnFormat(tcolIdx, newBindingName);

			String newDateType = null;
			// Subtotals are cleared before the bindings are rebuilt and set again at the end, so
			// the footer never refers to both the old and new bindings together.
			setSubtotalFunctions(tcolIdx, newBindingName, null);

			// Columns used by computed columns keep their bindings. Only their subtotal setting
			// and format are updated.
			if (!isMovedColumn)
			{
				String oldBindingName = newBindingName;
				// The new binding name comes from swapping the old function name inside the old
				// binding name, for example a "SUM" part becoming "AVE". It depends on the
				// function name appearing in the binding name.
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
				// The header text is the upper-cased display name of the function followed by the
				// field display name in brackets. If no display name exists, the raw function name
				// is used.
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
				// The old binding is removed only after the new subtotal binding exists, so the
				// header and footer items never point at a missing binding.
				getDataBindingHelper().removeBoundDataColumn(oldBindingName);
				String columnAlignment = datasetAdapter.getAlignment(columnName);
				tableHelper.setColumnSpecificRowHeader(newDisplayName, columnAlignment, newBindingName,
						tcolIdx, true, removedIdx);

			}

			setSubtotalFunctions(tcolIdx, newBindingName, aggregates);

			// When a merged column holds only one measure, the last footer row is moved back to
			// the slot the old item took.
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
				// COUNT and COUNTDISTINCT results are whole numbers. If the number format sets no
				// decimal places, 0 is set, so counts are not shown with the decimals kept from
				// the old format.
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
				if (newFormat != null)
				{
					applyColumnFormat(tcolIdx, newBindingName, newFormat);
				}
			}

		}

		// Group and detail layout is rebuilt once, after every column has been processed.
		handleSummaryTableGroupsAndDetails();

	}

	public String[] validateSubtotalFunctionForAddColumn(String columnName, String subtotalFunction,
			boolean addBlank, int defaultSubtotalColumnIndex) throws SemanticException, ExecutionException
	{
		String[] result = null;
		DatasetAdapter sourceAdapter = DatasetAdapter.getDatasetAdapter(tableHandle.getDataSet(),
				rptDesignHandle);

		if (columnName != null)
		{
			String analysisType = sourceAdapter.getColumnAnalysisType(columnName);
			// Only measure columns can take a subtotal. A dimension gets null, and so does a
			// column with no analysis type.
			if (!analysisType.equalsIgnoreCase("measure"))
			{
				// cannot change subtotal for dimension columns
				return result;
			}
		}

		// With no function given, the column's aggregation type is used if it has one. Otherwise a
		// default is chosen from the field data type.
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
		String[] result = null;
		TableColumnDefinition colDef = colDefs[0];
		int colIdx = colDef.getIndex();
		String bindingName = getDataBindingName(colIdx, -1);
		TableBoundDataColumn bindingColumn = getDataBindingHelper().getBindingByName(this, false,
				false, bindingName);

		// Only bindings straight on a data set row field can have their subtotal changed; any
		// other binding gets null.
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
		String[] result = null;
		boolean isEmptySummaryTable = (getERNIGroupCount() == 0);

		// With no column, the default list is built for an "integer" type around the given
		// function.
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

			// If no binding on this column already uses the function, null is returned to show
			// that no list applies.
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

	private boolean isOnlyOneMeasureInMergedColumn(int colIndex) throws SemanticException
	{
		List<DataItemHandle> subtotalItems = getDataBindings(colIndex, true);
		List<DataItemHandle> allItems = getDataBindings(colIndex, false);

		// True when exactly one non-subtotal item is left in the column. For example, 3 items in
		// all with 2 subtotals gives 3 - 2 = 1.
		if (allItems != null && subtotalItems != null
				&& (allItems.size() - subtotalItems.size() == 1))
		{
			return true;
		}

		return false;
	}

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
					// If a merged column has only computed bindings, the method returns here, and
					// any columns after it are not checked.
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
				// The lookup cannot be null, because every computed column was added to the map
				// along with its dependency set.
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

		Set<String> computedColumns = new HashSet<>();
		HashMap<String, Set<String>> dependentBindings = new HashMap<>();

		// The removed columns are left out of the scan, so computed columns inside them do not
		// block their own removal.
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
		int groupCount = getERNIGroupCount();
		// A table with no groups has no chart bindings to check.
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

		// The same set is passed for both output arguments, so the dependencies found there are
		// merged into one set.
		getAllDependedBindingInChart(existingBindings, dependonColumns, dependonColumns);

		int dimensionsCount = getSummaryTableDimensionAndAttributesCount();
		checkChartDependentOnGroup(removedColumns, dimensionsCount);
		for (int idx = 0; idx < removedColumns.length; idx++)
		{
			int columnIndex = tableHelper.getColumnIndex(removedColumns[idx]);
			checkChartDependentBindings(dependonColumns, columnIndex, dimensionsCount  );
		}
	}

}
