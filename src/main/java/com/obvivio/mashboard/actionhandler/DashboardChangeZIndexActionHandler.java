/*
 * Changes the stacking order of gadgets on one dashboard tab, then hands off to a save step.
 * doExecute runs doExecution, then the empty prepareResponse hook, then returns a
 * DashboardSaveActionHandler built on the same context, operation and response. doExecution reads
 * a tab id and two index-paired arrays of gadget names and z-index strings from the operation
 * parameters. It sets each gadget it finds and appends a {"Message": ...} JSON update to the
 * shared response. Gadgets are only changed when the constructor saw the "ChangeZIndex" operator.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.List;
import java.util.logging.Level;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class DashboardChangeZIndexActionHandler extends AbstractActionHandler
{
	/** set when the operator is the gadget z-index change */
	protected boolean _isGadget = false;

	/**
	 * The constructor
	 * 
	 * @param context
	 * @param operation
	 * @param response
	 */
	public DashboardChangeZIndexActionHandler(IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response)
	{
		super(context, operation, response);
		// The operator is matched ignoring case; any other operator leaves _isGadget false, so no
		// gadget is touched and the message becomes "Cannot find Gadget".
		if ("ChangeZIndex".equalsIgnoreCase(operation.getOperator()))
			_isGadget = true;
	}

	@Override
	public boolean allowRemoteExecution()
	{
		return true;
	}

	/**
	 * Do the change z-index task
	 * 
	 * @throws DashboardExecutionException
	 */
	protected IActionHandler doExecution() throws DashboardExecutionException
	{
		IActionHandler ret = null;
		// In the gadget branch this text is reported whether or not any gadget was updated,
		// because only the other branch replaces it.
		String message = "Could not find item to change z-index";

		try
		{
			List tabs = ReportDesignHandleEx.getDashboard(context.getReportDesignHandle()).getTabs();
			ParameterValues parameterValues = operation.getData().getParameterValues();
			String tabId = DashboardUtil.findParameterValue(parameterValues, "tabId");
			// Without a tabId this returns null before any response data is appended, but
			// doExecute still goes on to return the save handler.
			if (tabId == null)
				return ret;

			if (_isGadget)
			{
				ITabHandle tab = DashboardUtil.findITabHandleTab(tabs, tabId);
				String[] gadgetNames = DashboardUtil.findParameterValues(parameterValues, "gadgetName");
				String[] gadgetZIndexes = DashboardUtil.findParameterValues(parameterValues, "gadgetZIndex");

				// Names and z-indexes are paired by position, so both arrays must exist and match
				// in length; a missing tab or a length mismatch skips every update without an
				// error.
				if (tab != null && (gadgetNames != null && gadgetZIndexes != null) && gadgetNames.length == gadgetZIndexes.length)
				{
					for (int i = 0; i < gadgetNames.length; i++)
					{
						IGadgetItemHandle gadget = DashboardUtil.findGadget(tab, gadgetNames[i]);
						if (gadget != null)
						{
							int gadgetZIndex = 0;
							// An empty or null entry means 0; for example names [a, b] with
							// z-indexes ["3", ""] set a to 3 and b to 0. A non-numeric entry makes
							// parseInt throw NumberFormatException, which neither catch clause
							// handles.
							if (gadgetZIndexes[i] != null && gadgetZIndexes[i].length() > 0)
							{
								gadgetZIndex = Integer.parseInt(gadgetZIndexes[i]);
							}
							gadget.setZIndex(gadgetZIndex);
						}
					}
				}

			}
			else
			{
				message = "Cannot find Gadget";
			}
		}
		catch (DashboardExecutionException e)
		{
			// Both caught types are rethrown as CHANGE_ZINDEX_ERROR, keeping only the localized
			// message text.
			throw new DashboardExecutionException(DashboardExecutionException.CHANGE_ZINDEX_ERROR, e.getLocalizedMessage());
		}
		catch (SemanticException e)
		{
			throw new DashboardExecutionException(DashboardExecutionException.CHANGE_ZINDEX_ERROR, e.getLocalizedMessage());
		}

		JSONObject msgObj = new JSONObject();
		try
		{
			msgObj.put("Message", message);
		}
		catch (JSONException e)
		{
			JulUtil.logMsg(logger, e, Level.WARNING, "JSONException when constructing change z-index json object response");
			throw new DashboardExecutionException(DashboardExecutionException.CHANGE_ZINDEX_ERROR, e.getLocalizedMessage());
		}

		Data responseData = new Data();
		responseData.setJson(msgObj.toString());
		appendUpdate(response, createUpdateData(null, null, responseData));
		response.setLocale(context.getLocale().toString());

		return ret;
	}

	protected void prepareResponse() throws DashboardExecutionException
	{
	}

	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException
	{
		doExecution();
		// prepareResponse is an empty hook here, and it runs only after doExecution has appended
		// its update.
		prepareResponse();
		DashboardSaveActionHandler saveActionHandler = new DashboardSaveActionHandler(context, operation, response);
		return saveActionHandler;
	}

}
