/*
 * Resolves localized strings from resource bundles whose names are built from a module name, using
 * a per-thread locale that falls back to the JVM default. Loaded bundles are cached per bundle
 * name and requested locale in a nested map held by the one shared instance, so every static
 * accessor goes through the same cache. When the bundle found belongs to a different language, the
 * base bundle is used instead, and when nothing loads for the thread locale, US English is tried.
 * Module and feature strings are serialized as a JSON object and wrapped in a script statement
 * that merges them into a table of localized strings.
 */
package com.obvivio.mashboard.resource;

import com.obvivio.iv.resource.IVResources;
import com.ibm.icu.text.MessageFormat;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class DashboardResources
{
    private static transient Logger logger = Logger.getLogger( DashboardResources.class
            .getName( ) );
    /**
     * Sole instance used by the static methods, so all of them share one resourceMap cache.
     */
    private static DashboardResources resources = new DashboardResources();
    /**
     * Holds the locale for the current thread only, and is null until setLocale is called, in
     * which case getLocale answers the default locale.
     */
    private static ThreadLocal<Locale> threadLocal = new ThreadLocal<Locale>();
    /**
     * Maps a bundle name to a map from requested locale to loaded bundle; a locale whose lookup
     * yields no bundle is not stored, so it is tried again on the next call.
     */
    private Map<String, HashMap<Locale, ResourceBundle>> resourceMap = new HashMap<String, HashMap<Locale, ResourceBundle>>( );

    protected DashboardResources()
    {
    }

    /**
     * Keeps only keys of the '<module>.feature' bundle that begin with prefix, and an empty prefix
     * keeps every key. For example, module 'chart' with prefix 'menu.' reads
     * com.obvivio.mashboard.resource.chart.feature and copies 'menu.open' but not 'toolbar.open'.
     */
    public static String getFeatureLocalizedString( String module, String prefix )
            throws JSONException
    {
        ResourceBundle currentResource = resources.getResourceBundle( "com.obvivio.mashboard.resource."
                + module + ".feature" );
        JSONObject object = new JSONObject( );

        if ( currentResource == null )
        {
            object.put( "x", "y" );
        }

        if ( currentResource != null )
        {
            Enumeration<String> e = currentResource.getKeys( );
            while ( e.hasMoreElements( ) )
            {
                String key = e.nextElement( );
                if ( key.startsWith( prefix ) )
                {
                    object.put( key, currentResource.getString( key ) );
                }
            }
        }

        StringBuffer str = new StringBuffer( );
        str.append( "actuate.Class.extend( actuate.resourcesBundle.localizedStrings, " );
        str.append( object.toString( ) );
        str.append( ");" );
        return str.toString( );
    }

    public static String getFormattedString( String bundleName, String key,
            Object[] args )
    {
        // getString yields the key itself when no bundle is found, so the key is then used as the
        // pattern for args.
        return MessageFormat.format( getString( bundleName, key ), args );
    }

    public static Locale getLocale( )
    {
        Locale locale = threadLocal.get( );
        if ( locale == null )
        {
            locale = Locale.getDefault( );
        }
        return locale;
    }

    public static String getLocalizedString( HttpServletRequest request )
            throws JSONException
    {
        return null;
    }

    /**
     * Works like the feature variant but copies every key; for the dashboard module (matched
     * ignoring case), number localization for the thread locale is added to the same object before
     * it is serialized.
     */
    public static String getModuleLocalizedString( String module )
            throws JSONException
    {
        ResourceBundle currentResource = resources.getResourceBundle( "com.obvivio.mashboard.resource."
                + module + ".module" );
        JSONObject object = new JSONObject( );
        if ( currentResource == null )
        {
            object.put( "x", "y" );
        }
        if ( currentResource != null )
        {
            Enumeration<String> e = currentResource.getKeys( );
            while ( e.hasMoreElements( ) )
            {
                String key = e.nextElement( );
                object.put( key, currentResource.getString( key ) );
            }
        }
        if ( "dashboard".equalsIgnoreCase( module ) )
        {
            IVResources.addNumberLocalization( object, getLocale( ) );
        }
        StringBuffer str = new StringBuffer( );
        str.append( "actuate.Class.extend( actuate.resourcesBundle.localizedStrings, " );
        str.append( object.toString( ) );
        str.append( ");" );
        return str.toString( );
    }

    public static String getString( String bundle, String key )
    {
        return resources.getMessage( bundle, key );
    }

    /**
     * A null locale means the thread locale, and unlike the two-argument form there is no retry
     * with US English.
     */
    public static String getString( String bundle, String key, Locale locale )
    {
        return resources.getMessage( bundle, key, locale );
    }

    /**
     * Passing null stores the current default locale, so a later change of the JVM default does
     * not reach this thread until unset is called.
     */
    public static void setLocale( Locale locale )
    {
        if ( locale == null )
        {
            threadLocal.set( Locale.getDefault( ) );
        }
        else
        {
            threadLocal.set( locale );
        }
    }

    public static void unset( )
    {
        // Pooled threads otherwise keep the locale set by earlier work.
        threadLocal.set( null );
    }

    private ResourceBundle getLocaleResourceBundle( String bundleName,
            Locale locale )
    {
        // Creating and reading the per-bundle map is guarded by resourceMap; each locale map is then
        // locked on its own so different bundle names can load at the same time.
        Map<Locale, ResourceBundle> localeMap;
        synchronized ( resourceMap )
        {
            if ( !( resourceMap.containsKey( bundleName ) ) )
            {
                resourceMap.put( bundleName, new HashMap<Locale, ResourceBundle>( ) );
            }
            localeMap = resourceMap.get( bundleName );
        }

        synchronized ( localeMap )
        {
            if ( !( localeMap.containsKey( locale ) ) )
            {
                ResourceBundle bundle = null;
                try
                {
                    bundle = ResourceBundle.getBundle( bundleName, locale );
                }
                catch ( MissingResourceException e )
                {
                    // no bundle of that name: null, which the callers answer without
                }
                if ( bundle != null )
                {
                    // detect fall back
                    String lang = locale.getLanguage( );
                    String country = locale.getCountry( );

                    boolean fallback = true;
                    if ( ( lang.length( ) == 0 ) && ( country.length( ) == 0 ) )
                    {
                        // requesting invariant lang/country always fall through
                        fallback = false;
                    }
                    else
                    {
                        // getBundle may return a bundle for a parent or for the default locale,
                        // and the bundle's own locale tells which one was found.
                        Locale l = bundle.getLocale( );

                        if ( ( l.getLanguage( ).length( ) == 0 )
                                && ( l.getCountry( ).length( ) == 0 ) )
                        {
                            fallback = false;
                        }
                        else if ( lang.equals( l.getLanguage( ) ) )
                        {
                            String lc = l.getCountry( );
                            if ( country.equals( lc ) || ( lc.length( ) == 0 ) )
                            {
                                fallback = false;
                            }
                        }
                    }

                    // Suppose the default locale is en_US and only en_US and base bundles exist.
                    // Asking for fr_CA then returns the en_US bundle, and since its language
                    // differs, the base bundle with the empty locale is loaded instead. Asking for
                    // fr_CA with an fr bundle present keeps fr, since an empty country is
                    // accepted.
                    if ( fallback )
                    {
                        bundle = ResourceBundle.getBundle( bundleName,
                                new Locale( "", "" ) );
                    }

                    if ( bundle != null )
                    {
                        // The cache is keyed by the requested locale, not the bundle's own, so
                        // fr_CA and fr_FR each get their own entry even when both resolve to the
                        // same bundle.
                        localeMap.put( locale, bundle );
                    }
                }
            }
        }
        return localeMap.get( locale );
    }

    protected String getMessage( String bundleName, String key )
    {
        // The message starts as the key, so a missing bundle returns the key unchanged. A key
        // missing from a found bundle makes getString throw MissingResourceException instead.
        String message = key;
        ResourceBundle currentBundle = getResourceBundle( bundleName );
        if ( currentBundle != null )
        {
            message = currentBundle.getString( key );
            logger.warning( "Get message" + " basename: \"" + bundleName + "\""
                    + " key: " + key + "\"" + "  message: " + message );
        }
        return message;
    }

    protected String getMessage( String bundleName, String key, Locale locale )
    {
        String message = key;
        ResourceBundle currentBundle = getLocaleResourceBundle( bundleName,
                ( locale != null ) ? locale : getLocale( ) );
        if ( currentBundle != null )
        {
            Locale l = currentBundle.getLocale( );
            logger.warning( "Get message" + " basename: \"" + bundleName + "\""
                    + " key: " + key + "\"" + " locale: "
                    + ( ( l != null ) ? l.getDisplayName( ) : "" ) );
            message = currentBundle.getString( key );
        }
        return message;
    }

    protected ResourceBundle getResourceBundle( String bundleName )
    {
        // The US lookup only runs when the thread-locale lookup answered null, meaning no bundle
        // of that name could be loaded for it.
        ResourceBundle bundle = getLocaleResourceBundle( bundleName,
                getLocale( ) );
        // Fall Back To English Locale
        if ( bundle == null )
        {
            bundle = getLocaleResourceBundle( bundleName, Locale.US );
        }
        return bundle;
    }
}
