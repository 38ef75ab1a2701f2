package com.obvivio.iv.model.impl;

import org.eclipse.birt.report.model.api.metadata.DimensionValue;

/**
 * Unit conversion helpers.
 */
public final class IVUnit
{

	/**
	 * Constructs a new instance.
	 */
	private IVUnit( )
	{
	}

	public static final double CM_PER_INCH = 2.54;
	public static final double POINTS_PER_INCH = 72.0;
	public static final double DOTS_PER_INCH = 96.0;
	/**
	 * Equals 72 / 2.54, e.g. 2.54 cm = 72 pt = 1 in.
	 */
	public static final double POINTS_PER_CM = 28.346456692913385;
	public static final double POINTS_PER_PICA = 12.0;

	/**
	 * Converts the specified value in the given units to the specified units.
	 * 
	 * @param value
	 *            The value to convert.
	 * @param fromUnit
	 *            The units the specified value is in.
	 * @param toUnit
	 *            The units for the result.
	 * @return The converted value.
	 */
	public static DimensionValue convertTo( double value, String fromUnit,
			String toUnit )
	{
		// fromUnit must be absolute. Assertions run only when enabled; otherwise an unhandled pair
		// returns 0.0 in toUnit.
		assert ( isAbsoluteUnits( fromUnit ) );

		// Units are compared case-insensitively, and the value is returned unchanged in fromUnit's
		// spelling.
		if ( toUnit.equalsIgnoreCase( fromUnit ) )
		{
			return new DimensionValue( value, fromUnit );
		}
		double result = 0.0;
		if ( "in".equalsIgnoreCase( toUnit ) ) //$NON-NLS-1$
		{
			if ( "cm".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = value / CM_PER_INCH;
			}
			else if ( "mm".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				// For example, 25.4 mm / 2.54 / 10 = 1 in.
				result = value / CM_PER_INCH / 10;
			}
			else if ( "pt".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = value / POINTS_PER_INCH;
			}
			else if ( "px".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = value / DOTS_PER_INCH;
			}
			else if ( "pc".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				// For example, 6 pc * 12 = 72 pt, and 72 / 72 = 1 in.
				result = ( value * POINTS_PER_PICA ) / POINTS_PER_INCH;
			}
			else
			{
				assert ( false );
			}
		}
		else if ( "cm".equalsIgnoreCase( toUnit ) ) //$NON-NLS-1$
		{
			if ( "in".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = value * CM_PER_INCH;
			}
			else if ( "mm".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = value / 10.0;
			}
			else if ( "pt".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = value / POINTS_PER_CM;
			}
			else if ( "pc".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = ( value * POINTS_PER_PICA ) / POINTS_PER_CM;
			}
			else
			{
				assert ( false );
			}
		}
		else if ( "mm".equalsIgnoreCase( toUnit ) ) //$NON-NLS-1$
		{
			if ( "in".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = value * CM_PER_INCH * 10;
			}
			else if ( "cm".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = value * 10;
			}
			else if ( "pt".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				// For example, 72 pt * 10 / 28.3465 = 25.4 mm.
				result = value * 10 / POINTS_PER_CM;
			}
			else if ( "pc".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = ( value * POINTS_PER_PICA * 10 ) / POINTS_PER_CM;
			}
			else
			{
				assert ( false );
			}
		}
		else if ( "pt".equalsIgnoreCase( toUnit ) ) //$NON-NLS-1$
		{
			if ( "in".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = value * POINTS_PER_INCH;
			}
			else if ( "cm".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = value * POINTS_PER_CM;
			}
			else if ( "mm".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = POINTS_PER_CM * value / 10;
			}
			else if ( "pc".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = value * POINTS_PER_PICA;
			}
			else
			{
				assert ( false );
			}
		}
		else if ( "pc".equalsIgnoreCase( toUnit ) ) //$NON-NLS-1$
		{
			if ( "in".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				// For example, 1 in * 72 / 12 = 6 pc.
				result = ( value * POINTS_PER_INCH ) / POINTS_PER_PICA;
			}
			else if ( "cm".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = ( value * POINTS_PER_CM ) / POINTS_PER_PICA;
			}
			else if ( "mm".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = ( POINTS_PER_CM * value / 10 ) / POINTS_PER_PICA;
			}
			else if ( "pt".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				result = value / POINTS_PER_PICA;
			}
			else
			{
				assert ( false );
			}
		}
		else
		{
			assert ( false );
		}
		return new DimensionValue( result, toUnit );
	}

	/**
	 * Converts the specified value in the given relative units to the
	 * specified absolute units.
	 * 
	 * @param value
	 *            The value to convert.
	 * @param fromUnit
	 *            The units the specified value is in.
	 * @param toUnit
	 *            The units for the result.
	 * @return The converted value.
	 */
	public static DimensionValue convertFromRelativeUnit( double value,
			String fromUnit, String toUnit )
	{
		if ( toUnit.equalsIgnoreCase( fromUnit ) )
		{
			return new DimensionValue( value, fromUnit );
		}
		double result = 0.0;
		if ( "pt".equalsIgnoreCase( toUnit ) ) //$NON-NLS-1$
		{
			if ( "px".equalsIgnoreCase( fromUnit ) ) //$NON-NLS-1$
			{
				// Uses 96 px per inch, so 96 px = 72 pt and 16 px = 12 pt. Only px to pt is
				// handled; any other unequal pair returns 0.0 in toUnit.
				result = value / DOTS_PER_INCH * POINTS_PER_INCH;
			}
			else
			{
				assert ( false );
			}
		}

		return new DimensionValue( result, toUnit );
	}

	/**
	 * Parses the string dimension value and converts to the specified units
	 * (in, cm, mm, pt, pc).
	 * 
	 * @param dimension
	 *            The string representing the dimension value.
	 * @param toUnit
	 *            The units for the result.
	 * @return The converted value.
	 */
	public static DimensionValue convertTo( String dimension, String toUnit )
	{
		// A string with no unit is read as inches, e.g. "2" gives 2 in.
		return convertTo( getNumberFromValue( dimension ),
				getUnitFromValue( dimension ),
				toUnit );
	}

	/**
	 * Returns a number from a length string (i.e. returns 1.0 from 1.0in).
	 * 
	 * @param length
	 *            The length string.
	 * @return The numeric part of the length.
	 */
	public static double getNumberFromValue( String length )
	{
		String unit = getUnitFromValue( length );

		// Everything from the first occurrence of the unit is dropped, e.g. "1.5cm" becomes "1.5".
		// A null length or leftover text that is not a number throws.
		if ( length.indexOf( unit ) > -1 )
		{
			length = length.substring( 0, length.indexOf( unit ) );
		}

		return Double.parseDouble( length );
	}

	/**
	 * Returns a length unit from a length string. (i.e. returns "px" if length
	 * string is 5px, or "in" if length string is 2in).
	 * 
	 * @param length
	 *            The length string.
	 * @return The length unit, "in" if none is found.
	 */
	public static String getUnitFromValue( String length )
	{
		String unit = "in"; //$NON-NLS-1$

		if ( length == null )
		{
			return unit;
		}

		String[] units = {
				"pt", "pc", "%", "cm", "mm", "in", "em", "ex", "px" //$NON-NLS-1$
		};
		// Every unit is tested by a case-sensitive substring match, and the last one found in
		// array order wins. For "2pt" the result is "pt"; for text with no listed unit it is "in".
		for ( int i = 0; i < units.length; i++ )
		{
			if ( length.indexOf( units[i] ) > -1 )
			{
				unit = units[i];
			}
		}

		return unit;
	}

	/**
	 * Returns true if the specified units are absolute. Absolute units are
	 * "in", "cm", "mm", "pt" and "pc".
	 * 
	 * @param units
	 *            The units to query.
	 * @return True if the units are absolute.
	 */
	public static boolean isAbsoluteUnits( String units )
	{
		// Case-insensitive; null gives false.
		return ( "in".equalsIgnoreCase( units ) //$NON-NLS-1$
				|| "cm".equalsIgnoreCase( units ) //$NON-NLS-1$
				|| "mm".equalsIgnoreCase( units ) //$NON-NLS-1$
				|| "pt".equalsIgnoreCase( units ) //$NON-NLS-1$ 
				|| "pc".equalsIgnoreCase( units ) ); //$NON-NLS-1$
	}

	/**
	 * Returns true if the specified units are relative. Relative units are
	 * "em", "ex", "px" and "%".
	 * 
	 * @param units
	 *            The units to query.
	 * @return True if the units are relative.
	 */
	public static boolean isRelativeUnits( String units )
	{
		// Case-insensitive; null gives false.
		return ( "em".equalsIgnoreCase( units ) //$NON-NLS-1$
				|| "ex".equalsIgnoreCase( units ) //$NON-NLS-1$
				|| "px".equalsIgnoreCase( units ) //$NON-NLS-1$ 
				|| "%".equalsIgnoreCase( units ) ); //$NON-NLS-1$
	}
}
