/*
 * Wraps a BIRT row so callers can map table column positions to cell positions in the row and move
 * cells when a column is shifted. It also tags the row through a user property, picks a named
 * style from the group and section level, merges cells, and shows or hides the row through hide
 * rules. Column mapping relies on TableHelper.getStartingColumnPosition4Cell, which is compared
 * against index + 1, so its result is treated as one-based while the callers' column indexes are
 * zero-based. The RowChecker built in each constructor answers getRowTag.
 */
package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.erni.controller.adapter.DesignElementAdapter;
import com.obvivio.erni.controller.adapter.layout.RowChecker;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.ReportIdType;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.HideRuleHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SharedStyleHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.ContentException;
import org.eclipse.birt.report.model.api.command.StyleException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.HideRule;

public class RowHelper extends HelperBase
{
	/**
	 * Created once per helper in the constructor and returned by getRowChecker; getRowTag reads
	 * the tag through it.
	 */
	private RowChecker rowChecker = null;

	public RowHelper(RowHandle rowHandle, ReportDesignHandle rptDesignHandle)
	{
		super(rowHandle, rptDesignHandle);
		// init row checker
		rowChecker = new RowChecker(rowHandle);
	}

	public RowHelper(RowHandle rowHandle, String rowTag, ReportDesignHandle rptDesignHandle) throws SemanticException
	{
		super(rowHandle, rptDesignHandle);
		// The tag property is written before the RowChecker is created, so the checker is built on
		// a row that already carries the tag.
		setRowTag(rowTag);
		// init row checker
		rowChecker = new RowChecker(rowHandle);
	}

	/**
	 * Returns the position in the row of the cell whose column range covers the zero-based table
	 * column index, or -1 when no cell covers it or the row is not in a table. Example: cell 0
	 * starts at 1 with span 1 and cell 1 starts at 2 with span 2; for index 2, cell 0 fails the
	 * check 3 >= 1 + 1, and cell 1 passes, so the result is 1.
	 */
	public int convertTableColumnIndexToRowCellIndex(int index)
	{
		TableHandle table = getTableHandle();
		if (table == null)
			return (-1);
		for (int i = 0; i < getCellsCount(); i++)
		{
			CellHelper ch = getCellHelperByUsingRowCellIndex(i);
			if (ch == null)
				continue;
			int colStartIndex = TableHelper.getStartingColumnPosition4Cell(table, ch);
			if ((index + 1) < colStartIndex)
				continue;
			if ((index + 1) >= (colStartIndex + ch.getColumnSpan()))
				continue;
			return (i);
		}
		return (-1);
	}

	/**
	 * Counts the cells that end strictly before the given zero-based column. With the same cells
	 * and index 2, cell 0 ends at 1, so the count is 1; cell 1 ends at 3 > 2, so 1 is returned.
	 * Index 0 gives 0.
	 */
	public int getCellCountBeforeColumnIndex(int index)
	{
		int Count = 0;
		TableHandle table = getTableHandle();
		if (table == null)
			return (0);
		for (int i = 0; i < getCellsCount(); i++)
		{
			CellHelper ch = getCellHelperByUsingRowCellIndex(i);
			if (ch == null)
				continue;
			int colStartIndex = TableHelper.getStartingColumnPosition4Cell(table, ch);
			int colEndIndex = colStartIndex - 1 + ch.getColumnSpan();
			if (colEndIndex > index)
				return (Count);
			++Count;
		}
		return (Count);
	}

	/**
	 * Takes a table column index, not a cell position, and returns null when no cell covers that
	 * column.
	 */
	public CellHelper getCellHelper(int index)
	{
		CellHelper ret = null;
		int TargetIndex = convertTableColumnIndexToRowCellIndex(index);
		if (TargetIndex >= 0)
			ret = getCellHelperByUsingRowCellIndex(TargetIndex);
		return (ret);
	}

	/**
	 * Takes a position in the row's cell list and builds a fresh CellHelper on each call.
	 */
	public CellHelper getCellHelperByUsingRowCellIndex(int index)
	{
		CellHandle ch = getCell(index);
		if (ch != null)
		{
			return (new CellHelper(ch, rptDesignHandle));
		}
		return (null);
	}

	public CellHelper getCellHelperByUsingRowCellIndex(int index, String groupName) throws SemanticException
	{
		CellHandle ch = getCell(index);
		if (ch != null)
		{
			return (new CellHelper(ch, rptDesignHandle, groupName));
		}
		return (null);
	}

	// Just shift the cells and ignore the span issue.
	public void shiftSimpleRowCell(int sourceIndex, int targetIndex) throws ContentException
	{
		// Does nothing when the table has fewer than two columns, when the indexes are equal, or
		// when any cell spans or is missing, which shows up as a column count that differs from
		// the cell count.
		int colCount = getColumnCount();
		if (colCount <= 1)
			return;
		if (sourceIndex == targetIndex)
			return;

		CellHelper ch = getCellHelper(targetIndex);
		if (colCount != getCellsCount())
			return; // don't know to handle this.
		// Moves the cell that covers targetIndex to position sourceIndex in the cell slot.
		getRowHandle().getCells().shift(ch.getElementHandle(), sourceIndex);
	}

	public void shiftRowCell(int sourceIndex, int targetIndex, int groupLevel) throws SemanticException,
			ExecutionException
	{
		int colCount = getColumnCount();
		if (colCount <= 1)
			return;
		if (sourceIndex == targetIndex)
			return;

		CellHelper ch = getCellHelper(targetIndex);
		// The probe column is sourceIndex + 1 when moving left, otherwise sourceIndex. The same
		// column is used for c and spanIdx below.
		boolean isCellCross = hasCellCrossColumn((targetIndex < sourceIndex) ? (sourceIndex + 1) : sourceIndex,
				groupLevel);

		int spanIdx;

		// spanIdx is always the cell index, not the id; all shifting is done using the index value.
		CellHelper c = getCellHelper((targetIndex < sourceIndex) ? (sourceIndex + 1) : sourceIndex);
		// Computed before the row changes, so the insert and shift positions below are based on
		// the original cell layout.
		spanIdx = getCellCountBeforeColumnIndex((targetIndex < sourceIndex) ? (sourceIndex + 1) : sourceIndex);
		if (ch == null)
		{
			if (!isCellCross)
			{
				CellHelper newCell = createNewCell("");
				getRowHandle().addElement(newCell.getElementHandle(), CellHandle.CONTENT_SLOT, spanIdx);
			}
			else
			{
				// nothing need to be done if no cell source available while free row cross the column
			}
		}
		else
		{
			if (ch.getColumnSpan() == 1)
			{
				// The cell is moved as a single cell, so a row span above one is reset first.
				if (ch.getRowSpan() > 1) // row span may be changed temporarily
					ch.setRowSpan(1);

				if (!isCellCross)
				{
					// because of using new idx, we have to adjust the spanIdx
					if (targetIndex < sourceIndex)
						--spanIdx;

					getRowHandle().getCells().shift(ch.getElementHandle(), spanIdx);
				}
				else
				{
					// A spanning cell already covers the destination column, so the moved cell is
					// removed and that spanning cell is widened below instead.
					ch.dropSelfFromContainer();
				}
			}
			else
			{
				// decrease old group colspan
				ch.setColumnSpan(ch.getColumnSpan() - 1);

				if (!isCellCross)
				{
					CellHelper newCell = createNewCell("");
					// insert new cell
					getRowHandle().addElement(newCell.getElementHandle(), CellHandle.CONTENT_SLOT, spanIdx);
				}
				else
				{
					// nothing need to be done if no cell source available while free row cross the column
				}
			}
		}

		// When the destination column is covered by a spanning cell, that cell grows by one column
		// to absorb the moved column.
		if (isCellCross && c != null)
		{
			// increase new group colspan
			c.setColumnSpan(c.getColumnSpan() + 1);
		}
	}

	private CellHelper createNewCell(String label) throws SemanticException, ExecutionException
	{
		CellHandle newCellHandle = getRowHandle().getElementFactory().newCell();
		CellHelper newCell = new CellHelper(newCellHandle, rptDesignHandle);
		if(label != null)
			newCell.addLabel(label);
		return (newCell);
	}

	// Col is zero-based.
	private boolean hasCellCrossColumn(int col, int groupLevel)
	{
		TableHandle tableHandle = getTableHandle();
		// Returns false for column 0 and for columns at or past the table's column count, so no
		// row lookup happens for them.
		if ((col <= 0) || (col >= tableHandle.getColumnCount()))
			// First column won't have any span; col should not be the first too.
			// Also, col shouldn't be greater than colCount.
			return false;
		CellHelper cellHelper = getCellHelper(col);
		// cell in the row above must be considered if current row doesn't contain any cell on this column
		while (cellHelper == null && groupLevel >= 1)
		{
			// cellHelper is not in current row, trying for rows above
			RowHelper rowHelper = new RowHelper(getRowAbove(groupLevel), null);
			--groupLevel;
			cellHelper = rowHelper.getCellHelper(col);
		}
		// check if the cell has span and crossing over col
		if (cellHelper != null && cellHelper.getColumnSpan() > 1
				&& (TableHelper.getStartingColumnPosition4Cell(tableHandle, cellHelper) - 1) < col)
			return true;
		return false;
	}

	private RowHandle getRowAbove(int groupLevel)
	{
		if (groupLevel < 1)
			return null;
		// Fetches the row at index groupLevel - 1 in the container's slot with the
		// CellHandle.CONTENT_SLOT id.
		return (RowHandle) getRowHandle().getContainer().getSlot(CellHandle.CONTENT_SLOT).get(groupLevel - 1);
	}

	public int getColumnCount()
	{
		TableHandle tableHandle = getTableHandle();
		if (tableHandle != null)
		{
			return tableHandle.getColumnCount();
		}
		else
		{
			return 0;
		}
	}

	private TableHandle getTableHandle()
	{
		// Resolves the table whether the row sits directly in a table or in a table group. Any
		// other container gives null, and column lookups then return -1, 0 or false.
		DesignElementHandle container = ((RowHandle) elementHandle).getContainer();
		TableHandle tableHandle = null; 
		if (container instanceof TableHandle)
		{
			tableHandle = (TableHandle) container;
		}
		else if (container instanceof TableGroupHandle)
		{
			tableHandle = (TableHandle) ((TableGroupHandle)container).getContainer();
		}
		return tableHandle;
	}

	private CellHandle getCell(int index)
	{
		// Positions past the end of the cell list give null instead of an exception.
		if (getCellsCount() > index)
			return ((CellHandle) (getRowHandle().getCells().get(index)));
		else
			return (null);
	}

	public int getCellIndex(CellHandle cellHandle)
	{
		for (int i = 0; i < getCellsCount(); ++i)
		{
			CellHandle ch = getCell(i);
			if (ch == null)
				continue;
			if (ch.equals(cellHandle))
				return (i);
		}
		return (-1);
	}

	protected RowHandle getRowHandle()
	{
		return (RowHandle) elementHandle;
	}

	public String getRowTag()
	{
		return getRowChecker().getRowTag();
	}

	public String getUserProp()
	{
		// Reads the raw tag value only when the user property is defined and holds a String;
		// otherwise it returns null.
		if (elementHandle.getUserPropertyDefnHandle("__erni_rowType") != null)
		{
			Object obj = elementHandle.getProperty("__erni_rowType");
			if (obj instanceof String)
				return ((String) obj);
		}
		return null;
	}

	private void setRowTag(String rowType) throws SemanticException
	{
		// The property definition is added only once, so repeated tagging reuses it and just
		// overwrites the value.
		if (elementHandle.getUserPropertyDefnHandle("__erni_rowType") == null)
		{
			// init the user property definition
			UserPropertyDefn udefn = new UserPropertyDefn();
			udefn.setName("__erni_rowType");
			getRowHandle().addUserPropertyDefn(udefn);
		}
		// set the value
		getRowHandle().setProperty("__erni_rowType", rowType);
	}

	public int getCellsCount()
	{
		return getRowHandle().getCells().getCount();
	}

	public boolean isEmptyRow()
	{
		for(int i = 0; i < getCellsCount(); i++) {
			// A row counts as empty when no cell holds a Data element in non-print mode.
			if(getCellHelperByUsingRowCellIndex(i).getElementHandle(ReportIdType.Data, false) != null)
				return false;
		}
		
		return true;
	}

	/**
	 * is empty flag not apply for this method
	 * **/
	public int getCellsCount(ReportIdType type, boolean isPrintMode)
	{
		int count = 0;
		for (int i = 0; i < getCellsCount(); i++)
		{
			CellHelper cellHelper = getCellHelperByUsingRowCellIndex(i);	
			if (cellHelper == null) continue;
			if (cellHelper.getElementHandle(type, isPrintMode) != null)
			{
				count ++;
			}
		}
		return count;
	}
	
	
	public int getVisibleCellsCount(ReportIdType type, boolean isPrintMode)
	{
		int count = 0;
		for (int i = 0; i < getCellsCount(); i++)
		{
			CellHelper cellHelper = getCellHelperByUsingRowCellIndex(i);	
			if (cellHelper == null) continue;
			// A cell is counted only when it holds an element of the type and DesignElementAdapter
			// reports that element as visible.
			DesignElementHandle element = cellHelper.getElementHandle(type, isPrintMode);
			if (element != null && DesignElementAdapter.getVisibilityProp(element))
			{
				count ++;
			}
		}
		return count;
	}

	/**
	 * is empty flag not apply for this method
	 * **/
	public CellHelper getCellHelper(ReportIdType type, boolean isPrintMode) {
		for(int i = 0; i < getCellsCount(); i++) {
			// Returns a new helper for the first cell, from the left, that holds an element of the
			// given type.
			if(getCellHelperByUsingRowCellIndex(i).getElementHandle(type, isPrintMode) != null)
				return getCellHelperByUsingRowCellIndex(i);
		}
		return null;
	}

	public RowHandle makeCopy()
	{
		RowHandle rowHandle = getRowHandle();
		// The copy is wrapped in the same module as this row.
		return (RowHandle) rowHandle.copy().getHandle(rowHandle.getModule());
	}

	public void setRowStyle(int groupLevel, int sectionLevel, boolean isFooter, boolean isHeader
			) throws SemanticException
	{
		SharedStyleHandle styleHandle = getRowStyle();
		
		// A row that already has a valid style keeps it, and nothing else is applied.
		if(styleHandle != null && styleHandle.isValid())
			return;
		
		// A negative group level means a table row: the style is table_footer or table_header, and
		// isHeader is ignored. isFooter is checked before isHeader in every branch.
		if (groupLevel < 0)
		{
			if(isFooter)
			{
				applyStyle("table_footer", null);
			}
			else
			{
				applyStyle("table_header", null);
			}
		}
		else
		{
			if (groupLevel < sectionLevel)
			{

				if(isFooter)
				{
					applyStyle("section_footer", groupLevel);
				}
				else if(isHeader)
				{
					applyStyle("section_heading", groupLevel);
				}
				else
				{
					applyStyle("section_header", groupLevel);
				}
			}
			else
			{
				if(isFooter)
				{
					// Levels at or above sectionLevel are renumbered from the first group.
					// Example: groupLevel 3 and sectionLevel 2 in a footer give group_footer with
					// 1.
					applyStyle("group_footer", groupLevel - sectionLevel);
				}
				else if(isHeader)
				{
					applyStyle("group_heading", groupLevel - sectionLevel);
				}
				else
				{
					applyStyle("group_header", groupLevel - sectionLevel);
				}
			}
		}
	}
	
	private SharedStyleHandle getRowStyle()
	{
		return getRowHandle().getStyle();
	}

	public boolean isFooter()
	{
		int slot = getRowHandle().getContainerSlotHandle().getSlotID();
		// slot 3: footer slot of a table; slot 1: footer slot of a group
		if(slot == 3 || slot == 1)
			return true;
		return false;
	}

	//is empty except group cell 
	public boolean isBlankExceptGroupCell(int groupIndex) {
		// groupIndex is a position in the row's cell list, not a column index. Any other cell with
		// content makes the result false.
		for (int i = getCellsCount() - 1; i >= 0; i--) {
			if (i == groupIndex) {
				continue;
			}
			if (!getCellHelperByUsingRowCellIndex(i).isEmptyContent()) {
				return false;
			}
		}
		return true;
	}

	// merge cell, if possible
	public void mergeCells() throws SemanticException
	{
		CellHelper firstContentCell = null;
		int count = getCellsCount();
		
		// A single cell is left as it is.
		if (count == 1)
		{
			return;
		}
		int totalSpan = 0;
		// Walking right to left down to index 1, only the rightmost non-empty cell is kept; every
		// other cell is dropped and its span is added to totalSpan. Dropping from the end keeps
		// the lower positions valid. Example: cells A (empty, span 1), B (content, span 1) and C
		// (empty, span 2): C is dropped (total 2) and B is kept.
		for (int i = count - 1; i > 0; i--)
		{
			CellHelper cellHelper = getCellHelperByUsingRowCellIndex(i);
			if (!cellHelper.isEmpty() && firstContentCell == null)
			{
				// not empty, and no first used cell
				firstContentCell = cellHelper;
				continue;
			}
			totalSpan += cellHelper.getColumnSpan();
			cellHelper.dropSelfFromContainer();

		}
		
		// When no cell after the first has content, cell 0 absorbs the spans of all the dropped
		// cells. Otherwise cell 0 is dropped as well, and in the example B ends with span 1 + 3 =
		// 4.
		if (firstContentCell == null)
		{
			// all cell from 1 to last are empty
			firstContentCell = getCellHelper(0);
		}
		else
		{
			// cell0 is a empty cell which should be removed
			totalSpan += getCellHelperByUsingRowCellIndex(0).getColumnSpan();
			getCellHelper(0).dropSelfFromContainer();
		}
		
		firstContentCell.setColumnSpan(firstContentCell.getColumnSpan() + totalSpan);

	}

	public String getCellAlignment(int index)
	{
		// Uses a position in the cell list, while setCellAlignment takes a table column index.
		CellHelper cellHelper = getCellHelperByUsingRowCellIndex(index);
		if(cellHelper != null)
			return cellHelper.getCellAlignment();

		return null;
	}
	
	public void setCellAlignment(int index, String value) throws SemanticException
	{
		CellHelper cellHelper = getCellHelper(index);
		if(cellHelper != null)
			cellHelper.setTextAlignment(value);
	}

	public RowChecker getRowChecker()
	{
		return rowChecker;
	}

	public void copyStyle(RowHelper row) throws StyleException
	{
		// Shares the same SharedStyleHandle with the source row; a source with no style leaves
		// this row unchanged.
		if(row.getRowStyle() != null)
			setRowStyle(row.getRowStyle());
	}

	private void setRowStyle(SharedStyleHandle rowStyle) throws StyleException
	{
		getRowHandle().setStyle(rowStyle);
	}

	public boolean isVisible()
	{
		RowHandle rHandle = getRowHandle();
		PropertyHandle visibilityPropHandle = rHandle.getPropertyHandle("visibility");
		Iterator it = visibilityPropHandle.iterator();
		while (it.hasNext())
		{
			HideRuleHandle hideRule = (HideRuleHandle) it.next();
			String hideRuleFormat = hideRule.getFormat();
		
			if ("all".equalsIgnoreCase(hideRuleFormat)
				|| "viewer".equalsIgnoreCase(hideRuleFormat))
				return false;
		}
		
		return true;
	}

	public void setVisible(boolean visible) throws SemanticException
	{
		RowHandle rHandle = getRowHandle();
		PropertyHandle visibilityPropHandle = rHandle.getPropertyHandle("visibility");
		Iterator it = visibilityPropHandle.iterator();
		boolean existing = false;
		while (it.hasNext())
		{
			HideRuleHandle hideRule = (HideRuleHandle) it.next();
			String hideRuleFormat = hideRule.getFormat();
			
			if ("all".equalsIgnoreCase(hideRuleFormat)
				|| ("viewer".equalsIgnoreCase(hideRuleFormat)))
			{
				// When hiding, an existing all or viewer rule is enough, so the scan stops. When
				// showing, every such rule is dropped.
				if (!visible)
				{
					existing = true;
					break;
				}
				hideRule.drop();
			}
		}
		// A new rule with expression "true" and format "all" is inserted first in the list only
		// when no matching rule was found.
		if (!visible && !existing)
		{
			HideRule hideRule = StructureFactory.createHideRule();
			hideRule.setExpression("true");
			hideRule.setFormat("all");
			visibilityPropHandle.insertItem(hideRule, 0);
		}
		
	}
	
}
