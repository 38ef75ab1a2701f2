/*
 * Looks up localized message strings from resource bundles, using a per-thread locale that
 * setLocale stores and unset clears. Each lookup resolves a bundle through getResourceBundle,
 * which falls back from an explicit locale to the thread locale and then to US English. That path
 * ends in getLocaleResourceBundle, which caches bundles per bundle name and requested locale in a
 * shared static map. Missing keys yield the key itself, parameterized variants format through ICU
 * MessageFormat, and the JS variants escape quotes for JavaScript string literals.
 */
package com.obvivio.erni.resource;

import com.ibm.icu.text.MessageFormat;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ERNIResources
{
	
	private static final String DEFAULT_BUNDLE_NAME = "com.obvivio.erni.resource.messages"; //$NON-NLS-1$
	
	private static final ERNIResources instance = new ERNIResources( );
	/**
	 * Maps each bundle name to an inner map from requested Locale to ResourceBundle; access to
	 * this outer map is guarded by synchronizing on it.
	 */
	private static HashMap resourceMap = new HashMap( 7 );
	
	private ERNIResources()
	{
	}

	protected static class ResourceInfo
	{
		Locale locale;
		boolean needEscape;
		
		ResourceInfo( Locale locale )
		{
			this.locale = locale;
			needEscape = !Locale.US.equals( this.getLocale( ) );
		}
		
		Locale getLocale()
		{
			return locale;
		}
		
		boolean needEscape()
		{
			return needEscape;
		}
	}
	
	/**
	 * Holds the calling thread's ResourceInfo; until setLocale runs on a thread, getLocale falls
	 * back to the JVM default locale.
	 */
	private static ThreadLocal threadLocal = new ThreadLocal( );
	
	public static void unset( )
	{
		threadLocal.set( null );
	}
	
	/**
	 * A null locale captures Locale.getDefault() as of this call, so later changes to the JVM
	 * default do not reach this thread until setLocale or unset runs again.
	 */
	public static void setLocale( Locale locale )
	{
		if ( locale == null )
		{
			threadLocal.set( new ResourceInfo( Locale.getDefault( ) ) );
		}
		else
		{
			threadLocal.set( new ResourceInfo( locale ) );
		}
	}

	public static Locale getLocale( )
	{
		Locale locale = null;
		
		ResourceInfo resourceInfo = (ResourceInfo)threadLocal.get( );
		if ( resourceInfo != null )
		{
			locale = resourceInfo.getLocale( );
		}		
		
		if ( locale == null )
		{
			locale = Locale.getDefault( );
		}
		
		return locale;
	}
	
	protected static boolean needEscape()
	{
		return true;
	}
	
	/**
	 * A missing bundle or key returns the key itself instead of throwing, so an untranslated
	 * message shows up as its raw key.
	 */
	protected static String getString( String bundleName, String key )
	{
		try
		{
			return instance.getResourceBundle( bundleName ).getString( key );
		}
		catch ( MissingResourceException e )
		{
			return key;
		}
	}
	
	protected static String getJSString( String bundleName, String key )
	{
		try
		{
			String s = instance.getResourceBundle( bundleName ).getString( key );
			// escape single and double quotes for use in JavaScript string literals
			if ( needEscape( ) )
			{
				// The regex replacement string yields a backslash before each quote, so it's "x"
				// becomes it\'s \"x\".
				s = s.replaceAll( "'" , "\\\\'" ).replaceAll( "\"" , "\\\\\"" ); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return s;
		}
		catch ( MissingResourceException e )
		{
			return key;
		}
	}

	/**
	 * A null locale falls through to the thread locale via the one-argument getResourceBundle.
	 */
	protected static String getString( String bundleName, String key, Locale locale )
	{
		try
		{
			return instance.getResourceBundle( bundleName, locale ).getString( key );
		}
		catch ( MissingResourceException e )
		{
			return key;
		}
	}
	
	protected static String getString( String bundleName, String key, Object[] params )
	{
		return MessageFormat.format( getString( bundleName, key ), params);
	}

	protected static String getJSString( String bundleName, String key, Object[] params )
	{
		String s = MessageFormat.format( getString( bundleName, key ), params);
		// escape single and double quotes for use in JavaScript string literals
		if ( needEscape( ) )
		{
			// Escaping happens after formatting, so the formatter's quote handling sees the
			// message as written and quotes in the parameters are escaped too.
			s = s.replaceAll( "'" , "\\\\'" ).replaceAll( "\"" , "\\\\\"" ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return s;
	}

	protected static String getString( String bundleName, String key, Object[] params, Locale locale )
	{
		return MessageFormat.format( getString( bundleName, key, locale ), params );
	}
	
	private ResourceBundle getResourceBundle( String bundleName )
	{
		// The US bundle is tried only when the lookup for the thread's locale returns null.
		ResourceBundle resourceBundle = getLocaleResourceBundle( bundleName, getLocale( ) );
		
		if ( resourceBundle != null )
		{
			return resourceBundle;
		}
		
		return getLocaleResourceBundle( bundleName, Locale.US );
	}

	private ResourceBundle getResourceBundle( String bundleName, Locale locale )
	{
		ResourceBundle resourceBundle = null;
		
		if ( locale != null )
		{
			resourceBundle = getLocaleResourceBundle( bundleName, locale );
		}
		
		if ( resourceBundle != null )
		{
			return resourceBundle;
		}
		
		return getResourceBundle( bundleName );
	}
	
	private ResourceBundle getLocaleResourceBundle( String bundleName, Locale locale )
	{
		if ( bundleName == null )
		{
			bundleName = DEFAULT_BUNDLE_NAME;
		}
		// Callers here pass non-null locales; the assert checks this only when assertions are
		// enabled.
		assert( locale != null );

		
		HashMap bundles;
		synchronized ( resourceMap )
		{
			bundles = (HashMap)resourceMap.get( bundleName );
			if ( bundles == null )
			{
				bundles = new HashMap( 23 );
				resourceMap.put( bundleName, bundles );
			}
		}
		assert( bundles != null );

		
		// The inner map is read outside any lock; on a miss the bundle is loaded while holding the
		// inner map's lock, so concurrent misses for one bundle name run one after another and
		// each may load and put.
		ResourceBundle bundle = (ResourceBundle)bundles.get( locale );
		if ( bundle == null )
		{
			// The same Locale from two different threads would use the 
			// same underlying ResourceBundle and be responsible for 
			// reading it into memory.DCL is not used.
			synchronized ( bundles )
			{
				bundle = ResourceBundle.getBundle( bundleName, locale );
				if ( bundle != null )
				{
					boolean forceDefault = false;
					
					// compare the locale of the bundle found with the requested locale
					// and fall back to the root bundle when they do not match
					String localeLanguage = locale.getLanguage( );
					String localeCountry = locale.getCountry( );
					// The check is skipped when either the requested or the found locale is the
					// root locale; otherwise, for a request of en_GB, a bundle for en_US sets
					// forceDefault, a bundle for en is kept, and a bundle for de sets
					// forceDefault.
					if ( localeLanguage.length( ) > 0 || localeCountry.length( ) > 0 )
					{
						Locale bundleLocale = bundle.getLocale( );
						if ( bundleLocale.getLanguage( ).length( ) > 0 || bundleLocale.getCountry( ).length( ) > 0 )
						{
							if ( localeLanguage.equals( bundleLocale.getLanguage( ) ) )
							{
								String bundleCountry = bundleLocale.getCountry( );
								forceDefault = !( localeCountry.equals( bundleCountry ) || bundleCountry.length( ) == 0 );
							}
							else
							{
								forceDefault = true;
							}
						}
					}
					if ( forceDefault )
					{
						// The root bundle is then cached under the requested locale, so later
						// lookups for that locale reuse it without repeating the match.
						bundle = ResourceBundle.getBundle( bundleName, new Locale("","") ); //$NON-NLS-1$ //$NON-NLS-2$
					}

					
					if ( bundle != null )
					{
						bundles.put( locale, bundle );
					}
				}
			}
		}
		
		return bundle;
	}
}
