package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * Action Handler for InteractiveViewer SOAP API <code>HideColumn</code>.
 * 
 */
public class IVHideColumnActionHandler extends AbstractUpdateModelActionHandler {

	/**
	 * Constructs the <code>IVHideColumnActionHandler</code> object specified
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
	public IVHideColumnActionHandler(IIVContext context, Operation operation, GetUpdatedObjects updatedObjects,
			GetUpdatedObjectsResponse updateResponse) throws IVExecutionException {
		super(context, operation, updatedObjects, updateResponse);

		// Hiding a column changes the report, so a rerun is requested.
		needRerun = true;
	}

	/**
	 * Performs the action in IV, hiding the columns given by IID or by name.
	 * 
	 * @return <code>null</code>
	 * @throws IVExecutionException
	 *             if no column is found for the specified column name
	 */
	protected IActionHandler doExecute() throws IVExecutionException {
		String columnIId = IVParameterAccessor.getSoapOperand(operation.getOprand(), "columniid");
		// When "columniid" is present it takes precedence, and each comma-separated IID is hidden
		// in turn.
		if (columnIId != null) {
			String[] columnIIds = columnIId.split(",");
			for (int i = 0; i < columnIIds.length; i++) {
				tableFacade.hideColumn(columnIIds[i]);
			}
		} else {
			String columnName = IVParameterAccessor.getSoapOperand(operation.getOprand(), "columnname");
			columnIId = tableFacade.getColumnIid(columnName);
			// When the name does not resolve to a non-blank IID, error 4 is thrown with the column
			// name as its argument.
			if (columnIId == null || columnIId.trim().length() < 1)
				throw new IVExecutionException(4, new Object[] { columnName });

			tableFacade.hideColumn(columnIId);
		}

		return null;
	}

	/**
	 * Returns the name of HideColumn action.
	 * 
	 * @return Name of HideColumn action
	 */
	protected String getActionName() {
		return "HideColumn";
	}

}
