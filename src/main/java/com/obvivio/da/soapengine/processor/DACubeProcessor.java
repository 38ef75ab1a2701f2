package com.obvivio.da.soapengine.processor;

import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.Hashtable;

/**
* This is Processor/Handler class for data exploration cube level
* processing
**/

public class DACubeProcessor extends DAComponentProcessor 
{
	/**
	 * The cube processor's own static table, kept apart from the tables of the other processor
	 * classes.
	 */
	protected static Hashtable operatorMap = new Hashtable();	
	protected static final String[] opList = {
		Operator_AddDimension_Literal,
		Operator_AddMeasure_Literal,	
	};
    
    /**
	 * gets the operation list for the component
	 * 
	 */
    protected String[] getOperatorList()
    {
    	// Returns the class-wide array, not a copy.
    	return opList;
    }

    /**
	 * gets the Operator Map
	 * 
	 */
    protected Hashtable getOpMap()
    {
    	return operatorMap;
    }
	
	//processing
	// cube tasks
	
	public void handleAddDimension(IDAContext context, Operation operation, 
		GetUpdatedObjectsResponse response) throws DAExecutionException {
	}
	
	

}
