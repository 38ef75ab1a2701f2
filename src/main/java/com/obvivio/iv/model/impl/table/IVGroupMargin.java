/*
 * Abstract base for the rows of a report group's margin, built on BIRT design handles: subclasses
 * supply the row slot, the row font and the aggregation setting, and this class addresses cells by
 * logical column by summing the column spans along each row. The aggregation-clearing methods
 * delete matching aggregations and gather the rows that become empty aggregation rows, then drop
 * those rows after the scan. A row's kind is read from one of two user properties, and setRowType
 * writes only the first of them. The font, alignment, format and style methods apply one column's
 * setting down every row of the slot.
 */
package com.obvivio.iv.model.impl.table;

import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.impl.IVStyle;
import com.obvivio.iv.model.table.IIVAggregation;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVGroupMargin;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AggregateSetting;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.SortKeyHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;

public abstract class IVGroupMargin extends IVElement implements IIVGroupMargin {

	/**
	 * Compared case-insensitively with the subtotal group name of an incoming aggregate
	 * definition.
	 */
	private static final String ALL_GROUPS = "__aggregate_on_all_groups"; //$NON-NLS-1$
	/**
	 * Fallback row-type property, read by getRowType only when the primary one gives no string.
	 */
	private static final String PROP_ERNI_ROW_TYPE = "__erni_rowType"; //$NON-NLS-1$
	private static final String PROP_ROW_TYPE = "__ivRow"; //$NON-NLS-1$

	/**
	 * Returns the first data item in the cell's content, or null if the cell holds none.
	 */
	private static DataItemHandle getDataItemContent(CellHandle cell) {
		Iterator iter = cell.getContent().iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof DataItemHandle) {
				return (DataItemHandle) obj;
			}
		}
		return null;
	}

	/**
	 * Only unnamed grids count here, so isEmptyAggrRow treats a row whose cells hold only named
	 * grids as empty.
	 */
	private static GridHandle getGridContent(CellHandle cell) {
		Iterator iter = cell.getContent().iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if ((obj instanceof GridHandle) && ((GridHandle) obj).getName() == null) {
				return (GridHandle) obj;
			}
		}
		return null;
	}

	protected GroupHandle groupHandle;

	// group of this margin
	protected final IIVGroup ivGroup;

	public IVGroupMargin(IIVGroup group, GroupHandle groupHandle) {
		super(group.getDesignHandle());
		this.ivGroup = group;
		this.groupHandle = groupHandle;
	}

	/**
	 * Walks every row at the given column and acts on a cell only when its aggregation's function
	 * name matches aggregation.getFunc() ignoring case and the definition has a subtotal. With
	 * clearcontent the whole cell content is deleted; otherwise only the aggregation is removed.
	 * Failures while deleting are printed and the scan goes on. Only failures when dropping rows
	 * are rethrown.
	 */
	public void clearAggrContents(final int iselectColumnIndex,
	final AggregateDefinition aggregation, final boolean clearcontent) throws IVExecutionException {
		// Rows are gathered here and dropped after the scan, so the row indices used by getCell
		// stay stable during the loop.
		List rowRemove = new ArrayList();
		for (int i = 0; i < getNumberOfRows(); i++) {
			RowHandle row = (RowHandle) getSlot().getContents().get(i);
			IIVCell currentCell = getCell(i, iselectColumnIndex);
			IIVAggregation aggre = currentCell.getAggregation();
			if (aggre != null && aggregation.getFunc().equalsIgnoreCase(aggre.getFunctionName())) {
				if (aggregation.getSubTotal() != null) {
					if (ALL_GROUPS.equalsIgnoreCase(aggregation.getSubTotal().getGroupName())) {
						try {
							if (clearcontent) {
								currentCell.deleteContent();
							} else {
								aggre.delete(ivGroup.getTable(), currentCell);
							}
							// The row is queued for removal only if it is tagged as an aggregation
							// row and no data item or unnamed grid is left in any of its cells.
							if (isAggrRow(row) && isEmptyAggrRow(row)) {
								rowRemove.add(row);
							}
						} catch (IVExecutionException e) {
							e.printStackTrace();
						}
					} else {
						try {
							if (clearcontent) {
								currentCell.deleteContent();
							} else {
								aggre.delete(ivGroup.getTable(), currentCell);
							}
							if (isAggrRow(row) && isEmptyAggrRow(row)) {
								rowRemove.add(row);
							}
						} catch (IVExecutionException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		for (int i = 0; i < rowRemove.size(); i++) {
			try {
				getSlot().drop((DesignElementHandle) rowRemove.get(i));
			} catch (SemanticException e) {
				throw new IVExecutionException(e);
			}
		}
	}

	/**
	 * Matches the given name against the name derived from each aggregation's binding expression,
	 * ignoring case. The binding name is used when the expression yields one, and the data-field
	 * name otherwise. A blank or null expression leaves expName null, so that cell never matches.
	 * Emptied aggregation rows are dropped after the scan, as in clearAggrContents.
	 */
	public void clearAggregations(int columnIndex, String name) throws IVExecutionException {
		List rowRemove = new ArrayList();
		int rowcount = getNumberOfRows();
		for (int i = 0; i < rowcount; i++) {
			RowHandle row = (RowHandle) getSlot().getContents().get(i);
			IIVCell cell = getCell(i, columnIndex);
			IIVAggregation aggregation = cell.getAggregation();
			if (aggregation != null) {
				String expression = aggregation.getColumBinding().getExpression();
				String expName = null;
				if (expression != null && expression.trim().length() > 0) {
					expName = JSExpressionUtil.expression2BindingName(expression) != null ? JSExpressionUtil
					        .expression2BindingName(expression) : JSExpressionUtil.expression2DataField(expression);
				}
				if (name.equalsIgnoreCase(expName)) {
					aggregation.delete(ivGroup.getTable(), cell);
					if (isAggrRow(row) && isEmptyAggrRow(row)) {
						rowRemove.add(row);
					}
				}
			}
		}
		for (int i = 0; i < rowRemove.size(); i++) {
			try {
				getSlot().drop((DesignElementHandle) rowRemove.get(i));
			} catch (SemanticException e) {
				throw new IVExecutionException(e);
			}
		}
	}

	public abstract boolean addAggregationInFirstRow();

	/**
	 * Copies the style row by row. A row is skipped when either column has no cell in it.
	 */
	public void copyStyle(int sourceColumn, int destinationColumn) throws IVExecutionException {
		int rowCount = getNumberOfRows();
		for (int i = 0; i < rowCount; i++) {
			IIVCell cell = getCell(i, sourceColumn);
			IIVCell cell2 = getCell(i, destinationColumn);
			if (cell != null && cell2 != null) {
				cell.copyStyleTo(cell2);
			}
		}
	}

	/**
	 * Copies only the style of the first row, so both margins must have at least one row.
	 */
	public void copyStyleTo(IIVGroupMargin groupmargin) throws IVExecutionException {
		DesignElementHandle firstRow = getSlot().get(0);
		DesignElementHandle firstRow2 = groupmargin.getSlot().get(0);
		IVStyle.copyStyle(firstRow, firstRow2);
	}

	/**
	 * A spanning cell is narrowed instead of deleted, so the other columns of that row keep their
	 * positions. For example, a cell spanning 3 that covers index drops to a span of 2.
	 */
	public void deleteColumn(int index) throws IVExecutionException {
		int rowCount = getSlot().getCount();
		for (int j = 0; j < rowCount; j++) {
			IIVCell cell = this.getCell(j, index);
			if (cell != null) {
				int cellSpan = cell.getColumnSpan();
				if (cellSpan > 1) {
					cell.setColumnSpan(cellSpan - 1);
				} else {
					cell.delete();
				}
			}
		}
	}

	/**
	 * Returns the first group sort key whose key text equals sortKey exactly, or null.
	 */
	private SortKeyHandle findGroupSort(String sortKey) {
		Iterator iter = groupHandle.sortsIterator();
		SortKeyHandle result = null;
		while (iter.hasNext()) {
			SortKeyHandle skh = (SortKeyHandle) iter.next();
			if (skh.getKey().equals(sortKey)) {
				result = skh;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the first row whose type equals rowType exactly. The result is null for a null type
	 * or when no row matches.
	 */
	public RowHandle findRow(String rowType) {
		if (rowType == null) {
			return null;
		}
		Iterator iter = getSlot().iterator();
		while (iter.hasNext()) {
			RowHandle handle = (RowHandle) iter.next();
			if (rowType.equals(getRowType(handle))) {
				return handle;
			}
		}
		return null;
	}

	/**
	 * Builds one AggregateDefinition for each row whose cell at the column holds an aggregation
	 * bound to name. Cells whose aggregation has no function name are left out. The result cannot
	 * be modified.
	 */
	public List getAggregations(int columnIndex, String name) {
		List inaggregations = new ArrayList();
		int rowCount = getNumberOfRows();
		for (int i = 0; i < rowCount; i++) {
			IIVCell cell = getCell(i, columnIndex);
			if (cell == null) {
				continue;
			}

			AggregateDefinition agg = new AggregateDefinition();
			IIVAggregation aggregation = cell.getAggregation();
			if (aggregation != null) {
				String expression = aggregation.getColumBinding().getExpression();
				String expName = null;
				if (expression != null && expression.trim().length() > 0) {
					expName = JSExpressionUtil.expression2BindingName(expression) != null ? JSExpressionUtil
					        .expression2BindingName(expression) : JSExpressionUtil.expression2DataField(expression);
				}
				if (name.equalsIgnoreCase(expName)) {
					String funcName = aggregation.getFunctionName();
					if (funcName == null) {
						continue;
					}
					agg.setFunc(funcName);
					agg.setFunctionParameter(aggregation.getFunctionParameter());
					Integer position = aggregation.getPosition();
					agg.setUIPosition(position);
					String sortDir = getAggrSort(cell);
					if (sortDir != null) {
						agg.setSortDir(sortDir);
					}
					// Both flags are false and there is no group name; this object becomes either
					// the subtotal or the grand total below.
					AggregateSetting groupsetting = new AggregateSetting(Boolean.FALSE, Boolean.FALSE, null);
					agg.setLabel(aggregation.getInputLabel());
					agg.setLabelFont(aggregation.getLabelFont());
					agg.setShared(aggregation.getDefinition().getShared());
					AggregateSetting rowsetting = getAggregationSetting();
					String agrOn = null;
					if (aggregation instanceof IVAggregation) {
						agrOn = ((IVAggregation) aggregation).getAggregateOn();
					}
					// An aggregation with an aggregate-on value is a group-row subtotal, so the
					// subclass setting is the subtotal. Otherwise the roles swap: the footer flag
					// moves from the subclass setting to the group setting before the subclass
					// setting becomes the grand total.
					if (agrOn != null) {
						// group row aggregation
						agg.setSubTotal(rowsetting);
						agg.setGrandTotal(groupsetting);
					} else {
						// footer row aggregation
						groupsetting.setShowInFooter(rowsetting.getShowInFooter());
						rowsetting.setShowInFooter(null);
						agg.setSubTotal(groupsetting);
						agg.setGrandTotal(rowsetting);
					}
					inaggregations.add(agg);
				}
			}
		}
		return Collections.unmodifiableList(inaggregations);
	}

	protected abstract AggregateSetting getAggregationSetting();

	/**
	 * Group sorts name a binding as row["name"]. For a binding called total the key searched is
	 * row["total"]. The result is that sort's direction, or null when there is no binding name or
	 * no such sort.
	 */
	private String getAggrSort(IIVCell cell) {
		String cbName = cell.getAggregation().getColumBinding().getName();
		if (cbName == null) {
			return null;
		}

		SortKeyHandle sortHandle = findGroupSort("row[\"" + cbName + "\"]"); //$NON-NLS-1$ //$NON-NLS-2$
		if (sortHandle == null) {
			return null;
		}
		return sortHandle.getDirection();
	}

	/**
	 * Returns the alignment of the first cell in the column that holds a data item, or null if
	 * none does.
	 */
	public String getAlignment(int columnIndex) {
		int rowCount = getSlot().getCount();
		for (int j = 0; j < rowCount; j++) {
			IIVCell cell = this.getCell(j, columnIndex);
			if (cell != null && cell.getDataItem() != null) {
				return cell.getAlignment();
			}
		}
		return null;
	}

	/**
	 * Adds up the cell spans until the running total passes columnNumber. For spans 1,2,1, column
	 * 0 maps to cell 0, columns 1 and 2 map to cell 1, column 3 maps to cell 2, and column 4 gives
	 * null. Each call returns a new IVCell wrapper around the design cell.
	 */
	public IIVCell getCell(int rowNumber, int columnNumber) {
		RowHandle rh = (RowHandle) this.getSlot().get(rowNumber);
		if (rh != null) {
			int colspan = 0;
			for (int i = 0; i < rh.getCells().getCount(); i++) {
				CellHandle cell = (CellHandle) rh.getCells().get(i);
				int cellColSpan = cell.getColumnSpan();
				if (columnNumber < colspan + cellColSpan) {
					if (columnNumber < ivGroup.getTable().getColumnCount()) {
						return new IVCell(cell);
					}
					return new IVCell(cell);
				}
				colspan += cellColSpan;
			}
		}
		return null;
	}

	/**
	 * Uses the same span walk as getCell but returns the physical cell index. For spans 2,1,
	 * column 1 gives 0 and column 2 gives 1. The result is -1 past the last cell.
	 */
	protected int getCellIndex(RowHandle row, int columnNumber) {
		int colNumber = 0;
		for (int i = 0; i < row.getCells().getCount(); i++) {
			CellHandle cell = (CellHandle) row.getCells().get(i);
			colNumber += cell.getColumnSpan();
			if (colNumber > columnNumber) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A key of -1 means no data item and returns null at once. Otherwise it returns the first data
	 * item in the column whose id equals the key.
	 */
	private IIVDataItem getDataItem(long primaryKey, int columnIndex) {
		if (primaryKey == -1) {
			return null;
		}
		int rowCount = getNumberOfRows();
		for (int j = 0; j < rowCount; j++) {
			IIVCell cell = getCell(j, columnIndex);
			if (cell == null) {
				continue;
			}
			IIVDataItem dataItem = cell.getDataItem();
			if (dataItem != null) {
				if (primaryKey == dataItem.getId()) {
					return dataItem;
				}
			}
		}
		return null;
	}

	/**
	 * Visits every logical column of the table in every row. A cell that spans several columns is
	 * reached once per column it covers, so its data item can be added more than once.
	 */
	public List<IIVDataItem> getDataItems() {
		List<IIVDataItem> dataItems = new ArrayList<IIVDataItem>();
		int rowCount = getNumberOfRows();
		for (int j = 0; j < rowCount; j++) {
			for (int i = 0; i < ivGroup.getTable().getColumnCount(); i++) {
				IIVCell cell = getCell(j, i);
				if (cell == null) {
					continue;
				}
				IIVDataItem dataItem = cell.getDataItem();
				if (dataItem != null) {
					dataItems.add(dataItem);
				}
			}
		}
		return dataItems;
	}

	/**
	 * Looks only at the first row and treats columnIndex as a physical cell index, so spans are
	 * ignored. It returns the first cell at or after that index without a data item.
	 */
	public IIVCell getFirstEmptyCell(int columnIndex) {
		RowHandle row = null;
		Iterator iter = getSlot().iterator();
		if (iter.hasNext()) {
			row = (RowHandle) iter.next();
		}
		if (row == null) {
			return null;
		}
		IIVCell cell;
		for (int i = columnIndex; i < row.getCells().getCount(); i++) {
			cell = new IVCell((CellHandle) row.getCells().get(i));
			if (cell.getDataItem() == null) {
				return cell;
			}
		}
		return null;
	}

	/**
	 * Returns the subclass row font only for summary tables; for any other table the result is
	 * null.
	 */
	public Font getFont() throws IVExecutionException {
		if (ivGroup.getTable().getTableHandle().isSummaryTable()) {
			return getRowFont();
		}
		return null;
	}

	public IIVGroup getGroup() {
		return this.ivGroup;
	}

	public GroupHandle getGroupHandle() {
		return groupHandle;
	}

	/**
	 * Counts the rows whose type starts with "ivAg." and returns the count minus one. Three such
	 * rows give 2; none gives -1.
	 */
	public int getLastIndexOfAggregationRow() {
		int number = -1;
		Iterator iter = getSlot().iterator();
		while (iter.hasNext()) {
			RowHandle row = (RowHandle) iter.next();
			String rowType = getRowType(row);
			if (rowType != null && rowType.startsWith("ivAg.")) { //$NON-NLS-1$
				number++;
			}
		}
		return number;
	}

	public int getNumberOfRows() {
		return getSlot().getCount();
	}

	/**
	 * Walks the slot up to rowIndex and returns null when the index is past the end.
	 */
	public RowHandle getRow(int rowIndex) {
		int i = 0;
		RowHandle row = null;

		Iterator iter = getSlot().iterator();
		while (iter.hasNext()) {
			RowHandle next = (RowHandle) iter.next();
			if (i == rowIndex) {
				row = next;
				break;
			}
			i++;

		}

		return row;
	}

	public abstract Font getRowFont() throws IVExecutionException;

	/**
	 * The primary property wins when it holds a String. A value that is not a String is ignored
	 * and the fallback property is tried next.
	 */
	private String getRowType(RowHandle row) {
		if (row.getUserPropertyDefnHandle(PROP_ROW_TYPE) != null) {
			Object obj = row.getProperty(PROP_ROW_TYPE);
			if (obj instanceof String) {
				return (String) obj;
			}
		}
		if (row.getUserPropertyDefnHandle(PROP_ERNI_ROW_TYPE) != null) {
			Object obj = row.getProperty(PROP_ERNI_ROW_TYPE);
			if (obj instanceof String) {
				return (String) obj;
			}
		}
		return null;
	}

	public abstract SlotHandle getSlot();

	/**
	 * True as soon as any cell in any row holds any content element.
	 */
	public boolean hasContent() {
		for (int i = 0; i < getSlot().getCount(); i++) {
			RowHandle row = (RowHandle) getSlot().get(i);
			for (int j = 0; j < row.getCells().getCount(); j++) {
				CellHandle cell = (CellHandle) row.getCells().get(j);
				if (cell.getContent().iterator().hasNext()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Here columIndex is a physical cell index, not a logical column, so spanning cells are not
	 * taken into account.
	 */
	public boolean hasContent(int columIndex) {
		for (int i = 0; i < getSlot().getCount(); i++) {
			RowHandle row = (RowHandle) getSlot().get(i);
			CellHandle cell = (CellHandle) row.getCells().get(columIndex);
			if (cell != null && cell.getContent().iterator().hasNext()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rows typed with the prefix "ivAg" or "agNew" count as aggregation rows; untyped rows never
	 * do.
	 */
	public boolean isAggrRow(RowHandle row) {
		String type = getRowType(row);
		if (type != null && (type.startsWith("ivAg") || type.startsWith("agNew"))) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		return false;
	}

	/**
	 * A row is empty when none of its cells holds a data item or an unnamed grid; other content
	 * such as labels does not count.
	 */
	private boolean isEmptyAggrRow(RowHandle row) {
		int cellCount = row.getCells().getCount();
		for (int i = 0; i < cellCount; i++) {
			CellHandle cell = (CellHandle) row.getCells().get(i);
			if (getGridContent(cell) != null) {
				return false;
			}
			if (getDataItemContent(cell) != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * In a summary table a cell occupies the column if its result-set name equals the group name,
	 * and otherwise also if it equals the group's result-set column. If the group has no
	 * result-set column name, the result is always false.
	 */
	public boolean isOccupyColumn(int columnIndex) {
		boolean isNotSummaryAgg = true;
		if (ivGroup.getTable().getTableHandle().isSummaryTable()) {
			isNotSummaryAgg = false;
		}
		String rsName = ivGroup.getResultSetColumnName();
		String groupName = ivGroup.getName();
		if (rsName != null) {
			for (int i = 0; i < getSlot().getCount(); i++) {
				IIVCell cell = getCell(i, columnIndex);
				if (cell == null) {
					continue;
				}
				if (ivGroup.getTable().isSummaryTable() && groupName.equals(cell.getResultSetColumnName(true, isNotSummaryAgg))) {
					return true;
				} else if (rsName.equals(cell.getResultSetColumnName(true, isNotSummaryAgg))) {
					return true;
				}
			}
		}
		return false;
	}

	public void setAlignment(int columnIndex, String alignment) throws IVExecutionException {
		int rowCount = getSlot().getCount();
		for (int j = 0; j < rowCount; j++) {
			IIVCell cell = this.getCell(j, columnIndex);
			if (cell != null) {
				cell.setAlignment(alignment);
			}
		}
	}

	/**
	 * With a real key only that data item's font changes. With -1 every single-span cell in the
	 * column is changed, and spanning cells are skipped so that columns they share are not
	 * touched.
	 */
	public void setFont(Font font, int columnIndex, long dataItemPrimaryKey) throws IVExecutionException {
		if (dataItemPrimaryKey != -1) {
			IIVDataItem di = getDataItem(dataItemPrimaryKey, columnIndex);
			if (di != null) {
				di.setFont(font);
			}
			return;
		}
		int rowCount = getNumberOfRows();
		for (int j = 0; j < rowCount; j++) {
			IIVCell cell = getCell(j, columnIndex);
			if (cell == null) {
				continue;
			}
			if (cell.getColumnSpan() <= 1) {
				cell.setFont(font);
			}
		}
	}

	/**
	 * Summary tables restyle every cell of every row and ignore columnIndex. Other tables change
	 * only the single-span cells of the given column.
	 */
	public void setFont(JSONObject font, JSONObject oldFont, int columnIndex) throws IVExecutionException {
		if (ivGroup.getTable().getTableHandle().isSummaryTable()) {
			int rowCount = getNumberOfRows();
			int cellCount;
			for (int j = 0; j < rowCount; j++) {
				cellCount = getRow(j).getCells().getCount();
				for (int i = 0; i < cellCount; i++) {
					IIVCell cell = getCell(j, i);
					if (cell != null) {
						if (cell.getColumnSpan() <= 1) {
							cell.setFont(font, oldFont);
						}
					}
				}
			}
		} else {
			int rowCount = getNumberOfRows();
			for (int j = 0; j < rowCount; j++) {
				IIVCell cell = getCell(j, columnIndex);
				if (cell == null) {
					continue;
				}
				if (cell.getColumnSpan() <= 1) {
					cell.setFont(font, oldFont);
				}
			}
		}
	}

	/**
	 * A cell takes the format when it has no result-set column, or when that column matches
	 * format.getResultSetName() ignoring case.
	 */
	public void setFormat(Format format, int columnIndex) throws IVExecutionException {
		int rowCount = getNumberOfRows();
		for (int j = 0; j < rowCount; j++) {
			IIVCell cell = getCell(j, columnIndex);
			if (cell == null) {
				continue;
			}
			String resultSetName = cell.getResultSetColumnName();
			if (resultSetName == null || resultSetName.equalsIgnoreCase(format.getResultSetName())) {
				cell.setFormat(format);
			}
		}
	}

	protected abstract void setRowFont(JSONObject font, JSONObject headerFont) throws IVExecutionException;

	/**
	 * The user property is defined on the row the first time, and the value is set afterwards.
	 * Since getRowType reads this property first, the new type overrides any fallback value.
	 */
	public void setRowType(RowHandle row, String type) throws IVExecutionException {
		try {
			if (row.getUserPropertyDefnHandle(PROP_ROW_TYPE) == null) {
				UserPropertyDefn userPropDef = new UserPropertyDefn();
				userPropDef.setName(PROP_ROW_TYPE);
				row.addUserPropertyDefn(userPropDef);
			}
			row.setProperty(PROP_ROW_TYPE, type);
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}
}
