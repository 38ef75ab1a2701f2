/*
 * Wraps the header slot of a report group: building a header row with a key data item, finding
 * that key cell, adding column labels, and applying fonts, styles, format rules and date/time
 * intervals. Reads scan header rows top to bottom and cells left to right and stop at the first
 * data item, which both getKeyCell and getKeyDataItem treat as the group key. Row fonts use the
 * last header row. Column indexes are mapped to cell positions with column spans counted, so shift
 * works on rows that hold merged cells.
 */
package com.obvivio.iv.model.impl.table;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVFont;
import com.obvivio.iv.model.IIVStyle;
import com.obvivio.iv.model.impl.IVDataItem;
import com.obvivio.iv.model.impl.IVFont;
import com.obvivio.iv.model.impl.IVStyle;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVGroupHeader;
import com.obvivio.iv.model.util.IVModelUtilJson;
import com.obvivio.schemas.AggregateSetting;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.FormatRule;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SharedStyleHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TOCHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.ContentException;
import org.eclipse.birt.report.model.api.command.StyleException;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;

public final class IVGroupHeader extends IVGroupMargin implements
		IIVGroupHeader {

	public IVGroupHeader(IIVGroup group, GroupHandle handle) {
		super(group, handle);
	}

	@Override
	protected AggregateSetting getAggregationSetting() {
		// The aggregation setting has its first flag true, its second false, and carries the
		// group's name.
		return new AggregateSetting(true, false, groupHandle.getName());
	}

	@Override
	public void create(String columnName, int index)
			throws IVExecutionException {

		TableHandle table = this.ivGroup.getTable().getTableHandle();
		RowHandle row = table.getElementFactory().newTableRow();
		try {
			for(int i = 0; i < table.getColumnCount(); i++){
				// One empty cell per table column goes into the row before the row is added to the
				// header slot.
				row.addElement(row.getElementFactory().newCell(), 0);
			}

			// slot 0 is the group header
			groupHandle.getSlot(0).add(row);
			CellHandle cell = (CellHandle) row.getCells().get(index);
			// If no cell comes back at index, the row stays in the header, but without a data
			// item.
			if (cell == null) {
				return;
			}
			DataItemHandle dataItem = 
					table.getElementFactory().newDataItem(null);
			dataItem.setResultSetColumn(columnName);
			cell.addElement(dataItem, 0);

		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}

	}

	@Override
	public boolean addAggregationInFirstRow() {
		return false;
	}

	private boolean[] getBoundColumnFlags()
	{
		// One flag per table column, set from that column's hasBoundedColumn result.
		boolean[] result = new boolean[ivGroup.getTable().getColumnCount()];
		for (int i = 0; i < result.length; ++i)
		{
			result[i] = ivGroup.getTable().getColumn(i).hasBoundedColumn();
		}
		return result;
	}

	/**
	 * Scans header rows from last to first and returns the index of the first row in which no cell
	 * spans more than one column and every checked cell holds at least one label; the cell at
	 * omitCellIndex and cells of unbound columns are skipped, but their span is still checked.
	 * Example: with two rows, if the bottom row has a bound column holding only a data item, it is
	 * rejected, and a top row of labels gives 0. Returns -1 when no row qualifies.
	 */
	private int getColumnHeaderRowIndex(SlotHandle header, int omitCellIndex,
			boolean[] boundColumnFlags) {
		for (int i = header.getCount() - 1; i >= 0; --i) {
			DesignElementHandle slot = header.get(i);
			RowHandle row = (RowHandle) slot;
			SlotHandle cells = row.getCells();
			boolean cellsHaveLabelOrNothing = true;
			for (int j = 0; j < cells.getCount(); ++j) {
				CellHandle cell = (CellHandle) cells.get(j);
				if (cell.getColumnSpan() > 1) {
					cellsHaveLabelOrNothing = false;
					break;
				}
				if (j == omitCellIndex) {
					continue;
				}
				// Cells beyond the length of the flag array are always checked.
				if ((j < boundColumnFlags.length) && !boundColumnFlags[j]) {
					continue;
				}
				SlotHandle content = cell.getContent();
				if (content.getCount() == 0) {
					cellsHaveLabelOrNothing = false;
					break;
				}
				boolean hasLabel = false;
				for (int k = 0; k < content.getCount(); ++k) {
					if (content.get(k) instanceof LabelHandle) {
						hasLabel = true;
						break;
					}
				}
				if (!hasLabel) {
					cellsHaveLabelOrNothing = false;
					break;
				}
			}

			if (cellsHaveLabelOrNothing) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Font getFont() throws IVExecutionException {

		// Only summary tables return a font; every other table gets null.
		if (ivGroup.getTable().getTableHandle().isSummaryTable()) {
			for (int i = 0; i < getNumberOfRows(); i++) {
				// The key cell's index is used when the header has one; otherwise column 0.
				int cellIndex = 0;
				if (ivGroup.getHeader() != null
						&& ivGroup.getHeader().getKeyCell() != null) {

					cellIndex = ivGroup.getHeader().getKeyCell()
							.getCellIndex();

				}

				IIVCell cell = this.getCell(i, cellIndex);
				// The loop body runs once; each break moves on to the next header row, and the
				// first row whose cell exists and spans one column supplies the font.
				do {
					if (cell == null) {
						break;
					}
					if (cell.getColumnSpan() > 1) {
						break;
					}

					IIVFont dataItemFont = cell.getDataItem().getIVFont();
					// The data item's font takes its border from the cell's font before it is
					// returned.
					dataItemFont.setBorder(cell.getIVFont().getFont());

					return dataItemFont.getFont();
				} while (0 == 1);
			}
		}

		return null;
	}

	@Override
	public IIVCell getKeyCell() {
		SlotHandle headerSlot = groupHandle.getHeader();
		// Returns the first cell, in row-major order, whose content includes a data item, or null
		// if no header cell has one.
		for (int r = 0, m = headerSlot.getCount(); r < m; ++r) {
			RowHandle headerRow = (RowHandle) headerSlot.get(r);
			SlotHandle cells = headerRow.getCells();
			for (int p = 0; p < cells.getCount(); ++p) {
				// The cell is read from the current header row by position p.
				IIVCell cell = new IVCell((CellHandle) cells.get(p));
				for (Iterator i = cell.getCellHandle().getContent().iterator(); i
						.hasNext();) {
					Object content = i.next();
					if (content instanceof DataItemHandle) {
						return cell;
					}
				}
			}
		}
		return null;

	}

	@Override
	public IIVDataItem getKeyDataItem() {
		SlotHandle headerSlot = groupHandle.getHeader();
		for (int r = 0, m = headerSlot.getCount(); r < m; ++r) {
			RowHandle headerRow = (RowHandle) headerSlot.get(r);
			SlotHandle cells = headerRow.getCells();
			for (int p = 0; p < cells.getCount(); ++p) {
				CellHandle cell = (CellHandle) cells.get(p);
				for (Iterator i = cell.getContent().iterator(); i.hasNext();) {
					Object content = i.next();
					if (content instanceof DataItemHandle) {
						// Same scan as getKeyCell, but it wraps the data item itself instead of
						// its cell.
						return new IVDataItem(designHandle,
								(DataItemHandle) content);
					}
				}
			}
		}
		return null;
	}

	@Override
	public Font getRowFont() {
		if (getNumberOfRows() == 0) {
			return null;
		}
		// The header reads and writes its row font on its last row.
		RowHandle row = (RowHandle) groupHandle.getHeader().get(
				getNumberOfRows() - 1);
		IVFont ivFont = new IVFont(row);
		return ivFont.getFont();

	}

	@Override
	public SlotHandle getSlot() {
		return groupHandle.getHeader();
	}

	@Override
	public void insertColumn(int columnIndex, String labelText)
			throws IVExecutionException {
		boolean[] boundColumnFlags = getBoundColumnFlags();
		int headerRowIndex = getColumnHeaderRowIndex(
				groupHandle.getHeader(), columnIndex, boundColumnFlags);
		// If no row of labels is found, nothing is inserted.
		if (headerRowIndex == -1) {
			return;
		}
		RowHandle row = (RowHandle) groupHandle.getHeader().get(
				(headerRowIndex == -1) ? 0 : headerRowIndex);
		// columnIndex is used directly as the cell's slot position, with no adjustment for spans.
		CellHandle cell = (CellHandle) row.getCells().get(columnIndex);
		if (cell == null) {
			return;
		}
		ElementFactory factory = ivGroup.getTable().getTableHandle()
				.getElementFactory();
		LabelHandle label = factory.newLabel(null);
		try {
			label.setText(labelText);
			cell.getContent().add(label);
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	@Override
	public void setFormatRule(FormatRule formatRule, int index, List styles,
			Locale locale) throws IVExecutionException {
		int rowCount = getNumberOfRows();
		for (int i = 0; i < rowCount; ++i) {
			IIVCell cell = getCell(i, index);
			if (cell == null) {
				continue;
			}
			// Cells that hold an aggregation keep their formatting; only the other cells at index
			// get the rule.
			if (cell.getAggregation() != null) {
				continue;
			}
			cell.setFormatRule(formatRule, styles, locale);
		}

	}

	@Override
	public void setInterval(String intervalDate, String intervalTime,
			Locale locale) throws IVExecutionException {
		// Builds a date/time format from the interval, applies it to the key data item, and gives
		// the group's table of contents the style name for that format.
		FormatValue dateTimeFormat = getDateTimeFormatValue(intervalDate,
				intervalTime, locale);
		IIVStyle ivStyle = new IVStyle(designHandle);
		try {
			String dateFormatStyle = ivStyle.getStyleName(dateTimeFormat);
			IIVDataItem keyDataItem = this.getKeyDataItem();
			if (keyDataItem != null) {
				keyDataItem.setDateTimeStyle(dateTimeFormat);
			}

			TOCHandle toc = groupHandle.getTOC();
			if (toc != null) {
				toc.setStyleName(dateFormatStyle);
				return;
			}
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	@Override
	public void setStyle(SharedStyleHandle style) throws IVExecutionException {
		if (style != null) {
			// Only the first header row receives the shared style.
			DesignElementHandle header = groupHandle.getHeader().get(0);
			if (header != null) {
				try {
					header.setStyle(style);
				} catch (StyleException e) {
					throw new IVExecutionException(e);
				}
			}
		}
	}

	@Override
	public void shift(int from, int to) throws IVExecutionException {
		if (from < 0 || to < 0 || from == to)
			return;

		for (int i = 0; i < groupHandle.getHeader().getCount(); i++) {
			RowHandle row = (RowHandle) groupHandle.getHeader().get(i);
			// Column indexes become cell positions through getCellPosition, so merged cells are
			// counted by their span.
			int fromPos = getCellPosition(row.getCells(), from);
			int toPos = getCellPosition(row.getCells(), to);
			// The source must be an existing cell, while the target may lie past the last cell;
			// cells spanning several columns are never moved.
			if (fromPos >= 0 && fromPos < row.getCells().getCount() && toPos >= 0) {
				CellHandle cell = (CellHandle) row.getCells().get(fromPos);
				if (cell.getColumnSpan() == 1) {
					try {
						row.getCells().shift(cell, toPos);
					} catch (ContentException e) {
						throw new IVExecutionException(e);
					}

				}
			}
		}
	}

	/**
	 * Walks the cells adding up spans and returns the position of the cell that starts at
	 * columnIndex, or -1 if that column falls inside a spanning cell. Example with spans 1, 2, 1:
	 * column 3 gives position 2, and column 2 gives -1 because it lies inside the second cell.
	 */
	private static int getCellPosition(SlotHandle cells, int columnIndex) {
		int column = 0;
		for (int p = 0; p < cells.getCount(); ++p) {
			if (column == columnIndex) {
				return p;
			}
			if (column > columnIndex) {
				return -1;
			}
			column += ((CellHandle) cells.get(p)).getColumnSpan();
		}
		if (column > columnIndex) {
			return -1;
		}
		// Past the last cell the position is extrapolated: with spans 1, 2, 1 the cells cover 4
		// columns, so column 5 gives 3 + (5 - 4) = 4.
		return cells.getCount() + (columnIndex - column);
	}

	@Override
	protected void setRowFont(JSONObject rowFont, JSONObject lastrowFont)
			throws IVExecutionException {
		// With no header rows there is no last row to style.
		if (getNumberOfRows() == 0) {
			return;
		}

		RowHandle row = (RowHandle) this.groupHandle.getHeader().get(
				getNumberOfRows() - 1);
		IVModelUtilJson.setSimpleLocalFont(row, rowFont, lastrowFont);
	}

	@Override
	public String getElementTypeString() {

		return "GROUP_HEADER";
	}
}
