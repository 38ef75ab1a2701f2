/*
 * Applies a column format to a data item of the report design. prepare builds a DataItemFacade for
 * the element identified by designId and captures the column definitions from the operation data.
 * doExecute then hands those definitions to the facade. prepare must run first, since doExecute
 * uses both the facade and the array that prepare stores.
 */
package com.obvivio.erni.controller.actionhandler.dataitem;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.DataItemFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ApplyColumnFormatDataItemActionHandler extends
		AbstractBirtActionHandler {

	private DataItemFacade dataItemFacade = null;
	private TableColumnDefinition[] columnDef;

	public ApplyColumnFormatDataItemActionHandler(IERNIContext context,
			Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "ApplyColumnFormatOnDataItem";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		this.dataItemFacade.applyColumnFormat(this.columnDef);

	}

	@Override
	public boolean prepare() throws ExecutionException {

		this.dataItemFacade = new DataItemFacade(this.reportDesignHandle,
				designId);
		// Only exactly one column definition is accepted. A missing list, an empty array, or two
		// or more definitions leave columnDef unset and return false.
		if (this.operation.getData().getColumnDefs() != null
				&& this.operation.getData().getColumnDefs().getColumnDef() != null
				&& this.operation.getData().getColumnDefs().getColumnDef().length == 1) {
			columnDef = this.operation.getData().getColumnDefs().getColumnDef();
			return true;
		}
		return false;
	}

}
