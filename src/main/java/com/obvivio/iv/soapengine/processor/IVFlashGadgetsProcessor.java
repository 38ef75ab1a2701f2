/*
 * Routes gadget operations from an updated-objects request to action handlers, on top of
 * IVComponentProcessor. Every handler method takes the context, operation, request and response,
 * builds a new action handler from them, and hands that handler plus the same four arguments to
 * the inherited executeAction, returning its boolean. Filter operations draw on two packages:
 * flashgadget handlers for setting, validating and clearing filters, and dataservice handlers for
 * the three MoreValuesFilter operations. Supported operation names sit in a static array and a
 * static name-to-Method table, which are returned through getOperatorList and getOpMap.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVApplyHideShowItemActionHandler;
import com.obvivio.iv.controller.actionhandler.IVGetMetadataActionHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyFlashGadgetBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyGadgetRelationshipsActionHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveFlashGadgetHandler;
import com.obvivio.iv.controller.actionhandler.flashgadget.IVApplyFlashGadgetFormatActionHandler;
import com.obvivio.iv.controller.actionhandler.flashgadget.IVApplyGadgetFormatActionHandler;
import com.obvivio.iv.controller.actionhandler.flashgadget.IVApplyTypeActionHandler;
import com.obvivio.iv.controller.actionhandler.flashgadget.IVClearFilterActionHandler;
import com.obvivio.iv.controller.actionhandler.flashgadget.IVValidateFilterExpressionActionHandler;
import com.obvivio.iv.controller.actionhandler.flashgadget.IVValidateFilterValuesActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVDataMartFilterValuesActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVDataSourceFilterValuesActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVFilterMoreValuesActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.service.actionhandler.IVGetExportRenderOptionsActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Several handler classes here share simple names with those used by IVFlashChartsProcessor, but
 * the imports bind them to the flashgadget package. The two processors therefore run different
 * classes for ClearFilter, SetFilter, ApplyTopBottomN and the filter-expression operations.
 */
public class IVFlashGadgetsProcessor extends IVComponentProcessor {
	

	/**
	 * Static and separate from the same-named field in other processors. It starts empty, nothing
	 * in this class writes to it, and Hashtable serializes calls from several threads.
	 */
	protected static Hashtable<String, Method> operatorMap = new Hashtable<String, Method>();
	
	//Contains a list of supported operation names
	protected static final String[] opList = new String[] {
		"SetFilter", "MoreValuesFilter","DataSourceMoreValuesFilter","DataMartMoreValuesFilter", "ClearFilter", "SetAdvancedFilter", "ValidateFilterExpression",  
		"ApplyType","ApplyFlashGadgetFormat", "GetMetadata", "ApplyFlashGadgetBuilder", "RemoveFlashGadget", "ApplyGadgetRelationships","ApplyHideShowItem","ExportReport",
		"ApplyTopBottomN","ClearTopBottomN","ApplyGadgetFormat"
	};

	/**
	 * Returns the shared array itself, so any write into the result is seen by every instance.
	 */
	@Override
	protected String[] getOperatorList() {
		return opList;
	}

	/**
	 * Overridden so that inherited code finds this class's table and not a superclass's.
	 */
	@Override
	protected Hashtable<String, Method> getOpMap() {
		return operatorMap;
	}
	
	/**
	 * Builder handler that takes only the four common arguments.
	 */
	public boolean handleApplyFlashGadgetBuilder( IIVContext context, Operation op, 
							GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				 new IVApplyFlashGadgetBuilderHandler( context, op, request, output ), context, op, request, output );
	}
	
	/**
	 * Two format operations exist, ApplyFlashGadgetFormat and ApplyGadgetFormat, and each has its
	 * own handler class from the flashgadget package.
	 */
	public boolean handleApplyFlashGadgetFormat( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction( 
				new IVApplyFlashGadgetFormatActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	
    public boolean handleApplyGadgetFormat( IIVContext context, Operation op, 
            GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
        return executeAction( 
                new IVApplyGadgetFormatActionHandler( context, op, request, output ), context, op, request, output );
    }
    
    
    /**
     * Relationships between gadgets are applied by a handler from the builder package.
     */
    public boolean handleApplyGadgetRelationships( IIVContext context, Operation op, GetUpdatedObjects request, GetUpdatedObjectsResponse output )throws IVExecutionException
    {
    	return executeAction( new IVApplyGadgetRelationshipsActionHandler(context, op, request, output), context, op, request, output);
    }
    
	/**
	 * Hide/show uses the general controller handler, the same class IVFlashChartsProcessor uses.
	 */
	public boolean handleApplyHideShowItem( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				new IVApplyHideShowItemActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	/**
	 * Same handler class as SetFilter; only the last string argument differs.
	 */
	public boolean handleApplyTopBottomN( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				new IVValidateFilterValuesActionHandler( context, op, request, output, "actuate.dialog.TopBottomNDialog" ), context, op, request, output );
	}
	
	/**
	 * Unlike in IVFlashChartsProcessor, ApplyType here has its own IVApplyTypeActionHandler
	 * instead of sharing a settings handler with a format operation.
	 */
	public boolean handleApplyType( IIVContext context, Operation op, 
									GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				new IVApplyTypeActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	/**
	 * ClearFilter and ClearTopBottomN build the same flashgadget IVClearFilterActionHandler with
	 * identical arguments, so anything that tells them apart must come through op.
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
	 * DataMartMoreValuesFilter, DataSourceMoreValuesFilter and MoreValuesFilter each get a
	 * separate dataservice handler, chosen by operation name, with no extra constructor argument.
	 */
	public boolean handleDataMartMoreValuesFilter( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				new IVDataMartFilterValuesActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	public boolean handleDataSourceMoreValuesFilter( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				new IVDataSourceFilterValuesActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	/**
	 * Export uses the service-package handler that IVFlashChartsProcessor also uses.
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
	
	public boolean handleMoreValuesFilter( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				 new IVFilterMoreValuesActionHandler( context, op, request, output ), context, op, request, output );
	}
	
	/**
	 * Removal handler from the builder package, named to match handleApplyFlashGadgetBuilder.
	 */
	public boolean handleRemoveFlashGadget( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				 new IVRemoveFlashGadgetHandler( context, op, request, output ), context, op, request, output );
	}
	
	/**
	 * Passes true as the last argument; handleValidateFilterExpression passes false to the same
	 * class, and that flag is the only difference between the two.
	 */
	public boolean handleSetAdvancedFilter( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(
				 new IVValidateFilterExpressionActionHandler( context, op, request, output, true ), context, op, request, output );
	}
	
	/**
	 * The filter string is the same chart-filter string that IVFlashChartsProcessor passes for
	 * SetFilter.
	 */
	public boolean handleSetFilter( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction( 
				new IVValidateFilterValuesActionHandler( context, op, request, output, "actuate.dialog.ChartFilterDialog" ), context, op, request, output );
	}
	
	public boolean handleValidateFilterExpression( IIVContext context, Operation op, 
			GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction( 
				new IVValidateFilterExpressionActionHandler( context, op, request, output, false ), context, op, request, output );
	}
	
}
