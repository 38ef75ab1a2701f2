package com.obvivio.da.datatype;

import com.obvivio.da.IDAConstants;
import com.obvivio.da.exception.DAExecutionException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.Expression;

/**
 * This class is used to store the operator and value of the DAFilterCondition
 * object.
 * 
 */
public class DAFilterOperatorAndValue
{

	private String	operator;
	private List<Expression> value1;
	private Expression value2;

	/**
	 * constructor
	 * 
	 * @param operator
	 *            an input operator.
	 * 
	 * @param value
	 *            an input value array.
	 * 
	 * @exception DAExecutionException
	 *                DAExecutionException will be throw when get error.
	 */
	public DAFilterOperatorAndValue( String operator, Expression[] value )
			throws DAExecutionException
	{
		this.operator = operator;
		// Unary operators and a null operator keep no values, so both getters return null for
		// them.
		if ( operator == null || "is-null".equalsIgnoreCase( operator )
				|| "is-not-null".equalsIgnoreCase( operator )
				|| "is-true".equalsIgnoreCase( operator )
				|| "is-false".equalsIgnoreCase( operator ) )
		{
			// no need to have value or value2
			return;
		}

		// Every other operator needs at least one value; error code 46 is raised otherwise.
		if ( value == null || value.length == 0 )
		{
			throw new DAExecutionException( IDAConstants.EXCEPTION_FILTER_VALUE_INVALID, null );
		}

		this.value1 = new ArrayList<Expression>( );
		this.value1.add( value[0] );

		// For between and not-between value1 holds only the lower bound and value2 the upper;
		// extra entries are ignored.
		if ( "between".equalsIgnoreCase( operator )
				|| "not-between".equalsIgnoreCase( operator ) )
		{
			// needs a second value
			if ( value.length < 2 )
			{
				throw new DAExecutionException( IDAConstants.EXCEPTION_FILTER_VALUE_INVALID, null );
			}
			this.value2 = value[1];
		}
		else if ( "in".equalsIgnoreCase( operator )
				|| "not-in".equalsIgnoreCase( operator ) )
		{
			// For in and not-in all values go into value1; for any other operator only the first
			// value is kept.
			for ( int i = 1; i < value.length; i++ )
			{
				this.value1.add( value[i] );
			}
		}
	}

	/**
	 * constructor
	 * 
	 * @param operator
	 *            an input operator.
	 * 
	 * @param value1
	 *            an input value1 List.
	 * 
	 * @param value2
	 *            an input value2.
	 */
	public DAFilterOperatorAndValue( String operator, List<Expression> value1,
			Expression value2 )
	{
		this.operator = operator;
		this.value1 = value1;
		this.value2 = value2;
	}

	/**
	 * @return the operator
	 */
	public String getOperator( )
	{
		return operator;
	}

	/**
	 * @return the value1
	 */
	public List<Expression> getValue1( )
	{
		return value1;
	}

	/**
	 * @return the value2
	 */
	public Expression getValue2( )
	{
		return value2;
	}
}
