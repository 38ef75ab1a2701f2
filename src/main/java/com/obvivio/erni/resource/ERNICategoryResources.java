/*
 * Reads one key from the Category bundle through ERNIResources and returns the key itself when it
 * is missing.
 */
package com.obvivio.erni.resource;

public class ERNICategoryResources
{
	
	private static final String DEFAULT_BUNDLE_NAME = "com.obvivio.erni.resource.Category"; //$NON-NLS-1$
	
	public static String getString( String key )
	{
		return ERNIResources.getString( DEFAULT_BUNDLE_NAME, key );
	}
}
