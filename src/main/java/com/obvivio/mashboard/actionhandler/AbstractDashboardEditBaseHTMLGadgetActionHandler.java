/*
 * Supplies the HTML-content step of editing an existing gadget and the JSON reply for that edit.
 * The inherited flow finds the gadget, applies the general attributes and then calls
 * setGadgetSpecificAttributes. That method asks the subclass's helper for the content and content
 * type and writes both onto the gadget through DashboardUtil. prepareResponse then builds the
 * reply sent to the client.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.actionhandler.helper.AbstractDashboardBaseHTMLGadgetActionHandlerHelper;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.logging.Logger;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.activity.SemanticException;

abstract class AbstractDashboardEditBaseHTMLGadgetActionHandler extends AbstractDashboardEditGadgetActionHandler {
    private static transient Logger logger = Logger.getLogger(AbstractDashboardEditBaseHTMLGadgetActionHandler.class
            .getName());

    public AbstractDashboardEditBaseHTMLGadgetActionHandler(IDashboardContext context, Operation operation,
            GetUpdatedObjectsResponse response) {
        super(context, operation, response);
    }

    protected void setGadgetSpecificAttributes(ParameterValues operationParameterValues, IGadgetItemHandle gadgetItem)
            throws DashboardExecutionException {

        try {
            AbstractDashboardBaseHTMLGadgetActionHandlerHelper helper = getHelper();
            // Content and content type both come from the helper chosen by the subclass through
            // getHelper, and both are read from the same operation parameters.
            String content = helper.getContent(operationParameterValues);
            String contentType = helper.getContentType(operationParameterValues);

            DashboardUtil.editGadgetHandleOfGoogleEmbedGadget(gadgetItem, operationParameterValues, content,
                    contentType);
        } catch (SemanticException e) {
            logger.warning("SemanticException when adding gadget name \"" + gadgetItem.getName()
                    + "\" with the following error: " + e.getMessage());
            // A model failure is logged and rethrown as error 24015 carrying the localized
            // message; nothing written before the failure is undone here.
            throw new DashboardExecutionException(24015, context.getLocale(),
                    new Object[] { e.getLocalizedMessage() });
        }
    }

    protected JSONObject prepareResponse(IGadgetItemHandle gadgetItem) {
        JSONObject ret = new JSONObject();
        // The reply pairs a fixed message with the gadget as serialized by
        // DashboardUtil.getGadgetItem, with only the locale supplied.
        ret.put("Message", "Edit gadget done");
        ret.put("gadget", DashboardUtil.getGadgetItem(gadgetItem, null, null, null, null, context.getLocale()));
        return ret;
    }

    /**
     * Each concrete subclass supplies the helper that decides how content is read from the
     * parameters.
     */
    abstract AbstractDashboardBaseHTMLGadgetActionHandlerHelper getHelper();
}
