/*
 * Wraps a BIRT cell handle to read and rewrite what the cell holds. It can find a label, data item
 * or chart (also inside nested grids), collect data items, decide whether the cell counts as empty
 * or visible, and fill the cell with a label, a data item or a label/data grid. Nested grid cells
 * are handled by building a new CellHelper for each inner cell and recursing, so the same rules
 * apply at every level. The addDataAndLabel methods clear existing content and the cell's local
 * font and color values before adding anything. A user property named __erni_cellType carries the
 * cell's tag, and setCellTag defines it on first use before writing it.
 */
package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.erni.controller.adapter.layout.CellChecker;
import com.obvivio.erni.controller.adapter.util.ControlTypeDetector;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.ReportIdType;

import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.HideRuleHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SharedStyleHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.StyleException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;

/**
 * This class provides helper methods to manipulate a cell of a report design.
 * 
 */
public class CellHelper extends HelperBase {
	
	/**
	 * the cell checker of this {@code CellHelper}
	 */
	private CellChecker cellChecker = null;

	/**
	 * Builds the cell checker over the same cell handle that the base class stores.
	 */
	public CellHelper(CellHandle elementHandle, ReportDesignHandle rptDesignHandle) {
		super(elementHandle, rptDesignHandle);	
		this.cellChecker = new CellChecker(elementHandle);	
	}
		
	/**
	 * The tag is written to the cell before the CellChecker is created, so the checker is built
	 * over a cell that already carries the tag.
	 */
	public CellHelper(CellHandle elementHandle, ReportDesignHandle rptDesignHandle, String tag) throws SemanticException {
		super(elementHandle, rptDesignHandle);	
		this.setCellTag(tag);
		this.cellChecker = new CellChecker(elementHandle);	
	}

	/**
	 * Searches nested grids by default.
	 */
	public DesignElementHandle getElementHandle(ReportIdType rType) {
		return getElementHandle(rType, true);
	}

	/**
	 * Returns the first content element, in slot order, that matches rType. When isDeep is set,
	 * each grid is searched only along its first row, cell by cell from left to right, recursing
	 * into further grids. For example, a grid whose row 1 holds [label, data] yields the data item
	 * from cell (1,2) when Data is asked for, and grid rows after the first are never searched. An
	 * empty cell gives null.
	 */
	public DesignElementHandle getElementHandle(ReportIdType rType, boolean isDeep) {
		if(this.isEmpty())
			return null;
		Iterator itItem = this.getCellHandle().getContent().iterator();
		while(itItem.hasNext()) {
			DesignElementHandle deItem = (DesignElementHandle)itItem.next();
			if((deItem instanceof LabelHandle) && (ReportIdType.Label == rType))
				return deItem;
			if((deItem instanceof DataItemHandle) && (ReportIdType.Data == rType))
				return deItem;
			if(ControlTypeDetector.isChartHandle(deItem) && (ReportIdType.Chart == rType))
				return deItem;
			if(isDeep) {
				if(deItem instanceof GridHandle) {
					int columnCount = ((GridHandle)deItem).getColumnCount();
					int i = 1;
					// Grid cell indexes start at 1, so the loop runs from 1 to columnCount
					// inclusive while the row stays fixed at 1.
					while(i <= columnCount) {
						DesignElementHandle returnElm = 
							new CellHelper(((GridHandle)deItem).getCell(1, i), rptDesignHandle).getElementHandle(rType, isDeep);
						if(returnElm != null)
							return returnElm;
						i++;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Appends to the caller's list every data item in this cell, in slot order, including those in
	 * all rows and columns of nested grids. Labels and other items are skipped. The list must be
	 * non-null and must accept additions.
	 */
	public void getAllDataItem(List items) {
		Iterator itOfContent = this.getCellHandle().getContent().iterator();
		while(itOfContent.hasNext()) {
			DesignElementHandle deItem = (DesignElementHandle)itOfContent.next();
			if(deItem instanceof DataItemHandle) {
				items.add(deItem);
			}
			else if(deItem instanceof GridHandle) {
				int columnCount = ((GridHandle)deItem).getColumnCount();
				// The row count comes from the grid's rows slot, and both row and column indexes
				// start at 1.
				int rowCount = ((GridHandle)deItem).getRows().getCount();
				int i = 1;
				while(i <= rowCount) {
					int j = 1;
					while(j <= columnCount) {
						new CellHelper(((GridHandle)deItem).getCell(i, j), rptDesignHandle).getAllDataItem(items);
						j++;
					}
					i++;
				}
			}
		}
	}
	
	/**
	 * Looks only at data items placed directly in this cell, not at items inside nested grids, and
	 * returns the first whose result set column equals bindingName. Items with no result set
	 * column are skipped.
	 */
	public DataItemHandle getDataItemByBindingName(String bindingName) {
		Iterator itOfContent = this.getCellHandle().getContent().iterator();
		while(itOfContent.hasNext()) {
			DesignElementHandle deItem = (DesignElementHandle)itOfContent.next();
			if((deItem instanceof DataItemHandle)) {
				String sResult = ((DataItemHandle)deItem).getResultSetColumn();
				if(sResult == null)
					continue;
				if(sResult.equals(bindingName))
					return (DataItemHandle)deItem;
			}
		}
		return null;	
	}

	/**
	 * Adds the given element to the cell.
	 * 
	 * @param eleHandle
	 *            The element to add.
	 * 
	 * @return the id of the added element.
	 * @throws SemanticException
	 */

	public long addElementHandle(DesignElementHandle eleHandle) throws SemanticException {
		// The element's id is read after it has been added to the content slot.
		this.getCellHandle().addElement(eleHandle, CellHandle.CONTENT_SLOT);
		return eleHandle.getID();
	}

	/**
	 * Checks if this cell has no content.
	 * 
	 * @return true if the cell has not report item in it
	 */

	public boolean isEmpty() {
		return (this.getCellHandle().getContent().getCount() == 0);
	}

	/**
	 * Checks if this cell has no content, there may be a label in it but it will be ignored
	 * 
	 * @return true if the cell has not report item in it
	 */

	public boolean isEmptyContent() {
		// Starts from isEmpty() and, if the cell has content, assumes empty and then scans it. The
		// first item that is not a label decides the result: a sub-total grid in a summary table
		// keeps it empty, and any other item makes it non-empty. A label makes it non-empty unless
		// its text is null or it is the "Grand Total" label of a summary table. For example, a
		// cell in a summary table holding only a "Grand Total" label gives true, while the same
		// label in an ordinary table gives false.
		boolean isEmpty = this.isEmpty();
		if(!isEmpty) {
			isEmpty = true;
			Iterator itOfContent = this.getCellHandle().getContent().iterator();
			while(itOfContent.hasNext()) {
				DesignElementHandle deItem = (DesignElementHandle)itOfContent.next();
				if(!(deItem instanceof LabelHandle)) {
					if(deItem instanceof GridHandle) {
						if(this.isSummaryTableSubTotal((GridHandle)deItem)) {
							// The break ends the scan, so items after the sub-total grid are not
							// checked.
							isEmpty = true;
							break;
						}							
					}	
					isEmpty = false;
					break;
				}
				else {
					Object oText = deItem.getProperty(LabelHandle.TEXT_PROP);
					if(oText != null && !this.isSummaryTableGrandTotal(oText)) {
						isEmpty = false;
						break;
					}
				}
			}
		}		
		return isEmpty;
	}

	/**
	 * Walks up the containers to the nearest table. It returns true only when that table is a
	 * summary table and the text is exactly "Grand Total" (case-sensitive). Non-String text, a
	 * non-summary table, or no table ancestor all give false.
	 */
	private boolean isSummaryTableGrandTotal(Object oText) {
		if(!(oText instanceof String)) {
			return false;
		}
		DesignElementHandle deItem = this.getCellHandle().getContainer();
		while(deItem != null) {
			if(deItem instanceof TableHandle) {
				if(((TableHandle)deItem).isSummaryTable()) {
					return ((String)oText).equals("Grand Total");
				}
				else
					return false;
			}
			deItem = deItem.getContainer();
		}
		return false;
	}

	private boolean isSummaryTableSubTotal(GridHandle gridHandle) {
		// Finds the nearest enclosing table, which must be a summary table or the grid is not
		// treated as a sub-total.
		DesignElementHandle deItem = this.getCellHandle().getContainer();
		while(deItem != null && !(deItem instanceof TableHandle)) {
			deItem = deItem.getContainer();
		}
		if(!(deItem instanceof TableHandle) || !((TableHandle)deItem).isSummaryTable())
			return false;
		
		
		// Grids without columns are not checked further, because the grid's cell (1,1) is read
		// next.
		if(gridHandle.getColumnCount() > 0) {
			// grid cells are indexed from 1
			CellHandle cellHandle = gridHandle.getCell(1, 1);
			// The helper is built without a report design handle because it only reads the cell.
			CellHelper cellHelper = new CellHelper(cellHandle, null);
			LabelHandle label = 
					(LabelHandle)cellHelper.getElementHandle(ReportIdType.Label);
			if(label != null) {
				String text = label.getText();
				if(text != null) {
					// Uses a prefix match, so labels such as "Sub Total 2" also count.
					return text.startsWith("Sub Total");
				}
			}
		}
		return false;
	}

	/**
	 * Hides/Shows the report item in the cell.
	 * 
	 * @param visible
	 *            true/false to show/hide
	 * 
	 * @throws SemanticException
	 * @throws ExecutionException 
	 */

	protected void makeCellVisible(boolean visible) throws SemanticException, ExecutionException {
		// Applies the same visibility setting to every item in the content slot, in order.
		Iterator itContent = getCellHandle().getContent().iterator();
		while(itContent.hasNext()) {
			ReportItemHandle itemHandle = (ReportItemHandle)itContent.next();
			setVisibility(itemHandle, visible);
		}
	}

	/**
	 * Returns if this cell is visible.
	 * <p>
	 * The cell is seen as visible if any item in it is visible. Hidden cell is a
	 * special case that all the content are invisible.
	 * 
	 * @return true if the cell is visible
	 * 
	 */

	public boolean isVisible() {
		// An item counts as visible when its display value is not "none" and none of its hide
		// rules has the format "all" or "viewer" (case-insensitive). An item with no visibility
		// property handle also counts as visible. The first visible item returns true, and an
		// empty cell returns false. For example, an item hidden only for "pdf" still counts as
		// visible.
		ReportItemHandle item; 
		PropertyHandle propDisplay;
		Iterator itItem = this.getCellHandle().getContent().iterator();
		while(itItem.hasNext()) {
			item = (ReportItemHandle)itItem.next();
			propDisplay = item.getPropertyHandle("display");
			// A null display value passes this check, because equalsIgnoreCase(null) returns
			// false.
			if((propDisplay == null) || !"none".equalsIgnoreCase((String)propDisplay.getValue())) {
				PropertyHandle visPropHandle = item.getPropertyHandle("visibility");
				if(visPropHandle != null) {
					boolean isVisible = true;
					Iterator itOfVis = visPropHandle.iterator();
					while(itOfVis.hasNext()) {
						HideRuleHandle handle = (HideRuleHandle)itOfVis.next();
						String sFormat = handle.getFormat();
						if("all".equalsIgnoreCase(sFormat) || "viewer".equalsIgnoreCase(sFormat)) {
							isVisible = false;
							break;
						}
					}
					if(isVisible)
						return true;
				}
				else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Removes all contents in the cell.
	 * 
	 * @throws SemanticException
	 */

	public void clearContents() throws SemanticException {
		// Besides the content, this removes the cell's local values for the same eight properties
		// that copyFontInfo writes, so a refilled cell does not keep the earlier cell-level
		// styling.
		this.getCellHandle().clearContents(CellHandle.CONTENT_SLOT);
		this.elementHandle.clearProperty("fontFamily");
		this.elementHandle.clearProperty("fontSize");
		this.elementHandle.clearProperty("fontStyle");
		this.elementHandle.clearProperty("fontWeight");
		this.elementHandle.clearProperty("color");
		this.elementHandle.clearProperty("backgroundColor");
		this.elementHandle.clearProperty("textLineThrough");
		this.elementHandle.clearProperty("textUnderline");
	}

	protected CellHandle getCellHandle() {
		// Casts the base element handle, which both constructors receive as a CellHandle.
		return (CellHandle)this.elementHandle;
	}

	/**
	 * Builds a one-row grid with two columns of 50% each and adds it to this cell. The label then
	 * goes into grid cell (1,1) and the data item into (1,2).
	 */
	private void addLabelAndDataGridToCell(LabelHandle label, DataItemHandle data) throws SemanticException {
		GridHandle gridHandle = null;
		gridHandle = rptDesignHandle.getElementFactory().newGridItem(null, 2, 1);
		SlotHandle slot = gridHandle.getColumns();
		ColumnHandle columnHandle = (ColumnHandle)slot.get(0);
		columnHandle.setProperty("width", "50%");
		columnHandle = (ColumnHandle)slot.get(1);
		columnHandle.setProperty("width", "50%");
		addElementHandle(gridHandle);
		
		CellHandle cellHandle = gridHandle.getCell(1, 1);
		cellHandle.addElement(label, CellHandle.CONTENT_SLOT);
		cellHandle = gridHandle.getCell(1, 2);
		cellHandle.addElement(data, CellHandle.CONTENT_SLOT);
	}

	/**
	 * The column widths of 33%, 34% and 33% add up to 100%. The label, data item and second label
	 * fill cells (1,1), (1,2) and (1,3).
	 */
	private void addLabelAndDataGridToCell(LabelHandle label, DataItemHandle data,
			LabelHandle label2) throws SemanticException {
		GridHandle gridHandle = null;
		gridHandle = rptDesignHandle.getElementFactory().newGridItem(null, 3, 1);
		SlotHandle slot = gridHandle.getColumns();
		ColumnHandle columnHandle = (ColumnHandle)slot.get(0);
		columnHandle.setProperty("width", "33%");
		columnHandle = (ColumnHandle)slot.get(1);
		columnHandle.setProperty("width", "34%");
		columnHandle = (ColumnHandle)slot.get(2);
		columnHandle.setProperty("width", "33%");
		addElementHandle(gridHandle);
		
		CellHandle cellHandle = gridHandle.getCell(1, 1);
		cellHandle.addElement(label, CellHandle.CONTENT_SLOT);
		cellHandle = gridHandle.getCell(1, 2);
		cellHandle.addElement(data, CellHandle.CONTENT_SLOT);
		cellHandle = gridHandle.getCell(1, 3);
		cellHandle.addElement(label2, CellHandle.CONTENT_SLOT);
	}

	/**
	 * A null alignment removes the cell's own textAlign value instead of setting one.
	 */
	public void setTextAlignment(String alignment) throws SemanticException {
		if(alignment == null) {
			this.getCellHandle().clearProperty("textAlign");
		}
		else {
			this.getCellHandle().setProperty("textAlign", alignment);
		}
	}

	public void addDataAndLabel(LabelHandle label, DataItemHandle data) throws SemanticException, ExecutionException {
		this.addDataAndLabel(label, data, null);
	}

	/**
	 * If both a label and a data item are given, they go into a two-column grid. A label alone is
	 * added directly, and its id is stored on rowHandle under __erni_aggregation_label_id when a
	 * row is given. Otherwise the data item is added directly.
	 */
	public void addDataAndLabel(LabelHandle label, DataItemHandle data, RowHandle rowHandle) throws SemanticException, ExecutionException {
		if(!isEmpty())
			clearContents();
		if((label != null) && (data != null)) {
			this.addLabelAndDataGridToCell(label, data);
		}
		else if(label != null){
			long labelId = this.addElementHandle(label);
			if(rowHandle!=null){
				rowHandle.setProperty("__erni_aggregation_label_id", labelId);
			}	
		}
		else {
			this.addElementHandle(data);
		}
	}

	/**
	 * The grid is built only when all three items are non-null. If any of them is null, the cell
	 * is still cleared and is left empty.
	 */
	public void addDataAndLabel(LabelHandle label1, DataItemHandle data, LabelHandle label2, RowHandle rowHandle) throws SemanticException, ExecutionException {
		if(!isEmpty())
			clearContents();
		if((label1 != null) && ((label2 != null)) && (data != null)) {
			this.addLabelAndDataGridToCell(label1, data, label2);
		}
	}

	public String getCellAlignment() {
		return (String)this.getCellHandle().getProperty("textAlign");
	}

	public void copyDataFormat(CellHelper cell) throws SemanticException {
		// Both lookups use the deep search, so the data items may sit inside first-row grid cells.
		// The method does nothing if either cell lacks a data item.
		DataItemHandle srcCellDI = (DataItemHandle)cell.getElementHandle(ReportIdType.Data);
		DataItemHandle targetCellDI = (DataItemHandle)this.getElementHandle(ReportIdType.Data);
		if(srcCellDI == null || targetCellDI == null)
			return;
		DataItemHelper itemHelper = new DataItemHelper(targetCellDI, rptDesignHandle);
		itemHelper.copyDataFormat(srcCellDI);
	}

	public void setColumnSpan(int absColNum) throws SemanticException {
		this.getCellHandle().setColumnSpan(absColNum);
	}

	public void setRowSpan(int absRowNum) throws SemanticException {
		this.getCellHandle().setRowSpan(absRowNum);
	}

	/**
	 * Copies the first element of the given cell into this cell.
	 * @param cell
	 * @return the id of the newly added element, or -1 if nothing was copied.
	 */
	public long copyContents(CellHelper cell) throws SemanticException {
		// Only the first content element is copied. The copy is bound to the source cell's module
		// before it is added here.
		DesignElementHandle de = cell.getCellHandle().getContent().get(0);
		if(de != null) {
			return this.addElementHandle(de.copy().getHandle(cell.getCellHandle().getModule()));
		}
		return -1;
	}

	/**
	 * Copies the color, font and text decoration settings of the given cell.
	 * @param  cell
	 * @throws SemanticException 
	 */
	public void copyFontInfo(CellHelper cell) throws SemanticException {
		// Returns early when the source cell has no first content element. Otherwise it copies the
		// cell-level properties (not the properties of the contained item) exactly as read,
		// including ones that are unset.
		if(cell.getCellHandle().getContent().get(0) == null)
			return;
		DesignElementHandle targetHandle = this.getElementHandle();
		DesignElementHandle srcHandle = cell.getElementHandle();
		targetHandle.setProperty("backgroundColor", srcHandle.getProperty("backgroundColor"));
		targetHandle.setProperty("color", srcHandle.getProperty("color"));
		targetHandle.setProperty("fontSize", srcHandle.getProperty("fontSize"));
		targetHandle.setProperty("fontStyle", srcHandle.getProperty("fontStyle"));
		targetHandle.setProperty("fontWeight", srcHandle.getProperty("fontWeight"));
		targetHandle.setProperty("fontFamily", srcHandle.getProperty("fontFamily"));
		targetHandle.setProperty("textUnderline", srcHandle.getProperty("textUnderline"));
		targetHandle.setProperty("textLineThrough", srcHandle.getProperty("textLineThrough"));
	}

	/**
	 * The value "auto" (in any case) becomes null for background color, color, size and family.
	 * Font weight is written only when it is non-blank and not "normal", so a weight of "normal"
	 * leaves the existing fontWeight in place. Underline is always set to "underline" or "none",
	 * but line-through is set only when it is true, so an existing line-through is never turned
	 * off here.
	 */
	public void copyFontInfo(Font fontStyle) throws SemanticException {
		if(fontStyle == null)
			return;
		DesignElementHandle targetHandle = this.getElementHandle();
		
		String spcialHint = "auto";
		String sValue = null;
		
		sValue = fontStyle.getBackgroundColor();
		targetHandle.setProperty("backgroundColor", spcialHint.equalsIgnoreCase(sValue) ? null : sValue);
		sValue = fontStyle.getColor();
		targetHandle.setProperty("color", spcialHint.equalsIgnoreCase(sValue) ? null : sValue);
		
		sValue = fontStyle.getSize();
		targetHandle.setProperty("fontSize", spcialHint.equalsIgnoreCase(sValue) ? null : sValue);
		
		targetHandle.setProperty("fontStyle", fontStyle.getStyle());
		
		sValue = fontStyle.getWeight();
		if(sValue != null && sValue.trim().length() > 0 && !sValue.equalsIgnoreCase("normal"))
			targetHandle.setProperty("fontWeight", sValue);
		
		sValue = fontStyle.getFamily();
		targetHandle.setProperty("fontFamily", spcialHint.equalsIgnoreCase(sValue) ? null : sValue);
		
		targetHandle.setProperty("textUnderline", fontStyle.getUnderline().booleanValue() ? "underline" : "none");
		
		boolean bThrough = fontStyle.getLineThrough();
		if(bThrough)
			targetHandle.setProperty("textLineThrough", (bThrough ? "line-through" : "none"));
	}

	public int getColumnSpan() {
		return this.getCellHandle().getColumnSpan();
	}

	public int getRowSpan() {
		return this.getCellHandle().getRowSpan();
	}

	/**
	 * Returns the CellHelper of the innermost cell that holds an element of the
	 * given type. For a grid in this cell, only its first cell is searched.
	 * @param eleType
	 * @return the helper of that cell, or null if none is found
	 */
	public CellHelper getElementCellHandle(ReportIdType eleType) {
		// A direct label or data item returns a new helper over this same cell. Chart is never
		// matched here. For a grid, the return inside the loop means only cell (1,1) is searched,
		// and its result is returned even when it is null, so items after the first grid are never
		// examined. For example, a grid whose label sits only in cell (1,2) gives null.
		if(this.isEmpty())
			return null;
		DesignElementHandle item;
		Iterator itContent = this.getCellHandle().getContent().iterator();
		while(itContent.hasNext()) {
			item = (DesignElementHandle)itContent.next();
			if((item instanceof LabelHandle) && (ReportIdType.Label == eleType))
				return new CellHelper(this.getCellHandle(), rptDesignHandle);
			if((item instanceof DataItemHandle) && (ReportIdType.Data == eleType))
				return new CellHelper(this.getCellHandle(), rptDesignHandle);
			if(item instanceof GridHandle) {
				int columnCount = ((GridHandle)item).getColumnCount();
				int i = 1;
				while(i <= columnCount) {
					return new CellHelper(((GridHandle)item).getCell(1, i), rptDesignHandle).getElementCellHandle(eleType);
				}
			}
		}
		return null;
	}

	public void addLabel(String sLabel) throws SemanticException, ExecutionException {
		// Creates a label with whiteSpace set to nowrap and puts it in place of the cell's current
		// content.
		LabelHandle label = getElementHandle().getElementFactory().newLabel(null);
		label.setProperty("whiteSpace", "nowrap");
		label.setText(sLabel);
		this.addDataAndLabel(label, null);	
	}

	public void addData(String sDataItem) throws SemanticException, ExecutionException {
		// Creates a data item bound to the named result set column and puts it in place of the
		// cell's current content.
		DataItemHandle data = getElementHandle().getElementFactory().newDataItem(null);
		data.setResultSetColumn(sDataItem);
		this.addDataAndLabel(null, data);
	}
	
	/**
	 * Returns the cell checker of this cell.
	 * 
	 * @return the cell checker of the cell
	 */
	public CellChecker getCellChecker() {
		return this.cellChecker;
	}
	
	public String getCellTag()	{
		// The tag is read through the cell checker rather than from the cell's property directly.
		return this.getCellChecker().getCellTag();
	}
	
	/**
	 * Set the user property for this cell.
	 * 
	 * @param tag	The identifier of the user property to be set
	 */
	public void setCellTag(String tag) throws SemanticException {
		// A null tag leaves the cell unchanged. The user property is defined only once, and later
		// calls just overwrite its value.
		if (tag != null) {
			// if the user property definition doesn't exist, add it.
			if (this.getCellHandle()
					.getUserPropertyDefnHandle("__erni_cellType") == null) {
				UserPropertyDefn definition = new UserPropertyDefn();
				definition.setName("__erni_cellType");
				this.getCellHandle().addUserPropertyDefn(definition);
			}

			// set the user property
			this.getCellHandle().setProperty(
					"__erni_cellType", tag);
		}
	}

	public String getUserProp() {
		// Returns null when the property is not defined or when its value is not a String.
		if(this.elementHandle.getUserPropertyDefnHandle("__erni_cellType") != null) {
			Object oProp = this.elementHandle.getProperty("__erni_cellType");
			if(oProp instanceof String) {
				return (String)oProp;
			}
		}
		return null;
	}

	/**
	 * Applies the given shared style to this cell.
	 */
	public void copyStyle(SharedStyleHandle styleHandle) throws StyleException {
		// A null style leaves the cell's current style in place.
		if(styleHandle != null) {
			this.getCellHandle().setStyle(styleHandle);
		}
	}
}
