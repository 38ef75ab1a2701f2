package com.obvivio.da.datatype;

import com.obvivio.schemas.Font;

import java.awt.Color;

import net.sf.json.JSONObject;

import org.eclipse.birt.chart.model.attribute.ColorDefinition;
import org.eclipse.birt.chart.model.attribute.FontDefinition;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.report.model.api.util.ColorUtil;

/**
 * 
 * DAFont class is used to describe local character font. Each part of a
 * statistics chart can selectively dress up.
 * 
 */
public class DAFont
{
	private final static String AUTO = "auto";

	private Label label = null;

	public DAFont( Label label )
	{
		this.label = label;
	}

	/**
	 * get the back ground color of current font.
	 * 
	 * @return current back ground color of the font. If it is not set, "auto"
	 *         will be return
	 */
	public String getBackgroundColor( )
	{
		if ( label != null )
		{
			ColorDefinition background = (ColorDefinition) label.getBackground( );
			if ( background != null )
			{
				return getColorName( background );
			}
		}

		return AUTO;
	}

	/**
	 * get the color of current font.
	 * 
	 * @return current color of the font. If it is not set, "auto" will be return
	 */
	public String getColor( )
	{
		if ( label != null )
		{
			ColorDefinition color = label.getCaption( ).getColor( );
			if ( color != null )
			{
				return getColorName( color );
			}
		}
		return AUTO;
	}

	private ColorDefinition getColorDefinition( String colorName )
	{
		ColorDefinition color = null;
		if ( colorName.equalsIgnoreCase( "aqua" ) )
		{
			color = ColorDefinitionImpl.create( 0, 255, 255 );
		}
		else if ( colorName.equalsIgnoreCase( "black" ) )
		{
			color = ColorDefinitionImpl.BLACK( );
		}
		else if ( colorName.equalsIgnoreCase( "blue" ) )
		{
			color = ColorDefinitionImpl.BLUE( );
		}
		else if ( colorName.equalsIgnoreCase( "fuchsia" ) )
		{
			color = ColorDefinitionImpl.create( 255, 0, 255 );
		}
		else if ( colorName.equalsIgnoreCase( "gray" ) )
		{
			color = ColorDefinitionImpl.create( 128, 128, 128 );
		}
		else if ( colorName.equalsIgnoreCase( "green" ) )
		{
			color = ColorDefinitionImpl.GREEN( );
		}
		else if ( colorName.equalsIgnoreCase( "lime" ) )
		{
			color = ColorDefinitionImpl.create( 50, 205, 50 );
		}
		else if ( colorName.equalsIgnoreCase( "maroon" ) )
		{
			color = ColorDefinitionImpl.create( 176, 48, 96 );
		}
		else if ( colorName.equalsIgnoreCase( "navy" ) )
		{
			color = ColorDefinitionImpl.create( 0, 0, 128 );
		}
		else if ( colorName.equalsIgnoreCase( "olive" ) )
		{
			color = ColorDefinitionImpl.create( 107, 142, 35 );
		}
		else if ( colorName.equalsIgnoreCase( "orange" ) )
		{
			color = ColorDefinitionImpl.ORANGE( );
		}
		else if ( colorName.equalsIgnoreCase( "purple" ) )
		{
			color = ColorDefinitionImpl.create( 160, 32, 240 );
		}
		else if ( colorName.equalsIgnoreCase( "red" ) )
		{
			color = ColorDefinitionImpl.RED( );
		}
		else if ( colorName.equalsIgnoreCase( "silver" ) )
		{
			color = ColorDefinitionImpl.create( 192, 192, 192 );
		}
		else if ( colorName.equalsIgnoreCase( "teal" ) )
		{
			color = ColorDefinitionImpl.create( 0, 128, 128 );
		}
		else if ( colorName.equalsIgnoreCase( "yellow" ) )
		{
			color = ColorDefinitionImpl.YELLOW( );
		}
		else if ( !colorName.matches( "[0-9a-fA-F]{6}" ) )
		{
			try
			{
				// ColorUtil.format with style 0 is expected to yield an integer string; if parsing
				// fails the method returns null.
				int intColor = Integer.parseInt( ColorUtil.format( colorName, 0 ) );
				Color c = new Color( intColor );
				color = ColorDefinitionImpl.create( c.getRed( ),
						c.getGreen( ),
						c.getBlue( ) );
			}
			catch ( NumberFormatException ex )
			{
				// unparsable color leaves the definition unset
			}
		}
		else
		{
			int intColor = Integer.parseInt( colorName, 16 );
			Color c = new Color( intColor );
			color = ColorDefinitionImpl.create( c.getRed( ),
					c.getGreen( ),
					c.getBlue( ) );
		}
		return color;
	}

	private String getColorName( ColorDefinition color )
	{
		final int r = color.getRed( );
		final int g = color.getGreen( );
		final int b = color.getBlue( );
		// Transparency is read only to decide whether pure white is reported by name.
		int t = color.getTransparency( );
		// Black is matched first and returned as "auto", so the later black branch can never be
		// reached and black reads back as unset.
		if ( r == 0 && g == 0 && b == 0 )
		{
			return AUTO;
		}
		else if ( r == 0 && g == 255 && b == 255 )
		{
			return "aqua"; //$NON-NLS-1$
		}
		else if ( r == 0 && g == 0 && b == 0 )
		{
			return "black"; //$NON-NLS-1$
		}
		else if ( r == 0 && g == 0 && b == 255 )
		{
			return "blue"; //$NON-NLS-1$
		}
		else if ( r == 255 && g == 0 && b == 255 )
		{
			return "fuchsia"; //$NON-NLS-1$
		}
		else if ( r == 128 && g == 128 && b == 128 )
		{
			return "gray"; //$NON-NLS-1$
		}
		else if ( r == 0 && g == 255 && b == 0 )
		{
			return "green"; //$NON-NLS-1$
		}
		else if ( r == 50 && g == 205 && b == 50 )
		{
			return "lime"; //$NON-NLS-1$
		}
		else if ( r == 176 && g == 48 && b == 96 )
		{
			return "maroon"; //$NON-NLS-1$
		}
		else if ( r == 0 && g == 0 && b == 128 )
		{
			return "navy"; //$NON-NLS-1$
		}
		else if ( r == 107 && g == 142 && b == 35 )
		{
			return "olive"; //$NON-NLS-1$
		}
		else if ( r == 255 && g == 197 && b == 41 )
		{
			return "orange"; //$NON-NLS-1$
		}
		else if ( r == 160 && g == 32 && b == 240 )
		{
			return "purple"; //$NON-NLS-1$
		}
		else if ( r == 255 && g == 0 && b == 0 )
		{
			return "red"; //$NON-NLS-1$
		}
		else if ( r == 192 && g == 192 && b == 192 )
		{
			return "silver"; //$NON-NLS-1$
		}
		else if ( r == 0 && g == 128 && b == 128 )
		{
			return "teal"; //$NON-NLS-1$
		}
		else if ( r == 255 && g == 255 && b == 0 )
		{
			return "yellow"; //$NON-NLS-1$
		}
		// white is only reported when a transparency is set
		else if ( t > 0 && r == 255 && g == 255 && b == 255 )
		{
			return "white"; //$NON-NLS-1$
		}
		else
		{
			// Unnamed colors become six-digit lowercase hex without prefix, e.g. r=0, g=16, b=32
			// gives "001020".
			Color c = new Color( r, g, b );
			int v = c.getRGB( );
			v = v & 0x00FFFFFF;
			return String.format( "%06x", v );
		}
	}

	/**
	 * get the family of current font.
	 * 
	 * @return current family of the font. If it is not set, "auto" will be
	 *         return
	 */
	public String getFamily( )
	{
		if ( label != null )
		{
			FontDefinition font = label.getCaption( ).getFont( );
			// Unlike the color getters, a null caption or font is not guarded here and would
			// throw.
			if ( font.getName( ) != null )
			{
				return font.getName( );
			}
		}
		return AUTO;
	}

	private String getFontName( String name )
	{
		if ( name == null || name.equalsIgnoreCase( AUTO ) )
		{
			return "";
		}
		else
		{
			return name;
		}
	}

	/**
	 * get the size of current font.
	 * 
	 * @return current size of the font. If it is not set, "auto" will be return
	 */
	public String getSize( )
	{
		if ( label != null )
		{
			FontDefinition font = label.getCaption( ).getFont( );
			if ( font.isSetSize( ) )
			{
				return String.valueOf( font.getSize( ) );
			}
		}
		return AUTO;
	}

	/**
	 * whether current font is italic font.
	 * 
	 * @return true if it is italic, false otherwise.
	 */
	public boolean isItalic( )
	{
		if ( label != null )
		{
			return label.getCaption( ).getFont( ).isItalic( );
		}
		return false;
	}

	/**
	 * whether current font is bold font.
	 * 
	 * @return true if it is bold, false otherwise.
	 */
	public boolean istBold( )
	{
		if ( label != null )
		{
			return label.getCaption( ).getFont( ).isBold( );
		}
		return false;
	}

	/**
	 * whether current font is underlined font.
	 * 
	 * @return true if it is underline, false otherwise.
	 */
	public boolean isUnderline( )
	{
		if ( label != null )
		{
			return label.getCaption( ).getFont( ).isUnderline( );
		}
		return false;
	}

	public JSONObject makeJson( )
	{
		JSONObject fontDef = new JSONObject( );

		String family = getFamily( );
		// A family wrapped in double quotes is emitted without them, e.g. "\"Arial\"" becomes
		// "Arial".
		if ( family != null
				&& family.startsWith( "\"" ) && family.endsWith( "\"" ) ) //$NON-NLS-1$ //$NON-NLS-2$
		{
			family = family.substring( 1, family.length( ) - 1 );
		}
		if ( !AUTO.equals( family ) )
		{
			fontDef.put( "family", family );
		}

		String size = getSize( );
		if ( !AUTO.equals( size ) )
		{
			fontDef.put( "size", size );
		}

		String color = getColor( );
		if ( !AUTO.equals( color ) )
		{
			fontDef.put( "color", color );
		}

		if ( isItalic( ) )
		{
			fontDef.put( "italic", true );
		}

		if ( istBold( ) )
		{
			fontDef.put( "bold", true );
		}

		if ( isUnderline( ) )
		{
			fontDef.put( "underline", true );
		}

		// Keys are written only for values that differ from their defaults, so an unset font
		// yields an empty JSON object.
		if ( !AUTO.equalsIgnoreCase( getBackgroundColor( ) ) )
		{
			fontDef.put( "backgroundColor", getBackgroundColor( ) );
		}
		return fontDef;
	}

	/**
	 * set the background color of current font. If "auto" or an empty value
	 * is given, nothing is changed.
	 * 
	 * @param color
	 *            color to be used.
	 */
	public void setBackgroundColor( String color )
	{
		if ( label != null && color != null
				&& !color.equalsIgnoreCase( AUTO ) && color.length( ) > 0 )
		{
			label.setBackground( getColorDefinition( color ) );
		}
	}

	/**
	 * set the current font to be as bold font
	 * 
	 * @param bold
	 *            if bold is true, make current font as bold.
	 */
	public void setBold( boolean bold )
	{
		if ( label != null )
		{
			label.getCaption( ).getFont( ).setBold( bold );
		}
	}

	/**
	 * set the color of current font. If "auto" or an empty value is given,
	 * nothing is changed.
	 * 
	 * @param color
	 *            color to be used.
	 */
	public void setColor( String color )
	{
		if ( label != null && color != null
				&& !color.equalsIgnoreCase( AUTO ) && color.length( ) > 0 )
		{
			label.getCaption( ).setColor( getColorDefinition( color ) );
		}

	}

	/**
	 * set the current font family.
	 * 
	 * @param family
	 *            font family.
	 */
	public void setFamilty( String family )
	{
		if ( label != null )
		{
			if ( family != null && !family.equalsIgnoreCase( AUTO )
					&& family.length( ) > 0 )
			{
				// getFontName only maps "auto" or null to an empty string, and both are excluded
				// above, so the name is passed through unchanged.
				label.getCaption( ).getFont( ).setName( getFontName( family ) );
			}
			else
			{
				// Null, empty or "auto" clears the family so the chart falls back to its default
				// font.
				label.getCaption( ).getFont( ).setName( null );
			}
		}
	}

	/**
	 * set the current font to be as italic font.
	 * 
	 * @param italic
	 *            if italic is true, make current font as italic.
	 */
	public void setItalic( boolean italic )
	{
		if ( label != null )
		{
			label.getCaption( ).getFont( ).setItalic( italic );
		}
	}

	/**
	 * set the current font size. If a non-positive number is set, default size
	 * is used.
	 * 
	 * @param size
	 *            size used for the font.
	 */
	public void setSize( float size )
	{
		if ( label != null )
		{
			if ( size > 0 )
			{
				label.getCaption( ).getFont( ).setSize( size );
			}
			else
			{
				label.getCaption( ).getFont( ).unsetSize( );
			}
		}
	}

	/**
	 * set the current font to be as underline font.
	 * 
	 * @param underline
	 *            if underline is true, make current font as underline.
	 */
	public void setUnderline( boolean underline )
	{
		if ( label != null )
		{
			label.getCaption( ).getFont( ).setUnderline( underline );
		}
	}

	public void updateFont( Font font )
	{
		// A null font resets all caption attributes; unlike the other setters this path does not
		// check label for null. Background color is left as it was.
		if ( font == null )
		{
			setBold( false );
			setItalic( false );
			setUnderline( false );
			label.getCaption( ).getFont( ).unsetSize( );
			label.getCaption( ).setColor( null );
			label.getCaption( ).getFont( ).setName( null );
		}
		else
		{
			// set bold
			setBold( font.getBold( ) != null ? font.getBold( ) : false );

			// set italic
			setItalic( font.getItalic( ) != null ? font.getItalic( ) : false );

			// set underline
			setUnderline( font.getUnderline( ) != null ? font.getUnderline( )
					: false );

			// set size
			String s = font.getSize( );
			if ( s == null )
			{
				s = "";
			}
			// A trailing "pt" unit is stripped, e.g. "12pt" sets size 12.0; any unparsable size
			// unsets it through setSize(-1).
			if ( s.endsWith( "pt" ) ) //$NON-NLS-1$
			{
				s = s.substring( 0, s.length( ) - 2 );
			}

			try
			{
				setSize( Float.parseFloat( s ) );
			}
			catch ( NumberFormatException e )
			{
				setSize( -1 );
			}

			// set family
			setFamilty( font.getFamily( ) );

			// set color
			setColor( font.getColor( ) );

			// set background color
			setBackgroundColor( font.getBackgroundColor( ) );
		}
	}
}
