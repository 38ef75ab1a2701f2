package com.obvivio.iv.model.util;

import com.obvivio.iv.exception.IVExecutionException;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Utility class to provide common model manipulation functionality.
 */
public class IVModelUtilJson implements IIVFontModelConstants
{

	
	/**
	 * Maps each JSON property name to the corresponding model property name.
	 */
	protected static Map<String, String> propertiesMap = null;
	
	/**
	 * Several JSON keys share a model property: italic and style both map to fontStyle, and bold
	 * and weight both map to fontWeight.
	 */
	static
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(FONT_FAMILY_PROP, "fontFamily");
		map.put(FONT_SIZE_PROP, "fontSize");
		map.put(FONT_STYLE_PROP_ITALIC, "fontStyle");
		map.put(FONT_STYLE_PROP, "fontStyle");
		map.put(FONT_WEIGHT_PROP_BOLD, "fontWeight");
		map.put(FONT_WEIGHT_PROP, "fontWeight");
		map.put(TEXT_UNDERLINE_PROP, "textUnderline");
		map.put(TEXT_LINE_THROUGH_PROP,
				"textLineThrough");
		map.put(COLOR_PROP, "color");
		map.put(BACKGROUND_COLOR_PROP, "backgroundColor");
		
		
		// The border entries are placeholders; border keys are sent to the per-side handlers and
		// never looked up here.
		map.put(BORDER_COLOR_PROP, "borderColor");
		map.put(BORDER_STYLE_PROP, "borderStyle");
		map.put(BORDER_SIZE_PROP, "borderSize");
		
		propertiesMap = Collections.unmodifiableMap(map);
	}

	/**
	 * Clears all four sides for the one border key given; any other key does nothing.
	 */
	private static void removeBorderProperties(DesignElementHandle handle,
			String prop) throws IVExecutionException
	{
		try
		{
			if (BORDER_COLOR_PROP.equalsIgnoreCase(prop))
			{
					handle.clearProperty("borderBottomColor");
					handle.clearProperty("borderTopColor");
					handle.clearProperty("borderLeftColor");
					handle.clearProperty("borderRightColor");
			}
			if (BORDER_SIZE_PROP.equalsIgnoreCase(prop))
			{
					handle.clearProperty("borderBottomWidth");
					handle.clearProperty("borderTopWidth");
					handle.clearProperty("borderLeftWidth");
					handle.clearProperty("borderRightWidth");
			}
			if (BORDER_STYLE_PROP.equalsIgnoreCase(prop))
			{
					handle.clearProperty("borderBottomStyle");
					handle.clearProperty("borderTopStyle");
					handle.clearProperty("borderLeftStyle");
					handle.clearProperty("borderRightStyle");
			}
		} catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}
	
	/**
	 * 
	 * Clears the given properties on the handle.
	 * 
	 * @param handle
	 * @param properties
	 * @throws IVExecutionException
	 */
	private static void removeProperties(DesignElementHandle handle,
			Set<String> properties) throws IVExecutionException
	{
		if (handle == null)
			return;

		if (properties == null || properties.isEmpty())
			return;

		try
		{
		
				// Keys missing from propertiesMap are skipped.
				for (String propertyField : properties)
				{
					if (BORDER_COLOR_PROP.equalsIgnoreCase(propertyField)
							|| BORDER_SIZE_PROP.equalsIgnoreCase(propertyField)
							|| BORDER_STYLE_PROP.equalsIgnoreCase(propertyField))
						removeBorderProperties(handle, propertyField);
					else if (propertiesMap.get(propertyField) != null)
						handle.clearProperty(propertiesMap.get(propertyField));
				}
		} catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	private static void setBorderProperties(DesignElementHandle handle,
			String prop, JSONObject newFormat,boolean cellLevel)
			throws IVExecutionException
	{
		
		// With cellLevel true, borders are applied only to cells; a non-cell handle is skipped
		// without an error.
		if(cellLevel&&!(handle instanceof CellHandle))
			return;
		
		try
		{
			if (BORDER_COLOR_PROP.equalsIgnoreCase(prop))
			{
				
				// One JSON value is copied to all four sides; "auto" clears every side instead.
				if(newFormat.getString(BORDER_COLOR_PROP).equalsIgnoreCase(AUTO_FORMAT_LITERAL))
				{
					handle.clearProperty("borderBottomColor");
					handle.clearProperty("borderTopColor");
					handle.clearProperty("borderLeftColor");
					handle.clearProperty("borderRightColor");
				}else
				{
					handle.setProperty("borderBottomColor",
							newFormat.getString(BORDER_COLOR_PROP));
					handle.setProperty("borderLeftColor",
							newFormat.getString(BORDER_COLOR_PROP));
					handle.setProperty("borderRightColor",
							newFormat.getString(BORDER_COLOR_PROP));
					handle.setProperty("borderTopColor",
							newFormat.getString(BORDER_COLOR_PROP));
				}
			}
			if (BORDER_SIZE_PROP.equalsIgnoreCase(prop))
			{
				
				if(newFormat.getString(BORDER_SIZE_PROP).equalsIgnoreCase(AUTO_FORMAT_LITERAL))
				{
					handle.clearProperty("borderBottomWidth");
					handle.clearProperty("borderTopWidth");
					handle.clearProperty("borderLeftWidth");
					handle.clearProperty("borderRightWidth");
				}else
				{
					handle.setProperty("borderBottomWidth",
							newFormat.getString(BORDER_SIZE_PROP));
					handle.setProperty("borderLeftWidth",
							newFormat.getString(BORDER_SIZE_PROP));
					handle.setProperty("borderRightWidth",
							newFormat.getString(BORDER_SIZE_PROP));
					handle.setProperty("borderTopWidth",
							newFormat.getString(BORDER_SIZE_PROP));
				}
			}
			if (BORDER_STYLE_PROP.equalsIgnoreCase(prop))
			{
				
				if(newFormat.getString(BORDER_STYLE_PROP).equalsIgnoreCase(AUTO_FORMAT_LITERAL))
				{
					handle.clearProperty("borderBottomStyle");
					handle.clearProperty("borderTopStyle");
					handle.clearProperty("borderLeftStyle");
					handle.clearProperty("borderRightStyle");
				}else
				{
					handle.setProperty("borderBottomStyle",
							newFormat.getString(BORDER_STYLE_PROP));
					handle.setProperty("borderLeftStyle",
							newFormat.getString(BORDER_STYLE_PROP));
					handle.setProperty("borderRightStyle",
							newFormat.getString(BORDER_STYLE_PROP));
					handle.setProperty("borderTopStyle",
							newFormat.getString(BORDER_STYLE_PROP));
				}
			}
		} catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}
	
	
	
	/**
	 * Set the given properties of the JSON format on the specified model
	 * element handle.
	 * 
	 * @param handle
	 *            Design element handle to set the format on
	 * @param properties
	 *            The JSON property names to apply
	 * @param newFormat
	 *            The format to use
	 * @param cellLevel
	 *            If true, border properties are applied only to cell handles
	 * @throws IVExecutionException
	 */
	private static void setProperties(DesignElementHandle handle,
			Set<String> properties,JSONObject newFormat,boolean cellLevel) throws IVExecutionException
	{
		if (handle == null)
			return;

		if (properties == null || properties.isEmpty())
			return;

		try
		{
			// An empty or JSON-null format leaves the handle unchanged, even for keys in the set.
			if (newFormat == null || newFormat.isNullObject()
					|| newFormat.isEmpty())
				return;
			
				for (String propertyField : properties)
				{
					if (BORDER_COLOR_PROP.equalsIgnoreCase(propertyField)
							|| BORDER_SIZE_PROP.equalsIgnoreCase(propertyField)
							|| BORDER_STYLE_PROP.equalsIgnoreCase(propertyField))
					{
						setBorderProperties(handle, propertyField, newFormat,cellLevel);
					} else
					{
						// A key absent from the JSON is skipped, not cleared.
						Object value = newFormat.get(propertyField);
						if(value==null)
							continue;
						// Values that are "auto", blank after trimming, or the "null" literal
						// clear the property. For example, a size of " " clears fontSize.
						if ((!newFormat.getString(propertyField)
								.equalsIgnoreCase(AUTO_FORMAT_LITERAL))
								&& ((newFormat
										.getString(propertyField).trim()).length() >= 1)
								&& (!NULL_FORMAT_LITERAL
										.equalsIgnoreCase(newFormat
												.getString(propertyField))))
						{
							// Boolean keys turn "true" into the model keyword and any other string
							// into the off keyword. For example, bold "false" becomes "normal".
							if(FONT_STYLE_PROP_ITALIC.equalsIgnoreCase(propertyField))
								value=newFormat.getString(FONT_STYLE_PROP_ITALIC).equals("true")?"italic":"normal";
							if(FONT_WEIGHT_PROP_BOLD.equalsIgnoreCase(propertyField))
								value=newFormat.getString(FONT_WEIGHT_PROP_BOLD).equals("true")?"bold":"normal";
							if(TEXT_UNDERLINE_PROP.equalsIgnoreCase(propertyField))
								value=newFormat.getString(TEXT_UNDERLINE_PROP).equals("true")?"underline":"none";
							if(TEXT_LINE_THROUGH_PROP.equalsIgnoreCase(propertyField))
								value=newFormat.getString(TEXT_LINE_THROUGH_PROP).equals("true")?"line-through":"none";
							
							// Unmapped keys are ignored when setting and when clearing.
							if(propertiesMap.get(propertyField)!=null)
								handle.setProperty(propertiesMap
									.get(propertyField), value);
						} else if(propertiesMap.get(propertyField)!=null)
						{
							handle.clearProperty(propertiesMap
									.get(propertyField));
						}
					}
				}
				
		} catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	
	
	/**
	 * Set formats on the specified model element handle.
	 * 
	 * @param handle
	 *            Design element handle to set the format on
	 * @param newFormatJ
	 *            The format to use in JSON
	 * @param oldFormatJ
	 *            The old format to use for compare and clean the model
	 * @throws IVExecutionException
	 */
	public static void setSimpleLocalFont(DesignElementHandle handle,
			JSONObject newFormatJ,JSONObject oldFormatJ) throws IVExecutionException
	{
		setSimpleLocalFont(handle,newFormatJ,oldFormatJ,false);
	}
	
	
	
	/**
	 * Set formats on the specified model element handle.
	 * 
	 * @param handle
	 *            Design element handle to set the format on
	 * @param newFormat
	 *            The format to use in JSON
	 * @param oldFormat
	 *            The old format to use for compare and clean the model
	 * @param onlyInCells
	 *            If true, border properties are applied only to cell handles
	 * @throws IVExecutionException
	 */
	public static void setSimpleLocalFont(DesignElementHandle handle,
			JSONObject newFormat, JSONObject oldFormat,boolean onlyInCells) throws IVExecutionException
	{
		if (handle == null)
			return;

		// A null or empty new format does nothing; removed keys are never cleared in that case.
		if (newFormat == null || newFormat.isNullObject()
				|| newFormat.isEmpty())
			return;

		Iterator newKeys = newFormat.keys();
		Set<String> addedKeys = new HashSet<String>();
		Set<String> removedKeys = new HashSet<String>();
		
		// Without an old format, every key is applied as new.
		if (oldFormat == null
				|| oldFormat.isNullObject()
				|| oldFormat.isEmpty())
		{
			while (newKeys.hasNext())
				addedKeys.add((String) newKeys.next());
		}else
			while (newKeys.hasNext())
			{
				// A key with the same value in both formats, ignoring case, is cleared instead of
				// reapplied, so matching old and new values remove the local setting.
				String key = (String) newKeys.next();
				if((!oldFormat.has(key)))
					addedKeys.add(key);
				else
					if(!newFormat
						.getString(key)
						.equalsIgnoreCase(oldFormat.getString(key)))
						addedKeys.add(key);
				else
					removedKeys.add(key);
			}
	
		// Removal runs before setting, so a removed key sharing a model property with an added
		// key cannot clear the value just applied.
		removeProperties(handle,removedKeys);
		setProperties(handle,addedKeys,newFormat,onlyInCells);
		
	}

}
