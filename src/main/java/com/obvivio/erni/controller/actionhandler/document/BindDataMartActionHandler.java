/*
 * Binds a data mart to the report design from JSON carried in the operation data. prepare only
 * checks that the operation, its data and its JSON are all present. doExecute parses the JSON with
 * JSONObject.fromObject and passes the result to the design adapter's updateDataMart. It then
 * clears the adapter's data cache.
 */
package com.obvivio.erni.controller.actionhandler.document;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.Operation;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class BindDataMartActionHandler extends AbstractBirtActionHandler {

	public BindDataMartActionHandler(IERNIContext context, Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "BindDataMart";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException, IVExecutionException {
		reportDesignAdapter.updateDataMart(JSONObject.fromObject(operation.getData().getJson()));
		reportDesignAdapter.clearDataCache();
	}

	@Override
	public boolean prepare() throws ExecutionException {
		return (operation != null) && (operation.getData() != null) && (operation.getData().getJson() != null);
	}

}
