package com.obvivio.common.controller.dataconversion.util;

/**
 * Builds the number format pattern of a number format category, as the report
 * engine's number formatter reads it. This class itself stands for the
 * "General Number" category; the categories with options (currency, fixed,
 * percent, scientific) are its subclasses.
 *
 * The options shared by the categories are the number of decimal places
 * (default 2), the thousands separator (default off) and brackets around
 * negative numbers (default off).
 */
public class FormatNumberPattern
{
	/** The category of the general number format, also its pattern. */
	public static final String GENERAL_NUMBER = "General Number";

	protected int decPlaces = 2;

	protected boolean useSep = false;

	protected boolean useBracket = false;

	/**
	 * The general number format.
	 */
	public FormatNumberPattern( )
	{
		this( GENERAL_NUMBER );
	}

	/**
	 * @param category the category of a subclass; the pattern depends on the
	 *            subclass only
	 */
	protected FormatNumberPattern( String category )
	{
	}

	/**
	 * @return the format pattern
	 */
	public String getPattern( )
	{
		return GENERAL_NUMBER;
	}

	public void setDecPlaces( int decPlaces )
	{
		this.decPlaces = decPlaces < 0 ? 0 : decPlaces;
	}

	public void setUseSep( boolean useSep )
	{
		this.useSep = useSep;
	}

	public void setUseBracket( boolean useBracket )
	{
		this.useBracket = useBracket;
	}

	/**
	 * @return the digits part, e.g. "#,##0.00" (separator, 2 places) or "###0"
	 *         (no separator, no places)
	 */
	protected String getNumberPart( )
	{
		StringBuilder sb = new StringBuilder( useSep ? "#,##0" : "###0" );
		appendDecimals( sb );
		return sb.toString( );
	}

	/**
	 * Appends "." and one "0" per decimal place; nothing for 0 places.
	 */
	protected void appendDecimals( StringBuilder sb )
	{
		if ( decPlaces > 0 )
		{
			sb.append( '.' );
			for ( int i = 0; i < decPlaces; i++ )
			{
				sb.append( '0' );
			}
		}
	}

	/**
	 * @return the positive pattern, followed by a negative pattern in brackets
	 *         when brackets are used: "#0.00;(#0.00)"
	 */
	protected String applyBracket( String positive )
	{
		return useBracket ? positive + ";(" + positive + ")" : positive;
	}

	/**
	 * Quotes a symbol that holds characters with a meaning in a number pattern
	 * (the currency sign ¤ keeps its meaning). "'" is doubled.
	 */
	protected static String quoteSymbol( String symbol )
	{
		if ( symbol == null || symbol.length( ) == 0 )
		{
			return "";
		}
		boolean special = false;
		for ( int i = 0; i < symbol.length( ); i++ )
		{
			char c = symbol.charAt( i );
			if ( Character.isDigit( c ) || "#.,;%\u2030E'-+@*".indexOf( c ) >= 0 )
			{
				special = true;
				break;
			}
		}
		if ( !special )
		{
			return symbol;
		}
		return "'" + symbol.replace( "'", "''" ) + "'";
	}
}
