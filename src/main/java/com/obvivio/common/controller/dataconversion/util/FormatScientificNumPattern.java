package com.obvivio.common.controller.dataconversion.util;

/**
 * The pattern of the "Scientific" number format: one digit, the decimal
 * places and a two digit exponent, e.g. "0.00E00".
 */
public class FormatScientificNumPattern extends FormatNumberPattern
{
	public FormatScientificNumPattern( String category )
	{
		super( category );
	}

	public String getPattern( )
	{
		StringBuilder sb = new StringBuilder( "0" );
		appendDecimals( sb );
		sb.append( "E00" );
		return sb.toString( );
	}
}
