/*
 * Parses a JavaScript filter expression into a ConditionClause. The full-expression constructor,
 * reached through expr2ConditionClause, peels any leading params["p"].value==null|| guards and
 * records the parameter names. It then recognises function-call, null, true/false and blank forms
 * to set the ConditionFunction, operator and values. convertExpr resolves either a dynamic
 * parameter or a column binding name whose type code is looked up in the bindings map.
 * toConditionClause passes these fields to ConditionClause's dynamic or static factories and marks
 * operands bound to a recorded parameter as optional.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.ERNIValueValidator;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public class JSSimpleExpressionUtil
{
	public static final String OPTIONAL_PAR_PREFIX = "params[\"";
	public static final String OPTIONAL_PAR_SUFFIX = "\"].value==null||";
	public static final String OPTIONAL_STRING_PAR_SUFFIX = "\"].value==\"\"||";

	/**
	 * parseJSExpr uses the first occurrence of this text to split a function name from its
	 * argument list.
	 */
	static final String BIRT_EXPR_START = "( ";
	static final String BIRT_EXPR_END = " )";
	static final int BIRT_EXPR_END_LENGTH = BIRT_EXPR_END.length( );
	static final String LOWERCASE_SUFFIX = ".toLowerCase()";
	static final int LOWERCASE_SUFFIX_LENGTH = LOWERCASE_SUFFIX.length( );
	static final String BINDING_PREFIX = "row[\"";
	static final int BINDING_PREFIX_LENGTH = BINDING_PREFIX.length( );
	static final String BINDING_SUFFIX = "\"]";
	static final int BINDING_SUFFIX_LENGTH = BINDING_SUFFIX.length( );
	/**
	 * A parenthesised bare row reference is read as is-true, and with a leading ! as is-false.
	 */
	static final String TRUE_PREFIX = "(row[\"";
	static final String FALSE_PREFIX = "!(row[\"";
	static final String ISNULL_SUFFIX = "== null )";
	static final String NOTNULL_SUFFIX = "!= null )";

	static final String ISBLANK_SUFFIX = "replace( / /g, '' ).length == 0";
	static final String ISNOTBLANK_SUFFIX = "replace( / /g, '' ).length != 0";

	/**
	 * Rejects null or blank input. The locale comes from the session unless the caller passes one.
	 */
	public static ConditionClause expr2ConditionClause( Map<String, TableBoundDataColumn> bindings,
			String expr, Locale locale ) throws ExecutionException
	{
		if ( expr == null || expr.trim( ).length( ) == 0 )
		{
			throw new ExecutionException( "Null filter expression encountered.",
					null );
		}
		JSSimpleExpressionUtil exprUtil = new JSSimpleExpressionUtil( bindings,
				expr );
		if ( locale != null )
		{
			exprUtil.locale = locale;
		}
		return exprUtil.toConditionClause( bindings );
	}

	protected String fieldExpr;// get from parser
	protected String op; // operator get from parser
	/**
	 * Kept when parseJSExpr matches none of its recognised forms.
	 */
	protected ConditionFunction func = ConditionFunction.getCondFuncByFunc( " " );// for
																					// complex
																					// filter
																					// expr
	protected int typecode;
	/**
	 * False only for the full-expression constructor, which fills value instead of value1 and
	 * value2 and goes through the complex clause factory.
	 */
	protected boolean simpleExpr = true;
	protected String value1; // value
	protected String value2;
	protected String value;
	protected String bindingName; // from filterExpr
	protected Locale locale;
	/**
	 * Stores names in the escaped form from ERNIValueValidator.escape; toStaticConditionClause
	 * compares operand parameter names against them.
	 */
	protected HashSet linkedOptionalParameters = new HashSet( );// Linked
																// optional
																// parameter,
																// can use
																// several
																// optional
																// parameters
	protected String dynamicFilterParameter = null;

	/**
	 * Order matters: parseJSExpr sets fieldExpr before convertExpr reads it, and convertExpr sets
	 * bindingName before the type lookup.
	 */
	protected JSSimpleExpressionUtil( Map<String, TableBoundDataColumn> bindings, String expr )
			throws ExecutionException
	{
		simpleExpr = false;
		locale = ERNISessionInfo.getLocale( );
		parseJSExpr( expr.trim( ) );
		convertExpr( fieldExpr );
		if ( bindingName != null )
		{
			typecode = getBindingDataTypeCode( bindings, bindingName );
		}
	}

	/**
	 * convertExpr overwrites the given dynamic parameter when fieldExpr is itself a params value
	 * expression. It throws when fieldExpr is neither that nor a row or data reference.
	 */
	protected JSSimpleExpressionUtil( Map<String, TableBoundDataColumn> bindings, String fieldExpr,
			String dynamicFilerParameter ) throws ExecutionException
	{
		this.fieldExpr = fieldExpr.trim( );
		this.dynamicFilterParameter = dynamicFilerParameter;
		simpleExpr = true;
		locale = ERNISessionInfo.getLocale( );
		convertExpr( this.fieldExpr );
		if ( bindingName != null )
		{
			typecode = getBindingDataTypeCode( bindings, bindingName );
		}
	}

	/**
	 * An unknown operator throws. Only for function type 17 is fieldExpr reparsed, which can
	 * replace fieldExpr, func, op and value1.
	 */
	protected JSSimpleExpressionUtil( Map<String, TableBoundDataColumn> bindings, String fieldExpr,
			String operator, String value1, String value2 )
			throws ExecutionException
	{
		fieldExpr = fieldExpr.trim( );
		this.fieldExpr = fieldExpr;
		simpleExpr = true;
		this.value1 = value1;
		this.value2 = value2;
		locale = ERNISessionInfo.getLocale( );
		func = ConditionFunction.getCondFuncByOp( operator );
		if ( func == null )
		{
			throw new ExecutionException( "Invalid filter operator: "
					+ operator, null );
		}

		// complex filter type
		if ( func.getType( ) == 17 )
		{
			parseJSExpr( fieldExpr );
		}

		convertExpr( this.fieldExpr );
		if ( bindingName != null )
		{
			typecode = getBindingDataTypeCode( bindings, bindingName );
		}
	}

	/**
	 * The forms are tried in order and the first match wins. Example: BirtComp.equalTo( row["a"],
	 * 5 ) gives function name BirtComp.equalTo, fieldExpr row["a"] and value 5.
	 */
	protected void parseJSExpr( String expr ) throws ExecutionException
	{
		expr = expr.trim( );

		// support the expression like BRTITEM == 1||BRTITEM == null in parameter
		// 'optional' case
		expr = removePartForOptionalParameter( expr,
				linkedOptionalParameters );
		int exprLen = expr.length( );

		int index = expr.indexOf( BIRT_EXPR_START );

		// indicator
		if ( index > 0 && expr.endsWith( BIRT_EXPR_END ) )
		{
			func = ConditionFunction.getCondFuncByFunc( expr.substring( 0,
					index ) );
			op = func.getOperator( );
			String compdefExpr = expr.substring( index + 1,
					expr.length( ) - BIRT_EXPR_END_LENGTH ).trim( );
			// Only the first comma splits, so any further commas stay in the value.
			int commaIndex = compdefExpr.indexOf( ',' );
			if ( commaIndex >= 0 )
			{
				// has function like with
				// $.TABLE.row[\"60\"] - yesterday, 30
				fieldExpr = compdefExpr.substring( 0, commaIndex ).trim( );
				value = compdefExpr.substring( commaIndex + 1 ).trim( );
				value1 = value;
			}
			else
			{
				fieldExpr = compdefExpr;
			}

		}
		else if ( expr.charAt( 0 ) == '(' && expr.endsWith( ISNULL_SUFFIX ) )
		{
			fieldExpr = expr.substring( 1, exprLen - ISNULL_SUFFIX.length( ) )
					.trim( );
			op = "is-null";
			func = ConditionFunction.getCondFuncByOp( op );
		}
		else if ( expr.charAt( 0 ) == '(' && expr.endsWith( NOTNULL_SUFFIX ) )
		{
			fieldExpr = expr.substring( 1,
					exprLen - NOTNULL_SUFFIX.length( ) ).trim( );
			op = "is-not-null";
			func = ConditionFunction.getCondFuncByOp( op );
		}
		else if ( expr.startsWith( TRUE_PREFIX )
				&& expr.charAt( exprLen - 1 ) == ')' )
		{
			// Example: (row["a"]) gives row["a"]; the is-false branch strips the two leading
			// characters of !(row["a"]).
			fieldExpr = expr.substring( 1, exprLen - 1 ).trim( );
			op = "is-true";
			func = ConditionFunction.getCondFuncByOp( op );
		}
		else if ( expr.startsWith( FALSE_PREFIX )
				&& expr.charAt( exprLen - 1 ) == ')' )
		{
			fieldExpr = expr.substring( 2, exprLen - 1 ).trim( );
			op = "is-false";
			func = ConditionFunction.getCondFuncByOp( op );
		}
		else if ( expr.endsWith( ISBLANK_SUFFIX ) )
		{
			op = "is-blank";
			func = ConditionFunction.getCondFuncByFunc( op );
			// The whole blank test stays as fieldExpr; convertExpr still finds the name because
			// complexExpr2BindingName cuts at the first ==.
			fieldExpr = expr;
		}
		else if ( expr.endsWith( ISNOTBLANK_SUFFIX ) )
		{
			op = "is-not-blank";
			func = ConditionFunction.getCondFuncByFunc( op );
			fieldExpr = expr;
		}
		else
		{
			fieldExpr = expr;
		}
	}

	/**
	 * Only the prefix is matched. The scan starts inside the name's opening quote, hence isString
	 * starts true, and the first quote ends the name, which is escaped and recorded. Example:
	 * params["p"].value==null||row["a"] == 1 records p and returns row["a"] == 1. The first ||
	 * outside quotes recurses on the rest, so chained guards all go. Without one the input comes
	 * back unchanged, its name still recorded.
	 */
	private static String removePartForOptionalParameter( String fieldExpr,
			HashSet parameters )
	{
		String expr = fieldExpr.trim( );

		if ( !expr.startsWith( OPTIONAL_PAR_PREFIX ) )
		{
			return fieldExpr;
		}

		String par = expr.substring( OPTIONAL_PAR_PREFIX.length( ) );

		int endIndex = par.length( );

		String escapedParameter = null;
		boolean isString = true;
		for ( int i = 0; i < endIndex; i++ )
		{
			switch ( par.charAt( i ) )
			{
				case '\"' :
					isString = !isString;
					if ( escapedParameter == null )
					{
						escapedParameter = ERNIValueValidator.escape( par.substring( 0, i ) );
						if ( parameters != null )
							parameters.add( escapedParameter );
					}
					break;
				case '|' :
					if ( !isString && i + 1 < endIndex )
					{
						if ( par.charAt( i + 1 ) == '|' )
						{
							return removePartForOptionalParameter( par.substring( i + 2 ),
									parameters );
						}
					}
					break;
				case '\\' :
					i++;
					break;
			}
		}

		return fieldExpr;
	}

	/**
	 * Returns the field expression from the birt condition expression.
	 * 
	 * @param birtFilterExpr
	 *            The birt filter expression.
	 * @return return the field expression from the birt filter
	 */
	public static String getDataFieldExpression( String birtFilterExpr )
	{
		String expr = removePartForOptionalParameter( birtFilterExpr, null )
				.trim( );
		if ( ( expr.startsWith( "BirtComp." ) || expr.startsWith( "!BirtComp." ) || expr.startsWith( "Total." ) )
				&& expr.charAt( expr.length( ) - 1 ) == ')' )
		{
			int startIndex = expr.indexOf( '(' );
			if ( startIndex >= 0 )
			{
				expr = expr.substring( startIndex + 1, expr.length( ) - 1 )
						.trim( );
			}
		}
		return expr;
	}

	/**
	 * A params value expression takes precedence; anything else must be a row or data reference or
	 * ExecutionException is thrown.
	 */
	protected void convertExpr( String fieldExpr ) throws ExecutionException
	{
		String dynamicParameter = JSExpressionUtil.expression2Parameter( fieldExpr );
		if ( dynamicParameter != null )
		{
			dynamicFilterParameter = dynamicParameter;
		}
		else
		{
			bindingName = JSExpressionUtil.complexExpr2BindingName( fieldExpr );
		}
	}

	/**
	 * Returns 12 when the binding is not in the map.
	 */
	protected int getBindingDataTypeCode( Map<String, TableBoundDataColumn> bindings, String field )
	{
		TableBoundDataColumn col = bindings.get( field );
		if ( col == null )
		{
			return 12;
		}
		return col.getTypeCode( );
	}

	/**
	 * A dynamic parameter takes precedence over static values.
	 */
	protected ConditionClause toConditionClause( Map<String, TableBoundDataColumn> bindings )
			throws ExecutionException
	{
		if ( dynamicFilterParameter != null )
		{
			return toDynamicConditionClause( bindings );
		}
		return toStaticConditionClause( bindings );
	}

	protected ConditionClause toDynamicConditionClause( Map<String, TableBoundDataColumn> bindings )
			throws ExecutionException
	{
		return ConditionClause.birt2DynamicConditionClause( bindings,
				bindingName,
				typecode,
				dynamicFilterParameter,
				locale );
	}

	protected ConditionClause toStaticConditionClause( Map<String, TableBoundDataColumn> bindings )
			throws ExecutionException
	{
		ConditionClause clause = null;
		if ( simpleExpr )
		{
			// Boolean values go through normalizeBoolValue so quoted true or false reach the
			// clause unquoted.
			if ( typecode == 16 )
			{// boolean type, not pass the string value with double quota
				String param1 = normalizeBoolValue( value1 );
				String param2 = normalizeBoolValue( value2 );
				clause = ConditionClause.simpleBirt2StaticConditionClause( bindings,
						bindingName,
						false,
						typecode,
						func,
						param1,
						param2,
						locale );
			}
			else
			{
				clause = ConditionClause.simpleBirt2StaticConditionClause( bindings,
						bindingName,
						false,
						typecode,
						func,
						value1,
						value2,
						locale );
			}

		}
		else
		{
			clause = ConditionClause.complexBirt2StaticConditionClause( bindings,
					bindingName,
					false,
					typecode,
					func,
					value,
					locale );
		}
		// Every non-null operand whose parameter name matches a recorded guard name gets an
		// optional parameter.
		if ( linkedOptionalParameters.size( ) > 0 )
		{
			for ( int i = 0; i < clause.getOperandCount( ); i++ )
			{
				ConditionValue value = clause.getValue( i );
				if ( value == null )
					continue;
				String parameterName = value.getParameterName( );
				if ( parameterName != null
						&& linkedOptionalParameters.contains( parameterName ) )
				{
					value.getParameter( ).setOptional( true );
				}
			}
		}
		return clause;
	}

	// For boolean type not pass the double quota e.g. row["flag"]==true
	private String normalizeBoolValue( String value )
	{
		String normalizedValue = value;

		if ( "\"true\"".equalsIgnoreCase( normalizedValue ) )
		{
			normalizedValue = "true";
		}
		else if ( "\"false\"".equalsIgnoreCase( normalizedValue ) )
		{
			normalizedValue = "false";
		}
		return normalizedValue;
	}
}
