package com.obvivio.common.controller.dataconversion;

import com.obvivio.common.exception.CommonExecutionException;

import java.text.DecimalFormat;

/**
 * Builds a DecimalFormat from a BIRT pattern or category name and reports fixed digits or
 * precision; isValid is false for empty or "General Number".
 */
public class NumberPatternUtil {

	int digits = -1;
	int integer = -1;
	DecimalFormat formatter = null;

	public NumberPatternUtil (String pattern) throws CommonExecutionException {
		if(pattern == null || pattern.trim( ).length( ) == 0 || "General Number".equalsIgnoreCase( pattern.trim( ) ))
			return;

		pattern = pattern.trim();

		if ("Scientific".equalsIgnoreCase(pattern)) {
    		digits = 2;
    		integer = 1;
    		formatter = new DecimalFormat ("0.00E00");
    		return;
    	}

    	if ("Fixed".equalsIgnoreCase(pattern)) {
    		digits = 2;
    		integer = -1;
    		formatter = new DecimalFormat ("###0.00");
    		return;
    	}

    	if ("Percent".equalsIgnoreCase(pattern)) {
    		digits = 4;
    		integer = -1;
    		formatter = new DecimalFormat ("###0.0000");
    		return;
    	}

    	if ("Currency".equalsIgnoreCase(pattern)) {
    		digits = 2;
    		integer = -1;
    		formatter = new DecimalFormat ("###0.00");
    		return;
    	}

		// Throws IllegalArgumentException for a pattern DecimalFormat cannot parse.
		DecimalFormat decimalFormat = new DecimalFormat (pattern);
		digits = decimalFormat.getMaximumFractionDigits();
		if (digits >= 340)
			// Large numbers of fraction digits are ignored
			;

		integer = decimalFormat.getMaximumIntegerDigits();

		// Values from 309 up count as unlimited, which selects fixed-point output.
		if (integer >= 309)
			integer = -1;

		// Adjustment for multiplier in number format
		if (integer == -1) {
			int mult = decimalFormat.getMultiplier();
			// Adds one digit per power of ten in the multiplier, so a percent multiplier of 100
			// adds 2.
			double addDec = Math.floor(Math.log(mult)/Math.log(10.0d));
			digits += addDec;
		}

		StringBuffer sb = new StringBuffer();

		if (integer < 0)
			sb.append('0');
		else {
			// Optional integer digits, the last one mandatory
			for (int i = 0; i < integer; i++)
				if (i != integer-1)
					sb.append('#');
					else
						sb.append('0');
		}

		if (digits > 0) {
			sb.append('.');
			for(int i = 0; i < digits; i++)
				sb.append('#');
		}

		// Exponent for precision based patterns
		if (integer >= 0)
			sb.append("E0");
		this.formatter = new DecimalFormat (sb.toString());
	}

	public int getFixedDigit()
	{
		return integer >= 0 ? -1 : digits;
	}

	public int getPrecision()
	{
		return integer < 0 ? -1 : integer + digits;
	}

	public boolean isValid ( )
	{
		return formatter != null;
	}

	/**
	 * Format the passed in numeric value using a format pattern that supports precision and scale settings when fixed scale of integers is in use.
	 * @param dvalue passed in numeric value.
	 * @return formatted string.
	 */
	public synchronized String getFormattedValue(double dvalue) {
		return formatter.format( dvalue );
	}

	public synchronized String getFormattedValue(int ivalue)
	{
		return formatter.format( ivalue );
	}

	public synchronized String getFormattedValue(Object value)
	{
		return formatter.format( value );
	}

}
