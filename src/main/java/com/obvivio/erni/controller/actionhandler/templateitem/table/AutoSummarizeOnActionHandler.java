/*
 * Turns automatic summarizing on for a template table and reports the side effects back to the
 * client. When the table facade returns true, doExecute appends a warning dialog update and, if
 * the table's associated data set can be resolved, a second update that sends that data set's
 * current filter to the filter pane. Both updates go into the response passed to the constructor.
 */
package com.obvivio.erni.controller.actionhandler.templateitem.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.facade.DatasetFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateData;
import com.obvivio.schemas.UpdateDialog;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Action handler of "AutoSummarizeOn" command related actions 
 */
public class AutoSummarizeOnActionHandler extends TemplateTableActionHandler {
	/**
	 * Response shared with the caller; updates are appended to it rather than returned.
	 */
	private GetUpdatedObjectsResponse response = null;
	
	/**
	 * Constructor of AutoSummarizeOnActionHandler
	 * @param context ERNI context
	 * @param operation Parsed operation element 
	 * @param response the response
	 */	
	public AutoSummarizeOnActionHandler(IERNIContext context, Operation operation, GetUpdatedObjectsResponse response) {
		super(context, operation);
		this.response = response;
	}

	@Override
	protected String getActionName() {
		return "Auto Summarize On";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		if (tableFacade.autoSummarizeOn() == true) {
			String warning = Messages.getString("Common.Warning.datasetFilterRemoved");
			UpdateDialog dialog = new UpdateDialog();
			dialog.setDialogId("warningDialog");
			dialog.setContent(warning);
			Update update = new Update();			
			update.setUpdateDialog(dialog);
			appendUpdate(response, update);
			long datasetId = tableFacade.getAssociatedDatasetId();
			DataSetHandle dataset = tableFacade.getDatasetHandle(datasetId);
			// A missing data set handle skips only the filter refresh; the warning has already
			// been appended.
			if (dataset != null) {
				Data data = new Data();
				DatasetFacade datasetFacade = new DatasetFacade(reportDesignHandle, dataset);
				Filter filter = datasetFacade.getFilter();
				data.setFilter(filter);
				UpdateData updateData = new UpdateData();
				updateData.setTarget("wRFilterPane");
				updateData.setData(data);
				update = new Update();
				update.setUpdateData(updateData);
				appendUpdate(response, update);
			}
		}
	}
}
