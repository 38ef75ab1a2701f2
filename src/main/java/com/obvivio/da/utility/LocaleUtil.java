/*
 * Builds the JSON data that the locale and date/time formatting dialogs consume. createLocaleInfo
 * turns one locale into an object holding country, language, display name, currency symbol and
 * decimal places. initAvailableLocaleInfos builds one array per display locale, with an "auto"
 * entry first and then one entry per locale from LocaleManager, and caches it in a static map that
 * getAvailableLocaleInfos reads under synchronization. getAvailableCurrencySymbols and
 * getLocaleOptions are derived from that cached array, while getCategorys and getHelpValues format
 * the current date with BIRT DateFormatter patterns and dialog resource strings.
 */
package com.obvivio.da.utility;

import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.da.resource.DAResources;
import com.ibm.icu.util.Currency;
import com.ibm.icu.util.ULocale;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.format.DateFormatter;

/**
 * The utility methods of Locale Utility
 */
public class LocaleUtil {

	/**
	 * Cache keyed by display locale; entries are added and never removed. Only
	 * initAvailableLocaleInfos writes it, and that is called only from the synchronized
	 * getAvailableLocaleInfos, so writes and reads on that path are serialized. The cached
	 * JSONArray instance itself is handed to callers.
	 */
	private static HashMap<Locale, JSONArray> availableLocales = 
			new HashMap<Locale, JSONArray>();
	
	/**
	 * Create locale infomation
	 * 
	 * @param locale the locale object
	 * @param displayLocale the display locale
	 * @return the JSON object which include locale information.
	 * @throws JSONException
	 */
	private static JSONObject createLocaleInfo( Locale locale, Locale displayLocale )
			throws JSONException
	{
		String countryCode = null;
		String languageCode = null;
		String displayName = null;
		String currencySymbol = null;
		String currencyDecimalDigits = null;
		
		// A null locale produces the "auto" entry: no country or language, a display name from the
		// dialog resources, and currency data taken from the display locale itself.
		if ( null == locale )
		{
			countryCode = null;
			languageCode = null;
			displayName = DAResources.getString( "com.obvivio.da.resource.Dialog", "locale.auto" );
			Currency locCurrency = Currency.getInstance( displayLocale );
			if ( null != locCurrency )
			{
				currencySymbol = locCurrency.getSymbol( displayLocale );	
				currencyDecimalDigits = Integer.toString( locCurrency.getDefaultFractionDigits() );
			}
		}
		else
		{
			countryCode = locale.getCountry();
			languageCode = locale.getLanguage();
			// The name is rendered in the display locale's language, so locale fr_FR with display
			// locale en_US gives "French (France)"; the currency symbol at 629 is likewise
			// rendered for the display locale.
			displayName = locale.getDisplayName( displayLocale );
			Currency locCurrency = Currency.getInstance( locale );
			if ( null != locCurrency )
			{
				currencySymbol = locCurrency.getSymbol( displayLocale );
				currencyDecimalDigits = Integer.toString( locCurrency.getDefaultFractionDigits() );
			}			
		}
		
		JSONObject localeObj = new JSONObject();
		localeObj.put( "country", null != countryCode ? countryCode : null );
		localeObj.put( "language", null != languageCode ? languageCode: null );
		// Missing values fall back so the client always sees every key: an empty name, a
		// resource-supplied symbol, and decimal places of "0". A currency with 2 default fraction
		// digits is stored as the string "2".
		localeObj.put( "displayName", null != displayName ? displayName : "" );
		localeObj.put( "symbol", null != currencySymbol ?
				currencySymbol : DAResources.getString( "com.obvivio.da.resource.Dialog", "numberFormattingDialog.option.sym9" ) );
		localeObj.put( "decimalPlaces", null != currencyDecimalDigits ? currencyDecimalDigits : "0" );
		
		return localeObj;
	}
	
	/**
	 * Get all of available currency symbol
	 * 
	 * @param displayLocale the display locale
	 * @return the JSON array include all of available currency symbols
	 * @throws JSONException
	 */
	public static JSONArray getAvailableCurrencySymbols( Locale displayLocale ) 
			throws JSONException
	{
		JSONArray availableLocaleInfos = getAvailableLocaleInfos( displayLocale );	
		// A set collapses duplicates, so all locales that share a currency, and therefore a
		// symbol, contribute one entry.
		Collection<String> symbols = new HashSet<String>();
		for (int i=0;i<availableLocaleInfos.size();i++)
		{
			Object obj = availableLocaleInfos.get( i );
			if ( obj instanceof JSONObject )
				symbols.add( ((JSONObject)obj).getString( "symbol" ) );
		}
		
		JSONArray currencysymbols = new JSONArray();
		Object[] aSymbols = symbols.toArray();
		
		// Strings sort by natural order, so the returned symbol list is stable across calls for
		// the same display locale.
		Arrays.sort(aSymbols);
		for (Object sym : aSymbols)
		{
			currencysymbols.add( sym );
		}	
		
		return currencysymbols;
	}
	
	/**
	 * Get all of available locale information
	 * 
	 * @param displayLocale the display locale
	 * @return the JSON object include all of available locale information
	 * @throws JSONException
	 */
	public static synchronized JSONArray getAvailableLocaleInfos( Locale displayLocale ) 
			throws JSONException
	{
		// Fills the cache for this display locale on the first call; later calls reuse the stored
		// array.
		initAvailableLocaleInfos( displayLocale );
		
		JSONArray availables = availableLocales.get( displayLocale );
		
		if( null == availables )
		{
			JSONObject auto = createLocaleInfo( null, displayLocale );
			availables = new JSONArray();
			availables.add( auto );			
		}
		
		return availables;
	}
	
	/**
	 * Get date and time categorys
	 * 
	 * @param locale the display locale
	 * @return the JSON object include date and time categorys
	 */
	public static JSONObject getCategorys( ULocale locale )
		throws JSONException
	{
		// One formatter is reused, so each applyPattern must come before its format call or the
		// sample would be rendered with the previous pattern.
		DateFormatter dateFormatter = new DateFormatter( locale );
		
		// The date is captured once so that every sample shows the same instant.
		Date date = new Date( );
		
		String unformattedDefaultValue = DAResources.getString( "com.obvivio.da.resource.Dialog",
				"dateTimeFormattingDialog.option.Unformatted" );
		String generalDefaultValue, longDefaultValue, mediumDefaultValue, shortDefaultValue;				
		String longTimeDefaultValue, mediumTimeDefaultValue, shortTimeDefaultValue;
		
		dateFormatter.applyPattern( "General Date" );
		generalDefaultValue = dateFormatter.format( date );
		dateFormatter.applyPattern( "Long Date" );
		longDefaultValue = dateFormatter.format( date );
		dateFormatter.applyPattern( "Medium Date" );
		mediumDefaultValue = dateFormatter.format( date );
		dateFormatter.applyPattern( "Short Date" );
		shortDefaultValue = dateFormatter.format( date );
		dateFormatter.applyPattern("Long Time");
		longTimeDefaultValue = dateFormatter.format( date );
		dateFormatter.applyPattern("Medium Time");
		mediumTimeDefaultValue = dateFormatter.format( date );
		dateFormatter.applyPattern("Short Time");
		shortTimeDefaultValue = dateFormatter.format( date );
		String customDefaultValue = DAResources.getString( "com.obvivio.da.resource.Dialog",
				"dateTimeFormattingDialog.option.Custom" );
		
		JSONObject values = new JSONObject();
		values.put( "unformatted", unformattedDefaultValue );
		values.put( "generalDate", generalDefaultValue );
		values.put( "longDate", longDefaultValue );
		values.put( "mediumDate", mediumDefaultValue );
		values.put( "shortDate", shortDefaultValue );
		values.put( "longTime", longTimeDefaultValue );
		values.put( "mediumTime", mediumTimeDefaultValue );
		values.put( "shortTime", shortTimeDefaultValue );
		values.put( "custom", customDefaultValue );
		
		return values;
	}
	
	/**
	 * Get date and time format help values for current locale
	 * 
	 * @param locale the display locale
	 * @return the JSON object include date and time format help values
	 */
	public static JSONObject getHelpValues( ULocale locale )
		throws JSONException
	{
		// Help texts are looked up with the Java form of the locale, while the sample results
		// below are formatted with the ULocale.
		Locale javalocale = locale.toLocale( );
		Date date = new Date( );
		
		JSONObject helpFormatList = new JSONObject();
		JSONObject helpCodeList = new JSONObject();
		JSONObject helpResultList = new JSONObject();
		
		String dayDateYearName = "dayDateYear";
		String timeName = "time";
		String dateTimeTimeZoneName = "dateTimeTimeZone";
		String timeWithTextName = "timeWithText";
		
		String dayDateYearHelpFormat = getLocalizedString("dateTimeFormattingDialog.helpFormat.dayDateYear",javalocale);
		String timeHelpFormat = getLocalizedString("dateTimeFormattingDialog.helpFormat.time",javalocale);
		String dateTimeTimeZoneHelpFormat = getLocalizedString("dateTimeFormattingDialog.helpFormat.dateTimeTimeZone",javalocale);
		String timeWithTextHelpFormat = getLocalizedString( "dateTimeFormattingDialog.helpFormat.timeWithText",javalocale );					
		
		String dayDateYearHelpCode = getLocalizedString("dateTimeFormattingDialog.helpCode.dayDateYear",javalocale);
		String timeHelpCode = getLocalizedString("dateTimeFormattingDialog.helpCode.time",javalocale);
		String dateTimeTimeZoneHelpCode = getLocalizedString("dateTimeFormattingDialog.helpCode.dateTimeTimeZone",javalocale );
		String timeWithTextHelpCode = getLocalizedString("dateTimeFormattingDialog.helpCode.timeWithText", javalocale );
				
		helpFormatList.put( dayDateYearName,  dayDateYearHelpFormat );
		helpFormatList.put( timeName,  timeHelpFormat );
		helpFormatList.put( dateTimeTimeZoneName,  dateTimeTimeZoneHelpFormat );
		helpFormatList.put( timeWithTextName,  timeWithTextHelpFormat );
		
		helpCodeList.put( dayDateYearName,  dayDateYearHelpCode );
		helpCodeList.put( timeName,  timeHelpCode );
		helpCodeList.put( dateTimeTimeZoneName,  dateTimeTimeZoneHelpCode );
		helpCodeList.put( timeWithTextName,  timeWithTextHelpCode );
		
		// Each help code is also used as the pattern for a new formatter, so helpResult shows the
		// current date rendered with exactly the code listed in helpCode. All three maps use the
		// same four keys, which lets the client line up format, code and result.
		helpResultList.put( dayDateYearName,  new DateFormatter( dayDateYearHelpCode, locale ).format( date ) );
		helpResultList.put( timeName,  new DateFormatter( timeHelpCode, locale ).format( date ) );
		helpResultList.put( dateTimeTimeZoneName,  new DateFormatter( dateTimeTimeZoneHelpCode, locale ).format( date ) );
		helpResultList.put( timeWithTextName,  new DateFormatter( timeWithTextHelpCode, locale ).format( date ) );
		
		JSONObject helpValues = new JSONObject();
		helpValues.put( "helpFormat", helpFormatList );
		helpValues.put( "helpCode", helpCodeList );
		helpValues.put( "helpResult", helpResultList );
		
		return helpValues;
		
	}

    
	/**
	 * Get all of current locale options
	 * 
	 * @param locale the display locale
	 * @return the JSON object include all of locale options
	 */
	public static JSONObject getLocaleOptions( Locale locale )
			throws JSONException
	{   
		JSONObject localeOptions = new JSONObject();
		/* default locale */   		
		JSONObject defaultLocale = createLocaleInfo( locale, locale );
		
		localeOptions.put( "defaultLocale", defaultLocale );
		/* locales */
		JSONArray locales = getAvailableLocaleInfos( locale );
		localeOptions.put( "locales", locales );
		/* currency symbols */
		JSONArray currencySymbols = getAvailableCurrencySymbols( locale );
		localeOptions.put( "currencySymbols", currencySymbols );
		
		return localeOptions;
	}
	
	
	/**
	 * init available locale information into the static memory
	 * 
	 * @param displayLocale the display locale
	 * 
	 * @throws JSONException
	 */
	private static void initAvailableLocaleInfos( Locale displayLocale  )
			throws JSONException
	{
		JSONArray availables = availableLocales.get( displayLocale );
		
		// The early return means the array for a display locale is built only once.
		if( availables != null )
			return;
		
		AcLocale[] localeObjects = LocaleManager.instance().getAvailableLocales();
		availables = new JSONArray();
		// The "auto" entry always sits at index 0, ahead of the locales in LocaleManager's order.
		JSONObject auto = createLocaleInfo( null, displayLocale );
		availables.add( auto );
		for (AcLocale acLocale : localeObjects)
		{	
			availables.add( createLocaleInfo( acLocale.getJavaLocale(), displayLocale ) );
		}
		
		availableLocales.put( displayLocale, availables );
	}	
	
	/**
	 * Returns the raw string for the given key from the dialog resources.
	 * 
	 * @param key
	 *            The string key
	 * 
	 */
	public static String getLocalizedString( String key )
	{
		// This overload passes no locale. The two-argument form below is what getHelpValues uses,
		// so that its help strings follow the locale it was given.
		return DAResources.getRAWString( "com.obvivio.da.resource.Dialog", key );
	}
	
	private static String getLocalizedString(String key, Locale locale) {
		return DAResources.getRAWString("com.obvivio.da.resource.Dialog", key, locale);
	}
}
