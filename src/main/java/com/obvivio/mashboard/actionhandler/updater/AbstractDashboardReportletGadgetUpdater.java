/*
 * Rebuilds a gadget's content as a new data view built from request parameters, leaving the
 * gadget-specific steps to subclasses. updateGadget creates a new data view and an external
 * element reference through the design's element factory. It sets the gadget title and fills both
 * new elements from the parameters and the operation's JSON. It then calls two hooks: one tags the
 * data view with a gadget type, and the other attaches the view to the gadget. A SemanticException
 * anywhere in that sequence is logged with the subclass's operation text. It is then rethrown as a
 * DashboardExecutionException carrying the subclass's error code.
 */
package com.obvivio.mashboard.actionhandler.updater;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.birt.report.model.api.dashboard.IExternalElementRefHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.logging.Logger;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

abstract class AbstractDashboardReportletGadgetUpdater {

    private static transient Logger logger = Logger
            .getLogger(AbstractDashboardReportletGadgetUpdater.class.getName());

    /**
     * Update the gadget handle with specific content type.
     * @param context
     * @param pmvs
     * @param gadgetHandle
     * @param operation
     * @throws DashboardExecutionException
     */
    public void updateGadget(IDashboardContext context, ParameterValues pmvs,
            IGadgetItemHandle gadgetHandle, Operation operation)
            throws DashboardExecutionException {
        ReportDesignHandle designHandle = context.getReportDesignHandle();
        ElementFactory factory = designHandle.getElementFactory();
        // Both elements are created anew on every call. The external reference is only handed to
        // populateDataViewObject; this method does not attach it anywhere itself.
        IDataViewHandle dataViewHandle = ElementFactoryEx.newDataView(factory);
        IExternalElementRefHandle externalElementRef = ElementFactoryEx.newExternalElementRef(factory);

        String title = DashboardUtil.findParameterValue(pmvs, "Title");
        String strJson = operation.getData().getJson();
        try {
            // The title is set before population, so the gadget keeps the new title even if a
            // later step throws.
            gadgetHandle.setTitle(title);

            DashboardUtil.populateDataViewObject(pmvs, strJson, designHandle,
                    dataViewHandle, externalElementRef, context.getLocale());
            // The type is set before the hook that attaches the view, so the view already carries
            // its type when the gadget receives it.
            setDataViewGadgetType(dataViewHandle);
            updateGadgetContentField(gadgetHandle, dataViewHandle);
        } catch (SemanticException e) {
            logger.warning("Semantic Exception when " + getOperationText()
                    + " with name " + gadgetHandle.getName()
                    + "\" with the following error: " + e.getMessage());
            throw new DashboardExecutionException(
                    getOperationExceptionTypeCode(), context.getLocale(),
                    new Object[] { e.getLocalizedMessage() });
        }
    }

    protected abstract void updateGadgetContentField(
            IGadgetItemHandle gadgetItemHandle, IDataViewHandle dateViewHandle)
            throws SemanticException;

    protected abstract String getOperationText();

    protected abstract int getOperationExceptionTypeCode();

    /**
     * @param dataViewHandle
     * @throws SemanticException
     */
    protected abstract void setDataViewGadgetType(
            IDataViewHandle dataViewHandle) throws SemanticException;

    /**
     * Marks a response JSON object as coming from the reportlet builder. It is static, so callers
     * need no updater instance to use it.
     */
    public static void updateResponseObjectBuilderType(JSONObject json) {
        json.put("builderType", "reportlet");
    }
}
