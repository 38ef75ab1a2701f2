package com.obvivio.iv.utility;

/**
 * Utility class for Color
 *
 */
public class ColorUtil {

	/**
	 * Returns the color string unchanged for named colors; a short hex value
	 * is left-padded with zeros to six digits.
	 *
	 * @param color color string
	 * @return the normalized color string
	 */
    public static String getColorString( final String color )
    {
        // A null color passes straight through as null, so callers must handle a null result.
        if ( color == null ) 
        { 
        	return null; 
        }

        if ( color.equalsIgnoreCase( "aqua" )
				|| color.equalsIgnoreCase( "black" )
				|| color.equalsIgnoreCase( "blue" )
				|| color.equalsIgnoreCase( "fuchsia" )
				|| color.equalsIgnoreCase( "gray" )
				|| color.equalsIgnoreCase( "green" )
				|| color.equalsIgnoreCase( "lime" )
				|| color.equalsIgnoreCase( "maroon" )
				|| color.equalsIgnoreCase( "navy" )
				|| color.equalsIgnoreCase( "olive" )
				|| color.equalsIgnoreCase( "orange" )
				|| color.equalsIgnoreCase( "purple" )
				|| color.equalsIgnoreCase( "red" )
				|| color.equalsIgnoreCase( "silver" )
				|| color.equalsIgnoreCase( "teal" )
				|| color.equalsIgnoreCase( "yellow" ) )
        {
            return color;
        }
        try
        { 

            // Pad short hex colors to six digits
			if ( color != null && color.length() > 0 && color.length() < 6 )
            {
        			// Only a parse check: a non-hex string throws here and falls through unpadded.
        			// For example "f0" becomes "0000f0".
        			Integer.parseInt( color, 16 );
        			String pad = "";
        			for(int i = 0; i < 6-color.length();i++)
        			{
        				pad += "0";
        			}
        			return pad + color;
            }

			// Values of six or more characters, and empty strings, are returned as given.
			return color;
        }
        // not a hex value
        catch ( final Exception eColor )
        {
        }
        return color;

    }
}
