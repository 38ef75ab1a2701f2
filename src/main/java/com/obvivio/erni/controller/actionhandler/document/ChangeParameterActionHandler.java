/*
 * Changes report parameter values from the parameter selections in the operation data. prepare
 * copies each selection into a map from name to value. doExecute passes the map to the session
 * context and clears the design adapter's data cache only when that call returns true.
 */
package com.obvivio.erni.controller.actionhandler.document;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterSelection;
import com.obvivio.schemas.ParameterSelections;

import java.util.HashMap;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ChangeParameterActionHandler extends AbstractBirtActionHandler {

	private static Logger logger = Logger.getLogger(ChangeParameterActionHandler.class.getName());
	
	/**
	 * Stays null until prepare finds at least one selection.
	 */
	protected HashMap<String, String> parameterMap = null;

	public ChangeParameterActionHandler(IERNIContext context, Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "ChangeParameter";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		if (ERNISessionInfo.getContext().setParameterValue(parameterMap))
			reportDesignAdapter.clearDataCache();
	}

	@Override
	public boolean prepare() throws ExecutionException {
		if (this.operation.getData() == null)
			return false;
		ParameterSelections parameterSelections = this.operation.getData()
				.getParameterSelections();
		if (parameterSelections == null)
			return false;
		else {
			ParameterSelection[] parameterSelection = parameterSelections
					.getParameterSelection();
			if (parameterSelection != null
					&& parameterSelection.length > 0) {
				this.parameterMap = new HashMap<String, String>();
				for (int i = 0; i < parameterSelection.length; i++) {
					String parameterName = parameterSelection[i]
							.getParameterName();
					String parameterValue = parameterSelection[i]
							.getParameterValue();
					// A later selection with the same name replaces an earlier one; for example,
					// selections a=1 then a=2 leave a mapped to 2. Null names and values are
					// stored as HashMap allows.
					parameterMap.put(parameterName, parameterValue);
				}
				return true;
			}
		}
		// Reached when the selection array is null or empty.
		return false;
	}
}
