package com.obvivio.common.controller.dataconversion.util;

/**
 * The pattern of the "Currency" number format: the digits with a currency
 * symbol before (default) or after them, e.g. "$#,##0.00" or "###0€", and a
 * rounding mode the engine applies ("{RoundingMode=HALF_UP}").
 */
public class FormatCurrencyNumPattern extends FormatNumberPattern
{
	/** The currency sign of number patterns: the locale's currency symbol. */
	public static final String DEFAULT_SYMBOL = "\u00A4";

	private String symbol = DEFAULT_SYMBOL;

	private String symPos = "Before";

	private String roundingMode = null;

	public FormatCurrencyNumPattern( String category )
	{
		super( category );
	}

	/**
	 * @param symbol the currency symbol, e.g. "$"
	 */
	public void setSymbol( String symbol )
	{
		this.symbol = symbol;
	}

	/**
	 * @param symPos "Before" or "After" the digits
	 */
	public void setSymPos( String symPos )
	{
		this.symPos = symPos;
	}

	/**
	 * @param roundingMode the rounding option of the pattern, either as it
	 *            stands in a pattern ("{RoundingMode=HALF_UP}") or as the mode
	 *            name ("HALF_UP")
	 */
	public void setRoundingMode( String roundingMode )
	{
		this.roundingMode = roundingMode;
	}

	public String getPattern( )
	{
		String number = getNumberPart( );
		String sym = quoteSymbol( symbol );
		String positive;
		if ( sym.length( ) == 0 )
		{
			positive = number;
		}
		else if ( "After".equalsIgnoreCase( symPos ) )
		{
			positive = number + sym;
		}
		else
		{
			positive = sym + number;
		}
		return applyBracket( positive ) + getRoundingPart( roundingMode );
	}

	static String getRoundingPart( String roundingMode )
	{
		if ( roundingMode == null || roundingMode.trim( ).length( ) == 0 )
		{
			return "";
		}
		String mode = roundingMode.trim( );
		if ( mode.startsWith( "{" ) )
		{
			return mode;
		}
		return "{RoundingMode=" + mode + "}";
	}
}
