package com.obvivio.erni.controller.adapter.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads names out of report script expressions.
 */
public class NameUtil
{

	/** params["name"], params['name'], params.name, each optionally followed by .value */
	private static final Pattern PARAMS_BRACKET = Pattern.compile( "^\\s*params\\s*\\[\\s*([\"'])((?:\\\\.|(?!\\1).)*)\\1\\s*\\]\\s*(?:\\.\\s*value\\s*)?;?\\s*$" ); //$NON-NLS-1$
	private static final Pattern PARAMS_DOT = Pattern.compile( "^\\s*params\\s*\\.\\s*([A-Za-z_$][A-Za-z0-9_$]*)\\s*(?:\\.\\s*value\\s*)?;?\\s*$" ); //$NON-NLS-1$

	/**
	 * Returns the name of the report parameter that an expression refers to when the expression
	 * is nothing but that reference, as a data set parameter's default value is when it is bound to
	 * a report parameter: params["p"], params["p"].value and params.p all give p. Any other
	 * expression, and null, gives null.
	 */
	public static String getParameterNameFromParamsString( String expression )
	{
		if ( expression == null )
		{
			return null;
		}
		Matcher m = PARAMS_BRACKET.matcher( expression );
		if ( m.matches( ) )
		{
			return unescape( m.group( 2 ) );
		}
		m = PARAMS_DOT.matcher( expression );
		if ( m.matches( ) )
		{
			return m.group( 1 );
		}
		return null;
	}

	private static String unescape( String s )
	{
		StringBuffer buf = new StringBuffer( s.length( ) );
		for ( int i = 0; i < s.length( ); i++ )
		{
			char c = s.charAt( i );
			if ( c == '\\' && i + 1 < s.length( ) )
			{
				c = s.charAt( ++i );
			}
			buf.append( c );
		}
		return buf.toString( );
	}
}
