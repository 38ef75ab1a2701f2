/*
 * Runs the crosstab operations named in opList. Each of the seven names has a handle method here
 * named after its value; for example "ApplyFilter" pairs with handleApplyFilter. Each such method
 * builds a new action handler from the request's context, operation and response and passes it,
 * with those same three objects, to the inherited executeAction. Only handleAddDimension links a
 * second handler into the one it runs. The list and map are exposed through the overridden
 * getOperatorList and getOpMap.
 */
package com.obvivio.da.soapengine.processor;

import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.crosstab.DAFilterSummaryActionHandler;
import com.obvivio.da.controller.actionhandler.crosstab.DALoadThemesActionHandler;
import com.obvivio.da.controller.actionhandler.template.DAAddDimensionActionHandler;
import com.obvivio.da.controller.actionhandler.template.DAAddDimensionsActionHandler;
import com.obvivio.da.controller.actionhandler.template.DAApplyFilterActionHandler;
import com.obvivio.da.controller.actionhandler.template.DADeleteFilterActionHandler;
import com.obvivio.da.controller.actionhandler.template.DAMoreValuesFilterActionHandler;
import com.obvivio.da.controller.actionhandler.template.DARefreshDataActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.Hashtable;

public class DACrosstabTProcessor extends DAComponentProcessor 
{
	/**
	 * The map is static and declared in this class, so every DACrosstabTProcessor instance shares
	 * it, and it is separate from the cube and document processors' maps of the same name. Nothing
	 * in this class adds entries, so it starts empty.
	 */
	protected static Hashtable operatorMap = new Hashtable();	
	/**
	 * Java allows the trailing comma after the last entry and it adds no element, so the array
	 * holds seven names.
	 */
	protected static final String[] opList = {
		Operator_AddDimension_Literal,
		Operator_AddDimensions_Literal,
		Operator_ApplyFilter_Literal,	
		Operator_DeleteFilter_Literal,
		Operator_MoreValuesFilter_Literal,
		Operator_FilterSummary_Literal,
		Operator_RefreshData_Literal,	
	};
    
    /**
	 * gets the operation list for the component
	 * 
	 */
    protected String[] getOperatorList()
    {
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
	
		/**
	 * handles Add Dimension
	 */
	public void handleAddDimension(IDAContext context, Operation operation, GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		// The theme-loading handler is built first because the add-dimension handler takes it as a
		// constructor argument. Only the add-dimension handler is handed to executeAction, and
		// both handlers hold the same context, operation and response.
		DALoadThemesActionHandler actionHandler=new DALoadThemesActionHandler(context,operation,response);		
		executeAction(new DAAddDimensionActionHandler(context,operation,response,actionHandler),context,operation,response);
	}
	
	
	/**
	 * handles Add Dimensions
	 */
	public void handleAddDimensions(IDAContext context, Operation operation, 
		GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		// Unlike handleAddDimension, no follow-on handler is given here, so only the
		// add-dimensions handler is built.
		executeAction(new DAAddDimensionsActionHandler(context,operation,response),context,operation,response);		
	}
	
	
	/**
	 * handles Apply Filter
	 */
	public void handleApplyFilter(IDAContext context, Operation operation, 
		GetUpdatedObjectsResponse response) throws DAExecutionException{		
		
		executeAction(new DAApplyFilterActionHandler(context,operation,response),context,operation,response);		
	}
	
	/**
	 * handles Delete Filter
	 */
	public void handleDeleteFilter(IDAContext context, Operation operation, 
		GetUpdatedObjectsResponse response) throws DAExecutionException{	
		
		executeAction(new DADeleteFilterActionHandler(context,operation,response),context,operation,response);		
	}
	
	/**
	 * handles More Values Filter
	 */
	public void handleMoreValuesFilter(IDAContext context, Operation operation, 
		GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		executeAction(new DAMoreValuesFilterActionHandler(context,operation,response),context,operation,response);		
	}	
	
	
	
	/**
	 * handles Filter Summary
	 */
	public void handleFilterSummary(IDAContext context, Operation operation, 
		GetUpdatedObjectsResponse response) throws DAExecutionException{
			
		// The filter-summary handler is built here without a next handler, as it also is when
		// handleStartUp in the document processor places it last in its chain.
		executeAction(new DAFilterSummaryActionHandler(context,operation,response),context,operation,response);		
	}
	
	
	/**
	 * handles Refresh Data
	 */
	public void handleRefreshData(IDAContext context, Operation operation, 
		GetUpdatedObjectsResponse response) throws DAExecutionException{
		
		// RefreshData is listed by this processor and not by the document processor, so only a
		// crosstab request reaches this method.
		executeAction(new DARefreshDataActionHandler(context,operation,response),context,operation,response);		
	}

}
