package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Action handler for setting dashboard active tab
 * 
 *
 */
public class DashboardSetActiveTabActionHandler extends AbstractActionHandler
{
	private static transient Logger logger = Logger.getLogger (DashboardSetActiveTabActionHandler.class.getName());
	
	/**
	 * Construtor
	 * 
	 * @param context
	 * @param operation
	 * @param response
	 */
	public DashboardSetActiveTabActionHandler (IDashboardContext context, Operation operation, GetUpdatedObjectsResponse response)
	{
		super (context, operation, response);
	}
	
	/**
	 * Overriden method to switch to server execution
	 */
	@Override
	public boolean allowRemoteExecution() 
	{
		return true;
	}
	
	/**
	 * This method sets the dashboard's active tab to the requested tab id
	 * 
	 * @throws DashboardExecutionException
	 */
	private void updateDashboardOptions() throws DashboardExecutionException
	{
		IDashboardHandle dashboard = (IDashboardHandle) ReportDesignHandleEx.getDashboard(context.getReportDesignHandle());
		ParameterValues parameterValues = operation.getData().getParameterValues();
		
		String id = DashboardUtil.findParameterValue (parameterValues, "id");
		if(null == id)
			throw new DashboardExecutionException(DashboardExecutionException.SET_ACTIVE_TAB_ERROR, context.getLocale(), new Object[]{"Tab id not provided."});
		
		try {
			dashboard.setActiveTabName(id);
		} catch (SemanticException e) {
			throw new DashboardExecutionException(DashboardExecutionException.SET_ACTIVE_TAB_ERROR, context.getLocale(), new Object[]{e.getLocalizedMessage()});
		}
		
	}
	
	/**
	 * Update the response portion of the operation object
	 */
	protected void updateSetOptionsOperationResponse()
	{
		JSONObject object = new JSONObject();
		try 
		{
			object.put ("Message", "set dashboard active tab finished successfully.");
		} catch (JSONException jse) 
		{
			JulUtil.logMsg (logger, jse, Level.WARNING, "JSONException when constructing dashboard active tab json object response");
		}
		
		Data data = new Data();
		data.setJson (object.toString());
		
		appendUpdate (response, createUpdateData (null, null, data));

		response.setLocale ( context.getLocale().toString() );
	}
	
	/**
	 * Do the main chunk of the execution
	 * 
	 * @throws DashboardExecutionException
	 */
	protected void doExecution() throws DashboardExecutionException
	{
		updateDashboardOptions();
		
		updateSetOptionsOperationResponse();
	}
	
	/**
	 * Prepare the response for view state, updated parameters        
	 * @throws DashboardExecutionException
	 */
	protected void prepareResponse() throws DashboardExecutionException 
	{
		// do nothing
	}
	
	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException 
	{
		doExecution();
		
		prepareResponse();
		
		DashboardSaveActionHandler saveHandler = null;
		if (context.isOKToSave())
			saveHandler = new DashboardSaveActionHandler (context, operation, response);
		
		// return the save action handler so it can be scheduled to execute
		return saveHandler;
	}
}
