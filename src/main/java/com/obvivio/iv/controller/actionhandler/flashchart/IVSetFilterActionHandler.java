/*
 * Applies a simple view-time filter to the flash chart from a request's single filter clause.
 * setSimpleFilter resolves the clause's binding name to a result-set column expression and looks
 * up the binding's data type. It then builds a FilterCondition with the inherited
 * getFilterCondition and stores it on the chart under the binding name.
 */
package com.obvivio.iv.controller.actionhandler.flashchart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetFilterActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

/**
 * Filter action handlers for IV
 * 
 *
 */
public class IVSetFilterActionHandler extends IVBaseSetFilterActionHandler {

	public IVSetFilterActionHandler(IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response)
			throws IVExecutionException {
		super(context, operation, request, response);
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		
		// Simple filter;
        setSimpleFilter( operation.getData( ).getFilter( ));
        return null;
	}
	
    public void setSimpleFilter( Filter filter ) throws IVExecutionException
    {
        String bindingName = filter.getExpression( ).getClause( ).getColumnName( ).getName( );
        String columnName = ivFlashChart.getResultSetColumnAsExpression( bindingName );
        // A binding that does not resolve to a column returns quietly, leaving the existing
        // filters untouched.
        if( columnName == null )
        	return;
        String dataType = getColumnBindingDataType( ivFlashChart,
        		bindingName );
    	FilterCondition fc = getFilterCondition( filter,
    			columnName,
    			dataType,
    			ivFlashChart.isCubeBased( ));
    	// The filter is keyed by the binding name, not by the resolved column expression used
    	// inside the condition.
    	this.ivFlashChart.setViewTimeFilter( fc, bindingName );
    }

}
