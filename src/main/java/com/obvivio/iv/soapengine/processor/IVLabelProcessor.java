/*
 * Serves the six SOAP operations a label component accepts: reading and changing its font, text
 * and alignment, plus metadata and hide/show requests handled by the same handler classes
 * IVGeneralFlashProcessor uses. Each handle method builds a fresh action handler from the context,
 * operation, request and response, and returns whatever the inherited executeAction reports for
 * it. opList names the operations, and operatorMap is a static Method table held separately by
 * this class.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVApplyHideShowItemActionHandler;
import com.obvivio.iv.controller.actionhandler.IVGetMetadataActionHandler;
import com.obvivio.iv.controller.actionhandler.IVGetTextActionHandler;
import com.obvivio.iv.controller.actionhandler.label.IVSetAlignmentActionHandler;
import com.obvivio.iv.controller.actionhandler.label.IVSetFontActionHandler;
import com.obvivio.iv.controller.actionhandler.label.IVSetTextActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Every opList entry has a matching public method named handle plus that entry, with the shared
 * four-parameter signature; adding an operation means adding both.
 */
public class IVLabelProcessor extends IVComponentProcessor
{
	// hashtable for components specific handlers
	protected static Hashtable<String, Method> operatorMap = new Hashtable<String, Method>();

	/** The supported SOAP operations */

	protected final static String opList[] = { "SetFont", "GetText", "SetText",
			"SetAlignment", "GetMetadata", "ApplyHideShowItem" };

	/**
	 * get the supported actions
	 * 
	 * @return an array containing a list of action names
	 */
	protected String[] getOperatorList( )
	{
		// Returns the static array itself, so all instances share the same six names.
		return opList;
	}

	/**
	 * get the hash map for specific components handlers
	 * 
	 * @return operatorMap
	 */
	protected Hashtable<String, Method> getOpMap( )
	{
		// Returns this class's own static table, distinct from the tables declared by the other
		// processor classes.
		return operatorMap;
	}

	/*
	 * Below methods correspond to the functions needed for IVLabelProcessor
	 * class
	 */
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
	 * Builds the same handler class with the same arguments as handleGetMetadata in
	 * IVGeneralFlashProcessor and IVSelectorProcessor, so metadata requests run the same handler
	 * code for all three components.
	 */
	public boolean handleGetMetadata( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVGetMetadataActionHandler( context, op,
				getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));

	}

	/**
	 * The handler for reading text comes from the top-level actionhandler package, while the three
	 * Set handlers come from the label package.
	 */
	public boolean handleGetText( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVGetTextActionHandler( context, op,
				getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}

	public boolean handleSetAlignment( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVSetAlignmentActionHandler( context, op,
				getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}

	public boolean handleSetFont( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVSetFontActionHandler( context, op,
				getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}

	/**
	 * Text changes and text reads use handler classes from different packages, so a change to text
	 * handling may need edits in both.
	 */
	public boolean handleSetText( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVSetTextActionHandler( context, op,
				getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}
}
