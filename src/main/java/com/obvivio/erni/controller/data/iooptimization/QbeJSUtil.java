/*
 * Builds JavaScript call strings for `acFilter2QBE` from a column position, an operator and one or
 * two value expressions. Parameter names are turned into `params["name"].value` lookups before
 * being embedded. The single-value form always treats its value as a parameter. The two-value form
 * accepts only the between operators and converts just the sides flagged as parameters.
 */
package com.obvivio.erni.controller.data.iooptimization;

/**
 * Utility class that generates JavaScript expression for AIS function acFilter2QBE()
 */
public class QbeJSUtil
{
	public static final String JSFunc_obj2String = "";
	
	
	/**
	 * The value is always treated as a parameter name, and null or empty input yields null.
	 * Example: columnPos 3, operator "=", expr "p1" gives `acFilter2QBE( '=', 3,
	 * params["p1"].value, true )`.
	 */
	public static String getQbeJSExpr( int columnPos, String operator, String expr )
	{
		if( ( null == expr ) || ( expr.length( )) == 0 )
			return null;
		
		expr = getParameterExpr( expr );
		return "acFilter2QBE( '" + operator + "', " + Integer.valueOf( columnPos ).toString( ) + ", " + expr + ", true )";
	}
	
	
	/**
	 * Only "between" and "not between", in any case, are accepted; any other operator returns
	 * null. A non-parameter side is embedded as the given JavaScript text, unchanged.
	 */
	public static String getQbeJSExpr( int columnPos, String operator, String expr1, boolean isParam1, String expr2, boolean isParam2 )
	{
		if( !("between".equalsIgnoreCase( operator ))
			&& !("not between".equalsIgnoreCase( operator )) )
			return null;
		
		assert( isParam1 || isParam2 );
		
		// Skip expression if it is a parameter whose value is null
		if( ( isParam1 ) && ( (expr1 == null) || (expr1.length( ) == 0)) )
			return null;
		if( ( isParam2 ) && ( (expr2 == null) || (expr2.length( ) == 0)) )
			return null;
		
		expr1 = getValueJSExpr( expr1, isParam1 );
		expr2 = getValueJSExpr( expr2, isParam2 );
		
		return "acFilter2QBE( '" + operator + "', " + Integer.valueOf( columnPos ).toString( ) + ", " + expr1 + ", "
				+ Boolean.valueOf( isParam1 ).toString( ) + ", "
				+ expr2 + ", " + Boolean.valueOf( isParam2 ).toString( ) + " )";
	}
	
	
	/**
	 * The value is wrapped only when isParam is set; otherwise it is returned as given.
	 */
	private static String getValueJSExpr( String value, boolean isParam )
	{
		if( isParam )
			value = getParameterExpr( value );
		
		return value;
	}
	
	/**
	 * The name is inserted verbatim between the double quotes of the `params` lookup.
	 */
	public static String getParameterExpr( String expr )
	{
		expr = "params[\"" + expr + "\"].value";
		return expr;
	}
}
