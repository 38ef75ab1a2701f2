/*
 * Looks up strings from the messages bundle, the same bundle ERNIResources uses when given a null
 * bundle name. Each call is handed on with this fixed name, and missing keys come back as the key
 * itself.
 */
package com.obvivio.erni.resource;

import java.util.Locale;

public class Messages
{

	private static final String DEFAULT_BUNDLE_NAME = "com.obvivio.erni.resource.messages"; //$NON-NLS-1$
	
	public static String getString( String key )
	{
		return ERNIResources.getString( DEFAULT_BUNDLE_NAME, key );
	}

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
		// The key's text is used as a MessageFormat pattern, with params filling {0}, {1} and so
		// on.
		return ERNIResources.getString( DEFAULT_BUNDLE_NAME, key, params );
	}

	public static String getString( String key, Object[] params, Locale locale )
	{
		return ERNIResources.getString( DEFAULT_BUNDLE_NAME, key, params, locale );
	}
}
