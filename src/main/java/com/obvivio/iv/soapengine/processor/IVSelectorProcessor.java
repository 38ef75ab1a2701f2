/*
 * Serves the ten SOAP operations of a data selector component, each routed to its own action
 * handler class from the controller, dataservice or repository packages. Each handle method
 * creates a new handler from the context, operation, request and response, and returns the boolean
 * that the inherited executeAction gives for it. opList lists the operation names, and operatorMap
 * is a static Method table held separately by this class and shared by all its instances.
 */
package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVGetMetadataActionHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVApplySelectorBuilderHandler;
import com.obvivio.iv.controller.actionhandler.builder.IVRemoveDataSelectorHandler;
import com.obvivio.iv.controller.actionhandler.selector.IVUpdateValueActionHandler;
import com.obvivio.iv.controller.actionhandler.table.IVValidateFilterExpressionActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVDataMartFilterValuesActionHandler;
import com.obvivio.iv.dataservice.actionhandler.IVDataSourceFilterValuesActionHandler;
import com.obvivio.iv.dataservice.actionhandler.selector.IVFetchDataActionHandler;
import com.obvivio.iv.dataservice.actionhandler.selector.IVFetchSelectorListsActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.repository.actionhandler.IVQueryDataMartVersionsActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Each of the ten opList entries has a public method named handle followed by that entry with the
 * common four-parameter signature; keep the list and the methods matched when adding an operation.
 */
public class IVSelectorProcessor extends IVComponentProcessor
{
	// hashtable for components specific handlers
	protected static Hashtable<String, Method> operatorMap = new Hashtable<String, Method>();

	/** The supported SOAP operations */

	protected static String opList[] = { "ApplySelectorBuilder", "FetchData",
			"FetchSelectorLists", "UpdateValue", "GetMetadata",
			"RemoveDataSelector", "DataSourceMoreValuesFilter",
			"DataMartMoreValuesFilter", "ValidateFilterExpression",
		"QueryDataMartVersions" };

	/**
	 * get the supported actions
	 * 
	 * @return an array containing a list of action names
	 */
	protected String[] getOperatorList()
	{
		// Returns the static array itself rather than a copy.
		return opList;
	}

	/**
	 * get the hash map for specific components handlers
	 * 
	 * @return operatorMap
	 */
	protected Hashtable<String, Method> getOpMap()
	{
		// Returns this class's own static table, separate from those declared in the other
		// processor classes.
		return operatorMap;
	}

	/*
	 * Below methods correspond to the functions needed for
	 * IVSelectorProcessor class
	 */

	public boolean handleApplySelectorBuilder( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVApplySelectorBuilderHandler( context,
				op, getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}

	/**
	 * This operation and DataSourceMoreValuesFilter use two different handler classes; which one
	 * runs depends only on which of the two operation names is requested.
	 */
	public boolean handleDataMartMoreValuesFilter( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVDataMartFilterValuesActionHandler( context,
				op, getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}

	public boolean handleDataSourceMoreValuesFilter(IIVContext context, Operation op, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response)
			throws IVExecutionException
	{
		return (executeAction( new IVDataSourceFilterValuesActionHandler( context,
				op, getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}

	/**
	 * FetchData and FetchSelectorLists both use handlers from the dataservice selector package,
	 * each with the same four constructor arguments.
	 */
	public boolean handleFetchData( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVFetchDataActionHandler( context, op,
				getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}

	public boolean handleFetchSelectorLists( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVFetchSelectorListsActionHandler( context,
				op, getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}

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
	 * Its handler comes from the repository package, the only one in this class outside the
	 * controller and dataservice packages.
	 */
	public boolean handleQueryDataMartVersions( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVQueryDataMartVersionsActionHandler( context,
				op, getUpdatedObjects, response ),
				context,
				op,
				getUpdatedObjects,
				response ));
	}

	/**
	 * Like handleApplySelectorBuilder, this uses a handler from the builder package, so building
	 * and removing a selector are handled in one package.
	 */
	public boolean handleRemoveDataSelector( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVRemoveDataSelectorHandler( context,
				op, getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}

	public boolean handleUpdateValue( IIVContext context, Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		return (executeAction( new IVUpdateValueActionHandler( context,
				op, getUpdatedObjects, response ), context, op,
				getUpdatedObjects, response ));
	}
	
	
	public boolean handleValidateFilterExpression( IIVContext context,
			Operation op,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		// Uses the table-package IVValidateFilterExpressionActionHandler with false, not the
		// flashobject class of the same name that IVGeneralFlashProcessor uses.
		return (executeAction( new IVValidateFilterExpressionActionHandler( context,
				op, getUpdatedObjects, response, false ),
				context, op,
				getUpdatedObjects, response ));
	}
}
