/*
 * Sets a filter on the data set identified by designId, optionally as a validation run. prepare
 * builds a DatasetFacade and stores the filter from the operation data. doExecute applies the
 * filter with the locale, and transEnd either keeps the change or rolls it back.
 */
package com.obvivio.erni.controller.actionhandler.dataset;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.DatasetFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * This class represents the action handler of SetFilter.
 */
public class SetFilterActionHandler extends AbstractBirtActionHandler {

	private Filter filter;

	private boolean validateOnly;

	DatasetFacade datasetFacade = null;

	public SetFilterActionHandler(IERNIContext context, Operation operation,
			boolean validateOnly) {
		super(context, operation);
		this.validateOnly = validateOnly;
	}

	@Override
	protected String getActionName() {
		return "SetFilter";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		this.datasetFacade.setFilter(filter, this.locale,true);

		// The data cache is cleared only for a real change. A validation run is rolled back in
		// transEnd, so in that case the cache is left as it is.
		if (!validateOnly) {
			reportDesignAdapter.clearDataCache();
		}

	}

	@Override
	public boolean prepare() throws ExecutionException {
		// The facade is built before the filter check, so it exists even when prepare returns
		// false.
		this.datasetFacade = new DatasetFacade(this.reportDesignHandle,
				designId);
		if (this.operation.getData().getFilter() == null) {
			this.logError("Invalid filter criteria.");
			return false;
		} else {
			this.filter = this.operation.getData().getFilter();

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

}
