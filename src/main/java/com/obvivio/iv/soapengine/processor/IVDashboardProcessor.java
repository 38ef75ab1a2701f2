/*
 * Routes dashboard operations from a GetUpdatedObjects request to dashboard, data-mart, selector
 * and run-dashboard action handlers. Each of the eleven names in opList has a matching public
 * method named "handle" plus that name, and every such method has the same four-argument
 * signature. Each of these methods builds a fresh action handler from the context, operation,
 * request and response. It then hands that handler, with the same four values, to the inherited
 * executeAction and returns its boolean unchanged. The operation list and method map are exposed
 * to IVComponentProcessor through getOperatorList and getOpMap.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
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
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class IVDashboardProcessor extends IVComponentProcessor
{

	/**
	 * Declared static in this subclass, so all IVDashboardProcessor instances share one map,
	 * separate from the map in IVDataProcessor. It starts empty here and is reached only through
	 * getOpMap; Hashtable synchronizes each single get and put.
	 */
	protected static Hashtable<String, Method> operatorMap = new Hashtable<String, Method>(); 
	
	/**
	 * Each entry X must keep a public handleX method with the (IIVContext, Operation,
	 * GetUpdatedObjects, GetUpdatedObjectsResponse) signature below. "ResizeColumns", for example,
	 * pairs with handleResizeColumns. Renaming either side alone breaks that pairing.
	 */
	protected static final String[] opList = new String[] 
	{	"ExecuteDashboard", 
		"CopyTab",
		"ClearAllSelections",
		"DeleteTab",
		"ResizeTab", 
		"ResizeGadget", 
		"ResizeColumns", 
		"ChangeLayout",
		"MoveGadget",
		"ApplyDataManager",
		"SyncDataMartMetaData"
	};

	/**
	 * Returns the shared static array itself rather than a copy, so a caller that writes into it
	 * changes the list for every instance.
	 */
	protected String[] getOperatorList()
	{
		return opList;
	}

	/**
	 * Hands the base class this subclass's own static map rather than one held by the base class.
	 */
	protected Hashtable<String, Method> getOpMap()
	{
		return operatorMap;
	}
	
	/**
	 * Every handler method here follows the same pattern and adds no checks of its own. Any
	 * IVExecutionException from building or running the action handler propagates to the caller.
	 */
	public boolean handleApplyDataManager(	IIVContext context, 
			Operation operation, 
			GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		// A new action handler is built on every call, so no handler state carries over from one
		// request to the next.
		IVApplyDataManagerActionHandler actionHandler = new IVApplyDataManagerActionHandler
			(context, operation, request, response);
	
		// The boolean result comes straight from executeAction; this method neither changes nor
		// inspects it.
		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleChangeLayout(	IIVContext context, 
			Operation operation, 
			GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		IVChangeLayoutActionHandler actionHandler = new IVChangeLayoutActionHandler
			(context, operation, request, response);
	
		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleClearAllSelections(	IIVContext context, 
			Operation operation, 
			GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		// The handler for this operation comes from the selector package rather than the dashboard
		// package, but it is called in the same way.
		IVClearAllSelectionsActionHandler actionHandler = new IVClearAllSelectionsActionHandler
			(context, operation, request, response);
	
		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleCopyTab(	IIVContext context, 
			Operation operation, 
			GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		IVCopyTabActionHandler actionHandler = new IVCopyTabActionHandler
			(context, operation, request, response);
	
		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleDeleteTab(	IIVContext context, 
			Operation operation, 
			GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		IVDeleteTabActionHandler actionHandler = new IVDeleteTabActionHandler
			(context, operation, request, response);
	
		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleExecuteDashboard(	IIVContext context, 
											Operation operation, 
											GetUpdatedObjects request,
											GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		// Running the dashboard uses the handler from the service package, built with the same
		// four arguments as the layout handlers.
		IVRunDashboardActionHandler actionHandler = new IVRunDashboardActionHandler
			(context, operation, request, response);
	
		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleMoveGadget(	IIVContext context, 
			Operation operation, 
			GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		IVMoveGadgetActionHandler actionHandler = new IVMoveGadgetActionHandler
			(context, operation, request, response);
	
		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleResizeColumns(	IIVContext context, 
			Operation operation, 
			GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		// The plural operation name "ResizeColumns" is served by the singular-named
		// IVResizeColumnActionHandler.
		IVResizeColumnActionHandler actionHandler = new IVResizeColumnActionHandler
			(context, operation, request, response);
	
		return executeAction(actionHandler, context, operation, request, response);
	}
	
	public boolean handleResizeGadget(	IIVContext context, 
			Operation operation, 
			GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException
    {
	    IVResizeGadgetActionHandler actionHandler = new IVResizeGadgetActionHandler 
            (context, operation, request, response);
            
        return executeAction(actionHandler, context, operation, request, response);
    }	
			
	public boolean handleResizeTab(	IIVContext context, 
			 						Operation operation, 
			 						GetUpdatedObjects request,
			 						GetUpdatedObjectsResponse response) throws IVExecutionException
    {
	    IVResizeTabActionHandler actionHandler = new IVResizeTabActionHandler 
            (context, operation, request, response);
            
        return executeAction(actionHandler, context, operation, request, response);
    }
	
	public boolean handleSyncDataMartMetaData(	IIVContext context, 
			Operation operation, 
			GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		// Metadata sync uses the data-mart handler package, like handleApplyDataManager above.
		IVSyncDataMartMetaDataActionHandler actionHandler = new IVSyncDataMartMetaDataActionHandler
			(context, operation, request, response);
	
		return executeAction(actionHandler, context, operation, request, response);
	}
	
}
