package com.obvivio.common.controller.dataconversion.util;

/**
 * The pattern of the "Fixed" number format: the digits with a fixed number of
 * decimal places, e.g. "#,##0.00".
 */
public class FormatFixedNumPattern extends FormatNumberPattern
{
	public FormatFixedNumPattern( String category )
	{
		super( category );
	}

	public String getPattern( )
	{
		return applyBracket( getNumberPart( ) );
	}
}
