/*
 * Turns a docked gadget into a floating one. The gadget is moved into its tab's "freeFormGadgets"
 * slot, then given the size, position and z-order sent in the operation parameters. A description
 * message is appended to the response. The handler then returns a DashboardSaveActionHandler built
 * on the same context, operation and response, so that handler runs next.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class DashboardFloatGadgetActionHandler extends AbstractActionHandler
{
	public DashboardFloatGadgetActionHandler(IDashboardContext context, Operation operation, GetUpdatedObjectsResponse response)
	{
		super(context, operation, response);
	}

	@Override
	public boolean allowRemoteExecution()
	{
		return true;
	}

	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException
	{
		IDashboardHandle dashboardHandle= ReportDesignHandleEx.getDashboard(this.context.getReportDesignHandle());

		ParameterValues pvs	= this.operation.getData().getParameterValues();
		// Parameter names are matched as written: "GadgetId", "TabId", "CoordinateX" and
		// "CoordinateY" are capitalised, but "width" and "height" are lower case.
		String gadgetId		= DashboardUtil.findParameterValue(pvs, "GadgetId");
		String tabId		= DashboardUtil.findParameterValue(pvs, "TabId");

		String coordinateX 	= DashboardUtil.findParameterValue(pvs, "CoordinateX");
		String coordinateY 	= DashboardUtil.findParameterValue(pvs, "CoordinateY");

		String width 		= DashboardUtil.findParameterValue(pvs, "width");
		String height 		= DashboardUtil.findParameterValue(pvs, "height");
		
		String gadgetZIndex 	= DashboardUtil.findParameterValue(pvs, "gadgetZIndex");

		// Get the dashboard tab that holds the gadget
		ITabHandle tabHandle	= DashboardUtil.findITabHandleTab(dashboardHandle.getTabs(), tabId);

		// Locate the gadget that is being floated
		IGadgetItemHandle gadgetHandle	= DashboardUtil.findGadget(tabHandle, gadgetId);

		JSONObject jsonObj = new JSONObject();
        try
        {	    
            // The move comes first so the geometry is set on the gadget in its free-form position.
            // The cast is needed because moveTo takes a DesignElementHandle as the target.
            gadgetHandle.moveTo((DesignElementHandle) tabHandle, "freeFormGadgets");  
            gadgetHandle.setWidth(width);
            gadgetHandle.setHeight(height);
            gadgetHandle.setX(coordinateX);
            gadgetHandle.setY(coordinateY);
            // Only the z-index is parsed to an int, e.g. "3" becomes 3. Width, height and
            // coordinates are passed on as the raw strings.
            gadgetHandle.setZIndex(Integer.parseInt(gadgetZIndex)); 
            jsonObj.put("Message", "Changed gadget to floating");
        }
        catch (SemanticException e)
        {
            // Any SemanticException from the move or setters becomes FLOAT_GADGET_ERROR with no
            // message arguments.
            throw new DashboardExecutionException(
        			DashboardExecutionException.FLOAT_GADGET_ERROR,
					this.context.getLocale(), new Object[] {});
        }

        Data data = new Data();
		data.setJson(jsonObj.toString());

		this.appendUpdate(this.response, this.createUpdateData(null, null, data));
		this.response.setLocale(this.context.getLocale().toString());

		
		// The returned handler keeps working on the same response, after the float update has been
		// appended.
		return new DashboardSaveActionHandler(this.context, this.operation, this.response);
	}
}
