package com.obvivio.iv.model.impl.summarytable;

import com.obvivio.schemas.Font;

/**
 * Holds a column's body font and alignment apart from its header font and alignment, so both pairs
 * can be kept together and put back later.
 */
class OldColumnfont
{
	Font font;
	String alignment;
	Font headerFont;
	String headerAlignment;

	/**
	 * @return Returns the font.
	 */
	public Font getFont( )
	{
		return font;
	}

	/**
	 * @param font
	 *            The font to set.
	 */
	public void setFont( Font font )
	{
		this.font = font;
	}

	/**
	 * Leaves all four fields null until the setters fill them.
	 */
	public OldColumnfont( )
	{
		super( );

	}

	/**
	 * @param font
	 * @param alignment
	 * @param headerFont
	 * @param headerAlignment
	 */
	public OldColumnfont( Font font, String alignment, Font headerFont,
			String headerAlignment )
	{
		// Values are stored as given, nulls included; no copies are made.
		this.font = font;
		this.alignment = alignment;
		this.headerFont = headerFont;
		this.headerAlignment = headerAlignment;
	}

	/**
	 * @return Returns the alignment.
	 */
	public String getAlignment( )
	{
		return alignment;
	}

	/**
	 * @param alignment
	 *            The alignment to set.
	 */
	public void setAlignment( String alignment )
	{
		this.alignment = alignment;
	}

	/**
	 * @return Returns the headerFont.
	 */
	public Font getHeaderFont( )
	{
		return headerFont;
	}

	/**
	 * @param headerFont
	 *            The headerFont to set.
	 */
	public void setHeaderFont( Font headerFont )
	{
		this.headerFont = headerFont;
	}

	/**
	 * @return Returns the headerAlignment.
	 */
	public String getHeaderAlignment( )
	{
		return headerAlignment;
	}

	/**
	 * @param headerAlignment
	 *            The headerAlignment to set.
	 */
	public void setHeaderAlignment( String headerAlignment )
	{
		this.headerAlignment = headerAlignment;
	}
}
