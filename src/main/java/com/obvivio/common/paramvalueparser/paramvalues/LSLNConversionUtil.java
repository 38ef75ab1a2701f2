package com.obvivio.common.paramvalueparser.paramvalues;

import com.obvivio.common.util.AcLocale;

import java.math.BigDecimal;
import java.sql.Time;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts locale neutral values (Java objects) to their locale specific text
 * form, the form in which users enter parameter values and the parameter
 * value parser (ParserManager) reads them back:
 * <ul>
 * <li>numbers: plain digits (no thousands separator, no exponent) with the
 * locale's decimal separator, e.g. "1234,5" in de_DE;</li>
 * <li>dates: the locale's short date pattern with a four digit year, e.g.
 * "5/29/1978" in en_US;</li>
 * <li>times: the locale's medium time pattern, e.g. "1:23:45 PM";</li>
 * <li>date-times: the date and the time, separated by a space.</li>
 * </ul>
 */
public final class LSLNConversionUtil
{
	private LSLNConversionUtil( )
	{
	}

	public static String convertDoubleToLSString( Double value, AcLocale locale )
	{
		if ( value == null )
		{
			return null;
		}
		if ( value.isNaN( ) || value.isInfinite( ) )
		{
			return value.toString( );
		}
		return convertBigDecimalToLSString( BigDecimal.valueOf( value.doubleValue( ) ), locale );
	}

	public static String convertBigDecimalToLSString( BigDecimal value, AcLocale locale )
	{
		if ( value == null )
		{
			return null;
		}
		String plain = value.stripTrailingZeros( ).toPlainString( );
		if ( locale == null )
		{
			return plain;
		}
		char separator = DecimalFormatSymbols.getInstance( locale.getJavaLocale( ) ).getDecimalSeparator( );
		return plain.replace( '.', separator );
	}

	public static String convertDateTimeToLSString( Date value, AcLocale locale )
	{
		if ( value == null )
		{
			return null;
		}
		return getDateTimeFormat( locale ).format( value );
	}

	public static String convertDateToLSString( java.sql.Date value, AcLocale locale )
	{
		if ( value == null )
		{
			return null;
		}
		return getDateFormat( locale ).format( value );
	}

	public static String convertTimeToLSString( Time value, AcLocale locale )
	{
		if ( value == null )
		{
			return null;
		}
		return getTimeFormat( locale ).format( value );
	}

	/**
	 * @return the short date pattern of the locale with a four digit year
	 */
	public static String getDatePattern( AcLocale locale )
	{
		String pattern = locale != null ? locale.getDatePattern( DateFormat.SHORT ) : null;
		if ( pattern == null )
		{
			pattern = "M/d/yy";
		}
		if ( pattern.indexOf( "yyy" ) < 0 )
		{
			pattern = pattern.replace( "yy", "yyyy" );
		}
		return pattern;
	}

	/**
	 * @return the medium time pattern of the locale
	 */
	public static String getTimePattern( AcLocale locale )
	{
		String pattern = locale != null ? locale.getTimePattern( DateFormat.MEDIUM ) : null;
		return pattern != null ? pattern : "h:mm:ss a";
	}

	private static SimpleDateFormat getDateFormat( AcLocale locale )
	{
		return newFormat( getDatePattern( locale ), locale );
	}

	private static SimpleDateFormat getTimeFormat( AcLocale locale )
	{
		return newFormat( getTimePattern( locale ), locale );
	}

	private static SimpleDateFormat getDateTimeFormat( AcLocale locale )
	{
		return newFormat( getDatePattern( locale ) + " " + getTimePattern( locale ), locale );
	}

	private static SimpleDateFormat newFormat( String pattern, AcLocale locale )
	{
		return locale != null ? new SimpleDateFormat( pattern, locale.getJavaLocale( ) )
				: new SimpleDateFormat( pattern );
	}
}
