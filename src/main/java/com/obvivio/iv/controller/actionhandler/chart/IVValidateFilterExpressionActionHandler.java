/*
 * Connects the chart to the shared filter-expression validation. getElement supplies the chart as
 * the bound element, and getActionHandler supplies an IVSetAdvancedFilterActionHandler built from
 * the same context, operation, request and response. convertExpression is passed unchanged to the
 * base constructor.
 */
package com.obvivio.iv.controller.actionhandler.chart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseValidateFilterExpressionActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVValidateFilterExpressionActionHandler extends IVBaseValidateFilterExpressionActionHandler {

    public IVValidateFilterExpressionActionHandler( IIVContext context, Operation operation, GetUpdatedObjects request,
            GetUpdatedObjectsResponse response, boolean convertExpression ) throws IVExecutionException {
         super( context, operation, request, response, convertExpression );
    }

    protected IActionHandler getActionHandler( ) throws IVExecutionException {
       // A new handler is created on each call, sharing this handler's context and request
       // objects.
       return new IVSetAdvancedFilterActionHandler( context, operation, request, response );
    }

    protected IIVBoundElement getElement( ) {
        return ivChart;
    }

}
