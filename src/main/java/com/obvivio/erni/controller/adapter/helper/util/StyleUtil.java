/*
 * Finds report styles by name, looking first among the design's own styles and then among its
 * theme's, and creates date-time styles on demand. The format lookup builds a base name, probes
 * numbered variants through the name lookup, checks each hit's pattern and category, and adds a
 * new style to the design when none matches.
 */
package com.obvivio.erni.controller.adapter.helper.util;

import com.obvivio.erni.controller.data.iooptimization.utility.IdentifierUtil;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.StyleHandle;
import org.eclipse.birt.report.model.api.ThemeHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;

/**
 *	To centralize the styles handling
 */

public class StyleUtil {
	
	private ReportDesignHandle rptDesignHandle = null;
		
	public StyleUtil(ReportDesignHandle rptDesignHandle)
	{
		this.rptDesignHandle = rptDesignHandle;
	}
		
	public String getStyleName(String styleName, Integer identity) throws SemanticException
	{
		String retStyleName = null;
		
		retStyleName = getStyleName(styleName, identity, rptDesignHandle.getStyles());
		
		ThemeHandle theme = rptDesignHandle.getTheme();
		
		// The theme is searched only when the design's own styles give no match, so a design style
		// shadows a theme style of the same name.
		if (retStyleName == null && theme !=null)
		{
			retStyleName = getStyleName(styleName, identity, theme.getStyles());
		}
						
		return retStyleName;
	}
	
	private String getStyleName(String styleName, Integer identity, SlotHandle styleHandle)
	{
		if (styleHandle == null)
		{
			return null;
		}
		
		String retStr = null;
		
		for (Iterator iterator = styleHandle.iterator(); iterator.hasNext();) 
		{
			StyleHandle element = (StyleHandle) iterator.next();
			// An exact match is kept, but with an identity the loop keeps looking for the suffixed
			// name: styleName "Cell" with identity 3 returns "Cell3" if present, else "Cell".
			if (element.getName().equals(styleName)) 
			{
				retStr = element.getName();
				if (identity == null) 
				{
					break;
				}
			}
			if (identity != null)
				if (element.getName().equals(styleName + identity.toString())) 
				{
					retStr = element.getName();
					break;
				}
		}
		
		return retStr;
	}
	
	public String getStyleName(FormatValue formatValue) throws SemanticException
	{
		// Invalid identifier characters are stripped, so different formats that differ only in
		// those characters map to the same base name; a numeric suffix then keeps them apart.
		String styleName = IdentifierUtil.removeInvalidChars("DateTimeStyle_" + formatValue.toString(), "");
		String baseName = styleName;
		
		String retStyleName = getStyleName(styleName, null);
		// Probes base, base_1, base_2 and so on, stopping at the first unused name or at one
		// already holding this format, which is then reused.
		for (int i = 1; retStyleName != null && !hasFormat(retStyleName, formatValue); i++)
		{
			styleName = baseName + "_" + i;
			retStyleName = getStyleName(styleName, null);
		}
		
		if (retStyleName==null)
		{
			retStyleName = styleName;
			StyleHandle styleHandle = rptDesignHandle.getElementFactory().newStyle(null);
			styleHandle.setName(styleName);
			styleHandle.getPropertyHandle(StyleHandle.DATE_TIME_FORMAT_PROP).setValue(formatValue);
			rptDesignHandle.getStyles().add(styleHandle);
		}	
		
		return retStyleName;
	}
	
	private boolean hasFormat(String name, FormatValue formatValue)
	{
		StyleHandle style = rptDesignHandle.findStyle(name);
		// String.valueOf turns null into "null", so a pattern or category missing on both sides
		// counts as equal.
		return style != null
			&& String.valueOf(style.getDateTimeFormat()).equals(String.valueOf(formatValue.getPattern()))
			&& String.valueOf(style.getDateTimeFormatCategory()).equals(String.valueOf(formatValue.getCategory()));
	}
	
}
