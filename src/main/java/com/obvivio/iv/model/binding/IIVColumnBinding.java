/*
 * Declares the contract for a column binding in the model. A binding is a named element that holds
 * an expression, a data type (given both as a name and as a numeric code) and an optional
 * aggregation with its function and aggregate-on target. It also holds time-calculation settings.
 * It exposes the underlying BIRT ComputedColumnHandle, and getExpressionBinding returns another
 * binding for its expression. Setters for the data type, the display name and the Expression
 * overload of setExpression declare IVExecutionException.
 */
package com.obvivio.iv.model.binding;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;

import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.Expression;

public interface IIVColumnBinding extends IIVElement
{

    /**
     * Deletes this column binding.
     */
    public void delete( );

    public String getAggregateOn( );

    public String getAggregationFunction( );

    public String getDataType( );

    public int getDataTypeCode( );

    public boolean hasDataSetFilter( );

    public String getDisplayName( );

    /**
     * Gets the expression.
     * 
     * @return the expression
     */
    public String getExpression( );

    public String getBindingExpression( );

    public IIVColumnBinding getExpressionBinding( );

    public ComputedColumnHandle getComputedColumnHandle( );

    @Override
    public String getName( );

    public boolean isAggregation( );

    public boolean isBREExpression( );

    public boolean isComputedColumn( );

    public boolean isInternal( );

    @Override
    public boolean isSharedBinding( );

    public void setAggregateOn( String aggregateOn );

    public void setDataType( String type ) throws IVExecutionException;

    /**
     * Sets the display name.
     * 
     * @param dispName
     * 
     * @throws IVExecutionException
     */
    public void setDisplayName( String dispName ) throws IVExecutionException;

    /**
     * Sets the expression.
     * 
     * @param expr
     * 
     * @throws IVExecutionException
     */
    public void setExpression( Expression expr, String calculatedMemberName )
            throws IVExecutionException;

    /**
     * Unlike the overload above, this takes a plain expression string with no calculated member
     * name and declares no checked exception.
     */
    public void setExpression( String newExpr );

    public String getCalculationType( );

    public String getTimeDimension( );

    public String getRefDateType( );

    public String getRefDateValue( );

}
