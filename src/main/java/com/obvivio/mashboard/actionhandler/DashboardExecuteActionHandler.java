/*
 * Builds a JSON description of one shared dashboard tab and appends it to the response as a
 * "DashboardExecution" update. doExecute runs doExecution and then the empty prepareResponse hook,
 * and returns null, so no follow-up handler is chained. getDashboardContent finds the tab named by
 * the "id" parameter and checks whether it is shared. If it is, it loads the shared tab through
 * the enterprise or workgroup route, merges the shared settings and base info, and adds the result
 * to a "tabs" array. Every failure reaches the caller as a DashboardExecutionException.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.DashboardServerContext;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.mashboard.service.InputOptionsHelper;
import com.obvivio.mashboard.service.tab.DashboardTab;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;

public class DashboardExecuteActionHandler extends AbstractActionHandler
{
	private static Logger logger = Logger.getLogger(DashboardExecuteActionHandler.class.getName());

	public DashboardExecuteActionHandler(IDashboardContext context, Operation operation,
								         GetUpdatedObjectsResponse response)
	{
		super(context, operation, response);
	}

	/**
	 * Returns true whatever the operation holds; what the flag permits is decided by the base
	 * class.
	 */
	@Override
	public boolean allowRemoteExecution()
	{
		return true;
	}

	/**
	 * Provides the tab information for the one DashboardTab specified 
	 *    by the operation parameter 'id'.
	 *    
	 * @return a JSON object whose 'tabs' array holds the details of the
	 *         shared tab specified by the operation 'id' parameter
	 */
	private JSONObject getDashboardContent() throws DashboardExecutionException
	{	
		JSONObject jObj = new JSONObject();

		ParameterValues pv			= this.operation.getData().getParameterValues();
		String gadgetId				= DashboardUtil.findParameterValue(pv, "id");
		// A missing "id" fails before the design is touched. The throw sits outside the try, so it
		// is not rewrapped by the catch blocks below.
		if (gadgetId == null)
		{	
			throw new DashboardExecutionException 
						(DashboardExecutionException.DASHBOARD_EXECUTION_ERROR, 
						 this.context.getLocale(),
						 new Object [] {"Tab id not provided."});
		}

		try
        {

	        ReportDesignHandle reportDesignHandle	= this.context.getReportDesignHandle();
			JSONArray tabArray	= new JSONArray();
			
			DashboardTab dTab	= new DashboardTab(this.context.getLocale(),
											       this.context.getReportService(),
											       reportDesignHandle);

			// The value read from the "id" parameter is used as a tab name here.
			ITabHandle tabHandle= dTab.getTabHandleByName(gadgetId);

			// A tab that is not shared adds nothing, so the response then carries "tabs": [].
			if (dTab.isTabShared(tabHandle))
			{
				String sharedModuleURI	= dTab.getTabExternalURI(tabHandle);
				String sharedTabName	= dTab.getTabExternalName(tabHandle);

				// The options come from InputOptionsHelper.cloneInputOptions, and connectionHandle
				// is cleared only on that result before the shared tab lookup.
				InputOptions inputOptions = InputOptionsHelper
						.cloneInputOptions(this.context.getReportServiceInputOptions());
				inputOptions.setOption("connectionHandle", null);

				IAbstractTabHandle sharedTabHandle	= null;

				// The context type picks the loader. A DashboardServerContext uses the enterprise
				// lookup with URI, name and options; any other context uses the workgroup lookup,
				// which also needs the portal session, servlet context and user info bean.
				if (this.context instanceof DashboardServerContext)
				{
					sharedTabHandle	= dTab.getEnterpriseSharedTab(sharedModuleURI,
															      sharedTabName,
															      inputOptions);
				}
				else
				{
					sharedTabHandle = dTab.getWorkgroupSharedTab(sharedModuleURI,
																 sharedTabName,
																 inputOptions,
																 this.context.getiPortalSession(),
																 this.context.getServletContext(),
																 this.context.getUserInfoBean());
				}

	        	// Get the JSON details for the shared tab
	        	JSONObject tabDetails = dTab.getTabDetails(sharedTabHandle);
	
	        	// Apply the shared tab settings
	        	dTab.setSharedTabSettings(tabHandle, tabDetails);
	
	        	// Add the base tab information
	    		dTab.getBaseTabInfo(tabHandle, tabDetails);
	
	        	// At most one entry is added, since only the tab named by "id" is handled.
	        	tabArray.add(tabDetails);
			}
			
			jObj.put("tabs", tabArray);
		}
		catch (JSONException e)
		{
	        // JSON building errors are logged at SEVERE and reported under
	        // CREATING_JSON_RESPONSE_ERROR. This catch must stay ahead of the general Exception
	        // catch to take effect.
	        JulUtil.logMsg(DashboardExecuteActionHandler.logger, e,Level.SEVERE,
	        			   "Dashboard execution JSON exception. ");

	        throw new DashboardExecutionException
	        			(DashboardExecutionException.CREATING_JSON_RESPONSE_ERROR,
				         this.context.getLocale(),
				         new Object [] {e.getLocalizedMessage()});		        
        }
		catch (Exception e)
		{
	        // Any other exception raised in the try block is logged and rewrapped under
	        // DASHBOARD_EXECUTION_ERROR with its localized message.
	        JulUtil.logMsg(DashboardExecuteActionHandler.logger, e,Level.SEVERE,
	        			   "Dashboard execution exception.");
	        throw new DashboardExecutionException
	        			(DashboardExecutionException.DASHBOARD_EXECUTION_ERROR,
				         this.context.getLocale(),
				         new Object [] {e.getLocalizedMessage()});		        	        
		}
				
		return jObj;
	}

    /**
     * Wraps the JSON string in a Data object and appends it under the name "DashboardExecution".
     * It then stamps the response with the context's connection handle, when one exists, and its
     * locale.
     */
    protected void updateExecuteTabOperationResponse(String json)
	throws DashboardExecutionException
	{
		Data data = new Data();
		data.setJson(json);
		this.appendUpdate(this.response, createUpdateData("DashboardExecution",
													      null, data));
	
		String cnnHandle = this.context.getConnectionHandle();
		// A null or empty handle leaves the response's connection handle untouched.
		if (cnnHandle != null && cnnHandle.length() > 0)
		{
			this.response.setConnectionHandle(this.context.getConnectionHandle());
		}
		
		this.response.setLocale(this.context.getLocale().toString());
	}

    protected void doExecution()
    throws DashboardExecutionException
    {
		// getDashboardContent must succeed before anything is appended, so a failure leaves the
		// response without an update.
		JSONObject json	= getDashboardContent();
		updateExecuteTabOperationResponse(json.toString());
    }

    /**
     * Does nothing here, because doExecution has already filled the response.
     */
    protected void prepareResponse() throws DashboardExecutionException
    {   
    }

	@Override
    protected IActionHandler doExecute() throws DashboardExecutionException
    {
		doExecution();

		prepareResponse();

	    // Returning null ends the handler chain after this action.
	    return null;
	}
}
