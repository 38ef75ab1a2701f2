/*
 * Builds localization payloads for a browser client: it reads resource bundles, caches them per
 * base name and locale, and returns JavaScript snippets that call actuate.Class.extend with JSON
 * objects of localized strings, number and date patterns, calendar names and font options. The
 * current locale is held per thread: setLocale stores it, unset clears it, and getLocale falls
 * back to the JVM default when nothing is set. The static methods all reach bundles through one
 * shared instance, whose getMessage and getResourceBundle go through the cached lookup in
 * getLocaleResourceBundle. getString returns the raw bundle message after passing it through
 * StaticFuncs.htmlEncodeBreakOnSpace.
 */
package com.obvivio.infoapp.util;

import com.obvivio.iv.utility.LocaleUtil;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.ULocale;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.text.Collator;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.exception.BirtException;

public class InfoAppResources
{
    /**
     * Static Method - To Populate Localization resources from Java locale data\
     * and store into JSON object format.
     * 
     * @param root
     * @param locale
     * @throws JSONException
     */
    public static void addNumberLocalization( JSONObject root, Locale locale )
            throws JSONException
    {
        // A null locale means the locale set for the current thread, or the JVM default when none
        // is set.
        if ( locale == null )
        {
            locale = getLocale( );
        }

        // Only the decimal and grouping separators are copied into the JSON; the rest of the
        // number format is not used.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance( locale );
        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols( );
        root.put( NUMBER_FORMAT_PREFIX + ".decimalSeparator",
                dfs.getDecimalSeparator( ) );
        root.put( NUMBER_FORMAT_PREFIX + ".thousandSeparator",
                dfs.getGroupingSeparator( ) );

        DateFormat dft = DateFormat.getDateInstance( DateFormat.SHORT, locale );
        // Order matters: "yyyy" must be collapsed before "yy", or it would become "YY". For a
        // pattern such as "dd.MM.yy": yy becomes Y, giving "dd.MM.Y"; M becomes m, giving
        // "dd.mm.Y"; mm becomes m, giving "dd.m.Y"; dd becomes d, giving "d.m.Y".
        String dateFormat = ( (SimpleDateFormat) dft ).toPattern( )
                .replace( "yyyy", "Y" )
                .replace( "yy", "Y" )
                .replace( "M", "m" )
                .replace( "mm", "m" )
                .replace( "dd", "d" );
        root.put( DATE_FORMAT_PREFIX + ".shortDate", dateFormat );

        dft = DateFormat.getTimeInstance( DateFormat.SHORT, locale );
        // The chained replaces depend on their order. For "h:mm a": h becomes g, giving "g:mm a";
        // mm becomes m, then m becomes i, giving "g:i a"; a becomes A, giving "g:i A". For
        // "HH:mm": HH becomes H, then G, and mm ends as i, giving "G:i".
        String timeFormat = ((SimpleDateFormat)dft).toPattern( ).
						replace( "HH", "H" ).
						replace( "hh", "h" ).
						replace( "H", "G" ).
						replace( "h", "g" ).
						replace( "mm", "m" ).
						replace( "m", "i" ).
						replace( "a", "A" );
        
        root.put( DATE_FORMAT_PREFIX + ".shortTime", timeFormat );
    }

    /**
     * Allow strings from actuate.util.Date to be localized and accessible to
     * actuate.util.Date instances.
     * 
     * @throws JSONException
     */
    public static String getDateUtilLocalization( Locale locale )
            throws JSONException
    {
        JSONObject object = new JSONObject( );

        // localize date names from each locale
        DateFormatSymbols dfs = new DateFormatSymbols( locale );
        // Java's month array holds 13 entries, the last empty, and the weekday array holds 8, with
        // index 0 empty.
        String[] monthsLst = dfs.getMonths( );
        String[] dayLst = dfs.getWeekdays( );

        // remove empty values at the beginning and end of arrays
        JSONArray array = new JSONArray( );
        // Indices 1 through 7 skip the empty slot 0, so the first name is the one at
        // Calendar.SUNDAY.
        for ( int i = 1; i <= 7; i++ )
        {
            array.add( dayLst[i] );
        }
        object.put( "dayNames", array );

        array = new JSONArray( );
        // Stopping one short of the length drops the empty thirteenth month.
        for ( int i = 0; i < monthsLst.length - 1; i++ )
        {
            array.add( monthsLst[i] );
        }
        object.put( "monthNames", array );

        String[] amPMs = dfs.getAmPmStrings( );

        // AM and PM are only added when both strings exist; otherwise the keys are left out.
        if ( amPMs != null && amPMs.length >= 2 )
        {
            object.put( "AM", amPMs[0] );
            object.put( "PM", amPMs[1] );
        }

        // The names are merged into the object named by DATE_UTIL_PREFIX when the client runs the
        // returned script.
        return "actuate.Class.extend(" + DATE_UTIL_PREFIX + ","
                + object.toString( ) + ");";
    }

    /**
     * Static Method - To Populate Localization resources from Java locale data\
     * and store into JSON object format.
     * 
     * @param root
     * @throws JSONException
     */
    public static void addCalendarLocalization( JSONObject root )
            throws JSONException
    {
        // Uses the thread's locale, not a parameter, so setLocale must run first for a
        // request-specific result.
        Locale locale = InfoAppResources.getLocale( );
        SimpleDateFormat dft = (SimpleDateFormat) DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.MEDIUM, locale );
        SimpleDateFormat dateft = (SimpleDateFormat) DateFormat.getDateInstance(
                DateFormat.SHORT, locale );
        SimpleDateFormat timeft = (SimpleDateFormat) DateFormat.getTimeInstance(
                DateFormat.MEDIUM, locale );

        // Get today, in local neutral formatting, to be used as an example
        String today = "2000-01-01 00.00.00.000";
        String todayDate = "2000-01-01";
        String todayTime = "00.00.00.000";
        try
        {
            // The defaults above stay in effect if conversion throws BirtException. Otherwise the
            // neutral string is split at the space into date and time, and the time is cut at the
            // first '+' or '-', which drops a trailing zone offset.
            today = DataTypeUtil.toLocaleNeutralString( new Date( ) );
            todayDate = today.split( " " )[0];
            todayTime = today.split( " " )[1];
            todayTime = todayTime.split( "\\+" )[0];
            todayTime = todayTime.split( "\\-" )[0];
            today = todayDate + " " + todayTime;
        }
        catch ( BirtException e )
        {
        }

        // 12-hour format used to read the localized month, weekday and AM/PM names
        SimpleDateFormat symbolFormat = new SimpleDateFormat( "yyyy-MMM-dd hh:mm a",
                locale );

        // Short months have 13 entries with the last empty, and short weekdays have 8 with index 0
        // empty; the loops below rely on both layouts.
        String Months[] = symbolFormat.getDateFormatSymbols( ).getShortMonths( );
        String Weeks[] = symbolFormat.getDateFormatSymbols( ).getShortWeekdays( );

        // Indices 0 and 1 of the AM/PM strings are AM and PM; both pass through
        // StaticFuncs.jsEncode before they are stored.
        String am = StaticFuncs.jsEncode( symbolFormat.getDateFormatSymbols( )
                .getAmPmStrings( )[0] );
        String pm = StaticFuncs.jsEncode( symbolFormat.getDateFormatSymbols( )
                .getAmPmStrings( )[1] );

        root.put( "calendarDialog.LOCALIZED_AM", am );
        root.put( "calendarDialog.LOCALIZED_PM", pm );

        // These values are used to parse datetime/date/time inputs
        String localizedDateTimePattern = dft.toPattern( )
                .replace( "yyyy", "y" )
                .replace( "yy", "y" );
        // As with the datetime pattern, a short pattern such as "M/d/yy" becomes "M/d/y";
        // collapsing "yyyy" first keeps it from turning into "yy".
        String localizedDatePattern = dateft.toPattern( )
                .replace( "yyyy", "y" )
                .replace( "yy", "y" );
        // The medium time pattern is passed on unchanged.
        String localizedTimePattern = timeft.toPattern( );

        // update calendar localization
        root.put( "calendarDialog.CAL_LOCALIZED_DATETIME_PATTERN",
                localizedDateTimePattern );
        root.put( "calendarDialog.CAL_LOCALIZED_DATE_PATTERN",
                localizedDatePattern );
        root.put( "calendarDialog.CAL_LOCALIZED_TIME_PATTERN",
                localizedTimePattern );

        // Populate the calendar with a localized examples for each format
        // (datetime,date,time)
        root.put( "calendarDialog.CAL_LOCALIZED_DATETIME_INSTANCE", today );
        root.put( "calendarDialog.CAL_LOCALIZED_DATE_INSTANCE", todayDate );
        root.put( "calendarDialog.CAL_LOCALIZED_TIME_INSTANCE", todayTime );

        // Keys 0 to 6 map to Weeks[1] to Weeks[7], shifting past the empty slot 0.
        for ( int i = 0; i < 7; i++ )
        {
            root.put( "calendarDialog.localizedWeekDays" + i, Weeks[i + 1] );
        }

        // Only the 12 real months are written, as keys 0 to 11.
        for ( int i = 0; i < Months.length - 1; i++ )
        {
            root.put( "calendarDialog.localizedMonthNames" + i, Months[i] );
        }
    }
    
	private static JSONObject addFontOptionsFromConfig( )
			throws JSONException
	{
		JSONObject object = new JSONObject();
		// The thread locale is converted through ULocale into a plain Locale built from its
		// language, country and variant.
		ULocale clientLoc = ULocale.forLocale( InfoAppResources.getLocale() );
		Locale locale = new Locale( clientLoc.getLanguage(), clientLoc.getCountry(), clientLoc.getVariant() );

		// These lists go through getString, so they are HTML-encoded after being read from the
		// Dialog bundle.
		String fontNameList = InfoAppResources.getString("com.obvivio.iv.resource.Dialog", 
					"fontDialog.options.fontNameList", locale );
		String fontValueList = InfoAppResources.getString("com.obvivio.iv.resource.Dialog", 
				"fontDialog.options.fontValueList", locale );

		String fontSizeNameList = InfoAppResources.getString("com.obvivio.iv.resource.Dialog", 
				"fontDialog.options.fontSizeNameList", locale );
		String fontSizeValueList = InfoAppResources.getString("com.obvivio.iv.resource.Dialog", 
				"fontDialog.options.fontSizeValueList", locale );

		String fontUnitNameList = InfoAppResources.getString("com.obvivio.iv.resource.Dialog",
				"fontDialog.options.fontUnitNameList", locale );
		String fontUnitValueList = InfoAppResources.getString("com.obvivio.iv.resource.Dialog",
				"fontDialog.options.fontUnitValueList", locale );

		String fontColorNameList = InfoAppResources.getString("com.obvivio.iv.resource.Dialog",
				"fontDialog.options.fontColorNameList", locale );
		String fontColorValueList = InfoAppResources.getString("com.obvivio.iv.resource.Dialog",
				"fontDialog.options.fontColorValueList", locale );
		
		// Create font family map and sort it
		String delimt = ",";
		// Each name and value list is split on commas, and only the whole string is trimmed, so
		// items keep any spaces around them. Names and values pair up by index, so both lists must
		// be in the same order.
		String[] names = fontNameList.trim().split( delimt );
		String[] values = fontValueList.trim().split( delimt );
		JSONArray fontFamily = createSortedFont(names, values);
		
			// Create font size map and sort it
		names = fontSizeNameList.trim().split( delimt );
		values = fontSizeValueList.trim().split( delimt );
		JSONArray fontSize = createSortedFont(names, values);

		names = fontUnitNameList.trim().split( delimt );
		values = fontUnitValueList.trim().split( delimt );
		JSONArray fontUnit = createSortedFont(names, values);
		
		names = fontColorNameList.trim().split( delimt );
		values = fontColorValueList.trim().split( delimt );
		JSONArray fontColor = createSortedFont(names, values);
		
		// get font list for chart: localized family names mapped to default family names
		GraphicsEnvironment ge = 
			    GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Every installed family is paired with its display name in the client locale. The display
		// names are sorted, and each maps back to the installed family name.
		String fontFamilies[] = ge.getAvailableFontFamilyNames();
		String fontNames[] = new String[fontFamilies.length];
		for (int i = 0; i < fontFamilies.length; i++)
			fontNames[i] = new Font(fontFamilies[i], Font.PLAIN, 1).getFamily(locale);
		JSONArray chartFontFamily = createSortedFont(fontNames, fontFamilies);
		
		object.put("fontFamilies", fontFamily);
		object.put("chartFontFamilies", chartFontFamily);
		object.put("fontSizes", fontSize);
		object.put("fontUnits", fontUnit);
		object.put("fontColors", fontColor);
		
		// Wrapping under "FontOptions" places the whole set under one property when the script
		// extends actuate.dialog.
		JSONObject root = new JSONObject();
		root.put("FontOptions", object);
		return root;
	}

	// Sort font name list by name, meanwhile locale string. 
	// So localized font name list be set in the order of locale string, while not name. 
    private static JSONArray createSortedFont(String name_order[], String value_order[])
    {
    	// Returns an array of one-entry objects {name: value}, ordered by a locale-aware sort of
    	// the names. For example, names ["b","a"] with values ["2","1"] give
    	// [{"a":"1"},{"b":"2"}].
    	JSONArray object = new JSONArray();
    	if( name_order == null || value_order == null )
    		return object;

    	// Pairs exist only up to the shorter list; names beyond it never find a value and are
    	// dropped from the result.
    	int size = Math.min(name_order.length, value_order.length);
    	
    	// The sort works on a copy, so name_order keeps its original indices for looking up the
    	// matching value.
    	String[] temp = name_order.clone();
        Arrays.sort( temp, Collator.getInstance( InfoAppResources.getLocale( ) ) );
        
        // Each sorted name is matched to the first equal name in the original list. Duplicate
        // names therefore all take the first one's value: names ["x","x"] with values ["1","2"]
        // give [{"x":"1"},{"x":"1"}].
        for ( int i = 0; i < temp.length; i++ )
        {
        	for ( int j = 0; j < size; j++)
        	{
        		// A null name or value at an index skips that pair, so the sorted name may end up
        		// with no entry.
        		if( temp[i] == null|| name_order[j] == null
        				|| value_order[j] == null)
        			continue;
        		
        		if( temp[i].equals(name_order[j]))
        		{
        			JSONObject fontObj = new JSONObject();
        			fontObj.put(name_order[j], value_order[j]);
        			object.add( fontObj );
        			// Stops at the first match, so each sorted entry adds at most one object.
        			break;
        		}
        	}
        }
        
    	return object;
    }

	/**
     * Method to provide translated resource strings to Client
     * 
     * @param feature
     *            of the specific component in the class
     * @param FILE_NAME
     *            prefix of the string IDs to include
     * @return script extending actuate.resourcesBundle.localizedStrings with
     *         the string IDs and localized string values
     * @throws JSONException
     */

    public static String getFeatureLocalizedString( String feature,
            String FILE_NAME ) throws JSONException
    {
        // Find the feature specific properties file
        ResourceBundle res = resources.getResourceBundle( BASE_COMPONENT_BUNDLE
                + feature + ".feature" );
        // With no bundle, the object carries only the placeholder pair "x":"y".
        JSONObject root = new JSONObject( );

        if ( res == null )
        {
            root.put( "x", "y" );
        }

        String classID;
        String localized;

        if ( res != null )
        {
            Enumeration<?> eKeys = res.getKeys( );

            while ( eKeys.hasMoreElements( ) )
            {
                classID = (String) eKeys.nextElement( );

                // Only keys starting with FILE_NAME are copied. getKeys also returns keys from
                // parent bundles, so fallback strings are included.
                if ( classID.startsWith( FILE_NAME ) )
                {
                    localized = res.getString( classID );

                    root.put( classID, localized );
                }
            }
        }

        // The returned script merges the collected pairs into
        // actuate.resourcesBundle.localizedStrings on the client.
        return "actuate.Class.extend( actuate.resourcesBundle.localizedStrings, "
                + root.toString( ) + ");";
    }

    /**
     * formatted strings
     * 
     * @param key
     * @param values
     * @return java.lang.String
     */
    public static String getFormattedString( String base, String key,
            Object[] values )
    {
        // The pattern comes from getString, so it is HTML-encoded before the {n} placeholders are
        // filled from values.
        MessageFormat fmt = new MessageFormat( getString( base, key ) );
        return fmt.format( values );
    }

    public static Locale getLocale( )
    {
        // Returns null for a thread where setLocale was never called or unset cleared it, which
        // triggers the default below.
        Locale locale = (Locale) threadLocal.get( );
        if ( locale == null )
        {
            locale = Locale.getDefault( );
        }

        return locale;
    }

    /**
     * Method to provide translated resource strings to Client client end calls
     * this method, the routine returns a string to define a global JS object:
     * actuate.resourcesBundle.localizedStrings
     * 
     * @param base
     *            name of the specific module
     * @return script containing string IDs and localized string values
     * @throws JSONException
     */
	public static String getModuleLocalizedString(Locale locale, String base)
			throws JSONException {
		// The bundle is looked up with the thread locale; the locale parameter is used only for
		// the LocaleUtil options added for "dialog".
		ResourceBundle res = resources.getResourceBundle( BASE_COMPONENT_BUNDLE
				+ base + ".module" );
		
		JSONObject root = new JSONObject( );

        if ( res == null )
        {
            root.put( "x", "y" );
        }

        String classID;
        String localized;

        if ( res != null )
        {
            Enumeration<?> eKeys = res.getKeys( );

            while ( eKeys.hasMoreElements( ) )
            {
                classID = (String) eKeys.nextElement( );
                // Unlike getFeatureLocalizedString, every key in the module bundle is copied, with
                // no prefix filter.
                localized = res.getString( classID );
                root.put( classID, localized );
            }
        }
		
		String refObject = "actuate.resourcesBundle.localizedStrings";
		String extendStr = "";
		
		// Base names are compared without regard to case. "viewer" and "dialog" add calendar data,
		// "widget" adds number formats plus a separate date-name script, and any other base gets
		// only the bundle strings.
		if( "viewer".equalsIgnoreCase(base) )
		{
			addCalendarLocalization( root );
		}		
		else if( "dialog".equalsIgnoreCase(base) )
		{
			addCalendarLocalization( root );
		}
		else if ( "widget".equalsIgnoreCase(base))
		{
			addNumberLocalization( root, getLocale() );
			extendStr = getDateUtilLocalization(getLocale() );
		}
		
        String strReturn = "actuate.Class.extend( " + refObject + ", "
                + root.toString( ) + ");";
        
        // For "dialog", two more scripts follow the main one: the font options, then the
        // LocaleUtil options, each merged into actuate.dialog.
        if( "dialog".equalsIgnoreCase(base) )
        {
        	JSONObject featureOjects = addFontOptionsFromConfig();
        	strReturn +=  "actuate.Class.extend( actuate.dialog, "
                    + featureOjects.toString( ) + ");";

        	JSONObject options = LocaleUtil.getLocaleOptions(locale);
        	strReturn +=  "actuate.Class.extend( actuate.dialog, "
                    + options.toString( ) + ");";
        }
        
        // The date-utility script is non-empty only for "widget", and it is appended last.
        strReturn += extendStr;
        return strReturn;
    }

    /**
     * Get the resources archive. RAW string values.
     */
    public static String getRAWString( String base, String key )
    {
        // Resolves with the thread locale, retrying with Locale.US when that lookup gives null.
        return resources.getMessage( base, key );
    }

    public static String getRAWString( String base, String key, Locale locale )
    {
        // A null locale falls back to the thread locale, with no Locale.US retry.
        return resources.getMessage( base, key, locale );
    }

    /**
     * Get non html coded, but in html format string.
     */
    public static String getString( String base, String key )
    {
        // Same lookup as getRAWString; the result then passes through
        // StaticFuncs.htmlEncodeBreakOnSpace.
        return StaticFuncs.htmlEncodeBreakOnSpace( InfoAppResources.getRAWString( base,
                key ) );
    }

    public static String getString( String base, String key, Locale locale )
    {
        return StaticFuncs.htmlEncodeBreakOnSpace( InfoAppResources.getRAWString( base,
                key,
                locale ) );
    }

    /**
     * A null argument stores the JVM default rather than clearing the value; use unset to clear
     * it.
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
        // Without this, a reused thread keeps the locale set by its previous task.
        threadLocal.set( null );
    }

    /**
     * The single instance that every static method uses for bundle lookup and caching.
     */
    private static InfoAppResources resources = new InfoAppResources( );
    private static ThreadLocal threadLocal = new ThreadLocal( );

    /**
     * Maps each base name to an inner map from Locale to its resolved ResourceBundle. Entries are
     * only added, never removed.
     */
    private Map resourceMap = new HashMap( );
    private final static String NUMBER_FORMAT_PREFIX = "numberFormat";
    private final static String DATE_FORMAT_PREFIX = "dateFormat";
	private static final String DATE_UTIL_PREFIX = "actuate.util.Date";
	private static final String BASE_COMPONENT_BUNDLE = "com.obvivio.iv.resource.";

    protected InfoAppResources( )
    {
    }

	/**
	 * Returns the cached bundle for baseName and locale, loading and checking it on the first
	 * request. The outer map is locked only to find or create the inner map, so lookups for
	 * different base names lock different inner maps.
	 */
	private ResourceBundle getLocaleResourceBundle( String baseName,
			Locale locale )
	{
        Map localeMap;
        synchronized ( resourceMap )
        {
        	if ( resourceMap.containsKey( baseName ) == false )
            {
        		resourceMap.put( baseName, new HashMap( ) );
            }
	        localeMap = (Map) resourceMap.get( baseName );
        }

        synchronized ( localeMap )
        {
        	// On a cache miss the bundle is loaded and checked before caching; later calls read it
        	// from the map.
        	if ( localeMap.containsKey( locale ) == false )
            {
				// Retrieve the resource bundle
				ResourceBundle bundle = ResourceBundle.getBundle( baseName,
						locale );

				if ( bundle != null )
				{
					String language = locale.getLanguage( );
					String country = locale.getCountry( );
					// The check is needed only when the requested locale names a language or
					// country; for the root locale, whatever getBundle returns is accepted.
					boolean fallback = ( language.length( ) != 0 || country
							.length( ) != 0 );

					if ( fallback )
					{
						Locale bundleLocale = bundle.getLocale( );

						// A bundle resolved to the root locale is accepted as is.
						if ( bundleLocale.getLanguage( ).length( ) == 0
								&& bundleLocale.getCountry( ).length( ) == 0 )
						{
							fallback = false;
						}
						else if ( language.equals( bundleLocale.getLanguage( ) ) )
						{
							String country2 = bundleLocale.getCountry( );

							if ( country.equals( country2 )
									|| country2.length( ) == 0 )
							{
								fallback = false;
							}
						}

					}

					// bundle resolved to an unrelated locale: use the root bundle instead
					if ( fallback )
					{
						// Any other result, such as a bundle for the JVM default locale that
						// getBundle chose because the requested one was absent, is replaced by the
						// root bundle.
						bundle = ResourceBundle.getBundle( baseName, new Locale(
								"", "" ) );
					}

					if ( bundle != null )
					{
                		// Only non-null bundles are cached, so a null result is looked up again on
                		// the next call.
                		localeMap.put( locale, bundle );
                	}
				}
            }
            }

	        return (ResourceBundle) localeMap.get( locale );
        }
        
    protected String getMessage( String baseName, String key )
    {
        String str = key;

        // Returns the key itself when no bundle is found. ResourceBundle.getString throws
        // MissingResourceException when the bundle lacks the key.
        ResourceBundle res = getResourceBundle( baseName );

        if ( res != null )
        {
            str = res.getString( key );
        }

        return str;
    }

    protected String getMessage( String baseName, String key, Locale locale )
    {
        String str = key;
        ResourceBundle res = getLocaleResourceBundle( baseName,
                locale != null ? locale : getLocale( ) );
        if ( res != null )
        {
            str = res.getString( key );
        }

        return str;
    }

    protected ResourceBundle getResourceBundle( String baseName )
    {
        // Tries the thread locale first, then Locale.US when that gives null.
        ResourceBundle ret = getLocaleResourceBundle( baseName, getLocale( ) );

        if ( ret != null )
        {
            return ret;
        }
        else
        {
            return getLocaleResourceBundle( baseName, Locale.US );
       }
    }
}
