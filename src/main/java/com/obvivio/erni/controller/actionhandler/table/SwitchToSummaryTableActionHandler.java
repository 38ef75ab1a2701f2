package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.resource.Messages;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateDialog;

/**
 * Handler that switches to a summary table and warns the client when the switch reports a result.
 */
public class SwitchToSummaryTableActionHandler extends TableActionHandler
{
	public SwitchToSummaryTableActionHandler(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response)
	{
		super(context, operation);
		this.response = response;
	}
	
	@Override
	protected void doExecute() throws Exception
	{
		// A non-null result from the switch makes the handler append a warning dialog to the
		// response.
		if (tableFacade.switchTableType() != null)
		{
			String warning = Messages.getString("Common.Warning.datasetFilterRemoved");

			UpdateDialog updDialog = new UpdateDialog();
			updDialog.setDialogId("warningDialog");
			updDialog.setContent(warning);

			Update update = new Update();
			update.setUpdateDialog(updDialog);

			appendUpdate(response, update);
		}
	}

	@Override
	protected String getActionName()
	{
		return "SwitchToSummaryTable";
	}
}
