/*
 * Converts values between three forms: text typed or shown in a user's locale, locale-neutral
 * literal text (unformatted numbers, yyyy-MM-dd and yyyy-MM-dd'T'HH:mm:ss(.SSS) dates), and typed
 * Java objects, relying on BIRT's ParameterValidationUtil, ReportParameterConverter and
 * NumberFormatter. Type names such as decimal, dateTime and string map to java.sql.Types codes
 * through getDataTypeCode, and codes map back to names through DataTypeMappingUtil.
 * displayValue2Literal parses display text with getValueObject or the UTC helpers and re-renders
 * it neutrally, while literal2DisplayValue runs the other way. getValueObject retries parsing with
 * fewer hints and throws IVExecutionException when every attempt fails. Quote-aware list
 * splitting, quote escaping and a check that rejects aggregate columns in filters complete the
 * class, whose only state is static constants.
 */
package com.obvivio.iv.utility;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.common.util.DataTypeMappingUtil;
import com.obvivio.iv.FilterExpressionParser.FilterExpressionParseException;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.Value;
import com.ibm.icu.util.ULocale;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.birt.core.format.NumberFormatter;
import org.eclipse.birt.report.engine.api.ReportParameterConverter;
import org.eclipse.birt.report.model.api.metadata.ValidationValueException;
import org.eclipse.birt.report.model.api.util.ParameterValidationUtil;

public class ValueValidator
{

	public static final String BIRT_DEFAULT_DATE_FORMAT = "yyyy-MM-dd";//$NON-NLS-1$
	public static final String BIRT_DEFAULT_TIME_FORMAT = "HH:mm:ss.SSS";//$NON-NLS-1$
	/**
	 * Joins the date and time patterns with a quoted literal T, giving yyyy-MM-dd'T'HH:mm:ss.SSS,
	 * the same layout getUTCDateTime and literal2DisplayValue use for timestamps with
	 * milliseconds.
	 */
	public static final String BIRT_DEFAULT_DATETIME_FORMAT = BIRT_DEFAULT_DATE_FORMAT +
			"'T'" + BIRT_DEFAULT_TIME_FORMAT;//$NON-NLS-1$

	/**
	 * The Java literal holds two backslashes and a quote; as a replaceAll replacement in escape it
	 * emits backslash-quote, and as a regex in unescape it matches backslash-quote, so the two
	 * methods invert each other.
	 */
	public static final String ESCAPED_QUOTE = "\\\\\"";//$NON-NLS-1$
	/**
	 * extractTokens takes its separator as a char, so each separator is also kept in char form.
	 */
	public static final String VALUE_LIST_SEPARATOR_BIRT = ", ";//$NON-NLS-1$
	public static final char VALUE_LIST_SEPARATOR_BIRT_CHAR = ',';//$NON-NLS-1$
	public static final String VALUE_LIST_SEPARATOR = "|";//$NON-NLS-1$
	public static final char VALUE_LIST_SEPARATOR_CHAR = '|';//$NON-NLS-1$

	/**
	 * Returns what ParameterValidationUtil parses from value for the type and format, using the
	 * locale-free overload when locale is null. A ValidationValueException becomes null instead of
	 * propagating, which lets getValueObject chain its retries.
	 */
	protected static Object __getValueObject( String type, String value,
			String format, Locale locale )
	{
		try
		{
			if ( locale == null )
			{
				return ParameterValidationUtil.validate( type, format, value );
			}
			return ParameterValidationUtil.validate( type,
					format,
					value,
					locale );
		}
		catch ( ValidationValueException e )
		{
			return null;
		}
	}

	/**
	 * Turns text typed in the user's locale into locale-neutral literal text; null or empty input,
	 * booleans, strings and unlisted codes come back unchanged. Numbers are parsed with
	 * getValueObject, which throws IVExecutionException on bad input, then rendered with the
	 * Unformatted format and no locale, which getDisplayValue answers with toString, so a parsed
	 * BigDecimal 12.5 becomes 12.5.
	 */
	public static String displayValue2Literal( String displayValue,
			int dataType, Locale locale ) throws IVExecutionException
	{
		String ret = displayValue;
		if ( ret != null && ret.length( ) > 0 )
		{
			switch ( dataType )
			{
				case Types.DECIMAL :

					Object oDecimal = getValueObject( ret,
							"decimal", //$NON-NLS-1$
							null,
							locale );
					ret = getDisplayValue( oDecimal,
							"decimal", //$NON-NLS-1$
							"Unformatted", null ); //$NON-NLS-1$
					break;
				case Types.FLOAT :

					Object oFloat = getValueObject( ret,
							"float", //$NON-NLS-1$
							null,
							locale );
					ret = getDisplayValue( oFloat,
							"float", //$NON-NLS-1$
							"Unformatted", null ); //$NON-NLS-1$
					break;
				case Types.INTEGER :

					Object oInteger = getValueObject( ret,
							"integer", //$NON-NLS-1$
							null,
							locale );
					ret = getDisplayValue( oInteger,
							"integer", //$NON-NLS-1$
							"Unformatted", null ); //$NON-NLS-1$

					break;
				case Types.BOOLEAN :
					// no need to handle boolean
					break;
				// Both converters parse with their own locale header, but getUTCDate formats
				// either result as yyyy-MM-dd. The 'a' text is kept unless it ends with a zero
				// time while the 'i' text does not, in which case the 'i' text plus .000 is used.
				case Types.DATE :

					String dateUTCI = getUTCDate( ret, "i", locale ); //$NON-NLS-1$
					String dateUTCA = getUTCDate( ret, "a", locale );//$NON-NLS-1$

					if ( dateUTCA.endsWith( "00:00:00.000" )//$NON-NLS-1$
							&& !dateUTCI.endsWith( "00:00:00" ) )//$NON-NLS-1$
					{
						ret = dateUTCI + ".000";//$NON-NLS-1$
					}
					else
					{
						ret = dateUTCA;
					}

					break;
				case Types.TIME :

					// 'a' yields HH:mm:ss.SSS and 'i' yields HH:mm:ss. When the 'a' result is
					// midnight and the checks below pass, the 'i' result is padded: an 'a' result
					// of 00:00:00.000 with an 'i' result of 14:30:00 gives 14:30:00.000.
					String timeUTCI = getUTCTime( ret, "i", locale ); //$NON-NLS-1$
					String timeUTCA = getUTCTime( ret, "a", locale ); //$NON-NLS-1$

					// The length and '.' checks keep the padding off text already ending in
					// three-digit milliseconds, and the equality check skips it when the 'i' text
					// equals the quote-stripped input, which is also what getUTCTime returns when
					// parsing gives no date.
					if ( timeUTCA.endsWith( "00:00:00.000" )//$NON-NLS-1$
							&& timeUTCI.length( ) > 4
							&& timeUTCI.charAt( timeUTCI.length( ) - 4 ) != '.'
							&& !timeUTCI.equals( ret.replaceAll( "\"", "" ) ) )//$NON-NLS-1$ //$NON-NLS-2$
					{
						ret = timeUTCI + ".000";//$NON-NLS-1$
					}
					else
					{
						ret = timeUTCA;
					}

					break;
				case Types.TIMESTAMP :

					// Same choice as for TIME, with getUTCDateTime giving
					// yyyy-MM-dd'T'HH:mm:ss.SSS for 'a' and yyyy-MM-dd'T'HH:mm:ss for 'i'.
					String dateTimeUTCI = getUTCDateTime( ret, "i", locale ); //$NON-NLS-1$
					String dateTimeUTCA = getUTCDateTime( ret, "a", locale ); //$NON-NLS-1$

					if ( dateTimeUTCA.endsWith( "00:00:00.000" )//$NON-NLS-1$
							&& dateTimeUTCI.length( ) > 4
							&& dateTimeUTCI.charAt( dateTimeUTCI.length( ) - 4 ) != '.'
							&& !dateTimeUTCI.equals( ret.replaceAll( "\"", "" ) ) ) //$NON-NLS-1$ //$NON-NLS-2$
					{
						ret = dateTimeUTCI + ".000";//$NON-NLS-1$
					}
					else
					{
						ret = dateTimeUTCA;
					}

					break;
				case Types.OTHER :
					// Unknown types are wrapped in double quotes unless the text already starts
					// and ends with one; a lone quote character counts as both, so it is left as
					// is.
					if ( !( ret.charAt( 0 ) == '"' && ret.charAt( ret.length( ) - 1 ) == '"' )  )
					{
						ret = "\"" + ret + "\"";//$NON-NLS-1$//$NON-NLS-2$
					}
					break;			
			}
		}
		return ret;
	}

	/**
	 * Maps the type name through getDataTypeCode; unknown names reach the OTHER branch and get
	 * quoted, while string maps to VARCHAR and passes through unchanged.
	 */
	public static String displayValue2Literal( String displayValue,
			String dataType, Locale locale ) throws IVExecutionException
	{
		return displayValue2Literal( displayValue,
				getDataTypeCode( dataType ),
				locale );
	}

	/**
	 * Backslash-escapes every double quote, so say "hi" becomes say \"hi\"; null is returned as
	 * null.
	 */
	public static String escape( String inStr )
	{
		String ret = inStr;
		if ( ret != null )
		{
			ret = ret.replaceAll( "\"", ESCAPED_QUOTE );//$NON-NLS-1$
		}
		return ret;
	}

	/**
	 * Splits str at separator characters outside double-quoted sections, keeping quotes and
	 * backslashes inside the tokens, optionally trimming each, and turning any token equal to the
	 * localized null marker into null. With ',' the text a,"b,c",d gives a, "b,c" and d; a
	 * trailing separator adds a final token built from the empty text after it.
	 */
	public static String[] extractTokens( String str, char separator,
			boolean trimToken )
	{

		List tokens = new ArrayList( );
		boolean isInQuote = false;
		int from = 0;
		// Null input gets length -1 so the loop never runs; the final-token step then handles it
		// through its str == null test and yields a one-element array holding null.
		int length = ( str != null ) ? str.length( ) : -1;
		for ( int i = 0; i < length; i++ )
		{

			char ch = str.charAt( i );
			if ( ch == separator && ( !isInQuote ) )
			{
				String token = str.substring( from, i );
				if ( trimToken )
				{
					token = token.trim( );
				}
				if ( IVResources.getString( "com.obvivio.iv.resource.Control", //$NON-NLS-1$
						"data.nullValue" ).equals( token ) )//$NON-NLS-1$
				{
					token = null;
				}
				tokens.add( token );
				from = i + 1;
			}
			else if ( ch == '\\' )
			{
				// Skips the character after a backslash, so an escaped separator or quote neither
				// splits nor toggles quoting; the backslash itself stays in the token.
				i++; // escape char, ignore next
			}
			else if ( ch == '"' )
			{
				// A quote right after a digit forces the scanner out of quoted mode instead of
				// toggling it, so it never opens a quoted section that would swallow later
				// separators.
				if ( i > 0
						&& Character.isDigit( str.charAt( i - 1 ) ) )
				{
					// e.g. 30"
					isInQuote = false;
				}
				else
				{
					isInQuote = ( !isInQuote );
				}
			}
		}

		// The text after the last separator always forms a final token, since from never passes
		// length; an unclosed quote therefore leaves everything from its start in this token.
		if ( str == null || from <= length )
		{
			String lastToken = ( str == null ) ? null : str.substring( from,
					length );
			if ( trimToken && lastToken != null )
			{
				lastToken = lastToken.trim( );
			}
			if ( IVResources.getString( "com.obvivio.iv.resource.Control", //$NON-NLS-1$
					"data.nullValue" ).equals( lastToken ) )//$NON-NLS-1$
			{
				lastToken = null;
			}
			tokens.add( lastToken );
		}

		String[] out = new String[tokens.size( )];
		return (String[]) tokens.toArray( out );
	}

	/**
	 * Matching is exact and case-sensitive; both date-time spellings map to TIMESTAMP, and null or
	 * any other name falls back to Types.OTHER.
	 */
	public static int getDataTypeCode( String dataType )
	{
		int code = Types.OTHER;
		if ( "decimal".equals( dataType ) ) //$NON-NLS-1$
		{
			code = Types.DECIMAL;
		}
		else if ( "integer".equals( dataType ) ) //$NON-NLS-1$
		{
			code = Types.INTEGER;
		}
		else if ( "float".equals( dataType ) ) //$NON-NLS-1$
		{
			code = Types.FLOAT;
		}
		else if ( "date-time".equals( dataType ) || "dateTime".equals( dataType ) ) //$NON-NLS-1$ //$NON-NLS-2$
		{
			code = Types.TIMESTAMP;
		}
		else if ( "date".equals( dataType ) ) //$NON-NLS-1$
		{
			code = Types.DATE;
		}
		else if ( "time".equals( dataType ) ) //$NON-NLS-1$
		{
			code = Types.TIME;
		}
		else if ( "boolean".equals( dataType ) ) //$NON-NLS-1$
		{
			code = Types.BOOLEAN;
		}
		else if ( "string".equals( dataType ) ) //$NON-NLS-1$
		{
			code = Types.VARCHAR;
		}
		return code;
	}

	/**
	 * Returns the short date pattern of the given locale.
	 */
	private static String getDateFormat( Locale userLocale )
	{

		// The cast to SimpleDateFormat is what exposes toPattern; getValueObject uses the returned
		// pattern as the default format for dateTime input.
		SimpleDateFormat dateFmt = (SimpleDateFormat) SimpleDateFormat.getDateInstance( DateFormat.SHORT,
				userLocale );
		return dateFmt.toPattern( );
	}

	/**
	 * Converts the SQL type code to a parameter type name with DataTypeMappingUtil and delegates
	 * to the String overload.
	 */
	public static String getDisplayValue( Object value, int dataType,
			String format, Locale locale )
	{
		return getDisplayValue( value,
				DataTypeMappingUtil.sqlTypeCode2ParDataType( dataType ),
				format,
				locale );
	}

	/**
	 * Renders value as text for dataType; null gives null. Type any is resolved from the runtime
	 * class, checked in order, so a java.sql.Timestamp, being a Date, counts as dateTime, while
	 * classes such as Double or Long fall back to toString.
	 */
	public static String getDisplayValue( Object value, String dataType,
			String format, Locale locale )
	{

		if ( value == null )
		{
			return null;
		}

		String localDataType = dataType;
		if ( "any".equals( localDataType ) ) //$NON-NLS-1$
		{
			if ( value instanceof String )
			{
				localDataType = "string"; //$NON-NLS-1$
			}
			else if ( value instanceof Boolean )
			{
				localDataType = "boolean"; //$NON-NLS-1$
			}
			else if ( value instanceof BigDecimal )
			{
				localDataType = "decimal"; //$NON-NLS-1$
			}
			else if ( value instanceof Float )
			{
				localDataType = "float"; //$NON-NLS-1$
			}
			else if ( value instanceof Integer )
			{
				localDataType = "integer"; //$NON-NLS-1$
			}
			else if ( value instanceof Date )
			{
				localDataType = "dateTime"; //$NON-NLS-1$
			}
			else
			{
				return value.toString( );
			}
		}

		String localFormat = format;
		// A null or blank format is replaced by getUnformattedPattern, which answers Unformatted
		// for every type, so calls without a format take the Unformatted path below, except for
		// dateTime.
		if ( localFormat == null || localFormat.trim( ).length( ) == 0 )
		{
			localFormat = getUnformattedPattern( localDataType );
		}

		// unformatted values other than date-time are not passed to
		// ParameterValidationUtil
		if ( "Unformatted".equalsIgnoreCase( localFormat ) && !"dateTime".equalsIgnoreCase( localDataType ) )//$NON-NLS-1$//$NON-NLS-2$
		{
			// Only float and decimal with a locale are localized here, through BIRT's
			// NumberFormatter, so the same decimal can print with the locale's separators or, with
			// a null locale, as toString text; integers and booleans use toString here.
			if ( locale != null
					&& ( "float".equalsIgnoreCase( localDataType ) //$NON-NLS-1$
							|| "decimal".equalsIgnoreCase( localDataType ) ) ) //$NON-NLS-1$
			{
				NumberFormatter nf = new NumberFormatter( ULocale.forLocale( locale ) );
				nf.setParseBigDecimal( true );
				return nf.format( (Number) value );
			}
			else
			{
				return value.toString( );
			}
		}

		String displayValue;
		// Formatted values and Unformatted dateTime values go to ParameterValidationUtil, using
		// the locale-free overload when locale is null.
		if ( locale == null )
		{
			displayValue = ParameterValidationUtil.getDisplayValue( localDataType,
					localFormat,
					value );
		}
		else
		{
			displayValue = ParameterValidationUtil.getDisplayValue( localDataType,
					localFormat,
					value,
					locale );
		}

		return displayValue;
	}

	/**
	 * Pulls the plain literal out of BIRT expression text. For strings, dates, times, timestamps
	 * and decimals, when containsQuote is set and the trimmed text is quoted, one quote is dropped
	 * from each end; the bare word null becomes the localized null marker, while a quoted "null"
	 * with containsQuote set stays plain text because the quote check runs first. Other types are
	 * only trimmed, and JavaScript escapes are undone last, so \" inside a value turns into a
	 * quote.
	 */
	public static String getLiteralFromBirtValue( boolean containsQuote,
			int type, String value )
	{
		String strValue = value;
		if ( type == Types.VARCHAR //
				|| type == Types.DATE
				|| type == Types.TIME //
				|| type == Types.TIMESTAMP //
				|| type == Types.DECIMAL )
		{
			if ( containsQuote && value.trim( ).startsWith( "\"" )//$NON-NLS-1$
					&& value.trim( ).endsWith( "\"" ) )//$NON-NLS-1$
			{
				strValue = value.trim( ).substring( 1,
						value.trim( ).length( ) - 1 );
			}
			else if ( "null".equals( value ) ) //$NON-NLS-1$
			{
				strValue = IVResources.getString( "com.obvivio.iv.resource.Control", //$NON-NLS-1$
						"data.nullValue" ); //$NON-NLS-1$
			}
			else if ( type == Types.DECIMAL )
			{

				strValue = value.trim( );
				// Strips a BigDecimal constructor around a quoted number: new
				// java.math.BigDecimal("12.5") is 32 characters, and the substring runs from 25 +
				// 1 = 26, past the opening quote, to 32 - 2 = 30, before the closing quote and
				// parenthesis, giving 12.5. The offsets assume the call starts the trimmed text.
				if ( strValue.indexOf( "new java.math.BigDecimal(" ) >= 0 )//$NON-NLS-1$
				{
					strValue = strValue.substring( "new java.math.BigDecimal(" //$NON-NLS-1$
							.length( ) + 1,
							strValue.length( ) - 2 );
				}
			}
			else if ( type == Types.VARCHAR )
			{
				// A trailing .toLowerCase() call is cut off, then the remaining quoted string is
				// unwrapped when containsQuote is set, so "abc".toLowerCase() yields abc.
				if ( value.trim( ).endsWith( ".toLowerCase()" ) )//$NON-NLS-1$
				{
					strValue = value.trim( );
					strValue = value.substring( 0,
							value.length( ) - ".toLowerCase()".length( ) ); //$NON-NLS-1$

					if ( containsQuote && strValue.trim( ).startsWith( "\"" )//$NON-NLS-1$
							&& strValue.trim( ).endsWith( "\"" ) )//$NON-NLS-1$
					{
						strValue = strValue.trim( ).substring( 1,
								strValue.trim( ).length( ) - 1 );
					}
				}
			}
		}
		else
		{
			strValue = value.trim( );
		}

		return StringEscapeUtils.unescapeJavaScript( strValue );
	}

	/**
	 * Every branch returns Unformatted, so the answer is the same for any type name, null
	 * included.
	 */
	private static String getUnformattedPattern( String paramType )
	{
		if ( "boolean".equalsIgnoreCase( paramType ) //$NON-NLS-1$
				|| "integer".equalsIgnoreCase( paramType ) //$NON-NLS-1$
				|| "float".equalsIgnoreCase( paramType ) //$NON-NLS-1$
				|| "decimal".equalsIgnoreCase( paramType ) ) //$NON-NLS-1$
			return "Unformatted"; //$NON-NLS-1$
		else if ( "dateTime".equalsIgnoreCase( paramType ) ) //$NON-NLS-1$
			return "Unformatted";//$NON-NLS-1$
		else if ( "string".equalsIgnoreCase( paramType ) ) //$NON-NLS-1$
			return "Unformatted";//$NON-NLS-1$
		return "Unformatted";//$NON-NLS-1$
	}

	/**
	 * Parses the date with a ReportParameterConverter and formats it as
	 * yyyy-MM-dd.
	 * 
	 * @param date
	 *            input value, quotes are removed before parsing
	 * @param locheader
	 *            "a" or "i", the converter's locale header
	 * @param userLocale
	 *            locale of the converter
	 * @return the formatted date, or null if parsing fails
	 */

	private static String getUTCDate( String date, String locheader,
			Locale userLocale )
	{
		Date d = null;
		String ret = date;
		int ISODate = 7;
		// Output is yyyy-MM-dd for either header; only parsing depends on locheader, and any
		// header other than "a" uses the 'i' converter. A fresh SimpleDateFormat per call means no
		// formatter is shared across threads.
		SimpleDateFormat UTCDateFormat = new SimpleDateFormat( "yyyy-MM-dd",//$NON-NLS-1$
				Locale.ENGLISH );
		ReportParameterConverter cnvt = null;
		if ( locheader.equals( "a" ) )//$NON-NLS-1$
			cnvt = new ReportParameterConverter( "a", userLocale );//$NON-NLS-1$
		else
			cnvt = new ReportParameterConverter( "i", userLocale );//$NON-NLS-1$

		try
		{
			d = (Date) cnvt.parse( date.replaceAll( "\"", "" ), ISODate );//$NON-NLS-1$ //$NON-NLS-2$
			// When parse yields null the original text, quotes included, is returned; any
			// exception gives null.
			if ( d != null )
				ret = UTCDateFormat.format( d );
		}
		catch ( Exception e )
		{
			ret = null;

		}
		return ret;
	}

	/**
	 * Parses the date-time with a ReportParameterConverter and formats it as
	 * yyyy-MM-dd'T'HH:mm:ss.SSS ("a") or yyyy-MM-dd'T'HH:mm:ss ("i").
	 * 
	 * @param date
	 *            input value, quotes are removed before parsing
	 * @param locheader
	 *            "a" or "i", the converter's locale header
	 * @param userLocale
	 *            locale of the converter
	 * @return the formatted date-time, or null if parsing fails
	 */

	private static String getUTCDateTime( String date, String locheader,
			Locale userLocale )
	{
		// Like getUTCDate, but the output pattern follows the header: 'a' keeps milliseconds and
		// anything else stops at seconds. A null parse result returns the input with its quotes;
		// an exception returns null.
		Date d = null;
		String ret = date;
		SimpleDateFormat UTCDateTimeFormat = null;
		int dateTime = 4;

		ReportParameterConverter cnvt = null;
		if ( locheader.equals( "a" ) )//$NON-NLS-1$
		{
			UTCDateTimeFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS",//$NON-NLS-1$
					Locale.ENGLISH );
			cnvt = new ReportParameterConverter( "a", userLocale );//$NON-NLS-1$
		}
		else
		{
			UTCDateTimeFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss",//$NON-NLS-1$
					Locale.ENGLISH );
			cnvt = new ReportParameterConverter( "i", userLocale );//$NON-NLS-1$
		}

		try
		{
			d = (Date) cnvt.parse( date.replaceAll( "\"", "" ), dateTime );//$NON-NLS-1$ //$NON-NLS-2$
			if ( d != null )
				ret = UTCDateTimeFormat.format( d );
		}
		catch ( Exception e )
		{
			ret = null;

		}
		return ret;
	}

	/**
	 * Parses the time with a ReportParameterConverter and formats it as
	 * HH:mm:ss.SSS ("a") or HH:mm:ss ("i").
	 * 
	 * @param time
	 *            input value, quotes are removed before parsing
	 * @param locheader
	 *            "a" or "i", the converter's locale header
	 * @param userLocale
	 *            locale of the converter
	 * @return the formatted time, or null if parsing fails
	 */

	private static String getUTCTime( String time, String locheader,
			Locale userLocale )
	{
		// Quotes are stripped up front, so unlike the date helpers a null parse result returns the
		// quote-stripped text, the form displayValue2Literal compares against. The replaceAll in
		// the parse call below finds nothing left to remove.
		String timeStr = time.replaceAll( "\"", "" );//$NON-NLS-1$ //$NON-NLS-2$

		Date d = null;
		String ret = timeStr;
		SimpleDateFormat UTCTimeFormat = null;
		int useTime = 8;
		ReportParameterConverter cnvt = null;
		if ( locheader.equals( "a" ) )//$NON-NLS-1$
		{
			UTCTimeFormat = new SimpleDateFormat( "HH:mm:ss.SSS",//$NON-NLS-1$
					Locale.ENGLISH );
			cnvt = new ReportParameterConverter( "a", userLocale );//$NON-NLS-1$
		}
		else
		{
			UTCTimeFormat = new SimpleDateFormat( "HH:mm:ss",//$NON-NLS-1$
					Locale.ENGLISH );
			cnvt = new ReportParameterConverter( "i", userLocale );//$NON-NLS-1$
		}

		try
		{

			d = (Date) cnvt.parse( timeStr.replaceAll( "\"", "" ), useTime );//$NON-NLS-1$ //$NON-NLS-2$
			if ( d != null )
				ret = UTCTimeFormat.format( d );
		}
		catch ( Exception e )
		{
			ret = null;

		}
		return ret;
	}

	/**
	 * Maps the SQL type code to a parameter type name, then parses with the String overload.
	 */
	public static Object getValueObject( String input, int dataType,
			String format, Locale locale ) throws IVExecutionException
	{
		String dataTypeStr = DataTypeMappingUtil.sqlTypeCode2ParDataType( dataType );
		return getValueObject( input, dataTypeStr, format, locale );
	}

	/**
	 * Parses display text into a typed object. Type any returns the text untouched, and text
	 * matching the null marker, ignoring case, gives null. Otherwise up to three parses run: the
	 * given format with the locale, no format with the locale, and no format without a locale; the
	 * first non-null result wins. If all three fail an IVExecutionException is thrown, so null
	 * comes back only for the null marker or a null input of type any.
	 */
	public static Object getValueObject( String displayValue, String dataType,
			String format, Locale locale ) throws IVExecutionException
	{
		if ( "any".equals( dataType ) ) //$NON-NLS-1$
		{
			return displayValue;
		}

		if ( IVResources.getString( "com.obvivio.iv.resource.Control", //$NON-NLS-1$
				"data.nullValue" ).equalsIgnoreCase( displayValue ) )//$NON-NLS-1$
		{
			return null;
		}

		String localFormat = format;
		// dateTime without a format gets the locale's short date pattern from getDateFormat for
		// the first attempt; the later attempts drop it.
		if ( localFormat == null
				&& "dateTime".equals( dataType ) ) //$NON-NLS-1$
		{
			localFormat = getDateFormat( locale );
		}

		Object value = __getValueObject( dataType,
				displayValue,
				localFormat,
				locale );
		if ( value == null )
		{
			value = __getValueObject( dataType, displayValue, null, locale );
		}

		if ( value == null )
		{
			value = __getValueObject( dataType, displayValue, null, null );
		}

		if ( value == null )
		{
			try
			{
				// Matcher.quoteReplacement keeps $ and backslash in the user's text from being
				// read as group references when filling {0}; {1} gets the type name.
				String msg = IVResources.getString( "com.obvivio.iv.resource.Dialog", //$NON-NLS-1$
						"ValueValidator.Error.InvalidValue" )//$NON-NLS-1$
						.replaceAll( "\\{0\\}", //$NON-NLS-1$
								Matcher.quoteReplacement( displayValue ) )
						.replaceAll( "\\{1\\}", dataType );//$NON-NLS-1$
				// The CommonExecutionException is thrown and caught right here, so it ends up as
				// the cause of the IVExecutionException that leaves the method.
				throw new CommonExecutionException( msg, null );
			}
			catch ( CommonExecutionException e )
			{
				throw ( new IVExecutionException( e ) );
			}
		}

		return value;
	}

	/**
	 * Converts a literal value of the given SQL type code into a display
	 * value for the user locale. Values that cannot be parsed are returned
	 * unchanged.
	 * 
	 * @param literal
	 * @param dataType
	 * @param userLocale
	 * 
	 * @return the display value
	 */
	public static String literal2DisplayValue( String literal, int dataType,
			Locale userLocale ) throws IVExecutionException
	{

		String ret = literal;
		if ( literal != null && literal.length( ) > 0 )
		{
			switch ( dataType )
			{
				case Types.DECIMAL :

					// Literals are locale-neutral, so decimals and floats are parsed with no
					// locale and shown with userLocale; with a null format getDisplayValue routes
					// them through NumberFormatter, so 12.5 can appear as 12,5 in a decimal-comma
					// locale. A bad number throws from getValueObject.
					Object oDecimal = getValueObject( literal,
							"decimal", //$NON-NLS-1$
							null,
							null );
					ret = getDisplayValue( oDecimal,
							"decimal", //$NON-NLS-1$
							null,
							userLocale );
					break;

				case Types.FLOAT :

					Object oFloat = getValueObject( literal,
							"float", //$NON-NLS-1$
							null,
							null );
					ret = getDisplayValue( oFloat,
							"float", //$NON-NLS-1$
							null,
							userLocale );
					break;

				case Types.INTEGER :
					// Integers are only trimmed, never localized.
					ret = literal.trim( );
					break;
				case Types.BOOLEAN :
					// no need to handle
					break;
				case Types.DATE :
					try
					{
						// Three literal shapes are accepted: a timestamp at midnight with
						// milliseconds, a bare yyyy-MM-dd without any colon, and
						// yyyy-MM-dd'T'HH:mm:ss. The first two become java.sql.Date and the last a
						// Timestamp before the 'i' converter formats them; any failure leaves the
						// literal unchanged.
						ReportParameterConverter pcr = new ReportParameterConverter( "i", userLocale ); //$NON-NLS-1$
						Date d = null;
						if ( literal.endsWith( "00:00:00.000\"" )||literal.endsWith( "00:00:00.000" ))//$NON-NLS-1$//$NON-NLS-2$
						{
							d = (new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH )).parse( literal.replaceAll( "\"", "" ) );//$NON-NLS-1$//$NON-NLS-2$
							d = new java.sql.Date( d.getTime( ) );
						}
						else
						{
							if ( literal.indexOf( ":" ) == -1 )//$NON-NLS-1$
							{
								d = (new SimpleDateFormat( "yyyy-MM-dd", Locale.ENGLISH )).parse( literal.replaceAll( "\"", "" ) );//$NON-NLS-1$//$NON-NLS-2$
								d = new java.sql.Date( d.getTime( ) );
							}
							else
							{
								d = (new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH )).parse( literal.replaceAll( "\"", "" ) );//$NON-NLS-1$//$NON-NLS-2$
								d = new Timestamp( d.getTime( ) );
							}
						}
						ret = pcr.format( d );
					}
					catch ( Exception e )
					{
					}

					break;
				case Types.VARCHAR :
					ret = literal;
					break;
				case Types.TIME :
					try
					{
						// Times must carry milliseconds; a literal such as 14:30:00 does not match
						// HH:mm:ss.SSS, fails to parse and is returned unchanged. Parsed times are
						// formatted by the 'a' converter.
						ReportParameterConverter pcr = new ReportParameterConverter( "a", userLocale );//$NON-NLS-1$
						Date d = (new SimpleDateFormat( "HH:mm:ss.SSS", Locale.ENGLISH )).parse( literal.replaceAll( "\"", "" ) );//$NON-NLS-1$ //$NON-NLS-2$
						d = new Time( d.getTime( ) );
						ret = pcr.format( d );
					}
					catch ( Exception e )
					{
					}
					break;

				case Types.TIMESTAMP :
					// The millisecond pattern is tried first and pairs with the 'a' converter; if
					// it fails, the seconds-only pattern pairs with 'i'. When both fail the
					// literal is returned unchanged.
					String localeHeader = "a";//$NON-NLS-1$
					Date d = parseDate( literal, "yyyy-MM-dd'T'HH:mm:ss.SSS" );//$NON-NLS-1$
					if ( d == null )
					{
						d = parseDate( literal, "yyyy-MM-dd'T'HH:mm:ss" );//$NON-NLS-1$
						localeHeader = "i";//$NON-NLS-1$
					}

					if ( d != null )
					{
						Timestamp ts = new Timestamp( d.getTime( ) );
						org.eclipse.birt.report.engine.api.ReportParameterConverter formatter = new org.eclipse.birt.report.engine.api.ReportParameterConverter( localeHeader,
								userLocale );
						ret = formatter.format( ts );
					}

					break;
				// Other codes pass through as given, like VARCHAR above.
				default :
					ret = literal;
			}
		}

		return ret;
	}

	public static String literal2DisplayValue( String literal, String dataType,
			Locale userLocale ) throws IVExecutionException
	{
		return literal2DisplayValue( literal,
				getDataTypeCode( dataType ),
				userLocale );
	}

	/**
	 * Returns null for a null value, a null pattern or a ParseException. Quotes are removed and
	 * the text trimmed first; DateFormat.parse reads from the start and may ignore characters left
	 * after a match.
	 */
	private static Date parseDate( String value, String pattern )
	{
		if ( value == null || pattern == null )
			return null;

		SimpleDateFormat sdf = new SimpleDateFormat( pattern, Locale.ENGLISH );

		try
		{
			return sdf.parse( value.replaceAll( "\"", "" ).trim( ) );//$NON-NLS-1$//$NON-NLS-2$
		}
		catch ( ParseException e )
		{
			return null;
		}
	}

	/**
	 * Reverses escape: ESCAPED_QUOTE, read as a regex, matches a backslash followed by a quote, so
	 * say \"hi\" returns to say "hi".
	 */
	public static String unescape( String inStr )
	{
		String ret = inStr;
		if ( ret != null )
		{
			ret = ret.replaceAll( ESCAPED_QUOTE, "\"" );//$NON-NLS-1$
		}
		return ret;
	}

	/**
	 * Validates value in place and returns the same object. Because getValueObject throws on a bad
	 * parse, the invalid branch is reached only when it returns null, that is for null-marker
	 * input or a null input of type any. Valid input gets two renderings with no format: the
	 * display value for userLocale and the internal value without a locale, so a decimal can show
	 * locale separators while the internal value stays toString text.
	 */
	public static Value validate( Value value, Locale userLocale )
			throws IVExecutionException
	{
		// get the dataType in string
		String dataType = DataTypeMappingUtil.sqlTypeCode2ParDataType( value.getDataType( ) );

		Object wValue = getValueObject( value.getInput( ),
				dataType,
				null,
				userLocale );

		if ( wValue == null )
		{
			value.setIsValid( Boolean.FALSE );
			return value;
		}
		else
		{
			value.setIsValid( Boolean.TRUE );

			String DefaultParDisplayValue = getDisplayValue( wValue,
					dataType,
					null,
					userLocale );
			String DefaultParValue = getDisplayValue( wValue,
					dataType,
					null,
					null );

			value.setDisplayValue( DefaultParDisplayValue );
			value.setInternalValue( DefaultParValue );
		}

		return value;
	}

	/**
	 * Checks that the column can be used in a filter; throws
	 * IVExecutionException if the column's binding expression is an
	 * aggregation (starts with "TOTAL.").
	 * 
	 * @param ivBoundElement
	 * @param columnName
	 * @throws IVExecutionException
	 */
	public static void validateColumnTypeForFilter(
			IIVBoundElement ivBoundElement, String columnName )
			throws IVExecutionException
	{
		String errorMsg = IVResources.getString( "com.obvivio.iv.resource.Dialog", //$NON-NLS-1$
				"filterDialog.text.notSupportedForColumnsType" ); //$NON-NLS-1$
		// The error text is loaded before this check. A null column name, a null element and a
		// column without a binding all pass without error.
		if ( columnName == null )
			return;

		String columnType = null;
		if ( ivBoundElement != null
				&& ivBoundElement.getColumnBinding( columnName ) != null )
		{
			columnType = ivBoundElement.getColumnBinding( columnName )
					.getBindingExpression( );
		}

		if ( columnType != null )
		{
			// The prefix test ignores case, so Total.sum(...) is rejected just like
			// TOTAL.SUM(...), with the FilterExpressionParseException carried inside the
			// IVExecutionException.
			if ( columnType.toUpperCase( ).startsWith( "TOTAL." ) )//$NON-NLS-1$
			{
				throw new IVExecutionException( new FilterExpressionParseException( errorMsg ) );
			}
		}

	}
}
