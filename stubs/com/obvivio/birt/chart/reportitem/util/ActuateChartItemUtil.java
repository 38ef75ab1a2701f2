// Stand-in for the report engine's chart item utility: only the members that the portal calls.
package com.obvivio.birt.chart.reportitem.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActuateChartItemUtil
{

	private static final Pattern THEME_TYPE = Pattern.compile( "themeType\\W*(\\d+)" );

	/**
	 * @param customValues
	 *            the custom values of a chart theme
	 * @return the number given there as themeType; 0 when there is none
	 */
	public static int getChartThemeTypeID( String customValues )
	{
		Matcher matcher = customValues == null ? null : THEME_TYPE.matcher( customValues );
		return matcher != null && matcher.find( ) ? Integer.parseInt( matcher.group( 1 ) ) : 0;
	}
}
