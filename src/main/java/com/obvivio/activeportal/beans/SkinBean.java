/*
 * Wraps a skin image and a color Style for editing. An uploaded file path becomes a download URL
 * when the file exists. To read a color channel, the Style's value is normalized to six hex digits
 * and one pair is converted to decimal; the value may be a named HTML color, an rgb(r,g,b) form or
 * #rrggbb. Each channel setter reads the other two channels the same way and writes the color back
 * as #rrggbb.
 */
package com.obvivio.activeportal.beans;

import com.obvivio.activeportal.skin.config.Image;
import com.obvivio.activeportal.skin.config.Style;

import java.io.File;
import java.io.Serializable;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class SkinBean implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * image and style are transient, so after deserialization they are null, and setStyle must run
	 * again before the color getters and setters are used.
	 */
	transient private Image image;
	private String	imageURL;
	private String	uploadedImage;

	transient private Style style = null;

	public SkinBean()
	{
	}

	public Image getImage() {
		return image;
	}


	public void setImage(Image image) {
		this.image = image;
	}


	public String getImageURL() {
		return imageURL;
	}


	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getUploadedImage() {
		return uploadedImage;
	}


	/**
	 * uploadedImage must not be null. An empty string or a missing file leaves imageURL unchanged,
	 * while an existing file /tmp/a.png gives /servlet/CacheDownload/skincustomization/a.png.
	 */
	public void setUploadedImage(String uploadedImage) {
		this.uploadedImage = uploadedImage;
		if(uploadedImage.length() > 0)
		{

			File f = new File(uploadedImage);
			if(f.exists())
			{
				setImageURL("/servlet/CacheDownload/skincustomization/"+f.getName());
			}
		}
	}
	
	private String getHex(String value) throws RESyntaxException
	{
		RE reRGB = new RE("[\\s]*[rR][gG][bB][\\s]*\\([\\s]*([0-9]+)[\\s]*,[\\s]*([0-9]+)[\\s]*,[\\s]*([0-9]+)\\)");
		RE reHex = new RE("#[a-fA-F0-9][a-fA-F0-9][a-fA-F0-9][a-fA-F0-9][a-fA-F0-9][a-fA-F0-9]");
		
		// Any value not recognized below falls back to black.
		String sColor = "#000000";

		// HTML Colors

		if (value.compareToIgnoreCase("aqua") == 0)
			sColor = "#00FFFF";
		else if (value.compareToIgnoreCase("black") == 0)
			sColor = "#000000";
		else if (value.compareToIgnoreCase("blue") == 0)
			sColor = "#0000FF";
		else if (value.compareToIgnoreCase("fuchsia") == 0)
			sColor = "#FF00FF";
		else if (value.compareToIgnoreCase("gray") == 0)
			sColor = "#808080";
		else if (value.compareToIgnoreCase("navy") == 0)
			sColor = "#000080";
		else if (value.compareToIgnoreCase("green") == 0)
			sColor = "#008000";
		else if (value.compareToIgnoreCase("lime") == 0)
			sColor = "#00FF00";
		else if (value.compareToIgnoreCase("maroon") == 0)
			sColor = "#800000";
		else if (value.compareToIgnoreCase("olive") == 0)
			sColor = "#808000";
		else if (value.compareToIgnoreCase("purple") == 0)
			sColor = "#800080";
		else if (value.compareToIgnoreCase("red") == 0)
			sColor = "#FF0000";
		else if (value.compareToIgnoreCase("silver") == 0)
			sColor = "#C0C0C0";
		else if (value.compareToIgnoreCase("teal") == 0)
			sColor = "#008080";
		else if (value.compareToIgnoreCase("white") == 0)
			sColor = "#FFFFFF";
		else if (value.compareToIgnoreCase("yellow") == 0)
			sColor = "#FFFF00";

		// RGB Colors (e.g. rgb(xxx,xxx,xxx))
		else if (reRGB.match(value))
		{
			// Splitting "rgb(255, 0, 10)" on the rgb( prefix and the ) suffix puts "255, 0, 10" at
			// index 1. The comma split then yields 255, 0 and 10, which become #ff000a.
			String[] sTemp =  (new RE("\\s*?[rR][gG][bB]\\s*?\\(|\\s*?\\)\\s*?")).split(value);
			String[] sRGB = (new RE(",")).split(sTemp[1]);
			sColor = getHex(sRGB[0].trim(), sRGB[1].trim(), sRGB[2].trim());
		}
		else if (reHex.match(value))
			sColor = value;

		return sColor;
	}

	private String getHex(String red, String green, String blue)
	{
		return "#"+stringToHex(red) + stringToHex(green) + stringToHex(blue);
	}

	private String stringToHex(String color)
	{
		// Hex digits come out lower case and are padded to two, so 10 gives 0a. A non-numeric
		// string throws NumberFormatException.
		String sTemp = Integer.toHexString(Integer.parseInt(color));
		if (sTemp.length()<2)
			sTemp = "0"+sTemp;

		return sTemp;
	}

	private String hexToString(String hex)
	{
		return ""+Integer.parseInt(hex,16);
	}

	public String getRed()
	{
		try
		{
			// Characters 1 to 3 of #rrggbb are the red pair, so #FF8000 gives 255. If the pattern
			// fails to compile, the method returns null.
			return hexToString(getHex(style.getValue()).substring(1,3));
		}
		catch (RESyntaxException e)
		{

		}

		return null;
	}
	public String getGreen()
	{
		try
		{
			return  hexToString(getHex(style.getValue()).substring(3,5));
		}
		catch (RESyntaxException e)
		{
		}

		return null;
	}
	public String getBlue()
	{
		try
		{
			return hexToString(getHex(style.getValue()).substring(5));
		}
		catch (RESyntaxException e)
		{
		}

		return null;
	}

	public void setRed(String red)
	{
		String sGreen = getGreen();
		String sBlue = getBlue();

		// Green and blue are read before the write, so setRed("255") on navy reads green 0 and
		// blue 128 and stores #ff0080. red must be a decimal string.
		style.setValue(getHex(red,sGreen,sBlue));
	}
	public void setGreen(String green)
	{
		String sRed = getRed();
		String sBlue = getBlue();

		style.setValue(getHex(sRed,green,sBlue));
	}
	public void setBlue(String blue)
	{
		String sRed = getRed();
		String sGreen = getGreen();

		style.setValue(getHex(sRed,sGreen,blue));
	}

	public Style getStyle()
	{
		return style;
	}

	public void setStyle(Style style)
	{
		this.style = style;
	}
}
