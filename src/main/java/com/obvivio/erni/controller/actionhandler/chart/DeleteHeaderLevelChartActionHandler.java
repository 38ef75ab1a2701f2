/*
 * Deletes the chart held at a table level, working as a table action rather than a chart action.
 * The caller supplies the table handle. prepare runs the table base preparation and then fails if
 * that handle is null. doExecute passes the handle and the operation to the table facade.
 */
package com.obvivio.erni.controller.actionhandler.chart;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.table.TableActionHandler;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class DeleteHeaderLevelChartActionHandler extends TableActionHandler {

	private TableHandle tableHandle = null;

	public DeleteHeaderLevelChartActionHandler(TableHandle tableHandle,
			IERNIContext context, Operation operation) {
		super(context, operation);

		this.tableHandle = tableHandle;
	}

	@Override
	protected String getActionName() {
		return "DeleteHeaderLevelChart";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		tableFacade.deleteTableLevelChart(tableHandle, operation);
	}

	@Override
	public boolean prepare() throws ExecutionException {
		boolean isPrepare = super.prepare();

		if (isPrepare) {
			isPrepare = (tableHandle != null);
		}

		return isPrepare;
	}

}
