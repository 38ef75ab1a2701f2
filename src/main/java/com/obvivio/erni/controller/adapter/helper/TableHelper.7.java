package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.birt.report.model.adapter.TableHandleAdapter;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.GroupSetting;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.SortingDefinition;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.controller.datatype.VerticallyAdjacentCellInUI;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;
import com.obvivio.schemas.ReportIdType;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;

/**
 * This class provides table helper functions.
 *
 */

public class TableHelper extends HelperBase {

	private TableHandleAdapter tableHandleAdapter = null;
	private TableInformationRetriever tableReader = null;
	private DataBindingHelper databindingHelper = null;
	private SortHelper sortHelper = null;

	public GroupSetting getGroupDetail(int columnIndex, String calculateExpr)
			throws SemanticException, ExecutionException {
		if (calculateExpr == null) {
			calculateExpr = getDataBindingNAddDataItemIfNeeded(columnIndex,
					false);
		}
		int columnType = getDataBindingHelper().getBindingDataTypeCode(
				calculateExpr);
		// Only DATE, TIME and TIMESTAMP bindings can carry interval grouping, so any other data
		// type yields null instead of a GroupSetting.
		if (columnType != Types.DATE && columnType != Types.TIME
				&& columnType != Types.TIMESTAMP)
			return null;
		ComputedColumnHandle binding = databindingHelper
				.getBindingColumnHandle(calculateExpr);
		TableBoundDataColumn column = databindingHelper
				.createTableBoundDataColumn(null, null, false, false, true,
						false, false, binding);
		// Summary tables map a column to its group level through their own dimension and attribute
		// layout, while regular tables convert the real column index to its visible position.
		int groupLevel = -1;
		if(tableReader.isSummaryTable()) {
			groupLevel = getSummaryTableGroupLevel(columnIndex);
		}else{
			groupLevel = convertRealToVisible(columnIndex);
		}
		GroupSetting interval = new GroupSetting(groupLevel, calculateExpr,
				columnType, column.getDisplayName());
		
		// The column limit depends on the table kind: dimension and attribute columns for a
		// summary table, group columns otherwise.
		int columnCount = tableReader.isSummaryTable()
				? tableReader.getSummaryTableDimensionAndAttributesCount() :
					tableReader.getErniGroupCount();
	
		// Interval details are read from an existing group only when the column actually falls
		// inside the grouped columns; otherwise the setting keeps its defaults.
		if ((tableReader.isSummaryTable() || isTableWellFormed(false))
				&& columnIndex < columnCount) {
			if(!tableReader.isSummaryTable()) {
				// In a regular table, group levels are offset by the section groups that sit ahead
				// of the column groups.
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
		// In a regular table only a regular column may be grouped; summary tables skip this check.
		if (!tableReader.isSummaryTable() && !isRegularColumn(columnIndex)) {
			return null;
		}

		if (calculateExpr == null) {
			calculateExpr = tableReader.getResultSetColumn(columnIndex);
		}

		// A target index past the current group count cannot be inserted, so the call ends with
		// null instead of failing later.
		if (targetGroupIndex > tableReader.getBirtGroupCount()) {
			return null;
		}
		
		//Abort the aggrs on the column
		List originAggregations = getAggregations(columnIndex, calculateExpr);
		// Aggregations on the column are cleared before grouping and kept in originAggregations,
		// so they can be restored on the detail level once the group exists.
		setAggregation(columnIndex, calculateExpr, null);

		//Need to check bindings of the groupbyCol

		if(getDataBindingNames(columnIndex).size() > 1) {
			// need to create a new column and use that
				//Remove sort on it
				String bindingName = sortHelper.resetSortDirection(calculateExpr, null);
				String alignment = DatasetAdapter.getDefaultAlignment(getDataBindingHelper().getBindingDataType(calculateExpr));
				String columnHeaderText = getDatasetAdapter().getFieldHeading(calculateExpr);
				//insert a column
				addColumn(tableReader.getColumnCount(), columnHeaderText, bindingName, calculateExpr, 1, true, 
							alignment, null);
				// The copy is appended as the last column, so its index is the new column count
				// minus one; the old index is kept so the original column can still be removed.
				int oldColumnIndex = columnIndex;
				columnIndex = tableReader.getColumnCount() - 1;
				//Check if the col needs to be move back to group
				String oldMoveToGroupId = getGroupIdByMovedColumnIndex(oldColumnIndex);
				// When the old column had been moved into a group header, the move is replayed on
				// the new column, but only if the stored moved element id matches the detail data
				// item's id.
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
				// A negative group index means no header has to be removed.
				if (groupIndex >= 0)
					tableHeader.removeHeader(groupIndex, oldColumnIndex, columnIndex);
	}

		DataItemHandle keyItem = tableReader.getDetailDataItem(columnIndex, calculateExpr);

		// A group needs a detail data item as its key, so a missing one is an error rather than a
		// silent skip.
		if (keyItem == null) {	
			throw new ExecutionException(Messages.getString("TableHelper.Error.NoDetailValueForGroup"), null); //$NON-NLS-1$
		}

		// Week grouping keys on a derived first-day-of-week binding instead of the raw date
		// binding.
		if("week".equalsIgnoreCase(groupInterval)) {
				keyItem.setResultSetColumn(addWeekBinding(calculateExpr, getTableElementHandle()));
		}
		// Whether the column was moved is read before the group is added, because adding the group
		// changes the layout this check inspects.
		boolean isMeasureMoved = isMovedColumn(columnIndex); 
		//Create a birt group and auto layout the group
		GroupHelper groupHelper = addBirtGroupToTable(targetGroupIndex, keyItem, 
				 sortHelper.resetSortDirection(keyItem.getResultSetColumn(), null));
		
		// Automatic layout relies on the summary layout or on a well-formed table; in any other
		// table the group is added without it.
		if (tableReader.isSummaryTable() || isTableWellFormed(false)) {
			autoLayoutGroup(groupHelper, columnIndex);
		}
		
		// A negative interval range means no interval was requested, so the group keeps its
		// default interval properties.
		if(intervalRange >= 0) {
			groupHelper.setIntervalProperties(groupInterval, intervalBase, intervalRange);
		}
		
		setAggregateOn(groupHelper.getGroupName(), aggregations);
		groupHelper.addAggregationsToGroup(null);
		
		//call setAggr to get the aggr added back to detail
		int detailGroupIndex = targetGroupIndex - tableReader.getSectionCount();
		setAggregation(detailGroupIndex, calculateExpr, originAggregations);
			
		//Check if the measure was a moved measure, if yes, do the move to group now
		if(isMeasureMoved) {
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
		int count = getBirtGroupCount();
		
		updateGroupStyles(position, count);

		return groupHelper;
	}
	
	/**
	 * Builds a computed binding that moves each date back to the first day of its week, for
	 * example a date on weekday 4 (counting from 1) has (4 - 1) * -1 = -3 days added.
	 */
	private String addWeekBinding(String bindingName, TableHandle table) throws SemanticException {
		// A name that already has the first-day-of-week suffix is turned back into its base name
		// first, so the suffix is never added twice.
		if(bindingName.contains("__binding_for_firstDayOfWeek")){
			bindingName = AdapterUtil.getBindingNameForWeek(bindingName);
		}
		String firstDayBindingName = bindingName + "__binding_for_firstDayOfWeek";
		String dataType = getDataBindingHelper().getBindingDataType(bindingName);
		ComputedColumn bindingObj = StructureFactory.newComputedColumn(table, firstDayBindingName);
		bindingObj.setExpressionProperty("expression", new Expression("ADD_DAY([" + bindingName + "], " + "(WEEKDAY([" + bindingName + "], 1) -1)*-1)",
		        		"bre"));
		// The new binding takes the source binding's data type and falls back to "date" when that
		// type is unknown.
		bindingObj.setDataType(dataType != null ? dataType : "date");
		// The name is read back from the added binding, because the table may store the binding
		// under a different name than the one requested.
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
			// Sort changes apply only to ERNI group columns; any index past them is ignored.
			if(sectionIndex >= tableReader.getErniGroupCount()) {
				return;
			}
			
			GroupHelper groupHelper = new GroupHelper(sectionIndex+getERNISectionCount(), tableReader, rptDesignHandle);
			GroupHandle headerDetail = (GroupHandle) groupHelper.getElementHandle();
			SortHelper sortHelper = new SortHelper(headerDetail);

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

				// Columns that are not dimensions or attributes always sort the innermost group.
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

			// For summary tables the sorts are read from the innermost group and only measure
			// columns are kept, so dimension sorts are left out.
			TableGroupHandle group = tableReader.getBirtGroup(tableReader.getErniGroupCount() - 1);
			SortingDefinition[] groupByColSortingDefinition = new SortHelper(group).getSortingDefinitions();
			DataBindingHelper helper = getDataBindingHelper();
			DatasetAdapter dataSetAdapter = null;
			try {
				dataSetAdapter = getDatasetAdapter();
			} catch (ExecutionException e) {
				// If the dataset adapter cannot be obtained, the error is only printed and
				// dataSetAdapter stays null.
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
			
			// The result array is sized to the filtered list, so it can be shorter than the
			// group's full sort list.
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
		// A negative id or an element that is not a data item gives null.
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

		// Grouped columns also have a key item in the group header that must receive the same
		// format; this applies to dimension and attribute columns in summary tables, and to group
		// columns only in well-formed regular tables.
		if(summaryTable ? columnIndex < tableReader.getSummaryTableDimensionAndAttributesCount()
				: (isTableWellFormed(false) && columnIndex < tableReader.getErniGroupCount())) {
			DataItemHandle element = null;
			if(summaryTable) {
				// An independent attribute column has no group header of its own, so its header
				// data item is formatted again.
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
			// The boolean format goes through DataItemHelper; any other format type is set
			// straight on the property of the same name. The check uses reference equality on the
			// string.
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
			// Group index -1 with the above-section flag selects the table header rows; the first
			// row that holds a data item in this column wins.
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
			// The innermost group is the default; dimension and attribute columns switch to the
			// group whose header contains them.
			groupLevel = groupCount - 1;
			
			if(columnIndex < dimensionCount) {
				if(tableReader.isSummaryTable()) {
					if(tableReader.isIndependentAttributeColumn(columnIndex)) {
						groupLevel = -1;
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
					
			// The loop stops at the first header row whose data item matches bindingName, or at
			// the first data item when bindingName is null. If no row matches, the last row
			// scanned is still used.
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
					// A footer item also matches when its binding's expression refers to
					// bindingName, so an aggregate over the column is found too.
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
		
		// Inserting after the reference row shifts the target position by one.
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
					// The columns covered by that cell's column span are skipped, because they are
					// already filled by the same cell.
					columnIndex += (cellForAdjustingHeaderSpan.getCellHelper().getColumnSpan()-1);  
				}
			}else{//add in new cell for column
				
				CellHandle headerCell = headerRow.getElementFactory().newCell(); 
				// Each new cell is added at slot 0 and gets an empty label, so the new row has
				// content to edit.
				headerRow.addElement(headerCell, 0);
				
				headerCell.addElement(headerCell.getElementFactory().newLabel(null), 0);
			}
		}	
	}
}
