/*
 * Moves one dashboard tab from one index to another and reports both positions back as JSON. It
 * then hands the same context, operation and response to a save handler, so the reordered design
 * is saved as a follow-up step. The positions come from the "OrigPos" and "NewPos" request
 * parameters. A failure in the move or while building the JSON is logged and rethrown as a
 * reorder-tab error before anything is appended to the response.
 */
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

public class DashboardReorderTabActionHandler extends AbstractActionHandler
{
	private static transient Logger logger = Logger.getLogger(DashboardReorderTabActionHandler.class.getName());
	
	public DashboardReorderTabActionHandler (IDashboardContext context, Operation operation, GetUpdatedObjectsResponse response)
	{
		super (context, operation, response);
	}
	
	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException 
	{
		IDashboardHandle dashboard = (IDashboardHandle) ReportDesignHandleEx.getDashboard(context.getReportDesignHandle());
		ParameterValues parameterValues = operation.getData().getParameterValues();
		
		// A missing or non-numeric parameter makes Integer.valueOf throw NumberFormatException,
		// which is not one of the exceptions caught below.
		int origPos = Integer.valueOf( DashboardUtil.findParameterValue (parameterValues, "OrigPos") );
		int newPos = Integer.valueOf( DashboardUtil.findParameterValue (parameterValues, "NewPos") );

		JSONObject object = new JSONObject();
		try {
			dashboard.moveTabByIndex (origPos, newPos);
			
			try
			{
				object.put ("Message", "Tab reordered successfully.");
				object.put ("OrigPos", origPos);
				object.put ("NewPos", newPos);
			}
			catch (JSONException jse)
			{
				JulUtil.logMsg ( logger, jse, Level.WARNING, "JSONException when reordering tab.");
				throw new DashboardExecutionException (DashboardExecutionException.REORDER_TAB_ERROR, context.getLocale(), new Object[] {jse.getLocalizedMessage() } );
			}

		} catch (SemanticException e) {
			logger.severe("Semantic exception when reordering tab \n" +  e.getMessage());
			throw new DashboardExecutionException (DashboardExecutionException.REORDER_TAB_ERROR, context.getLocale(), new Object[] {e.getLocalizedMessage() } );
		}
		
		Data data = new Data();
		data.setJson( object.toString() );
		// This line is reached only after the move and the JSON both succeeded, so a failed
		// reorder never adds an update entry.
		appendUpdate (response, createUpdateData (null, null, data));

		response.setLocale ( context.getLocale().toString() );

		// A save handler is returned on every success, which chains a save of the modified design
		// after this action.
		return new DashboardSaveActionHandler (context, operation, response);
	}	
}
