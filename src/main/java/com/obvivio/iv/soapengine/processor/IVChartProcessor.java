/*
 * Chart processor that routes eighteen chart operators to action handlers. The operator list names
 * the operations, and the base constructor maps each name to its public handle method by
 * reflection. The results go into a static table shared by instances that use this getOpMap.
 * process then looks up an incoming operator there and invokes the method, which builds one action
 * handler and runs it through executeAction. Several operators share a handler class and differ
 * only in a constructor argument or in the operation they carry.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVApplyHideShowItemActionHandler;
import com.obvivio.iv.controller.actionhandler.IVGetMetadataActionHandler;
import com.obvivio.iv.controller.actionhandler.chart.IVApplyChartSettingsActionHandler;
import com.obvivio.iv.controller.actionhandler.chart.IVClearFilterActionHandler;
import com.obvivio.iv.controller.actionhandler.chart.IVDrillDownActionHandler;
import com.obvivio.iv.controller.actionhandler.chart.IVDrillUpActionHandler;
import com.obvivio.iv.controller.actionhandler.chart.IVValidateFilterExpressionActionHandler;
import com.obvivio.iv.controller.actionhandler.chart.IVValidateFilterValuesActionHandler;
import com.obvivio.iv.controller.actionhandler.flashchart.IVApplyChartSizeActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.service.actionhandler.IVGetExportRenderOptionsActionHandler;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class IVChartProcessor extends IVBaseChartProcessor {

    /**
     * This table is static, so one table serves every IVChartProcessor. The base constructor fills
     * it only when it is empty, so entries are built once, with upper-cased operator names as keys
     * and reflected handle methods as values. Once any instance has filled it, later constructions
     * add nothing, so a subclass with extra operators needs its own map as well as its own list.
     */
    protected static Hashtable<String, Method> operatorMap = new Hashtable<String, Method>();

    /**
     * Eighteen operators, each with a public handle method declared here or inherited from
     * IVBaseChartProcessor, so all eighteen land in the map. A name added without a matching
     * method is skipped silently by initOpMap and then rejected by process with error 51.
     */
    protected final static String[] opList = { IIVOperators.Operator_SetFilter_Literal,
            IIVOperators.Operator_MoreValuesFilter_Literal,
            IIVOperators.Operator_DataSourceMoreValuesFilter_Literal,
            IIVOperators.Operator_DataMartMoreValuesFilter_Literal,
            IIVOperators.Operator_ClearFilter_Literal, IIVOperators.Operator_ApplyType_Literal,
            IIVOperators.Operator_SetAdvancedFilter_Literal,
            IIVOperators.Operator_ValidateFilterExpression_Literal,
            IIVOperators.Operator_ApplyChartFormat_Literal, IIVOperators.Operator_SwitchView_Literal,
            IIVOperators.Operator_GetMetadata_Literal, IIVOperators.Operator_ApplyHideShowItem_Literal,
            IIVOperators.Operator_DrillUp_Literal, IIVOperators.Operator_DrillDown_Literal,
            IIVOperators.Operator_ExportReport_Literal, IIVOperators.Operator_ApplyTopBottomN_Literal,
            IIVOperators.Operator_ClearTopBottomN_Literal, IIVOperators.Operator_ApplyChartSize_Literal };

    @Override
    protected String[] getOperatorList() {
        return opList;
    }

    @Override
    protected Hashtable<String, Method> getOpMap() {
        return operatorMap;
    }

    @Override
    public boolean handleApplyChartFormat(IIVContext context,
            Operation operation, GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        // ApplyChartFormat and ApplyType build the same handler class with the same arguments, so
        // the operation carried in the request is what tells them apart.
        IActionHandler action = new IVApplyChartSettingsActionHandler(context,
                operation, getUpdatedObjects, getUpdatedObjectsResponse);
        // Returns true only if some step of the handler chain ran remotely; the operation count is
        // decremented in either case.
        return executeAction(action, context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse);
    }

    @Override
    public boolean handleApplyChartSize(IIVContext context,
            Operation operation, GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        IActionHandler action = new IVApplyChartSizeActionHandler(context,
                operation, getUpdatedObjects, getUpdatedObjectsResponse);
        return executeAction(action, context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse);
    }

    @Override
    public boolean handleApplyHideShowItem(IIVContext context,
            Operation operation, GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        IActionHandler action = new IVApplyHideShowItemActionHandler(context,
                operation, getUpdatedObjects, getUpdatedObjectsResponse);
        return executeAction(action, context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse);
    }

    public boolean handleApplyTopBottomN(IIVContext context,
            Operation operation, GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        // Same handler class as handleSetFilter; only the dialog name string passed last differs.
        IActionHandler action = new IVValidateFilterValuesActionHandler(
                context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse,
                "actuate.dialog.TopBottomNDialog");
        return executeAction(action, context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse);
    }

    @Override
    public boolean handleApplyType(IIVContext context, Operation operation,
            GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        IActionHandler action = new IVApplyChartSettingsActionHandler(context,
                operation, getUpdatedObjects, getUpdatedObjectsResponse);
        return executeAction(action, context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse);
    }

    public boolean handleClearFilter(IIVContext context, Operation operation,
            GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        IActionHandler action = new IVClearFilterActionHandler(context,
                operation, getUpdatedObjects, getUpdatedObjectsResponse);
        return executeAction(action, context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse);
    }

    public boolean handleClearTopBottomN(IIVContext context,
            Operation operation, GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        // Reuses the ClearFilter handler with identical arguments; the request's operation is the
        // only input that differs between the two.
        IActionHandler action = new IVClearFilterActionHandler(context,
                operation, getUpdatedObjects, getUpdatedObjectsResponse);
        return executeAction(action, context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse);
    }

    /**
     * DrillDown and DrillUp each get their own handler class; like every handler here, its
     * constructor receives all four request arguments.
     */
    public boolean handleDrillDown(IIVContext context, Operation operation,
            GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        IActionHandler action = new IVDrillDownActionHandler(context,
                operation, getUpdatedObjects, getUpdatedObjectsResponse);
        return executeAction(action, context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse);
    }

    public boolean handleDrillUp(IIVContext context, Operation operation,
            GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        IActionHandler action = new IVDrillUpActionHandler(context, operation,
                getUpdatedObjects, getUpdatedObjectsResponse);
        return executeAction(action, context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse);
    }

    public boolean handleExportReport(IIVContext context, Operation operation,
            GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        // executeAction keeps running until a handler returns null, so the export render options
        // handler may continue the chain through the handlers it returns.
        IActionHandler action = new IVGetExportRenderOptionsActionHandler(
                context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse);
        return executeAction(action, context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse);
    }

    public boolean handleGetMetadata(IIVContext context, Operation operation,
            GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        IActionHandler action = new IVGetMetadataActionHandler(context,
                operation, getUpdatedObjects, getUpdatedObjectsResponse);
        return executeAction(action, context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse);
    }

    @Override
    public boolean handleSetAdvancedFilter(IIVContext context,
            Operation operation, GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        // Passes a true flag; handleValidateFilterExpression builds the same handler with false,
        // so the flag is the only constructor difference between the two operators.
        IActionHandler action = new IVValidateFilterExpressionActionHandler(
                context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse, true);
        return executeAction(action, context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse);
    }

    @Override
    public boolean handleSetFilter(IIVContext context, Operation operation,
            GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        // Shares IVValidateFilterValuesActionHandler with handleApplyTopBottomN but passes a
        // different dialog name.
        IActionHandler action = new IVValidateFilterValuesActionHandler(
                context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse,
                "actuate.dialog.ChartFilterDialog");
        return executeAction(action, context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse);
    }

    @Override
    public boolean handleValidateFilterExpression(IIVContext context,
            Operation operation, GetUpdatedObjects getUpdatedObjects,
            GetUpdatedObjectsResponse getUpdatedObjectsResponse)
            throws IVExecutionException {
        // Passes a false flag; handleSetAdvancedFilter covers the true case.
        IActionHandler action = new IVValidateFilterExpressionActionHandler(
                context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse, false);
        return executeAction(action, context, operation, getUpdatedObjects,
                getUpdatedObjectsResponse);
    }
}
