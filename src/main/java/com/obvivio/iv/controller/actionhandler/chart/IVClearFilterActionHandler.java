/*
 * Clears a view-time filter on the chart, keyed by a binding name taken from the request. The
 * "ClearTopBottomN" operator, matched ignoring case, clears the top/bottom-N filter for the bound
 * column of the first column definition. Any other operator clears the ordinary filter for the
 * first bound data column. No follow-up handler is returned.
 */
package com.obvivio.iv.controller.actionhandler.chart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseClearFilterActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

public class IVClearFilterActionHandler extends IVBaseClearFilterActionHandler {

    public IVClearFilterActionHandler( IIVContext context, Operation operation, GetUpdatedObjects request,
            GetUpdatedObjectsResponse response ) throws IVExecutionException {
        super( context, operation, request, response );
    }

    protected IActionHandler doExecute( ) throws IVExecutionException {

        // Stays empty when the request names no bound column; the clear calls below still run with
        // that value.
        String bindingName = "";

        if ( "ClearTopBottomN".equalsIgnoreCase( operation.getOperator( ) ) ) {
            if ( operation.getData( ) != null && operation.getData( ).getColumnDefs( ) != null ) {
                // Only the first column definition is read; the branch does nothing if the data or
                // its column definitions are absent.
                TableColumnDefinition tableColumnDef = operation.getData( ).getColumnDefs( ).getColumnDef( 0 );
                if ( tableColumnDef != null ) {
                    BoundDataColumn boundColumn = tableColumnDef.getBoundDataColumn( );
                    if ( boundColumn != null ) {
                        bindingName = boundColumn.getName( );
                    }

                    // Runs whenever the column definition exists, even when it has no bound column
                    // and the name is still empty.
                    ivChart.clearViewTimeTopBottomFilter( bindingName );
                }
            }
        }
        else {
            // Only the first bound column is used. Unlike the top/bottom branch, this one requires
            // getData() to be non-null.
            if ( operation.getData( ).getBoundDataColumnList( ) != null ) {
                bindingName = operation.getData( ).getBoundDataColumnList( ).getBoundDataColumn( 0 ).getName( );
            }
            ivChart.clearViewTimeFilter( bindingName );
        }

        return null;
    }
}
