package com.obvivio.iv.controller.actionhandler.flashobject;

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
 * To set the View-time filter operation.
 */
public class IVSetFilterActionHandler extends IVBaseSetFilterActionHandler
{
    public IVSetFilterActionHandler( IIVContext context, Operation operation, GetUpdatedObjects request,
        GetUpdatedObjectsResponse response ) throws IVExecutionException
    {
        super( context, operation, request, response );
    }
    
    /**
     * Executes the operation.
     * 
     * @return Always returns null.
     */
    protected IActionHandler doExecute( ) throws IVExecutionException
    {
        setSimpleFilter( operation.getData( ).getFilter( ) );
        return null;
    }
    
    /**
     * Maps soap filter to the view-time report element and requests an update
     * of the viewer control.
     * 
     * @param filter
     *            web service filter
     * @throws IVExecutionException
     *             if any error occurs.
     */
    public void setSimpleFilter( Filter filter ) throws IVExecutionException
    {
        // The clause's column name is the client id of a binding; it must map to a binding
        // expression on this object.
        String clientId = filter.getExpression( ).getClause( ).getColumnName( ).getName( );
        String column = ivFlashObject.getBindingNameAsExpression( clientId );
        
        // A null expression means the id has no binding here, so the call returns without changing
        // any filter.
        if ( column == null )
        {
            // This filter is not for the present IVFlashObject
            return;
        }
        
        // The data type comes from the binding, so the filter value is built for the binding's
        // type.
        String dataType = getColumnBindingDataType( ivFlashObject, clientId );

        FilterCondition filterCondition = getFilterCondition( filter, column, dataType);
        // The client id is passed with the condition so the filter is stored for that column.
        ivFlashObject.setViewTimeFilter( filterCondition, clientId );
    }
}
