/*
 * Clears a view-time filter on the handler's flash object, choosing between the top/bottom-N
 * filter and the ordinary filter from the operation's operator string. The column name comes from
 * the operation data, and returns null rather than another handler.
 */
package com.obvivio.iv.controller.actionhandler.flashobject;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseClearFilterActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * To clear the view-time filter operation.
 */
public class IVClearFilterActionHandler extends IVBaseClearFilterActionHandler
{
    public IVClearFilterActionHandler( IIVContext context, Operation operation, GetUpdatedObjects request,
        GetUpdatedObjectsResponse response ) throws IVExecutionException
    {
        super( context, operation, request, response );
    }
    
    protected IActionHandler doExecute( ) throws IVExecutionException
    {
        // Stays empty when the request names no bound column, so the clear call then receives an
        // empty name rather than null.
        String columnName = "";//$NON-NLS-1$
        // The operator is matched case-insensitively, and any other or null operator takes the
        // plain-filter branch.
        if ( "ClearTopBottomN".equalsIgnoreCase( operation.getOperator( )))//$NON-NLS-1$
        {
            BoundDataColumn bdc = operation.getData( ).getColumnDefs( ).getColumnDef( 0 ).getBoundDataColumn( );
            
            if ( bdc != null )
                columnName = bdc.getName( );
            
            ivFlashObject.clearViewTimeTopBottomFilter( columnName );
        }
        else
        {
            if ( operation.getData( ).getBoundDataColumnList( ) != null )
                columnName = operation.getData( ).getBoundDataColumnList( ).getBoundDataColumn( 0 ).getName( );
            
            ivFlashObject.clearViewTimeFilter( columnName );
        }
        return null;
    }
}
