/*
 * Handles an edit of an existing dashboard gadget. It finds the gadget named by the operation's
 * "GadgetId" parameter in the dashboard's tabs. It then applies the general display attributes in
 * the "GeneralAttr" JSON parameter and passes the rest to subclasses through
 * setGadgetSpecificAttributes. performGadgetOperations gets its gadget from the inherited
 * dashboardGadget field, so that field must be set before it runs. Design-model SemanticExceptions
 * are logged and rethrown as DashboardExecutionException with EDIT_GADGET_ERROR and the localized
 * message.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetCaptionHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.logging.Logger;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TimeIntervalHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.TimeInterval;

abstract class AbstractDashboardEditGadgetActionHandler extends AbstractDashboardGadgetActionHandler {
    private static transient Logger logger = Logger.getLogger(AbstractDashboardEditGadgetActionHandler.class.getName());

    public AbstractDashboardEditGadgetActionHandler(IDashboardContext context, Operation operation,
            GetUpdatedObjectsResponse response) {
        super(context, operation, response);
    }

    /**
     * Finds the gadget instance that needs to be edited as indicated by the operation information
     * 
     * @param context
     *            , the Dashboard execution context
     * @return the gadget object
     * @throws DashboardExecutionException
     */
    protected IGadgetItemHandle obtainGadgetInstance(IDashboardContext context) throws DashboardExecutionException {
        // The dashboard comes from the design held by the context, not from a design passed in by
        // the caller.
        IDashboardHandle dashboard = ReportDesignHandleEx.getDashboard(context.getReportDesignHandle());

        String gadgetId = DashboardUtil.findParameterValue(operation.getData().getParameterValues(),
                "GadgetId");
        // A missing or empty ID fails early with EDIT_GADGET_NOT_SPECIFIED_ERROR, so findGadget
        // never searches for an empty key.
        if (gadgetId == null || gadgetId.length() == 0) {
            throw new DashboardExecutionException(DashboardExecutionException.EDIT_GADGET_NOT_SPECIFIED_ERROR,
                    context.getLocale(), null);
        }
        // The search covers every tab. An unknown ID becomes EDIT_GADGET_ID_NOT_FOUND_ERROR, with
        // the ID as the message argument.
        IGadgetItemHandle gadgetItem = DashboardUtil.findGadget(dashboard.getTabs(), gadgetId);
        if (gadgetItem == null) {
            throw new DashboardExecutionException(DashboardExecutionException.EDIT_GADGET_ID_NOT_FOUND_ERROR,
                    context.getLocale(), new Object[] { gadgetId });
        }
        return gadgetItem;
    }

    protected void performGadgetOperations(ReportDesignHandle designHandle, ParameterValues operationParameterValues)
            throws DashboardExecutionException {
        // Relies on dashboardGadget already being populated; the designHandle argument is used
        // only to reach the dashboard.
        IGadgetItemHandle gadgetItem = dashboardGadget.getGadgetItemHandle();

        // General attributes are written first, so a subclass that sets the same property in
        // setGadgetSpecificAttributes overwrites them.
        setGeneralAttributes(ReportDesignHandleEx.getDashboard(designHandle), operationParameterValues, gadgetItem);
        setGadgetSpecificAttributes(operationParameterValues, gadgetItem);
    }

    protected void setGeneralAttributes(IDashboardHandle dashboard, ParameterValues operationParameterValues,
            IGadgetItemHandle gadgetItem) throws DashboardExecutionException {
        // Every key is optional, and an absent key leaves the gadget's current value unchanged, so
        // the client can send only the fields that changed.
        JSONObject json = DashboardUtil.findParameterValueJSON(operationParameterValues, "GeneralAttr");
        try {
            if (json.containsKey("title")) {
                gadgetItem.setTitle(json.getString("title"));
            }
            if (json.containsKey("showTitle")) {
                // Boolean.valueOf on the string gives true only for "true" in any letter case, so
                // "yes" or "1" turns the flag off.
                gadgetItem.setShowTitle(Boolean.valueOf(json.getString("showTitle")));
            }
            if (json.containsKey("showBorder")) {
                gadgetItem.setShowBorder(Boolean.valueOf(json.getString("showBorder")));
            }
            if (json.containsKey("showScrollBar")) {
                gadgetItem.setShowScrollBar(Boolean.valueOf(json.getString("showScrollBar")));
            }
            if (json.containsKey("height")) {
                gadgetItem.setHeight(json.getString("height"));
            }
            if (json.containsKey("width")) {
                gadgetItem.setWidth(json.getString("width"));
            }
            if (json.containsKey("backgroundColor")) {
                // Background colour and image have no typed setter here; they are written as raw
                // property values by name.
                gadgetItem.setProperty("backgroundColor", json.getString("backgroundColor"));
            }
            if (json.containsKey("backgroundImage")) {
                gadgetItem.setProperty("backgroundImage", json.getString("backgroundImage"));
            }
            // caption visibility, alignment and font
            updateGadgetCaptionFontProperties(json, gadgetItem);
            // parse autoRefresh
            if (json.containsKey("autoRefresh")) {
                String autoRefresh = json.getString("autoRefresh");
                // "0" means auto-refresh is off and removes the interval by setting it to null,
                // rather than storing a zero measure.
                if ("0".equalsIgnoreCase(autoRefresh)) {
                    gadgetItem.setAutoRefresh(null);
                } else {
                    // The casts rely on parseRefreshRatePattern returning the Integer measure at
                    // index 0 and the String unit at index 1.
                    Object[] values = DashboardUtil.parseRefreshRatePattern(autoRefresh);
                    int measure = (Integer) values[0];
                    String unit = (String) values[1];

                    // An existing interval is updated in place. Otherwise a new TimeInterval
                    // structure is built with the same unit and measure and attached.
                    TimeIntervalHandle autoRefreshHandle = gadgetItem.getAutoRefresh();
                    if (autoRefreshHandle != null) {
                        autoRefreshHandle.setUnit(unit);
                        autoRefreshHandle.setMeasure(measure);
                    } else {
                        TimeInterval autoRefreshObj = StructureFactory.createTimeInterval();
                        autoRefreshObj.setUnit(unit);
                        autoRefreshObj.setMeasure(measure);
                        gadgetItem.setAutoRefresh(autoRefreshObj);
                    }

                }
            }
        } catch (SemanticException e) {
            // The gadget name is logged for diagnosis; the client only receives the localized
            // exception text.
            logger.warning("SemanticException when editing gadget name \"" + gadgetItem.getName()
                    + "\" with the following error: " + e.getMessage());
            throw new DashboardExecutionException(DashboardExecutionException.EDIT_GADGET_ERROR, context.getLocale(),
                    new Object[] { e.getLocalizedMessage() });
        }

    }

    /**
     * Returns the gadget's caption, creating one with the element factory of the context's design
     * and attaching it when the gadget has none. Repeated calls therefore reuse one caption.
     */
    private IGadgetCaptionHandle getOrCreateGadgetCaption(IGadgetItemHandle gadgetItem)
            throws DashboardExecutionException, SemanticException {
        IGadgetCaptionHandle gadgetCaption = gadgetItem.getCaption();

        if (gadgetCaption == null) {
            gadgetCaption = ElementFactoryEx.newGadgetCaption(context.getReportDesignHandle().getElementFactory());
            gadgetItem.setCaption(gadgetCaption);
        }
        return gadgetCaption;
    }

    /**
     * Subclasses apply the attributes of their gadget type; they run after the general attributes.
     */
    protected abstract void setGadgetSpecificAttributes(ParameterValues operationParameterValues,
            IGadgetItemHandle gadgetItem) throws DashboardExecutionException;
}
