/*
 * Base for handlers that add an HTML-based gadget. The subclass supplies a helper, and the helper
 * pulls the content and content type out of the operation parameters.
 * DashboardUtil.populateGadgetHandleOfGoogleEmbedGadget then fills the new gadget from the design,
 * the parameters and those two values. A SemanticException is logged and rethrown as
 * ADD_GADGET_ERROR, and the client response holds a fixed message and the gadget's description.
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

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

abstract class AbstractDashboardNewBaseHTMLGadgetActionHandler extends AbstractDashboardAddGadgetActionHandler {
    private static transient Logger logger = Logger.getLogger(AbstractDashboardNewBaseHTMLGadgetActionHandler.class
            .getName());

    public AbstractDashboardNewBaseHTMLGadgetActionHandler(IDashboardContext context, Operation operation,
            GetUpdatedObjectsResponse response) {
        super(context, operation, response);
    }

    protected void setGadgetSpecificAttributes(ParameterValues operationParameterValues, IGadgetItemHandle gadgetItem)
            throws DashboardExecutionException {
        ReportDesignHandle reportDesignHandle = context.getReportDesignHandle();

        try {
            // The helper decides how content and content type are read. Each concrete subclass
            // picks it through getHelper.
            AbstractDashboardBaseHTMLGadgetActionHandlerHelper helper = getHelper();
            String content = helper.getContent(operationParameterValues);
            String contentType = helper.getContentType(operationParameterValues);

            DashboardUtil.populateGadgetHandleOfGoogleEmbedGadget(gadgetItem, reportDesignHandle,
                    operationParameterValues, content, contentType);
        } catch (SemanticException e) {
            logger.warning("SemanticException when adding gadget name \"" + gadgetItem.getName()
                    + "\" with the following error: " + e.getMessage());
            throw new DashboardExecutionException(DashboardExecutionException.ADD_GADGET_ERROR, context.getLocale(),
                    new Object[] { e.getLocalizedMessage() });
        }
    }

    protected JSONObject prepareResponse(IGadgetItemHandle gadgetItem) {
        JSONObject ret = new JSONObject();
        ret.put("Message", "New gadget added");
        // The gadget is described with only the gadget handle and the locale; the four middle
        // arguments are passed as null.
        ret.put("gadget", DashboardUtil.getGadgetItem(gadgetItem, null, null, null, null, context.getLocale()));
        return ret;
    }

    /**
     * Package-private, so every implementing subclass must live in this package.
     */
    abstract AbstractDashboardBaseHTMLGadgetActionHandlerHelper getHelper();
}
