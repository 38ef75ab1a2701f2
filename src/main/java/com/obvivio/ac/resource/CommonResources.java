package com.obvivio.ac.resource;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import net.sf.json.JSONObject;

/**
 * Looks up resource bundles using a locale kept per thread, and caches each bundle by bundle name
 * and then by requested locale.
 */
public class CommonResources {

	/**
	 * All static methods go through this single instance, so the bundle cache is shared by every
	 * thread.
	 */
	private static CommonResources resources = new CommonResources();

	/**
	 * resource bundle map 
	 */
	@SuppressWarnings("rawtypes")
	private Map resourceMap;
	
	/**
	 * default constructor
	 */
	@SuppressWarnings("rawtypes")
	protected CommonResources() {
		resourceMap = new HashMap();
	}

	/**
	 * Each thread has its own locale. After unset, getLocale falls back to the JVM default, so a
	 * reused thread does not keep an earlier locale.
	 */
	private static ThreadLocal threadLocal = new ThreadLocal();

	public static void unset( ) {
		threadLocal.set( null );
	}
	
	/**
	 * Sets the current locale.
	 * @param locale the current locale.
	 */
	public static void setLocale( Locale locale )
	{
		// A null locale is replaced by the JVM default current at the time of the call.
		if ( locale == null )
			threadLocal.set( Locale.getDefault() );
		else
			threadLocal.set( locale );
	}

	/**
	 * Gets the current locale.
	 * @return current locale.
	 */
	public static Locale getLocale( )
	{
		Locale locale = (Locale)threadLocal.get( );
		if ( locale == null )
			locale = Locale.getDefault();
		return locale;
	}

	
	/**
	 * Returns a string from the resource bundle for the current locale.
	 * @param bundleName name of the resource bundle.
	 * @param key key for the string value in the resource bundle.
	 * @return string value from the given resource bundle, key and locale.
	 */
	public static String getString( String bundleName, String key )
	{
		return resources.getMessage( bundleName, key );
	}	

	/**
	 * Returns a string from the resource bundle for a given locale.
	 * @param bundleName name of the resource bundle.
	 * @param key key for the string value in the resource bundle.
	 * @param locale current locale.
	 * @return string value from the given resource bundle, key and locale.
	 */
	public static String getString( String bundleName, String key, Locale locale )
	{
		return resources.getMessage( bundleName, key, locale );
	}

	/**
	 * Returns all strings of the resource bundle for the current locale as a JSON object,
	 * keyed by the lower-cased resource keys.
	 * @param bundleName name of the resource bundle.
	 * @return JSON string with the bundle's entries.
	 */
	public static String getJSONString( String bundleName )
	{
		ResourceBundle bundle = resources.getResourceBundle( bundleName );
		JSONObject obj = new JSONObject();
		if (bundle == null){
			// A missing bundle gives an object with one placeholder entry instead of an empty
			// object.
			obj.put("x", "y");
		}
		
		if ( bundle != null )
		{
			Enumeration enu = bundle.getKeys();
			while ( enu.hasMoreElements() )
			{
				String key = (String) enu.nextElement();
                // A key consisting only of ";" is skipped.
                if (";".equalsIgnoreCase(key)) continue;
				
				String msg = bundle.getString(key);
				// Keys are lower-cased with Locale.ENGLISH so the result does not depend on the
				// default locale; for example, "Title" becomes "title". Keys that differ only in
				// case overwrite each other, and the one enumerated last wins.
				obj.put(key.toLowerCase( Locale.ENGLISH ), msg);
			}
			
		}
		
		return obj.toString();
	}

	/**
	 * Returns a string from the resource bundle for the current locale. Then execute the formating
	 * with the given arguments.
	 * 
	 * @param bundleName name of the resource bundle.
	 * @param messageId messageId. This is a key in the resource bundle.
	 * @param arguments Argument list to apply to the message.
	 * @return string value from the given resource bundle, key and locale.
	 */
	public static String getFormattedString( String bundleName, String messageId,
			Object[] arguments )
	{
		// MessageFormat rules apply: "{0}" takes arguments[0], and single quotes in the message
		// act as quote characters.
		return MessageFormat.format( getString( bundleName, messageId ),arguments );
	}

	/**
	 * Returns the key itself when no bundle is cached. A bundle that lacks the key throws
	 * MissingResourceException.
	 */
	protected String getMessage(String pBundleName, String pKey, Locale pLocale)
	{
		ResourceBundle bundle = getLocaleResourceBundle( pBundleName, pLocale );
		if (bundle != null) {
			return bundle.getString(pKey);
		}
		return pKey;
	}

	/**
	 * Same as above, but uses the thread's locale with the US fallback.
	 */
	protected String getMessage(String pBundleName, String pKey)
	{
		ResourceBundle bundle = getResourceBundle( pBundleName );
		if (bundle != null) {
			return bundle.getString(pKey);
		}
		return pKey;
	}

	/**
	 * Returns the resource bundle for the current locale, falling back to US English.
	 * @param bundleName name of the resource bundle.
	 * @return resource bundle with the given base name.
	 */
	protected ResourceBundle getResourceBundle( String bundleName )
	{
		// Tries the thread's locale first, then Locale.US.
		ResourceBundle bundle = getLocaleResourceBundle( bundleName, getLocale() );
		if ( bundle != null )
			return bundle;
		return getLocaleResourceBundle( bundleName, Locale.US );
	}

	/**
	 * Gets the resource bundle with resources for the given locale.
	 * @param bundleName name of the resource bundle.
	 * @param lang current locale.
	 * @return resource bundle with the given base name.
	 */
	@SuppressWarnings("unchecked")
	private ResourceBundle getLocaleResourceBundle( String bundleName, Locale lang )
	{
		// getLocale never returns null, so this call does not come back here a second time.
		if ( lang == null )
			return getResourceBundle( bundleName );
		// The outer lock only creates and fetches the map for each bundle name. Loading happens under that
		// bundle's own lock, so different bundles can load at the same time.
		@SuppressWarnings("rawtypes")
		Map locMap;
		synchronized( resourceMap )
		{
			if ( !resourceMap.containsKey( bundleName ) )
			{
				resourceMap.put( bundleName, new HashMap() );
			}
			locMap = (Map)resourceMap.get( bundleName );
		}
		synchronized( locMap )
		{
			// The cache key is the requested locale, so each bundle is resolved once per locale.
			if ( !locMap.containsKey( lang ) )
			{
				ResourceBundle bundle = ResourceBundle.getBundle( bundleName, lang );
				if ( bundle != null )
				{
					// fall back to the root bundle when the found bundle does not match the requested locale
					boolean useDefault = true;
					String language = lang.getLanguage();
					String countryCode = lang.getCountry();
					if ( language.length() == 0 && countryCode.length() == 0 )
						useDefault = false;
					else
					{
						Locale loc = bundle.getLocale();
						if ( loc.getLanguage().length() == 0 && loc.getCountry().length() == 0 )
							useDefault = false;
						else if ( language.equals( loc.getLanguage() ) )
						{
							String bundleCountry = loc.getCountry();
							if ( countryCode.equals( bundleCountry ) )
								useDefault = false;
							else if ( bundleCountry.length() == 0 )
							{
								useDefault = false;
							}
						}
					}
					if ( useDefault )
					{
						// An empty language and country ask for the base bundle.
						bundle = ResourceBundle.getBundle( bundleName, new Locale( "", "" ) );
					}
				}
				if ( bundle != null )
					locMap.put( lang, bundle );
			}
		}
		return (ResourceBundle)locMap.get( lang );
	}
}
