/*
 * Base for the chart action handlers. prepare resolves designId to a design element, builds a
 * ChartFacade on the table behind it and copies the operation's chart properties. Subclasses that
 * call super.prepare rely on both fields in their doExecute, which here does nothing.
 * getRefElementId parses the "RefElementId" operand for handlers that act on a referenced table.
 */
package com.obvivio.erni.controller.actionhandler.chart;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.ChartFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * ChartActionHandler
 * 
 */
public class ChartActionHandler extends AbstractBirtActionHandler {

	/**
	 * Stays null when a chart item is bound to something other than a table, although prepare
	 * still returns true.
	 */
	protected ChartFacade chartFacade = null;

	protected ChartProperties chartProperties = null;

	public ChartActionHandler(IERNIContext context, Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {

		return "ChartAction";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
	}

	@Override
	public boolean prepare() throws ExecutionException {

		DesignElementHandle selectedTableHandle = reportDesignHandle
				.getElementByID(designId);

		if (selectedTableHandle == null) {
			return false;
		}

		// A chart item works on the table it is bound to
		if (selectedTableHandle instanceof ExtendedItemHandle) {
			ReportItemHandle handle = ((ExtendedItemHandle) selectedTableHandle)
					.getDataBindingReference();
			if (handle instanceof TableHandle) {
				chartFacade = new ChartFacade(reportDesignHandle,
						handle.getID());
			}
		} else {
			// Any other element, such as a table, is used by its own id.
			chartFacade = new ChartFacade(reportDesignHandle, designId);
		}

		if (this.operation.getData().getChart() != null) {
			this.chartProperties = this.operation.getData().getChart();
		}
		return true;
	}

	/**
	 * Yields -1 for an absent or empty operand and for a failed parse. For example, "42" gives 42,
	 * while "12a" prints a stack trace and gives -1.
	 */
	protected long getRefElementId(Operation operation) {
		try {
			String name = CommonUtil.getOprandValuebyName(operation,
					"RefElementId");

			if (name != null && name.length() > 0) {
				return new Long(name);
			}

			return -1;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

}
