package com.obvivio.iv.controller.actionhandler;

import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.BoundDataColumnList;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.UpdateDataAction;

/**
 * Action Handler for InteractiveViewer SOAP API <code>GetBoundColumns</code>.
 * Collects the bound data columns available for calculation and sends them to
 * the requesting dialog through <code>GetUpdatedObjectsResponse</code>.
 * 
 */
public class IVGetBoundColumnsActionHandler extends AbstractQueryModelActionHandler {

	/**
	 * Constructs the <code>IVGetBoundColumnsActionHandler</code> object
	 * specified interactive viewer context, <code>Operation</code> object,
	 * <code>GetUpdatedObjects</code> object and result of update report design
	 * state <code>GetUpdatedObjectsResponse</code> object.
	 * 
	 * @param context
	 *            Interactive viewer context
	 * @param operation
	 *            <code>Operation</code> object need to execute
	 * @param updatedObjects
	 *            <code>GetUpdatedObjects</code> object of updated report design
	 *            state
	 * @param updateResponse
	 *            Result of update report design state
	 *            <code>GetUpdatedObjectsResponse</code> object
	 * @throws IVExecutionException
	 *             if specified operation is invalid or action handler cannot
	 *             relate to it
	 */
	public IVGetBoundColumnsActionHandler(IIVContext context, Operation operation, GetUpdatedObjects updatedObjects,
			GetUpdatedObjectsResponse updateResponse) throws IVExecutionException {
		super(context, operation, updatedObjects, updateResponse);

		// This handler only returns data, so no render is requested.
		needRender = false;
	}

	/**
	 * Performs the action in IV and sets the bound columns to
	 * <code>GetUpdatedObjectsResponse</code>.
	 * 
	 * @return <code>null</code>
	 */
	protected IActionHandler doExecute() {
		// Each column name is rewritten in place to its escaped form before the list is sent to
		// the client.
		BoundDataColumnList bdcl = tableFacade.getBoundDataColumnsForCalculation(null);
		if (bdcl.getBoundDataColumn() != null) {
			for (int i = 0; i < bdcl.getBoundDataColumn().length; i++) {

				String currentName = bdcl.getBoundDataColumn(i).getName();
				bdcl.getBoundDataColumn(i).setName(BirtExpressionParser.getBRDEscapedColumnName(currentName));
			}
		}

		Data data = new Data();
		data.setBoundDataColumnList(bdcl);

		String dialog = null;

		// Only the first "dialog" operand counts; without one, the column list is built but not
		// sent.
		Oprand[] operands = operation.getOprand();
		for (int i = 0; i < operands.length; i++) {
			Oprand oprand = operands[i];
			if ("dialog".equals(oprand.getName())) {
				dialog = oprand.getValue();
				break;
			}
		}

		// the dialog operand may be absent
		if (dialog != null) {
			appendUpdate(response, createUpdateData(dialog, UpdateDataAction.None, data));
		}
		return null;
	}

	/**
	 * Returns the name of GetBoundColumns action.
	 * 
	 * @return Name of GetBoundColumns action
	 */
	protected String getActionName() {
		return "GetBoundColumns";
	}
}
