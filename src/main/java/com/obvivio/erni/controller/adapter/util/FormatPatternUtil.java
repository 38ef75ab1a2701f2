package com.obvivio.erni.controller.adapter.util;

/**
 * Turns the display formats that information object columns carry into format patterns of the
 * report design.
 * <p>
 * A display format is either a named format (General Date, Long Date, Currency, Fixed, Percent,
 * ...), which the report engine's formatters know by the same names, or a custom format in the
 * report server's notation: for dates d, dd, ddd, dddd, m, mm, mmm, mmmm, yy, yyyy, h, hh, n, nn, s,
 * ss and AM/PM; for numbers 0, #, the separators, %, E+ and up to four sections split by ";"; for
 * strings @, &amp;, &lt;, &gt; and !. Text in double quotes is literal. An empty or missing format
 * gives null, meaning no pattern.
 */
public class FormatPatternUtil
{

	private static final String[] NAMED_DATE_FORMATS = {
			"General Date", "Long Date", "Medium Date", "Short Date", "Long Time", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"Medium Time", "Short Time" //$NON-NLS-1$ //$NON-NLS-2$
	};

	private static final String[] NAMED_NUMBER_FORMATS = {
			"General Number", "Currency", "Fixed", "Standard", "Percent", "Scientific" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	};

	/**
	 * Converts a date-time display format, for example mm/dd/yyyy hh:nn AM/PM gives
	 * MM/dd/yyyy hh:mm a.
	 */
	public static String convertActuateDataTimeFormatPattern( String format )
	{
		if ( isEmpty( format ) )
		{
			return null;
		}
		String named = findNamed( format, NAMED_DATE_FORMATS );
		if ( named != null )
		{
			return named;
		}

		boolean twelveHour = containsIgnoreCase( format, "AM/PM" ) || containsIgnoreCase( format, "A/P" ); //$NON-NLS-1$ //$NON-NLS-2$
		StringBuffer out = new StringBuffer( );
		boolean lastWasHour = false;
		int i = 0;
		while ( i < format.length( ) )
		{
			char c = format.charAt( i );
			if ( c == '"' )
			{
				int end = format.indexOf( '"', i + 1 );
				if ( end < 0 )
				{
					end = format.length( );
				}
				appendLiteral( out, format.substring( i + 1, end ) );
				i = end + 1;
				continue;
			}
			if ( c == '\\' && i + 1 < format.length( ) )
			{
				appendLiteral( out, String.valueOf( format.charAt( i + 1 ) ) );
				i += 2;
				continue;
			}
			if ( regionMatches( format, i, "AM/PM" ) ) //$NON-NLS-1$
			{
				out.append( 'a' );
				i += 5;
				continue;
			}
			if ( regionMatches( format, i, "A/P" ) ) //$NON-NLS-1$
			{
				out.append( 'a' );
				i += 3;
				continue;
			}
			char lower = Character.toLowerCase( c );
			int run = runLength( format, i, c );
			switch ( lower )
			{
				case 'd' :
					if ( run >= 4 )
						out.append( "EEEE" ); //$NON-NLS-1$
					else if ( run == 3 )
						out.append( "EEE" ); //$NON-NLS-1$
					else
						out.append( repeat( 'd', run ) );
					lastWasHour = false;
					break;
				case 'y' :
					out.append( run >= 3 ? "yyyy" : "yy" ); //$NON-NLS-1$ //$NON-NLS-2$
					lastWasHour = false;
					break;
				case 'h' :
					out.append( repeat( twelveHour ? 'h' : 'H', Math.min( run, 2 ) ) );
					lastWasHour = true;
					break;
				case 'n' :
					out.append( repeat( 'm', Math.min( run, 2 ) ) );
					lastWasHour = false;
					break;
				case 's' :
					out.append( repeat( 's', Math.min( run, 2 ) ) );
					lastWasHour = false;
					break;
				case 'm' :
					// m and mm right after an hour, or right before seconds, are minutes
					if ( run <= 2 && ( lastWasHour || secondsFollow( format, i + run ) ) )
						out.append( repeat( 'm', run ) );
					else if ( run >= 4 )
						out.append( "MMMM" ); //$NON-NLS-1$
					else
						out.append( repeat( 'M', run ) );
					lastWasHour = false;
					break;
				case 'q' :
					out.append( repeat( 'Q', Math.min( run, 2 ) ) );
					lastWasHour = false;
					break;
				case 'w' :
					out.append( run >= 2 ? "w" : "e" ); //$NON-NLS-1$ //$NON-NLS-2$
					lastWasHour = false;
					break;
				default :
					if ( Character.isLetter( c ) )
					{
						appendLiteral( out, format.substring( i, i + run ) );
					}
					else
					{
						if ( c == '\'' )
							out.append( "''" ); //$NON-NLS-1$
						else
							out.append( c );
						run = 1;
					}
					break;
			}
			i += run;
		}
		return out.toString( );
	}

	/**
	 * Converts a numeric display format, for example #,##0.00;(#,##0.00) stays as it is, 0.00E+00
	 * gives 0.00E00 and sections past the second (zero and null) are dropped.
	 */
	public static String convertActuateNumericFormatPattern( String format )
	{
		if ( isEmpty( format ) )
		{
			return null;
		}
		String named = findNamed( format, NAMED_NUMBER_FORMATS );
		if ( named != null )
		{
			return named;
		}

		StringBuffer out = new StringBuffer( );
		int sections = 1;
		int i = 0;
		while ( i < format.length( ) )
		{
			char c = format.charAt( i );
			if ( c == '"' )
			{
				int end = format.indexOf( '"', i + 1 );
				if ( end < 0 )
				{
					end = format.length( );
				}
				appendLiteral( out, format.substring( i + 1, end ) );
				i = end + 1;
				continue;
			}
			if ( c == '\\' && i + 1 < format.length( ) )
			{
				appendLiteral( out, String.valueOf( format.charAt( i + 1 ) ) );
				i += 2;
				continue;
			}
			if ( c == ';' )
			{
				sections++;
				if ( sections > 2 )
				{
					break;
				}
				out.append( c );
				i++;
				continue;
			}
			if ( ( c == 'E' || c == 'e' ) && i + 1 < format.length( )
					&& ( format.charAt( i + 1 ) == '+' || format.charAt( i + 1 ) == '-' ) )
			{
				// E+00 and E-00 both become E00; a negative exponent keeps its minus sign
				out.append( 'E' );
				i += 2;
				continue;
			}
			if ( c == '\'' )
			{
				out.append( "''" ); //$NON-NLS-1$
			}
			else if ( Character.isLetter( c ) && c != 'E' )
			{
				appendLiteral( out, String.valueOf( c ) );
			}
			else
			{
				out.append( c );
			}
			i++;
		}
		return out.toString( );
	}

	/**
	 * The string formatter of the report engine reads @, &amp;, &lt;, &gt; and ! as the report
	 * server does, so a string display format is kept as it is.
	 */
	public static String convertActuateStringFormatPattern( String format )
	{
		if ( isEmpty( format ) )
		{
			return null;
		}
		return format;
	}

	private static boolean isEmpty( String s )
	{
		return s == null || s.trim( ).length( ) == 0;
	}

	private static String findNamed( String format, String[] names )
	{
		String trimmed = format.trim( );
		for ( int i = 0; i < names.length; i++ )
		{
			if ( names[i].equalsIgnoreCase( trimmed ) )
			{
				return names[i];
			}
		}
		return null;
	}

	private static boolean containsIgnoreCase( String s, String part )
	{
		return s.toUpperCase( ).indexOf( part.toUpperCase( ) ) >= 0;
	}

	private static boolean regionMatches( String s, int offset, String part )
	{
		return s.regionMatches( true, offset, part, 0, part.length( ) );
	}

	private static int runLength( String s, int start, char c )
	{
		int end = start;
		while ( end < s.length( ) && Character.toLowerCase( s.charAt( end ) ) == Character.toLowerCase( c ) )
		{
			end++;
		}
		return end - start;
	}

	/**
	 * True when, after separators, the next token is a seconds field.
	 */
	private static boolean secondsFollow( String s, int from )
	{
		int i = from;
		while ( i < s.length( ) && !Character.isLetter( s.charAt( i ) ) && s.charAt( i ) != '"' )
		{
			i++;
		}
		return i < s.length( ) && Character.toLowerCase( s.charAt( i ) ) == 's';
	}

	private static String repeat( char c, int n )
	{
		StringBuffer buf = new StringBuffer( n );
		for ( int i = 0; i < n; i++ )
		{
			buf.append( c );
		}
		return buf.toString( );
	}

	/**
	 * Appends text as a quoted literal of the pattern, doubling single quotes.
	 */
	private static void appendLiteral( StringBuffer out, String text )
	{
		if ( text.length( ) == 0 )
		{
			return;
		}
		out.append( '\'' ).append( text.replace( "'", "''" ) ).append( '\'' ); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
