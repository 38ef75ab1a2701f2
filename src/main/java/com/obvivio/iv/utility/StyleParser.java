/*
 * Turns a BIRT script style into an inline CSS declaration string, and strips pt/px units from
 * size strings. getTOCStyle calls getStyle once per property, in a fixed order. getStyle reads
 * each value through invokeGetStyle, which calls an IScriptStyle getter by reflection and appends
 * "name:value;" only when the value is non-null. The three text-decoration getters are merged by
 * hand into one declaration.
 */
package com.obvivio.iv.utility;

import java.lang.reflect.Method;

import org.eclipse.birt.report.engine.api.script.instance.IScriptStyle;

public class StyleParser {

	/**
	 * For example, color "red" appends "color:red;". A null value appends nothing.
	 */
	private static void getStyle( Object scriptStyle, String methodName, String styleName, StringBuffer style )
	{
		String value = invokeGetStyle( scriptStyle, methodName );
		if(value != null){
			style.append(styleName).append(':').append(value).append(';');
		}
	}
	
	/**
	 * Returns null for a null style. A style with every property unset gives an empty string.
	 */
	public static String getTOCStyle(IScriptStyle aStyle)
	{
		if ( aStyle == null )
			return null;
		StringBuffer tocStyle = new StringBuffer();
		Object scriptStyle = aStyle;
		
		getStyle(scriptStyle, "getBackgroundAttachment", "background-attachment", tocStyle);
		getStyle(scriptStyle, "getBackgroundColor", "background-color", tocStyle);
		getStyle(scriptStyle, "getBackgroundImage", "background-image", tocStyle);
		getStyle(scriptStyle, "getBackgroundPositionX", "background-position-x", tocStyle);
		getStyle(scriptStyle, "getBackgroundPositionY", "background-position-y", tocStyle);
		getStyle(scriptStyle, "getBackgroundRepeat", "background-repeat", tocStyle);

		getStyle(scriptStyle, "getBorderBottomColor", "border-bottom-color", tocStyle);
		getStyle(scriptStyle, "getBorderBottomStyle", "border-bottom-style", tocStyle);
		getStyle(scriptStyle, "getBorderBottomWidth", "border-bottom-width", tocStyle);
		getStyle(scriptStyle, "getBorderLeftColor", "border-left-color", tocStyle);
		getStyle(scriptStyle, "getBorderLeftStyle", "border-left-style", tocStyle);
		getStyle(scriptStyle, "getBorderLeftWidth", "border-left-width", tocStyle);
		getStyle(scriptStyle, "getBorderRightColor", "border-right-color", tocStyle);
		getStyle(scriptStyle, "getBorderRightStyle", "border-right-style", tocStyle);
		getStyle(scriptStyle, "getBorderRightWidth", "border-right-width", tocStyle);
		getStyle(scriptStyle, "getBorderTopColor", "border-top-color", tocStyle);
		getStyle(scriptStyle, "getBorderTopStyle", "border-top-style", tocStyle);
		getStyle(scriptStyle, "getBorderTopWidth", "border-top-width", tocStyle);

		getStyle(scriptStyle, "getColor", "color", tocStyle);
		
		getStyle(scriptStyle, "getFontFamily", "font-family", tocStyle);
		getStyle(scriptStyle, "getFontSize", "font-size", tocStyle);
		getStyle(scriptStyle, "getFontStyle", "font-style", tocStyle);
		getStyle(scriptStyle, "getFontVariant", "font-variant", tocStyle);
		getStyle(scriptStyle, "getFontWeight", "font-weight", tocStyle);

		getStyle(scriptStyle, "getLetterSpacing", "letter-spacing", tocStyle);
		getStyle(scriptStyle, "getLineHeight", "line-height", tocStyle);

		getStyle(scriptStyle, "getPaddingBottom", "padding-bottom", tocStyle);
		getStyle(scriptStyle, "getPaddingLeft", "padding-left", tocStyle);
		getStyle(scriptStyle, "getPaddingRight", "padding-right", tocStyle);
		getStyle(scriptStyle, "getPaddingTop", "padding-top", tocStyle);

		getStyle(scriptStyle, "getTextAlign", "text-align", tocStyle);
		getStyle(scriptStyle, "getTextTransform", "text-transform", tocStyle);
		
		// Values equal to "none" (ignoring case and surrounding spaces) are skipped, and each kept
		// value is followed by a space. For example, overline "overline" and underline "underline"
		// give "text-decoration:overline underline ;".
		String textDecoration = "";
		String textOverline = aStyle.getTextOverline();
		if( textOverline != null && !"none".equalsIgnoreCase(textOverline.trim()))
		{
			textDecoration += textOverline + " ";
		}
		String textLineThrough = aStyle.getTextLineThrough();
		if( textLineThrough != null && !"none".equalsIgnoreCase(textLineThrough.trim()) )
		{
			textDecoration += textLineThrough + " ";
		}
		String textUnderline = aStyle.getTextUnderline();
		if( textUnderline != null && !"none".equalsIgnoreCase(textUnderline.trim()) )
		{
			textDecoration += textUnderline + " ";
		}
		if( textDecoration.length() > 0){
			tocStyle.append("text-decoration:").append(textDecoration).append(';');
		}
		
		getStyle(scriptStyle, "getWordSpacing", "word-spacing", tocStyle);
		
		return tocStyle.toString();
	}

	/**
	 * Looks up a public method with no parameters on the IScriptStyle interface and calls it on
	 * scriptStyle. Every exception is swallowed and turned into null. That covers a misspelled
	 * name, a failed call and a non-String result, so the property is simply left out.
	 */
	private static String invokeGetStyle( Object scriptStyle, String methodName )
	{
		String value = null;
		try{
			Method getter = IScriptStyle.class.getMethod(methodName);
			if( getter != null ){
				value = (String) getter.invoke(scriptStyle);
			}
		}catch(Exception e){}
		return value;
	}

	private static final String SIZE_UINIT_PT = "pt";

	private static final String SIZE_UINIT_PX = "px";

	/**
	 * value must not be null. The unit must start after index 0, so "pt" on its own comes back
	 * unchanged. "pt" is checked before "px", and the string is cut at the first match. For
	 * example, "12pt" gives "12", "10px" gives "10", and "1.5em" is returned unchanged.
	 */
	public static String stripSizeUnit(String value)
	{
		if (value.indexOf(SIZE_UINIT_PT) > 0)
		{
			value = value
					.substring(0, value.indexOf(SIZE_UINIT_PT));
		}
		else if (value.indexOf(SIZE_UINIT_PX) > 0)
		{
			value = value
					.substring(0, value.indexOf(SIZE_UINIT_PX));
		}

		return value;
	}

}
