/*
 * Makes the chart element for designId visible through a ReportDocumentAdapter created at
 * execution time. prepare always succeeds and skips the base lookup. No chartFacade or
 * chartProperties are set, and doExecute uses only the design handle and designId.
 */
package com.obvivio.erni.controller.actionhandler.chart;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.adapter.ReportDocumentAdapter;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * ShowChart
 * 
 */
public class ShowChartActionHandler extends ChartActionHandler {

	protected ReportDocumentAdapter designAdapter = null;

	public ShowChartActionHandler(IERNIContext context, Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "ShowChart";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		designAdapter = new ReportDocumentAdapter(this.reportDesignHandle);
		designAdapter.setElementVisibility(designId, true);

	}

	@Override
	public boolean prepare() throws ExecutionException {

		return true;
	}
}
