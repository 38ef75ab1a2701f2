/*
 * Handles a data mart metadata sync by running the parent data-manager step, reloading the
 * dashboard's data designs and flagging the context to refresh dashboard data. When a design is
 * present, all of its data sources are marked updated and processed against the dashboard cookie.
 * The cookie is then returned as metadata in a "Startup" update, and selector storage is
 * overridden to do nothing.
 */
package com.obvivio.iv.controller.actionhandler.datamart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.Collection;
import java.util.List;

import org.eclipse.birt.report.model.api.DataSourceHandle;

public class IVSyncDataMartMetaDataActionHandler
		extends
			IVApplyDataManagerActionHandler
{

	public IVSyncDataMartMetaDataActionHandler(IIVContext context,
			Operation anOperation, GetUpdatedObjects aRequest,
			GetUpdatedObjectsResponse aResponse) throws IVExecutionException
	{
		super(context, anOperation, aRequest, aResponse);
	}

	@Override
	protected String getActionName()
	{
		return "SyncDataMartMetaData";
	}

	@Override
	protected String getDashBoardName()
	{
		// The dashboard name is taken from the "dashboardDesign" key of the request JSON.
		return jsonData.getString("dashboardDesign");
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException
	{
		super.doExecute();
		this.ivDashboard.reloadDataDesigns();
		context.setRefreshDashboardData(true);

		// Without a design, no data source is processed and only the cookie is returned.
		if (this.ivDesign != null)
		{
			// Every data source name is added, not only changed ones, so the whole design is
			// treated as updated.
			for (DataSourceHandle dataSourceHandle : (List<DataSourceHandle>) this.ivDesign
					.getDesignHandle().getAllDataSources())
			{
				updatedDataSources.add(dataSourceHandle.getName());
			}
			processUpdatedDataSource(this.dashboardCookie, null);
		}

		Data data = new Data();
		// The cookie's string form is sent as the update's metadata.
		data.setMetadata(this.dashboardCookie.toString());
		appendUpdate(response,
				createUpdateData("Startup",
						null, data));
		return null;
	}
	
	/**
	 * Do nothing
	 */
	@Override
	protected void storeResponse(Collection<IIVSelector> selectors)
			throws IVExecutionException
	{
	}
}
