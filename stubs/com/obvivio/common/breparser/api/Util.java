// Stand-in for the expression parser library's utility: only the members that the portal calls.
package com.obvivio.common.breparser.api;

public class Util
{

	/**
	 * @return the value as a string constant of an expression: in double
	 *         quotes, with backslashes and double quotes escaped
	 */
	public static String generateConstantString( String value )
	{
		if ( value == null )
		{
			return "\"\"";
		}
		return "\"" + value.replace( "\\", "\\\\" ).replace( "\"", "\\\"" ) + "\"";
	}
}
