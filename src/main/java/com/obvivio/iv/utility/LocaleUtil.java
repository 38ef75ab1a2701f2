/*
 * Builds JSON data for locale, currency and date/time formatting dialogs, with the labels looked
 * up in a display locale. getLocaleOptions gathers a default locale entry, the cached locale list
 * and the currency symbols taken from that list. The locale list is built once per display locale
 * by initAvailableLocaleInfos and kept in availableLocales; callers reach it through the
 * synchronized getAvailableLocaleInfos. Each entry comes from createLocaleInfo, and the list's
 * order comes from getLocaleSet, which sorts by localized country name. getCategorys and
 * getHelpValues format the current time with BIRT's DateFormatter to show sample output.
 */
package com.obvivio.iv.utility;

import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.iv.resource.IVResources;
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
import java.util.Set;
import java.util.TreeSet;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.format.DateFormatter;

public class LocaleUtil {

	/**
	 * Cache keyed by the display locale. Each array holds the "auto" entry first, then one entry
	 * per available locale in country-name order. It is filled only by initAvailableLocaleInfos.
	 */
	private static HashMap<Locale, JSONArray> availableLocales = new HashMap<Locale, JSONArray>();
	
	/**
	 * A null inLocale yields the "auto" entry: no country or language, and a localized
	 * "locale.auto" label. Its currency comes from displayLocale. Otherwise the currency comes
	 * from inLocale, while the symbol and name are rendered for displayLocale. If no currency is
	 * found, the symbol falls back to a localized dialog string and decimalPlaces falls back to
	 * "2".
	 */
	private static JSONObject createLocaleInfo(Locale inLocale,
			Locale displayLocale) throws JSONException
	{
		String country = null;
		String language = null;
		String displayName = null;
		String symbol = null;
		String decimalPlaces = null;
		
		if (inLocale == null)
		{
			displayName = IVResources.getString("com.obvivio.iv.resource.Control",
					"locale.auto", displayLocale);
			Currency currency = Currency.getInstance(displayLocale);
			if ( currency != null )
			{
				symbol = currency.getSymbol(displayLocale);
				decimalPlaces = Integer.toString(currency.getDefaultFractionDigits());
			}
		}
		else
		{
			country = inLocale.getCountry();
			language = inLocale.getLanguage();
			displayName = getCountryName(inLocale, displayLocale);
			
			Currency currency = Currency.getInstance(inLocale);
			if ( currency != null )
			{
				symbol = currency.getSymbol(displayLocale);
				decimalPlaces = Integer.toString(currency.getDefaultFractionDigits());
			}
		}

		JSONObject rc = new JSONObject();
		rc.put("country", (country != null) ? country : null);
		rc.put("language", (language != null) ? language : null);
		rc.put("displayName", (displayName != null) ? displayName : "");
		// For the auto entry, inLocale is null here, so the fallback symbol is looked up with a
		// null locale.
		rc.put("symbol", (symbol != null) ? symbol : getLocalizedString("numberFormattingDialog.option.sym9", inLocale));
		rc.put("decimalPlaces", (decimalPlaces != null) ? decimalPlaces : "2");

		return rc;
	}
	
	/**
	 * Collects the symbol of every entry in the locale list, drops duplicates through the set, and
	 * returns them in natural String order. For example, "$", "€", "$" gives ["$", "€"].
	 */
	public static JSONArray getAvailableCurrencySymbols(Locale inLocale ) throws JSONException
	{
		JSONArray availableLocaleInfos = getAvailableLocaleInfos(inLocale);
		Set<String> symbolSet = new HashSet<String>();
		for ( int i = 0; i < availableLocaleInfos.size(); i++ )
		{
			Object obj = availableLocaleInfos.get( i );
			if ( obj instanceof JSONObject )
			{
				JSONObject localeInfo = (JSONObject)obj;
				symbolSet.add(localeInfo.getString("symbol"));
			}
		}
		JSONArray rc = new JSONArray();
		Object[] symbols = symbolSet.toArray();
		Arrays.sort(symbols);
		for (Object symbol : symbols) {
			rc.add(symbol);
		}
		return rc;
	}
	
	/**
	 * Initialises the cache for inLocale if needed and returns the shared cached array. If nothing
	 * was cached, it returns a new array holding only the auto entry, which is not stored.
	 */
	public static synchronized JSONArray getAvailableLocaleInfos( Locale inLocale ) throws JSONException
	{
		initAvailableLocaleInfos(inLocale);
		JSONArray rc = availableLocales.get(inLocale);
		if ( rc == null )
		{
			JSONObject localInfo = LocaleUtil.createLocaleInfo((Locale)null, inLocale);
			rc = new JSONArray();
			rc.add(localInfo);
		}
		return rc;
	}
	
	/**
	 * Reuses one formatter. Each applyPattern must come before the matching format call, because
	 * the formatter keeps the last pattern applied. The "unformatted" and "custom" labels are
	 * looked up without a locale.
	 */
	public static JSONObject getCategorys(ULocale uloc) throws JSONException {

		DateFormatter dFmat = new DateFormatter(uloc);
		Date today = new Date();

		String unformatted = getLocalizedString("dateTimeFormattingDialog.Unformatted");
		dFmat.applyPattern("General Date");
		String generalDate = dFmat.format(today);
		dFmat.applyPattern("Long Date");
		String longDate = dFmat.format(today);
		dFmat.applyPattern("Medium Date");
		String mediumDate = dFmat.format(today);
		dFmat.applyPattern("Short Date");
		String shortDate = dFmat.format(today);
		dFmat.applyPattern("Long Time");
		String longTime = dFmat.format(today);
		dFmat.applyPattern("Medium Time");
		String mediumTime = dFmat.format(today);
		dFmat.applyPattern("Short Time");
		String shortTime = dFmat.format(today);
		String custom = getLocalizedString("dateTimeFormattingDialog.option.Custom");

		JSONObject rc = new JSONObject();
		rc.put("unformatted", unformatted);
		rc.put("generalDate", generalDate);
		rc.put("longDate", longDate);
		rc.put("mediumDate", mediumDate);
		rc.put("shortDate", shortDate);
		rc.put("longTime", longTime);
		rc.put("mediumTime", mediumTime);
		rc.put("shortTime", shortTime);
		rc.put("custom", custom);
		return rc;
	}

	/**
	 * The helpCode strings are localized date patterns. Each one is also handed to a
	 * DateFormatter, so helpResult shows that pattern applied to the current time. All three
	 * objects share the same four keys.
	 */
	public static JSONObject getHelpValues(ULocale uloc) throws JSONException {

		Locale loc = uloc.toLocale();
		Date today = new Date();

		JSONObject helpFormat = new JSONObject();
		JSONObject helpCode = new JSONObject();
		JSONObject helpResult = new JSONObject();

		String dayDateYear = "dayDateYear";
		String time = "time";
		String dateTimeTimeZone = "dateTimeTimeZone";
		String timeWithText = "timeWithText";

		String helpFormatDayDateYear = getLocalizedString("dateTimeFormattingDialog.helpFormat.dayDateYear", loc );
		String helpFormatTime = getLocalizedString("dateTimeFormattingDialog.helpFormat.time", loc);
		String helpFormatDateTimeTimeZone = getLocalizedString("dateTimeFormattingDialog.helpFormat.dateTimeTimeZone", loc);
		String helpFormatTimeWithText = getLocalizedString("dateTimeFormattingDialog.helpFormat.timeWithText", loc);
		String helpCodeDayDateYear = getLocalizedString("dateTimeFormattingDialog.helpCode.dayDateYear", loc);
		String helpCodeTime = getLocalizedString("dateTimeFormattingDialog.helpCode.time", loc);
		String helpCodeDateTimeTimeZone = getLocalizedString("dateTimeFormattingDialog.helpCode.dateTimeTimeZone", loc);
		String helpCodeTimeWithText = getLocalizedString("dateTimeFormattingDialog.helpCode.timeWithText", loc);
		String helpResultDayDateYear = new DateFormatter(helpCodeDayDateYear, uloc).format(today);
		String helpResultTime = new DateFormatter(helpCodeTime, uloc).format(today);
		String helpResultDateTimeTimeZone = new DateFormatter(helpCodeDateTimeTimeZone, uloc).format(today);
		String helpResultTimeWithText = new DateFormatter(helpCodeTimeWithText, uloc).format(today);

		helpFormat.put(dayDateYear, helpFormatDayDateYear);
		helpFormat.put(time, helpFormatTime);
		helpFormat.put(dateTimeTimeZone, helpFormatDateTimeTimeZone);
		helpFormat.put(timeWithText, helpFormatTimeWithText);
		helpCode.put(dayDateYear, helpCodeDayDateYear);
		helpCode.put(time, helpCodeTime);
		helpCode.put(dateTimeTimeZone, helpCodeDateTimeTimeZone);
		helpCode.put(timeWithText, helpCodeTimeWithText);
		helpResult.put(dayDateYear, helpResultDayDateYear);
		helpResult.put(time, helpResultTime);
		helpResult.put(dateTimeTimeZone, helpResultDateTimeTimeZone);
		helpResult.put(timeWithText, helpResultTimeWithText);

		JSONObject rc = new JSONObject();
		rc.put("helpFormat", helpFormat);
		rc.put("helpCode", helpCode);
		rc.put("helpResult", helpResult);

		return rc;
	}

	public static JSONObject getLocaleOptions(Locale inLocale) throws JSONException
	{
		JSONObject rc = new JSONObject();
		JSONObject defaultLocaleInfo = createLocaleInfo(inLocale, inLocale);
		rc.put("defaultLocale", defaultLocaleInfo);
		rc.put("locales", getAvailableLocaleInfos(inLocale));
		rc.put("currencySymbols", getAvailableCurrencySymbols(inLocale));
		return rc;
	}
	
	/**
	 * Returns at once when an array is already cached for inLocale, so the entries are built only
	 * on the first call for each display locale.
	 */
	private static void initAvailableLocaleInfos(Locale inLocale) throws JSONException
	{
		if ( availableLocales.get(inLocale) != null )
			return;
		
		JSONObject autoLocale = createLocaleInfo((Locale)null, inLocale);
		JSONArray acLocales = new JSONArray();
		AcLocale[] al = LocaleManager.instance().getAvailableLocales();

		acLocales.add(autoLocale);
		for(AcLocale acLoc : getLocaleSet(al, inLocale))
		{
			JSONObject localeInfo = createLocaleInfo(acLoc.getJavaLocale(), inLocale);
			acLocales.add(localeInfo);
		}
		
		availableLocales.put(inLocale, acLocales);
	}
	
	/**
	 * Locales whose country names compare equal count as duplicates in the TreeSet, so only the
	 * first of them is kept. A null element sorts before every non-null element.
	 */
	private static Collection<AcLocale> getLocaleSet(AcLocale[] locales, final Locale inLocale)
	{
		Set<AcLocale> localeSet = new TreeSet<AcLocale>(new Comparator<AcLocale>(){
			public int compare(AcLocale o1, AcLocale o2)
			{
				if ( o1 != null && o2 != null )
				{
					return getCountryName(o1.getJavaLocale(), inLocale).compareTo(getCountryName(o2.getJavaLocale(), inLocale));
				}
				if ( o1 != null )
					return 1;
				else if ( o2 != null )
					return -1;
				return 0;
			}
		});
		// A null or empty array gives an empty set, so the caller's list then holds only the auto
		// entry.
		if ( locales != null && locales.length > 0 )
			localeSet.addAll(Arrays.asList(locales));
		return localeSet;
	}
	
	/**
	 * Looks for a resource under "locale." plus the country code (for example "locale.FR"). If
	 * that resource is missing, it uses the display country name that the JDK returns in
	 * displayLocale.
	 */
	private static String getCountryName(Locale inLocale, Locale displayLocale)
	{
		String country = inLocale.getCountry();
		String displayName;
		try
		{
			displayName = IVResources.getString("com.obvivio.iv.resource.Control", "locale."+country, displayLocale);
		}
		catch(MissingResourceException e)
		{
			displayName = inLocale.getDisplayCountry(displayLocale);	
		}
		return displayName;
	}
	
	/**
	 * Returns the raw string from the Dialog bundle without passing a locale.
	 */
	private static String getLocalizedString(String key) {
		return IVResources.getRAWString (
				"com.obvivio.iv.resource.Dialog", key);
	}

	/**
	 * Returns the raw string from the Dialog bundle for the given locale.
	 */
	private static String getLocalizedString(String key, Locale loc) {
		return IVResources.getRAWString (
				"com.obvivio.iv.resource.Dialog", key, loc);
	}
}
