/*
 * Routes gadget-building operations to action handlers, most of them from the builder package.
 * These operations add, edit and remove reportlet, parameter, shared and external gadgets, report
 * libraries and apply buttons, or trigger an apply button. Every handler method builds a new
 * handler from the context, operation, request and response, then passes it with those same four
 * arguments to the executeAction inherited from IVComponentProcessor, returning its boolean.
 * Operation names are kept in a static array and a static table, returned by getOperatorList and
 * getOpMap.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVTriggerApplyButtonHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVAddSharedGadgetActionHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyApplyButtonBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyParameterGadgetBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyReportLibraryBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplyReportletBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplySharedGadgetBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveApplyButtonHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveExternalGadgetHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveReportLibraryHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.Hashtable;

/**
 * No handler here takes an extra constructor argument, so the handler class alone decides the
 * behaviour of each operation.
 */
public class IVGadgetProcessor extends IVComponentProcessor{
	
	/**
	 * Declared as a raw Hashtable, so its keys and values are not type-checked at compile time. It
	 * is static, shared by all instances, starts empty, and is not written to in this class.
	 */
	protected static Hashtable operatorMap = new Hashtable();
	
	/**
	 * Each handler method below is named handle followed by an entry in this array.
	 */
	protected static final String[] opList = new String[] {
                                    "NewReportletGadget","EditReportletGadget","NewParameterGadget",
                                    "AddGadget", "AddSharedGadget", "DeleteGadget", "TriggerApplyButton", 
                                    "ApplyReportLibraryBuilder", "RemoveReportLibrary" , "ApplyApplyButtonBuilder",
                                    "ApplyApplyButtonBuilder", "RemoveApplyButton"
                                    };
	
	/**
	 * Returns the array itself, not a copy.
	 */
	@Override
	protected String[] getOperatorList() {
		return opList;
	}

	/**
	 * Returns this class's own table so that inherited code does not use another processor's.
	 */
	@Override
	protected Hashtable getOpMap() {
		return operatorMap;
	}
	
	/**
	 * AddGadget goes through the shared-gadget builder handler, while AddSharedGadget below uses
	 * IVAddSharedGadgetActionHandler, so the two operations run different classes.
	 */
	public boolean handleAddGadget(IIVContext context, Operation op, 
            GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(new IVApplySharedGadgetBuilderHandler(context, op, request, output), context, op, request, output);
	}
	
	public boolean handleAddSharedGadget(IIVContext context, Operation op, 
            GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(new IVAddSharedGadgetActionHandler(context, op, request, output), context, op, request, output);
	}

	/**
	 * Deleting a gadget uses the external-gadget remove handler.
	 */
	public boolean handleDeleteGadget(IIVContext context, Operation op, 
            GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(new IVRemoveExternalGadgetHandler(context, op, request, output), context, op, request, output);
	}
	
	/**
	 * EditReportletGadget and NewReportletGadget build the same IVApplyReportletBuilderHandler
	 * with identical arguments, so new and edit can only be told apart from op or the request.
	 */
	public boolean handleEditReportletGadget(IIVContext context, Operation op, 
            GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(new IVApplyReportletBuilderHandler(context, op, request, output), context, op, request, output);
	}
	
	public boolean handleNewParameterGadget(IIVContext context, Operation op, 
            GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(new IVApplyParameterGadgetBuilderHandler(context, op, request, output), context, op, request, output);
	}
	
	public boolean handleNewReportletGadget(IIVContext context, Operation op, 
            GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(new IVApplyReportletBuilderHandler(context, op, request, output), context, op, request, output);
	}
	
	/**
	 * Report libraries are added and removed by a pair of builder-package handlers.
	 */
	public boolean handleApplyReportLibraryBuilder(IIVContext context, Operation op, 
            GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(new IVApplyReportLibraryBuilderHandler(context, op, request, output), context, op, request, output);
	}
	
	public boolean handleRemoveReportLibrary(IIVContext context, Operation op, 
            GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(new IVRemoveReportLibraryHandler(context, op, request, output), context, op, request, output);
	}
	
	/**
	 * Building and removing an apply button use builder handlers; triggering the button, below,
	 * uses a controller handler instead.
	 */
	public boolean handleApplyApplyButtonBuilder(IIVContext context, Operation op, 
            GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(new IVApplyApplyButtonBuilderHandler(context, op, request, output), context, op, request, output);
	}

	public boolean handleRemoveApplyButton(IIVContext context, Operation op, 
            GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(new IVRemoveApplyButtonHandler(context, op, request, output), context, op, request, output);
	}
	
	public boolean handleTriggerApplyButton(IIVContext context, Operation op, 
            GetUpdatedObjects request, GetUpdatedObjectsResponse output ) throws IVExecutionException{
		return executeAction(new IVTriggerApplyButtonHandler(context, op, request, output), context, op, request, output);
	}

}
