package com.obvivio.common.controller.dataconversion.util;

/**
 * The patterns of the named date and time format categories. The report
 * engine's date formatter reads the category names themselves as patterns
 * ("General Date", "Long Date", ..., "Short Time"), formatting by the locale.
 */
public final class FormatDateTimePattern
{
	private static final String[] CATEGORIES = {
			"General Date",
			"Long Date",
			"Medium Date",
			"Short Date",
			"Long Time",
			"Medium Time",
			"Short Time"
	};

	private FormatDateTimePattern( )
	{
	}

	/**
	 * @return the pattern of a named category; "" for any other category
	 *         ("Custom", "Unformatted")
	 */
	public static String getPatternForCategory( String category )
	{
		for ( String c : CATEGORIES )
		{
			if ( c.equals( category ) )
			{
				return c;
			}
		}
		return "";
	}
}
