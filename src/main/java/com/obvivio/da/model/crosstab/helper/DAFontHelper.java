/*
 * Converts between a schema Font object and separate style properties reached through an
 * IDAFontPropertyAccessor, so one body of logic serves any element that supplies an accessor.
 * setFont writes each Font field to its named property and clears the property when the value is
 * "auto". A null Font instead clears the family, size, color, background, alignment and decoration
 * properties together. getFont reads the properties back into a new Font. It can fall back to a
 * second helper for any property this one lacks, and uses "auto" where neither holds a value.
 * Semantic errors from the accessor are rethrown as DAExecutionException.
 */
package com.obvivio.da.model.crosstab.helper;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.Font;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Font helper class for both Crosstab and Crosstab CellView
 */
public class DAFontHelper
{

	/**
	 * Marks "no explicit setting": setFont clears a property given this value in any letter case,
	 * and getFont reports it for unset family, size, color and background color.
	 */
	public static final String AUTO_FORMAT_LITERAL = "auto";
	/**
	 * The helper keeps no other state; every read and write goes through this accessor, assigned
	 * by the constructor.
	 */
	private IDAFontPropertyAccessor accessor;

	public DAFontHelper( IDAFontPropertyAccessor accessor)
	{
		this.accessor = accessor;
	}

	/**
	 * Set the default Font to the Crosstab (style property)
	 * 
	 * @param font
	 * @throws DAExecutionException
	 */
	public void setFont( Font font ) throws DAExecutionException
	{
		// A null Font means reset: only the seven listed properties are cleared, so fontStyle and
		// fontWeight keep their current values.
		if (font == null)
		{
			try
			{
				accessor.clearProperty( "fontFamily" );
				accessor.clearProperty( "fontSize" );
				accessor.clearProperty( "color" );
				accessor.clearProperty( "backgroundColor" );
				accessor.clearProperty( "textLineThrough" );
				accessor.clearProperty( "textUnderline" );
				accessor.clearProperty( "textAlign" );
			}
			catch (SemanticException e)
			{
				throw new DAExecutionException( e );
			}
			return;
		}

		try
		{

			String str = font.getFamily( );
			// A null or empty family leaves the property unchanged; only "auto" clears it.
			if ( str != null && str.length( ) > 0 )
			{
				if ( str.equalsIgnoreCase( AUTO_FORMAT_LITERAL ) )
				{
					accessor.clearProperty( "fontFamily" );
				}
				else
				{
					accessor.setProperty( "fontFamily",
							str );
				}
			}

			if ( font.getSize( ) != null )
			{
				// Unlike family, an empty size clears the property: size "" or "AUTO" both clear
				// fontSize, while "12pt" sets it.
				if ( font.getSize( ).equalsIgnoreCase( AUTO_FORMAT_LITERAL )
						|| font.getSize( ).length( ) <= 0 )
					accessor.clearProperty( "fontSize" );
				else
					accessor.setProperty( "fontSize",
							font.getSize( ) );
			}

			//There series steps will
			//1. set Italic/Bold to FontStyle/WeightStyle to standard string
			//2. set String style/weight to FontStyle/WeightStyle ,
			//Ex: Style "oblique” is not Italic, but 1 will set it as "". 
			if ( font.getItalic( ) != null )
			{
				// Italic true writes "italic". Italic false gives null: a stored "normal" is
				// written back unchanged, and anything else is replaced by null, so a stored
				// "oblique" becomes null. The plain style string is used only when italic is null.
				String setString = ( font.getItalic( ).booleanValue( ) ? "italic"
						: null );
				String getFontStyle = getFontStyle( "fontStyle" );
				if ( setString != null
						|| !"normal".equals( getFontStyle ) )
					accessor.setProperty( "fontStyle",
							setString );
				else
					accessor.setProperty( "fontStyle",
							getFontStyle );
			}
			else
			{
				str = font.getStyle( );
				if ( str != null && str.length( ) > 0 )
				{
					accessor.setProperty( "fontStyle",
							font.getStyle( ).toString( ) );
				}
			}

			if ( font.getBold( ) != null )
			{
				String setString = ( font.getBold( ).booleanValue( ) ? "bold"
						: null );
				// Bold true writes "bold" unless the stored weight is "lighter", which is kept.
				// Bold false keeps a stored "normal" or "lighter" and writes null over anything
				// else, such as "bold" or "900".
				String getFontStyle = getFontStyle( "fontWeight" );
				if ( "lighter".equals( getFontStyle )
						|| ( "normal".equals( getFontStyle ) && setString == null ) )
					accessor.setProperty( "fontWeight",
							getFontStyle );
				else
					accessor.setProperty( "fontWeight",
							setString );
			}
			else
			{
				str = font.getWeight( );
				if ( str != null && str.length( ) > 0 )
				{
					accessor.setProperty( "fontWeight",
							font.getWeight( ) );
				}
			}

			if ( font.getUnderline( ) != null )
			{
				// Boolean decorations map true to the CSS keyword and false to null, and a null
				// flag leaves the property untouched.
				accessor.setProperty( "textUnderline",
						( font.getUnderline( ).booleanValue( ) ? "underline"
								: null ) );
			}

			if ( font.getAlignment( ) != null )
			{
				accessor.setProperty( "textAlign",
						font.getAlignment( ) );
			}

			if ( font.getLineThrough( ) != null )
			{
				accessor.setProperty( "textLineThrough",
						( font.getLineThrough( ).booleanValue( ) ? "line-through"
								: null ) );
			}

			// Colors follow the family rule: an empty value leaves the property alone, and "auto"
			// clears it.
			if ( font.getColor( ) != null && font.getColor( ).length( ) > 0 )
			{
				if ( font.getColor( ).equalsIgnoreCase( AUTO_FORMAT_LITERAL ) )
					accessor.clearProperty( "color" );
				else
					accessor.setProperty( "color",
							font.getColor( ) );
			}

			if ( font.getBackgroundColor( ) != null
					&& font.getBackgroundColor( ).length( ) > 0 )
			{
				if ( font.getBackgroundColor( )
						.equalsIgnoreCase( AUTO_FORMAT_LITERAL ) )
					accessor.clearProperty( "backgroundColor" );
				else
					accessor.setProperty( "backgroundColor",
							font.getBackgroundColor( ) );
			}
		}
		catch (SemanticException e)
		{
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Get the default Font from the Crosstab (style property)
	 *     
	 * @return Font
	 */
	public Font getFont( boolean bGetRowColumn, DAFontHelper rowColumnFontHelper )
	{

		// Each property is read from this helper first. When bGetRowColumn is set and that read
		// gives null, it is read from rowColumnFontHelper's own accessor, without that helper's
		// fallback.
		Font font = new Font( );
		String fontStyle = getFontStyle( "fontFamily" );
		if ( bGetRowColumn
				&& fontStyle == null
				&& rowColumnFontHelper != null )
		{
			fontStyle = rowColumnFontHelper.getFontStyle( "fontFamily" );
		}
		if ( fontStyle != null )
		{
			// A family stored in double quotes loses one surrounding pair, so a quoted Arial
			// becomes Arial.
			if ( fontStyle.startsWith( "\"" ) && fontStyle.endsWith( "\"" ) )
				fontStyle = fontStyle.substring( 1, fontStyle.length( ) - 1 );
			font.setFamily( fontStyle );
		}
		else
		{
			font.setFamily( AUTO_FORMAT_LITERAL );
		}

		fontStyle = getFontStyle( "fontSize" );
		if ( bGetRowColumn && fontStyle == null && rowColumnFontHelper != null )
		{
			fontStyle = rowColumnFontHelper.getFontStyle( "fontSize" );
		}
		if ( fontStyle != null )
		{
			font.setSize( fontStyle.toString( ) );
		}
		else
		{
			font.setSize( AUTO_FORMAT_LITERAL );
		}

		// Italic and bold are true only on an exact match ignoring case, so a stored "oblique" or
		// "700" reads as false and Style or Weight is then left unset.
		boolean bFoundBoolean = this.getFontStyles( "fontStyle",
				"italic",
				rowColumnFontHelper,
				bGetRowColumn );
		font.setItalic( bFoundBoolean );
		if(bFoundBoolean)
			font.setStyle( "italic" );
		
		bFoundBoolean = this.getFontStyles( "fontWeight",
				"bold",
				rowColumnFontHelper,
				bGetRowColumn );
		font.setBold( bFoundBoolean );
		if(bFoundBoolean)
			font.setWeight( "bold" );


		font.setUnderline( this.getFontStyles( "textUnderline",
				"underline",
				rowColumnFontHelper,
				bGetRowColumn ) );

		fontStyle = getFontStyle( "textAlign" );
		if ( bGetRowColumn && fontStyle == null && rowColumnFontHelper != null )
		{
			fontStyle = rowColumnFontHelper.getFontStyle( "textAlign" );
		}
		// Alignment has no "auto" default and stays null when neither helper holds a value.
		font.setAlignment( fontStyle );

		font.setLineThrough( this.getFontStyles( "textLineThrough",
				"line-through",
				rowColumnFontHelper,
				bGetRowColumn ) );

		fontStyle = getFontStyle( "color" );
		if ( bGetRowColumn && fontStyle == null && rowColumnFontHelper != null )
		{
			fontStyle = rowColumnFontHelper.getFontStyle( "color" );
		}
		if ( fontStyle != null )
		{
			font.setColor( fontStyle.toString( ) );
		}
		else
		{
			font.setColor( AUTO_FORMAT_LITERAL );
		}

		fontStyle = getFontStyle( "backgroundColor" );
		if ( bGetRowColumn && fontStyle == null && rowColumnFontHelper != null )
		{
			fontStyle = rowColumnFontHelper.getFontStyle( "backgroundColor" );
		}
		if ( fontStyle != null )
		{
			font.setBackgroundColor( fontStyle.toString( ) );
		}
		else
		{
			font.setBackgroundColor( AUTO_FORMAT_LITERAL );
		}

		return font;
	}

	/**
	 * Get Font Style
	 * 
	 * @param propertyName
	 */
	public boolean getFontStyles( String propertyName, String styleString,
			DAFontHelper rowColumnFontHelper, boolean bGetRowColumn )
	{
		// Resolves the value with the same fallback as getFont. It returns true only when that
		// value equals styleString ignoring case, and a missing value gives false.
		String fontStyle = getFontStyle( propertyName );
		if ( bGetRowColumn && fontStyle == null && rowColumnFontHelper != null )
		{
			fontStyle = rowColumnFontHelper.getFontStyle( propertyName );
		}
		return fontStyle != null
				&& fontStyle.equalsIgnoreCase( styleString );
	}

	public String getFontStyle( String propertyName )
	{
		return accessor.getProperty( propertyName );
	}

	/**
	 * setFont passes null through setProperty to drop a style or decoration, and calls
	 * clearProperty for "auto" values and for a null Font.
	 */
	public interface IDAFontPropertyAccessor {

		public String getProperty( String propertyName );

		public void setProperty( String propertyName, Object value ) throws SemanticException;

		public void clearProperty( String propertyName ) throws SemanticException;
	}

}
