/*
 * Configures a newly added import gadget and builds the JSON reply for it.
 * setGadgetSpecificAttributes sets the title, the external gadget URI from Url, and the scroll bar
 * flag from the showScrollBar entry of the GeneralAttr JSON parameter. prepareResponse then
 * returns a fixed message together with the gadget's serialized model. A SemanticException while
 * setting attributes is logged and rethrown as ADD_GADGET_ERROR.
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
 * Creates new import gadgets.
 */
public class DashboardNewImportGadgetActionHandler extends
		AbstractDashboardAddGadgetActionHandler {

	private static transient Logger logger = Logger
			.getLogger(DashboardNewImportGadgetActionHandler.class.getName());

	public DashboardNewImportGadgetActionHandler(IDashboardContext context,
			Operation operation, GetUpdatedObjectsResponse response) {
		super(context, operation, response);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void setGadgetSpecificAttributes(
			ParameterValues myParameterValues, IGadgetItemHandle newGadget)
			throws DashboardExecutionException {

		String title = DashboardUtil.findParameterValue(myParameterValues,
				"Title");
		String url = DashboardUtil.findParameterValue(myParameterValues, "Url");
		String showScrollBar = DashboardUtil.getJSONAttrVal(
				DashboardUtil.findParameterValueJSON(myParameterValues,
						"GeneralAttr"),
				"showScrollBar");
		try {
			newGadget.setTitle(title);
			newGadget.setExternalGadgetURI(url);
			// Boolean.valueOf gives true only for the text true in any case. A missing or null
			// attribute gives false, so the scroll bar is off unless it is requested.
			newGadget.setShowScrollBar(Boolean.valueOf(showScrollBar));
		} catch (SemanticException e) {
			logger.warning("SemanticException when adding gadget name \""
					+ newGadget.getName() + "\" with the following error: "
					+ e.getMessage());
			throw new DashboardExecutionException(
					DashboardExecutionException.ADD_GADGET_ERROR,
					context.getLocale(),
					new Object[] { e.getLocalizedMessage() });
		}

	}

	@Override
	protected JSONObject prepareResponse(IGadgetItemHandle newGadget) {

		JSONObject jsonResponse = new JSONObject();
		// The reply holds a fixed message and, under the gadget key, the model built from the
		// handle with the context locale.
		jsonResponse.put("Message", "New gadget added");
		jsonResponse.put("gadget", DashboardUtil.getGadgetItem(newGadget,
				context, null, null, null, context.getLocale()));
		return jsonResponse;
	}

}
