package com.obvivio.common.controller.dataconversion.util;

/**
 * The pattern of the "Percent" number format: the digits with the percent
 * sign after (default) or before them, e.g. "###0.00%". The sign makes the
 * formatter multiply the value by 100.
 */
public class FormatPercentNumPattern extends FormatNumberPattern
{
	private String symPos = "After";

	public FormatPercentNumPattern( String category )
	{
		super( category );
	}

	/**
	 * @param symPos "Before" or "After" the digits
	 */
	public void setSymPos( String symPos )
	{
		this.symPos = symPos;
	}

	public String getPattern( )
	{
		String number = getNumberPart( );
		String positive = "Before".equalsIgnoreCase( symPos ) ? "%" + number : number + "%";
		return applyBracket( positive );
	}
}
