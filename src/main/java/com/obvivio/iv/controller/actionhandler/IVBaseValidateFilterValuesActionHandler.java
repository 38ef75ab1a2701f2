/*
 * Base for handlers that validate a single filter clause from a filter dialog. doExecute simply
 * returns whatever the subclass's getSetFilterActionHandler yields, null included. isValid parses
 * the clause against a data type and then checks that the column type can be filtered. It writes
 * either a warning dialog carrying the error text or a close update for the dialog named in the
 * constructor.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.FilterExpressionParser.FilterExpressionParser;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.ValueValidator;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.MessageList;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

public abstract class IVBaseValidateFilterValuesActionHandler extends
		AbstractQueryModelActionHandler {
	/**
	 * Name of the dialog that isValid closes when the clause passes.
	 */
	protected String dialogName;

	@Override
	protected String getActionName() {
		return "ValidateFilterValues";
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		IActionHandler handler = getSetFilterActionHandler();
		if(handler != null)
			return handler;
		else return null;					
	}
	
	protected abstract IActionHandler getSetFilterActionHandler() throws IVExecutionException;

	/** constructor **/
	public IVBaseValidateFilterValuesActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response, String dialogName)
			throws IVExecutionException {
		super(context, operation, request, response);
		needRender = false;

		this.dialogName = dialogName;
	}
	
	/**
	 * Returns true only when the parser returns true and the column type check does not throw. The
	 * column check runs only after parsing completes without an exception.
	 */
	protected boolean isValid(FilterClause fc, String dataType) {
		FilterExpressionParser parser = new FilterExpressionParser(context.getLocale());
		boolean result = false;
		String reason = null;
		try {
			result = parser.isValid( fc, dataType);
			ValueValidator.validateColumnTypeForFilter(ivTable, fc
					.getColumnName().getName());
		} catch (IVExecutionException e) {
			result = false;
			reason = e.getMessage();
		}

		// Each call appends exactly one update to the response: either a warning or a close of
		// dialogName.
		if (!result) {
			// Returns the dialog with an error message
			Data data = new Data();
			MessageList ml = new MessageList();
			String message = reason;
			ml.setMessage(new String[] { message });
			data.setMessageList(ml);
			appendUpdate(response, createUpdateData(
					"actuate.iv.ui.dialog.IVWarningDialog", UpdateDataAction.None,
					data));
		} else {
			// send the response
			appendUpdate(response, createUpdateData(
					dialogName, UpdateDataAction.Close, null));
		}
		return result;
	}
}
