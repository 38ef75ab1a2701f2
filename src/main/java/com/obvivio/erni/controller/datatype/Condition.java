/*
 * Holds one filter condition, built either from a schema Filter or from a BIRT filter condition
 * handle. It keeps the condition's kind (simple or advanced), column index, expression, operator
 * and up to two operand values. Advanced conditions carry Integer.MIN_VALUE as their column index.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.FilterConditionHandle;

public class Condition
{
	/**
	 * Has the same value as Integer.MIN_VALUE, which both factories use as the column index of
	 * advanced filters.
	 */
	static final int INDEX_OF_COMPLEX_FILTER = -2147483648;
	private int filterType;
	private int colIndex;
	private String expression;
	private List values;
	private String operator;

	/**
	 * A simple filter whose column has no index gets -1, which differs from the MIN_VALUE of
	 * advanced filters. Only the first two operands are kept; operands {"5","10","15"} give value1
	 * "5" and value2 "10".
	 */
	public static Condition fromERNI(Filter filter)
	{
		int colIndex = Integer.MIN_VALUE;
		int filterType = 0;
		if (filter.getType() == FilterType.Simple)
		{
			if (filter.getExpression().getClause().getColumn().getIndex() != null)
				colIndex = filter.getExpression().getClause().getColumn().getIndex().intValue();
			else {
				colIndex = -1;
			}
		}
		else
		{
			filterType = 1;
		}

		String[] operand = filter.getExpression().getClause().getOperand();

		return new Condition(filterType, colIndex, filter.getExpression().getClause().getColumn().getExpr(), filter.getExpression().getClause().getFilterOp(), (operand == null) || (operand.length == 0) ? null : operand[0], (operand == null) || (operand.length <= 1) ? null : operand[1]);
	}

	public static Condition fromBirt(FilterConditionHandle filterConditionHandle, FilterType birtFilterType, int index)
	{
		int colIndex = Integer.MIN_VALUE;
		int filterType = 0;
		if (birtFilterType == FilterType.Simple)
		{
			colIndex = index;
		}
		else
		{
			filterType = 1;
		}

		return new Condition(filterType, colIndex, filterConditionHandle.getExpr(), filterConditionHandle.getOperator(), filterConditionHandle.getValue1(), filterConditionHandle.getValue2());
	}

	/**
	 * Null values are skipped rather than stored, so a null value1 with a non-null value2 makes
	 * value2 come back from getValue1.
	 */
	private Condition(int filterType, int colIndex, String expression, String operator, String value1, String value2)
	{
		this.colIndex = colIndex;
		this.expression = expression;
		this.filterType = filterType;
		this.operator = operator;
		this.values = new ArrayList();
		if (value1 != null) {
			this.values.add(value1);
		}
		if (value2 != null)
			this.values.add(value2);
	}

	public boolean isSimpleFilter()
	{
		return this.filterType == 0;
	}

	public String getExpression()
	{
		return this.expression;
	}

	public int getColumnIndex()
	{
		return this.colIndex;
	}

	public String getOperator()
	{
		return this.operator;
	}

	public void setOperator(String operator)
	{
		this.operator = operator;
	}

	public String getValue1()
	{
		return this.values.size() > 0 ? (String)this.values.get(0) : null;
	}

	public String getValue2()
	{
		return this.values.size() > 1 ? (String)this.values.get(1) : null;
	}

	/**
	 * Appends after any values set by the constructor; the getters reach only the first two
	 * entries.
	 */
	public void putValue(String value)
	{
		this.values.add(value);
	}

	/**
	 * Simple and Advanced match the filterType values 0 and 1 that isSimpleFilter tests; Minimal
	 * and Maximum reuse the same two numbers.
	 */
	public static abstract interface Type
	{
		public static final int Simple = 0;
		public static final int Advanced = 1;
		public static final int Minimal = 0;
		public static final int Maximum = 1;
	}
}
