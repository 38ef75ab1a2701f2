/*
 * Sets a simple view-time filter on the chart from the request's single filter, keyed by the
 * binding named in the filter's clause.
 */
package com.obvivio.iv.controller.actionhandler.chart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetFilterActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public class IVSetFilterActionHandler extends IVBaseSetFilterActionHandler {

    public IVSetFilterActionHandler( IIVContext context, Operation operation, GetUpdatedObjects request,
            GetUpdatedObjectsResponse response ) throws IVExecutionException {
        super( context, operation, request, response );
    }

    protected IActionHandler doExecute( ) throws IVExecutionException {
        setSimpleFilter( operation.getData( ).getFilter( ) );
        return null;
    }

    public void setSimpleFilter( Filter groupFilter ) throws IVExecutionException {
        // The column name in the clause is used as the binding name, and its result-set expression
        // is looked up so the condition is built against it.
        String bindingName = groupFilter.getExpression( ).getClause( ).getColumnName( ).getName( );
        String bindingExpression = ivChart.getResultSetColumnAsExpression( bindingName );
        // If the binding has no result-set expression, the request is ignored and the existing
        // filters stay as they are.
        if ( bindingExpression == null ) {
            return;
        }
        // The binding's data type and whether the chart is cube-based also shape the condition,
        // which is then stored on the chart under the binding name.
        FilterCondition beFilter = getFilterCondition( groupFilter, bindingExpression, getColumnBindingDataType( ivChart, bindingName ),
                    ivChart.isCubeBased( ) );
        ivChart.setViewTimeFilter( beFilter, bindingName);
    }

}
