/*
 * Deletes a chart through the facade built by the base prepare. Preparation fails when that facade
 * was not created, for example for a chart item bound to a non-table element. This keeps doExecute
 * from being reached with a null chartFacade.
 */
package com.obvivio.erni.controller.actionhandler.chart;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class DeleteChartActionHandler extends ChartActionHandler {

	public DeleteChartActionHandler(IERNIContext context, Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "DeleteChart";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		chartFacade.deleteChart(designId);

	}

	@Override
	public boolean prepare() throws ExecutionException {

		boolean prepare = super.prepare();

		if (prepare && chartFacade == null) {
			prepare = false;
		}

		return prepare;
	}

}
