/*
 * Looks up strings from the Accordion bundle. Every method hands its key, plus any locale or
 * parameters, to ERNIResources with this fixed bundle name. A missing key comes back as the key
 * text itself.
 */
package com.obvivio.erni.resource;

import java.util.Locale;

public class ERNIAccordionResources
{
	
	private static final String DEFAULT_BUNDLE_NAME = "com.obvivio.erni.resource.Accordion"; //$NON-NLS-1$
	
	public static String getString( String key )
	{
		return ERNIResources.getString( DEFAULT_BUNDLE_NAME, key );
	}
	
	/**
	 * Single and double quotes in the result come back backslash-escaped, ready to embed in a
	 * JavaScript string literal.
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
