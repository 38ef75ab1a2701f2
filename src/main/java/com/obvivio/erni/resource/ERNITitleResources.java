/*
 * Looks up strings from the Title bundle by handing each call to ERNIResources with a fixed bundle
 * name. It offers locale, parameter and JavaScript-escaped variants.
 */
package com.obvivio.erni.resource;

import java.util.Locale;

public class ERNITitleResources
{
	
	private static final String DEFAULT_BUNDLE_NAME = "com.obvivio.erni.resource.Title"; //$NON-NLS-1$
	
	public static String getString( String key )
	{
		return ERNIResources.getString( DEFAULT_BUNDLE_NAME, key );
	}
	
	/**
	 * The result has single and double quotes backslash-escaped for a JavaScript string literal,
	 * and a missing key returns the key unescaped.
	 */
	public static String getJSString( String key )
	{
		return ERNIResources.getJSString( DEFAULT_BUNDLE_NAME, key );
	}

	public static String getString( String key, Locale locale )
	{
		return ERNIResources.getString( DEFAULT_BUNDLE_NAME, key, locale );
	}
	
	public static String getString( String key, Object[] params )
	{
		return ERNIResources.getString( DEFAULT_BUNDLE_NAME, key, params );
	}
	
	public static String getString( String key, Object[] params, Locale locale )
	{
		return ERNIResources.getString( DEFAULT_BUNDLE_NAME, key, params, locale );
	}
}
