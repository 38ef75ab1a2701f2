/*
 * Applies a font taken from a SOAP operation to one or more crosstab cells and records whether the
 * crosstab must be re-run. doExecute reads the font and the operands, resolves the target cells
 * through the inherited ivCrosstab, drops null lookups, and sets needRerun when any target holds a
 * chart. It then sets the font on each remaining cell. The handler returns null on every path.
 */
package com.obvivio.iv.controller.actionhandler.crosstab;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetFontActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.crosstab.IIVCrosstabCell;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.engine.api.InstanceID;

/**
 * Set the font which of one element of crosstab.
 * If the cell which input is chart , the crosstab will need to re-run.
 */
public class IVSetFontActionHandler extends IVBaseSetFontActionHandler {
	public IVSetFontActionHandler(IIVContext context, Operation operation,
			GetUpdatedObjects get, GetUpdatedObjectsResponse resp)
			throws IVExecutionException {
		super(context, operation, get, resp);
	}

	protected IActionHandler doExecute() throws IVExecutionException {
		// With no font in the operation data the handler returns at once, so no cell is changed
		// and needRerun is not assigned.
		Font font = operation.getData().getFont();
		if (font == null) {
			return null;
		}
		List cellArray = new ArrayList();
		String itemId = IVParameterAccessor.getSoapOperand(operation
				.getOprand(), "ItemId");
		String rowIndex = IVParameterAccessor.getSoapOperand(operation
				.getOprand(), "rowlevelindex");
		String colIndex = IVParameterAccessor.getSoapOperand(operation
				.getOprand(), "columnlevelindex");
		String totalType = IVParameterAccessor.getSoapOperand(operation
				.getOprand(), "total");
		String cellType = IVParameterAccessor.getSoapOperand(operation
				.getOprand(), "target");
		String selectType = IVParameterAccessor.getSoapOperand(operation
				.getOprand(), "selectedItemType");

		// An ItemId selects by instance ID. Without one, the cell is found from the raw row and
		// column level indexes, either of which may be null.
		if (itemId != null && itemId.length() > 0) {
			InstanceID iid = InstanceID.parse(itemId);
			long componentid = iid.getComponentID();
			// Both the total and target operands must be present to address a total cell.
			// Otherwise the component named by the instance ID is used directly.
			if (totalType == null || cellType == null) {
				// no total cell targeted: use the selected item itself
				cellArray.add(ivCrosstab.getCellByIid(componentid));
			} else {
				// operate a total cell
				int axis = -1;
				int index = -1;
				// Exactly one level index must be given, and it fixes the axis: rowlevelindex "2"
				// alone gives axis 0 and index 2. Both or neither end the handler with no change.
				// Non-numeric text makes parseInt throw NumberFormatException.
				if (rowIndex != null && colIndex == null) {
					index = Integer.parseInt(rowIndex);
					axis = 0;
				} else if (rowIndex == null && colIndex != null) {
					index = Integer.parseInt(colIndex);
					axis = 1;
				} else
					return null;
				// An unrecognised total or target value adds no cell, so the font loop has nothing
				// to do. The level index is ignored for grand totals.
				if (totalType.equals("GrandTotal")) {
					if (cellType.equals("label")) {
						cellArray
								.add(ivCrosstab.getGrandTotalHeaderCell(axis));
					} else if (cellType.equals("data")) {
						List array = null;
						array = ivCrosstab.getGrandTotalCells(axis);
						if (array != null && array.size() > 0) {
							cellArray.addAll(array);
						}
					}
				} else if (totalType.equals("SubTotal")) {
					// For subtotals, selectedItemType chooses between the level at the given index
					// and the header named by the component ID. Any other type adds nothing.
					if (cellType.equals("label")
							&& "CrosstabLevel".equals(selectType)) {
						cellArray.add(ivCrosstab.getLevel(axis, index)
								.getAggregationHeaderCell());
					} else if (cellType.equals("data")
							&& "CrosstabLevel".equals(selectType)) {
						List array = null;
						array = ivCrosstab.getSubTotalCells(axis, index);
						if (array != null && array.size() > 0) {
							cellArray.addAll(array);
						}
					} else if (cellType.equals("label")
							&& "CrosstabHeader".equals(selectType)) {
						IIVCrosstabCell cell = ivCrosstab
								.getCellByIid(componentid);
						cellArray.add(cell);
					} else if (cellType.equals("data")
							&& "CrosstabHeader".equals(selectType)) {
						List array = null;
						array = ivCrosstab.getAggregationCellsFromHeader(axis,
								componentid);
						if (array != null && array.size() > 0) {
							cellArray.addAll(array);
						}
					}
				}
			}
		} else {
			cellArray.add(ivCrosstab.getCrosstabCell(rowIndex, colIndex));
		}
		// Lookups can return null, and removing every null keeps needRerun and setFont from
		// dereferencing one.
		cellArray.removeAll(Collections.singleton(null));
		// This is evaluated on the final cell list before any font is set, and an empty list
		// yields false.
		needRerun = needRerun(cellArray);
		if (cellArray.size() > 0) {
			for (int i = 0; i < cellArray.size(); i++) {
				IIVCrosstabCell cell = (IIVCrosstabCell) cellArray.get(i);
				cell.setFont(font);
			}
		}
		return null;
	}

	/**
	 * Check if any cell in the list has chart content.
	 * 
	 * @param cellArray
	 * @return true if a chart is found among the cells' children
	 */
	private boolean needRerun(List<IIVCrosstabCell> cellArray) {
		Iterator<IIVCrosstabCell> iterator = cellArray.iterator();
		while (iterator.hasNext()) {
			IIVCrosstabCell cell = iterator.next();
			// Only the list returned by getChildren is scanned, so content nested inside those
			// children is not examined.
			List children = cell.getChildren();
			for (Object child : children) {
				if (child instanceof IIVChart) {
					return true;
				}
			}
		}
		return false;
	}
}
