/*
 * Routes chart operations from an updated-objects request to per-operation action handlers. Every
 * handler method takes the context, operation, request and response, builds a new handler object
 * from them, and passes that object with the same four arguments to the inherited executeAction,
 * returning its boolean and letting IVExecutionException propagate. The supported operation names
 * sit in the static opList, and a static name-to-Method table sits beside it; the inherited code
 * reaches both through getOperatorList and getOpMap. Several operations share one handler class
 * and differ only by a constructor argument or not at all.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVApplyHideShowItemActionHandler;
import com.obvivio.iv.controller.actionhandler.IVGetMetadataActionHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyChartBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveFlashChartHandler;
import com.obvivio.iv.controller.actionhandler.flashchart.IVApplyChartSettingsActionHandler;
import com.obvivio.iv.controller.actionhandler.flashchart.IVApplyChartSizeActionHandler;
import com.obvivio.iv.controller.actionhandler.flashchart.IVClearFilterActionHandler;
import com.obvivio.iv.controller.actionhandler.flashchart.IVDrillDownActionHandler;
import com.obvivio.iv.controller.actionhandler.flashchart.IVDrillUpActionHandler;
import com.obvivio.iv.controller.actionhandler.flashchart.IVValidateFilterExpressionActionHandler;
import com.obvivio.iv.controller.actionhandler.flashchart.IVValidateFilterValuesActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.service.actionhandler.IVGetExportRenderOptionsActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Only the handler class and its extra constructor argument are chosen here; how an action runs is
 * left to executeAction, which is inherited from IVBaseChartProcessor.
 */
public class IVFlashChartsProcessor extends IVBaseChartProcessor {
	

	/**
	 * Static, so one table is shared by every instance; it hides any same-named field in a
	 * superclass, and getOpMap returns this one. It starts empty, and nothing in this class writes
	 * to it. Hashtable synchronizes its methods, so calls on it from several threads are
	 * serialized.
	 */
	protected static Hashtable<String,Method> operatorMap = new Hashtable<String,Method>();
	
	//Contains a list of supported operation names
	protected static final String[] opList = new String[] {
		"SetFilter", "MoreValuesFilter","DataSourceMoreValuesFilter","DataMartMoreValuesFilter", "ClearFilter", 
		"ApplyType","SetAdvancedFilter","ValidateFilterExpression","ApplyChartFormat", 
		"SwitchView","GetMetadata","ExportReport","DrillUp","DrillDown","ApplyChartBuilder",
		"RemoveFlashChart","ApplyTopBottomN","ClearTopBottomN","ApplyChartSize"
	};

	/**
	 * Returns the shared static array itself, not a copy, so writing into the result changes the
	 * list for every instance; final only stops the field from being reassigned.
	 */
	@Override
	protected String[] getOperatorList() {
		return opList;
	}

	/**
	 * Overridden so that inherited code reaches this class's own static table rather than one
	 * declared in a superclass.
	 */
	@Override
	protected Hashtable<String, Method> getOpMap() {
		return operatorMap;
	}
	
	/**
	 * Builder operation; its handler takes only the four common arguments, with no extra flag or
	 * string.
	 */
	public boolean handleApplyChartBuilder( IIVContext context, Operation op, 
						GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				 new IVApplyChartBuilderHandler( context, op, request, output ), context, op, request, output );
	}
	
	/**
	 * ApplyChartFormat and ApplyType both build IVApplyChartSettingsActionHandler with identical
	 * arguments, so any difference between the two operations must come from op, inside the
	 * handler or executeAction.
	 */
	@Override
	public boolean handleApplyChartFormat( IIVContext context, Operation op, 
							GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction( 
				new IVApplyChartSettingsActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	@Override
	public boolean handleApplyChartSize( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction( 
				new IVApplyChartSizeActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	/**
	 * Hide/show uses the general controller handler rather than one from the flashchart package.
	 */
	@Override
	public boolean handleApplyHideShowItem( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				new IVApplyHideShowItemActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	/**
	 * Shares IVValidateFilterValuesActionHandler with SetFilter; the only difference is the last
	 * string, "actuate.dialog.TopBottomNDialog" here versus "actuate.dialog.ChartFilterDialog"
	 * there.
	 */
	public boolean handleApplyTopBottomN( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				new IVValidateFilterValuesActionHandler( context, op, request, output, "actuate.dialog.TopBottomNDialog" ), context, op, request, output );
	}
	
	@Override
	public boolean handleApplyType( IIVContext context, Operation op, 
									GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				new IVApplyChartSettingsActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	/**
	 * The imports bind this to the flashchart package's IVClearFilterActionHandler;
	 * ClearTopBottomN builds the same class with the same arguments.
	 */
	public boolean handleClearFilter( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				new IVClearFilterActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	public boolean handleClearTopBottomN( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				new IVClearFilterActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	/**
	 * Drill-down and drill-up each have their own handler class from the flashchart package.
	 */
	public boolean handleDrillDown( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				new IVDrillDownActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	public boolean handleDrillUp( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction( 
				new IVDrillUpActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	/**
	 * Export takes its handler from the service package rather than from a chart-specific one.
	 */
	public boolean handleExportReport( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				 new IVGetExportRenderOptionsActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	public boolean handleGetMetadata( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				new IVGetMetadataActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	/**
	 * Like handleApplyChartBuilder, this takes its handler from the builder package.
	 */
	public boolean handleRemoveFlashChart( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction( 
				new IVRemoveFlashChartHandler( context, op, request, output ), context, op, request, output );
	}
	
	/**
	 * Passes true as the last constructor argument. handleValidateFilterExpression builds the same
	 * handler with false, so that flag is all that separates the two operations here.
	 */
	@Override
	public boolean handleSetAdvancedFilter( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				 new IVValidateFilterExpressionActionHandler( context, op, request, output, true ), context, op, request, output );
	}
	
	@Override
	public boolean handleSetFilter( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction( 
				new IVValidateFilterValuesActionHandler( context, op, request, output, "actuate.dialog.ChartFilterDialog" ), context, op, request, output );
	}
	
	@Override
	public boolean handleValidateFilterExpression( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction( 
				new IVValidateFilterExpressionActionHandler( context, op, request, output, false ), context, op, request, output );
	}
	
}
