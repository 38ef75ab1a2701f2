package com.obvivio.common.controller.dataconversion;

import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.FilterConditionHandle;

/**
 * Since FilterCondition has different interfaces comparing to ERNI Filter, we
 * need a common data structure to hold them in order to share code.
 */
public class Condition
{

	private int filterType;

	private int colIndex;

	private String expression;

	private List values;

	private String operator;

	public interface Type
	{

		/**
		 * Simple and Minimal share the value 0, and Advanced and Maximum share 1, so these
		 * constants cannot tell the two pairs apart.
		 */
		public static final int Simple = 0;

		public static final int Advanced = 1;

		public static final int Minimal = 0;

		public static final int Maximum = 1;
	}

	/**
	 * Column index used for advanced filters, which do not refer to a single column; it is
	 * distinct from the -1 given to a simple filter that has no index.
	 */
	final static int INDEX_OF_COMPLEX_FILTER = Integer.MIN_VALUE;

	/**
	 * Create a condition from the specific setting.
	 * 
	 * @param filterType
	 *            the type of the filter condition which is simple or advanced.
	 * @param colIndex
	 *            the index of the column if it is a simple filter.
	 * @param expression
	 *            the expression of the select column if it is a simple filter.
	 * @param operator
	 *            the operator of the filter condition.
	 * @param value1
	 *            the first operand of the filter condition.
	 * @param value2
	 *            the second operand of the filter condition.
	 */
	private Condition(int filterType, int colIndex, String expression, String operator, String value1, String value2)
	{
		this.colIndex = colIndex;
		this.expression = expression;
		this.filterType = filterType;
		this.operator = operator;
		// Null operands are skipped, so a null value1 with a non-null value2 stores value2 at
		// position 0, and getValue1 then returns it.
		values = new ArrayList();
		if (value1 != null)
		{
			values.add(value1);
		}
		if (value2 != null)
		{
			values.add(value2);
		}
	}

	/**
	 * Generate the condition from ERNI Filter.
	 * 
	 * @param filter
	 *            the Filter taken as input.
	 * @return a Condition instance containing information of the filter
	 *         condition.
	 */
	public static Condition fromERNI(Filter filter)
	{
		int colIndex = INDEX_OF_COMPLEX_FILTER;
		int filterType;

		if (filter.getType() == FilterType.Simple)
		{
			// A simple filter without a column index gets -1 rather than INDEX_OF_COMPLEX_FILTER,
			// so callers can tell it apart from an advanced filter.
			if (filter.getExpression().getClause().getColumn().getIndex() != null)
			{
				colIndex = filter.getExpression().getClause().getColumn().getIndex().intValue();
			}
			else
			{
				// anyway, here we will have an invalid index.
				colIndex = -1;
			}
			filterType = Type.Simple;
		}
		else
		{
			filterType = Type.Advanced;
		}

		// Zero operands give two nulls, one gives a null second value, and any operands after the
		// second are dropped.
		String operands[] = filter.getExpression().getClause().getOperand();

		return new Condition(filterType, colIndex, filter.getExpression().getClause().getColumn().getExpr(), filter
				.getExpression().getClause().getFilterOp(),
				operands == null || operands.length == 0 ? null : operands[0],
				operands == null || operands.length <= 1 ? null : operands[1]);
	}

	/**
	 * Generate the condition from Birt FilterCondition.
	 * 
	 * @param condition
	 *            the FilterCondition taken as input.
	 * @param filterType
	 *            the filter condition type.
	 * @param index
	 *            the index of the selected column.
	 * @return the Condition instance containing information of the input
	 *         condition.
	 */
	public static Condition fromBirt(FilterConditionHandle condition, FilterType filterType, int index)
	{
		int colIndex = INDEX_OF_COMPLEX_FILTER;
		int condFilterType;
		// The given index is used only for simple filters; advanced ones always get
		// INDEX_OF_COMPLEX_FILTER.
		if (filterType == FilterType.Simple)
		{
			colIndex = index;
			condFilterType = Type.Simple;
		}
		else
		{
			condFilterType = Type.Advanced;
		}
		return new Condition(condFilterType, colIndex, condition.getExpr(), condition.getOperator(), condition
				.getValue1(), condition.getValue2());
	}

	/**
	 * Decide whether current condition is a simple filter or advanced filter.
	 * 
	 * @return if current condition is a simple filter then true else false.
	 */
	public boolean isSimpleFilter()
	{
		return filterType == Type.Simple;
	}

	/**
	 * Get the expression of the condition.
	 * 
	 * @return the expression of the condition.
	 */
	public String getExpression()
	{
		return expression;
	}

	/**
	 * Get the index of selected column in current condition.
	 * 
	 * @return the index of selected column in current condition.
	 */
	public int getColumnIndex()
	{
		return colIndex;
	}

	/**
	 * Get the operator of current condition.
	 * 
	 * @return the operator of current condition.
	 */
	public String getOperator()
	{
		return operator;
	}

	public void setOperator(String operator)
	{
		this.operator = operator;
	}

	/**
	 * Get the first operand of current condition.
	 * 
	 * @return the first operand of current condition.
	 */
	public String getValue1()
	{
		return values.size() > 0 ? (String) values.get(0) : null;
	}

	/**
	 * Get the second operand of current condition.
	 * 
	 * @return the second operand of current condition.
	 */
	public String getValue2()
	{
		return values.size() > 1 ? (String) values.get(1) : null;
	}

	/**
	 * Save an operand to the list of operands.
	 * 
	 * @param value
	 *            the operand to be added to the list of operands.
	 */
	public void putValue(String value)
	{
		// Appends after any existing operands, so the value becomes value1 only when the list is
		// empty.
		values.add(value);
	}
}
