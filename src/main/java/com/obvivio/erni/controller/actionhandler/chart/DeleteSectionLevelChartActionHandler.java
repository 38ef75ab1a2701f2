/*
 * Deletes a section-level chart of a table supplied by the caller. prepare runs the chart base
 * lookup, which creates chartFacade, and then fails when no table handle was given. doExecute
 * hands the table and the operation to the facade.
 */
package com.obvivio.erni.controller.actionhandler.chart;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class DeleteSectionLevelChartActionHandler extends ChartActionHandler {

	private TableHandle tableHandle = null;

	public DeleteSectionLevelChartActionHandler(TableHandle tableHandle,
			IERNIContext context, Operation operation) {
		super(context, operation);

		this.tableHandle = tableHandle;
	}

	@Override
	protected String getActionName() {
		return "DeleteSectionLevelChart";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		chartFacade.deleteSectionLevelChart(tableHandle, operation);
	}

	@Override
	public boolean prepare() throws ExecutionException {
		boolean isPrepare = super.prepare();

		if (isPrepare) {
			// Checked only after the base lookup succeeded, so an unknown designId fails first.
			isPrepare = (tableHandle != null);
		}

		return isPrepare;
	}

}
