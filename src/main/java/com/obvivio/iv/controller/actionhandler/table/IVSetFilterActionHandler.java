/*
 * Sets a single-column view-time filter from the request on the table, on a group, or on a summary
 * table's last group. doExecute turns the filter clause's bound column into a binding and an
 * expression, builds a condition, and by its operator picks setTopBottomFilter for top-n,
 * top-percent, bottom-n and bottom-percent, or setSimpleFilter otherwise. Each helper builds a
 * fresh condition from the same inputs and routes it by whether the binding is a group key and
 * whether the table is a summary table.
 */
package com.obvivio.iv.controller.actionhandler.table;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetFilterActionHandler;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public class IVSetFilterActionHandler extends IVBaseSetFilterActionHandler {

	public IVSetFilterActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects getUpdatedObjects, GetUpdatedObjectsResponse response )
			throws IVExecutionException {
		super( context, operation, getUpdatedObjects, response );
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException {
		Filter filter = operation.getData( ).getFilter( );

		BoundDataColumn bdc = filter.getExpression( )
				.getClause( )
				.getColumnName( );

		// Nothing is changed when the clause names no column, the column has no name, or the name
		// yields no expression.
		if ( bdc != null )
		{
			String bindingName = bdc.getName( );
			if ( bindingName != null )
			{
				IIVColumnBinding scb = ivTable.getColumnBinding( bindingName );
				String expr = JSExpressionUtil.bindingName2Expression( bindingName );
				if ( expr != null )
				{
					IIVGroup group = ivTable.getGroupByBinding( bindingName );
					// This condition only decides the branch; the helpers build their own
					// condition again from the same filter, expression and data type.
					FilterCondition fc = getFilterCondition( filter,
							expr,
							scb.getDataType( ) );
					// Operators are compared ignoring case, so "TOP-N" also takes the top/bottom
					// path.
					if ( fc != null
							&& ( fc.getOperator( )
									.equalsIgnoreCase( "top-n" )
									|| fc.getOperator( )
											.equalsIgnoreCase( "top-percent" )
									|| fc.getOperator( )
											.equalsIgnoreCase( "bottom-n" ) || fc.getOperator( )
									.equalsIgnoreCase( "bottom-percent" ) ) )
					{
						setTopBottomFilter( filter,
								expr,
								scb,
								group,
								bindingName );
					}
					else
					{
						setSimpleFilter( filter, expr, scb, group, bindingName );
					}
				}
			}
		}
		return null;
	}

	/**
	 * A group key whose group hides its detail gets the filter on that group; every other case
	 * goes to the summary table's last group when there is one, else to the table under the
	 * binding name.
	 */
	private void setSimpleFilter( Filter filter, String expr,
			IIVColumnBinding scb, IIVGroup group, String bindingName )
			throws IVExecutionException
	{
		if ( group == null || !group.isHiddenDetail( ) )
		{
			boolean set = false;
			if ( ivTable.isSummaryTable( ) )
			{
				// This replaces the group argument, so on a summary table a group key whose detail
				// is shown is still filtered on the last group.
				group = ivTable.getLastGroup( );
				if ( group != null )
				{
					// Any earlier filter for this binding on the last group is cleared before the
					// new condition is set.
					group.clearViewTimeFilter( bindingName );
					group.setViewTimeFilter( getFilterCondition( filter,
							expr,
							scb.getDataType( ) ) );
					set = true;
				}
			}
			// Reached when the table is not a summary table or it has no groups, so the filter is
			// kept on the table keyed by binding name.
			if ( !set )
			{
				ivTable.setViewTimeFilter( getFilterCondition( filter,
						expr,
						scb.getDataType( ) ),
						bindingName );
			}
		}
		else
		{
			if ( ivTable.isSummaryTable( ) )
			{
				// On a summary table, clear the existing filter on the group
				// before setting the new one.
				group.clearViewTimeFilter( );
			}
			group.setViewTimeFilter( getFilterCondition( filter,
					expr,
					scb.getDataType( ) ) );
		}
	}

	/**
	 * Unlike setSimpleFilter, any group key binding is filtered on its own group whether or not
	 * its detail is hidden; the top/bottom condition is still stored through setViewTimeFilter.
	 */
	private void setTopBottomFilter( Filter filter, String expr,
			IIVColumnBinding scb, IIVGroup group, String bindingName )
			throws IVExecutionException
	{
		if ( group == null )
		{
			boolean set = false;
			if ( ivTable.isSummaryTable( ) )
			{
				group = ivTable.getLastGroup( );
				if ( group != null )
				{
					// Only the top/bottom filter for this binding is cleared on the last group
					// before the new condition is set.
					group.clearViewTimeTopBottomFilter( bindingName );
					group.setViewTimeFilter( getFilterCondition( filter,
							expr,
							scb.getDataType( ) ) );
					set = true;
				}
			}
			if ( !set )
			{
				ivTable.setViewTimeFilter( getFilterCondition( filter,
						expr,
						scb.getDataType( ) ),
						bindingName );
			}
		}
		else
		{
			if ( ivTable.isSummaryTable( ) )
			{
				// On a summary table, clear the existing top/bottom filter on
				// the group before setting the new one.
				group.clearViewTimeTopBottomFilter( );
			}
			group.setViewTimeFilter( getFilterCondition( filter,
					expr,
					scb.getDataType( ) ) );
		}
	}

}
