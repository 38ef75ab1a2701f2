package com.obvivio.common.controller.dataconversion.util;

/**
 * The patterns of the named string format categories, as the report engine's
 * string formatter reads them: "&gt;" upper case, "&lt;" lower case, and
 * masks in which each "@" takes one character.
 */
public final class FormatStringPattern
{
	private FormatStringPattern( )
	{
	}

	/**
	 * @return the pattern of a named category; "" for any other category
	 *         ("Custom", "Unformatted")
	 */
	public static String getPatternForCategory( String category )
	{
		if ( ">".equals( category ) )
			return ">";
		if ( "<".equals( category ) )
			return "<";
		if ( "Zip Code".equals( category ) )
			return "@@@@@";
		if ( "Zip Code + 4".equals( category ) )
			return "@@@@@-@@@@";
		if ( "Phone Number".equals( category ) )
			return "(@@@)@@@-@@@@";
		if ( "Social Security Number".equals( category ) )
			return "@@@-@@-@@@@";
		return "";
	}
}
