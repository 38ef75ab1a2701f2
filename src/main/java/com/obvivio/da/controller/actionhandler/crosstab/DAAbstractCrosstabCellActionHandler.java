/*
 * Base for actions on crosstab cells. doExecute first calls initParameters to fill the fields from
 * the operation's operands. It then collects the cells that the operation addresses and passes the
 * list to the subclass's handleCells. The cells are either subtotal or grand-total header and data
 * cells, or the single cell named by its instance id. getDataType is a helper for subclasses that
 * reads a data type from the first cell whose binding yields one.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.da.model.crosstab.IDALevelView;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.engine.api.InstanceID;

public abstract class DAAbstractCrosstabCellActionHandler extends AbstractDAModelActionHandler {

	/**
	 * Compared case-insensitively against "SubTotal" and "GrandTotal".
	 */
	protected String total = null;
	/**
	 * Compared case-insensitively against "header", "data" and "both".
	 */
	protected String target = null;
	/**
	 * Stays null when the operand is absent, and that absence makes doExecute use the column level
	 * instead of the row level.
	 */
	private Integer rowLevelIndex = null;
	private Integer columnLevelIndex = null;
	protected long cellId;

	public DAAbstractCrosstabCellActionHandler(IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response) throws DAExecutionException {
		super(context, operation, response);
	}

	/**
	 * Integer.valueOf throws NumberFormatException on a non-numeric level index, so bad input
	 * fails here before any cell is looked up.
	 */
	protected void initParameters() throws DAExecutionException {
		String rowIndexStr = DAParameterAccessor.getSoapOperand(operation.getOprand(), "rowLevelIndex");
		if (rowIndexStr != null) {
			rowLevelIndex = Integer.valueOf(rowIndexStr);
		}
		String columnIndexStr = DAParameterAccessor.getSoapOperand(operation.getOprand(), "columnLevelIndex");
		if (columnIndexStr != null) {
			columnLevelIndex = Integer.valueOf(columnIndexStr);
		}

		total = DAParameterAccessor.getSoapOperand(operation.getOprand(), "total");

		target = DAParameterAccessor.getSoapOperand(operation.getOprand(), "target");

		String cellIndetityString = DAParameterAccessor.getSoapOperand(operation.getOprand(), "CellIid");
		if (cellIndetityString != null) {
			cellId = InstanceID.parse(cellIndetityString).getComponentID();
		} else {
			// "CellIid" takes precedence, and "ItemId" is read only when it is absent.
			cellIndetityString = DAParameterAccessor.getSoapOperand(operation.getOprand(), "ItemId");
			cellId = InstanceID.parse(cellIndetityString).getComponentID();
		}
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {
		// Runs on every execution, so the fields always reflect the current operation.
		initParameters();
		List<IDACrosstabCell> cells = new ArrayList<IDACrosstabCell>();
		int levelType;
		// For example, total "SubTotal", target "data" and rowLevelIndex "2" give levelType 0 and
		// the subtotal aggregation cells of row level 2. A total or target value that matches none
		// of the branches leaves the list empty.
		if (total != null && target != null) {
			// 0 for the row level, 1 for the column level
			levelType = rowLevelIndex != null ? 0 : 1;
			if ("SubTotal".equalsIgnoreCase(total)) {
				IDALevelView lv = crosstabFacade.getLevelView(levelType,
						levelType == 0 ? rowLevelIndex : columnLevelIndex);
				if ("header".equalsIgnoreCase(target)) {
					cells.add(lv.getAggregationHeaderCell());
				} else if ("data".equalsIgnoreCase(target)) {
					cells.addAll(lv.getSubTotalAggreagtionCells());
				} else if ("both".equalsIgnoreCase(target)) {
					cells.add(lv.getAggregationHeaderCell());
					cells.addAll(lv.getSubTotalAggreagtionCells());
				}
			} else if ("GrandTotal".equalsIgnoreCase(total)) {
				if ("header".equalsIgnoreCase(target)) {
					cells.add(crosstabFacade.getGrandTotalHeaderCell(levelType));
				} else if ("data".equalsIgnoreCase(target)) {
					cells.addAll(crosstabFacade.getGrandTotalAggregationCells(levelType));
				} else if ("both".equalsIgnoreCase(target)) {
					cells.add(crosstabFacade.getGrandTotalHeaderCell(levelType));
					cells.addAll(crosstabFacade.getGrandTotalAggregationCells(levelType));
				}
			}
		} else if (total != null || target == null) {
			// Reached whenever target is absent. A target given without a total skips this branch
			// and sends an empty list to handleCells.
			cells.add(crosstabFacade.getCrosstabCell(cellId));
		}
		handleCells(cells);
		return null;
	}

	/**
	 * If the cube lookup fails, the error is ignored and a null cube is passed to getDataType.
	 */
	protected String getDataType(List<IDACrosstabCell> cells) {
		String dataType = null;
		IDACube cube = null;
		if (crosstabFacade != null) {
			try {
				cube = crosstabFacade.getCube();
			} catch (DAExecutionException e) {
				// ignore this exception
			}
		}

		for (IDACrosstabCell cell : cells) {
			// The first cell whose binding returns a non-null type wins. Cells without a data item
			// or binding are skipped, and an empty list or a list without any type returns null.
			if (dataType != null) {
				break;
			}
			if (cell.getDataItem() != null && cell.getDataItem().getColumnBinding() != null) {
				try {
					dataType = cell.getDataItem().getColumnBinding().getDataType(cube);
				} catch (DAExecutionException e) {
					// ignore this exception
				}
			}
		}

		return dataType;
	}

	/**
	 * May receive an empty list when no cell matched the parameters.
	 */
	protected abstract void handleCells(List<IDACrosstabCell> cells) throws DAExecutionException;

	/**
	 * The abstract cell action handler only need part of the operation
	 * parameters and validations, each handler will only focus on the parts it
	 * needed.
	 * 
	 * @return always true
	 */
	protected boolean validate() {
		return true;
	}
}
