package com.obvivio.iv.datatype;

import com.obvivio.iv.model.chart.IIVChartFont;
import com.obvivio.schemas.Font;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.StyleHandle;
import org.eclipse.birt.report.model.api.elements.DesignChoiceConstants;
import org.eclipse.birt.report.model.core.Module;

/**
 * This class is used to convert between the font properties of a BIRT
 * design element and the IV Font object.
 * 
 */
public class FontConverter
{

	private static final String AUTO_FORMAT_LITERAL = "auto";

	/**
	 * This method loads the IV Font object from the style properties of a
	 * BIRT design element
	 * 
	 * @param designElementHandle
	 * @return the IV font
	 */
	public static Font from( DesignElementHandle designElementHandle )
	{
		Font font = new Font( );

		Module module = designElementHandle.getModule( );

		// Font Family
		Object fontFamilyObject = designElementHandle.getProperty( StyleHandle.FONT_FAMILY_PROP );
		String fontFamily = (String) fontFamilyObject;
		if ( fontFamily != null )
		{
			font.setFamily( fontFamily );
		}
		else
		{
			font.setFamily( FontConverter.AUTO_FORMAT_LITERAL );
		}

		// FONT SIZE
		Object fontSizeObject = designElementHandle.getProperty( StyleHandle.FONT_SIZE_PROP );
		if ( fontSizeObject == null )
		{
			font.setSize( FontConverter.AUTO_FORMAT_LITERAL );
		}
		else
		{
			font.setSize( fontSizeObject.toString( ) );
		}

		// FONT STYLE
		String fontStyle = (String) designElementHandle.getProperty( StyleHandle.FONT_STYLE_PROP );
		boolean italic = false;
		if ( fontStyle != null )
		{
			if ( fontStyle.equalsIgnoreCase( DesignChoiceConstants.FONT_STYLE_ITALIC ) )
			{
				italic = true;
			}
		}
		font.setItalic( new Boolean( italic ) );
		if ( italic )
		{
			font.setStyle( "italic" );
		}
		else
		{
			font.setStyle( "normal" );
		}

		// FONT WEIGHT
		String fontWeight = (String) designElementHandle.getProperty( StyleHandle.FONT_WEIGHT_PROP );

		boolean bold = false;
		if ( fontWeight != null )
		{
			if ( fontWeight.equalsIgnoreCase( DesignChoiceConstants.FONT_WEIGHT_BOLD ) )
			{
				bold = true;
			}
		}
		font.setBold( new Boolean( bold ) );
		if ( bold )
		{
			font.setWeight( "bold" );
		}
		else
		{
			font.setWeight( "normal" );
		}

		// underline
		String decorationUnderline = (String) designElementHandle.getProperty( StyleHandle.TEXT_UNDERLINE_PROP );
		boolean underline = false;
		if ( decorationUnderline != null )
		{
			if ( decorationUnderline.equalsIgnoreCase( DesignChoiceConstants.TEXT_UNDERLINE_UNDERLINE ) )
			{
				underline = true;
			}
		}
		font.setUnderline( new Boolean( underline ) );

		// through line
		String lineThrough = (String) designElementHandle.getProperty( StyleHandle.TEXT_LINE_THROUGH_PROP );
		boolean throughLine = false;
		if ( lineThrough != null )
		{
			if ( lineThrough.equalsIgnoreCase( DesignChoiceConstants.TEXT_LINE_THROUGH_LINE_THROUGH ) )
			{
				throughLine = true;
			}
		}
		font.setLineThrough( new Boolean( throughLine ) );

		// COLOR
		Object styleColor = designElementHandle.getProperty( StyleHandle.COLOR_PROP );
		if ( styleColor == null )
		{
			font.setColor( FontConverter.AUTO_FORMAT_LITERAL );
		}
		else if ( styleColor instanceof String )
		{
			String cs = (String) styleColor;
			if ( cs != null )
			{
				font.setColor( cs );
			}
		}
		else if ( styleColor instanceof Integer )
		{
			// Integer colour values are not translated and fall back to "auto".
			font.setColor( FontConverter.AUTO_FORMAT_LITERAL ); // To do, lock down the value type in BIRT
		}
		// BACKGROUND COLOR
		Object objBackGroundColor = designElementHandle.getElement( )
				.getLocalProperty( module,
						StyleHandle.BACKGROUND_COLOR_PROP );
		if ( objBackGroundColor == null )
		{
			font.setBackgroundColor( FontConverter.AUTO_FORMAT_LITERAL );
		}
		else if ( objBackGroundColor instanceof String )
		{
			String cs = (String) objBackGroundColor;
			if ( cs != null )
			{
				font.setBackgroundColor( cs );
			}
		}
		else if ( objBackGroundColor instanceof Integer )
		{
			font.setBackgroundColor( FontConverter.AUTO_FORMAT_LITERAL ); // To do, lock down the value type in BIRT
		}

		return font;
	}

	/**
	 * This method copies the IV Font properties to the chart font.
	 * 
	 * @param font
	 * @param ibFont
	 */
	public static void to( Font font, IIVChartFont ibFont )
	{
		if ( font == null || ibFont == null )
		{
			return;
		}

		// BOLD
		ibFont.setBold( ( ( font.getBold( ) != null ) ? font.getBold( )
				.booleanValue( ) : false ) );

		// ITALIC
		ibFont.setItalic( ( ( font.getItalic( ) != null ) ? font.getItalic( )
				.booleanValue( ) : false ) );

		// UNDERLINE
		ibFont.setUnderline( ( ( font.getUnderline( ) != null ) ? font.getUnderline( )
				.booleanValue( ) : false ) );

		// SIZE, a trailing "pt" unit is stripped; -1 if not a number
		String fontSizeStr = font.getSize( );
		if ( fontSizeStr == null )
		{
			fontSizeStr = "";
		}

		if ( fontSizeStr.endsWith( "pt" ) )
		{
			fontSizeStr = fontSizeStr.substring( 0, fontSizeStr.length( )
					- "pt".length( ) );
		}
		try
		{
			float f_fontsize = Float.parseFloat( fontSizeStr );
			ibFont.setSize( f_fontsize );
		}
		catch ( NumberFormatException e )
		{
			// -1 marks a size that is not numeric, such as "auto" or an empty size.
			ibFont.setSize( -1 );
		}

		// FONT FAMILY
		ibFont.setFamilty( font.getFamily( ) );

		// COLOR
		ibFont.setColor( font.getColor( ) );

		// BACKGROUND COLOR
		ibFont.setBackgroundColor( font.getBackgroundColor( ) );
	}
}
