/*
 * Pairs the twelve SOAP operation names in opList with handler methods for one component
 * processor. Each handle method builds a new action handler object from the context, operation,
 * request and response. It then passes that object, with the same four values, to the inherited
 * executeAction and returns its boolean result. The static operatorMap holds reflected Method
 * values keyed by String and is shared by every instance of this class. Several operations reuse
 * one handler class, told apart by a constructor argument or not at all.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVApplyHideShowItemActionHandler;
import com.obvivio.iv.controller.actionhandler.IVGetMetadataActionHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyFlexComponentBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveFlexComponentHandler;
import com.obvivio.iv.controller.actionhandler.flashobject.IVClearFilterActionHandler;
import com.obvivio.iv.controller.actionhandler.flashobject.IVValidateFilterExpressionActionHandler;
import com.obvivio.iv.controller.actionhandler.flashobject.IVValidateFilterValuesActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVFilterMoreValuesActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.service.actionhandler.IVGetExportRenderOptionsActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Each name in opList has a public method here named handle followed by that name, taking
 * IIVContext, Operation, GetUpdatedObjects and GetUpdatedObjectsResponse and returning boolean;
 * keep the list and the methods in step when adding an operation.
 */
public class IVGeneralFlashProcessor extends IVComponentProcessor
{
	// hashtable for components specific handlers
	protected static Hashtable<String, Method> operatorMap = new Hashtable<String, Method>();

	/** The supported SOAP operations */

	protected final static String opList[] = { "SetFilter", "MoreValuesFilter", "ClearFilter",
			"SetAdvancedFilter", "ValidateFilterExpression",
			"GetMetadata", "ApplyHideShowItem", "ExportReport",
			"ApplyFlexComponentBuilder", "ApplyTopBottomN",
			"ClearTopBottomN", "RemoveFlexComponent" };

	/**
	 * get the supported actions
	 * 
	 * @return an array containing a list of action names
	 */
	protected String[] getOperatorList()
	{
		// Returns the static array itself, not a copy, so every instance reports the same twelve
		// names.
		return opList;
	}

	/**
	 * get the hash map for specific components handlers
	 * 
	 * @return operatorMap
	 */
	protected Hashtable<String, Method> getOpMap()
	{
		// Returns the class-wide table; because this class declares its own static field, it is a
		// separate table from the ones that sibling processors such as IVLabelProcessor declare
		// for themselves.
		return operatorMap;
	}

	/*
	 * Below methods correspond to the functions needed for
	 * IVGeneralFlashProcessor class
	 */

	public boolean handleApplyFlexComponentBuilder( IIVContext context,
			Operation op, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		// A new handler object is built on every call, and the same four values go both into its
		// constructor and into executeAction.
		return (executeAction( new IVApplyFlexComponentBuilderHandler( context,
				op, getUpdatedObjects, response ), context,
				op, getUpdatedObjects, response ));
	}

	public boolean handleApplyHideShowItem( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVApplyHideShowItemActionHandler( context,
				op, getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}

	/**
	 * Shares its handler class with handleSetFilter; only the dialog name passed to the
	 * constructor differs, TopBottomNDialog here and ChartFilterDialog there.
	 */
	public boolean handleApplyTopBottomN( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVValidateFilterValuesActionHandler( context,
				op, getUpdatedObjects, response, "actuate.dialog.TopBottomNDialog" ),
				context, op,
				getUpdatedObjects, response ));
	}

	public boolean handleClearFilter( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVClearFilterActionHandler( context,
				op, getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}

	/**
	 * Builds the same IVClearFilterActionHandler with the same arguments as handleClearFilter, so
	 * within this class the two operations run identical code.
	 */
	public boolean handleClearTopBottomN( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVClearFilterActionHandler( context,
				op, getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}

	public boolean handleExportReport( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVGetExportRenderOptionsActionHandler(
				context,
				op, getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));

	}
	
	public boolean handleGetMetadata(IIVContext context, Operation getUpdatedOp,GetUpdatedObjects getUpdatedObjects, GetUpdatedObjectsResponse response)
			throws IVExecutionException
	{
		return	executeAction(new IVGetMetadataActionHandler(context,getUpdatedOp,getUpdatedObjects,response),
				context, getUpdatedOp, getUpdatedObjects,response);
	}

	/**
	 * One handler serves this request here, whereas IVSelectorProcessor splits more-values
	 * requests into data-source and data-mart variants with separate handler classes.
	 */
	public boolean handleMoreValuesFilter( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVFilterMoreValuesActionHandler( context,
				op, getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}

	public boolean handleRemoveFlexComponent( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVRemoveFlexComponentHandler( context,
				op, getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}

	/**
	 * Uses the same handler class as handleValidateFilterExpression but passes true as the final
	 * argument, where the validate-only operation passes false.
	 */
	public boolean handleSetAdvancedFilter( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVValidateFilterExpressionActionHandler( context,
				op, getUpdatedObjects, response, true ),
				context, op,
				getUpdatedObjects, response ));
	}

	/**
	 * The constructor's fifth argument is a dialog class name string; handleApplyTopBottomN reuses
	 * this handler class with a different name.
	 */
	public boolean handleSetFilter( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVValidateFilterValuesActionHandler( context,
				op, getUpdatedObjects, response, "actuate.dialog.ChartFilterDialog" ),
				context, op,
				getUpdatedObjects, response ));
	}

	/**
	 * Uses IVValidateFilterExpressionActionHandler from the flashobject package, while
	 * IVSelectorProcessor's method of the same name uses a different class from the table package.
	 */
	public boolean handleValidateFilterExpression( IIVContext context,
			Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVValidateFilterExpressionActionHandler( context,
				op, getUpdatedObjects, response, false ), context,
				op, getUpdatedObjects, response ));
	}
}
