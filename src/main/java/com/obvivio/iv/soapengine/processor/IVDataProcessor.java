/*
 * Routes data-item operations from a GetUpdatedObjects request to formatting, filtering, sorting,
 * detail and metadata action handlers. Each of the thirteen names in opList has a public method
 * named "handle" plus that name, with the same four-argument signature. Each such method builds a
 * new action handler and returns whatever the inherited executeAction returns. Some operations
 * share a handler class. SetFilter and ApplyTopBottomN both use
 * IVValidateFilterValuesActionHandler and differ only in a dialog name string. ClearFilter and
 * ClearTopBottomN build IVClearFilterActionHandler with identical arguments.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVApplyDataItemFormatActionHandler;
import com.obvivio.iv.controller.actionhandler.IVApplyHideDetailActionHandler;
import com.obvivio.iv.controller.actionhandler.IVApplyHideShowItemActionHandler;
import com.obvivio.iv.controller.actionhandler.IVApplyShowDetailActionHandler;
import com.obvivio.iv.controller.actionhandler.IVGetMetadataActionHandler;
import com.obvivio.iv.controller.actionhandler.IVSortColumnActionHandler;
import com.obvivio.iv.controller.actionhandler.data.IVClearFilterActionHandler;
import com.obvivio.iv.controller.actionhandler.data.IVSetFontActionHandler;
import com.obvivio.iv.controller.actionhandler.data.IVUpdatePageBreakActionHandler;
import com.obvivio.iv.controller.actionhandler.data.IVValidateFilterValuesActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVFilterMoreValuesActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class IVDataProcessor extends IVComponentProcessor
{

	/**
	 * Static in this subclass, so it is shared by all IVDataProcessor instances and kept apart
	 * from the IVDashboardProcessor map. It starts empty here and is reachable only through
	 * getOpMap.
	 */
	protected static Hashtable<String, Method> operatorMap = new Hashtable<String, Method>();

	/**
	 * Each entry X must keep a matching public handleX method with the four-argument signature
	 * used below. Adding a name without its method, or the reverse, leaves the pair unmatched.
	 */
	protected static final String[] opList = new String[] 
	{	"SetFont", 
		"ApplyFormat", 
		"SetFilter", 
		"MoreValuesFilter", 
		"ClearFilter",
		"UpdatePageBreak",
		"SetSort",
		"ApplyTopBottomN",
		"ClearTopBottomN",
		"HideDetail",
		"ShowDetail",
		"GetMetadata",
		"ApplyHideShowItem"
	};

	/**
	 * Returns the static array itself rather than a copy, so any write through the result is seen
	 * by every instance.
	 */
	protected String[] getOperatorList()
	{
		return opList;
	}

	/**
	 * Gives the base class this subclass's static map, not one owned by IVComponentProcessor.
	 */
	protected Hashtable<String, Method> getOpMap()
	{
		return operatorMap;
	}
	
	/**
	 * Every handler method here builds a new action handler per call, passes the same four values
	 * to executeAction and returns that boolean unchanged. Any IVExecutionException propagates.
	 */
	public boolean handleApplyFormat(	IIVContext context,
 										Operation operation,
 										GetUpdatedObjects request,
 										GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		IVApplyDataItemFormatActionHandler actionHandler = new IVApplyDataItemFormatActionHandler
		(context, operation, request, response);

		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleApplyHideShowItem(	IIVContext context,
										 Operation operation,
										 GetUpdatedObjects request,
										 GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		IVApplyHideShowItemActionHandler actionHandler = new IVApplyHideShowItemActionHandler
			(context, operation, request, response);
	
		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleApplyTopBottomN(	IIVContext context,
									 Operation operation,
									 GetUpdatedObjects request,
									 GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		// The fifth constructor argument is a dialog name string. It is the only thing that sets
		// this call apart from handleSetFilter, which builds the same handler class with
		// "actuate.dialog.SelectedFilterDialog".
		IVValidateFilterValuesActionHandler actionHandler = new IVValidateFilterValuesActionHandler
			(context, operation, request, response, "actuate.dialog.TopBottomNDialog");
	
		return executeAction(actionHandler, context, operation, request, response);
	}

	public boolean handleClearFilter(	IIVContext context,
										 Operation operation,
										 GetUpdatedObjects request,
										 GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		IVClearFilterActionHandler actionHandler = new IVClearFilterActionHandler
			(context, operation, request, response);
	
		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleClearTopBottomN(	IIVContext context,
											 Operation operation,
											 GetUpdatedObjects request,
											 GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		// Built exactly as in handleClearFilter, with no extra argument. Any difference between
		// clearing a top/bottom N and clearing a filter can therefore come only from the Operation
		// or request passed in.
		IVClearFilterActionHandler actionHandler = new IVClearFilterActionHandler
			(context, operation, request, response);
	
		return executeAction(actionHandler, context, operation, request, response);
	}

	public boolean handleGetMetadata(	IIVContext context,
 										Operation operation,
 										GetUpdatedObjects request,
 										GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		IVGetMetadataActionHandler actionHandler = new IVGetMetadataActionHandler
			(context, operation, request, response);

		return executeAction(actionHandler, context, operation, request, response);
	}

	public boolean handleHideDetail(	IIVContext context,
 										Operation operation,
 										GetUpdatedObjects request,
 										GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		IVApplyHideDetailActionHandler actionHandler = new IVApplyHideDetailActionHandler
			(context, operation, request, response);

		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleMoreValuesFilter(	IIVContext context,
								  Operation operation, 
								  GetUpdatedObjects request,
								  GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		// This handler class comes from the dataservice package, unlike the controller handlers
		// used by the other methods here.
		IVFilterMoreValuesActionHandler actionHandler = new IVFilterMoreValuesActionHandler 
			(context, operation, request, response);
			
		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleSetFilter(	IIVContext context,
										 Operation operation,
										 GetUpdatedObjects request,
										 GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		// Uses the same validating handler as handleApplyTopBottomN, but passes
		// "actuate.dialog.SelectedFilterDialog" as the dialog name.
		IVValidateFilterValuesActionHandler actionHandler = new IVValidateFilterValuesActionHandler
			(context, operation, request, response, "actuate.dialog.SelectedFilterDialog");
	
		return executeAction(actionHandler, context, operation, request, response);
	}

	public boolean handleSetFont(	IIVContext context,
									 Operation operation,
									 GetUpdatedObjects request,
									 GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		IVSetFontActionHandler actionHandler = new IVSetFontActionHandler
			(context, operation, request, response);
	
		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleSetSort(	IIVContext context,
									 Operation operation,
									 GetUpdatedObjects request,
									 GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		// The operation name "SetSort" is served by IVSortColumnActionHandler, so the name in
		// opList and the handler class do not share a stem.
		IVSortColumnActionHandler actionHandler = new IVSortColumnActionHandler
			(context, operation, request, response);
	
		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleShowDetail(	IIVContext context,
 										Operation operation,
 										GetUpdatedObjects request,
 										GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		// Pairs with handleHideDetail, which uses IVApplyHideDetailActionHandler. The two are
		// separate classes, each called with the same four arguments.
		IVApplyShowDetailActionHandler actionHandler = new IVApplyShowDetailActionHandler
			(context, operation, request, response);

		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleUpdatePageBreak(	IIVContext context,
										 Operation operation,
										 GetUpdatedObjects request,
										 GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		// Last of the thirteen handler methods. It follows the same build-then-executeAction
		// pattern as all the others.
		IVUpdatePageBreakActionHandler actionHandler = new IVUpdatePageBreakActionHandler
			(context, operation, request, response);
	
		return executeAction(actionHandler, context, operation, request, response);
	}
}
