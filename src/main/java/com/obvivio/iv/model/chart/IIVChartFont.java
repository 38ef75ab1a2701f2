package com.obvivio.iv.model.chart;

import com.obvivio.iv.model.IIVElement;
import com.obvivio.schemas.Font;

/**
 * The interface IIVChartFont.
 */
public interface IIVChartFont extends IIVElement
{

    /**
     * Colors are passed as strings in the form the implementation expects.
     */
    public String getBackgroundColor( );

    /**
     * Gets the color.
     * 
     * @return the color
     */
    public String getColor( );

    /**
     * Gets the family.
     * 
     * @return the family
     */
    public String getFamily( );

    /**
     * Gets the size.
     * 
     * @return the size
     */
    public float getSize( );

    /**
     * Checks if is italic.
     * 
     * @return true, if is italic
     */
    public boolean isItalic( );

    /**
     * Checks if is bold.
     * 
     * @return true, if is bold
     */
    public boolean isBold( );

    /**
     * Checks if is underline.
     * 
     * @return true, if is underline
     */
    public boolean isUnderline( );

    /**
     * Sets the background color.
     * 
     * @param backColor
     *            the new background color
     */
    public void setBackgroundColor( String backColor );

    /**
     * sets the font bold.
     * 
     * @param bold
     */
    public void setBold( boolean bold );

    /**
     * Sets the color.
     * 
     * @param fgColor
     *            the new color
     */
    public void setColor( String fgColor );

    /**
     * Sets the family.
     * 
     * @param fontName
     *            the new family
     */
    public void setFamilty( String fontName );

    /**
     * Sets the font italic.
     * 
     * @param isItalic
     */
    public void setItalic( boolean isItalic );

    /**
     * Sets the size.
     * 
     * @param size
     *            the new size
     */
    public void setSize( float size );

    /**
     * Sets the underline property of the font.
     * 
     * @param value
     *            underline style is set or not.
     */
    public void setUnderline( boolean value );

    /**
     * Updates the fonts.
     */
    public void updateFont( Font flashfont );

}
