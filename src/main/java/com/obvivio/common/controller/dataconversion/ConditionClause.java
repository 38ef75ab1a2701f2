package com.obvivio.common.controller.dataconversion;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.common.util.ValueValidator;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.FilterOperand;
import com.obvivio.schemas.FilterType;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.elements.structures.HighlightRule;

/**
 * Basically, ConditionClause is a wrap around ERNI FilterClause. But,
 * FilterClause holds different structure from Birt FilterCondition which
 * stores DataColumn name in expr field. In order to use it conveniently,
 * ConditionClause is created.
 */
public class ConditionClause
{

	private String bindingName = null, bindingDisplayName = null;
	private String pattern = null;
	private int columnTypeCode;
	private ConditionFunction operator = null;
	private FilterOperandConvertor value1 = null, value2 = null;
	private boolean isEmptyFilter = false;

	/**
	 * Create a ConditionClause instance from ERNI Filter.
	 * 
	 * @param availableBindings
	 * @param filter
	 * @param locale
	 * @return a ConditionClause instance created from the input filter.
	 * @throws CommonExecutionException
	 *             throw by ConditionClause.getConditionClause(FilterClause)
	 */
	public static ConditionClause getConditionClause(Map availableBindings, Filter filter, Locale locale)
			throws CommonExecutionException
	{
	    
		// The type is read before the null check below, so a null filter raises
		// NullPointerException here and never reaches the "Invalid filter expression" error.
		if ( !filter.getType().equals( FilterType.Simple ) )
		{
			throw new CommonExecutionException( "Invalid simple filter.", null );//$NON-NLS-1$
		}
		if ( filter != null && filter.getExpression( ) != null )
		{
			return getConditionClause( availableBindings, filter
					.getExpression( ).getClause( ), locale );
		}
		else
		{
			throw new CommonExecutionException( "Invalid filter expression specified.", null );//$NON-NLS-1$
		}
	}

	/**
	 * Create a ConditionClause from an ERNI FilterClause.
	 * 
	 * @param availableBindings
	 * @param clause
	 * @param locale
	 * @return a ConditionClause instance created from the input FilterClause.
	 * @throws CommonExecutionException
	 *             a FilterClause is not and invalid input.the
	 *             ConditionClause.getConditionClause is throws if a
	 *             FilterClause is not in the list of available bindings.
	 */
	public static ConditionClause getConditionClause(Map availableBindings, FilterClause clause, Locale locale)
			throws CommonExecutionException
	{
		if (clause != null && clause.getColumnName() != null && clause.getFilterOp() != null)
		{
			return getConditionClause(availableBindings, clause.getColumnName().getName(), clause.getFilterOp(), clause
					.getFilterOperand(), locale);
		}
		else
		{
			throw new CommonExecutionException("Invalid filter expression specified.", null);//$NON-NLS-1$
		}
	}

	/**
	 * Create a ConditionClause from specified parameter including bindingName,
	 * operator and operands.
	 * 
	 * @param availableBindings
	 * @param bindingName
	 *            binding name.
	 * @param operator
	 *            operator name.
	 * @param operands
	 *            operands.
	 * @param locale
	 * @return a ConditionClause instance create from the specific parameters.
	 * @throws CommonExecutionException
	 *             if the binding is unknown or the operands do not match the
	 *             operator.
	 */
	public static ConditionClause getConditionClause(Map availableBindings, String bindingName, String operator,
			FilterOperand operands[], Locale locale) throws CommonExecutionException
	{
		// Local filter is only filter for data column. the bindingName is data
		// column name.
		TableBoundDataColumn bound = (TableBoundDataColumn) availableBindings.get(bindingName);
		if (bound == null)
		{
			throw new CommonExecutionException("filterException.invalidBinding", new Object[]
			{
				bindingName
			}, null);
		}
		int columnType = bound.getTypeCode();

		// get condition function.
		ConditionFunction cond = ConditionFunction.getCondFuncByOp(operator);

		// get operands.
		FilterOperandConvertor converts[] = getOperands(availableBindings, operands, cond, columnType, locale);

		// create a ConditionClause instance.
		return new ConditionClause(availableBindings, bindingName, bound.getPattern(), columnType,
				cond, converts[0], converts[1]);
	}

	/**
	 * Returns a two-element array; an entry stays null when that operand is absent, after the
	 * count has been checked against the operator.
	 */
	protected static FilterOperandConvertor[] getOperands(Map availableBindings, FilterOperand operands[],
			ConditionFunction cond, int columnType, Locale locale) throws CommonExecutionException
	{
		FilterOperandConvertor converts[] =
		{
				null, null
		};

		// check if the number of operands match with the operator function.
		if (isOperandsMismatch(cond, operands))
		{
			throw new CommonExecutionException("The number of operands is incorrect for this operator.", null);//$NON-NLS-1$
		}

		// fill value 1 if there is any.
		if (operands != null && operands.length > 0)
		{
			converts[0] = new FilterOperandConvertor(availableBindings, operands[0], cond, columnType, locale);
		}

		// fill value 2 if there is any.
		if (operands != null && operands.length > 1)
		{
			converts[1] = new FilterOperandConvertor(availableBindings, operands[1], cond, columnType, locale);
		}
		return converts;
	}

	/**
	 * construct a ConditionClause from given specific parameters.
	 * 
	 * @param availableBindings
	 * @param bindingName
	 * @param columnType
	 * @param operator
	 * @param value1
	 * @param value2
	 * @param locale
	 * @return
	 * @throws CommonExecutionException
	 */
	public static ConditionClause fromBirt(Map availableBindings, String bindingName, int columnType,
			ConditionFunction operator, String value1, String value2, Locale locale) throws CommonExecutionException
	{
		if (isOperandsMismatch(operator, value1, value2))
		{
			throw new CommonExecutionException("The number of operands is incorrect for this operator.", null);//$NON-NLS-1$
		}

		FilterOperandConvertor birtValue1 = null, birtValue2 = null;
		if (value1 != null)
		{
			birtValue1 = new FilterOperandConvertor(value1, operator, columnType, locale);
		}
		if (value2 != null)
		{
			birtValue2 = new FilterOperandConvertor(value2, operator, columnType, locale);
		}
		return fromBirt(availableBindings, bindingName, columnType, operator, birtValue1, birtValue2, locale);
	}

	private static boolean isOperandsMismatch(ConditionFunction fn, FilterOperand[] operands)
	{
		boolean mismatch = false;
		// Operand-count code 3 is treated like 1 and needs exactly one operand. For count 0, a
		// function of type -1 skips the check and accepts any operands.
		switch (fn.getOperandsCount())
		{
			case 0:
				// a function of type -1 accepts any operands.
				if (fn.getType() != ConditionFunction.OP_CLEAR_FILTER)
				{
					mismatch = operands != null && operands.length > 0;
				}
				break;
			case 3:
			case 1:
				mismatch = operands == null || operands.length != 1 || operands[0] == null;
				break;
			case 2:
				mismatch = operands == null || operands.length != 2 || operands[0] == null || operands[1] == null;
				break;
			default:
				mismatch = true;
				break;
		}

		return mismatch;
	}

	/**
	 * The string form of the check does not give type -1 the count-0 exception. For counts 1 and 3
	 * a second value is a mismatch, and any other count always fails.
	 */
	private static boolean isOperandsMismatch(ConditionFunction fn, String value1, String value2)
	{
		boolean mismatch = false;
		switch (fn.getOperandsCount())
		{
			case 0:
				mismatch = value1 != null || value2 != null;
				break;
			case 3:
			case 1:
				mismatch = (value1 == null || value2 != null);
				break;
			case 2:
				mismatch = (value1 == null || value2 == null);
				break;
			default:
				mismatch = true;
				break;
		}
		return mismatch;
	}

	/**
	 * create a ConditionClause instance from the specified parameters. All
	 * operands are passed in value1; for a two-operand function value1 is
	 * split on commas into the two operands.
	 * 
	 * @param availableBindings
	 *            Map, mapping between bindingName and BoundDataColumn, must
	 *            specified since we use bindingName to fetch column display
	 *            name.
	 * 
	 * @param bindingName
	 *            the data column's bindingName, must specified.
	 * 
	 * @param columnType
	 *            the data column's typeCode, must specified.
	 * 
	 * @param operator
	 *            the function of this ConditionClause, must specified.
	 * 
	 * @param value1
	 *            the operand string of the ConditionClause, may be null.
	 * 
	 * @param locale
	 *            the value1 binding locale, may be null.
	 * 
	 * @return a ConditionClause instance from the specified parameters.
	 * @throws CommonExecutionException
	 *             when the value1 string is not compatible with the operator
	 *             function
	 */
	public static ConditionClause fromBirt(Map availableBindings, String bindingName, int columnType,
			ConditionFunction operator, String value1, Locale locale) throws CommonExecutionException
	{
		FilterOperandConvertor birtValue1 = null, birtValue2 = null;
		String birtStrValue1 = null, birtStrValue2 = null;
		boolean invalid = false;

		// fill value 1 if the operator function request it.
		switch (operator.getOperandsCount())
		{
			case 0:
				// A count-0 operator accepts a null or blank value but rejects any non-blank text.
				invalid = value1 != null && value1.trim().length() > 0;
				break;
			case 1:
				birtStrValue1 = value1;
				break;
			// For two operands a single string is split on commas. For example, "10,20" gives "10"
			// and "20", while "10" or "1,2,3" throws.
			case 2:
				String valueArray[] = ValueValidator.extractTokens(value1, ',', true);
				invalid = valueArray.length != 2;
				if (valueArray.length == 2)
				{
					birtStrValue1 = valueArray[0];
					birtStrValue2 = valueArray[1];
				}
				break;
			case 3:
				birtStrValue1 = value1;
				break;
			default:
				invalid = true;
		}

		if (invalid)
		{
			throw new CommonExecutionException("The number of operands is incorrect for this operator.", null);//$NON-NLS-1$
		}

		if (birtStrValue1 != null)
		{
			birtValue1 = new FilterOperandConvertor(birtStrValue1, operator, columnType, locale);
		}
		if (birtStrValue2 != null)
		{
			birtValue2 = new FilterOperandConvertor(birtStrValue2, operator, columnType, locale);
		}
		return fromBirt(availableBindings, bindingName, columnType, operator, birtValue1, birtValue2, locale);
	}

	/**
	 * General construction of a ConditionClause from already converted
	 * operands.
	 * 
	 * @param availableBindings
	 *            Map, mapping between bindingName and BoundDataColumn, must
	 *            specified since we use bindingName to fetch column display
	 *            name.
	 * @param bindingName
	 *            the data column's bindingName, must specified.
	 * @param columnType
	 *            the data column's typeCode, must specified.
	 * @param operator
	 *            the function of this ConditionClause, must specified.
	 * @param value1
	 *            the first value of the ConditionClause, may be null.
	 * @param value2
	 *            the second value of the ConditionClause, may be null.
	 * @param locale
	 *            the value1 and value2 binding locale.
	 * @return a ConditionClause instance from the specified parameters.
	 * @throws CommonExecutionException
	 */
	public static ConditionClause fromBirt(Map availableBindings, String bindingName, int columnType,
			ConditionFunction operator, FilterOperandConvertor value1, FilterOperandConvertor value2, Locale locale)
			throws CommonExecutionException
	{
		// The pattern is always null on this path, so the field expression is built without a
		// pattern.
		return new ConditionClause(availableBindings, bindingName, null, columnType, operator, value1, value2);
	}

	/**
	 * Constructs an ConditionClause that represents an 'empty' static filter.
	 * An empty static ConditionClause is what will get stored in the data
	 * conversion doc when a valid data binding has been dropped, but no filter
	 * expression or filter value has been specified in the UI.
	 * 
	 * @param availableBindings
	 * @param bindingName
	 * @return
	 * @throws CommonExecutionException
	 */
	public static ConditionClause constructEmptyFilter(Map availableBindings, String bindingName)
			throws CommonExecutionException
	{
		// An unknown binding name throws here, unlike the general constructor, which keeps a null
		// display name.
		TableBoundDataColumn tableBndCol = (TableBoundDataColumn) availableBindings.get(bindingName);
		if (tableBndCol != null)
		{
			return new ConditionClause(availableBindings, bindingName, null, tableBndCol.getTypeCode());
		}
		throw new CommonExecutionException("Invalid BoundDataColumn: " + bindingName, null);
	}

	/**
	 * Create a ConditionClause which from specified parameters.
	 * 
	 * @param availableBindings
	 *            all the BoundDataColumns defined in the data set.
	 * @param bindingName
	 *            the binding name of the BoundDataColumn.
	 * @param pattern
	 *            the pattern that will get applied to the value
	 * @param columnType
	 *            the dataBinding typeCode.
	 * @param operator
	 *            the operator of the ConditionClause.
	 * @param value1
	 *            the first value of the operands.
	 * @param value2
	 *            the second value of the operands.
	 */
	private ConditionClause(Map availableBindings, String bindingName, String pattern, int columnType,
			ConditionFunction operator, FilterOperandConvertor value1, FilterOperandConvertor value2)
			throws CommonExecutionException
	{
		this.bindingName = bindingName;
		TableBoundDataColumn tableBndCol = (TableBoundDataColumn) availableBindings.get(bindingName);
		if (tableBndCol != null)
		{
			this.bindingDisplayName = tableBndCol.getDisplayName();
		}
		if (pattern != null)
		{
			this.pattern = pattern;
		}

		this.columnTypeCode = columnType;
		this.operator = operator;
		this.value1 = value1;
		this.value2 = value2;
	}

	protected String getFieldExpr() throws CommonExecutionException
	{
		return JSExpressionUtil.bindingName2Expression(bindingName, pattern, columnTypeCode, operator.getType());
	}

	/**
	 * Wraps the field in BirtComp.anyOf with value1 as the second argument; value1 must be
	 * non-null, or this throws NullPointerException.
	 */
	protected String getExprForAnyOf() throws CommonExecutionException
	{
		// only the function of type 0 is built with BirtComp.anyOf
		assert this.operator.getType() == ConditionFunction.OP_TYPE_ANYOF;

		return "BirtComp.anyOf( " + this.getFieldExpr() + "," + value1.getBirtValue() + " )";
	}

	/**
	 * Create an empty filter Expression.
	 * 
	 * @param availableBindings
	 * @param bindingName
	 * @param pattern
	 * @param columnType
	 * @throws CommonExecutionException
	 */
	private ConditionClause(Map availableBindings, String bindingName, String pattern, int columnType)
			throws CommonExecutionException
	{
		this.bindingName = bindingName;
		TableBoundDataColumn tableBndCol = (TableBoundDataColumn) availableBindings.get(bindingName);
		if (tableBndCol != null)
		{
			this.bindingDisplayName = tableBndCol.getDisplayName();
		}
		if (pattern != null)
		{
			this.pattern = pattern;
		}

		this.columnTypeCode = columnType;
		this.isEmptyFilter = true;
	}

	/**
	 * Get binding name of the CondititonClause
	 * 
	 * @return binding name of the CondititonClause.
	 */
	public String getBindingName()
	{
		return bindingName;
	}

	/**
	 * Get typeCode of the ConditionClause.
	 * 
	 * @return columnTypeCode which is the type code of this column.
	 */
	public int getTypeCode()
	{
		return columnTypeCode;
	}

	/**
	 * Get the operator of the ConditionClause.
	 * 
	 * @return ConditionFunction.getOperator() if operator is not null else an
	 *         empty string.
	 */
	public String getOperator()
	{
		return operator != null ? operator.getOperator() : "";
	}

	/**
	 * Get the number of operands for the ConditionClause.
	 * 
	 * @return 0 if value1 is null, 1 if value2 is null, and 2 for other
	 *         conditions.
	 */
	public int getOperandCount()
	{
		if (value1 == null)
		{
			return 0;
		}
		else if (value2 == null)
		{
			return 1;
		}
		else
		{
			return 2;
		}
	}

	/**
	 * Get the selected operand.
	 * 
	 * @param index
	 *            the index of the operand, 0 be of the first operand, 1 be of
	 *            the second operand.
	 * @return value1 if index is 0, value2 if index is 1, else null.
	 */
	public FilterOperandConvertor getValue(int index)
	{
		switch (index)
		{
			case 0:
				return value1;
			case 1:
				return value2;
		}
		return null;
	}

	/**
	 * Set an operand to be the selected operand.
	 * 
	 * @param index
	 *            the index of the operand, 0 is the first operand, 1 is the
	 *            second operand.
	 * @param valueOperand
	 *            the operand to be set.
	 */
	public void setValue(int index, FilterOperandConvertor valueOperand)
	{
		switch (index)
		{
			case 0:
				this.value1 = valueOperand;
				break;
			case 1:
				this.value2 = valueOperand;
		}
	}

	public String toJSExpression() throws CommonExecutionException
	{
		// function types 17 and 18 are written without the inner spaces
		boolean useCommaSep = ((this.operator.getType() == ConditionFunction.OP_TYPE_TRUE || this.operator.getType() == ConditionFunction.OP_TYPE_FALSE) ? true
				: false);
		String expr = this.operator.getFunctionName() + (useCommaSep ? "(" : "( ");
		expr += this.getFieldExpr();
		if (this.operator.getOperandsCount() > 0)
		{
			expr += ", " + value1.getBirtValue();
		}
		if (this.operator.getOperandsCount() == 2)
		{
			expr += ", " + value2.getBirtValue();
		}
		expr += (useCommaSep ? ")" : " )");
		return expr;
	}

	public boolean isEmptyFilter()
	{
		return isEmptyFilter;
	}

	public FilterClause toFilterClause() throws CommonExecutionException
	{
		FilterClause clause = new FilterClause();
		BoundDataColumn col = new BoundDataColumn();
		clause.setColumnName(col);
		col.setName(this.bindingName);
		col.setDisplayName(this.bindingDisplayName);
		col.setDataType(new Integer(columnTypeCode));

		// An empty filter carries only the column, with no operator or operands.
		if (isEmptyFilter)
		{
			return clause;
		}

		clause.setFilterOp(operator != null ? operator.getOperator() : "");
		if (value1 == null && value2 == null)
		{
			return clause;
		}

		ArrayList operands = new ArrayList();
		// value2 is written only when value1 is present, so a lone value2 is dropped.
		if (value1 != null)
		{
			operands.add(value1.toFilterOperand());
			if (value2 != null)
			{
				operands.add(value2.toFilterOperand());
			}
		}
		if (operands.size() > 0)
		{
			FilterOperand operandArray[] = new FilterOperand[operands.size()];
			operands.toArray(operandArray);
			clause.setFilterOperand(operandArray);
		}
		return clause;

	}

	/**
	 * update FilterCondition's content by the the content of current clause.
	 * This function build the relationship betwwen expression,operator,value1
	 * and value2 of the FilterCondition. Type of these data come from strings
	 * of ConditionClause.
	 * 
	 * @param condition
	 *            the FilterCondition which will update it's content.
	 * @return true if the copying work is done successfully.
	 * @throws CommonExecutionException
	 *             throw by getFieldExpr and getExprForAnyOf
	 */
	public boolean updateFilterCondition(FilterCondition condition) throws CommonExecutionException
	{
		// Returns false without touching the condition when there is no operator, as with an empty
		// filter.
		if (operator == null)
		{
			return false;
		}

		// Type 0 moves the whole test into an anyOf expression with the "is-true" operator, and
		// its values are not copied separately.
		switch (operator.getType())
		{
			case ConditionFunction.OP_TYPE_ANYOF:
				condition.setExpr(this.getExprForAnyOf());
				condition.setOperator("is-true");
				break;
			default:
				condition.setExpr(this.getFieldExpr());
				condition.setOperator(operator.getOperator());
				if (value1 != null)
				{
					condition.setValue1(value1.getBirtValue());
				}
				if (value2 != null)
				{
					condition.setValue2(value2.getBirtValue());
				}
				break;
		}
		return true;
	}

	/**
	 * copy the content of clause to the HighlightRule. This is a simple copy
	 * job.
	 * 
	 * @param highlightRule
	 *            the HighlightRule which will update it's content.
	 * @throws CommonExecutionException
	 *             from getFieldExpr and getExprForAnyOf.
	 */
	public boolean updateHightlightRule(HighlightRule highlightRule) throws CommonExecutionException
	{
		// Same mapping as updateFilterCondition, but it writes the test expression of a highlight
		// rule.
		if (operator == null)
		{
			return false;
		}

		switch (operator.getType())
		{
			case ConditionFunction.OP_TYPE_ANYOF:
				highlightRule.setTestExpression(this.getExprForAnyOf());
				highlightRule.setOperator("is-true");
				break;
			default:
				highlightRule.setTestExpression(this.getFieldExpr());
				highlightRule.setOperator(operator.getOperator());
				if (value1 != null)
				{
					highlightRule.setValue1(value1.getBirtValue());
				}
				if (value2 != null)
				{
					highlightRule.setValue2(value2.getBirtValue());
				}
				break;
		}
		return true;
	}
}
