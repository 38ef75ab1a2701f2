package com.obvivio.erni.controller.adapter.chartHelper;

import com.obvivio.schemas.Format;
import java.util.Iterator;
import java.util.Locale;
import org.eclipse.birt.chart.model.attribute.DataPointComponent;
import org.eclipse.birt.chart.model.attribute.DataPointComponentType;
import org.eclipse.birt.chart.model.attribute.DateFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.FormatSpecifier;
import org.eclipse.birt.chart.model.attribute.JavaDateFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.impl.JavaDateFormatSpecifierImpl;
import org.eclipse.birt.chart.model.component.Series;

/**
 * Builds date and time format patterns for chart tooltips and legends, and
 * applies those patterns to chart data point components.
 * 
 * Date/time types: 1 = date and time, 2 = date only, 3 = time only.
 */
public class ChartUtils
{

	/**
	 * Builds a script expression that formats a date value in datetime type
	 * for a tooltip or legend.
	 * 
	 * @param dateValueName script expression of the date value
	 * @param format format name or custom pattern
	 * @param dateTimeType 1 = date and time, 2 = date only, 3 = time only
	 * @param legendName name written into the leading script comment
	 * @param locale locale of the date format
	 * @param timeUnit time unit; if empty, the tooltip pattern is used
	 * @return the script expression
	 */
	private static String getDateTimeFormatInJSExpression( String dateValueName,
			String format, int dateTimeType, String legendName, Locale locale,
			String timeUnit )
	{
		// dateValueName is inserted into the script unescaped and must already be a valid script
		// expression for a date object.
		String dateValue = dateValueName;
		String formatPattern = "";
		// A null or empty time unit selects the tooltip patterns. Any other value selects the
		// legend patterns, which call methods on format directly, so format must not be null on
		// that path.
		if ( timeUnit != null && !timeUnit.equals( "" ) )
		{
			formatPattern = getFormatPatternForLegend( format,
					timeUnit,
					dateTimeType );
		}
		else
		{
			formatPattern = getFormatPatternForTooltip( format, dateTimeType );
		}

		StringBuffer sb = new StringBuffer( );

		// keep the names from closing the script comment early
		String commentText = ( legendName + "  " + dateValueName ).replace( "*/", "* /" );
		sb.append( "/* " + commentText + " */ \n" );
		// The statements are wrapped in a function that is called at once, so the whole expression
		// evaluates to the formatted string. The trailing getDateFunction() call must stay last.
		sb.append( "getDateFunction = function(){" );
		sb.append( "var cal = java.util.Calendar.getInstance();" );
		sb.append( "cal.set(" );
		if ( dateTimeType == 1 || dateTimeType == 2 )
		{
			// Script dates report the year as an offset from 1900, so it is added back before it
			// reaches Calendar.set; a year of 2024 arrives as 124 and becomes 124 + 1900 = 2024.
			sb.append( dateValue + ".getYear() + 1900," );
			sb.append( dateValue + ".getMonth()," ); // from 0 to 11, same as
														// Java Date/Calendar
			sb.append( dateValue + ".getDate()" );
		}
		if ( dateTimeType == 1 || dateTimeType == 3 )
		{
			if ( dateTimeType == 1 )
			{
				// The comma joins the three date arguments to the three time arguments. Without
				// it, date and time become one malformed argument list.
				sb.append( "," );
			}
			else
			// only time
			{
				// Time-only values have no date part, so year, month and day are filled with zeros
				// to reach the six-argument cal.set form. Only the time fields of the result
				// matter because the pattern applied later prints only hours, minutes and seconds.
				sb.append( "0, 0, 0, " );
			}
			sb.append( dateValue + ".getHours()," );
			sb.append( dateValue + ".getMinutes()," );
			sb.append( dateValue + ".getSeconds()" );
		}
		sb.append( ");" ); // end of cal.set()

		if ( dateTimeType == 3 )
			// only time
		{
			// The style passed here only picks the starting instance. applyPattern below replaces
			// its pattern, so the locale is what still affects the output, through month names and
			// am/pm markers.
			sb.append( "var dateFormat =com.ibm.icu.text.SimpleDateFormat.getTimeInstance(java.text.DateFormat.SHORT, " );
		}
		else
		// date time
		{
			sb.append( "var dateFormat =com.ibm.icu.text.SimpleDateFormat.getDateInstance(java.text.DateFormat.MEDIUM, " );
		}
		// The locale is rebuilt in the script from its language and country only; any variant is
		// dropped. An empty country yields a locale such as Locale("en", "").
		sb.append( "new java.util.Locale(" );
		sb.append( "\"" + locale.getLanguage( ) + "\"" );
		sb.append( "," );
		sb.append( "\"" + locale.getCountry( ) + "\"" );
		sb.append( "));" ); // end of new Locale()
		// escape the pattern so it stays inside the script string literal
		String escapedPattern = formatPattern.replace( "\\", "\\\\" ).replace( "\"", "\\\"" );
		sb.append( "dateFormat.applyPattern(\"" + escapedPattern + "\");" );
		sb.append( "var dateString = dateFormat.format(cal.getTime());" );

		sb.append( "return dateString; }; getDateFunction();" );

		return sb.toString( );
	}

	private static String getFormatPatternForTooltip( String format,
			int dateTimeType )
	{
		// Any type other than 2 or 3, including 1, falls through to the date-and-time patterns.
		switch ( dateTimeType )
		{
			case 2: // date only
				return getTooltipFormat4_DateOnly_DataType( format );
			case 3: // time only
				return getTooltipFormat4_TimeOnly_DataType( format );
			default:
				return getTooltipFormat4_DateTime_DataType( format );
		}
	}

	private static String getTooltipFormat4_TimeOnly_DataType( String format )
	{
		String formatPattern = "";
		// A null format is treated like "Unformatted". Names are matched ignoring case, so "SHORT
		// Time" also matches "Short Time".
		if ( format == null || format.equalsIgnoreCase( "Unformatted" ) )
		{
			formatPattern = "hh:mm a";
		}
		else if ( format.equalsIgnoreCase( "Long Time" ) )
		{
			formatPattern = "hh:mm:ss a zz";
		}
		else if ( format.equalsIgnoreCase( "Medium Time" ) )
		{
			formatPattern = "hh:mm:ss a";
		}
		else if ( format.equalsIgnoreCase( "SHORT Time" ) )
		{
			formatPattern = "hh:mm";
		}
		else
		{
			// An unrecognised format name is returned unchanged and used as a pattern string,
			// which is how custom patterns pass through.
			formatPattern = format;
		}

		return formatPattern;
	}

	private static String getTooltipFormat4_DateOnly_DataType( String format )
	{
		String formatPattern = "";
		if ( format == null || format.equalsIgnoreCase( "Unformatted" ) )
		{
			formatPattern = "MMM d, yyyy"; // default
		}
		else if ( format.equalsIgnoreCase( "Full Date" ) )
		{
			formatPattern = "MMMM d, yyyy";
		}
		else if ( format.equalsIgnoreCase( "Long Date" ) )
		{
			formatPattern = "MMMM d, yyyy";
		}
		else if ( format.equalsIgnoreCase( "Medium Date" ) )
		{
			formatPattern = "MMM d, yyyy";
		}
		else if ( format.equalsIgnoreCase( "short Date" ) )
		{
			formatPattern = "MM/d/yyyy";
		}
		else if ( format.equalsIgnoreCase( "General Date" ) )
		{
			formatPattern = "MMMM d, yyyy";
		}
		else
		{
			// A format name that is not listed is taken as a custom pattern and returned as given.
			formatPattern = format;
		}

		return formatPattern;
	}

	private static String getTooltipFormat4_DateTime_DataType( String format )
	{
		String formatPattern = "";
		if ( format == null || format.equalsIgnoreCase( "Unformatted" ) )
		{
			formatPattern = "MMM d, yyyy hh:mm a";// default
		}
		else if ( format.equalsIgnoreCase( "Full Date" ) )
		{
			// Date-only names used with a date-and-time value produce date-only patterns, so the
			// time of day is not shown.
			formatPattern = "MMMM d, yyyy";
		}
		else if ( format.equalsIgnoreCase( "Long Date" ) )
		{
			formatPattern = "MMMM d, yyyy";
		}
		else if ( format.equalsIgnoreCase( "Medium Date" ) )
		{
			formatPattern = "MMM d, yyyy";
		}
		else if ( format.equalsIgnoreCase( "short Date" ) )
		{
			formatPattern = "MM/d/yyyy";
		}
		else if ( format.equalsIgnoreCase( "General Date" ) )
		{
			formatPattern = "MMMM d, yyyy hh:mm:ss a z";
		}
		else if ( format.equalsIgnoreCase( "Long Time" ) )
		{
			formatPattern = "hh:mm:ss a zz";
		}
		else if ( format.equalsIgnoreCase( "Medium Time" ) )
		{
			formatPattern = "hh:mm:ss a";
		}
		else if ( format.equalsIgnoreCase( "SHORT Time" ) )
		{
			formatPattern = "hh:mm";
		}
		else
		{
			// Unlisted names pass through unchanged as custom patterns.
			formatPattern = format;
		}

		return formatPattern;
	}

	private static String getFormatPatternForLegend( String format,
			String timeUnit, int dateTimeType )
	{
		// Types other than 2 and 3 use the date-and-time legend patterns.
		switch ( dateTimeType )
		{
			case 2: // date only
				return getLegendFormat4_DATEONLY_DataType( format, timeUnit );
			case 3: // time only
				return getLegendFormat4_TIMEONLY_DataType( format, timeUnit );
			default:
				return getLegendFormat4_DATETIME_DataType( format, timeUnit );
		}
	}

	private static String getLegendFormat4_TIMEONLY_DataType( String format,
			String timeUnit )
	{
		String formatPattern = "";

		// format is dereferenced without a null check, so callers must pass a non-null name. Any
		// unit other than Hours or Minutes, including Seconds or an unknown unit, gets the seconds
		// pattern.
		if ( format.equalsIgnoreCase( "Unformatted" ) )
		{
			if ( timeUnit.equalsIgnoreCase( "Hours" ) )
				formatPattern = "hh";
			else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
				formatPattern = "hh:mm";
			else
				formatPattern = "hh:mm:ss";
		}
		else if ( format.equalsIgnoreCase( "Long Time" ) )
		{
			if ( timeUnit.equalsIgnoreCase( "Hours" ) )
				formatPattern = "hh a z";
			else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
				formatPattern = "hh:mm a z";
			else
				formatPattern = "hh:mm:ss a z";
		}
		else if ( format.equalsIgnoreCase( "Medium Time" ) )
		{
			if ( timeUnit.equalsIgnoreCase( "Hours" ) )
				formatPattern = "hh a";
			else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
				formatPattern = "hh:mm a";
			else
				formatPattern = "hh:mm:ss a";
		}
		else if ( format.equalsIgnoreCase( "Short Time" ) )
		{
			if ( timeUnit.equalsIgnoreCase( "Hours" ) )
				formatPattern = "hh";
			else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
				formatPattern = "hh:mm";
			else
				formatPattern = "hh:mm:ss";
		}
		else
		// custom
		{
			// A custom format is not used here; the legend pattern depends only on the time unit.
			if ( timeUnit.equalsIgnoreCase( "Hours" ) )
				formatPattern = "hh";
			else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
				formatPattern = "hh:mm";
			else
				formatPattern = "hh:mm:ss";
		}
		return formatPattern;
	}

	private static String getLegendFormat4_DATEONLY_DataType( String format,
			String timeUnit )
	{
		String formatPattern = "";

		// In this branch a unit that is not listed, such as Quarters, leaves the pattern empty,
		// and the empty string is returned.
		if ( format.equalsIgnoreCase( "General Date" ) )
		{
			if ( timeUnit.equalsIgnoreCase( "Years" ) )
				formatPattern = "yyyy z";
			else if ( timeUnit.equalsIgnoreCase( "Months" ) )
				formatPattern = "MMMM, yyyy z";
			else if ( timeUnit.equalsIgnoreCase( "Days" )
					|| timeUnit.equalsIgnoreCase( "Weeks" ) )
				formatPattern = "MMMM d, yyyy z";
		}
		else
			if ( format.equalsIgnoreCase( "Full Date" ) )
			{
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MMMM, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Days" )
						|| timeUnit.equalsIgnoreCase( "Weeks" ) )
					formatPattern = "MMMM d, yyyy";
			}
			else if ( format.equalsIgnoreCase( "Long Date" ) )
			{
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MMMM, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Days" )
						|| timeUnit.equalsIgnoreCase( "Weeks" ) )
					formatPattern = "MMMM d, yyyy";
			}
			else if ( format.equalsIgnoreCase( "Medium Date" ) )
			{
				// Here every unit other than Years and Months, including unknown ones, falls back
				// to the day pattern, so the result is never empty.
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MMM, yyyy";
				else
					formatPattern = "MMM d, yyyy";
			}
			else if ( format.equalsIgnoreCase( "Short Date" ) )
			{
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MM/yy";
				else
					formatPattern = "MM/d/yy";
			}
			else
				if ( format.equalsIgnoreCase( "Unformatted" ) )
				{
					if ( timeUnit.equalsIgnoreCase( "Years" ) )
						formatPattern = "yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
						formatPattern = "QQQ, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Months" ) )
						formatPattern = "MMM, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Days" )
							|| timeUnit.equalsIgnoreCase( "Weeks" ) )
						formatPattern = "MMM d, yyyy";
				}
				else
				// custom
				{
					// The custom pattern text is ignored and only the time unit decides the legend
					// pattern. An unlisted unit returns the empty string.
					if ( timeUnit.equalsIgnoreCase( "Years" ) )
						formatPattern = "yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
						formatPattern = "QQQ, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Months" ) )
						formatPattern = "MMM, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Days" )
							|| timeUnit.equalsIgnoreCase( "Weeks" ) )
						formatPattern = "MMM d, yyyy";
				}

		return formatPattern;
	}

	private static String getLegendFormat4_DATETIME_DataType( String format,
			String timeUnit )
	{
		String formatPattern = "";

		// Each format name maps a unit to a pattern of matching precision, so Hours adds "hh" and
		// Minutes adds "hh:mm". Units not listed in a branch leave the pattern empty.
		if ( format.equalsIgnoreCase( "General Date" ) )
		{
			if ( timeUnit.equalsIgnoreCase( "Years" ) )
				formatPattern = "yyyy z";
			else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
				formatPattern = "QQQQ, yyyy z";
			else if ( timeUnit.equalsIgnoreCase( "Months" ) )
				formatPattern = "MMMM, yyyy z";
			else if ( timeUnit.equalsIgnoreCase( "Days" )
					|| timeUnit.equalsIgnoreCase( "Weeks" ) )
				formatPattern = "MMMM d, yyyy z";
			else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
				formatPattern = "MMMM d, yyyy hh a z";
			else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
				formatPattern = "MMMM d, yyyy hh:mm a z";
			else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
				formatPattern = "MMMM d, yyyy hh:mm:ss a z";
		}
		else
			if ( format.equalsIgnoreCase( "Full Date" ) )
			{
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
					formatPattern = "QQQQ, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MMMM, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Days" )
						|| timeUnit.equalsIgnoreCase( "Weeks" ) )
					formatPattern = "MMMM d, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
					formatPattern = "MMMM d, yyyy hh:mm";
				else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
					formatPattern = "MMMM d, yyyy hh:mm";
				else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
					formatPattern = "MMMM d, yyyy hh:mm:ss";
			}
			else if ( format.equalsIgnoreCase( "Long Date" ) )
			{
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
					formatPattern = "QQQ, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MMMM, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Days" )
						|| timeUnit.equalsIgnoreCase( "Weeks" ) )
					formatPattern = "MMMM d, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
					formatPattern = "MMMM d, yyyy hh:mm";
				else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
					formatPattern = "MMMM d, yyyy hh:mm";
				else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
					formatPattern = "MMMM d, yyyy hh:mm:ss";
			}
			else if ( format.equalsIgnoreCase( "Medium Date" ) )
			{
				// Medium and Short Date fall back to the day pattern for every unit not named,
				// including Hours to Seconds, so they drop the time of day.
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
					formatPattern = "QQQ, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MMM, yyyy";
				else
					formatPattern = "MMM d, yyyy";
			}
			else if ( format.equalsIgnoreCase( "Short Date" ) )
			{
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yy";
				else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
					formatPattern = "QQ, yy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MM/yy";
				else
					formatPattern = "MM/d/yy";
			}
			else
				if ( format.equalsIgnoreCase( "Unformatted" ) )
				{
					if ( timeUnit.equalsIgnoreCase( "Years" ) )
						formatPattern = "yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
						formatPattern = "QQQ, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Months" ) )
						formatPattern = "MMM, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Days" )
							|| timeUnit.equalsIgnoreCase( "Weeks" ) )
						formatPattern = "MMM d, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
						formatPattern = "MMM d, yyyy hh";
					else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
						formatPattern = "MMM d, yyyy hh:mm";
					else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
						formatPattern = "MMM d, yyyy hh:mm:ss";
				}
				else if ( format.equalsIgnoreCase( "Long Time" ) )
				{
					// Time-style names applied to a date-and-time value still begin with the date
					// fields for the chosen unit and add the time and zone fields after them.
					if ( timeUnit.equalsIgnoreCase( "Years" ) )
						formatPattern = "yyyy a z";
					else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
						formatPattern = "QQQ, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Months" ) )
						formatPattern = "MMM, yyyy a z";
					else if ( timeUnit.equalsIgnoreCase( "Days" )
							|| timeUnit.equalsIgnoreCase( "Weeks" ) )
						formatPattern = "MMM d, yyyy a z";
					else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
						formatPattern = "MMM d, yyyy hh a z";
					else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
						formatPattern = "MMM d, yyyy hh:mm a z";
					else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
						formatPattern = "MMM d, yyyy hh:mm:ss a z";
				}
				else if ( format.equalsIgnoreCase( "Medium Time" ) )
				{
					if ( timeUnit.equalsIgnoreCase( "Years" ) )
						formatPattern = "yyyy a";
					else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
						formatPattern = "QQQ, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Months" ) )
						formatPattern = "MMM, yyyy a";
					else if ( timeUnit.equalsIgnoreCase( "Days" )
							|| timeUnit.equalsIgnoreCase( "Weeks" ) )
						formatPattern = "MMM d, yyyy a";
					else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
						formatPattern = "MMM d, yyyy hh a";
					else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
						formatPattern = "MMM d, yyyy hh:mm a";
					else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
						formatPattern = "MMM d, yyyy hh:mm:ss a";
				}
				else if ( format.equalsIgnoreCase( "Short Time" ) )
				{
					if ( timeUnit.equalsIgnoreCase( "Years" ) )
						formatPattern = "yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
						formatPattern = "QQ, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Months" ) )
						formatPattern = "MM, yy";
					else if ( timeUnit.equalsIgnoreCase( "Days" )
							|| timeUnit.equalsIgnoreCase( "Weeks" ) )
						formatPattern = "MM d, yy";
					else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
						formatPattern = "MM d, yy hh";
					else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
						formatPattern = "MM d, yy hh:mm";
					else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
						formatPattern = "MM d, yy hh:mm:ss";
				}
				else
				// custom
				{
					// For custom formats only the time unit matters; the format text itself is not
					// used in the legend.
					if ( timeUnit.equalsIgnoreCase( "Years" ) )
						formatPattern = "yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
						formatPattern = "QQQ, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Months" ) )
						formatPattern = "MMM, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Days" )
							|| timeUnit.equalsIgnoreCase( "Weeks" ) )
						formatPattern = "MMM d, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
						formatPattern = "MMM d, yyyy hh";
					else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
						formatPattern = "MMM d, yyyy hh:mm";
					else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
						formatPattern = "MMM d, yyyy hh:mm:ss";
				}

		return formatPattern;
	}

	/**
	 * Set the tooltip date time string format specifier for data points of the
	 * series.
	 * 
	 * @param series
	 * @param format
	 * @param dateTimeType
	 * @param timeUnit
	 */
	private static void setTooltipFormatForDateTimeType( Series series,
			Format format, int dateTimeType, String timeUnit )
	{
		// One specifier is built once and shared by every component of the data point.
		FormatSpecifier formatSpecifier = createDateFormatSpecifier( format,
				dateTimeType,
				timeUnit );

		for ( Iterator t = series.getDataPoint( ).getComponents( ).iterator( ); t.hasNext( ); )
		{
			DataPointComponent dpc = (DataPointComponent) t.next( );
			// The DateFormatSpecifier check comes first. A specifier of neither type leaves each
			// component's existing specifier in place.
			if ( formatSpecifier instanceof DateFormatSpecifier )
			{
				dpc.setFormatSpecifier( (DateFormatSpecifier) formatSpecifier );
			}
			else if ( formatSpecifier instanceof JavaDateFormatSpecifier )
			{
				dpc.setFormatSpecifier( (JavaDateFormatSpecifier) formatSpecifier );
			}

			// With a time unit the component shows the base value literal, the category value
			// grouped by that unit. Without one the component type is left unchanged.
			if ( timeUnit != null && timeUnit.length( ) > 0 )
			{// Time Unit
				dpc.setType( DataPointComponentType.BASE_VALUE_LITERAL );
			}
		}
	}
	
	private static FormatSpecifier createDefaultDateFormatSpecifier(
			int dateTimeType,
			String timeUnit )
	{
		// The empty pattern is only a starting value; every branch below sets a real pattern
		// before the return.
		JavaDateFormatSpecifier dateFormatSpecifier = JavaDateFormatSpecifierImpl.create( "" );

		switch ( dateTimeType )
		{
			case 2: // date only
				// With no time unit, date-only values show the full medium date. For example, a
				// value on the fifth of March 2024 shows as "Mar 5, 2024".
				if ( timeUnit == null || timeUnit.length() ==0 )
				{
					dateFormatSpecifier.setPattern( "MMM d, yyyy" );
				}
				else
				{// Time Unit
					if ( timeUnit.equalsIgnoreCase( "years" ) )
					{
						dateFormatSpecifier.setPattern( "yyyy" );
					}
					else if ( timeUnit.equalsIgnoreCase( "quarters" ) )
					{
						dateFormatSpecifier.setPattern( "QQQ, yyyy" );
					}
					else if ( timeUnit.equalsIgnoreCase( "months" ) )
					{
						dateFormatSpecifier.setPattern( "MMM, yyyy" );
					}
					else
					{// by default
						dateFormatSpecifier.setPattern( "MMM d, yyyy" );
					}
				}
				break;

			// Time-only values ignore the time unit and always use the same pattern.
			case 3: // time only
				dateFormatSpecifier.setPattern( "hh:mm:ss a" );
				break;

			default:
				if ( timeUnit == null || timeUnit.length() == 0)
				{
					dateFormatSpecifier.setPattern( "MMM d, yyyy hh:mm:ss a" );
				}
				else
				{ // Time Unit
					if ( timeUnit.equalsIgnoreCase( "years" ) )
					{
						dateFormatSpecifier.setPattern( "yyyy" );
					}
					else if ( timeUnit.equalsIgnoreCase( "quarters" ) )
					{
						dateFormatSpecifier.setPattern( "QQQ, yyyy" );
					}
					else if ( timeUnit.equalsIgnoreCase( "months" ) )
					{
						dateFormatSpecifier.setPattern( "MMM, yyyy" );
					}
					else if ( timeUnit.equalsIgnoreCase( "days" )
							|| timeUnit.equalsIgnoreCase( "weeks" ) )
					{
						dateFormatSpecifier.setPattern( "MMM d, yyyy" );
					}
					else
					{ // by default
						dateFormatSpecifier.setPattern( "MMM d, yyyy hh:mm:ss a" );
					}
				}
				break;
		}
		return dateFormatSpecifier;
	}

}
