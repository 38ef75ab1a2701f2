/*
 * Reads entries from the HelpLinks bundle through ERNIResources, optionally for a given locale or
 * formatted with MessageFormat parameters. There is no JavaScript-escaped variant.
 */
package com.obvivio.erni.resource;

import java.util.Locale;

public class HelpLinks
{
	
	private static final String DEFAULT_BUNDLE_NAME = "com.obvivio.erni.resource.HelpLinks"; //$NON-NLS-1$
	
	public static String getString( String key )
	{
		return ERNIResources.getString( DEFAULT_BUNDLE_NAME, key );
	}
	
	public static String getString( String key, Locale locale )
	{
		return ERNIResources.getString( DEFAULT_BUNDLE_NAME, key, locale );
	}
	
	/**
	 * Params fill numbered placeholders. A missing key is returned, formatted, as its own text.
	 */
	public static String getString( String key, Object[] params )
	{
		return ERNIResources.getString( DEFAULT_BUNDLE_NAME, key, params );
	}
	
	public static String getString( String key, Object[] params, Locale locale )
	{
		return ERNIResources.getString( DEFAULT_BUNDLE_NAME, key, params, locale );
	}
}
