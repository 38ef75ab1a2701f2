/*
 * Reads and writes the font and color settings of a BIRT chart Label held from construction,
 * translating between strings such as "auto", color names, rgb() text or six-digit hex and the
 * chart model's ColorDefinition and FontDefinition objects. Every accessor first checks the label:
 * when it is null, getters return "auto", "", 0 or false and setters do nothing. Color strings
 * pass through getColorDefinition on the way in and getColorName on the way out. updateFont
 * applies a whole Font record by calling the individual setters in turn.
 */
package com.obvivio.iv.model.impl.chart;

import com.obvivio.iv.model.chart.IIVChartFont;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.schemas.Font;

import java.awt.Color;

import org.eclipse.birt.chart.model.attribute.ColorDefinition;
import org.eclipse.birt.chart.model.attribute.FontDefinition;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.util.ColorUtil;

public class IVChartFont extends IVElement implements IIVChartFont
{

	/**
	 * Null when built with the one-argument constructor, which makes every accessor fall back to
	 * its default.
	 */
	private Label label = null;
	public IVChartFont(ReportDesignHandle designHandle)
	{
		super(designHandle);
	}

	public IVChartFont(ReportDesignHandle designHandle, Label label)
	{
		super(designHandle);
		this.label = label;
		
	}
	
	/**
	 * The background is cast to ColorDefinition; a null background reads as "auto".
	 */
	public String getBackgroundColor()
	{
		if (label != null)
		{
		ColorDefinition cdef = (ColorDefinition) label.getBackground();
		if (cdef != null)
		{
			return getColorName(cdef);
		}
		}
		return "auto";
	}

	public String getColor()
	{
		if (label != null)
		{
		ColorDefinition cdef = label.getCaption()
				.getColor();
		if (cdef != null)
		{
			return getColorName(cdef);
		}
		}
		return "auto";
	}
	
	/**
	 * Maps a color string to a new ColorDefinition, trying sixteen names case-insensitively, then
	 * any text containing "rgb", then any six-character string as hex, and giving white for
	 * everything else. The setters pass only non-null, non-empty values other than "auto".
	 */
	private ColorDefinition getColorDefinition(String val)
	{
		ColorDefinition cdef = null;

		if (val.equalsIgnoreCase("aqua"))
		{
			cdef = ColorDefinitionImpl.create(0, 255, 255);
		}
		else if (val.equalsIgnoreCase("black"))
		{
			cdef = ColorDefinitionImpl.BLACK();
		}
		else if (val.equalsIgnoreCase("blue"))
		{
			cdef = ColorDefinitionImpl.BLUE();
		}
		else if (val.equalsIgnoreCase("fuchsia"))
		{
			cdef = ColorDefinitionImpl.create(255, 0, 255);
		}
		else if (val.equalsIgnoreCase("gray"))
		{
			cdef = ColorDefinitionImpl.create(128, 128, 128);
		}
		else if (val.equalsIgnoreCase("green"))
		{
			cdef = ColorDefinitionImpl.GREEN();
		}
		else if (val.equalsIgnoreCase("lime"))
		{
			cdef = ColorDefinitionImpl.create(50, 205, 50);
		}
		else if (val.equalsIgnoreCase("maroon"))
		{
			cdef = ColorDefinitionImpl.create(176, 48, 96);
		}
		else if (val.equalsIgnoreCase("navy"))
		{
			cdef = ColorDefinitionImpl.create(0, 0, 128);
		}
		else if (val.equalsIgnoreCase("olive"))
		{
			cdef = ColorDefinitionImpl.create(107, 142, 35);
		}
		else if (val.equalsIgnoreCase("orange"))
		{
			cdef = ColorDefinitionImpl.ORANGE();
		}
		else if (val.equalsIgnoreCase("purple"))
		{
			cdef = ColorDefinitionImpl.create(160, 32, 240);
		}
		else if (val.equalsIgnoreCase("red"))
		{
			cdef = ColorDefinitionImpl.RED();
		}
		else if (val.equalsIgnoreCase("silver"))
		{
			cdef = ColorDefinitionImpl.create(192, 192, 192);
		}
		else if (val.equalsIgnoreCase("teal"))
		{
			cdef = ColorDefinitionImpl.create(0, 128, 128);
		}
		else if (val.equalsIgnoreCase("yellow"))
		{
			cdef = ColorDefinitionImpl.YELLOW();
		}
		else if (val.toUpperCase().indexOf("RGB") >= 0)
		{
			try
			{
				// the rgb() value is formatted as an integer string
				String result = ColorUtil.format(val, 0);
				Color color = new Color(Integer.parseInt(result));
				cdef = ColorDefinitionImpl.create(color.getRed(), color
						.getGreen(), color.getBlue());
			}
			catch (NumberFormatException e)
			{
				// ignore
			}
		}
		else if (val.length() == 6)
		{
			// this is most likely a 6 digit hex string
			try
			{
				// For example "008080" parses to 0x008080, giving (0, 128, 128); a six-character
				// string that is not hex, such as "zzzzzz", falls to white.
				Color color = new Color(Integer.parseInt(val, 16));
				cdef = ColorDefinitionImpl.create(color.getRed(), color.getGreen(),
						color.getBlue());
			}
			catch (NumberFormatException e)
			{
				cdef = ColorDefinitionImpl.WHITE();
			}
		}
		else
		{
			cdef = ColorDefinitionImpl.WHITE();
		}
		return cdef;
	}
	
	/**
	 * Pure black (0, 0, 0) returns "auto", so a color set as "black" reads back as "auto".
	 */
	private String getColorName(ColorDefinition cdef)
	{
		int myRed = cdef.getRed();
		int myGreen = cdef.getGreen();
		int myBlue = cdef.getBlue();
		int myTrans = cdef.getTransparency();

		if (myRed == 0 && myGreen == 0 && myBlue == 0)
			return "auto";
		Color myColor = new Color(myRed, myGreen, myBlue);
		// Masking drops the alpha byte, so the result is bare six-digit RGB hex, e.g. (0, 128, 128)
		// gives "008080".
		return String.format("%06x", myColor.getRGB() & 0x00ffffff);
	}

	public String getFamily()
	{
		if (label != null)
		{
			FontDefinition fd = label.getCaption().getFont();
			if (fd.getName() != null)
			{
				return fd.getName();
			}
		}
		return "";
	}
	
	private String getFontName(String familyName)
	{
		if (familyName != null && !familyName.equalsIgnoreCase("auto"))
		{
	
			return familyName;
		}
		else
		{

			return "";
		}

	}

	/**
	 * The cast drops the fraction, so a stored size of 10.5 reads back as 10.
	 */
	public float getSize()
	{
		if (label != null)
		{
			FontDefinition fd = label.getCaption().getFont();
			if (fd.isSetSize())
			{
				int tmp = (int) fd.getSize();
				return tmp;
			}
			else
			{
				return 0;
			}
		}
		return 0;
	}
	
	public boolean isItalic()
	{
		if (label != null)
		{
			return Boolean.valueOf(
					label.getCaption().getFont().isItalic()).booleanValue();
		}
		return false;
	}

	/**
	 * Bold reads as false unless it has been set explicitly on the font.
	 */
	public boolean isBold()
	{
		if (label != null)
		{
			FontDefinition fd = label.getCaption().getFont();
			if (fd != null && fd.isSetBold())
			{
				return Boolean.valueOf(fd.isBold()).booleanValue();
			}
		}
		return false;
	}

	public boolean isUnderline()
	{
		if (label != null)
		{
			return Boolean.valueOf(
					label.getCaption().getFont().isUnderline())
					.booleanValue();
		}
		return false;
	}

	/**
	 * A non-empty value other than "auto" sets the background, "auto" in any case clears it to
	 * null, and null or "" leave it unchanged.
	 */
	public void setBackgroundColor(String color)
	{
		if (label != null)
		{
			if (color != null && !color.equalsIgnoreCase("auto") &&
				color.length() > 0)
			{
				label.setBackground(
						getColorDefinition(color));
			}
			else if(color != null && color.equalsIgnoreCase( "auto" ))
			{
				label.setBackground(null);
			}
		}
	}

	public void setBold(boolean bold)
	{
		if (label != null)
		{
			label.getCaption().getFont().setBold(bold);
		}
	}

	/**
	 * Same rules as the background: "auto" clears the caption color, while null or "" leave it as
	 * is.
	 */
	public void setColor(String color)
	{
		if (label != null)
		{
			if (color != null && !color.equalsIgnoreCase("auto") &&
				color.length() > 0)
			{
				label.getCaption().setColor(
						getColorDefinition(color));
			}
			else if(color != null && color.equalsIgnoreCase( "auto" ))
			{
				label.getCaption().setColor(null);
			}
		}
	}

	/**
	 * Null, empty or "auto" clear the name to null, so getFontName only ever receives a real
	 * family and returns it unchanged.
	 */
	public void setFamilty(String family)
	{
		if (label != null)
		{
			if (family != null && !family.equalsIgnoreCase("auto") &&
				family.length() > 0)
			{
				label.getCaption().getFont().setName(getFontName(family));
			}
			else 
			{
				label.getCaption().getFont().setName(null);
			}
		}

	}

	public void setItalic(boolean italic)
	{
		if (label != null)
		{
			label.getCaption().getFont().setItalic(italic);
		}
	}

	/**
	 * A size not above zero, including the -1 that updateFont passes for unreadable text, unsets
	 * the size so getSize reports 0.
	 */
	public void setSize(float i)
	{
		if (label != null)
		{
			if (i > 0)
			{
				label.getCaption().getFont().setSize(i);
			}
			else
			{

				label.getCaption().getFont().unsetSize();
			}
		}
	}

	public void setUnderline(boolean underline)
	{
		if (label != null)
		{
			label.getCaption().getFont().setUnderline(underline);
		}
	}
	
	/**
	 * A null font is ignored. Missing bold, italic or underline flags become false, so those three
	 * are always written.
	 */
	public void updateFont(Font font)
	{
		if (font == null)
			return;

		setBold(font.getBold() != null ? font.getBold().booleanValue() : false);
		setItalic(font.getItalic() != null ? font.getItalic().booleanValue()
				: false);
		setUnderline(font.getUnderline() != null ? font.getUnderline()
				.booleanValue() : false);

		String size = font.getSize();
		if (size == null)
			size = "";
		// A trailing "pt" is removed before parsing, so "12pt" becomes 12.0; an empty or
		// non-numeric size reaches setSize as -1 and unsets it.
		if (size.endsWith("pt"))
			size = size.substring(0, size.length() - 2); //strip points from the value

		try
		{
			float fsize = Float.parseFloat(size);
			setSize(fsize);
		}
		catch (NumberFormatException ex)
		{
			setSize(-1f);
		}

		// A null color or background leaves the current value in place, while a null family clears
		// the name.
		setFamilty(font.getFamily());
		setColor(font.getColor());
		setBackgroundColor(font.getBackgroundColor());
	}

	public String getElementTypeString()
	{
		return "CHART_FONT";
	}	
}
