package com.obvivio.common.paramvalueparser.paramvalues;

import java.util.List;

/**
 * Helpers for the text form of query-by-example (QBE) parameter values.
 * 
 * A QBE value lists its values separated by "|". Inside a value, "\" escapes
 * the next character. Escaped are "\" and "|" in every value, and in string
 * values also the characters with a meaning in a QBE expression (the
 * wildcards "*" and "?", and the comparison characters "&lt;", "&gt;", "="
 * and "!"), so that each string is matched as it is.
 */
public final class ParameterUtil
{
	/** The parser's type code of string values. */
	public static final int TYPE_STRING = 0;

	private static final String ALWAYS_ESCAPED = "\\|";

	private static final String STRING_ESCAPED = "*?<>=!";

	private ParameterUtil( )
	{
	}

	/**
	 * Joins values to a QBE value, escaping the special characters.
	 * 
	 * @param values
	 *            the values (their text form); null gives null
	 * @param type
	 *            the parser's type code of the values (0 string, 1
	 *            date-time, 2 float, 3 decimal, 4 integer, 6 boolean, 7 date,
	 *            8 time)
	 * @return e.g. "a\|b|c" for the values "a|b" and "c"
	 */
	public static String escapeQBECharacters( List values, int type )
	{
		if ( values == null )
		{
			return null;
		}
		StringBuilder sb = new StringBuilder( );
		boolean first = true;
		for ( Object o : values )
		{
			if ( !first )
			{
				sb.append( '|' );
			}
			first = false;
			String value = o == null ? "" : o.toString( );
			for ( int i = 0; i < value.length( ); i++ )
			{
				char c = value.charAt( i );
				if ( ALWAYS_ESCAPED.indexOf( c ) >= 0
						|| ( type == TYPE_STRING && STRING_ESCAPED.indexOf( c ) >= 0 ) )
				{
					sb.append( '\\' );
				}
				sb.append( c );
			}
		}
		return sb.toString( );
	}

	/**
	 * @param value
	 *            a parsed QBE value
	 * @param type
	 *            the parser's type code of the values
	 * @return the Java objects of the values, or null for no value
	 */
	public static Object[] getValueAsObjectArray( QBEParameterValue value, int type )
	{
		if ( value == null )
		{
			return null;
		}
		return (Object[]) value.getValueAsObject( );
	}
}
