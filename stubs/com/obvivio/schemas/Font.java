// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

/**
 * Plain font-settings bean whose Boolean flags and strings stay null until set, and whose four
 * option arrays are kept as passed, not copied. The two full constructors differ only in blink:
 * the 23-argument one leaves it null. Overline, borderRadius and blink have no getters or setters,
 * so only those constructors set them; getTypeDesc hands this class to TypeDescs.of.
 */
public class Font implements java.io.Serializable {
	private String alignment;
	private Boolean applyToTable;
	private String backgroundColor;
	private Boolean bold;
	private String borderColor;
	private String borderStyle;
	private String borderWidth;
	private String color;
	private String effect;
	private String family;
	private Boolean italic;
	private Boolean lineThrough;
	private String size;
	private String style;
	private Boolean underline;
	private String weight;
	private Boolean canSetLocally;
	private FontColorPair[] colorOptions;
	private FontPair[] options;
	private FontSizePair[] sizeOptions;
	private FontSizeUnitPair[] sizeUnitOptions;
	private Boolean overline;
	private String borderRadius;
	private Boolean blink;

	public Font() {
	}

	public Font(FontPair[] options, FontSizePair[] sizeOptions, FontSizeUnitPair[] sizeUnitOptions, FontColorPair[] colorOptions, String family, String style, String size, String weight, String effect, String alignment, String color, String backgroundColor, Boolean bold, Boolean italic, Boolean underline, Boolean lineThrough, Boolean overline, Boolean applyToTable, Boolean canSetLocally, String borderColor, String borderStyle, String borderWidth, String borderRadius) {
		this.options = options;
		this.sizeOptions = sizeOptions;
		this.sizeUnitOptions = sizeUnitOptions;
		this.colorOptions = colorOptions;
		this.family = family;
		this.style = style;
		this.size = size;
		this.weight = weight;
		this.effect = effect;
		this.alignment = alignment;
		this.color = color;
		this.backgroundColor = backgroundColor;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.lineThrough = lineThrough;
		this.overline = overline;
		this.applyToTable = applyToTable;
		this.canSetLocally = canSetLocally;
		this.borderColor = borderColor;
		this.borderStyle = borderStyle;
		this.borderWidth = borderWidth;
		this.borderRadius = borderRadius;
	}

	public Font(FontPair[] options, FontSizePair[] sizeOptions, FontSizeUnitPair[] sizeUnitOptions, FontColorPair[] colorOptions, String family, String style, String size, String weight, String effect, String alignment, String color, String backgroundColor, Boolean bold, Boolean italic, Boolean underline, Boolean lineThrough, Boolean overline, Boolean blink, Boolean applyToTable, Boolean canSetLocally, String borderColor, String borderStyle, String borderWidth, String borderRadius) {
		this.options = options;
		this.sizeOptions = sizeOptions;
		this.sizeUnitOptions = sizeUnitOptions;
		this.colorOptions = colorOptions;
		this.family = family;
		this.style = style;
		this.size = size;
		this.weight = weight;
		this.effect = effect;
		this.alignment = alignment;
		this.color = color;
		this.backgroundColor = backgroundColor;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.lineThrough = lineThrough;
		this.overline = overline;
		this.blink = blink;
		this.applyToTable = applyToTable;
		this.canSetLocally = canSetLocally;
		this.borderColor = borderColor;
		this.borderStyle = borderStyle;
		this.borderWidth = borderWidth;
		this.borderRadius = borderRadius;
	}

	public String getAlignment() {
		return alignment;
	}

	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}

	public Boolean getApplyToTable() {
		return applyToTable;
	}

	public void setApplyToTable(Boolean applyToTable) {
		this.applyToTable = applyToTable;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Boolean getBold() {
		return bold;
	}

	public void setBold(Boolean bold) {
		this.bold = bold;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public String getBorderStyle() {
		return borderStyle;
	}

	public void setBorderStyle(String borderStyle) {
		this.borderStyle = borderStyle;
	}

	public String getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(String borderWidth) {
		this.borderWidth = borderWidth;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public Boolean getItalic() {
		return italic;
	}

	public void setItalic(Boolean italic) {
		this.italic = italic;
	}

	public Boolean getLineThrough() {
		return lineThrough;
	}

	public void setLineThrough(Boolean lineThrough) {
		this.lineThrough = lineThrough;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public Boolean getUnderline() {
		return underline;
	}

	public void setUnderline(Boolean underline) {
		this.underline = underline;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public Boolean getCanSetLocally() {
		return canSetLocally;
	}

	public void setCanSetLocally(Boolean canSetLocally) {
		this.canSetLocally = canSetLocally;
	}

	public FontColorPair[] getColorOptions() {
		return colorOptions;
	}

	public void setColorOptions(FontColorPair[] colorOptions) {
		this.colorOptions = colorOptions;
	}

	public FontPair[] getOptions() {
		return options;
	}

	public void setOptions(FontPair[] options) {
		this.options = options;
	}

	public FontSizePair[] getSizeOptions() {
		return sizeOptions;
	}

	public void setSizeOptions(FontSizePair[] sizeOptions) {
		this.sizeOptions = sizeOptions;
	}

	public FontSizeUnitPair[] getSizeUnitOptions() {
		return sizeUnitOptions;
	}

	public void setSizeUnitOptions(FontSizeUnitPair[] sizeUnitOptions) {
		this.sizeUnitOptions = sizeUnitOptions;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Font.class);
	}
}
