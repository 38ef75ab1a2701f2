/*
 * Holds the right-hand operand of a filter condition in one of four shapes (single literal, list
 * of literals, bound column or report parameter), with valueType choosing which field carries the
 * data. The constructors take BRE or JavaScript expression text, BIRT expression objects or a
 * FilterOperand, strip known wrappers, and store normalised literals, a binding name or a
 * BindingParameter. getBirtValue and getBirtExpression turn the stored value back into BRE
 * expression text, and toFilterOperand turns it back into a FilterOperand with locale display
 * values. The stored dataType, possibly replaced by getValueDataTypeCode, controls every literal
 * conversion through ERNIValueValidator, and the bindings map is used both to mark column operands
 * valid and to find their patterns.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.ERNIValueValidator;
import com.obvivio.iv.dataservice.impl.IVStreamPaser;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.FilterOperand;
import com.obvivio.schemas.Value;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;

/**
 * Class to represent the value up operands in a filter condition.
 */
public class ConditionValue {

	/**
	 * JavaScript parameter reference form params["name"]; its length is cached so initJSValue can
	 * slice the name out with substring.
	 */
	static final String JS_Value_Param_Prefix = "params[\"";

	static final int JS_Prefix_Length = JS_Value_Param_Prefix.length();

	static final String JS_Value_Param_Suffix = "\"]";

	static final int JS_Suffix_Length = JS_Value_Param_Suffix.length();
	
	/**
	 * String-parameter form ( "" + params["name"] ).toLowerCase(); initJSValue matches it only
	 * when the value data type code is 12.
	 */
	static final String JS_String_Param_Prefix ="( \"\" + " + JS_Value_Param_Prefix;
	
	static final int JS_String_Param_Prefix_Length = JS_String_Param_Prefix.length();
	
	static final String JS_String_Param_Suffix ="\"] ).toLowerCase()";
	
	static final int JS_String_Param_Suffix_Length = JS_String_Param_Suffix.length();

	/**
	 * A BirtStr.toLower(...) wrapper is removed before a JavaScript value is classified.
	 */
	static final String JS_BirtStr_ToLower_Prefix = "BirtStr.toLower(";

	static final String JS_BirtStr_ToLower_Suffix = ")";

	/**
	 * A JavaScript value that starts with row[" is treated as a column operand.
	 */
	static final String JS_ColumnBinding_Prefix = "row[\"";

	static final String JS_Value_ColumnBinding_Suffix = "\"]";

	static final String JS_String_Literal_Suffix = ".toLowerCase()";

	/**
	 * Decimal constructor wrapper that singleBirtValue2Literal removes when the data type code is
	 * 3.
	 */
	static final String JS_Decimal_Literal_Prefix = "new java.math.BigDecimal(";

	static final int JS_Decimal_Literal_Prefix_Length = JS_Decimal_Literal_Prefix.length();

	static final String JS_Decimal_Literal_Suffix = ")";

	static final int JS_Decimal_Literal_Suffix_Length = JS_Decimal_Literal_Suffix.length();

	/**
	 * BRE parameter reference form [?name]; the prefix is 2 characters and the suffix is 1, and
	 * the name is cut out between them.
	 */
	static final String BRE_Value_Param_Prefix = "[?";

	static final int BRE_Prefix_Length = BRE_Value_Param_Prefix.length();

	static final String BRE_Value_Param_Suffix = "]";

	static final int BRE_Suffix_Length = BRE_Value_Param_Suffix.length();

	/**
	 * Lowercase wrapper that getBirtValue puts around string parameters when filtering is
	 * case-insensitive.
	 */
	public static final String BRE_BirtStr_ToLower_Prefix = "LOWER(";

	public static final String BRE_BirtStr_ToLower_Suffix = ")";

	/**
	 * BRE column reference form [name]; a parameter reference also starts with "[", so
	 * initBREValue rules out "[?" before it treats a value as a column.
	 */
	static final String BRE_ColumnBinding_Prefix = "[";

	static final String BRE_Value_ColumnBinding_Suffix = "]";

	/**
	 * Selects which field holds the data: literal, multipleLiterals, dataField or parameter.
	 */
	public static final int VALUE_TYPE_LITERAL = 0;

	public static final int VALUE_TYPE_MULTI = 1;

	public static final int VALUE_TYPE_COLUMN = 2;

	public static final int VALUE_TYPE_PARAMETER = 3;

	/**
	 * Stays LITERAL with a null literal when no branch sets it, for example when the first
	 * constructor gets an empty list.
	 */
	private int valueType = VALUE_TYPE_LITERAL;

	private String literal = null;

	private String[] multipleLiterals = null;

	protected BindingParameter parameter = null;

	private String dataField = null;

	/**
	 * Becomes false only when a column operand names a binding that is missing from bindings.
	 */
	private boolean isValid = true;

	/**
	 * Operand data type after getValueDataTypeCode, which can differ from the column's type for
	 * some operators; every literal conversion reads it.
	 */
	private int dataType;

	private Map<String, TableBoundDataColumn> bindings = null;

	/**
	 * Function name, which the parsers may overwrite with "in", "not-in" or "BirtComp.anyOf";
	 * getBirtValue and toFilterOperand compare against these exact strings.
	 */
	private String operator;

	private Locale locale;

	
	  /** creates a ConditionValue instance from an <code>ArrayList&lt;Expression&gt;</code>. */
  public ConditionValue(Map<String, TableBoundDataColumn> bindings, ArrayList<Expression> valueArray, ConditionFunction operator, int dataType, Locale locale) throws ExecutionException
  {
    this.bindings = bindings;

    // Two or more expressions always give a list; here dataType is taken as passed, without the
    // operator override the init methods apply.
    if(valueArray.size() > 1)
    {
      this.locale = locale;
      this.dataType = dataType;
      this.operator = operator.getFunctionName();
      this.valueType = ConditionValue.VALUE_TYPE_MULTI;

      // Marks data type codes 93, 91, 92 and 12, for which getLiteralFromBirtValue is asked for
      // enumerated-compare handling.
      boolean isEnumCompareValue = (dataType == 93)
      || (dataType == 91)
      || (dataType == 92)
      || (dataType == 12);
      
      
      this.multipleLiterals = new String[valueArray.size()];

      for(int i = 0; i < multipleLiterals.length; i++)
      {
        Expression exp = valueArray.get(i);
        // singleBirtValue2Literal reads this.dataType, so the assignment above has to come before
        // this loop.
        multipleLiterals[i] = singleBirtValue2Literal(isEnumCompareValue, exp.getStringExpression());
      }

    }

    else if(valueArray.size() == 1)
    {
      // A single expression is parsed by its own syntax; an empty list or a null element leaves
      // the value as a null literal.
      Expression exp = valueArray.get(0);
      if(exp != null)
      {
        boolean isBre = "bre".equalsIgnoreCase(exp.getType());
        String expression = exp.getStringExpression();

        if(isBre)
        {
          // A data-set row reference is rewritten through BREExpressionUtil into its binding-name
          // expression before parsing.
          if(BREExpressionUtil.isDataSetRowField(expression))
          {
            String bindingName = BREExpressionUtil.expression2DataField(expression);
            expression = BREExpressionUtil.bindingName2Expression(bindingName);
          }

          this.initBREValue(expression, operator, dataType, locale);
        }

        else
        {
          if(JSExpressionUtil.isDataSetRowField(expression))
          {
            String bindingName = JSExpressionUtil.expression2DataField(expression);
            expression = JSExpressionUtil.bindingName2Expression(bindingName);
          }

          this.initJSValue(expression, operator, dataType, locale);
        }

      }
    }
  }
	/** creates a ConditionValue instance from an <code>ExpressionHandle</code>
	 *  */
	public ConditionValue(Map<String, TableBoundDataColumn> bindings, ExpressionHandle value, ConditionFunction operator,
			int dataType, Locale locale) throws ExecutionException {
		this.bindings = bindings;

		// A null handle goes to initJSValue with a null string, which gives a null literal or a
		// one-element null list depending on the operator.
		boolean isBre = value != null && "bre".equalsIgnoreCase(value.getType());
		String str = (value != null) ? value.getStringExpression() : null;

		if (isBre) {
			this.initBREValue(str, operator, dataType, locale);
		} else {
			this.initJSValue(str, operator, dataType, locale);
		}
	}

	/** creates a ConditionValue instance from an expression string. */
	public ConditionValue(Map<String, TableBoundDataColumn> bindings, String value, boolean isBre,
			ConditionFunction operator, int dataType, Locale locale) throws ExecutionException {
		this.bindings = bindings;

		if (isBre) {
			this.initBREValue(value, operator, dataType, locale);
		} else {
			this.initJSValue(value, operator, dataType, locale);
		}
	}

	private void initBREValue(String value, ConditionFunction operator, int dataType, Locale locale)
			throws ExecutionException {
		// Unlike the JavaScript path, operator types 23 and 24 also count as enumerated
		// comparisons.
		boolean isEnumCompareValue = (dataType == 93)
				|| (dataType == 91)
				|| (dataType == 92)
				|| (dataType == 12)
				|| (operator.getType() == 23)
				|| (operator.getType() == 24);

		this.locale = locale;
		// Must run before any singleBirtValue2Literal call below, because the conversion uses the
		// adjusted type.
		this.dataType = getValueDataTypeCode(dataType, operator);
		this.operator = operator.getFunctionName();

		// Operator types 0, 19 and 22 take a comma-separated list; 22 is renamed "not-in" and the
		// other two "in".
		if (operator.getType() == 0
				|| operator.getType() == 19
				|| operator.getType() == 22) {
			if (operator.getType() == 22) {
				this.operator = "not-in";
			} else {
				this.operator = "in";
			}

			String[] values = ERNIValueValidator.extractTokens(value, ',', true);

			// A lone token that is a parameter reference becomes a parameter operand rather than a
			// one-element list.
			if (values.length == 1) // means only one value input
			{
				String firstValue = values[0];

				if (firstValue.startsWith("LOWER(") && firstValue.endsWith(")")) {
					firstValue = firstValue.substring("LOWER(".length(), firstValue.lastIndexOf(")"));
				}

				// Counts as a parameter when it starts with "[?" and either ends with "]" or
				// contains "\"].value" exactly once.
				if (firstValue.startsWith(BRE_Value_Param_Prefix) && (firstValue.endsWith(BRE_Value_Param_Suffix)
						|| firstValue.indexOf("\"].value") > -1
								&& firstValue.indexOf("\"].value") == firstValue.lastIndexOf("\"].value"))) {
					// For example, "[?region]" gives the name "region".
					String bindingName = firstValue.substring("[?".length(), firstValue.lastIndexOf("]"));
					this.valueType = VALUE_TYPE_PARAMETER;
					this.parameter = new BindingParameter(bindingName);
					return;
				}
			}
			// Otherwise the token array itself is kept, and each entry is replaced in place by its
			// literal.
			this.valueType = VALUE_TYPE_MULTI;
			this.multipleLiterals = values;

			for (int i = 0; i < this.multipleLiterals.length; i++) {
				this.multipleLiterals[i] = singleBirtValue2Literal(isEnumCompareValue, multipleLiterals[i]);
			}
		}

		else // single value
		{
			// For example, "LOWER([?p])" becomes "[?p]" before it is classified.
			if (value != null && value.startsWith(BRE_BirtStr_ToLower_Prefix)) {
				value = value.substring(BRE_BirtStr_ToLower_Prefix.length(),
						value.lastIndexOf(BRE_BirtStr_ToLower_Suffix));
			}

			// must check birt column binding expression firstly
			// before check parameter expression.
			if (value != null && (value.startsWith(BRE_ColumnBinding_Prefix)
					|| value.startsWith("IF(ISNULL([")) && !value.startsWith(BRE_Value_Param_Prefix)
					&& !value.startsWith("IF(ISNULL([?")) {
				// Columns start with "[" or "IF(ISNULL([" but not with the parameter forms; for
				// example "[amount]" is a column and "[?amount]" is not.
				this.valueType = VALUE_TYPE_COLUMN;
				this.dataField = BREExpressionUtil.complexExpr2BindingName(value);
				this.isValid = (this.bindings.containsKey(this.dataField));
			}

			else if (value != null && (value.startsWith("IF(ISNULL([?") && value.endsWith(")"))) {
				// The name runs from after "IF(ISNULL([?" to the first "]"; for example
				// "IF(ISNULL([?p]), 0, [?p])" gives "p".
				this.valueType = VALUE_TYPE_PARAMETER;
				int startIndex = value.indexOf("IF(ISNULL([?") + "IF(ISNULL([?".length();
				int endIndex = value.indexOf(BRE_Value_Param_Suffix);
				this.parameter = new BindingParameter(value.substring(startIndex, endIndex));
			} else if (value != null && (value.startsWith(BRE_Value_Param_Prefix) && (value.endsWith(
					BRE_Value_Param_Suffix) || value.indexOf("\"].value") > -1
							&& value.indexOf("\"].value") == value.lastIndexOf("\"].value")))) {
				// A trailing ".value" (6 characters) is dropped first, then the "[?" prefix and
				// "]" suffix are cut off; "[?p]" gives "p".
				this.valueType = VALUE_TYPE_PARAMETER;

				if (value.endsWith(".value")) {
					value = value.substring(0, value.length() - 6);
				}

				this.parameter = new BindingParameter(value.substring(BRE_Prefix_Length,
						value.length() - BRE_Suffix_Length));

				if (operator.getType() == 19) {
					this.operator = "in";
				} else if (operator.getType() == 0) {
					this.operator = "BirtComp.anyOf";
				} else if (operator.getType() == 22) {
					this.operator = "not-in";
				}

			}

			else {
				// Any other text is stored as one converted literal.
				this.literal = singleBirtValue2Literal(isEnumCompareValue, value);
			}
		}
	}

	private void initJSValue(String value, ConditionFunction operator, int dataType, Locale locale)
			throws ExecutionException {
		// The JavaScript path uses the same enumerated data type codes but ignores operator types
		// 23 and 24.
		boolean isEnumCompareValue = (dataType == 93)
				|| (dataType == 91)
				|| (dataType == 92)
				|| (dataType == 12);

		this.locale = locale;
		this.dataType = getValueDataTypeCode(dataType, operator);
		this.operator = operator.getFunctionName();

		// With no value, list operators (types 19, 0 and 22) get one null entry, which
		// getBirtExpression later renders as a single null constant expression.
		if (value == null) {
			this.literal = null;

			boolean isMultiValue = operator.getType() == 19
					|| operator.getType() == 0
					|| operator.getType() == 22;

			if (isMultiValue)
			{
				this.valueType = VALUE_TYPE_MULTI;
				// a non-null array holding a single null value
				this.multipleLiterals = new String[] { null };
			}

			return;
		}

		// The length is taken again after the BirtStr.toLower wrapper is removed, so the
		// string-parameter branch below measures against the unwrapped text.
		int valueLength = value.length();

		// Strips the wrapper up to its last ")".
		if (value.startsWith(JS_BirtStr_ToLower_Prefix)) {
			value = value.substring(JS_BirtStr_ToLower_Prefix.length(),
					value.lastIndexOf(JS_BirtStr_ToLower_Suffix));
			valueLength = value.length();
		}

		// The binding name comes from JSExpressionUtil, and the operand is valid only if bindings
		// holds it.
		if (value.startsWith(JS_ColumnBinding_Prefix)) {
			this.valueType = VALUE_TYPE_COLUMN;
			this.dataField = JSExpressionUtil.complexExpr2BindingName(value);
			this.isValid = (this.bindings.containsKey(this.dataField));
		}

			else if (value.startsWith(JS_Value_Param_Prefix) && value.indexOf(JS_Value_Param_Suffix +".value == null ? 0 : " + JS_Value_Param_Prefix) >= 0
					&& value.endsWith(JS_Value_Param_Suffix + ".value")) {
				// Matches params["p"].value == null ? 0 : params["p"].value; the name lies between
				// the 8-character prefix and the first occurrence of the null-check marker, here
				// "p".
				this.valueType = VALUE_TYPE_PARAMETER;
				int quotIndex = value.indexOf(JS_Value_Param_Suffix +".value == null ? 0 : " + JS_Value_Param_Prefix);
				this.parameter = new BindingParameter(value.substring(JS_Prefix_Length, quotIndex));
			} else if (value.startsWith(JS_Value_Param_Prefix) && (value.endsWith(JS_Value_Param_Suffix) || value.indexOf("\"].value") > -1 && value.indexOf("\"].value") == value.lastIndexOf("\"].value"))) {
				// For params["p"].value, the ".value" suffix is removed to give params["p"], and
				// then the 8-character prefix and 2-character suffix are sliced off, leaving "p".
				this.valueType = VALUE_TYPE_PARAMETER;

				if (value.endsWith(".value")) {
					value = value.substring(0, value.length() - 6);
				}

				this.parameter = new BindingParameter(value.substring(JS_Prefix_Length, value.length()
						- JS_Suffix_Length));

				// Operator types 19 and 0 are renamed "in"; any other operator keeps its function
				// name.
				if (operator.getType() == 19
						|| operator.getType() == 0) {
					this.operator = "in";
				}
			}

			else if (this.dataType == 12
					&& value.indexOf(JS_String_Param_Prefix) >= 0 && value.endsWith(JS_String_Param_Suffix)) {
				// For ( "" + params["p"] ).toLowerCase(), the prefix is 15 characters, the suffix
				// is 18 and the length is 34, so substring(15, 16) gives "p".
				this.valueType = VALUE_TYPE_PARAMETER;
				int quotIndex = value.indexOf(JS_String_Param_Prefix);
				this.parameter = new BindingParameter(value.substring( quotIndex+JS_String_Param_Prefix_Length, valueLength
						  - JS_String_Param_Suffix_Length));
			}

			else if (operator.getType() == 0)// multiple values
			{
				// Operator type 0 with no parameter or column match is read as a comma-separated
				// list of literals.
				this.valueType = VALUE_TYPE_MULTI;
				this.multipleLiterals = ERNIValueValidator
						.extractTokens(value, ',', true);
				for (int i = 0; i < multipleLiterals.length; i++) {
					this.multipleLiterals[i] = singleBirtValue2Literal(isEnumCompareValue, multipleLiterals[i]);
				}
			} else {
				this.literal = singleBirtValue2Literal(isEnumCompareValue, value);
			}
	}

	/** creates a ConditionValue instance from a <code>FilterOperand</code> instance. */
	public ConditionValue(Map<String, TableBoundDataColumn> bindings, FilterOperand value,
			ConditionFunction operator, int dataType, Locale locale) throws ExecutionException {
		// The passed operand is changed in place: its literal is XML-decoded before any other
		// field is read.
		value.setLiteral( IVStreamPaser.xmlDecode(value.getLiteral()));
		this.bindings = bindings;
		this.locale = locale;
		this.operator = operator.getFunctionName();
		// Set before validate and displayValue2Literal below, since both use the adjusted type.
		this.dataType = getValueDataTypeCode(dataType, operator);
		// A parameter wins over a data field, and a data field wins over literals; for the literal
		// case, the operator then decides between one literal and a list.
		if (value.getParameter() != null) {
			this.valueType = VALUE_TYPE_PARAMETER;
			boolean isMultiValue = (operator.getType() == 19)
					|| (operator.getType() == 0)
					|| (operator.getType() == 22);
			if (isMultiValue) {
				if ((operator.getType() == 19)) {
					this.operator = "in";
				} else if ((operator.getType() == 22)) {
					this.operator = "not-in";
				} else {
					this.operator = "BirtComp.anyOf";
				}
				
				// A null any-of array gives an empty list.
				int valueLength = 0;
				
				if( value.getAnyOfLiteral() != null )
				{
					valueLength = value.getAnyOfLiteral().length;
				}
					  
				multipleLiterals = new String[valueLength];
				for (int i = 0; i < valueLength; i++) {
					String s = value.getAnyOfLiteral()[i];
					// Each entry is checked against the adjusted type and then turned from a
					// locale display value into a stored literal.
					validate(s, operator, this.dataType, locale);
					multipleLiterals[i] = displayValue2Literal(s, locale);
				}
			}
			else
			{
				  String s = value.getLiteral();
				  validate(s, operator, this.dataType, locale);
				  literal = displayValue2Literal(s, locale);
				  
				  // An empty literal is stored as two quote characters so it stays distinct from
				  // null; toFilterOperand applies the same convention.
				  if( literal != null && literal.length() == 0 )
				  {
				  	literal = "\"\"";
				  }
			}
			// multipleLiterals is null here for single-value operators, and literal is null for
			// list operators.
			parameter = new BindingParameter(value.getParameter(), this.dataType, isMultiValue, multipleLiterals,
					literal);
		} else if (value.getDataField() != null) {
			this.valueType = VALUE_TYPE_COLUMN;
			this.dataField = value.getDataField().getName();
			this.isValid = (this.bindings.containsKey(this.dataField));

		} else if (operator.getType() != 0
				&& (operator.getType() != 19 && operator.getType() != 22)) {
			// Operators other than 0, 19 and 22 take one literal.
			this.valueType = VALUE_TYPE_LITERAL;

			String s = value.getLiteral();
			validate(s, operator, this.dataType, locale);
			this.literal = displayValue2Literal(s, locale);
		} else {
			// List operators without a parameter or column take every any-of entry.
			this.valueType = VALUE_TYPE_MULTI;
			int valueLength = 0;
			
			if( value.getAnyOfLiteral() != null )
			{
				valueLength = value.getAnyOfLiteral().length;
			}
			
			multipleLiterals = new String[valueLength];
			for (int i = 0; i < valueLength; i++) {
				String s = value.getAnyOfLiteral()[i];
				validate(s, operator, this.dataType, locale);
				multipleLiterals[i] = displayValue2Literal(s, locale);
			}
		}
	}

	private String singleBirtValue2Literal(boolean isEnumCompareValue, String value) {
		// Null, empty and BRE null markers all become a null literal.
		if (value == null || value.length() == 0 || BREExpressionUtil.isBRENullValue(value) ) {
			return null;
		}

		// decimal literals written as new java.math.BigDecimal(...)
		if (dataType == 3
				&& value.startsWith(JS_Decimal_Literal_Prefix) && value.endsWith(JS_Decimal_Literal_Suffix)) {
			// For example, new java.math.BigDecimal("12.5") is trimmed to "12.5" and then unquoted
			// to 12.5.
			value = value.substring(JS_Decimal_Literal_Prefix_Length, value.length()
					- JS_Decimal_Literal_Suffix_Length).trim();
			if( value.length() > 1 && value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"')
			{
				return value.substring(1, value.length() - 1);
			}
			return value;
		}

		// Every other value is converted by the validator using the current dataType.
		return ERNIValueValidator.getLiteralFromBirtValue(isEnumCompareValue, dataType, value);
	}

	private String literal2DisplayValue(String value, Locale locale) throws ExecutionException {
		// Uses the stored dataType, not a caller-supplied type.
		return ERNIValueValidator.literal2DisplayValue(value, dataType, locale);
	}

	private String displayValue2Literal(String value, Locale locale) throws ExecutionException {
		return ERNIValueValidator.displayValue2Literal(value, dataType, locale);
	}

	/** returns the stored value. */
	public String[] getMultiLiterals() {
		return this.multipleLiterals;
	}

	/** creates the birt value from the stored value. */
	public String getBirtValue(boolean withNullAsJs, boolean forSqlGeneration) throws ExecutionException {
		String ret = null;
		switch (this.valueType) {
			case VALUE_TYPE_LITERAL:
				// A null literal gives "javascript{null}" when withNullAsJs is set, and null
				// otherwise.
				if (literal == null) {
					if (withNullAsJs) {
						return "javascript{null}";
					}

					else {
						return null;
					}
				}

				return getBirtLiteral(this.literal);

			case VALUE_TYPE_MULTI:
				// Entries that isQuoteString accepts have their outer quotes removed; an entry
				// that is then empty becomes "javascript{null}" when withNullAsJs is set, and all
				// entries are joined with ", ".
				ret = "";

				for (int i = 0; i < multipleLiterals.length; i++) {
					String fraction = multipleLiterals[i];
					if ( ERNIValueValidator.isQuoteString(fraction) && fraction.length() > 1 ) {
						fraction = fraction.substring(1, fraction.length() - 1);
					}
					String birtLiteral = ( "".equals(fraction) && withNullAsJs ?
							"javascript{null}"
							: getBirtLiteral(fraction) );
					if( ret.length() > 0 )
					{
						ret += ", ";
					}
					ret += birtLiteral;
				}
				break;

			case VALUE_TYPE_COLUMN:
				{
					String pattern = null;
					// The pattern stays null when the binding is missing, and the expression is
					// still built from the binding name.
					TableBoundDataColumn curTableBoundDataColumn = bindings.get(this.dataField);
					if( curTableBoundDataColumn != null )
					{
						pattern = curTableBoundDataColumn.getPattern();
					}

					ret = BREExpressionUtil.bindingName2Expression( this.dataField, pattern, dataType, 1, forSqlGeneration );
				}
				break;

			case VALUE_TYPE_PARAMETER:
				// For data type code 12 with case-insensitive filtering, the reference is wrapped
				// as LOWER([?p]); otherwise it is plain [?p].
				if( this.dataType == 12
						&& !ERNISessionInfo.getContext().isEnableCaseSensitiveStringFilter()
						)
				{
					if( "in".equals(this.operator) || "BirtComp.anyOf".equals(this.operator)
							|| "not-in".equals(this.operator) 			
					)
					{
						ret = BRE_BirtStr_ToLower_Prefix + BRE_Value_Param_Prefix + this.parameter.name + BRE_Value_Param_Suffix + BRE_BirtStr_ToLower_Suffix;
					}
					else
					{
						ret = BRE_BirtStr_ToLower_Prefix + BRE_Value_Param_Prefix + this.parameter.name + BRE_Value_Param_Suffix + BRE_BirtStr_ToLower_Suffix;
					}
				}
				else
				{
					ret = BRE_Value_Param_Prefix + this.parameter.name + BRE_Value_Param_Suffix;
				}
				break;

			default:
				// Any other valueType value is rejected.
				throw new ExecutionException("Invalid value type.", null);
		}

		return ret;
	}

	/** create birt expression from the stored value. */
	public ArrayList<Expression> getBirtExpression() throws ExecutionException {
		// For a list, each entry becomes its own Expression: null or empty entries become null
		// "constant" expressions, quoted entries are unquoted first, and the rest go to
		// getBirtLiteral as "bre" expressions.
		ArrayList<Expression> ret = new ArrayList<Expression>();

		if (this.valueType == VALUE_TYPE_MULTI) {
			for (int i = 0; i < multipleLiterals.length; i++) {
				String s = multipleLiterals[i];

				if (s == null || s.length() == 0) {
					ret.add(new Expression(null, "constant"));
				} else if (ERNIValueValidator.isQuoteString(s) && s.length() > 1) // means a quot string
				{
					s = getBirtLiteral(s.substring(1, s.length() - 1));
					ret.add(new Expression(s, "bre"));
				} else {
					s = getBirtLiteral(s);
					ret.add(new Expression(s, "bre"));
				}
			}
		}

		else {
			// withNullAsJs is false, so a null literal yields a null "constant" expression rather
			// than javascript{null}.
			String s = this.getBirtValue(false, false);

			if (s == null) {
				ret.add(new Expression(null, "constant"));
			} else {
				ret.add(new Expression(s, "bre"));
			}
		}

		return ret;
	}

	private String getBirtLiteral(String literal) {
		// Reads the session's case-sensitivity setting on each call, so an ERNISessionInfo context
		// must be available.
		return ERNIValueValidator.getBirtLiteral(
				literal,
				dataType,
				ERNISessionInfo.getContext().isEnableCaseSensitiveStringFilter());
	}

	/** returns the parameter Name. */
	public String getParameterName() {
		return this.parameter == null ? null : this.parameter.name;
	}

	/** returns the parameter instance. */
	public BindingParameter getParameter() {
		return this.parameter;
	}

	/** sets the parameter Name. */
	public void setParameterName(String value) {
		// Creates a bare parameter when none exists; valueType is left unchanged.
		if (this.parameter == null) {
			this.parameter = new BindingParameter(value);
		} else {
			this.parameter.name = value;
		}
	}

	/** returns the dataField name. */
	public String getDataField() {
		return this.dataField;
	}

	/** converts to a FilterOperand object. */
	public FilterOperand toFilterOperand() throws ExecutionException {
		FilterOperand ret = new FilterOperand();

		switch (this.valueType) {
			case VALUE_TYPE_LITERAL:
				// Turns the stored literal back into a display value in the stored locale.
				ret.setLiteral(literal2DisplayValue(this.literal, this.locale));
				break;

			case VALUE_TYPE_MULTI:
				// Reverses the FilterOperand constructor's conventions: null becomes "", an empty
				// display value becomes two quote characters, and a quoted value gets an extra
				// pair of quotes.
				String[] ary = new String[this.multipleLiterals.length];
				for (int i = 0; i < ary.length; i++) {
					String str = literal2DisplayValue(this.multipleLiterals[i], this.locale);
					if (str == null) {
						ary[i] = "";
					} else if (str.equals("")) {
						ary[i] = "\"\"";
					} else if (ERNIValueValidator.isQuoteString(str)) {
						ary[i] = "\"" + str + "\"";
					} else {
						ary[i] = str;
					}
				}
				ret.setAnyOfLiteral(ary);
				break;

			case VALUE_TYPE_COLUMN:
				BoundDataColumn bindColumn = new BoundDataColumn();
				bindColumn.setName(this.dataField);
				ret.setDataField(bindColumn);
				break;

			case VALUE_TYPE_PARAMETER:
				// A parameter operand without a BindingParameter cannot be converted.
				if (this.parameter == null) {
					throw new ExecutionException("Invalid filter.", null);
				}

				if ("in".equals(this.operator) || "BirtComp.anyOf".equals(this.operator) ||
						"not-in".equals(this.operator)) {
					// The parameter's current values are read from the session and cast to
					// Object[]; the display strings built from them also replace
					// this.multipleLiterals, so getMultiLiterals returns them afterwards.
					Object[] value = (Object[]) ERNISessionInfo.getContext().getParameterValueObject(this.parameter.name);
					if (value != null) {
						this.multipleLiterals = new String[value.length];
						for (int i = 0; i < value.length; i++) {
							this.multipleLiterals[i] = ERNIValueValidator.getDisplayValue(value[i], this.dataType,
									null, this.locale);
							// blank and quoted display values are wrapped in quotes
							if( this.multipleLiterals[i] != null && this.multipleLiterals[i].length() < 1 
									|| ERNIValueValidator.isQuoteString(this.multipleLiterals[i]))
							{
									this.multipleLiterals[i]= "\"" + this.multipleLiterals[i] + "\"";
							}
						}
						ret.setAnyOfLiteral(this.multipleLiterals);
					}
				} else {
					// Single-value operators carry the parameter's first default value, if there
					// is one, as the literal.
					if( this.parameter.defaultValues != null && this.parameter.defaultValues.length > 0 )
					{
						ret.setLiteral(this.parameter.defaultValues[0]);
					}
				}

				// The parameter is attached in both the list and single-value cases.
				ret.setParameter(this.parameter.toReportParameter());
				break;

			default:
				throw new ExecutionException("Invalid value type.", null);
		}

		return ret;
	}

	/** returns an indicator to indicate if the value is valid. */
	public boolean isValid() {
		return this.isValid;
	}

	/** returns an indicator to indicate if the value is parameter. */
	public boolean isParameter() {
		return (this.valueType == VALUE_TYPE_PARAMETER);
	}

	/** returns the data type. */
	public int getDataType() {
		return this.dataType;
	}

	/** sets the data type. */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/** returns the literal value. */
	public String getLiteral() {
		return this.literal;
	}

	/** validates an input value. */
	public void validate(String value, String functionName) throws ExecutionException {
		// Looks the operator up by function name and checks against this value's stored type and
		// locale.
		validate(value, ConditionFunction.getCondFuncByOp(functionName), this.dataType, this.locale);
	}

	public static void validate(String value, ConditionFunction operator, int dataType, Locale locale) throws ExecutionException {
		// Null, empty and a pair of quotes are accepted without any check.
		if (value == null || value.length() == 0 || value.equalsIgnoreCase("\"\"")) {
			return; // null value is ok now
		}

		// The operator can change the type that is checked; only operand type codes 6, 3 and 4 are
		// validated, with all double quotes removed first, so "12" in quotes is checked as 12.
		int type = operator.getOperandTypeCode(dataType);

		if (type == 6
				|| type == 3
				|| type == 4
		) {
			value = value.replaceAll("\"", "");
			Value vi = new Value();
			vi.setInternalValue(value);
			vi.setInput(value);
			vi.setDataType(type);

			Value vo = null;

			try {
				// A failed validation for operator types 13 or 14, or for 11 or 12, is reported
				// with that operator group's message; other failures are rethrown as they are.
				vo = ERNIValueValidator.validate(vi, locale);
			} catch (ExecutionException e) {
				if (operator.getType() == 13
						|| operator.getType() == 14) {
					throw new ExecutionException("ERNIValueValidator.Error.InvalidValueForTopBottomNOp", null);
				}

				else if (operator.getType() == 11
						|| operator.getType() == 12) {
					throw new ExecutionException("ERNIValueValidator.Error.InvalidValueForTopBottomPercentOp", null);
				} else {
					throw e;
				}
			}

			// Types 11 and 12 need a value from 0 to 100, so 150 is rejected; types 13 and 14 need
			// a non-negative integer, so 2.5 fails Integer.parseInt and is rejected.
			switch (operator.getType()) {
				case 11:
				case 12:
					if (Float.parseFloat(vo.getInternalValue()) < 0
							|| Float.parseFloat(vo.getInternalValue()) > 100) {
						throw new ExecutionException("ERNIValueValidator.Error.InvalidValueForTopBottomPercentOp", null);
					}
					break;
				case 13:
				case 14:
					try {
						Integer.parseInt(vo.getInternalValue());

						if (Float.parseFloat(vo.getInternalValue()) < 0) { throw new ExecutionException(
								"ERNIValueValidator.Error.InvalidValueForTopBottomNOp", null); }

					} catch (NumberFormatException e) {
						throw new ExecutionException("ERNIValueValidator.Error.InvalidValueForTopBottomNOp", null);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Operator types 11 and 12 map to code 6, 13 and 14 to code 4, and 23 and 24 to code 12; every
	 * other operator keeps the given type.
	 */
	private int getValueDataTypeCode(int curDateType, ConditionFunction operator) {
		int valueDataType;

		switch (operator.getType()) {
			case 11:
			case 12:
				valueDataType = 6;
				break;
			case 13:
			case 14:
				valueDataType = 4;
				break;
			case 23:
			case 24:
				valueDataType = 12;
				break;
			default:
				valueDataType = curDateType;
				break;
		}
		return valueDataType;
	}
}
