/*
 * Checks the values in a simple filter request against the data type of the chart's column
 * binding. It returns an IVSetFilterActionHandler for the same request only when the values pass;
 * otherwise it returns null, so no filter is set.
 */
package com.obvivio.iv.controller.actionhandler.chart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseValidateFilterValuesActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVValidateFilterValuesActionHandler extends IVBaseValidateFilterValuesActionHandler {

    public IVValidateFilterValuesActionHandler( IIVContext context, Operation operation, GetUpdatedObjects request,
            GetUpdatedObjectsResponse response, String bindingName ) throws IVExecutionException {
        super( context, operation, request, response, bindingName );
    }

    public String getResultsetColumnDataType( String bindingName ) {
        // Returns null when the chart has no binding with this name, and isValid then receives no
        // data type.
        IIVColumnBinding binding = ivChart.getColumnBinding( bindingName );

        return binding != null ? binding.getDataType( ) : null;
    }

    protected IActionHandler getSetFilterActionHandler( ) throws IVExecutionException {
        // Requires the request to carry a filter with an expression and a clause; the column name
        // in the clause is the binding whose type is checked.
        FilterClause filterClause = operation.getData( ).getFilter( ).getExpression( ).getClause( );

        boolean valid = isValid( filterClause, getResultsetColumnDataType( filterClause.getColumnName( ).getName( ) ) );

        if ( valid ) {
            return new IVSetFilterActionHandler( context, operation, request, response );
        }
        return null;
    }
}
