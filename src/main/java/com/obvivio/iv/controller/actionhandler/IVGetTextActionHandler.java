package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

/**
 * Action Handler for InteractiveViewer SOAP API <code>GetText</code>.
 * 
 */
public class IVGetTextActionHandler extends AbstractQueryModelActionHandler {

	/**
	 * Constructs the <code>IVGetTextActionHandler</code> object specified
	 * interactive viewer context, <code>Operation</code> object,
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
	public IVGetTextActionHandler(IIVContext context, Operation operation, GetUpdatedObjects updatedObjects,
			GetUpdatedObjectsResponse updateResponse) throws IVExecutionException {
		super(context, operation, updatedObjects, updateResponse);

		needRender = false;
	}

	/**
	 * Performs the action in IV and sets the label text to
	 * <code>GetUpdatedObjectsResponse</code>.
	 * 
	 * @return <code>null</code>
	 */
	protected IActionHandler doExecute() throws IVExecutionException {
		Data data = new Data();

		String columnnID = IVParameterAccessor.getSoapOperand(operation.getOprand(), "columniid");

		// getColumnByIId is used directly on the "columniid" operand; an unknown id is not guarded
		// against here.
		IIVColumn ivc = ivTable.getColumnByIId(columnnID);
		// A row index of -1 is replaced with 0.
		int rowIndex = ivc.getDetail().getRowIndex(ivc.getName(context.getLocale()));
		if (rowIndex == -1) {
			rowIndex = 0;
		}

		data.setLabelText("test");

		// The label text is sent to the "_labelOverlay" target.
		appendUpdate(response, createUpdateData("_labelOverlay", UpdateDataAction.None, data));

		return null;
	}

	/**
	 * Returns the name of GetText action.
	 * 
	 * @return Name of GetText action
	 */
	protected String getActionName() {
		return "GetText";
	}

}
