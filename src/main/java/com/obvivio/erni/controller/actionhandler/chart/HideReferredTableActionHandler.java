/*
 * Hides the table a chart refers to. prepare reads the "RefElementId" operand, keeps the id and
 * succeeds only when that id resolves to a table. doExecute creates a ReportDocumentAdapter and
 * sets that element's visibility to false. The base prepare is not run, so chartFacade stays null
 * here.
 */
package com.obvivio.erni.controller.actionhandler.chart;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.adapter.ReportDocumentAdapter;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class HideReferredTableActionHandler extends ChartActionHandler {

	protected ReportDocumentAdapter designAdapter = null;

	protected long refElementId = -1;

	public HideReferredTableActionHandler(IERNIContext context,
			Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "HideReferredTable";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		designAdapter = new ReportDocumentAdapter(this.reportDesignHandle);
		designAdapter.setElementVisibility(refElementId, false);
	}

	@Override
	public boolean prepare() throws ExecutionException {
		// A missing, empty or non-numeric operand gives -1. Preparation then passes only if that
		// id resolves to a table.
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
