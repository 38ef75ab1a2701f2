package com.obvivio.iv.datatype;

import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.FilterConditionHandle;

/**
 * This type encapsulates a filter condition.
 */
public class Condition
{
	/**
	 * The type of filter: either simple or advanced.
	 */
	private int filterType;

	/**
	 * When the condition relates to a simple filter, the index of the column to
	 * which the filter is applied. Undefined for other types of filter.
	 */
	private int colIndex;

	private String operator;
	private List /* String */ values;
    private String expression;

	/**
	 * Index of a complex filter condition, i.e. the condition cannot be handled
	 * on a simple column indexed, and instead needs to be applied to the result
	 * set.
	 */
	final static int INDEX_OF_COMPLEX_FILTER = Integer.MIN_VALUE;

	/**
	 * Contains the integer values of the <code>filterType</code> enumeration.
	 */
	public interface Type
	{
		final int Simple = 0;
		final int Advanced = 1;

		/**
		 * Minimal and Maximum reuse the values 0 and 1, so a plain int cannot tell them apart from
		 * Simple and Advanced.
		 */
		final int Minimal = 0;
		final int Maximum = 1;
	}

	/**
	 * Null values are skipped instead of stored. With value1 null and value2 "5", the list is
	 * ["5"] and getValue1 returns "5".
	 */
	private Condition(int aFilterType, int aColIndex,
			String expression,
			String anOperator, String value1, String value2)
	{
		colIndex = aColIndex;
		this.expression = expression;
		filterType = aFilterType;
		operator = anOperator;
		values = new ArrayList( );
		if ( value1 != null )
			values.add( value1 );
		if ( value2 != null )
			values.add( value2 );
	}

	/**
	 * Converts an ERNI filter into a condition; the column is referenced by
	 * its index, or -1 for a simple filter without index.
	 *
	 * @param aFilter
	 *            the filter to convert
	 * @return the condition
	 */
	public static Condition fromERNI( Filter aFilter )
	{
		int aFilterType = 0;
		int aColIndex = INDEX_OF_COMPLEX_FILTER;

		// A simple filter keeps its column index, or -1 when none is given. Advanced and unknown
		// types are both treated as advanced with INDEX_OF_COMPLEX_FILTER. Expression, clause and
		// column must be non-null for every type, because the column expression is read at the
		// end.
		if ( aFilter.getType( ) == FilterType.Simple)
		{
			aFilterType = Condition.Type.Simple;

			// Column Index
			if ( aFilter.getExpression( ).getClause( ).getColumn( ).getIndex( ) != null )
			{
				aColIndex = aFilter.getExpression( ).getClause( ).getColumn( ).getIndex( );
			}
			else
			{
				// no index present
				aColIndex = -1;
			}
		}
		else if ( aFilter.getType( ) == FilterType.Advanced )
		{
			aFilterType = Condition.Type.Advanced;
		}
		else
		{
			aFilterType = Condition.Type.Advanced;
			aColIndex = INDEX_OF_COMPLEX_FILTER;
		}

		// Operator

		String[] operand = ( ( aFilter ).getExpression( ).getClause( ).getOperand( ) );

		String value1 = null;
		String value2 = null;

		// At most two operands are kept and extra ones are ignored. A null or empty array yields
		// no values.
		if ( operand != null )
		{
			if ( operand.length != 0 )
			{
				value1 = operand[0];
			}

			if ( operand.length > 1 )
			{
				value2 = operand[1];
			}
		}

		return new Condition( aFilterType, aColIndex,
				aFilter.getExpression( ).getClause( ).getColumn( ).getExpr( ),
				aFilter.getExpression( ).getClause( ).getFilterOp( ), value1, value2 );
	}

	/**
	 * Converts the specified BIRT filter condition into an IV filter.<br\>
	 * The caller supplies the index of the column, which is only kept for
	 * simple filters.
	 *
	 * @param aFilter
	 * @param filterType
	 * @param columnIndex
	 * @return
	 */
	public static Condition fromBirt( FilterConditionHandle aFilter,
			FilterType filterType, int columnIndex )
	{
		int aFilterType, aColIndex;

		// Any filter type other than Simple, including null, becomes advanced, and the given
		// column index is dropped.
		if ( filterType == FilterType.Simple )
		{
			aFilterType = Condition.Type.Simple;
			aColIndex = columnIndex;
		}
		else
		{
			aFilterType = Condition.Type.Advanced;
			aColIndex = INDEX_OF_COMPLEX_FILTER;
		}

		return new Condition( aFilterType, aColIndex, aFilter.getExpr( ),
				aFilter.getOperator( ), aFilter.getValue1( ), aFilter.getValue2( ) );
	}


	public boolean isSimpleFilter()
	{
		return this.filterType == Type.Simple;
	}

	public String getExpression()
	{
		return expression;
	}
	/**
	 * Gets the index of the column over whose values the condition is ran.
	 */
	public int getColumnIndex()
	{
		// Returns -1 for a simple ERNI filter without an index, and INDEX_OF_COMPLEX_FILTER for
		// advanced filters.
		return colIndex;
	}

	public String getOperator()
	{
		return operator;
	}

	public void setOperator( String anOperator )
	{
		operator = anOperator;
	}

	public String getValue1()
	{
		return values.size( ) > 0 ? (String) values.get( 0 ) : null;
	}

	public String getValue2()
	{
		return values.size( ) > 1 ? (String) values.get( 1 ) : null;
	}

	/**
	 *
	 * @param value
	 *
	 * @pre the <code>value</code> must represent a simple, literal value.<br\>
	 *      In particular, it cannot represent a row property such as
	 *      <code>row["colName"]</code> or a parameter value.
	 */
	public void putValue(String value)
	{
		// Appends after any existing values. With two values already present, the new one lands at
		// index 2 and neither getter returns it.
		values.add( value );
	}

}
