/*
 * Shows the table a chart refers to, mirroring the hide handler. prepare resolves the
 * "RefElementId" operand and succeeds only when it names a table. doExecute then builds a
 * ReportDocumentAdapter and marks that element visible. The base prepare is skipped, so
 * chartFacade is never created.
 */
package com.obvivio.erni.controller.actionhandler.chart;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.adapter.ReportDocumentAdapter;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * ShowReferredTable
 * 
 */
public class ShowReferredTableActionHandler extends ChartActionHandler {

	protected ReportDocumentAdapter designAdapter = null;

	protected long refElementId = -1;

	public ShowReferredTableActionHandler(IERNIContext context,
			Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "ShowReferredTable";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		designAdapter = new ReportDocumentAdapter(this.reportDesignHandle);
		designAdapter.setElementVisibility(refElementId, true);

	}

	@Override
	public boolean prepare() throws ExecutionException {
		// The id must be stored here because doExecute reads it. A missing or unparsable operand
		// leaves -1, and preparation passes only if that id resolves to a table.
		refElementId = getRefElementId(this.operation);
		DesignElementHandle selectedTableHandle = reportDesignHandle
				.getElementByID(refElementId);

		if (selectedTableHandle != null
				&& selectedTableHandle instanceof TableHandle) {
			return true;
		} else {
			return false;
		}
	}
}
