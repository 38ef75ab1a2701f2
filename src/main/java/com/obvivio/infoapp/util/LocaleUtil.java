/*
 * Builds the JSON data that locale and formatting dialogs use. It produces per-locale info objects
 * (country, language, display name, currency symbol and decimal places), a cached list of them,
 * the distinct currency symbols in that list, and sample date and time renderings.
 * getLocaleOptions ties the parts together: it builds the entry for the current locale, then calls
 * getAvailableLocaleInfos. That method fills the shared availableLocales cache through
 * initAvailableLocaleInfos under the class lock, and getAvailableCurrencySymbols then reads the
 * same cached list. Display text comes from InfoAppResources bundles, with the JDK's country names
 * as a fallback.
 */
package com.obvivio.infoapp.util;

import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.ibm.icu.util.Currency;
import com.ibm.icu.util.ULocale;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TreeSet;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.format.DateFormatter;

public class LocaleUtil
{
    /**
     * Cache keyed by display locale and filled by initAvailableLocaleInfos. It is a plain HashMap
     * guarded by the LocaleUtil class lock, and entries are never removed.
     */
    private static HashMap<Locale, JSONArray> availableLocales = new HashMap<Locale, JSONArray>(); 

    /**
     * Creates and returns a JSONObject that contains information for specified
     * locale.
     * 
     * @param locale
     *        A Locale object that represents locale. User default locale if the
     *        parameter is null.
     * @param inLocale
     *        Display string is localized in this context.
     * @return A JSONObject that has the following fields:
     *         <ul>
     *         <li> country - country </li>
     *         <li> language - language code </li>
     *         <li> displayName - a display string of the locale </li>
     *         <li> symbol - default currency symbol of the locale </li>
     *         <li> decimalPlaces - default decimal places of the currency </li>
     *         </ul>
     * @throws JSONException
     */
    private static JSONObject createLocaleInfo( Locale locale, Locale inLocale ) throws JSONException
    {
        String country, language, displayName, symbol, decimalPlaces;
        // All five values start null, so any value not filled below falls through to the defaults
        // applied when the object is built.
        country = language = displayName = symbol = decimalPlaces = null;
        // A null locale stands for the automatic entry: its name comes from the "locale.auto"
        // bundle key, and its currency is taken from the display locale inLocale.
        if ( locale == null )
        {
            displayName = InfoAppResources.getString( "com.obvivio.iv.resource.Control",
                "locale.auto", inLocale );
            Currency currency = Currency.getInstance( inLocale );
            // The null check covers locales for which no currency is returned; those entries fall
            // back to the default symbol and decimal places below.
            if ( currency != null )
            {
                // The symbol is rendered in inLocale, so the same currency can show a different
                // symbol depending on the display locale.
                symbol = currency.getSymbol( inLocale );
                decimalPlaces = Integer.toString( currency.getDefaultFractionDigits( ) );
            }
        }
        else
        {
            country = locale.getCountry( );
            language = locale.getLanguage( );
            // displayName holds only the country name, so locales that share a country show the
            // same text.
            displayName = getCountryName( locale, inLocale );

            Currency currency = Currency.getInstance( locale );
            if ( currency != null )
            {
                symbol = currency.getSymbol( inLocale );
                decimalPlaces = Integer.toString( currency.getDefaultFractionDigits( ) );
            }
        }

        JSONObject javascriptLocale = new JSONObject( );
        // These ternaries store the value unchanged; for the automatic entry, country and language
        // stay null.
        javascriptLocale.put( "country", ( country != null ) ? country : null );
        javascriptLocale.put( "language", (language != null ) ? language : null );
        javascriptLocale.put( "displayName", ( displayName != null ) ? displayName : "" );
        // fall back to a default symbol and decimal places if the locale has no currency
        javascriptLocale.put( "symbol", ( symbol != null ) ? symbol : getLocalizedString( "numberFormattingDialog.option.sym9", locale ) );
        // Kept as a string, like the values produced by Integer.toString above.
        javascriptLocale.put( "decimalPlaces", ( decimalPlaces != null ) ? decimalPlaces : "2" );

        return javascriptLocale;
    }
	
	/**
	 * Collects the symbol of every cached entry for this display locale into a HashSet, so several
	 * euro countries yield one symbol, then returns them sorted by String natural order.
	 */
	public static JSONArray getAvailableCurrencySymbols( Locale locale ) throws JSONException
    {
        JSONArray locales = getAvailableLocaleInfos( locale );
        Collection<String> symbols = new HashSet<String>();
        for ( int i = 0; i < locales.size(); i++ )
        {
            Object temp = locales.get( i );
            // Only JSONObject entries are read; any other element in the array is skipped.
            if ( temp instanceof JSONObject )
                symbols.add( ( (JSONObject) temp ).getString( "symbol" ) );
        }
        JSONArray ret = new JSONArray( );
        Object[] symbolArray = symbols.toArray( );
        Arrays.sort( symbolArray );
        for( Object symbol : symbolArray )
        {
        	ret.add( symbol );
        }
        return ret;
    }
	
	/**
	 * Synchronized on the class because initAvailableLocaleInfos reads and writes the plain
	 * HashMap cache. The cached array itself is returned, so a caller that changes it changes the
	 * cache for later calls.
	 */
	public static synchronized JSONArray getAvailableLocaleInfos( Locale locale ) throws JSONException
    {
		initAvailableLocaleInfos( locale );
        JSONArray objects = availableLocales.get( locale );
        //JSONArray could be null for some locales
        if( null == objects )
        {
        	//set default object, same as before
        	JSONObject defaultObject = createLocaleInfo( null, locale );
        	// This single-entry fallback list is built fresh on each call and is not stored in the
        	// cache.
        	objects = new JSONArray( );
        	objects.add( defaultObject );
        }
        return objects;
    }

    /**
     * Formats one shared Date with each named BIRT pattern, so every sample shows the same
     * instant. The two labels are fetched without a locale argument and therefore do not follow
     * the locale parameter.
     */
    public static JSONObject getCategorys( ULocale locale ) throws JSONException
    {
        DateFormatter dateFormatter = new DateFormatter( locale );
        Date dateFormat = new Date( );
        String unformatted = getLocalizedString( "dateTimeFormattingDialog.Unformatted" );
        // applyPattern reconfigures the single formatter, so each format call must come directly
        // after its own applyPattern.
        dateFormatter.applyPattern( "General Date" );
        String generalDate = dateFormatter.format( dateFormat );
        dateFormatter.applyPattern( "Long Date" );
        String longDate = dateFormatter.format( dateFormat );
        dateFormatter.applyPattern( "Medium Date" );
        String mediumDate = dateFormatter.format( dateFormat );
        dateFormatter.applyPattern( "Short Date" );
        String shortDate = dateFormatter.format( dateFormat );
        dateFormatter.applyPattern( "Long Time" );
        String longTime = dateFormatter.format( dateFormat );
        dateFormatter.applyPattern( "Medium Time" );
        String mediumTime = dateFormatter.format( dateFormat );
        dateFormatter.applyPattern( "Short Time" );
        String shortTime = dateFormatter.format( dateFormat );
        String custom = getLocalizedString( "dateTimeFormattingDialog.option.Custom" );

        JSONObject category = new JSONObject( );
        category.put( "unformatted", unformatted );
        category.put( "generalDate", generalDate );
        category.put( "longDate", longDate );
        category.put( "mediumDate", mediumDate );
        category.put( "shortDate", shortDate );
        category.put( "longTime", longTime );
        category.put( "mediumTime", mediumTime );
        category.put( "shortTime", shortTime );
        category.put( "custom", custom );
        return category;
    }
	
	/**
	 * Looks up a description and a pattern code in the Dialog bundle for each of four help
	 * entries, then formats the current time with each code. The result is keyed by helpFormat,
	 * helpCode and helpResult, each holding the same four names.
	 */
	public static JSONObject getHelpValues( ULocale locale ) throws JSONException
    {
        Locale javaLocale = locale.toLocale( );
        Date dateFormat = new Date( );
        
        JSONObject helpFormat = new JSONObject( );
        JSONObject helpCode = new JSONObject( );       
        JSONObject helpResult = new JSONObject( );
        
        String dayDateYear = "dayDateYear";
        String time = "time";
        String dateTimeTimeZone = "dateTimeTimeZone";
        String timeWithText = "timeWithText";
        
        String formatDayDateYear = getLocalizedString( 
        		"dateTimeFormattingDialog.helpFormat.dayDateYear", javaLocale );
        String formatTime = getLocalizedString( 
        		"dateTimeFormattingDialog.helpFormat.time", javaLocale );
        String formatDateTimeTimeZone = getLocalizedString( 
        		"dateTimeFormattingDialog.helpFormat.dateTimeTimeZone", javaLocale );
        String formatTimeWithText = getLocalizedString( 
        		"dateTimeFormattingDialog.helpFormat.timeWithText", javaLocale );
        
        String codeDayDateYear = getLocalizedString( 
        		"dateTimeFormattingDialog.helpCode.dayDateYear", javaLocale );
        String codeTime = getLocalizedString( 
        		"dateTimeFormattingDialog.helpCode.time", javaLocale );
        String codeDateTimeTimeZone = getLocalizedString( 
        		"dateTimeFormattingDialog.helpCode.dateTimeTimeZone", javaLocale );
        String codeTimeWithText = getLocalizedString( 
        		"dateTimeFormattingDialog.helpCode.timeWithText", javaLocale );
        
        helpFormat.put( dayDateYear, formatDayDateYear );
        helpFormat.put( time, formatTime );
        helpFormat.put( dateTimeTimeZone, formatDateTimeTimeZone );
        helpFormat.put( timeWithText, formatTimeWithText );
        
        helpCode.put( dayDateYear, codeDayDateYear );
        helpCode.put( time, codeTime );
        helpCode.put( dateTimeTimeZone, codeDateTimeTimeZone );
        helpCode.put( timeWithText, codeTimeWithText );
        
        
        // The code strings read above serve as the patterns here, so each helpResult value is what
        // its helpCode produces for the same instant.
        helpResult.put( dayDateYear, new DateFormatter( codeDayDateYear, locale ).format( dateFormat ) );
        helpResult.put( time, new DateFormatter( codeTime, locale ).format( dateFormat ) );
        helpResult.put( dateTimeTimeZone, new DateFormatter( codeDateTimeTimeZone, locale ).format( dateFormat ) );
        helpResult.put( timeWithText, new DateFormatter( codeTimeWithText, locale ).format( dateFormat ) );
       
        JSONObject value = new JSONObject( );
        value.put( "helpFormat", helpFormat );
        value.put( "helpCode", helpCode );
        value.put( "helpResult", helpResult );
        
        return value;
    }
    
    public static JSONObject getLocaleOptions( Locale locale ) throws JSONException
    {
    	JSONObject obj = new JSONObject( );
    	// The locale is passed as both arguments, so defaultLocale is that locale's own country
    	// entry, not the automatic entry that heads the locales list.
    	JSONObject currentLocale = createLocaleInfo( locale, locale );
    	obj.put( "defaultLocale", currentLocale );
    	obj.put( "locales", getAvailableLocaleInfos( locale ) );
    	obj.put( "currencySymbols", getAvailableCurrencySymbols( locale ) );
    	return obj;
    }


    /**
     * Initializes and caches the locale information list for the given display
     * locale. After this function is invoked, availableLocales holds a JSONArray
     * of locale information objects for that locale.
     * 
     * @param outLocale
     *        Locale of the display string.
     * @throws JSONException
     */
    private static void initAvailableLocaleInfos( Locale outLocale ) throws JSONException
    {
        // A stored list means the work is already done.
        if ( availableLocales.get( outLocale ) != null )
        {
        	//we created it already
            return;
        }

        // The automatic entry is added first, so it stays ahead of the sorted locales.
        JSONObject defaultLocale = createLocaleInfo( null, outLocale );

        JSONArray javascriptLocales = new JSONArray( );
        
        AcLocale[] acLocales = LocaleManager.instance( ).getAvailableLocales( );
        javascriptLocales.add( defaultLocale );

        // The TreeSet treats names that compare as equal as duplicates. For example, en_CA and
        // fr_CA both named "Canada" keep only the one listed first by LocaleManager.
        for ( AcLocale l : getLocaleSet( acLocales, outLocale ) )
        {
            javascriptLocales.add( createLocaleInfo( l.getJavaLocale( ), outLocale ) );
        }
        // Entries are never cleared, so the cache grows by one list for each distinct display
        // locale requested.
        availableLocales.put( outLocale, javascriptLocales );   
    }

	/**
     * Generates a sorted array of AcLocale.
     * 
     * @param locales
     *        AcLocale instances to be sorted
     * @param inLocale
     *        Locale of the display string
     */
    private static Collection<AcLocale> getLocaleSet( AcLocale[] locales, final Locale inLocale )
    {
        // Null elements sort before non-null ones. Names are compared with String.compareTo, which
        // orders by character code and not by locale collation, so a name starting with "É" sorts
        // after one starting with "Z".
        Comparator<AcLocale> comparator = new Comparator<AcLocale>( )
        {

            public int compare( AcLocale o1, AcLocale o2 )
            {
                if ( o1 != null && o2 != null )
                {
                    String s1 = LocaleUtil.getCountryName( o1.getJavaLocale( ),
                        inLocale );
                    String s2 = LocaleUtil.getCountryName( o2.getJavaLocale( ),
                        inLocale );
                    return s1.compareTo( s2 );
                }
                else if ( o1 != null )
                {
                    return 1;
                }
                else if ( o2 != null )
                {
                    return -1;
                }
                return 0;
            }

        };

        // The TreeSet uses this comparator both for ordering and for deciding which elements count
        // as equal.
        Collection<AcLocale> localeSet = new TreeSet<AcLocale>( comparator );
        // A null or empty array gives an empty set, leaving only the automatic entry in the cached
        // list.
        if ( locales != null && locales.length > 0 )
        {
            localeSet.addAll( Arrays.asList( locales ) );
        }

        return localeSet;
    }

    private static String getCountryName( Locale locale, Locale inLocale )
    {
        String name = null;
        String country = locale.getCountry( );
        //if it does have a resource defined
        try
        {
            // Tries a bundle key built from the country code, so country "DE" looks up
            // "locale.DE". If getString throws MissingResourceException, the JDK display country
            // in inLocale is used instead.
            name = InfoAppResources.getString( "com.obvivio.iv.resource.Control",
                "locale." + country, inLocale );
        }
        catch( MissingResourceException e )
        {
        	//it doesn't have a resource defined
            name = locale.getDisplayCountry( inLocale );
        }
        return name;
    }
	
	private static String getLocalizedString( String key )
    {
        // Reads the key from the Dialog bundle without a locale argument.
        return InfoAppResources.getRAWString( "com.obvivio.iv.resource.Dialog", key );
    }

    private static String getLocalizedString( String key, Locale locale )
    {
        // Same lookup as the overload above, but with an explicit locale.
        return InfoAppResources.getRAWString( "com.obvivio.iv.resource.Dialog", key, locale );
    }
}
