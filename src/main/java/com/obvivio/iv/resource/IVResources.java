/*
 * Loads and caches localized resource bundles and turns them into client-side script. A per-thread
 * locale set through setLocale and cleared with unset drives most lookups. The static singleton
 * holds a two-level cache from bundle name and locale to ResourceBundle. The cache swaps in the
 * base bundle when the bundle found belongs to a different language or country, and
 * getResourceBundle retries with US English when nothing is found for the thread locale. The
 * static builders collect bundle keys and locale data (separators, date and time patterns, day and
 * month names, font option lists) into JSON and wrap each result in an "actuate.Class.extend(...)"
 * statement for the browser to evaluate.
 */
package com.obvivio.iv.resource;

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
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.exception.BirtException;

/**
 * 
 * This class loads resources.
 * 
 */

@SuppressWarnings( "nls" )
public class IVResources
{

	/**
	 * The single instance whose bundle cache is shared by every thread and every static method.
	 */
	private static IVResources resources = new IVResources( );
	/**
	 * Holds a Locale per thread; getLocale reads it and falls back to the JVM default when it is
	 * empty.
	 */
	private static ThreadLocal threadLocal = new ThreadLocal( );

	/**
	 * These prefixes start the JSON keys written by addNumberLocalization; DATE_UTIL_PREFIX is
	 * placed unquoted into script, so the client reads it as an object reference.
	 */
	private static final String NUMBER_FORMAT_PREFIX = "numberFormat";
	private static final String DATE_FORMAT_PREFIX = "dateFormat";
	private static final String DATE_UTIL_PREFIX = "actuate.util.Date";

	/**
	 * Number format localization, which includes number separator, decimal
	 * separator and date format.
	 * 
	 * @param json
	 * @param locale
	 * @throws JSONException
	 */
	public static void addNumberLocalization( JSONObject json, Locale locale )
			throws JSONException
	{
		// A null locale means the current thread's locale.
		if ( locale == null )
		{
			locale = getLocale( );
		}
		DecimalFormatSymbols symbols = ( (DecimalFormat) DecimalFormat.getInstance( locale ) ).getDecimalFormatSymbols( );

		json.put( NUMBER_FORMAT_PREFIX + ".decimalSeparator",
				symbols.getDecimalSeparator( ) );
		json.put( NUMBER_FORMAT_PREFIX + ".thousandSeparator",
				symbols.getGroupingSeparator( ) );

		// Converts a short date pattern to the client's notation. For example, the pattern
		// "M/d/yy" becomes "M/d/Y" after the yy step, then "m/d/Y" after M is lowercased; the mm
		// and dd steps collapse doubled letters.
		String shortDateStyle = ( (SimpleDateFormat) DateFormat.getDateInstance( DateFormat.SHORT,
				locale ) ).toPattern( )
				.replace( "yyyy", "Y" )
				.replace( "yy", "Y" )
				.replace( "M", "m" )
				.replace( "mm", "m" )
				.replace( "dd", "d" );

		json.put( DATE_FORMAT_PREFIX + ".shortDate", shortDateStyle );

		// The order of the steps matters: H and h become G and g only after doubled hours are
		// collapsed, and m becomes i only after mm is collapsed. For example, "h:mm a" becomes
		// "g:mm a", then "g:m a", then "g:i a", then "g:i A".
		String shortTimeStyle = ( (SimpleDateFormat) DateFormat.getTimeInstance( DateFormat.SHORT,
				locale ) ).toPattern( )
				.replace( "HH", "H" )
				.replace( "hh", "h" )
				.replace( "H", "G" )
				.replace( "h", "g" )
				.replace( "mm", "m" )
				.replace( "m", "i" )
				.replace( "a", "A" );

		json.put( DATE_FORMAT_PREFIX + ".shortTime", shortTimeStyle );
	}

	/**
	 * Date utilty localization.
	 * 
	 * @param locale
	 * @return
	 * @throws JSONException
	 */
	public static String getDateUtilLocalization( Locale locale )
			throws JSONException
	{
		JSONObject json = new JSONObject( );
		// Uses java.text symbols for the given locale; the weekday array runs Sunday to Saturday
		// at indexes 1 to 7.
		DateFormatSymbols symbols = new DateFormatSymbols( locale );
		String[] months = symbols.getMonths( );
		String[] weekdays = symbols.getWeekdays( );

		// Start from index 1 to retrieve weekdays. Index 0 is empty in javaDoc
		// of java.text.DateFormatSymbols
		JSONArray daysArray = new JSONArray( );
		for ( int i = 1; i <= 7; i++ )
		{
			daysArray.add( weekdays[i] );
		}
		json.put( "dayNames", daysArray );

		// the month array has 13 entries; only the first 12 are used
		JSONArray monthsArray = new JSONArray( );
		for ( int i = 0; i < months.length - 1; i++ )
		{
			monthsArray.add( months[i] );
		}
		json.put( "monthNames", monthsArray );
		String[] amPmStrings = symbols.getAmPmStrings( );
		// AM and PM keys are added only when at least two strings are present.
		if ( amPmStrings != null && amPmStrings.length >= 2 )
		{
			json.put( "AM", amPmStrings[0] );
			json.put( "PM", amPmStrings[1] );
		}
		return "actuate.Class.extend(" + DATE_UTIL_PREFIX + "," + json.toString( )
				+ ");";
	}

	/**
	 * Calendar localization. Such as, date format, time format, week day
	 * strings and month strings.
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public static void addCalendarLocalization( JSONObject json )
			throws JSONException
	{
		// date format, time format and month and day strings for calendar on
		// clientside.
		Locale locale = getLocale( );

		// All three formats come from the thread locale; the date-time format pairs a SHORT date
		// with a MEDIUM time, matching the separate date and time formats below.
		SimpleDateFormat dateTimeFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance( DateFormat.SHORT,
				DateFormat.MEDIUM,
				locale );

		SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance( DateFormat.SHORT,
				locale );
		SimpleDateFormat timeFormat = (SimpleDateFormat) DateFormat.getTimeInstance( DateFormat.MEDIUM,
				locale );

		// These defaults are kept when the BIRT conversion throws, because the catch below does
		// nothing.
		String datetimeInstance = "2000-01-01 00.00.00.000";
		String dateInstance = "2000-01-01";
		String timeInstance = "00.00.00.000";
		try
		{
			// Takes the current time as a locale-neutral string; the text before the first space
			// is the date and the text after it is the time.
			datetimeInstance = DataTypeUtil.toLocaleNeutralString( new Date( ) );
			dateInstance = datetimeInstance.split( " " )[0];
			timeInstance = datetimeInstance.split( " " )[1];
			// Drops any zone offset after '+' or '-'; the split runs only on the time part, so the
			// hyphens in the date are untouched.
			timeInstance = timeInstance.split( "\\+" )[0];
			timeInstance = timeInstance.split( "\\-" )[0];
			datetimeInstance = dateInstance + " " + timeInstance;
		}
		catch ( BirtException e )
		{
		}

		// AM and PM strings.
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MMM-dd hh:mm a",
				locale );
		// The formatter exists only to reach the locale's date symbols; its pattern is not used to
		// format anything.
		String[] shortMonths = sdf.getDateFormatSymbols( ).getShortMonths( );
		String[] shortDays = sdf.getDateFormatSymbols( ).getShortWeekdays( );

		// Index 0 is AM and index 1 is PM; both are escaped with jsEncode because they end up in
		// script.
		json.put( "calendarDialog.LOCALIZED_AM",
				StaticFuncs.jsEncode( sdf.getDateFormatSymbols( )
						.getAmPmStrings( )[0] ) );
		json.put( "calendarDialog.LOCALIZED_PM",
				StaticFuncs.jsEncode( sdf.getDateFormatSymbols( )
						.getAmPmStrings( )[1] ) );

		// Year fields collapse to a single y in the date-time and date patterns; the time pattern
		// is passed through unchanged.
		String dateTimeFormatString = dateTimeFormat.toPattern( )
				.replace( "yyyy", "y" )
				.replace( "yy", "y" );
		String dateFormatString = dateFormat.toPattern( )
				.replace( "yyyy", "y" )
				.replace( "yy", "y" );
		String timeFormatString = timeFormat.toPattern( );

		json.put( "calendarDialog.CAL_LOCALIZED_DATETIME_PATTERN",
				dateTimeFormatString );
		json.put( "calendarDialog.CAL_LOCALIZED_DATE_PATTERN",
				dateFormatString );
		json.put( "calendarDialog.CAL_LOCALIZED_TIME_PATTERN",
				timeFormatString );

		json.put( "calendarDialog.CAL_LOCALIZED_DATETIME_INSTANCE",
				datetimeInstance );
		json.put( "calendarDialog.CAL_LOCALIZED_DATE_INSTANCE", dateInstance );
		json.put( "calendarDialog.CAL_LOCALIZED_TIME_INSTANCE", timeInstance );

		// Writes keys 0 to 6 from short weekday indexes 1 to 7, skipping the empty entry at index
		// 0.
		for ( int i = 0; i < 7; i++ )
		{
			json.put( "calendarDialog.localizedWeekDays" + i, shortDays[i + 1] );
		}

		// Leaves out the last entry of the 13-slot month array.
		for ( int i = 0; i < shortMonths.length - 1; i++ )
		{
			json.put( "calendarDialog.localizedMonthNames" + i, shortMonths[i] );
		}
	}

	/**
	 * font options configuration from properties file.
	 * 
	 * @return json string of fonts, font sizes, fonts units and font colors.
	 * @throws JSONException
	 */
	private static JSONObject addFontOptionsFromConfig( ) throws JSONException
	{
		JSONObject fontOptions = new JSONObject( );

		// Rebuilds a plain Locale from the language, country and variant of the thread locale for
		// the font dialog lookups.
		ULocale uloc = ULocale.forLocale( getLocale( ) );
		Locale locale = new Locale( uloc.getLanguage( ), uloc.getCountry( ),
				uloc.getVariant( ) );

		// The three-argument getString HTML-encodes the text. If the bundle is missing, the key
		// name itself comes back as the list. If the key is missing from a bundle that exists,
		// ResourceBundle.getString throws MissingResourceException.
		String fontNameList = getString( "com.obvivio.iv.resource.Dialog",
				"fontDialog.options.fontNameList",
				locale );
		String fontValueList = getString( "com.obvivio.iv.resource.Dialog",
				"fontDialog.options.fontValueList",
				locale );
		String fontSizeNameList = getString( "com.obvivio.iv.resource.Dialog",
				"fontDialog.options.fontSizeNameList",
				locale );
		String fontSizeValueList = getString( "com.obvivio.iv.resource.Dialog",
				"fontDialog.options.fontSizeValueList",
				locale );
		String fontUnitNameList = getString( "com.obvivio.iv.resource.Dialog",
				"fontDialog.options.fontUnitNameList",
				locale );
		String fontUnitValueList = getString( "com.obvivio.iv.resource.Dialog",
				"fontDialog.options.fontUnitValueList",
				locale );
		String fontColorNameList = getString( "com.obvivio.iv.resource.Dialog",
				"fontDialog.options.fontColorNameList",
				locale );
		String fontColorValueList = getString( "com.obvivio.iv.resource.Dialog",
				"fontDialog.options.fontColorValueList",
				locale );

		// Parse configuration file and sort by name.
		String splitor = ",";
		// Each list is trimmed and split on commas, and names are paired with values by position.
		JSONArray fontNameArray = createSortedFont( fontNameList.trim( )
				.split( splitor ), fontValueList.trim( ).split( splitor ) );
		JSONArray fontSizeArray = createSortedFont( fontSizeNameList.trim( )
				.split( splitor ), fontSizeValueList.trim( ).split( splitor ) );
		JSONArray fontUnitArray = createSortedFont( fontUnitNameList.trim( )
				.split( splitor ), fontUnitValueList.trim( ).split( splitor ) );
		JSONArray fontColorArray = createSortedFont( fontColorNameList.trim( )
				.split( splitor ), fontColorValueList.trim( ).split( splitor ) );

		// chart fonts from the fonts installed in the Java environment
		GraphicsEnvironment g = GraphicsEnvironment.getLocalGraphicsEnvironment( );
		// For chart fonts, the family names localized for the locale are the display names and the
		// installed family names are the values.
		String[] fontFamilies = g.getAvailableFontFamilyNames( );
		String[] localizedFamilies = new String[fontFamilies.length];
		for ( int i = 0; i < fontFamilies.length; i++ )
		{
			localizedFamilies[i] = new Font( fontFamilies[i], Font.PLAIN, 1 ).getFamily( locale );
		}
		JSONArray chartFonts = createSortedFont( localizedFamilies, fontFamilies );

		fontOptions.put( "fontFamilies", fontNameArray );

		fontOptions.put( "chartFontFamilies", chartFonts );

		fontOptions.put( "fontSizes", fontSizeArray );
		fontOptions.put( "fontUnits", fontUnitArray );
		fontOptions.put( "fontColors", fontColorArray );

		JSONObject json = new JSONObject( );
		// Wraps the options under "FontOptions", so one extend call adds a single property to the
		// client namespace.
		json.put( "FontOptions", fontOptions );
		return json;
	}

	/**
	 * Sort font array by name.
	 * 
	 * @param fontNames
	 *            font names
	 * @param fontValues
	 *            font values
	 * @return sorted font array
	 */
	private static JSONArray createSortedFont( String[] fontNames,
			String[] fontValues )
	{
		JSONArray fontArray = new JSONArray( );
		if ( fontNames != null && fontValues != null )
		{
			// Names without a matching value at the same index, beyond the shorter of the two
			// arrays, are dropped.
			int minlength = Math.min( fontNames.length, fontValues.length );
			String[] sortedFontNames = fontNames.clone( );
			// Sorts a copy with the thread locale's collator, leaving the caller's array in its
			// given order for the index lookup below.
			Arrays.sort( sortedFontNames,
					Collator.getInstance( getLocale( ) ) );
			// For each sorted name, takes the first matching position with a non-null value and
			// emits a one-key object. For example, names ["b","a"] with values ["2","1"] give
			// [{"a":"1"},{"b":"2"}]. A repeated name appears once per occurrence, each time with
			// its first value.
			for ( int i = 0; i < sortedFontNames.length; i++ )
			{
				for ( int j = 0; j < minlength; j++ )
				{
					if ( sortedFontNames[i] != null && fontNames[j] != null
							&& fontValues[j] != null
							&& sortedFontNames[i].equals( fontNames[j] ) )
					{
						JSONObject fontJSON = new JSONObject( );
						fontJSON.put( fontNames[j], fontValues[j] );
						fontArray.add( fontJSON );
						break;
					}
				}
			}
		}
		return fontArray;
	}

	/**
	 * load feature localized string to client side.
	 * 
	 * @param feature
	 * @param starts
	 *            prefix of localized string.
	 * @return
	 * @throws JSONException
	 */
	public static String getFeatureLocalizedString( String feature,
			String starts ) throws JSONException
	{
		// The bundle name is built from the feature name and loaded for the thread locale, with US
		// English as the fallback.
		String location = "com.obvivio.iv.resource" + "." + feature
				+ ".feature";
		ResourceBundle rb = resources.getResourceBundle( location );

		JSONObject json = new JSONObject( );
		if ( rb == null )
		{
			// default content to avoid the first load fail.
			json.put( "x", "y" );
		}
		if ( rb != null )
		{
			Enumeration keys = rb.getKeys( );
			while ( keys.hasMoreElements( ) )
			{
				String key = (String) keys.nextElement( );
				// Only keys that begin with the given prefix are sent to the client.
				if ( key.startsWith( starts ) )
				{
					String value = rb.getString( key );
					json.put( key, value );
				}
			}
		}
		return "actuate.Class.extend( actuate.resourcesBundle.localizedStrings, "
				+ json.toString( ) + ");";
	}

	/**
	 * Formats a message from resources based on passed in arguments.
	 * 
	 * @param bundleName
	 *            Bundle name of the resource file.
	 * @param messageId
	 *            Message resource id in the bundle file.
	 * @param params
	 *            Parameters to fill in if the message contains placeholders.
	 * @return Formatted string from resource file.
	 */
	public static String getFormattedString( String bundleName,
			String messageId, Object[] params )
	{

		// Loads the message for the thread locale, HTML-encodes it through getString, then fills
		// its placeholders with ICU MessageFormat.
		return MessageFormat.format( IVResources.getString( bundleName,
				messageId ),
				params );
	}

	/**
	 * obtain the localized string and send to client side according to the UI,
	 * such as Viewer, Parameter dialog, etc.
	 * 
	 * @param locale
	 * @param ui
	 * @return
	 * @throws JSONException
	 */
	public static String getModuleLocalizedString( Locale locale, String ui )
			throws JSONException
	{
		String location;
		ResourceBundle rb;
		JSONObject json;

		// Loads the module bundle for the thread locale; unlike the feature variant, every key is
		// copied.
		location = "com.obvivio.iv.resource" + "." + ui + ".module";

		rb = resources.getResourceBundle( location );

		json = new JSONObject( );

		if ( rb == null )
		{
			// default content to avoid the first load fail.
			json.put( "x", "y" );
		}
		if ( rb != null )
		{
			Enumeration keys = rb.getKeys( );
			while ( keys.hasMoreElements( ) )
			{
				String key = (String) keys.nextElement( );
				String value = rb.getString( key );
				json.put( key, value );
			}
		}

		String localizedStrings = "actuate.resourcesBundle.localizedStrings";
		String extraInfo = "";
		// Calendar keys go into the same JSON object as the bundle strings, so a bundle key with
		// the same name is overwritten.
		if ( "viewer".equalsIgnoreCase( ui ) || "dialog".equalsIgnoreCase( ui ) )
		{
			addCalendarLocalization( json );
		}
		else if ( "widget".equalsIgnoreCase( ui ) )
		{
			addNumberLocalization( json, getLocale( ) );
			// For widgets, the date utility script and the widget font options are placed in
			// extraInfo, which is appended after the main statement.
			String dateUtil = getDateUtilLocalization( getLocale( ) );
			extraInfo = dateUtil + "actuate.Class.extend( actuate.widget, "
					+ addFontOptionsFromConfig( ).toString( ) + ");";
		}
		String msg = "actuate.Class.extend( " + localizedStrings + ", "
				+ json.toString( ) + ");";
		// Dialogs get three more extend statements: font options, locale options and the localized
		// null-value label.
		if ( "dialog".equalsIgnoreCase( ui ) )
		{
			msg = msg + "actuate.Class.extend( actuate.dialog, "
					+ addFontOptionsFromConfig( ).toString( ) + ");";
			msg = msg + "actuate.Class.extend( actuate.dialog, "
					+ LocaleUtil.getLocaleOptions( locale ).toString( ) + ");";
			JSONObject nullValue = new JSONObject( );
			nullValue.put( "FILTER_NULL_VALUE",
					getString( "com.obvivio.iv.resource.Control", "data.nullValue" ) );
			msg = msg + "actuate.Class.extend( actuate.dialog, " + nullValue
					+ ");";
		}
		// extraInfo stays empty for every ui other than widget.
		return msg + extraInfo;
	}

	/**
	 * Returns the message without HTML encoding, unlike getString.
	 */
	public static String getRAWString( String bundleName, String messageId )
	{
		return resources.getMessage( bundleName, messageId );
	}

	public static String getRAWString( String bundleName, String messageId,
			Locale locale )
	{
		return resources.getMessage( bundleName, messageId, locale );
	}

	/**
	 * Returns message from resources bundle from the key.
	 * 
	 * @param bundleName
	 *            bundle name
	 * @param messageId
	 *            message of the key
	 * @return String literal
	 */
	public static String getString( String bundleName, String messageId )
	{
		String str = resources.getMessage( bundleName, messageId );
		// Encodes the message for HTML; if no bundle is found, the message id itself is encoded
		// and returned.
		return StaticFuncs.htmlEncodeBreakOnSpace( str );
	}

	public static String getString( String bundleName, String messageId,
			Locale locale )
	{
		return StaticFuncs.htmlEncodeBreakOnSpace( resources.getMessage( bundleName,
				messageId,
				locale ) );
	}

	public static Locale getLocale( )
	{
		// Falls back to the JVM default when this thread has no locale, so results can differ
		// between threads.
		Locale locale = (Locale) threadLocal.get( );
		if ( locale == null )
			locale = Locale.getDefault( );
		return locale;
	}

	public static void setLocale( Locale locale )
	{
		// A null argument stores the JVM default as it is at this moment, not a live fallback.
		if ( locale == null )
			threadLocal.set( Locale.getDefault( ) );
		else
			threadLocal.set( locale );
	}

	/**
	 * Reset locale that in threadLocal to null, to avoid the cached locale.
	 */
	public static void unset( )
	{
		// After this call, getLocale follows the JVM default again for this thread.
		threadLocal.set( null );
	}

	// ===== Non static methods ===== //

	private Map resourceMap = new HashMap( );

	/**
	 * Instances come only from the static field above or from subclasses.
	 */
	protected IVResources( )
	{
	}

	/**
	 * Returns the cached bundle for the name and locale, loading it on first use. The outer lock
	 * covers only creating and finding the per-name map. The per-name lock serializes loading for
	 * one bundle name without blocking lookups of other names. A missing bundle is not cached, so
	 * it returns null and is retried on every call.
	 */
	private ResourceBundle getLocaleResourceBundle( String bundleName,
			Locale locale )
	{
		Map localeMap;
		synchronized ( resourceMap )
		{
			if ( !resourceMap.containsKey( bundleName ) )
			{
				resourceMap.put( bundleName, new HashMap( ) );
			}
			localeMap = (Map) resourceMap.get( bundleName );
		}
		synchronized ( localeMap )
		{
			if ( !localeMap.containsKey( locale ) )
			{
				ResourceBundle resourceBundle = null;
				try
				{
					resourceBundle = ResourceBundle.getBundle( bundleName, locale );
				}
				catch ( MissingResourceException e )
				{
					// no bundle of that name: null, which the callers answer without
				}
				if ( resourceBundle != null )
				{
					// If the bundle found belongs to a different language or
					// country than requested, use the base bundle instead.
					String language = locale.getLanguage( );
					String country = locale.getCountry( );
					// The swap to the base bundle is considered only when the requested locale has
					// a language or country.
					boolean shouldDefaultToUS = ( language.length( ) != 0 || country.length( ) != 0 );

					if ( shouldDefaultToUS )
					{
						Locale foundLocale = resourceBundle.getLocale( );
						// A base bundle, or one with the same language and the same or no country,
						// is kept. For example, a request for fr_CA keeps fr, but swaps to the
						// base bundle when the bundle found is fr_FR or en.
						if ( foundLocale.getLanguage( ).length( ) == 0
								&& foundLocale.getCountry( ).length( ) == 0 )
						{
							shouldDefaultToUS = false;
						}
						else
						{
							if ( language.equals( foundLocale.getLanguage( ) ) )
							{
								String foundCountry = foundLocale.getCountry( );
								if ( country.equals( foundCountry )
										|| foundCountry.length( ) == 0 )
								{
									shouldDefaultToUS = false;
								}
							}
						}
					}

					if ( shouldDefaultToUS )
					{// fall back to the base bundle
						// Loads the base bundle with an empty locale; this result is what gets
						// cached under the requested locale.
						resourceBundle = ResourceBundle.getBundle( bundleName,
								new Locale( "", "" ) );
					}

					if ( resourceBundle != null )
						localeMap.put( locale, resourceBundle );
				}
			}
			// Returns null when nothing was cached for this locale.
			return (ResourceBundle) localeMap.get( locale );
		}
	}

	protected String getMessage( String bundleName, String messageId )
	{
		// Uses the thread locale with US English as the fallback; the message id is returned when
		// neither bundle exists.
		ResourceBundle bundle = getResourceBundle( bundleName );
		if ( bundle != null )
		{
			return bundle.getString( messageId );
		}
		return messageId;
	}

	protected String getMessage( String bundleName, String messageId,
			Locale locale )
	{
		// Unlike the two-argument form, this form has no US English fallback; a null locale means
		// the thread locale.
		if ( locale == null )
		{
			locale = getLocale( );
		}
		ResourceBundle bundle = getLocaleResourceBundle( bundleName, locale );
		if ( bundle != null )
		{
			return bundle.getString( messageId );
		}
		return messageId;
	}

	protected ResourceBundle getResourceBundle( String bundleName )
	{
		// A US English bundle is tried only when the thread locale yields nothing; the US result
		// is cached under Locale.US.
		ResourceBundle bundle = getLocaleResourceBundle( bundleName,
				getLocale( ) );
		if ( bundle != null )
		{
			return bundle;
		}
		else
		{
			// no any translated file. using build-in US English file.
			return getLocaleResourceBundle( bundleName, Locale.US );
		}
	}
}
