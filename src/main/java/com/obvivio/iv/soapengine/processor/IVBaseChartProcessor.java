/*
 * Shared base for chart processors: it declares the chart operations each subclass must implement
 * and supplies default handlers for the more-values filters and SwitchView. Every handler builds
 * one action handler from the request arguments, passes it to the inherited executeAction and
 * returns that result. Subclasses still supply the operator list and the map that decide which of
 * these methods a request can reach.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVSwitchViewActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVDataMartFilterValuesActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVDataSourceFilterValuesActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVFilterMoreValuesActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public abstract class IVBaseChartProcessor extends IVComponentProcessor {

	/**
	 * These abstract hooks stay public because initOpMap finds handlers with Class.getMethod,
	 * which only sees public methods; a protected or package-private version would not be mapped.
	 */
	public abstract boolean handleApplyChartFormat(IIVContext context, Operation operation, GetUpdatedObjects getUpdatedObjects, GetUpdatedObjectsResponse getUpdatedObjectsResponse)
			throws IVExecutionException;

	public abstract boolean handleApplyChartSize(IIVContext context, Operation operation, GetUpdatedObjects getUpdatedObjects, GetUpdatedObjectsResponse getUpdatedObjectsResponse)
			throws IVExecutionException;

	public abstract boolean handleApplyHideShowItem(IIVContext context, Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse getUpdatedObjectsResponse) throws IVExecutionException;

	public abstract boolean handleApplyType(IIVContext context, Operation operation, GetUpdatedObjects getUpdatedObjects, GetUpdatedObjectsResponse getUpdatedObjectsResponse)
			throws IVExecutionException;

	/**
	 * Default implementation inherited by subclasses; getMethod resolves inherited public methods,
	 * so a subclass does not need to redeclare this for DataMartMoreValuesFilter to be mapped.
	 */
	public boolean handleDataMartMoreValuesFilter(IIVContext context, Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse getUpdatedObjectsResponse) throws IVExecutionException {
		IActionHandler action = new IVDataMartFilterValuesActionHandler(context, operation, getUpdatedObjects, getUpdatedObjectsResponse);
		return executeAction(action, context, operation, getUpdatedObjects, getUpdatedObjectsResponse);
	}

	/**
	 * Same shape as the data-mart variant, but it uses the data-source filter-values handler.
	 */
	public boolean handleDataSourceMoreValuesFilter(IIVContext context, Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse getUpdatedObjectsResponse) throws IVExecutionException {
		IActionHandler action = new IVDataSourceFilterValuesActionHandler(context, operation, getUpdatedObjects, getUpdatedObjectsResponse);
		return executeAction(action, context, operation, getUpdatedObjects, getUpdatedObjectsResponse);
	}

	/**
	 * Handles the plain MoreValuesFilter operator; if a subclass overrides it, the map points at
	 * the override, because getMethod runs against the concrete class.
	 */
	public boolean handleMoreValuesFilter(IIVContext context, Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse getUpdatedObjectsResponse) throws IVExecutionException {
		IActionHandler action = new IVFilterMoreValuesActionHandler(context, operation, getUpdatedObjects, getUpdatedObjectsResponse);
		return executeAction(action, context, operation, getUpdatedObjects, getUpdatedObjectsResponse);
	}

	/**
	 * Both filter-setting hooks are abstract, so each chart processor decides which validation
	 * handler backs them.
	 */
	public abstract boolean handleSetAdvancedFilter(IIVContext context, Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse getUpdatedObjectsResponse) throws IVExecutionException;

	public abstract boolean handleSetFilter(IIVContext context, Operation operation, GetUpdatedObjects getUpdatedObjects, GetUpdatedObjectsResponse getUpdatedObjectsResponse)
			throws IVExecutionException;

	/**
	 * SwitchView is reachable only for subclasses whose operator list names it, which
	 * IVChartProcessor's list does.
	 */
	public boolean handleSwitchView(IIVContext context, Operation operation, GetUpdatedObjects getUpdatedObjects, GetUpdatedObjectsResponse getUpdatedObjectsResponse)
			throws IVExecutionException {
		IActionHandler action = new IVSwitchViewActionHandler(context, operation, getUpdatedObjects, getUpdatedObjectsResponse);
		return executeAction(action, context, operation, getUpdatedObjects, getUpdatedObjectsResponse);
	}

	public abstract boolean handleValidateFilterExpression(IIVContext context, Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse getUpdatedObjectsResponse) throws IVExecutionException;
}
