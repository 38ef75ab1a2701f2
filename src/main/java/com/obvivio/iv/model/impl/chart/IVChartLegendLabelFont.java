/*
 * Reads and writes the font and colors of a BIRT chart Legend held from construction: text styling
 * comes from the legend's text, and the background from its client area. Strings such as color
 * names, rgb() text or six-digit hex go through getColorDefinition on the way in and getColorName
 * on the way out. With no legend, getters return fixed defaults ("auto", "serif", 16, false) and
 * setters do nothing. updateFont applies a whole Font record by calling the individual setters in
 * turn.
 */
package com.obvivio.iv.model.impl.chart;

import com.obvivio.iv.model.chart.IIVChartFont;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.schemas.Font;

import java.awt.Color;

import org.eclipse.birt.chart.model.attribute.ColorDefinition;
import org.eclipse.birt.chart.model.attribute.FontDefinition;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.layout.Legend;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.util.ColorUtil;

public class IVChartLegendLabelFont extends IVElement implements IIVChartFont
{

	/**
	 * Null when built with the one-argument constructor, which makes every accessor fall back to
	 * its default.
	 */
	private Legend legend = null;
	public IVChartLegendLabelFont(ReportDesignHandle designHandle)
	{
		super(designHandle);
	}

	public IVChartLegendLabelFont(ReportDesignHandle designHandle, Legend legend)
	{
		super(designHandle);
		this.legend = legend;
		
	}
	
	/**
	 * The background is read from the legend client area, not from the text; a null background
	 * reads as "auto".
	 */
	public String getBackgroundColor()
	{
		if (legend != null)
		{
		ColorDefinition cdef = (ColorDefinition) legend.getClientArea().getBackground();
		if (cdef != null)
		{
			return getColorName(cdef);
		}
		}
		return "auto";
	}

	public String getColor()
	{
		if (legend != null)
		{
		ColorDefinition cdef = legend.getText()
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
				// For example "000080" parses to 0x000080, giving (0, 0, 128); six characters that
				// are not hex fall to white.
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
	 * Pure black (0, 0, 0) returns "auto", so a text color set as "black" reads back as "auto".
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
		// The alpha byte is masked off and the value is padded to six digits, e.g. (0, 0, 128) gives "000080".
		return String.format("%06x", myColor.getRGB() & 0x00ffffff);
	}

	/**
	 * With no legend the family is "serif"; with a legend but no font name it is "".
	 */
	public String getFamily()
	{
		if (legend != null)
		{
			FontDefinition fd = legend.getText().getFont();
			if (fd.getName() != null)
			{
				return fd.getName();
			}
		}
		else
		{
			return "serif";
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
	 * With no legend the size is 16. With a legend, an unset size gives 0 and a set size is
	 * truncated, so 9.75 reads as 9.
	 */
	public float getSize()
	{
		if (legend != null)
		{
			FontDefinition fd = legend.getText().getFont();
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
		return 16;
	}
	
	public boolean isItalic()
	{
		if (legend != null)
		{
			return Boolean.valueOf(
					legend.getText().getFont().isItalic()).booleanValue();
		}
		return false;
	}

	/**
	 * Bold reads as false unless it has been set explicitly on the font.
	 */
	public boolean isBold()
	{
		if (legend != null)
		{
			FontDefinition fd = legend.getText().getFont();
			if (fd != null && fd.isSetBold())
			{
				return Boolean.valueOf(fd.isBold()).booleanValue();
			}
		}
		return false;
	}

	public boolean isUnderline()
	{
		if (legend != null)
		{
			return Boolean.valueOf(
					legend.getText().getFont().isUnderline())
					.booleanValue();
		}
		return false;
	}

	/**
	 * Only a non-empty value other than "auto" changes the client-area background; "auto", null
	 * and "" all leave the current background in place.
	 */
	public void setBackgroundColor(String color)
	{
		if (legend != null)
		{
			if (color != null && !color.equalsIgnoreCase("auto") &&
				color.length() > 0)
			{
				legend.getClientArea().setBackground(
						getColorDefinition(color));
			}
		}
	}

	public void setBold(boolean bold)
	{
		if (legend != null)
		{
			legend.getText().getFont().setBold(bold);
		}
	}

	/**
	 * As with the background, "auto", null and "" leave the current text color unchanged.
	 */
	public void setColor(String color)
	{
		if (legend != null)
		{
			if (color != null && !color.equalsIgnoreCase("auto") &&
				color.length() > 0)
			{
				legend.getText().setColor(
						getColorDefinition(color));
			}
		}
	}

	/**
	 * Null, empty or "auto" clear the name to null, so getFontName only ever receives a real
	 * family and returns it unchanged.
	 */
	public void setFamilty(String family)
	{
		if (legend != null)
		{
			if (family != null && !family.equalsIgnoreCase("auto") &&
				family.length() > 0)
			{
				legend.getText().getFont().setName(getFontName(family));
			}
			else 
			{
				legend.getText().getFont().setName(null);
			}
		}

	}

	public void setItalic(boolean italic)
	{
		if (legend != null)
		{
			legend.getText().getFont().setItalic(italic);
		}
	}

	/**
	 * A size not above zero, including the -1 from updateFont, unsets the size so getSize reports
	 * 0.
	 */
	public void setSize(float i)
	{
		if (legend != null)
		{
			if (i > 0)
			{
				legend.getText().getFont().setSize(i);
			}
			else
			{

				legend.getText().getFont().unsetSize();
			}
		}
	}

	public void setUnderline(boolean underline)
	{
		if (legend != null)
		{
			legend.getText().getFont().setUnderline(underline);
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
		// A trailing "pt" is removed before parsing, so "8pt" becomes 8.0; an empty or non-numeric
		// size reaches setSize as -1 and unsets it.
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

		setFamilty(font.getFamily());
		setColor(font.getColor());
		setBackgroundColor(font.getBackgroundColor());
	}

	public String getElementTypeString()
	{
		return "CHART_LEGEND_LABEL_FONT";
	}	
}
