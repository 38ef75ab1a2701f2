/*
 * Applies a filter from the operation data to a data item, with an optional validation mode.
 * prepare stores the filter and builds a DataItemFacade for designId. doExecute passes the filter
 * and the handler's locale to the facade. transEnd then decides whether the change is kept.
 */
package com.obvivio.erni.controller.actionhandler.dataitem;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.DataItemFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * This class represents the action handler of SetFilterOnDataItem.
 */

public class SetFilterDataItemActionHandler extends AbstractBirtActionHandler {

	private Filter filter;
	/**
	 * When true, transEnd rolls back the command stack instead of calling the base transEnd, so
	 * the filter is applied and then undone.
	 */
	private boolean validateOnly;
	private DataItemFacade dataItemFacade = null;

	public SetFilterDataItemActionHandler(IERNIContext context,
			Operation operation, boolean validateOnly) {
		super(context, operation);
		this.validateOnly = validateOnly;
	}

	@Override
	protected String getActionName() {
		return "Filter";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		this.dataItemFacade.setFilter(this.filter, this.locale);
	}

	@Override
	public boolean prepare() throws ExecutionException {
		// A missing filter is logged and returns false, which leaves both the filter and the
		// facade null.
		if (this.operation.getData().getFilter() == null) {
			this.logError("Invalid filter criteria.");
			return false;
		} else if (this.operation.getData().getFilter() != null) {
			this.filter = this.operation.getData().getFilter();
			this.dataItemFacade = new DataItemFacade(this.reportDesignHandle,
					designId);
		} else {

			this.filter = null;
		}
		return true;
	}

	@Override
	protected void transEnd() {
		// a validation run discards its changes
		if (this.validateOnly) {
			this.reportDesignHandle.getCommandStack().rollback();
		} else {
			super.transEnd();

		}
	}

	@Override
	protected void finish() {
		super.finish();

	}

}
