package com.obvivio.common.paramvalueparser.parsers;

import com.obvivio.common.paramvalueparser.paramvalues.IParameterValue;
import com.obvivio.common.paramvalueparser.paramvalues.LSLNConversionUtil;
import com.obvivio.common.paramvalueparser.paramvalues.QBEParameterValue;
import com.obvivio.common.paramvalueparser.paramvalues.SingleParameterValue;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Parses parameter values from their locale specific text form (as
 * LSLNConversionUtil writes them and users type them).
 * 
 * Type codes: 0 string, 1 date-time, 2 float, 3 decimal, 4 integer, 5
 * currency (read as a decimal), 6 Boolean, 7 date, 8 time.
 * 
 * Dates and times are read with the locale's date patterns (short, medium,
 * long, and the short one with a four digit year) and time patterns (medium,
 * short, long, and 24 hour "H:mm:ss" / "H:mm"); a date-time may leave out its
 * time. Numbers are read with the locale's separators; a thousands separator
 * is allowed.
 */
public final class ParserManager
{
	public static final int TYPE_STRING = 0;
	public static final int TYPE_DATETIME = 1;
	public static final int TYPE_FLOAT = 2;
	public static final int TYPE_DECIMAL = 3;
	public static final int TYPE_INTEGER = 4;
	public static final int TYPE_CURRENCY = 5;
	public static final int TYPE_BOOLEAN = 6;
	public static final int TYPE_DATE = 7;
	public static final int TYPE_TIME = 8;

	private static ParserManager parserManager = null;

	private ParserManager( )
	{
	}

	/**
	 * Get an instance of this singleton
	 */
	public static synchronized ParserManager instance( )
	{
		if ( parserManager == null )
		{
			parserManager = new ParserManager( );
		}
		return parserManager;
	}

	/**
	 * @param text
	 *            the text form of the value
	 * @param type
	 *            the type code of the value
	 * @param isQBE
	 *            true to read a list of values separated by "|" (with "\"
	 *            escapes); the result is then a QBEParameterValue
	 * @param locale
	 *            the locale of the text; null for the default locale
	 * @throws ParseException
	 *             when the text does not form a value of the type
	 * @throws TokenMgrError
	 *             when the text holds characters that no value of the type
	 *             holds, or a date or time matches none of the patterns
	 * @throws java.text.ParseException
	 *             (with ClassNotFoundException, InstantiationException,
	 *             IllegalAccessException, IOException) part of the contract
	 *             the callers handle, for parsers that are loaded per locale;
	 *             the parsers here are built in, so none of these is thrown
	 */
	public IParameterValue getValue( String text, int type, boolean isQBE, AcLocale locale )
			throws ParseException, java.text.ParseException, ClassNotFoundException, InstantiationException,
			IllegalAccessException, IOException
	{
		AcLocale acLocale = locale != null ? locale : LocaleManager.instance( ).getDefaultLocale( );
		if ( text == null )
		{
			throw new ParseException( "No value" );
		}
		if ( !isQBE )
		{
			return new SingleParameterValue( parse( text, type, acLocale ) );
		}
		List<IParameterValue> values = new ArrayList<IParameterValue>( );
		for ( String term : splitQBE( text ) )
		{
			values.add( new SingleParameterValue( parse( term, type, acLocale ) ) );
		}
		return new QBEParameterValue( values );
	}

	/**
	 * Splits a QBE value at the unescaped "|" and removes the escapes. An
	 * empty text has no values.
	 */
	private static List<String> splitQBE( String text )
	{
		List<String> terms = new ArrayList<String>( );
		if ( text.length( ) == 0 )
		{
			return terms;
		}
		StringBuilder current = new StringBuilder( );
		for ( int i = 0; i < text.length( ); i++ )
		{
			char c = text.charAt( i );
			if ( c == '\\' && i + 1 < text.length( ) )
			{
				current.append( text.charAt( ++i ) );
			}
			else if ( c == '|' )
			{
				terms.add( current.toString( ) );
				current.setLength( 0 );
			}
			else
			{
				current.append( c );
			}
		}
		terms.add( current.toString( ) );
		return terms;
	}

	private Object parse( String text, int type, AcLocale locale ) throws ParseException
	{
		switch ( type )
		{
			case TYPE_STRING :
				return text;
			case TYPE_BOOLEAN :
				return parseBoolean( text.trim( ) );
			case TYPE_INTEGER :
				return parseInteger( text.trim( ), locale );
			case TYPE_FLOAT :
				return Double.valueOf( parseNumber( text.trim( ), locale ).doubleValue( ) );
			case TYPE_DECIMAL :
			case TYPE_CURRENCY :
				return parseNumber( text.trim( ), locale );
			case TYPE_DATETIME :
				return parseDateTime( text.trim( ), locale );
			case TYPE_DATE :
				return new java.sql.Date( parseDate( text.trim( ), locale ).getTime( ) );
			case TYPE_TIME :
				return new java.sql.Time( parseTime( text.trim( ), locale ).getTime( ) );
			default :
				throw new ParseException( "Unknown value type " + type );
		}
	}

	private static Boolean parseBoolean( String text ) throws ParseException
	{
		if ( "true".equalsIgnoreCase( text ) )
		{
			return Boolean.TRUE;
		}
		if ( "false".equalsIgnoreCase( text ) )
		{
			return Boolean.FALSE;
		}
		throw new ParseException( "Not a Boolean value: \"" + text + "\"" );
	}

	private static Integer parseInteger( String text, AcLocale locale ) throws ParseException
	{
		BigDecimal value = parseNumber( text, locale );
		try
		{
			return Integer.valueOf( value.intValueExact( ) );
		}
		catch ( ArithmeticException e )
		{
			throw new ParseException( "Not an integer value: \"" + text + "\"" );
		}
	}

	/**
	 * Reads a number: an optional sign, digits with the locale's thousands
	 * separators, the locale's decimal separator and an exponent.
	 */
	private static BigDecimal parseNumber( String text, AcLocale locale ) throws ParseException
	{
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance( locale.getJavaLocale( ) );
		char decimal = symbols.getDecimalSeparator( );
		char grouping = symbols.getGroupingSeparator( );
		for ( int i = 0; i < text.length( ); i++ )
		{
			char c = text.charAt( i );
			boolean groupingChar = c == grouping
					|| ( Character.isSpaceChar( grouping ) && Character.isSpaceChar( c ) );
			if ( !( Character.isDigit( c ) || c == decimal || groupingChar || c == '-' || c == '+'
					|| c == 'E' || c == 'e' ) )
			{
				throw new TokenMgrError( "Lexical error at column " + ( i + 1 ) + ". Encountered: \"" + c + "\"" );
			}
		}
		if ( text.length( ) == 0 )
		{
			throw new ParseException( "No number" );
		}
		DecimalFormat format = new DecimalFormat( "#,##0.###", symbols );
		format.setParseBigDecimal( true );
		ParsePosition pos = new ParsePosition( 0 );
		String normalized = text.startsWith( "+" ) ? text.substring( 1 ) : text;
		if ( Character.isSpaceChar( grouping ) )
		{
			normalized = normalized.replaceAll( "[\\s\\p{Z}]", "" );
			format.setGroupingUsed( false );
		}
		// An exponent is read by the pattern-free parser of BigDecimal
		int exp = Math.max( normalized.indexOf( 'E' ), normalized.indexOf( 'e' ) );
		if ( exp >= 0 )
		{
			try
			{
				return new BigDecimal( normalized.replace( String.valueOf( grouping ), "" ).replace( decimal, '.' ) );
			}
			catch ( NumberFormatException e )
			{
				throw new ParseException( "Not a number: \"" + text + "\"" );
			}
		}
		Number n = format.parse( normalized, pos );
		if ( n == null || pos.getIndex( ) != normalized.length( ) )
		{
			throw new ParseException( "Not a number: \"" + text + "\"" );
		}
		return (BigDecimal) n;
	}

	private static Date parseDateTime( String text, AcLocale locale )
	{
		Set<String> patterns = new LinkedHashSet<String>( );
		for ( String date : getDatePatterns( locale ) )
		{
			for ( String time : getTimePatterns( locale ) )
			{
				patterns.add( date + " " + time );
			}
		}
		patterns.addAll( getDatePatterns( locale ) );
		return parseWith( text, patterns, locale, "date-time" );
	}

	private static Date parseDate( String text, AcLocale locale )
	{
		return parseWith( text, getDatePatterns( locale ), locale, "date" );
	}

	private static Date parseTime( String text, AcLocale locale )
	{
		return parseWith( text, getTimePatterns( locale ), locale, "time" );
	}

	private static Set<String> getDatePatterns( AcLocale locale )
	{
		Set<String> patterns = new LinkedHashSet<String>( );
		patterns.add( LSLNConversionUtil.getDatePattern( locale ) );
		addPattern( patterns, locale.getDatePattern( DateFormat.SHORT ) );
		addPattern( patterns, locale.getDatePattern( DateFormat.MEDIUM ) );
		addPattern( patterns, locale.getDatePattern( DateFormat.LONG ) );
		return patterns;
	}

	private static Set<String> getTimePatterns( AcLocale locale )
	{
		Set<String> patterns = new LinkedHashSet<String>( );
		patterns.add( LSLNConversionUtil.getTimePattern( locale ) );
		addPattern( patterns, locale.getTimePattern( DateFormat.SHORT ) );
		addPattern( patterns, locale.getTimePattern( DateFormat.LONG ) );
		patterns.add( "H:mm:ss" );
		patterns.add( "H:mm" );
		return patterns;
	}

	private static void addPattern( Set<String> patterns, String pattern )
	{
		if ( pattern != null )
		{
			patterns.add( pattern );
		}
	}

	/**
	 * @return the date of the first pattern that reads the whole text
	 */
	private static Date parseWith( String text, Set<String> patterns, AcLocale locale, String what )
	{
		Locale javaLocale = locale.getJavaLocale( );
		for ( String pattern : patterns )
		{
			SimpleDateFormat format = new SimpleDateFormat( pattern, javaLocale );
			format.setLenient( false );
			ParsePosition pos = new ParsePosition( 0 );
			Date d = format.parse( text, pos );
			if ( d != null && pos.getIndex( ) == text.length( ) )
			{
				return d;
			}
		}
		throw new TokenMgrError( "Not a " + what + " of the locale " + locale.getID( ) + ": \"" + text + "\"" );
	}
}
