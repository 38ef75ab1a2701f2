package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.mobile.IVLoadSubscriptionListActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Supports the single operation LoadSubscriptionList. Its name in opList matches the
 * handleLoadSubscriptionList method below.
 */
public class IVMobileProcessor extends IVComponentProcessor
{
	// hashtable for components specific handlers
	protected static Hashtable<String, Method> operatorMap = new Hashtable<String, Method>();

	/** The supported SOAP operations */

	protected final static String opList[] = { "LoadSubscriptionList" };

	/**
	 * get the supported actions
	 * 
	 * @return an array containing a list of action names
	 */
	protected String[] getOperatorList()
	{
		return opList;
	}

	/**
	 * get the hash map for specific components handlers
	 * 
	 * @return operatorMap
	 */
	protected Hashtable<String, Method> getOpMap()
	{
		// This class declares its own static table, separate from the tables of other processor
		// types.
		return operatorMap;
	}

	/*
	 * Below methods correspond to the functions needed for
	 * IVMobileProcessor class
	 */

	public boolean handleLoadSubscriptionList( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVLoadSubscriptionListActionHandler( context,
				op, getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}
}
