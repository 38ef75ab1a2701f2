package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVTriggerApplyButtonHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVAddSharedGadgetActionHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyApplyButtonBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyChartBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyCrosstabBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyFlashGadgetBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyFlexComponentBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyGadgetRelationshipsActionHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyParameterGadgetBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyReportLibraryBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyReportletBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplySelectorBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplySharedGadgetBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyTableBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveApplyButtonHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveCrosstabHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveDataSelectorHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveExternalGadgetHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveFlashChartHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveFlashGadgetHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveFlexComponentHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveReportLibraryHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveSummaryTableHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveTableHandler;
import com.obvivio.iv.controller.actionhandler.datamart.IVApplyDataManagerActionHandler;
import com.obvivio.iv.controller.actionhandler.datamart.IVSyncDataMartMetaDataActionHandler;
import com.obvivio.iv.controller.actionhandler.selector.IVClearAllSelectionsActionHandler;
import com.obvivio.iv.dashboard.actionhandler.IVChangeLayoutActionHandler;
import com.obvivio.iv.dashboard.actionhandler.IVCopyTabActionHandler;
import com.obvivio.iv.dashboard.actionhandler.IVDeleteTabActionHandler;
import com.obvivio.iv.dashboard.actionhandler.IVMoveGadgetActionHandler;
import com.obvivio.iv.dashboard.actionhandler.IVResizeColumnActionHandler;
import com.obvivio.iv.dashboard.actionhandler.IVResizeGadgetActionHandler;
import com.obvivio.iv.dashboard.actionhandler.IVResizeTabActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.service.actionhandler.IVRunDashboardActionHandler;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.soapengine.actionhandler.IVDashboardDelegateActionHandler;
import com.obvivio.mashboard.actionhandler.DashboardNewGadgetBuilderActionHandler;
import com.obvivio.mashboard.context.DashboardThreadLocal;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Dashboard delegate processor. Map operations back to dashboard controller.
 *
 */
public class IVDashboardDelegateProcessor extends IVComponentProcessor
{
	/**
	 * The internal operatorMap.
	 */
	protected static Hashtable<String, Method> operatorMap = new Hashtable<String, Method>();

	/**
	 * The list of supported operators.
	 */
	protected static String[] opList = new String[] { "ExecuteDashboard",
			"NewGadgetBuilder", "NewReportletGadget", "NewParameterGadget",
			"EditReportletGadget", "AddGadget",
			"AddSharedGadget", "CopyTab", "ClearAllSelections", "DeleteTab",
			"DeleteGadget", "ResizeGadget", "ResizeColumns",
			"ResizeTab", "ChangeLayout", "MoveGadget", "TriggerApplyButton",
			"ApplyTableBuilder", "ApplySummaryTableBuilder",
			"ApplyCrosstabBuilder", "ApplyChartBuilder",
			"ApplyFlashGadgetBuilder", "ApplySelectorBuilder",
			"ApplyReportLibraryBuilder", "ApplyGadgetRelationships",
			"ApplyApplyButtonBuilder", "RemoveCrosstab",
			"RemoveDataSelector", "RemoveReportLibrary", "RemoveFlashChart",
			"RemoveFlashGadget", "RemoveTable",
			"RemoveSummaryTable", "ApplyDataManager",
			"SyncDataMartMetaData", "ApplyFlexComponentBuilder", "RemoveFlexComponent",
			"RemoveApplyButton" };

	/**
	 * Returns the dashboard operation names. This array is neither final nor copied, so any change
	 * made through the returned reference applies process-wide.
	 */
	@Override
	protected String[] getOperatorList()
	{
		return opList;
	}

	/**
	 * Returns the static map declared in this class. Dashboard operations are therefore resolved
	 * separately from those of the other component processors.
	 */
	@Override
	protected Hashtable<String, Method> getOpMap()
	{
		return operatorMap;
	}

	// handler methods for various operations
	/**
	 * This method handles the 'AddGadget' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleAddGadget(IIVContext context, Operation op, GetUpdatedObjects updObjs,
			GetUpdatedObjectsResponse resp) throws IVExecutionException
	{
		// AddGadget reuses the shared gadget builder handler. AddSharedGadget uses a different
		// handler, IVAddSharedGadgetActionHandler, so the two operations are not interchangeable.
		IActionHandler applyTableBuilderAction = new IVApplySharedGadgetBuilderHandler(
				context, op, updObjs, resp);
		return executeAction(applyTableBuilderAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'AddSharedGadget' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleAddSharedGadget(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
			throws IVExecutionException
	{
		// AddSharedGadget runs its own handler. The local variable name is shared with the table
		// builder methods, but the handler class differs.
		IActionHandler applyTableBuilderAction = new IVAddSharedGadgetActionHandler(
				context, op, updObjs, resp);
		return executeAction(applyTableBuilderAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'ApplyChartBuilder' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleApplyChartBuilder(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
			throws IVExecutionException
	{
		// ApplyChartBuilder runs the chart builder handler.
		IActionHandler applyChartBuilderAction = new IVApplyChartBuilderHandler(
				context, op, updObjs, resp);

		return executeAction(applyChartBuilderAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'ApplyCrosstabBuilder' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleApplyCrosstabBuilder(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
			throws IVExecutionException
	{
		// This is the same crosstab builder handler that the crosstab processor runs for
		// ApplyCrosstabBuilder. Either processor produces the same action for that name.
		IActionHandler applyTableBuilderAction = new IVApplyCrosstabBuilderHandler(
				context, op, updObjs, resp);
		return executeAction(applyTableBuilderAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'ApplyDataManager' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleApplyDataManager(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
			throws IVExecutionException
	{
		// ApplyDataManager runs the data manager handler from the datamart package.
		IActionHandler applyDatamLibraryBuilderAction = new IVApplyDataManagerActionHandler(context, op, updObjs, resp);
		return executeAction(applyDatamLibraryBuilderAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'ApplyFlashGadgetBuilder' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleApplyFlashGadgetBuilder(IIVContext context,
			Operation op, GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException
	{
		// ApplyFlashGadgetBuilder runs the flash gadget builder handler.
		IActionHandler applyFlashGadgetBuilderAction = new IVApplyFlashGadgetBuilderHandler(
				context, op, updObjs, resp);
		return executeAction(applyFlashGadgetBuilderAction, context, op, updObjs, resp);
	}

	/**
	 * ApplyFlexComponentBuilder follows the same pattern as the other builders: build one handler
	 * from the four request objects and pass it to executeAction.
	 */
	public boolean handleApplyFlexComponentBuilder(IIVContext context,
			Operation op, GetUpdatedObjects updObjs,
			GetUpdatedObjectsResponse resp) throws IVExecutionException
	{
		IActionHandler applyFlexComponentBuilderAction = new IVApplyFlexComponentBuilderHandler(
				context, op, updObjs, resp);
		return executeAction(applyFlexComponentBuilderAction, context, op,
				updObjs, resp);
	}

	/**
	 * This method handles the 'ApplyGadgetRelationships' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleApplyGadgetRelationships(IIVContext context,
			Operation op, GetUpdatedObjects updObjs,
			GetUpdatedObjectsResponse resp) throws IVExecutionException
	{
		// ApplyGadgetRelationships runs a single handler for the relationships carried in op.
		IActionHandler applyGadgetRelationshipAction = new IVApplyGadgetRelationshipsActionHandler(
				context, op, updObjs, resp);
		return executeAction(applyGadgetRelationshipAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'ApplySelectorBuilder' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleApplySelectorBuilder(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException
	{
		// ApplySelectorBuilder runs the selector builder handler.
		IActionHandler applySelectorBuilderAction = new IVApplySelectorBuilderHandler(
				context, op, updObjs, resp);
		return executeAction(applySelectorBuilderAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'ApplyReportLibraryBuilder' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleApplyReportLibraryBuilder(IIVContext context,
			Operation op, GetUpdatedObjects updObjs,
			GetUpdatedObjectsResponse resp) throws IVExecutionException
	{
		// ApplyReportLibraryBuilder runs the report library builder handler.
		IActionHandler applyReportLibraryBuilderAction = new IVApplyReportLibraryBuilderHandler(context, op, updObjs, resp);
		return executeAction(applyReportLibraryBuilderAction, context, op, updObjs, resp);
	}

	/**
	 * ApplyApplyButtonBuilder configures an apply button. TriggerApplyButton and RemoveApplyButton
	 * have separate handlers.
	 */
	public boolean handleApplyApplyButtonBuilder(IIVContext context,
			Operation op, GetUpdatedObjects updObjs,
			GetUpdatedObjectsResponse resp) throws IVExecutionException
	{
		IActionHandler applyApplyButtonBuilderAction = new IVApplyApplyButtonBuilderHandler(
				context, op, updObjs, resp);
		return executeAction(applyApplyButtonBuilderAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'TriggerApplyButton' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleTriggerApplyButton(IIVContext context, Operation op,
				GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)

			throws IVExecutionException
	{
		// TriggerApplyButton runs the apply button handler.
		IActionHandler triggerApplyButtonAction = new IVTriggerApplyButtonHandler(
				context, op, updObjs, resp);
		return executeAction(triggerApplyButtonAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'ApplyTableBuilder' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleApplyTableBuilder(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		// ApplyTableBuilder runs the table builder handler.
		IActionHandler applyTableBuilderAction = new IVApplyTableBuilderHandler(
				context, op, updObjs, resp);
		return executeAction(applyTableBuilderAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'ApplySummaryTableBuilder' operation with the table builder
	 * handler, which builds a summary table when the request sets AutoSummarize.
	 */
	public boolean handleApplySummaryTableBuilder(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		return handleApplyTableBuilder(context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'ChangeLayout' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleChangeLayout(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		// ChangeLayout runs the layout handler from the dashboard package.
		IActionHandler changeLayoutAction = new IVChangeLayoutActionHandler(
				context, op, updObjs, resp);
		return executeAction(changeLayoutAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'ClearAllSelections' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleClearAllSelections(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		// ClearAllSelections runs the selector package handler for the whole dashboard request.
		IActionHandler clearAllSelectionsAction = new IVClearAllSelectionsActionHandler(
				context, op, updObjs, resp);
		return executeAction(clearAllSelectionsAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'CopyTab' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleCopyTab(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		// CopyTab, DeleteTab and MoveGadget use the dashboard package handlers, built from the
		// same four request objects.
		IActionHandler copyTabAction = new IVCopyTabActionHandler(context, op,
				updObjs, resp);
		return executeAction(copyTabAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'DeleteGadget' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleDeleteGadget(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		// DeleteGadget runs the external gadget removal handler. The other Remove operations each
		// have their own handler.
		IActionHandler deleteTabAction = new IVRemoveExternalGadgetHandler(context, op,
				updObjs, resp);
		return executeAction(deleteTabAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'DeleteTab' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleDeleteTab(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		IActionHandler deleteTabAction = new IVDeleteTabActionHandler(context,
				op, updObjs, resp);
		return executeAction(deleteTabAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'EditReportletGadget' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleEditReportletGadget(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
			throws IVExecutionException
	{
		// EditReportletGadget and NewReportletGadget both build the reportlet builder handler. The
		// handler itself has to tell an edit from a new gadget, using op.
		IActionHandler editReportletAction = new IVApplyReportletBuilderHandler(
				context, op, updObjs, resp);
		return executeAction(editReportletAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'ExecuteDashboard' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleExecuteDashboard(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
			throws IVExecutionException
	{
		// ExecuteDashboard runs the dashboard run handler.
		IActionHandler runDashboardAction = new IVRunDashboardActionHandler(context,
				op, updObjs, resp);
		return executeAction(runDashboardAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'MoveGadget' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleMoveGadget(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		// MoveGadget passes op to the handler, which reads from it where the gadget goes.
		IActionHandler moveGadgetAction = new IVMoveGadgetActionHandler(context,
				op, updObjs, resp);
		return executeAction(moveGadgetAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'NewGadgetBuilder' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleNewGadgetBuilder(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		// NewGadgetBuilder is the only operation here that wraps a delegate. The outer handler
		// gets the IV context and the response but not updObjs.
		IVDashboardDelegateActionHandler newGadgetAction = new IVDashboardDelegateActionHandler(context,
				op, resp);
		// The delegate is built from the context in DashboardThreadLocal, not from the context
		// argument. That thread-local context must be set on the current thread before this runs.
		newGadgetAction.setDelegate(
				new DashboardNewGadgetBuilderActionHandler(DashboardThreadLocal.getContext(), op, resp));
		// updObjs goes to executeAction even though the wrapper handler was built without it.
		return executeAction(newGadgetAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'NewParameterGadget' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleNewParameterGadget(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
			throws IVExecutionException
	{
		// NewParameterGadget goes through the parameter gadget builder handler.
		IActionHandler newParameterGadgetAction = new IVApplyParameterGadgetBuilderHandler(
				context, op, updObjs, resp);
		return executeAction(newParameterGadgetAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'NewReportletGadget' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleNewReportletGadget(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
			throws IVExecutionException
	{
		// This shares its handler class with EditReportletGadget.
		IActionHandler newReportletGadgetAction = new IVApplyReportletBuilderHandler(
				context, op, updObjs, resp);
		return executeAction(newReportletGadgetAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'RemoveCrosstab' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleRemoveCrosstab(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		// RemoveCrosstab runs the crosstab removal handler.
		IActionHandler removeCrosstabAction = new IVRemoveCrosstabHandler(
				context, op, updObjs, resp);
		return executeAction(removeCrosstabAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'RemoveDataSelector' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleRemoveDataSelector(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		// RemoveDataSelector, RemoveReportLibrary, RemoveFlashChart, RemoveFlashGadget,
		// RemoveSummaryTable and RemoveTable each map to exactly one removal handler.
		IActionHandler removeDataSelectorAction = new IVRemoveDataSelectorHandler(
				context, op, updObjs, resp);
		return executeAction(removeDataSelectorAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'RemoveReportLibrary' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleRemoveReportLibrary(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		IActionHandler removeReportLibraryAction = new IVRemoveReportLibraryHandler(
				context, op, updObjs, resp);
		return executeAction(removeReportLibraryAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'RemoveFlashChart' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleRemoveFlashChart(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		IActionHandler removeFlashChartAction = new IVRemoveFlashChartHandler(
				context, op, updObjs, resp);
		return executeAction(removeFlashChartAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'RemoveFlashGadget' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleRemoveFlashGadget(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		IActionHandler removeFlashGadgetAction = new IVRemoveFlashGadgetHandler(
				context, op, updObjs, resp);
		return executeAction(removeFlashGadgetAction, context, op, updObjs, resp);
	}

	/**
	 * RemoveFlexComponent pairs with ApplyFlexComponentBuilder.
	 */
	public boolean handleRemoveFlexComponent(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		IActionHandler removeFlexComponentAction = new IVRemoveFlexComponentHandler(
				context, op, updObjs, resp);
		return executeAction(removeFlexComponentAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'RemoveSummaryTable' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleRemoveSummaryTable(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		IActionHandler removeSummaryTableAction = new IVRemoveSummaryTableHandler(
				context, op, updObjs, resp);
		return executeAction(removeSummaryTableAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'RemoveTable' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleRemoveTable(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		// RemoveTable uses its own handler, separate from RemoveSummaryTable.
		IActionHandler removeTableAction = new IVRemoveTableHandler(context, op,
				updObjs, resp);
		return executeAction(removeTableAction, context, op, updObjs, resp);
	}

	/**
	 * RemoveApplyButton removes an apply button through its own handler.
	 */
	public boolean handleRemoveApplyButton(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		IActionHandler removeApplyButtonAction = new IVRemoveApplyButtonHandler(
				context, op, updObjs, resp);
		return executeAction(removeApplyButtonAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'ResizeColumns' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleResizeColumns(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		// ResizeColumns runs the column resize handler; the list name is plural and the handler
		// class name is singular. The names in opList must match the handle method suffixes
		// exactly, so use "ResizeColumns".
		IActionHandler resizeColumnsAction = new IVResizeColumnActionHandler(
				context, op, updObjs, resp);
		return executeAction(resizeColumnsAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'ResizeGadget' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleResizeGadget(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		// ResizeGadget and ResizeTab have separate handlers, so resizing a gadget does not go
		// through the tab resize path.
		IActionHandler resizeGadgetAction = new IVResizeGadgetActionHandler(
				context, op, updObjs, resp);
		return executeAction(resizeGadgetAction, context, op, updObjs, resp);
	}

	/**
	 * This method handles the 'ResizeTab' operation.
	 *
	 * @param context
	 *            The context of the controller.
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request that corresponds to this
	 *            operation.
	 * @param resp
	 *            The GetUpdatedObjectsResponse to which the responses of this
	 *            action is added.
	 * @return boolean return true|false if action handler is|not attached to
	 *         context.
	 * @throws IVExecutionException
	 *             thrown if any error is encountered while performing operation
	 *             on uiElement.
	 */
	public boolean handleResizeTab(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		IActionHandler resizeTabAction = new IVResizeTabActionHandler(context, op,
				updObjs, resp);
		return executeAction(resizeTabAction, context, op, updObjs, resp);
	}

	public boolean handleSyncDataMartMetaData(IIVContext context, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		// SyncDataMartMetaData also comes from the datamart package. A new handler is created for
		// each request.
		IActionHandler syncDataMartAction = new IVSyncDataMartMetaDataActionHandler(
				context, op, updObjs, resp);

		return executeAction(syncDataMartAction, context, op, updObjs, resp);
	}
}
