/*
 * Edits an imported gadget through the parent edit flow. It sets the title and external gadget URI
 * from the Title and Url parameters, then replies with an "Edit gadget added" message plus the
 * gadget's JSON.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.logging.Logger;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * This class is used to handle edit for Import Gadget
 */
public class DashboardEditImportGadgetActionHandler extends AbstractDashboardEditGadgetActionHandler
	{
	private static transient Logger logger = Logger.getLogger(DashboardEditImportGadgetActionHandler.class.getName());

	public DashboardEditImportGadgetActionHandler( IDashboardContext context, Operation operation, GetUpdatedObjectsResponse response)
	{
		super( context, operation, response);
	}

	@Override
	protected void setGadgetSpecificAttributes( ParameterValues parameterValues, IGadgetItemHandle gadget)
			throws DashboardExecutionException
	{
		String gadgetTitle = DashboardUtil.findParameterValue( parameterValues, "Title");
		String gadgetURL = DashboardUtil.findParameterValue( parameterValues, "Url");
				
		try
		{
			// The title is set before the URI, so a SemanticException from setTitle leaves the URI
			// unchanged.
			gadget.setTitle(gadgetTitle);
			gadget.setExternalGadgetURI(gadgetURL);
		}
		catch (SemanticException e)
		{
		    // The failure is logged with the gadget name and rethrown as error 24015, carrying the
		    // localized message.
		    String gadgetName = gadget.getName();
			logger.warning("SemanticException when adding gadget name \"" + gadgetName + "\" with the following error: " + e.getMessage() );
			throw new DashboardExecutionException(24015,context.getLocale(),
            		new Object[]{e.getLocalizedMessage()});
		}
	}

	@Override
	protected JSONObject prepareResponse(IGadgetItemHandle gadget)
	{
		JSONObject msgObj = new JSONObject();
		msgObj.put("Message", "Edit gadget added");
		// getGadgetItem receives only the context and locale, with its three other arguments null;
		// unlike the Current Selections handler, no builder-type update is applied.
		msgObj.put("gadget", DashboardUtil.getGadgetItem(gadget, context, null, null, null, context.getLocale()));
		return msgObj;
	}
}
