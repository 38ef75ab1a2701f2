package com.obvivio.iv.model.util;

/**
 * IIVFontModelConstants Interface that contains literals used in font model
 * processing.
 */
public interface IIVFontModelConstants
{

	/**
	 * Keys of the JSON format objects read by IVModelUtilJson; they are not model property names,
	 * which come from its propertiesMap.
	 */
	public static final String TEXT_LINE_THROUGH_PROP = "lineThrough";
	public static final String TEXT_UNDERLINE_PROP = "underline";
	public static final String BORDER_SIZE_PROP = "borderSize";
	public static final String BORDER_COLOR_PROP = "borderColor";
	public static final String BORDER_STYLE_PROP = "borderStyle";
	public static final String COLOR_PROP = "color";
	public static final String BACKGROUND_COLOR_PROP = "backgroundColor";
	public static final String FONT_SIZE_PROP = "size";
	public static final String FONT_FAMILY_PROP = "family";
	public static final String FONT_STYLE_PROP = "style";
	public static final String FONT_WEIGHT_PROP = "weight";
	/**
	 * Key holding a true/false string that maps to the same model property as FONT_STYLE_PROP;
	 * FONT_WEIGHT_PROP_BOLD works the same way for weight.
	 */
	public static final String FONT_STYLE_PROP_ITALIC = "italic";
	public static final String FONT_WEIGHT_PROP_BOLD = "bold";

	/**
	 * Literal used for a 'null' format value, which is ignored when
	 * applying formats.
	 */
	public static final String NULL_FORMAT_LITERAL = "null"; //$NON-NLS-1$

	/**
	 * Literal used for an 'auto' format. i.e., when the property is not
	 * explicitly set and BIRT's default for the property will be used.
	 */
	public static final String AUTO_FORMAT_LITERAL = "auto"; //$NON-NLS-1$

}
