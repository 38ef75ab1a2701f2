/*
 * Reads and writes the font styling of a BIRT chart Label, translating between the label's caption
 * font and colors and plain strings and booleans. Getters report "auto" when the label is null or
 * a value is unset. makeJson collects the getter results into a JSON object, leaving out each
 * value that came back as "auto" and each flag that is false. updateFont goes the other way,
 * applying a schema Font through the setters, which turn color names or hex strings into
 * ColorDefinitions via getColorDefinition. Both directions act on the one label given at
 * construction, so changes made by updateFont show up in a later makeJson.
 */
package com.obvivio.erni.controller.adapter.chartHelper;

import com.obvivio.schemas.Font;

import java.awt.Color;

import net.sf.json.JSONObject;

import org.eclipse.birt.chart.model.attribute.ColorDefinition;
import org.eclipse.birt.chart.model.attribute.FontDefinition;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.report.model.api.util.ColorUtil;

public class ChartFont {

	/**
	 * The wrapped label; when it is null every getter returns its default and every setter does
	 * nothing.
	 */
	private Label label;

	/**
	 * Sentinel meaning no explicit value; setters ignore it case-insensitively and makeJson omits
	 * any field equal to it.
	 */
	private static final String AUTO = "auto";

	public ChartFont(Label label) {
		this.label = label;
	}

	public String getBackgroundColor() {
		// Only a plain ColorDefinition background is translated; any other background type reports
		// "auto".
		if (label != null && label.getBackground() instanceof ColorDefinition) {
			ColorDefinition color = (ColorDefinition) label.getBackground();
			if (color != null) {
				return getColorName(color);
			}
		}
		return AUTO;
	}

	public String getColor() {
		if (label != null) {
			ColorDefinition color = label.getCaption().getColor();

			if (color != null) {
				return getColorName(color);
			}
		}
		return AUTO;
	}

	/**
	 * Named colors match case-insensitively, so "Navy" gives 0,0,128; exactly six hex digits are
	 * parsed in base 16; anything else goes through ColorUtil, and the result stays null when that
	 * output cannot be parsed as an integer.
	 */
	private ColorDefinition getColorDefinition(String name) {
		ColorDefinition color = null;
		if (name.equalsIgnoreCase("aqua"))
			color = ColorDefinitionImpl.create(0, 255, 255);
		else if (name.equalsIgnoreCase("black"))
			color = ColorDefinitionImpl.BLACK();
		else if (name.equalsIgnoreCase("blue"))
			color = ColorDefinitionImpl.BLUE();
		else if (name.equalsIgnoreCase("fuchsia"))
			color = ColorDefinitionImpl.create(255, 0, 255);
		else if (name.equalsIgnoreCase("gray"))
			color = ColorDefinitionImpl.create(128, 128, 128);
		else if (name.equalsIgnoreCase("green"))
			color = ColorDefinitionImpl.GREEN();
		else if (name.equalsIgnoreCase("lime"))
			color = ColorDefinitionImpl.create(50, 205, 50);
		else if (name.equalsIgnoreCase("maroon"))
			color = ColorDefinitionImpl.create(176, 48, 96);
		else if (name.equalsIgnoreCase("navy"))
			color = ColorDefinitionImpl.create(0, 0, 128);
		else if (name.equalsIgnoreCase("olive"))
			color = ColorDefinitionImpl.create(107, 142, 35);
		else if (name.equalsIgnoreCase("orange"))
			color = ColorDefinitionImpl.ORANGE();
		else if (name.equalsIgnoreCase("purple"))
			color = ColorDefinitionImpl.create(160, 32, 240);
		else if (name.equalsIgnoreCase("red"))
			color = ColorDefinitionImpl.RED();
		else if (name.equalsIgnoreCase("silver"))
			color = ColorDefinitionImpl.create(192, 192, 192);
		else if (name.equalsIgnoreCase("teal"))
			color = ColorDefinitionImpl.create(0, 128, 128);
		else if (name.equalsIgnoreCase("yellow"))
			color = ColorDefinitionImpl.YELLOW();
		// every other value, except six hex digits, is parsed by ColorUtil
		else if (!name.matches("[0-9a-fA-F]{6}")) {
			try {
				// The formatted value is read as a decimal int, and java.awt.Color splits it into
				// red, green and blue.
				String rgb = ColorUtil.format(name, 0);
				Color rgbColor = new Color(Integer.parseInt(rgb));
				color = ColorDefinitionImpl.create(rgbColor.getRed(), rgbColor.getGreen(), rgbColor.getBlue());
			} catch (NumberFormatException e1) {
				// unparseable value leaves the color undefined
			}
		} else {
			// Example: "00ff80" parses to 0x00FF80, giving red 0, green 255, blue 128.
			Color rgbColor = new Color(Integer.parseInt(name, 16));
			color = ColorDefinitionImpl.create(rgbColor.getRed(), rgbColor.getGreen(), rgbColor.getBlue());
		}

		return color;
	}

	/**
	 * Maps RGB back to the same names getColorDefinition accepts when the values match the checks
	 * below; any other color becomes six lowercase hex digits without '#', for example red 18,
	 * green 52, blue 86 gives "123456". The mask keeps only the low 24 bits of getRGB, dropping
	 * the alpha byte.
	 */
	private String getColorName(ColorDefinition color) {
		// Transparency matters only for white: white with transparency 0 skips the "white" name
		// and comes out as "ffffff".
		final int r = color.getRed(), g = color.getGreen(), b = color.getBlue(), alpha = color.getTransparency();

		// Pure black returns "auto" before any name check runs.
		if (r == 0 && g == 0 && b == 0)
			return AUTO;
		if (r == 0 && g == 255 && b == 255)
			return "aqua";
		else if (r == 0 && g == 0 && b == 0)
			return "black";
		else if (r == 0 && g == 0 && b == 255)
			return "blue";
		else if (r == 255 && g == 0 && b == 255)
			return "fuchsia";
		else if (r == 128 && g == 128 && b == 128)
			return "gray";
		else if (r == 0 && g == 255 && b == 0)
			return "green";
		else if (r == 50 && g == 205 && b == 50)
			return "lime";
		else if (r == 176 && g == 48 && b == 96)
			return "maroon";
		else if (r == 0 && g == 0 && b == 128)
			return "navy";
		else if (r == 107 && g == 142 && b == 35)
			return "olive";
		else if (r == 255 && g == 197 && b == 41)
			return "orange";
		else if (r == 160 && g == 32 && b == 240)
			return "purple";
		else if (r == 255 && g == 0 && b == 0)
			return "red";
		else if (r == 192 && g == 192 && b == 192)
			return "silver";
		else if (r == 0 && g == 128 && b == 128)
			return "teal";
		else if (r == 255 && g == 255 && b == 0)
			return "yellow";
		else if (alpha > 0 && r == 255 && g == 255 && b == 255)
			return "white";
		else
			return String.format("%06x", new Color(r, g, b).getRGB() & 0xffffff);
	}

	/**
	 * The stored name may carry surrounding double quotes; makeJson strips them.
	 */
	public String getFamily() {
		if (label != null) {
			FontDefinition font = label.getCaption().getFont();
			if (font.getName() != null) {
				return font.getName();
			}
		}
		return AUTO;
	}

	/**
	 * Gives an empty string for null or "auto", otherwise the name unchanged.
	 */
	private String getFontName(String name) {
		String ret = "";
		if (name != null && !name.equalsIgnoreCase(AUTO)) {
			ret = name;
		}
		return ret;
	}

	/**
	 * A set size comes back as the float's string form, for example 12.0f gives "12.0".
	 */
	public String getSize() {
		if (label != null) {
			FontDefinition font = label.getCaption().getFont();
			if (font.isSetSize()) {
				return String.valueOf(font.getSize());
			}
		}
		return AUTO;
	}

	public boolean isItalic() {
		if (label != null) {
			return label.getCaption().getFont().isItalic();
		}
		return false;
	}

	public boolean istBold() {
		if (label != null) {
			return label.getCaption().getFont().isBold();
		}
		return false;
	}

	public boolean isUnderline() {
		if (label != null) {
			return label.getCaption().getFont().isUnderline();
		}
		return false;
	}

	public JSONObject makeJson() {
		JSONObject jsonObject = new JSONObject();

		String family = getFamily();
		// Strips one pair of enclosing quotes, so "\"Arial\"" becomes Arial.
		if (family != null && family.startsWith("\"") && family.endsWith("\"")) {
			family = family.substring(1, family.length() - 1);
		}
		if (!AUTO.equals(family)) {
			jsonObject.put("family", family);
		}

		String size = getSize();
		if (!AUTO.equals(size)) {
			jsonObject.put("size", size);
		}

		String color = getColor();
		if (!AUTO.equals(color)) {
			jsonObject.put("color", color);
		}

		if (isItalic()) {
			jsonObject.put("italic", true);
		}
		if (istBold()) {
			jsonObject.put("bold", true);
		}
		if (isUnderline()) {
			jsonObject.put("underline", true);
		}
		// Both calls read the same label, so the stored value is the one that was tested.
		if (!AUTO.equalsIgnoreCase(getBackgroundColor())) {
			jsonObject.put("backgroundColor", getBackgroundColor());
		}
		return jsonObject;
	}

	/**
	 * A null, empty or "auto" value leaves the current background as it is.
	 */
	public void setBackgroundColor(String color) {
		if (label != null) {
			if (color != null && !color.equalsIgnoreCase(AUTO) && color.length() > 0) {
				ColorDefinition c = getColorDefinition(color);
				label.setBackground(c);
			}
		}
	}

	public void setBold(boolean isBold) {
		if (label != null) {
			label.getCaption().getFont().setBold(isBold);
		}
	}

	public void setColor(String color) {
		if (label != null) {
			if (color != null && !color.equalsIgnoreCase(AUTO) && color.length() > 0) {
				ColorDefinition c = getColorDefinition(color);
				label.getCaption().setColor(c);
			}
		}
	}

	/**
	 * Unlike the color setters, a null, empty or "auto" family clears the font name to null rather
	 * than keeping the old one.
	 */
	public void setFamilty(String familty) {
		if (label != null) {
			if (familty != null && !familty.equalsIgnoreCase(AUTO) && familty.length() > 0) {
				label.getCaption().getFont().setName(getFontName(familty));

			}else{
				label.getCaption().getFont().setName(null);
			}
		}
	}

	public void setItalic(boolean isItalic) {
		if (label != null) {
			label.getCaption().getFont().setItalic(isItalic);
		}
	}

	/**
	 * Zero or a negative size unsets the size, so getSize then reports "auto"; updateFont passes
	 * -1 for that purpose.
	 */
	public void setSize(float size) {
		if (label != null) {
			if (size > 0) {
				label.getCaption().getFont().setSize(size);
			} else {
				label.getCaption().getFont().unsetSize();
			}
		}
	}

	public void setUnderline(boolean isUnderline) {
		if (label != null) {
			label.getCaption().getFont().setUnderline(isUnderline);
		}
	}

	public void updateFont(Font font) {
		if (font == null) {
			return;
		}

		// Missing flags count as false, so every call overwrites bold, italic and underline.
		setBold(font.getBold() != null ? font.getBold() : false);
		setItalic(font.getItalic() != null ? font.getItalic() : false);
		setUnderline(font.getUnderline() != null ? font.getUnderline() : false);

		String size = font.getSize() == null ? "" : font.getSize();

		// A trailing "pt" is removed before parsing, so "10pt" becomes 10.0; an absent or
		// unparseable size unsets the size.
		if (size.endsWith("pt")) {
			size = size.substring(0, size.length() - 2);
		}

		try {
			float f = Float.parseFloat(size);
			setSize(f);
		} catch (NumberFormatException e) {
			setSize(-1);
		}

		// A null family clears the name, while null colors keep the existing ones, because of how
		// each setter treats null.
		setFamilty(font.getFamily());
		setColor(font.getColor());
		setBackgroundColor(font.getBackgroundColor());
	}
}
