/*
 * Turns a BIRT filter condition, a highlight rule or raw JavaScript condition text into a
 * ConditionClause. Each static entry point builds an instance whose constructor fills the
 * function, the field expression and the values. The constructor then resolves the field to a
 * binding name through JSExpressionUtil and looks up that binding's SQL type code in the column
 * metadata map. toConditionClause hands these results to ConditionClause.fromBirt. Handle input
 * keeps both values from the handle, while raw text gets at most one value out of parseJSExpr.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.common.exception.CommonExecutionException;

import java.sql.Types;
import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.HighlightRuleHandle;

public class JSSimpleExpressionUtil
{
	/**
	 * BIRT_EXPR_START is the spaced opening parenthesis that parseJSExpr looks for first when
	 * finding a function call; BIRT_EXPR_END is reused inside the null-test suffixes below.
	 */
	static final String            BIRT_EXPR_START                = "( ";
	static final String            BIRT_EXPR_END                  = " )";
	static final int               BIRT_EXPR_END_LENGTH           = BIRT_EXPR_END.length();

	static final String            LOWERCASE_SUFFIX               = ".toLowerCase()";
	static final int               LOWERCASE_SUFFIX_LENGTH        = LOWERCASE_SUFFIX.length();

	/**
	 * Binding references have the form row["name"]; TRUE_PREFIX and FALSE_PREFIX put "(" or "!("
	 * before it so parseJSExpr can recognise boolean tests.
	 */
	static final String            BINDING_PREFIX                 = "row[\"";
	static final int               BINDING_PREFIX_LENGTH          = BINDING_PREFIX.length();
	static final String            BINDING_SUFFIX                 = "\"]";
	static final int               BINDING_SUFFIX_LENGTH          = BINDING_SUFFIX.length();

	static final String            TRUE_PREFIX                    = "(" + BINDING_PREFIX;
	static final String            FALSE_PREFIX                   = "!(" + BINDING_PREFIX;
	/**
	 * Both suffixes include the closing " )", so only text ending in exactly "== null )" or "!=
	 * null )" counts as a null test.
	 */
	static final String            ISNULL_SUFFIX                  = "== null" + BIRT_EXPR_END;
	static final String            NOTNULL_SUFFIX                 = "!= null" + BIRT_EXPR_END;

	/**
	 * Parse results shared by the constructors and toConditionClause: bindingName keys the
	 * metadata map, typecode is that binding's java.sql.Types code, and op and func identify the
	 * condition.
	 */
	protected String           bindingName;
	protected String           fieldExpr;
	protected String           op;
	protected ConditionFunction   func;
	protected int typecode;

	/**
	 * Reads the rule's test expression, operator and both values; a null rule is rejected before
	 * any parsing happens.
	 */
	static public ConditionClause highlightRule2Conditionlause(Map mapColMetaData,
			HighlightRuleHandle cond, Locale locale) throws CommonExecutionException
			{
		if ( null == cond )
		{
			throw new CommonExecutionException (
					"Null FilterConditionHandle encountered.", null);
		}
		JSSimpleExpressionUtil comparator = new JSSimpleExpressionUtil(
				mapColMetaData, cond.getTestExpression(), locale, cond.getOperator(), cond
				.getValue1(), cond.getValue2());
		return comparator.toConditionClause(mapColMetaData);
			}

	/**
	 * Same path as the highlight rule, reading the filter's expression, operator and both values.
	 */
	static public ConditionClause filterCondition2ConditionClause(Map mapColMetaData,
			FilterConditionHandle cond, Locale locale) throws CommonExecutionException
			{
		if ( null == cond )
		{
			throw new CommonExecutionException (
					"Null FilterConditionHandle encountered.", null);
		}
		JSSimpleExpressionUtil comparator = new JSSimpleExpressionUtil(
				mapColMetaData, cond.getExpr(), locale, cond.getOperator( ), cond
				.getValue1( ), cond.getValue2( ) );
		return comparator.toConditionClause(mapColMetaData);
			}

	/**
	 * Null or blank text is rejected; the clause built from raw text carries at most one value,
	 * the text after the first comma of a function call.
	 */
	static public ConditionClause expr2ConditionClause(Map mapColMetaData,
			String expr, Locale locale) throws CommonExecutionException
			{
		if ( null == expr || expr.trim().length()==0)
		{
			throw new CommonExecutionException (
					"Null filter expression encountered.", null);
		}
		JSSimpleExpressionUtil comparator = new JSSimpleExpressionUtil(
				mapColMetaData, expr, locale);
		return comparator.toConditionClause(mapColMetaData);
			}

	/**
	 * simpleExpr picks the fromBirt overload: true passes value1 and value2, false passes only
	 * value.
	 */
	protected boolean             simpleExpr      = true;
	protected String              value1, value2;
	protected String              value;
	protected Locale              locale;

	protected JSSimpleExpressionUtil(Map mapColMetaData, String expr, Locale locale)
	throws CommonExecutionException
	{
		// Parsing must come before the binding lookup because parseJSExpr is what sets fieldExpr;
		// func starts null here, so a bare field falls through to is-true or is-false.
		simpleExpr = false;
		this.locale = locale;
		this.parseJSExpr(expr.trim());
		bindingName = getBindingName(fieldExpr);
		typecode = getBindingDataTypeCode(mapColMetaData, bindingName);
	}

	protected JSSimpleExpressionUtil(Map mapColMetaData, String expr, Locale locale,
			String op, String value1, String value2)
	throws CommonExecutionException
	{
		// Trimmed before being stored, so fieldExpr is the handle's own text whenever parsing is
		// skipped.
		expr = expr.trim();
		fieldExpr = expr;
		simpleExpr = true;
		this.value1 = value1;
		this.value2 = value2;
		this.locale = locale;
		// An unknown operator is rejected; for OP_TYPE_TRUE operators the expression is also
		// parsed, which can narrow fieldExpr while keeping this func unless a call, null test or
		// boolean pattern matches.
		func = ConditionFunction.getCondFuncByOp(op);
		if ( func == null)
			throw new CommonExecutionException (
					"Invalid filter operator: " + op, null);
		if ( func.getType( ) == ConditionFunction.OP_TYPE_TRUE )
		{
			parseJSExpr(expr);
		}
		bindingName = getBindingName(fieldExpr);
		typecode = getBindingDataTypeCode(mapColMetaData, bindingName);
	}

	/**
	 * Peels one pair of outer parentheses, a leading "!" unless it opens "!(row[\"", and then a
	 * second pair, leaving the parentheses of a null test in place, before matching patterns in
	 * order. The function-call test comes first, so
	 * "(row[\"a\"] == null )" must not look like a call: the stripped text starts with "row", so
	 * indexOf gives an index, but the null checks need it to start with "(".
	 */
	protected void parseJSExpr(String jsExpr) throws CommonExecutionException
	{
		jsExpr = jsExpr.trim();
		int jsExprLen;

		// Ignore enclosing parenthesis
		if ( jsExpr.startsWith("(") && jsExpr.endsWith(")") && !isNullTest(jsExpr) )
			jsExpr = jsExpr.substring(1, jsExpr.length()-1);

		// Process NOT operator
		jsExpr = jsExpr.trim();
		// A negation is recorded here and applied only when a simple single field is left.
		boolean negated = jsExpr.startsWith("!") && !jsExpr.startsWith(FALSE_PREFIX);
		if ( negated )
			jsExpr = jsExpr.substring(1, jsExpr.length());

		jsExpr = jsExpr.trim();
		// Ignore enclosing parenthesis again
		if ( jsExpr.startsWith("(") && jsExpr.endsWith(")") && !isNullTest(jsExpr) )
			jsExpr = jsExpr.substring(1, jsExpr.length()-1);

		jsExpr = jsExpr.trim();
		jsExprLen = jsExpr.length();

		// Look for the start of a function call
		int idx = jsExpr.indexOf( BIRT_EXPR_START );
		// Without "( " the first bare "(" is taken, so "contains(row[\"a\"],\"x\")" splits at
		// index 8.
		if ( idx == -1 && jsExpr.indexOf("(") > -1 )
			idx = jsExpr.indexOf( '(' );
		// Requiring idx above zero means text starting with "(" is never read as a call, and
		// "!(row[" text is left for the is-false branch.
		if ( idx > 0 && !jsExpr.startsWith( FALSE_PREFIX )
				&& ( jsExpr.endsWith(BIRT_EXPR_END) || jsExpr.endsWith(")") ) )
		{
			this.func = ConditionFunction.getCondFuncByFunc( jsExpr.substring( 0, idx) );
			this.op = this.func.getOperator( );
			// Drops the name, the opening parenthesis and the last character: "contains(
			// row[\"a\"], \"x\" )" leaves row["a"], "x"; the first comma splits it into fieldExpr
			// row["a"] and value "x" with its quotes kept, also copied into value1. Without a
			// comma the whole remainder is the field.
			jsExpr = jsExpr.substring( idx + 1, jsExpr.length( ) - 1 ).trim( );
			int ix = jsExpr.indexOf( ',' );
			if ( ix >= 0 )
			{
				this.fieldExpr = jsExpr.substring( 0, ix );
				this.fieldExpr = this.fieldExpr.trim( );
				this.value = jsExpr.substring( ix + 1 ).trim( );
				this.value1 = this.value;
			}
			else
				this.fieldExpr = jsExpr;
		}
		// Is NOT NULL
		else if ( jsExpr.charAt(0) == '(' && jsExpr.endsWith( NOTNULL_SUFFIX ) )
		{
			// Example: "(row[\"a\"] != null )" loses its first character and the nine-character
			// suffix, leaving row["a"].
			this.fieldExpr = jsExpr.substring( 1, jsExprLen - NOTNULL_SUFFIX.length() ).trim();
			this.op = "is-not-null";
			this.func = ConditionFunction.getCondFuncByOp( this.op );
		}
		// Is NULL
		else if ( jsExpr.charAt(0) == '(' && jsExpr.endsWith( ISNULL_SUFFIX ) )
		{
			this.fieldExpr = jsExpr.substring( 1, jsExprLen - ISNULL_SUFFIX.length() ).trim();
			this.op = "is-null";
			this.func = ConditionFunction.getCondFuncByOp( this.op );
		}
		// Is TRUE
		else if ( jsExpr.startsWith( TRUE_PREFIX ) && jsExpr.charAt(jsExprLen-1) == ')' )
		{
			// Only the outer parentheses are dropped here; the is-false branch also drops the
			// leading "!".
			this.fieldExpr = jsExpr.substring( 1, jsExprLen - 1 ).trim();
			this.op = "is-true";
			this.func = ConditionFunction.getCondFuncByOp( this.op );
		}
		// Is FALSE
		else if ( jsExpr.startsWith( FALSE_PREFIX ) && jsExpr.charAt(jsExprLen-1) == ')' )
		{
			this.fieldExpr = jsExpr.substring( 2, jsExprLen - 1 ).trim();
			this.op = "is-false";
			this.func = ConditionFunction.getCondFuncByOp( this.op );
		}
		else // other check may be simple single field
		{
			// A function found earlier is kept, with only the field replaced; when none was found
			// the bare field is read as "is-true", or as "is-false" when negated.
			if ( this.func == null )
			{
				// Simple single field
				this.op = negated ? "is-false" : "is-true";
				this.func = ConditionFunction.getCondFuncByOp( this.op );
			}
			this.fieldExpr = jsExpr;
		}
	}

	private static boolean isNullTest(String jsExpr)
	{
		return jsExpr.endsWith( ISNULL_SUFFIX ) || jsExpr.endsWith( NOTNULL_SUFFIX );
	}

	protected String getBindingName(String fieldExpr) throws CommonExecutionException
	{
		// The returned name must be a key of the metadata map, or the type lookup that follows
		// throws.
		return JSExpressionUtil.complexExpr2BindingName(fieldExpr);
	}

	protected int getBindingDataTypeCode(Map mapColMetaData, String bindingName)
	throws CommonExecutionException
	{
		// Map values are cast to TableBoundDataColumn; a missing binding raises
		// CommonExecutionException instead of falling back to a default type code.
		TableBoundDataColumn colBind = (TableBoundDataColumn)mapColMetaData.get( bindingName );
		if ( colBind == null )
			throw new CommonExecutionException("BoundDataColumn " + bindingName
					+ " doesn't exist.", null);
		return colBind.getTypeCode( );
	}

	protected ConditionClause toConditionClause(Map mapColMetaData) throws CommonExecutionException{
		if (simpleExpr)
		{
			// Boolean columns: quoted "true"/"false" values are turned into plain boolean literals
			if (typecode == Types.BOOLEAN) {
				String nv1 = normalizeBoolValue(value1); 
				String nv2 = normalizeBoolValue(value2);
				return ConditionClause.fromBirt( mapColMetaData, bindingName, typecode, func, nv1, nv2, locale);
			}
			// Non-boolean columns pass the values exactly as given, quotes included.
			return ConditionClause.fromBirt( mapColMetaData, bindingName, typecode, func, value1, value2, locale);
		}
		else
			return ConditionClause.fromBirt( mapColMetaData, bindingName, typecode, func, value, locale);
	}

	/**
	 * Matching ignores case, so "\"TRUE\"" becomes true; null and any other text are returned
	 * unchanged.
	 */
	private String normalizeBoolValue(String value) {
		if ("\"true\"".equalsIgnoreCase(value)) {
			value = "true";
		} else if ("\"false\"".equalsIgnoreCase(value)) {
			value = "false";
		}
		return value;
	}

}
