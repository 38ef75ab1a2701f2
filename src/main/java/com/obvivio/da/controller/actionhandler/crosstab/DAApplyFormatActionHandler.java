/*
 * Sets one format on each crosstab cell the base cell handler passes to handleCells;
 * prepareExecution reads that format from the operation data beforehand.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.List;

public class DAApplyFormatActionHandler extends
		DAAbstractCrosstabCellActionHandler {

	/**
	 * Stays null when the operation has no data, and then every cell receives a null format.
	 */
	private Format format = null;

	public DAApplyFormatActionHandler(IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn) throws DAExecutionException {
		super(daContext, operation, rspn);
		needRefreshCrosstabLayout = false;
		needCheckViewingException = true;
	}

	@Override
	public void prepareExecution() throws DAExecutionException {
		super.prepareExecution();
		if (operation.getData() != null) {
			this.format = operation.getData().getFormat();
		}
	}

	@Override
	protected String getActionName() {
		return "ApplyFormat";
	}

	@Override
	protected void handleCells(List<IDACrosstabCell> cells)
			throws DAExecutionException {
		// An empty cell list leaves everything unchanged.
		for (IDACrosstabCell cell : cells) {
			cell.setFormat(format);

		}
	}

}
