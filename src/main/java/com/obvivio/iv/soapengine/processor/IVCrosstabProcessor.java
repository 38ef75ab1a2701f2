/*
 * Routes crosstab operations to action handlers. The two overrides give the inherited
 * IVComponentProcessor this class's fifteen operation names and its own static name-to-Method
 * table. Each name in opList has a public handle method whose suffix matches it exactly, for
 * example "SetRowHeight" and handleSetRowHeight. Every handle method takes the context, the
 * Operation, the GetUpdatedObjects request and the response. It wraps those four values in one new
 * handler object and returns whatever the inherited executeAction returns for it.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVApplyHideShowItemActionHandler;
import com.obvivio.iv.controller.actionhandler.IVGetMetadataActionHandler;
import com.obvivio.iv.controller.actionhandler.IVSwitchViewActionHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyCrosstabBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveCrosstabHandler;
import com.obvivio.iv.controller.actionhandler.crosstab.IVApplyFormatActionHandler;
import com.obvivio.iv.controller.actionhandler.crosstab.IVSetAlignmentActionHandler;
import com.obvivio.iv.controller.actionhandler.crosstab.IVSetColumnWidthActionHandler;
import com.obvivio.iv.controller.actionhandler.crosstab.IVSetFontActionHandler;
import com.obvivio.iv.controller.actionhandler.crosstab.IVSetRowHeightActionHandler;
import com.obvivio.iv.controller.actionhandler.crosstab.IVSetTextActionHandler;
import com.obvivio.iv.controller.actionhandler.flashchart.IVValidateFilterExpressionActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVDataMartFilterValuesActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVDataSourceFilterValuesActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.service.actionhandler.IVGetExportRenderOptionsActionHandler;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Crosstab builder processor.
 *
 */
public class IVCrosstabProcessor extends IVComponentProcessor
{
	/**
	 * The crosstab operator map.
	 */
	protected static Hashtable<String, Method> operatorMap = new Hashtable<String, Method>();

	/**
	 * The list of supported operators.
	 */
	protected final static String[] opList = {"ApplyFormat", "SetAlignment",
		"SwitchView", "GetMetadata", "SetFont", "SetRowHeight",
		"SetColumnWidth", "ApplyHideShowItem", "ExportReport",
		"ApplyCrosstabBuilder", "RemoveCrosstab", "SetText",
		"DataMartMoreValuesFilter", "DataSourceMoreValuesFilter", "ValidateFilterExpression" };

	/**
	 * Returns the static array itself rather than a copy, so every instance of this processor sees
	 * the same fifteen names.
	 */
	@Override
	protected String[] getOperatorList()
	{
		return opList;
	}

	/**
	 * Returns the static table declared in this class. IVDashboardDelegateProcessor declares its
	 * own static operatorMap, so the two processors hand out different tables. One table serves
	 * every instance of this class, and Hashtable synchronizes each access to it.
	 */
	@Override
	protected Hashtable<String, Method> getOpMap()
	{
		return operatorMap;
	}

	// handler methods for various operations
	/**
	 * This method handles ApplyCrosstabBuilder opearation
	 *
	 * @param uIController
	 *            the controller associated with the uiElement
	 * @param op
	 *            The Operation instance for this operation
	 * @param updObjs
	 *            The GetUpdatedObjects request instance that corresponds to
	 *            this operation
	 * @param resp
	 *            The GetUpdatedObjectsResponse instance to which the responses
	 *            of this action is added.
	 * @return boolean return true|false if action handler is|not attached to ui
	 *         context.
	 * @throws IVExecutionException
	 *             Exception thrown if any error is encountered while performing
	 *             operation on the particular uiElement
	 */

	public boolean handleApplyCrosstabBuilder(IIVContext uIController, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		// Uses the same builder-package handler class that the dashboard delegate processor uses
		// for its ApplyCrosstabBuilder operation. The crosstab builder can therefore be applied
		// through either processor.
		IActionHandler applyCrosstabBuilderAction = new IVApplyCrosstabBuilderHandler(
				uIController, op, updObjs, resp);
			// The handler gets the same four values that are passed again to executeAction.
			// Nothing here catches or wraps an IVExecutionException, so it reaches the caller
			// unchanged.
			return executeAction(applyCrosstabBuilderAction, uIController, op, updObjs, resp);
		}

	/**
	 * ApplyFormat, SetAlignment, SetColumnWidth, SetFont, SetRowHeight and SetText all take their
	 * handlers from the crosstab action-handler package. Each call builds a new handler object, so
	 * no handler instance is reused across operations.
	 */
	public boolean handleApplyFormat(IIVContext uIController, Operation op, GetUpdatedObjects updObjs,
			GetUpdatedObjectsResponse resp) throws IVExecutionException
	{
		IActionHandler setFormatAction = new IVApplyFormatActionHandler(
				uIController, op, updObjs, resp);
		return executeAction(setFormatAction, uIController, op, updObjs, resp);
	}

	public boolean handleApplyHideShowItem(IIVContext uIController, Operation op, GetUpdatedObjects updObjs,
			GetUpdatedObjectsResponse resp) throws IVExecutionException
	{
		IActionHandler hideShowItemAction = new IVApplyHideShowItemActionHandler(
				uIController, op, updObjs, resp);
		return executeAction(hideShowItemAction, uIController, op, updObjs, resp);
	}

	/**
	 * Handles the data-mart variant of the more-values filter. The data-source variant below is a
	 * separate operation name with its own handler class from the same dataservice package.
	 */
	public boolean handleDataMartMoreValuesFilter(IIVContext uIController, Operation op, GetUpdatedObjects updObjs,
			GetUpdatedObjectsResponse resp) throws IVExecutionException
	{
		IActionHandler moreValuesFilterAction = new IVDataMartFilterValuesActionHandler(uIController, op, updObjs, resp);
		return executeAction(moreValuesFilterAction, uIController, op, updObjs, resp);
	}

	/**
	 * The handler here comes from the data-source class, not the data-mart one. Swapping the two
	 * would send each filter request to the other back end's handler.
	 */
	public boolean handleDataSourceMoreValuesFilter(IIVContext uIController, Operation op, GetUpdatedObjects updObjs,
			GetUpdatedObjectsResponse resp) throws IVExecutionException
	{
		IActionHandler moreFilterValuesAction = new IVDataSourceFilterValuesActionHandler(uIController, op,
				updObjs, resp);
		return executeAction(moreFilterValuesAction, uIController, op, updObjs, resp);
	}

	/**
	 * The operation is named ExportReport, but it is served by the export render-options handler
	 * from the service package. The handler name therefore does not follow from the operation
	 * name.
	 */
	public boolean handleExportReport(IIVContext uIController, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		IActionHandler exportAction = new IVGetExportRenderOptionsActionHandler(
				uIController, op, updObjs, resp);
		return executeAction(exportAction, uIController, op, updObjs, resp);
	}

	public boolean handleGetMetadata(IIVContext uIController, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		IActionHandler getMetadataAction = new IVGetMetadataActionHandler(
				uIController, op, updObjs, resp);
		return executeAction(getMetadataAction, uIController, op, updObjs, resp);
	}

	/**
	 * Uses the same builder-package class as the dashboard delegate processor's RemoveCrosstab. A
	 * crosstab can therefore be removed through either processor's table.
	 */
	public boolean handleRemoveCrosstab(IIVContext uIController, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		IActionHandler removeCrosstabAction = new IVRemoveCrosstabHandler(
				uIController, op, updObjs, resp);
		return executeAction(removeCrosstabAction, uIController, op, updObjs, resp);
	}

	public boolean handleSetAlignment(IIVContext uIController, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		IActionHandler setAlignmentAction = new IVSetAlignmentActionHandler(
				uIController, op, updObjs, resp);
		return executeAction(setAlignmentAction, uIController, op, updObjs, resp);
	}

	public boolean handleSetColumnWidth(IIVContext uIController, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		IActionHandler setColumnWidthAction = new IVSetColumnWidthActionHandler(
				uIController, op, updObjs, resp);
		return executeAction(setColumnWidthAction, uIController, op, updObjs, resp);
	}

	public boolean handleSetFont(IIVContext uIController, Operation op, GetUpdatedObjects updObjs,
			GetUpdatedObjectsResponse resp) throws IVExecutionException
	{
		IActionHandler setFontAction = new IVSetFontActionHandler(uIController, op, updObjs, resp);
		return executeAction(setFontAction, uIController, op, updObjs, resp);
	}

	public boolean handleSetRowHeight(IIVContext uIController, Operation op, GetUpdatedObjects updObjs,
			GetUpdatedObjectsResponse resp) throws IVExecutionException
	{
		IActionHandler setRowHeightAction = new IVSetRowHeightActionHandler(
				uIController, op, updObjs, resp);
		return executeAction(setRowHeightAction, uIController, op, updObjs, resp);
	}

	public boolean handleSetText(IIVContext uIController, Operation op, GetUpdatedObjects updObjs,
			GetUpdatedObjectsResponse resp) throws IVExecutionException
	{
		IActionHandler setTextAction = new IVSetTextActionHandler(uIController, op, updObjs, resp);
		return executeAction(setTextAction, uIController, op, updObjs, resp);
	}

	/**
	 * SwitchView and GetMetadata use handlers from the general controller action-handler package
	 * rather than the crosstab one. They follow the same build-then-execute pattern.
	 */
	public boolean handleSwitchView(IIVContext uIController, Operation op,
			GetUpdatedObjects updObjs, GetUpdatedObjectsResponse resp)
		throws IVExecutionException{
		IActionHandler switchView = new IVSwitchViewActionHandler(uIController, op,
				updObjs, resp);
		return executeAction(switchView, uIController, op, updObjs, resp);
	}

	/**
	 * The first parameter is named context here rather than uIController. Its type and role match
	 * the other handle methods, which keeps the four-parameter signature every handle method
	 * shares.
	 */
	public boolean handleValidateFilterExpression(IIVContext context, Operation op, GetUpdatedObjects updObjs,
			GetUpdatedObjectsResponse resp) throws IVExecutionException
	{
		// This is the only handler in the class whose constructor takes a fifth argument. Every
		// ValidateFilterExpression request routed through this processor passes the literal false
		// for it.
		IActionHandler validateFilterExpressionPropAction = new IVValidateFilterExpressionActionHandler(context, op, updObjs, resp, false);
		return executeAction(validateFilterExpressionPropAction, context, op, updObjs, resp);
	}
}
