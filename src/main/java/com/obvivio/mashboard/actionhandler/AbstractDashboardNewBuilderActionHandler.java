/*
 * Provides the reply for builder-style add-gadget handlers: a fixed message plus the gadget
 * serialized for the client's locale.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import net.sf.json.JSONObject;

abstract class AbstractDashboardNewBuilderActionHandler extends AbstractDashboardAddGadgetActionHandler {
    public AbstractDashboardNewBuilderActionHandler(IDashboardContext context, Operation operation,
            GetUpdatedObjectsResponse response) {
        super(context, operation, response);
    }

    protected JSONObject prepareResponse(IGadgetItemHandle gadgetItem) {
        JSONObject ret = new JSONObject();
        ret.put("Message", "New gadget added");
        ret.put("gadget", DashboardUtil.getGadgetItem(gadgetItem, null, null, null, null, context.getLocale()));
        return ret;
    }

    /**
     * Writes the gadget's numeric ID as a decimal string into the Data label text; for a gadget
     * with ID 42 the label becomes 42.
     */
    protected void postProcessUpdateData(Data data, IGadgetItemHandle gadgetItem) {
        // Update the label with the new gadget ID
        data.setLabelText(Long.toString(gadgetItem.getID()));
    }
}
