/*
 * Holds one named group of skin settings: images, colors, fonts and styles, each kept as an array
 * of SkinBean. It also holds a CSS display style that toggles the group between hidden and shown.
 * Font values are read and written through each SkinBean's Style object, so setFontValue changes
 * the Style that SkinBean holds.
 */
package com.obvivio.activeportal.beans;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.Serializable;

public class GroupBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String name;
	private String description;
	private SkinBean images[];
	private SkinBean colors[];
	private SkinBean fonts[];
	private SkinBean styles[];
	/**
	 * Starts hidden. STYLE_HIDE and STYLE_SHOW are the only two values toggleHideShowStyle
	 * produces.
	 */
	private String style = STYLE_HIDE;
	
	public static final String STYLE_HIDE = "display: none";
	public static final String STYLE_SHOW = "display: block";
	
	public void toggleHideShowStyle()
	{
		// Any value other than exactly the hide string becomes the hide string; this includes null
		// and custom values from setStyle.
		if("display: none".equals(style))
		{
			style = "display: block";
		}
		else
		{
			style = "display: none";
		}
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getStyle()
	{
		return style;
	}
	public void setStyle(String style)
	{
		this.style = style;
	}
	public SkinBean[] getImages() {
		return images;
	}
	public void setImages(SkinBean[] images) {
		this.images = images;
	}
	public SkinBean[] getColors() {
		return colors;
	}
	public void setColors(SkinBean[] colors) {
		this.colors = colors;
	}
	public SkinBean[] getFonts() {
		return fonts;
	}
	public void setFonts(SkinBean[] fonts) {
		this.fonts = fonts;
	}
	public SkinBean[] getStyles() {
		return styles;
	}
	public void setStyles(SkinBean[] styles) {
		this.styles = styles;
	}
	
	/**
	 * Requires the array to be set, since a null colors array throws NullPointerException. The
	 * other isHas methods follow the same rule.
	 */
	public boolean isHasColors()
	{
        return colors.length > 0;
	}
	
	public boolean isHasFonts()
	{
        return fonts.length > 0;
	}
	
	public boolean isHasImages()
	{
        return images.length > 0;
	}
	
	public boolean isHasStyles()
	{
        return styles.length > 0;
	}
	
	/**
	 * index must lie within the fonts array, and the SkinBean at that index must have a Style.
	 */
	public String getFontValue(int index)
	{
		return (fonts[index].getStyle().getValue());
	}
	
	public void setFontValue(int index, String value)
	{
		// The value passes through StaticFuncs.fixUTF8 before it is stored in the font's Style.
		String fixedValue = StaticFuncs.fixUTF8(value);
		fonts[index].getStyle().setValue(fixedValue);
	}
}
