/*
 * Drives the shared add-or-edit gadget flow as a template. doExecute finds a gadget and stores it
 * in dashboardGadget, lets the subclass change it, then packs the subclass's JSON reply into an
 * Update on the response and returns a save handler to run next. Subclasses fill in
 * obtainGadgetInstance, performGadgetOperations and prepareResponse, and may override
 * postProcessUpdateData. updateGadgetCaptionFontProperties is a shared helper that maps caption
 * keys from a JSON object onto the gadget's caption, creating the caption only when a key needs
 * it.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.dashboard.IGadgetCaptionHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.mashboard.service.gadget.DashboardGadget;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;
import com.obvivio.schemas.Update;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

abstract class AbstractDashboardGadgetActionHandler extends AbstractActionHandler {
    /**
     * Created in the constructor with the context's locale and report service; it holds the gadget
     * being worked on between the steps of doExecute.
     */
    protected DashboardGadget dashboardGadget = null;

    public AbstractDashboardGadgetActionHandler(IDashboardContext context, Operation operation,
            GetUpdatedObjectsResponse response) {
        super(context, operation, response);
        dashboardGadget = new DashboardGadget(context.getLocale(), context.getReportService());
    }

    protected IActionHandler doExecute() throws DashboardExecutionException {

        ReportDesignHandle designHandle = context.getReportDesignHandle();

        // 1. Obtain correct gadget instance
        IGadgetItemHandle gadgetItem = obtainGadgetInstance(context);

        // 2. Inject gadget instance to dashboardGadget
        dashboardGadget.setGadgetItemHandle(gadgetItem, false);

        // 3. Perform add or edit gadget operation
        performGadgetOperations(designHandle, operation.getData().getParameterValues());

        // send back UpdateData with response
        Data data = new Data();
        // a. UpdateData.json contain the new "gadget" object
        JSONObject json = prepareResponse(dashboardGadget.getGadgetItemHandle());
        // The response JSON is built from the handle held by dashboardGadget after the operations
        // have run, and it is stored on the Data as a string.
        data.setJson(json.toString());

        // Subclasses can adjust the Data at this point, before it is wrapped into the Update; the
        // default hook does nothing.
        postProcessUpdateData(data);

        Update updateData = createUpdateData(null, null, data);
        appendUpdate(response, updateData);

        // Chain to DashboardSaveActionHandler
        return new DashboardSaveActionHandler(context, operation, response);
    }

    protected void postProcessUpdateData(Data data) {
    }

    protected abstract IGadgetItemHandle obtainGadgetInstance(IDashboardContext context)
            throws DashboardExecutionException;

    protected abstract void performGadgetOperations(ReportDesignHandle designHandle,
            ParameterValues operationParameterValues) throws DashboardExecutionException;

    protected abstract JSONObject prepareResponse(IGadgetItemHandle gadgetItem);

    protected void updateGadgetCaptionFontProperties(JSONObject json, IGadgetItemHandle gadgetItem)
            throws DashboardExecutionException, SemanticException {
        String captionHorizontalAlignment;
        if (json.containsKey("showCaption")) {
            // A caption is fetched or created only for keys that are present, so a JSON object
            // with no caption keys never adds a caption to the gadget.
            getOrCreateGadgetCaption(gadgetItem).setShowCaption(json.getBoolean("showCaption"));
        }
        if (json.containsKey("captionAlignment")) {
            captionHorizontalAlignment = json.getString("captionAlignment");
            getOrCreateGadgetCaption(gadgetItem).setHorizontalAlignment(captionHorizontalAlignment);
        }

        if (json.containsKey("captionFontFamily")) {
            String captionFontType = json.getString("captionFontFamily");
            // The value auto, in any letter case, becomes null before being set as the font
            // family; the same rule holds for size and color below.
            if ("auto".equalsIgnoreCase(captionFontType)) {
                captionFontType = null;
            }
            getOrCreateGadgetCaption(gadgetItem).setProperty("fontFamily", captionFontType);
        }
        if (json.containsKey("captionFontSize")) {
            String captionFontType = json.getString("captionFontSize");
            if ("auto".equalsIgnoreCase(captionFontType)) {
                captionFontType = null;
            }
            getOrCreateGadgetCaption(gadgetItem).setProperty("fontSize", captionFontType);
        }
        if (json.containsKey("captionFontColor")) {
            String captionFontType = json.getString("captionFontColor");
            if ("auto".equalsIgnoreCase(captionFontType)) {
                captionFontType = null;
            }
            getOrCreateGadgetCaption(gadgetItem).setProperty("color", captionFontType);
        }
        if (json.containsKey("captionFontIsBold")) {
            // A style flag is on only for the text true in any letter case. Any other value, for
            // example yes, writes the off value normal, or none for underline.
            boolean isFontBold = json.getString("captionFontIsBold").equalsIgnoreCase("true");
            getOrCreateGadgetCaption(gadgetItem).setProperty("fontWeight", isFontBold ? "bold" : "normal");
        }
        if (json.containsKey("captionFontIsItalic")) {
            boolean isFontItalic = json.getString("captionFontIsItalic").equalsIgnoreCase("true");
            getOrCreateGadgetCaption(gadgetItem).setProperty("fontStyle", isFontItalic ? "italic" : "normal");
        }
        if (json.containsKey("captionFontIsUnderline")) {
            boolean isFontUnderline = json.getString("captionFontIsUnderline").equalsIgnoreCase(
                    "true");
            getOrCreateGadgetCaption(gadgetItem).setProperty("textUnderline",
                    isFontUnderline ? "underline" : "none");
        }
    }

    private IGadgetCaptionHandle getOrCreateGadgetCaption(IGadgetItemHandle gadgetItem)
            throws DashboardExecutionException, SemanticException {
        // Reuses the gadget's caption if it has one. Otherwise it builds a caption with the
        // element factory of the context's design and attaches it before returning, so later calls
        // find it.
        IGadgetCaptionHandle gadgetCaption = gadgetItem.getCaption();

        if (gadgetCaption == null) {
            gadgetCaption = ElementFactoryEx.newGadgetCaption(context.getReportDesignHandle().getElementFactory());
            gadgetItem.setCaption(gadgetCaption);
        }
        return gadgetCaption;
    }
}
