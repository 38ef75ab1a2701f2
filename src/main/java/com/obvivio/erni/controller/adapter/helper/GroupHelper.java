package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.adapter.layout.GroupChecker;
import com.obvivio.erni.controller.adapter.layout.SlotChecker;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.common.controller.dataconversion.util.FormatDateTimePattern;
import com.obvivio.erni.controller.datatype.BREExpressionUtil;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.ConditionClause;
import com.obvivio.erni.controller.datatype.ConditionFunction;
import com.obvivio.erni.controller.datatype.FilterConditionLine;
import com.obvivio.erni.controller.datatype.FilterInfo;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.ReportIdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotIterator;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TOCHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;

public class GroupHelper extends HelperBase {
	// ERNI group level index starting with 0.
	private int birtGroupLevel = -1;
	private GroupChecker groupChecker = null;
	private int groupType = SINGLECELL;
	private TableInformationRetriever tableReader = null;
	private AggregationManager aggrManager = null;
	private static Logger logger = Logger.getLogger(GroupHelper.class
			.getName());
	protected final Locale locale = ERNISessionInfo.getLocale();

	static final int SINGLECELL = 0;
	static final int MULTI_COLUMNHEADERROW = 1;
	static final int MULTI_ERNIGROUPHEADERROW = 2;
	static final int MULTI_AGGRROW_W_LABEL = 3;
	static final int MULTI_AGGRROW_WO_LABEL = 4;

	public GroupHelper(GroupHandle groupHandle, int birtGroupLevel,
			TableInformationRetriever tableReader, ReportDesignHandle reportDoc) {
		super(groupHandle, reportDoc);
		this.birtGroupLevel = birtGroupLevel;
		this.tableReader = tableReader;
		this.aggrManager = new AggregationManager(tableReader, birtGroupLevel,
				reportDoc);
		this.groupChecker = new GroupChecker((GroupHandle) this.elementHandle);
		// The group type is read once here and is not refreshed if the layout changes later.
		this.groupType = groupChecker.getGroupType();
	}

	/**
	 * constructor
	 * 
	 * @param gLevel
	 * @param tableInfo
	 */
	public GroupHelper(int gLevel, TableInformationRetriever tableInfo,
			ReportDesignHandle rptDesignHandle) {
		super(rptDesignHandle);
		this.birtGroupLevel = gLevel;
		this.tableReader = tableInfo;
		this.elementHandle = tableInfo.getBirtGroup(gLevel);
		this.groupChecker = new GroupChecker((GroupHandle) this.elementHandle);
		this.groupType = groupChecker.getGroupType();
		this.aggrManager = new AggregationManager(tableInfo, gLevel,
				rptDesignHandle);

	}

	/**
	 * constructor
	 * 
	 * @param birtGroup
	 * @param tableInfo
	 * @param rptDesign
	 */
	public GroupHelper(GroupHandle birtGroup,
			TableInformationRetriever tableInfo, ReportDesignHandle rptDesign) {
		super(birtGroup, rptDesign);
		this.tableReader = tableInfo;
		this.birtGroupLevel = tableInfo.getBirtGroupLevel(birtGroup);
		this.aggrManager = new AggregationManager(tableInfo,
				this.birtGroupLevel, rptDesign);
		this.groupChecker = new GroupChecker((GroupHandle) this.elementHandle);
		this.groupType = groupChecker.getGroupType();
	}

	public List getAllDataItem() {
		List allDataItems = new ArrayList();
		// Header items come before footer items.
		allDataItems.addAll(getAllDataItemInHeaderFooter(true));
		allDataItems.addAll(getAllDataItemInHeaderFooter(false));
		return allDataItems;
	}

	private List getAllDataItemInHeaderFooter(boolean header) {
		List allDataItems = new ArrayList();
		Iterator iterator = null;
		if (header) {
			iterator = getGroupHandle().getHeader().iterator();
		} else {
			iterator = getGroupHandle().getFooter().iterator();
		}
		if (iterator != null) {
			while (iterator.hasNext()) {
				RowHandle rowHandle = (RowHandle) iterator.next();
				RowHelper rowHelper = new RowHelper(rowHandle, rptDesignHandle);
				int cellCount = rowHelper.getCellsCount();
				for (int j = 0; j < cellCount; j++) {
					rowHelper.getCellHelper(j)
							.getAllDataItem(allDataItems);
				}
			}
		}
		return allDataItems;

	}

	/**
	 * add the given dataItem handle to the group header
	 * 
	 * @param dataItemHandle
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
	public void addKeyToBirtGroupHeaderRow(DataItemHandle dataItemHandle)
			throws SemanticException, ExecutionException {

		DataItemHandle key = createGroupHeaderKeyItem(dataItemHandle);

		// set the default alignment for this grouping column
		String grpKeyDefaultAlignment = getGroupHeaderKeyDefaultAlignment((CellHandle) dataItemHandle
				.getContainer());

		// update the copy for the birtGroupIndex column
		RowHandle birtHeaderRowHandle = null;
		SlotChecker slotChecker = new SlotChecker(
				((GroupHandle) elementHandle).getHeader());
		// get the Label row in birt Group Header row
		birtHeaderRowHandle = slotChecker.getLabelRow(0);
		if (birtHeaderRowHandle != null) {
			RowHelper rowHelper = new RowHelper(birtHeaderRowHandle,
					rptDesignHandle);
			// get the Label Cell Handle for for each column
			CellHelper label = rowHelper.getCellHelperByUsingRowCellIndex(0);
			// add the copied data item to new cell handle
			if (label != null) {
				label.addElementHandle(key);
				if (grpKeyDefaultAlignment != null) {
					label.setTextAlignment(grpKeyDefaultAlignment);
				}
			}
		}

	}

	/**
	 * add the given dataItem handle to the group header cell location
	 * 
	 * @param dataItemHandle
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
	public void addKeyToBirtSummaryTableGroupHeaderRow(
			DataItemHandle dataItemHandle, int rCellIndex, boolean allowedWrap,
			String alignment, ColumnFormat columnFormat)
			throws SemanticException, ExecutionException {

		// Same copy as the plain key item, plus an optional nowrap setting.
		DataItemHandle key = createSummaryTableGroupHeaderKeyItem(dataItemHandle, allowedWrap);

		// Set format for grouping column
		if ((columnFormat != null) && (columnFormat.getFormatType() != null)
				&& (columnFormat.getFormatValue() != null)) {
			PropertyHandle hFormat = key.getPropertyHandle(columnFormat.getFormatType());
			if (hFormat != null) {
				hFormat.setValue(columnFormat.getFormatValue());
			}
		}

		// update the copy for the birtGroupIndex column
		RowHandle birtHeaderRowHandle = null;
		SlotChecker slotChecker = new SlotChecker(
				((GroupHandle) elementHandle).getHeader());
		// get the Label row in birt Group Header row
		birtHeaderRowHandle = slotChecker.getLabelRow(0);
		if (birtHeaderRowHandle != null) {
			RowHelper rowHelper = new RowHelper(birtHeaderRowHandle,
					rptDesignHandle);

			// get the Label Cell Handle for for each column
			int columnIndex = rCellIndex;
			CellHelper label = rowHelper.getCellHelperByUsingRowCellIndex(columnIndex);
			// add the copied data item to new cell handle
			if (label != null) {
				label.addElementHandle(key);
				label.applyStyle("table_detail_cell_visible", null);
				// A null alignment clears any explicit alignment on the cell.
				if (alignment != null) {
					label.setTextAlignment(alignment);
				} else {
					label.setTextAlignment(null);
				}
			}
		}
	}

	/**
	 * Create key item for summary table
	 * 
	 * @param dataItemHandle
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	private DataItemHandle createSummaryTableGroupHeaderKeyItem(
			DataItemHandle dataItemHandle, boolean allowedWrap)
			throws SemanticException, ExecutionException {

		String dsColumnName = dataItemHandle.getResultSetColumn();
		DataItemHandle newDataItem = (DataItemHandle) dataItemHandle.copy()
				.getHandle(dataItemHandle.getModule());
		newDataItem.setHelpText(dataItemHandle.getDisplayName());

		// fills dataItemHandle.setResultSetColumn
		if (!newDataItem.getResultSetColumn()
				.equalsIgnoreCase(dsColumnName)) {
			newDataItem.setResultSetColumn(dsColumnName);
		}

		// set the visibility of the DataItem visible
		setVisibility(newDataItem, true);
		
		if (!allowedWrap) {
			newDataItem.setProperty("whiteSpace", "nowrap");
		}

		return newDataItem;
	}

	public void moveDataItemToHeader(int index, DataItemHandle dataItem,
			boolean setValueStyle) throws SemanticException, ExecutionException {
		DataItemHandle copy = createGroupHeaderKeyItem(dataItem);
		CellHelper cell = insertElementToHeader(index, copy, true);
		if (cell != null) {
			RowHandle header = (RowHandle) cell.getElementHandle()
					.getContainer();
			RowHelper headerRow = new RowHelper(header, rptDesignHandle);
			headerRow.clearProperty("visibility");
			headerRow.clearProperty("display");
			if (setValueStyle) {
				cell.applyStyle("group_header_cell_value", null);
			}
			// Records the source item's id. The style methods give such cells the value style
			// unless the column is merged.
			cell.setUserProperty("__erni_moved_element_id", "" + dataItem.getID());
		}
	}

	/**
	 * Returns the cleared cell so the caller can reuse it. Returns null when there is no header
	 * row or no cell at that index.
	 */
	public CellHelper removeDataItem(int column) throws SemanticException {
		RowHelper header = getGroupHeaderRow();
		if (header != null) {
			CellHelper keyCell = header.getCellHelperByUsingRowCellIndex(column);
			if (keyCell != null) {
				keyCell.applyStyle("group_header_cell_back", null);
				keyCell.clearContents();
				return keyCell;
			}

		}
		return null;
	}

	private CellHelper insertElementToHeader(int column,
			DesignElementHandle elementHandle, boolean clearContents)
			throws SemanticException {
		RowHelper header = getGroupHeaderRow();
		if (header != null) {
			CellHelper keyCell = header
					.getCellHelperByUsingRowCellIndex(column);
			if (keyCell != null) {
				if (clearContents) {
					keyCell.clearContents();
				}
				keyCell.addElementHandle(elementHandle);
			}
			return keyCell;
		}
		return null;
	}

	/**
	 * get keyIndex in erni group header
	 * 
	 * @return keyIndex
	 */
	public int getKeyIndex() {
		// case: birt column index = erni group level
		// ERNI columns without aggregation above which the birt column occurs.
		int keyErniColIndex = 0;

		// Section groups sit before the column groups. For example, level 3 with 1 section gives
		// key column 2. A level below the section count, or -1, gives 0.
		if (birtGroupLevel >= 0
				&& birtGroupLevel >= tableReader.getSectionCount()) {
			keyErniColIndex = birtGroupLevel - tableReader.getSectionCount();
		}
		return keyErniColIndex;
	}

	/**
	 * get name of this group
	 * 
	 * @return group name
	 */
	public String getGroupName() {
		return elementHandle.getName();
	}

	/**
	 * example: lastname.lastname grouping
	 * 
	 * @return
	 */
	public boolean isSectionGroup() {
		return groupType == MULTI_COLUMNHEADERROW;
	}

	/**
	 * Move the cell within the row
	 * 
	 * @param row
	 * @param fromcolumnIndex
	 * @param toColumnIndex
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
	private void moveCellInRow(RowHelper row, int fromcolumnIndex,
			int toColumnIndex) throws SemanticException, ExecutionException {
		int rowType = getRowType(row);

		switch (rowType) {
		case MULTI_COLUMNHEADERROW:
		case MULTI_ERNIGROUPHEADERROW:
			row.shiftSimpleRowCell(toColumnIndex, fromcolumnIndex);
			break;
		// When the moved column is the label cell, the row is left as is, so the aggregation label
		// stays in its cell.
		case MULTI_AGGRROW_W_LABEL:
			int labelCellIndex = isSectionGroup()?0:birtGroupLevel;
			if (labelCellIndex != fromcolumnIndex) {
				row.shiftSimpleRowCell(toColumnIndex, fromcolumnIndex);
			}
			break;
		case MULTI_AGGRROW_WO_LABEL:
			row.shiftSimpleRowCell(toColumnIndex, fromcolumnIndex);
			break;
		// SINGLECELL rows are not shifted.
		default:
			break;
		}
	}

	/**
	 * The row tag decides the type: "ag" is an aggregation row, "ch" is a column header row, and
	 * any other tag, or no tag, counts as a group header row. Rows with no cells are SINGLECELL.
	 */
	private int getRowType(RowHelper row) {
		int rowType = SINGLECELL;
		int cellCount = row.getCellsCount();
		if (cellCount == 0) {
			rowType = SINGLECELL;
		} else if ("ag".equalsIgnoreCase(row
				.getRowTag())) {
			// aggr row
			// find label cell
			int cellIndex = isSectionGroup() ? 0 : birtGroupLevel;
			CellHelper cell = row.getCellHelper(cellIndex);
			LabelHandle label = (LabelHandle) cell
					.getElementHandle(ReportIdType.Label);
			if (label != null) {
				rowType = MULTI_AGGRROW_W_LABEL;
			} else {
				rowType = MULTI_AGGRROW_WO_LABEL;
			}
		} else if ("ch".equalsIgnoreCase(row
				.getRowTag())) {
			// column header row
			rowType = MULTI_COLUMNHEADERROW;
		} else {
			if ("gh".equalsIgnoreCase(row
					.getRowTag())) {
				// erni group row
				rowType = MULTI_ERNIGROUPHEADERROW;
			}else {
				rowType = MULTI_ERNIGROUPHEADERROW;
			}
		}
		return rowType;
	}

	/**
	 * The same move is applied to every header and footer row, so the cells stay aligned across
	 * the group.
	 */
	public void moveColumn(int from, int to) throws SemanticException,
			ExecutionException {
		// move aggregation	
		if (getGroupHandle().hasHeader()) {
			Iterator iterator = getGroupHandle().getHeader().iterator();
			while (iterator.hasNext()) {
				RowHandle handle = (RowHandle) iterator.next();
				// for each column
				RowHelper row = new RowHelper(handle, rptDesignHandle);
				moveCellInRow(row, from, to);
			}
		}

		if (getGroupHandle().hasFooter()) {
			Iterator iterator = getGroupHandle().getFooter().iterator();
			while (iterator.hasNext()) {
				RowHandle handle = (RowHandle) iterator.next();
				// for each column
				RowHelper row = new RowHelper(handle, rptDesignHandle);
				moveCellInRow(row, from, to);
			}
		}

	}

	// get the sum table group handle
	private GroupHandle getGroupHandle() {
		return (GroupHandle) getElementHandle();
	}

	/**
	 * layout header row: Move data cell's content to label cell
	 * 
	 * @throws SemanticException
	 */
	public void layoutHeaderRow() throws SemanticException {
		RowHelper birtHeaderRow = getGroupHeaderRow();
		assert birtHeaderRow != null;
		CellHelper labelCellHelper = birtHeaderRow
				.getCellHelper(getLabelCellIndex());
		// A data item already in the label cell means the layout has been done. This makes
		// repeated calls have no effect.
		if (labelCellHelper.getElementHandle(ReportIdType.Data, true) != null) {
			// layout has been done
			return;
		}
		CellHelper dataCellHelper = birtHeaderRow.getCellHelper(
				ReportIdType.Data, true);
		if (dataCellHelper != null) {
			// The data item and its alignment move into the label cell. The data cell's textAlign
			// is cleared so it does not keep an alignment it no longer needs.
			labelCellHelper.copyContents(dataCellHelper);
			dataCellHelper.clearContents();
			String dataAlign = dataCellHelper.getCellAlignment();
			if (dataAlign != null) {
				labelCellHelper.setTextAlignment(dataAlign);
				dataCellHelper.clearProperty("textAlign");
			}
		}
	}

	/**
	 * Summary tables use the key index unless the level is negative. Other tables compute the same
	 * value as getKeyIndex.
	 */
	private int getLabelCellIndex() {

		if (tableReader.isSummaryTable()) {
			if (birtGroupLevel < 0) {
				return 0;
			}
			return getKeyIndex();
		}

		int labelCellIndex = 0;
		if (birtGroupLevel >= 0 && birtGroupLevel >= tableReader.getSectionCount()) {
			labelCellIndex = birtGroupLevel - tableReader.getSectionCount();
		}
		return labelCellIndex;
	}

	/**
	 * get group header row in birt group
	 * 
	 * @return group header row
	 */
	public RowHelper getGroupHeaderRow() {
		RowHandle result = groupChecker.getBirtGroupHeaderRow();
		if (result != null) {
			return new RowHelper(result, rptDesignHandle);
		}
		return null;
	}

	/**
	 * set group style
	 * 
	 * @throws SemanticException
	 */
	public void setGroupStyle() throws SemanticException {
		// get the group Header row
		RowHelper groupHeaderRowHelper = getGroupHeaderRow();
		
		assert groupHeaderRowHelper != null;
		
		// The style level is counted from the first non-section group, so section groups do not
		// shift the group_header levels.
		groupHeaderRowHelper.applyStyle("group_header", this.birtGroupLevel
				- tableReader.getSectionCount());
		applyCellSpecificStyle(groupHeaderRowHelper);
	}

	/**
	 * set group style
	 * 
	 * @throws SemanticException
	 */
	public void setSummaryTableGroupStyle() throws SemanticException {
		// get the group Header row
		RowHelper groupHeaderRowHelper = tableReader.getRowHelper(
				this.birtGroupLevel, true, 0);
		assert groupHeaderRowHelper != null;
		// The innermost group shows as detail rows. For example, with 3 groups, level 2 is the
		// last.
		boolean isLastGroup = (tableReader.getErniGroupCount() == (this.birtGroupLevel + 1));
		if (isLastGroup) {
			groupHeaderRowHelper.applyStyle("table_detail", null);
		} else {
			groupHeaderRowHelper.applyStyle("group_header", this.birtGroupLevel);
		}
		applyCellSpecificStyleForSummaryTable(groupHeaderRowHelper,isLastGroup);
	}

	private void applyCellSpecificStyleForSummaryTable(
			RowHelper groupHeaderRow, boolean isLastGroup) throws SemanticException {
		int cellCount = groupHeaderRow.getCellsCount();
		int keyIndex = getKeyIndex();
		for (int i = 0; i < cellCount; i++) {
			String style = null;
			CellHelper cell = groupHeaderRow.getCellHelper(i);
			if (isLastGroup) {
				style = "table_detail_cell_visible";
			} else {
				// Summary tables have no front style: every cell up to and including the key is a
				// value cell.
				if ((i <= keyIndex)
						|| (cell.getProperty("__erni_moved_element_id") != null && !tableReader
								.isMergedColumn(i))) {
					style = "group_header_cell_value";
				} else {
					style = "group_header_cell_back";
				}
			}
			cell.applyStyle(style, null);
		}
	}

	/**
	 * apply the cell specific styles to the group header row
	 * 
	 * @throws SemanticException
	 */
	private void applyCellSpecificStyle(RowHelper groupHeaderRow)
			throws SemanticException {
		// Example with key index 2: cells 0 and 1 get the front style, cell 2 gets the value
		// style, and later cells get the back style unless they hold a moved element.
		int cellCount = groupHeaderRow.getCellsCount();
		int keyIndex = getKeyIndex();
		for (int i = 0; i < cellCount; i++) {
			String style = null;
			CellHelper cell = groupHeaderRow.getCellHelper(i);
			if (i == keyIndex
					|| (cell.getProperty("__erni_moved_element_id") != null && !tableReader
							.isMergedColumn(i))) {
				style = "group_header_cell_value";
			} else if (i < keyIndex) {
				style = "group_header_cell_front";
			} else {
				style = "group_header_cell_back";
			}
			cell.applyStyle(style, null);
		}
	}

	/**
	 * create label item for group header
	 * 
	 * @return Label
	 * @throws SemanticException
	 */
	public LabelHandle makeGroupHeaderLabelItem(String label)
			throws SemanticException {
		String labelStr = null;
		// A null label falls back to the group's display label.
		if (label == null) {
			labelStr = getGroupHandle().getDisplayLabel();
		} else {
			labelStr = label;
		}

		LabelHandle item = rptDesignHandle.getElementFactory().newLabel(null);
		item.setProperty("whiteSpace", "nowrap");
		item.setText(labelStr);
		return item;
	}

	/**
	 * create group header key item from the table cell
	 * 
	 * @param cell
	 * @return DataItemHandle
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
	public DataItemHandle createGroupHeaderKeyItem(CellHandle cell)
			throws SemanticException, ExecutionException {
		CellHelper cellHelper = new CellHelper(cell, rptDesignHandle);
		DataItemHandle dataItem = (DataItemHandle) cellHelper
				.getElementHandle(ReportIdType.Data);

		return createGroupHeaderKeyItem(dataItem);
	}

	/**
	 * create group header key item from the data item
	 * 
	 * @param dataItem
	 * @return DataItemHandle
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	private DataItemHandle createGroupHeaderKeyItem(DataItemHandle dataItem)
			throws SemanticException, ExecutionException {
		String dsColumnName = dataItem.getResultSetColumn();
		// Works on a copy, so the source item stays where it is. The result set column is forced
		// back to the source's column if the copy differs from it.
		DataItemHandle newDataItem = (DataItemHandle) dataItem.copy().getHandle(
				dataItem.getModule());

		newDataItem.setHelpText(dataItem.getDisplayName());

		// fills dataItemHandle.setResultSetColumn
		if (!newDataItem.getResultSetColumn()
				.equalsIgnoreCase(dsColumnName)) {
			newDataItem.setResultSetColumn(dsColumnName);
		}

		// set the visibility of the DataItem visible
		setVisibility(newDataItem, true);

		return newDataItem;
	}

	/**
	 * create group header key item for the group by result set column, based
	 * on the existing key item if there is one
	 * 
	 * @return DataItemHandle: key item for group header
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public DataItemHandle createGroupHeaderKeyItemForUpdate()
			throws SemanticException, ExecutionException {
		// An existing key item is copied to keep its formatting. Otherwise a new nowrap item is
		// created. Either way it is bound to the current group-by column.
		DataItemHandle newDataItem = null;
		DataItemHandle origKeyItem = getGroupHeaderKeyItem();
		String dsColumnName = getGroupByResultSetName();
		if (origKeyItem != null) {
			newDataItem = (DataItemHandle) origKeyItem.copy().getHandle(
					origKeyItem.getModule());
		} else {
			newDataItem = getGroupHandle().getElementFactory().newDataItem(
					null);
			newDataItem.setProperty("whiteSpace", "nowrap");
		}
		newDataItem.setResultSetColumn(dsColumnName);

		return newDataItem;
	}

	/**
	 * get group header key item from the table birt group header key
	 * 
	 * @return key data item, or null if there is no key cell
	 * @throws SemanticException
	 */
	public DataItemHandle getGroupHeaderKeyItem() throws SemanticException {
		CellHelper cell = getGroupHeaderKeyCell();
		if (cell == null) {
			return null;
		}
		return (DataItemHandle) cell
				.getElementHandle(ReportIdType.Data);
	}

	/**
	 * get group header key cell from the table birt group header key cell
	 * 
	 * @return key cell, or null if there is no group header row
	 * @throws SemanticException
	 */
	public CellHelper getGroupHeaderKeyCell() throws SemanticException {

		// Returns null when there is no header row. Callers such as addGroupHeaderKey use the
		// result without checking it.
		RowHelper header = getGroupHeaderRow();
		if (header == null) {
			return null;
		}

		int columnIndex = getKeyIndex();

		// get value column
		if (tableReader.isSummaryTable()) {
			// In a summary table the key column comes from the group level rather than from
			// getKeyIndex.
			columnIndex = tableReader.getColumnIndexByGroupLevel(this.birtGroupLevel);
		}
		
		CellHelper cell = header.getCellHelper(columnIndex);

		// Side effect: if the key cell has no data item, the first data item found in the row is
		// moved into it. A plain lookup can therefore change the layout.
		if (cell != null && cell.getElementHandle(ReportIdType.Data) == null) {
			// value cell may not in the designated place,
			for (int index = 0; index < header.getCellsCount(); index++) {
				CellHelper temp = header.getCellHelper(index);
				if (temp != null
						&& temp.getElementHandle(ReportIdType.Data) != null) {
					// copy the conent
					cell.copyContents(temp);
					temp.clearContents();
					break;
				}
			}
		}
		return cell;
	}

	/**
	 * add key item to group header at the birtGroupIndex(0 based) position
	 * 
	 * @param cell
	 *            cell whose data item is added to the group header, or null
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public void addGroupHeaderKey(CellHandle cell) throws SemanticException,
			ExecutionException {
		DataItemHandle dataItemForAdd = null;
		if (cell != null) {
			dataItemForAdd = createGroupHeaderKeyItem(cell);
		} else {
			dataItemForAdd = createGroupHeaderKeyItemForUpdate();
		}

		String grpKeyDefaultAlignment = getGroupHeaderKeyDefaultAlignment(cell);

		// add key
		CellHelper keyCell = getGroupHeaderKeyCell();
		keyCell.addDataAndLabel(null, dataItemForAdd);
		keyCell.setTextAlignment(grpKeyDefaultAlignment);
	}

	private String getGroupHeaderKeyDefaultAlignment(CellHandle cell) {
		String cellAlignment = null;
		if (cell != null) {
			cellAlignment = (new CellHelper(cell, rptDesignHandle))
					.getCellAlignment();
		}
		return cellAlignment;
	}

	/**
	 * add key item to group header at the birtGroupIndex(0 based) position
	 * 
	 * @param label
	 *            add the given dataItem handle to the group header
	 * @param cell
	 *            cell whose data item is added, or null to use the group by
	 *            result set column
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public void addSectionHeaderKey(String label, CellHandle cell)
			throws SemanticException, ExecutionException {
		LabelHandle labelItemForAdd = makeGroupHeaderLabelItem(label);
		DataItemHandle dataItemForAdd = null;
		if (cell != null) {
			dataItemForAdd = createGroupHeaderKeyItem(cell);
		} else {
			dataItemForAdd = createGroupHeaderKeyItemForUpdate();
		}

		getGroupHeaderKeyCell().addDataAndLabel(labelItemForAdd,
				dataItemForAdd);
	}

	/**
	 * update the group key with the group by result set column, and make no
	 * change in the label
	 * 
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	private void updateGeneralGroupHeaderKey() throws SemanticException,
			ExecutionException {
		DataItemHandle itemForAdd = createGroupHeaderKeyItemForUpdate();

		CellHelper keyCell = getGroupHeaderKeyCell();
		// Only the data item is replaced, so the label in the key cell stays unchanged.
		keyCell = keyCell.getElementCellHandle(ReportIdType.Data);
		if (keyCell != null) {
			keyCell.addDataAndLabel(null, itemForAdd);
		}
	}

	/**
	 * set the style for the new birtGroupIndexth section
	 * 
	 * @throws SemanticException
	 */
	public void setSectionStyle() throws SemanticException {
		RowHelper groupHeaderRowHelper = getGroupHeaderRow();
		assert groupHeaderRowHelper != null;
		groupHeaderRowHelper.applyStyle("section_header",
				this.birtGroupLevel);
		groupHeaderRowHelper.mergeCells();
	}

	public void setSectionHeadingStyle(RowHelper rowHelper)
			throws SemanticException {
		assert rowHelper != null;
		rowHelper.applyStyle("section_heading", this.birtGroupLevel);
	}

	/**
	 * get the sorting direction (ascending or descending)
	 * 
	 * @return: "ascending" or "descending"
	 */
	public String getSortDirection() {
		return getGroupHandle().getSortDirection();
	}

	/**
	 * add a self aggregation, and return generated aggregation designs
	 * 
	 * @param index
	 *            : column index
	 * @param aggregation
	 *            : example sum
	 * @param extraInfo
	 *            : e.g., param_value, param_avg etc.
	 * @return: a list containing the generated aggregation designs
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
	public List addSelfAggregation(int index, String aggregation,
			List extraInfo) throws SemanticException, ExecutionException {
		return aggrManager.addAggrDefns(extraInfo, index, aggregation);
	}

	/**
	 * add aggregation in group
	 * 
	 * @param index
	 * @param aggrDefns
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
	private void addAggregation(int index, Map aggrDefns)
			throws SemanticException, ExecutionException {
		aggrManager.addAggrDefns(aggrDefns, index);
	}

	/**
	 * add aggregation to the group. If map is null, take the aggregation from
	 * group by level - 1.
	 * 
	 * @param map
	 * @return none
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public void addAggregationsToGroup(Map map) throws SemanticException,
			ExecutionException {
		// no need to do for group by
		int level = tableReader.getBirtGroupCount();
		// Only this early return stops a null groupByLevelHelper from being dereferenced below
		// when there is just one group.
		if (level == 1 && map == null) {
			return;
		}

		// Aggregations come from the group one level up: level 2 reads level 1, and level 0 reads
		// level 1. A single group with no map returns above, because there would be no other group
		// to copy from.
		int groupIndex = -1;
		int start = -1;
		GroupHelper groupByLevelHelper = null;
		Map defns = null;
		if (tableReader.isSummaryTable()) {
			int realGroupLevel = tableReader.getSummaryTableRealGroupLevel(getGroupHandle().getName());
			groupByLevelHelper = (tableReader.getBirtGroupCount() == 1) ? null
					: new GroupHelper(realGroupLevel, tableReader, rptDesignHandle);
			// In a summary table, columns start at groupIndex. In other tables they start right
			// after the key column, so a key index of 2 starts at column 3.
			groupIndex = birtGroupLevel > 0 ? birtGroupLevel - 1 : 1;
			start = groupIndex;
		} else {
			groupIndex = birtGroupLevel > 0 ? birtGroupLevel - 1 : 1;
			groupByLevelHelper = (tableReader.getBirtGroupCount() == 1) ? null
					: new GroupHelper(groupIndex, tableReader, rptDesignHandle);
			start = getKeyIndex() + 1;
		}
		for (int index = start; index < tableReader.getColumnCount(); index++) {
			if (map == null) {
				defns = groupByLevelHelper.getAggregation(index);
			} else {
				// With a map, the definitions are looked up by column id, which matches the map
				// built by getAggrDefnMapForColumns.
				defns = (Map) map.get(tableReader.getColumnId(index));
			}
			addAggregation(index, defns);
		}
	}

	/**
	 * get aggregation design with the given aggrType and index
	 * 
	 * @param index
	 *            : column index
	 * @param aggrType
	 * @return Aggregation design returns null when not found
	 */
	public List getSelfAggregation(int index, String aggrType) {
		return aggrManager.getAggregation(index, aggrType);
	}

	/**
	 * get aggr defns for the given column
	 * 
	 * @param index
	 * @return map aggregation designs in this column
	 */
	public HashMap getAggregation(int index) {
		return aggrManager.getAggregation(index);
	}

	/**
	 * get the group's birtGroupIndex (birtGroupIndex >= 0)
	 * 
	 * @return the group's birtGroupIndex (birtGroupIndex >= 0)
	 */
	public int getBirtGroupLevel() {
		return birtGroupLevel;
	}

	/**
	 * get column id and aggr defn map pari for all the columns
	 * 
	 * @return map
	 */
	public Map getAggrDefnMapForColumns() {
		Map map = new HashMap();
		// Covers only the columns after the key column. Each definition map is keyed by the column
		// id, so it can be given back to addAggregationsToGroup.
		int cStart = this.getKeyIndex() + 1;
		for (int index = cStart; index < tableReader.getColumnCount(); index++) {
			HashMap defns = getAggregation(index);
			map.put(tableReader.getColumnId(index), defns);
		}
		return map;
	}

	/**
	 * relocate the aggregation label cell
	 * 
	 * @return: none
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
	public void relocateAggrLabel() throws SemanticException,
			ExecutionException {
		aggrManager.relocateAggrLabel();
	}

	/**
	 * update label for date, time and datetime group keys
	 * 
	 * @return: none
	 * 
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
	public void updateAggrLabel() throws SemanticException,
			ExecutionException {
		int type = this.getGroupByResultSetDataType();
		// 91 = date, 92 = time, 93 = datetime
		if (type == 91
				|| type == 92
				|| type == 93) {
			aggrManager.updateAggrLabel();
		}
	}

	/**
	 * get group by result set name
	 * 
	 * @return result set name
	 * @throws SemanticException
	 */
	public String getGroupByResultSetName() throws SemanticException {
		String name = null;

		DataItemHandle dhandle = this.getGroupHeaderKeyItem();
		String rtName = null;
		if (dhandle != null) {
			rtName = dhandle.getResultSetColumn();
			// A first-day-of-week binding on the key item takes precedence over the name derived
			// from the group key expression.
			if (rtName != null && rtName.contains("__binding_for_firstDayOfWeek")) {
				return rtName;
			}
		}

		name = JSExpressionUtil.expression2BindingName(getGroupHandle()
				.getKeyExpr());
		return name;
	}

	/**
	 * get the column name (display name)
	 * 
	 * @return column name
	 */
	public String getColumnDisplayName() {
		String name = null;

		// Returns null unless this is a section group. Otherwise it is the trimmed text of the
		// label in cell 0.
		if (!isSectionGroup()) {
			return name;
		}

		RowHelper groupHeaderRow = getGroupHeaderRow();
		CellHelper cell = groupHeaderRow.getCellHelper(0);
		assert cell != null;
		LabelHandle lable = (LabelHandle) cell
				.getElementHandle(ReportIdType.Label);

		if (lable != null) {
			name = lable.getText().trim();
		}

		return name;
	}

	/**
	 * set group internal properties
	 * 
	 * @param interval
	 * @param intervalbase
	 * @param intervalRange
	 * @throws SemanticException
	 */
	public void setIntervalProperties(String interval, String intervalbase,
			double intervalRange) throws SemanticException {
		getGroupHandle().setInterval(interval);
		getGroupHandle().setIntervalBase(intervalbase);
		getGroupHandle().setIntervalRange(intervalRange);

		setFormatMaskToGroup(interval);
	}

	/**
	 * set format mask
	 * 
	 * @param interval
	 * @throws SemanticException
	 */
	private void setFormatMaskToGroup(String interval) throws SemanticException {
		// set group style to date style
		int dateDataType = this.getGroupByResultSetDataType();
		if (dateDataType == 91
				|| dateDataType == 92
				|| dateDataType == 93) {
			DataItemHandle di = getGroupHeaderKeyItem();
			TOCHandle toc = getGroupHandle().getTOC();
			// "none" removes the interval style, so the item falls back to its own formatting. The
			// TOC is kept in step.
			if (interval.equalsIgnoreCase("none")) {
				di.clearProperty("style");
				if (toc != null) {
					toc.setStyleName(null);
				}
			} else {
				// Direct formats are cleared before the style is set, so they do not override the
				// interval style.
				di.clearProperty("dateTimeFormat");
				di.clearProperty("numberFormat");
				di.clearProperty("stringFormat");
				FormatValue dtValue = getDateFormatValue(
						interval, dateDataType);
				String styleName = getOrAddStyle(dtValue);
				di.setStyleName(styleName);
				if (toc != null) {
					toc.setStyleName(styleName);
				}
			}
		}
	}

	/**
	 * get result set data type.
	 * 
	 * @return result set data type.
	 */
	int getGroupByResultSetDataType() throws SemanticException {

		String name = getGroupByResultSetName();

		return tableReader.getDataBindingHelper().getBindingDataTypeCode(name);
	}

	/**
	 * Get format value for given interval
	 * 
	 * @param interval
	 * @param dateType
	 * @return format mask
	 */
	private FormatValue getDateFormatValue(String interval, int dateType) {
		// A custom default pattern is set first, and each interval below overrides it. An interval
		// not listed keeps the default.
		FormatValue format = new DateTimeFormatValue();
		// set default value
		format.setCategory("Custom");
		if (dateType == 92) {
			format.setPattern("H:mm:ss");
		} else {
			format.setPattern("MM/dd/yyyy:HH:mm:ss a");
		}
		// get format mask
		if (interval.equalsIgnoreCase("year")) {
			format.setPattern("yyyy");

		} else if (interval.equalsIgnoreCase("quarter")) {
			format.setPattern("QQQ, yyyy");

		} else if (interval.equalsIgnoreCase("month")) {
			format.setPattern("MMMM, yyyy");

		} else if (interval.equalsIgnoreCase("week")) {
			// Week and day both use the Medium Date category pattern.
			format.setCategory("Medium Date");
			format.setPattern(FormatDateTimePattern
					.getPatternForCategory("Medium Date"));
		} else if (interval.equalsIgnoreCase("day")) {
			format.setCategory("Medium Date");
			format.setPattern(FormatDateTimePattern
					.getPatternForCategory("Medium Date"));			
		} else if (interval.equalsIgnoreCase("hour")) {
			if (dateType == 92) {
				format.setPattern("HH:00");
			} else {
				format.setPattern("MM/dd/yyyy:HH:00 a");
			}

		} else if (interval.equalsIgnoreCase("minute")) {
			if (dateType == 92) {
				format.setPattern("H:mm:00");
			} else {
				format.setPattern("MM/dd/yyyy:HH:mm:00 a");
			}
		}
		return format;
	}

	/**
	 * set sorting direction
	 * 
	 * @param direction
	 *            Example: ascending or descending
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
	public void setSortingDirection(String direction) throws SemanticException,
			ExecutionException {
		// The comparison ignores case. An unchanged direction skips the key and label rebuild.
		if (getGroupHandle().getSortDirection().equalsIgnoreCase(direction)) {
			return;
		}
		// The direction is set before the key item and labels are rebuilt, because both are
		// derived from it.
		getGroupHandle().setSortDirection(direction);
		// update the group key cell since datetime or number may be changed
		updateGeneralGroupHeaderKey();

		// update label based group type which is based on sorting direction
		updateAggrLabel();

	}

	/**
	 * align column at the column index
	 * 
	 * @param columnIndex
	 * @param alignment
	 * @throws SemanticException
	 */
	public void alignColumn(int columnIndex, String alignment)
			throws SemanticException {
		// group header
		if (getGroupHandle().hasHeader()) {
			SlotHelper slotHelper = new SlotHelper(getGroupHandle().getHeader());
			slotHelper.alignColumn(columnIndex, alignment);
		}
		// group footer
		if (getGroupHandle().hasFooter()) {
			SlotHelper slotHelper = new SlotHelper(getGroupHandle().getFooter());
			slotHelper.alignColumn(columnIndex, alignment);
		}
	}

	/**
	 * merge column from start to end
	 * 
	 * @param startColumnIndex
	 * @param endColumnIndex
	 * @param isCellElement
	 * @throws SemanticException
	 */
	public void mergeColumn(int startColumnIndex, int endColumnIndex,
			boolean isCellElement) throws SemanticException {
		// group header
		if (getGroupHandle().hasHeader()) {
			SlotHelper slotHelper = new SlotHelper(getGroupHandle()
					.getHeader());
			slotHelper.mergeColumn(startColumnIndex, endColumnIndex,
					isCellElement ? "CellHandle" : "DataItemHandle");
		}
		// group footer
		if (getGroupHandle().hasFooter()) {
			SlotHelper slotHelper = new SlotHelper(getGroupHandle()
					.getFooter());
			slotHelper.mergeColumn(startColumnIndex, endColumnIndex,
					"DataItemHandle");
		}
	}

	/**
	 * Section Header with select fields
	 * 
	 * @param columns
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
	public void addSectionAttrWithSelectFields(BoundDataColumn[] columns) throws SemanticException, ExecutionException {
		// clear old section attribute select field first
		clearSectionAttr();

		// Get section header template row helper
		RowHandle sectionTemplateRow = getGroupHeaderRow().makeCopy();
		RowHelper sectionTemplateRWH = new RowHelper(sectionTemplateRow, rptDesignHandle);

		// Set heading style and merge cells
		setSectionHeadingStyle(sectionTemplateRWH);
		sectionTemplateRWH.mergeCells();

		// Get first cell
		CellHelper firstCell = sectionTemplateRWH.getCellHelperByUsingRowCellIndex(0);
		firstCell.clearContents();

		// Create grid
		int tableColumnCount = (int) Math.ceil(tableReader.getColumnCount() / 2.0);
		if(tableColumnCount <= 0) {
			tableColumnCount = 1;
		}
		int gridRowCount = (int) Math.ceil(columns.length / (tableColumnCount * 1.0));
		GridHandle gridItem = elementHandle.getElementFactory().newGridItem(null, tableColumnCount, gridRowCount);

		for (int i = 0; i < columns.length; i++) {
			// Grid cells are 1-based. For example, with 4 grid columns, field index 5 goes to row
			// 2, column 2.
			int rowNum = (int) Math.ceil((i + 1) / (tableColumnCount * 1.0));
			GridHandle childGridItem = createGridWithLableAndValue(columns[i]);
			gridItem.getCell(rowNum, i % tableColumnCount + 1).addElement(childGridItem, 0);
		}

		// Insert grid
		firstCell.addElementHandle(gridItem);

		// Insert section header row
		int insertPos = getSectionHeaderRowPos();
		((GroupHandle) elementHandle).getHeader().add(sectionTemplateRWH.getElementHandle(), insertPos + 1);
	}

	private int getSectionHeaderRowPos() {
		RowHandle birtHeaderRow = groupChecker.getBirtGroupHeaderRow();
		if (birtHeaderRow != null) {
			return ((GroupHandle) getElementHandle()).getHeader().findPosn(birtHeaderRow);
		}
		return -1;
	}

	/**
	 * Clear templates row with section attribute select fields
	 * 
	 * @throws SemanticException
	 */
	public void clearSectionAttr() throws SemanticException {
		Iterator<?> iterCol;

		// Iterate the section to get header row handle
		iterCol = ((GroupHandle) elementHandle).getHeader().iterator();
		while (iterCol.hasNext()) {
			RowHandle template = (RowHandle) iterCol.next();
			RowHelper rowHelper = new RowHelper(template, null);

			if (rowHelper.getRowChecker().isSectionAttrRow()) {
				rowHelper.dropSelfFromContainer();
				// Stops at the first section attribute row. This also avoids iterating on after
				// the container has changed.
				return;
			}
		}
	}

	/**
	 * Create grid
	 * 
	 * @param column
	 * @return Grid
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	private GridHandle createGridWithLableAndValue(BoundDataColumn column) throws SemanticException, ExecutionException {
		// craete grid for label and value
		GridHandle gridItem = elementHandle.getElementFactory().newGridItem(null, 2, 1);
		
		// create data item for column
		DataItemHandle dataItem = elementHandle.getElementFactory().newDataItem(null);
		dataItem.setResultSetColumn(column.getName());
		String displayName = column.getDisplayName();
		dataItem.setHelpText(displayName);
		
		dataItem.setProperty("whiteSpace", "nowrap");
			
		// create the label
		LabelHandle label = elementHandle.getElementFactory().newLabel(null);
		label.setProperty("paddingLeft", "10px");
		label.setText(displayName + " ");

		// Add to grid cells
		gridItem.getCell(1, 1).addElement(label, 0);
		gridItem.getCell(1, 2).addElement(dataItem, 0);

		// Get Data item by column name
		DataItemHandle fromColumn = tableReader.getBoundDataItem(column.getName());
		// When no table item is bound to the column, the format is looked up from the data set
		// whose name prefixes the column name with ":".
		if (fromColumn == null) {
			SlotIterator iter = (SlotIterator) rptDesignHandle.getDataSets().iterator();
			DataSetHandle dataSet = null;
			while (iter.hasNext()) {
				DataSetHandle handle = (DataSetHandle) iter.next();
				if (column.getName().startsWith(handle.getName() + ":")) {
					dataSet = handle;
					break;
				}
			}
			if (dataSet != null) {
				ColumnFormat columnFormat = DatasetAdapter.getDatasetAdapter(dataSet, rptDesignHandle).getColumnFormat(column.getName());
				if ((columnFormat != null) && (columnFormat.getFormatType() != null) && (columnFormat.getFormatValue() != null)) {
					gridItem.getCell(1, 2).setProperty(columnFormat.getFormatType(), columnFormat.getFormatValue());
				}
			}
		} else {
			// Otherwise the format is copied from the cell of the bound table item.
			CellHelper cell = new CellHelper((CellHandle) fromColumn.getContainer(), rptDesignHandle);

			// Copy the data format
			CellHelper dataCell = new CellHelper(gridItem.getCell(1, 2), rptDesignHandle);
			dataCell.copyDataFormat(cell);
		}

		return gridItem;
	}

	public void hideAggregations(int[] columns) throws SemanticException,
			ExecutionException {
		aggrManager.hideAggregations(columns);
	}
	public void showAggregations(int[] columns) throws SemanticException,
			ExecutionException {
		aggrManager.showAggregations(columns);
	}

	public void setIntervalProperties(String interval, String intervalbase,
			double intervalRange, RowHelper dataRow, int dataColumnIndex, boolean handleFooter) throws SemanticException {
			
		// When handleFooter is false, the group's interval settings are left untouched and only
		// the given data row item is formatted.
		if (handleFooter) {
			getGroupHandle().setInterval(interval);
			getGroupHandle().setIntervalBase(intervalbase);
			getGroupHandle().setIntervalRange(intervalRange);		
		}

		// set group style to date style
		int dateDataType = this.getGroupByResultSetDataType();
		if (dateDataType == 91
				|| dateDataType == 92
				|| dateDataType == 93) {
			// Set default format
			if(dataRow != null) {
				DataItemHandle di = (DataItemHandle)dataRow.getCellHelper(dataColumnIndex).getElementHandle(ReportIdType.Data);
				if (di != null) {
					setItemFormatStyle(di, interval);
				}
			}
			
			if(handleFooter && getGroupHandle().hasFooter()) {			
				Iterator<?> iterator = getGroupHandle().getFooter().iterator();
				while (iterator.hasNext()) {
					RowHandle handle = (RowHandle) iterator.next();					
					RowHelper row = new RowHelper(handle, rptDesignHandle);
					// The footer rows are formatted at the same column index as the data row.
					DataItemHandle di = (DataItemHandle)row.getCellHelper(dataColumnIndex).getElementHandle(ReportIdType.Data);
					if (di != null) {
						setItemFormatStyle(di, interval);
					}
				}
			}
		}
	}
	
	private void setItemFormatStyle(DataItemHandle diHandle, String interval)  throws SemanticException{
		if (diHandle == null) {
			return;
		}
		
		TOCHandle toc = getGroupHandle().getTOC();
		// Unlike setFormatMaskToGroup, this also clears dateTimeFormat for "none".
		if (interval.equalsIgnoreCase("none")) {
			diHandle.clearProperty("style");
			diHandle.clearProperty("dateTimeFormat");
			if (toc != null) {
				toc.setStyleName(null);
			}
		} else {
			diHandle.clearProperty("dateTimeFormat");
			diHandle.clearProperty("numberFormat");
			diHandle.clearProperty("stringFormat");
			copyFormatStyle(interval, diHandle, toc);
		}
	}
	
	public void copyFormatStyle(String interval, DataItemHandle diHandle,
			TOCHandle toc) throws SemanticException {
		// Get format mask
		FormatValue formatValue = getDateFormatValue(interval, this.getGroupByResultSetDataType());
		
		// set to data item
		String styleName = getOrAddStyle(formatValue);
		
		// A null item still gets its style created and applied to the TOC.
		if (diHandle != null) {
			diHandle.setStyleName(styleName);
		}
		
		// set to toc
		if (toc != null) {
			toc.setStyleName(styleName);
		}
	}
	public PropertyHandle getFilterProperty(GroupHandle group) {
		PropertyHandle filterHandle = group.getPropertyHandle("filter");
		// If the group has no filter property handle yet, one is built, so callers can always add
		// items.
		if (filterHandle == null) {
			filterHandle = new PropertyHandle(group, "filter");
		}
		return filterHandle;
	}

	/**
	 * delete any existing filter that has an expression
	 */
	public static void clearFilter(GroupHandle group) {
		PropertyHandle filterHandle = group.getPropertyHandle("filter");
		// Matches are collected first and dropped after the loop, so the filter list is never
		// changed while it is being iterated. Conditions without an expression are kept.
		List toDelete = new ArrayList();
		if (filterHandle != null) {
			Iterator iterator = filterHandle.iterator();
			while (iterator.hasNext()) {
				FilterConditionHandle filter = (FilterConditionHandle) iterator
						.next();
				String expression = filter.getExpr();
				if (expression == null) {
					// keep filters without expression
					continue;
				}
				toDelete.add(filter);
			}
		}
		Iterator deleteIter = toDelete.iterator();
		while (deleteIter.hasNext()) {
			FilterConditionHandle filter = (FilterConditionHandle) deleteIter.next();
			try {
				filter.drop();
			} catch (PropertyValueException e) {
				logger.log(Level.WARNING, "Cannot delete a filter condition.");
			}
		}
	}
	/**
	 * Drops only the conditions whose expression refers to at least one of the given binding
	 * names. With a null list nothing is dropped.
	 */
	public static void clearFilter(GroupHandle group, List<String> aggregationNames) {
		PropertyHandle filterHandle = group.getPropertyHandle("filter");
		List toDelete = new ArrayList();
		if (filterHandle != null) {
			Iterator iterator = filterHandle.iterator();
			while (iterator.hasNext()) {
				FilterConditionHandle filter = (FilterConditionHandle) iterator
						.next();
				String expression = filter.getExpr();
				if (expression == null) {
					// keep filters without expression
					continue;
				}
				ExpressionHandle exprhandler = filter.getExpressionProperty("expr");
				String exprType = exprhandler.getType();
				List<String> tmpList = new ArrayList<String>();
				// The expression type decides which parser pulls out binding names: "bre" uses the
				// BRE syntax and anything else uses the JavaScript syntax.
				if ("bre".equalsIgnoreCase(exprType)) {
					List<String> allList = BREExpressionUtil.getAllBindingNameinExpression(expression);
					for (String bindingExpr : allList) {
						if (BREExpressionUtil.isColumnBindingField(bindingExpr)) {
							String bindingname = BREExpressionUtil.expression2BindingName(bindingExpr);
							tmpList.add(bindingname);
						}
					}
				} else {
					List<String> allList = JSExpressionUtil.getAllBindingNameinExpression(expression);
					for (String bindingExpr : allList) {
						if (JSExpressionUtil.isColumnBindingField(bindingExpr)) {
							String bindingname = JSExpressionUtil.expression2BindingName(bindingExpr);
							tmpList.add(bindingname);
						}
					}	
				}
				Iterator<String> iter = tmpList.iterator();
				while (iter.hasNext()) {
					String name = iter.next();
					if (aggregationNames != null && aggregationNames.contains(name)) {
						toDelete.add(filter);
						break;
					}
				}
			}
		}
		// Drops happen after the iteration, as in the single-argument clearFilter.
		Iterator deleteIter = toDelete.iterator();
		while (deleteIter.hasNext()) {
			FilterConditionHandle filter = (FilterConditionHandle) deleteIter.next();
			try {
				filter.drop();
			} catch (PropertyValueException e) {
				logger.log(Level.WARNING, "Cannot delete a filter condition.");
			}
		}
	}
	public boolean setFilter(ConditionClause condition,
			GroupHandle groupHandle) throws SemanticException,
			ExecutionException {
		// 1. delete existing filter
		clearFilter(groupHandle);
		PropertyHandle filterHandle = getFilterProperty(groupHandle);

		FilterCondition newFilter = StructureFactory.createFilterCond();
		boolean updateblock = condition.updateFilterCondition(newFilter,
				groupHandle);
		// The condition is added only when the clause could fill it. The return value reports
		// this, so a false result leaves the group with no expression filter.
		if (updateblock) {
			newFilter.setUpdateAggregation(condition.getUpdateAggregation());
			filterHandle.addItem(newFilter);
		}	
		return updateblock;
	}
	
	public void addFilterToSummaryTableGroup(ConditionClause condition,
			GroupHandle group, String groupLabel, boolean supportMTBFilter) throws SemanticException,
			ExecutionException {
		String bindingname = condition.getBindingName();
		PropertyHandle filterHandle = getFilterProperty(group);

		// remove the existing filters of this binding with the same kind of operator
		List toRemove = new ArrayList();
		for (Iterator iter = filterHandle.iterator(); iter.hasNext();) {
			FilterConditionHandle filterHandle_tp = (FilterConditionHandle) iter.next();			
			
			if(filterHandle_tp == null) {
				continue;
			}
			
			String expr = filterHandle_tp.getExpr();
			String tmpbindingname = BREExpressionUtil.expression2BindingName(expr);
			if (tmpbindingname != null && tmpbindingname.equals(bindingname)) {
				String operator = filterHandle_tp.getOperator();
				boolean isTopBotOp = AggregationUtil.isTopBottomOperator(operator);
				if (supportMTBFilter && isTopBotOp || !supportMTBFilter && !isTopBotOp) {
					toRemove.add(filterHandle_tp);
				}
			}
		}
		for (Iterator iter = toRemove.iterator(); iter.hasNext();) {
			filterHandle.removeItem(iter.next());
		}

		// Add new filter
		if ("clearFilter".compareToIgnoreCase(condition
				.getOperator()) == 0) {
			return;
		}

		FilterCondition newFilter = StructureFactory.createFilterCond();
		boolean updateblock = condition.updateFilterCondition(newFilter,
				group);
		if (updateblock) {
			newFilter.setUpdateAggregation(condition.getUpdateAggregation());
			filterHandle.addItem(newFilter);
		}
	}

	public boolean setFilterForAggregation(ConditionClause condition,
			GroupHandle groupHandle) throws SemanticException,
			ExecutionException {
		// Unlike setFilter, this keeps the existing conditions and appends to them.
		PropertyHandle filterHandle = getFilterProperty(groupHandle);

		FilterCondition newFilter = StructureFactory.createFilterCond();
		boolean updateblock = condition.updateFilterCondition(newFilter,
				groupHandle);
		if (updateblock) {
			newFilter.setUpdateAggregation(condition.getUpdateAggregation());
			filterHandle.addItem(newFilter);
		}
		return updateblock;
	}

	/*
	 * Builds the filter info from all conditions of the filter property. The
	 * binding name taken from a condition's expression replaces the given one.
	 */
	public FilterInfo getFilter(PropertyHandle filterHandle,
			String getBindingName, Map bindingToResultSetColumn,
			List topBottomOperator) throws ExecutionException {

		// Each condition whose expression yields a binding name overwrites bindingName. The name
		// from the last such condition is the one passed to FilterInfo.
		String bindingName = getBindingName;

		ArrayList storeFilterConditionList = new ArrayList();
		ArrayList storeUpdateAggregationFilterConditionList = new ArrayList();		
		
		if (filterHandle != null) {
			Iterator iterator = filterHandle.iterator();
			while (iterator.hasNext()) {
				FilterConditionHandle conditionHandle = (FilterConditionHandle) iterator.next();
				// get value
				ArrayList listValue = conditionHandle.getMember(
						"value1").getListValue();
				Boolean updateAggregation = (Boolean) conditionHandle.getProperty("updateAggregation");
				// Has one entry per stored condition, in the same order. The blank placeholder
				// condition added below gets no entry.
				storeUpdateAggregationFilterConditionList.add(updateAggregation);
				String operator = conditionHandle.getOperator();
				String expression = conditionHandle.getExpr();
				String tmpbindingname = null;
				ExpressionHandle exprhandler = conditionHandle.getExpressionProperty("expr");
				if (exprhandler != null) {
					String style = exprhandler.getType();
					tmpbindingname = null;
					if ("bre".equalsIgnoreCase(style)) {
						tmpbindingname = BREExpressionUtil
								.expression2BindingName(expression);
					} else {
						tmpbindingname = JSExpressionUtil
								.expression2BindingName(expression);
					}
					if (tmpbindingname != null) {
						bindingName = tmpbindingname;
					}
				}
				
				Integer datatype = AdapterUtil.getBindingDataTypeCode(bindingToResultSetColumn, bindingName);
				int tmpgroupby = tableReader.getBirtGroupCount();
				// get a condition clause from the filter condition
				ConditionClause clause = null;

				// Get dynamic filter parameter name
				String dynamicFilterParamName = (String) conditionHandle.getProperty("dynamicFilterParameter");
				// A non-empty dynamic filter parameter takes precedence, and the operator and
				// values are then not used.
				if (dynamicFilterParamName != null && !dynamicFilterParamName.isEmpty()) {
					clause = ConditionClause.birt2DynamicConditionClause(bindingToResultSetColumn, bindingName, datatype, 
						dynamicFilterParamName, locale);
				} else {
					clause = ConditionClause.birtFilter2StaticConditionClause(bindingToResultSetColumn, bindingName, datatype
							.intValue(), ConditionFunction.getCondFuncByOp(operator), listValue, null, locale,
							tmpgroupby);
				}

				FilterConditionLine[] condition = new FilterConditionLine[1];
				condition[0] = new FilterConditionLine();
				// set the condition
				condition[0].setCondition(clause);
				storeFilterConditionList.add(condition);
			}
		}
		
		// decompose the conditions into filter parameters
		if (!storeFilterConditionList.isEmpty()) {
			Iterator iter = storeFilterConditionList.iterator();
			FilterHelper filterHelper = new FilterHelper(filterHandle,
					rptDesignHandle);
			while (iter.hasNext()) {
				FilterConditionLine[] filterconditionline = (FilterConditionLine[]) iter
						.next();	
				filterHelper.getFilterParameters(filterconditionline,
						bindingToResultSetColumn, topBottomOperator,
						false);
			}
		}

		// With no stored conditions, a single blank condition on the caller's binding name is
		// added, so the result always has a line when a name is given.
		if (storeFilterConditionList.size() == 0 && getBindingName != null
				&& getBindingName.length() > 0) {
			ConditionClause firstCondition = ConditionClause
					.constructBlankConditionClause(bindingToResultSetColumn, getBindingName);
			FilterConditionLine[] condition = new FilterConditionLine[1];
			condition[0] = new FilterConditionLine();
			condition[0].setCondition(firstCondition);
			storeFilterConditionList.add(condition);
		}
		
		return new FilterInfo(
				storeFilterConditionList, topBottomOperator,
				bindingName, false,
				storeUpdateAggregationFilterConditionList);
	}
	
	/*
	 * Builds the filter info from the conditions on the given binding name;
	 * with supportMTBFilter only top/bottom conditions are taken.
	 */
	public FilterInfo getSummaryTableFilter(
			PropertyHandle filterHandle, String columnName,
			// bindingname
			String getBindingName, Map<String, TableBoundDataColumn>bindingToResultSetColumn,
			List<String> topBottomOperator, boolean supportMTBFilter) throws ExecutionException {

		String bindingName = getBindingName;

		ArrayList storeFilterConditionList = new ArrayList();
		ArrayList storeUpdateAggregationFilterConditionList = new ArrayList();
		
		if (filterHandle != null) {
			Iterator iterator = filterHandle.iterator();
			while (iterator.hasNext()) {
				FilterConditionHandle conditionHandle = (FilterConditionHandle) iterator.next();
				String operator = conditionHandle.getOperator();	
				
				// With supportMTBFilter only top/bottom conditions are read, which matches what
				// addFilterToSummaryTableGroup replaces.
				if (supportMTBFilter && !AggregationUtil.isTopBottomOperator(operator)) {
					continue;
				}
		
				// get column binding name based on the expression. 
				String expression = conditionHandle.getExpr();
				String tmpbindingname = BREExpressionUtil.expression2BindingName(expression);
				// Conditions on other bindings in the same group filter are skipped.
				if (tmpbindingname == null || !tmpbindingname.equals(bindingName)) {
					continue;
				}
																				
				// get value
				ArrayList listValue = conditionHandle.getMember(
						"value1").getListValue();
				
				Boolean updateAggregation = (Boolean) conditionHandle.getProperty("updateAggregation");
				storeUpdateAggregationFilterConditionList.add(updateAggregation);
						
				Integer datatype = AdapterUtil.getBindingDataTypeCode(bindingToResultSetColumn, bindingName);
				int tmpgroupby = tableReader.getBirtGroupCount();
				// get a condition clause from the filter condition
				ConditionClause clause = null;

				// Get dynamic filter parameter name
				String dynamicFilterParamName = (String) conditionHandle.getProperty("dynamicFilterParameter");
				if ( dynamicFilterParamName != null && !dynamicFilterParamName.isEmpty()) {
					clause = ConditionClause.birt2DynamicConditionClause(bindingToResultSetColumn, bindingName, datatype, 
						dynamicFilterParamName, locale);
				} else {
					clause = ConditionClause.birtFilter2StaticConditionClause(bindingToResultSetColumn, bindingName, datatype
							.intValue(), ConditionFunction.getCondFuncByOp(operator), listValue, null, locale,
							tmpgroupby);
				}

				FilterConditionLine[] condition = new FilterConditionLine[1];
				condition[0] = new FilterConditionLine();
				// set the condition
				condition[0].setCondition(clause);
				storeFilterConditionList.add(condition);
			}
		}
		
		// decompose the conditions into filter parameters
		if (!storeFilterConditionList.isEmpty()) {
			Iterator iter = storeFilterConditionList.iterator();
			FilterHelper filterHelper = new FilterHelper(filterHandle, rptDesignHandle);
			while (iter.hasNext()) {
				FilterConditionLine[] filterconditionline = (FilterConditionLine[]) iter
						.next();	
				filterHelper.getFilterParameters(filterconditionline,
						bindingToResultSetColumn, topBottomOperator,
						false);
			}
		}

		// Blank placeholder for a binding that has no conditions, as in getFilter.
		if (storeFilterConditionList.size() == 0 && getBindingName != null
				&& getBindingName.length() > 0) {
			ConditionClause firstCondition = ConditionClause
					.constructBlankConditionClause(bindingToResultSetColumn, getBindingName);
			FilterConditionLine[] condition = new FilterConditionLine[1];
			condition[0] = new FilterConditionLine();
			condition[0].setCondition(firstCondition);
			storeFilterConditionList.add(condition);
		}
		
		return new FilterInfo(
				storeFilterConditionList, topBottomOperator,
				bindingName, false,
				storeUpdateAggregationFilterConditionList);
	}
}
