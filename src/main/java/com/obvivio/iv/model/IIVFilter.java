/*
 * Declares a filter wrapper over a BIRT filter condition. Its flags tell which kind it is:
 * view-time, data-set, selector, slicer, top/bottom, advanced or design-time. Accessors give the
 * operator, the expression and the values as strings, including original forms and a list form of
 * the first value.
 */
package com.obvivio.iv.model;

import com.obvivio.iv.exception.IVExecutionException;

import java.util.List;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public abstract interface IIVFilter extends IIVElement
{

	public void setFilterTarget( String target ) throws IVExecutionException;

	public void clear( ) throws IVExecutionException;

	public boolean isViewTimeFilter( );

	public boolean isDataSetFilter( );

	public boolean isSelectorFilter( );

	public boolean isSlicer( );

	public boolean isViewTimeTopBottomFilter( );

	public boolean isViewTimeAdvancedFilter( );

	public boolean isUpdateAggregation( );

	public String getOperator( );

	public String getValue1( );

	public String getValue2( );

	public String getOriginalValue1( );

	public String getOriginalValue2( );

	public String getExpression( );

	public List<Expression> getValue1List( );

	public FilterConditionHandle getFilterConditionHandle( );

	public void setFilterConditionHandle( FilterCondition filter )
			throws IVExecutionException;

	/**
	 * getColumnName can fail with IVExecutionException, while isMatched below tests a column name
	 * without throwing.
	 */
	public String getColumnName( boolean allowExpr ) throws IVExecutionException;

	public boolean isMatched( String columnName );

	public boolean isDesignTimeFilter( );

}
