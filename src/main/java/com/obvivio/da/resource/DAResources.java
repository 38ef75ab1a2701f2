package com.obvivio.da.resource;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

/**
 * Utility helper class for simpler access internationalized strings.
 *
 */
public class DAResources {

	/**
	 * Private single instance.
	 */
	private static DAResources resources = new DAResources();

	/**
	 * Each thread has a Locale to use for obtaining the internationalized
	 * resource strings.
	 */
	private static ThreadLocal threadLocal = new ThreadLocal();


	/**
	 * no public constructor
	 */
	protected DAResources() {
		// EMPTY
	}

	/**
	 * Same result as getString(bundleName, key, params): the encoded message is formatted
	 * afterwards.
	 */
	public static String getFormattedString(String bundleName, String key,
			Object[] params) {
		return MessageFormat.format(getString(bundleName, key), params);
	}

	/**
	 * Obtain the current active locale.
	 * 
	 * @return the locale set for this thread, or the default JVM locale if
	 *         none is set.
	 */
	public static Locale getLocale() {
		// Each thread has its own locale. It is not set at construction
		// time but only when setLocale is invoked.
		Locale locale = (Locale) threadLocal.get();
		// The value is null until setLocale is called, and again after unset.
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return locale;
	}

	
	public static String getLocalizedControlJSString() throws JSONException {
		// Of the three exports, only the DialogJS bundle also carries the calendar entries.
		return getLocalizedString(resources.getResourceBundle("com.obvivio.da.resource.ControlJS"),false);
	}
	
	
	public static String getLocalizedDialogJSString() throws JSONException {
		return getLocalizedString(resources.getResourceBundle("com.obvivio.da.resource.DialogJS"),true);
	}
	
	
	public static String getLocalizedMessageJSString() throws JSONException {
		return getLocalizedString(resources.getResourceBundle("com.obvivio.da.resource.MessageJS"),false);
	}
	


	/**
	 * Builds a JSON string holding all keys of the given bundle under
	 * "localizedStrings".
	 * 
	 * @param bundle
	 *            the bundle to export, may be null
	 * @param includeCalendar
	 *            whether the calendar localization is added too
	 * @return the localized strings as JSON
	 * @throws JSONException
	 */
	public static String getLocalizedString(ResourceBundle bundle,Boolean includeCalendar) throws JSONException {
		// Output shape, indented by 4: {"localizedStrings": {key: value, ...}}.
		JSONObject obj = new JSONObject();

		// Placeholder entry when no bundle is available
		if (bundle == null)
		{
			// With no bundle, this single pair keeps "localizedStrings" from being an empty
			// object.
			obj.put("x", "y");
		}
		
		// Add all keys in the properties file into the JSONObject
		if (bundle != null) {
			Enumeration keys = bundle.getKeys();

			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				obj.put(key, bundle.getString(key));
			}
		}

		// includeCalendar is unboxed here, so passing null throws a NullPointerException.
		if(includeCalendar)
		{
			addCalendarLocalization(obj);
		}
		
		JSONObject json = new JSONObject();		
		json.put("localizedStrings", obj);

		return json.toString(4);
	}
		
		
	public static void addCalendarLocalization(JSONObject obj) throws JSONException {
		Locale locale = getLocale();

		// These casts throw ClassCastException if the locale's DateFormat is not a
		// SimpleDateFormat.
		SimpleDateFormat dateTimePattern = (SimpleDateFormat) DateFormat
				.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM,
						locale);

		SimpleDateFormat datePattern = (SimpleDateFormat) DateFormat
				.getDateInstance(DateFormat.SHORT, locale);

		SimpleDateFormat timePattern = (SimpleDateFormat) DateFormat
				.getTimeInstance(DateFormat.MEDIUM, locale);

		SimpleDateFormat dateWithAmPm = new SimpleDateFormat(
				"yyyy-MMM-dd hh:mm a", locale);

		String[] months = dateWithAmPm.getDateFormatSymbols().getShortMonths();

		String[] weekDays = dateWithAmPm.getDateFormatSymbols()
				.getShortWeekdays();

		// Calendar.AM and Calendar.PM index getAmPmStrings(). Only these two values are jsEncoded;
		// the other entries are stored as they are.
		obj.put("calendarDialog.LOCALIZED_AM", StaticFuncs.jsEncode(dateWithAmPm
				.getDateFormatSymbols().getAmPmStrings()[Calendar.AM]));

		obj.put("calendarDialog.LOCALIZED_PM", StaticFuncs.jsEncode(dateWithAmPm
				.getDateFormatSymbols().getAmPmStrings()[Calendar.PM]));
		
		// "yyyy" must be replaced before "yy". In the reverse order "yyyy" would become "yy" and
		// keep two letters. Example: "M/d/yy h:mm:ss a" becomes "M/d/y h:mm:ss a".
		String s = dateTimePattern.toPattern()
				.replace("yyyy", "y").replace("yy", "y");
		String ds = datePattern.toPattern().replace("yyyy", "y").replace("yy","y");
		String ts = timePattern.toPattern();

		obj.put("calendarDialog.CAL_LOCALIZED_DATETIME_PATTERN", s);
		obj.put("calendarDialog.CAL_LOCALIZED_DATE_PATTERN", ds);
		obj.put("calendarDialog.CAL_LOCALIZED_TIME_PATTERN", ts);
		

		// getShortWeekdays() is indexed from Calendar.SUNDAY (1) to SATURDAY (7) and its index 0
		// is empty, so localizedWeekDays0 holds Sunday.
		for (int i = 0; i < 7; i++) {
			obj.put("calendarDialog.localizedWeekDays" + i, weekDays[i + 1]);
		}

		// months array has 13 str, act months is 12, so -1
		for (int i = 0; i < months.length - 1; i++) {
			obj.put("calendarDialog.localizedMonthNames" + i, months[i]);
		}
	}


	public static String getString(String bundleName, String key) {
		// The result is passed through StaticFuncs.htmlEncodeBreakOnSpace. getRAWString returns
		// the text without this step.
		return StaticFuncs.htmlEncodeBreakOnSpace(
				resources.getMessage(bundleName, key));
	}

	public static String getString(String bundleName, String key, Locale locale) {
		return StaticFuncs.htmlEncodeBreakOnSpace(
				resources.getMessage(bundleName, key, locale));
	}

	/**
	 * Parameters are inserted after encoding, so they are not HTML-encoded.
	 */
	protected static String getString(String bundleName, String key,
			Object[] params, Locale locale) {
		return MessageFormat.format(getString(bundleName, key, locale), params);
	}

	protected static String getString(String bundleName, String key,
			Object[] params) {
		return MessageFormat.format(getString(bundleName, key), params);
	}



	/**
	 * Set the locale to use for this thread... usually this method must be
	 * called very early while handling an HTTP request.
	 * 
	 * @param locale
	 *            can be null to restore the default locale.
	 */
	public static void setLocale(Locale locale) {
		// Each thread has its own locale. Reset back to a default
		// locale when a null is passed and avoid leaving the thread
		// local to a non-default locale when this call is made
		// with a null argument.
		if (locale == null) {
			// null stores the JVM default as it is at this moment. unset instead stores null, so
			// getLocale reads the default on each call.
			threadLocal.set(Locale.getDefault());
		} else {
			threadLocal.set(locale);
		}
	}

	/**
	 * Clears the locale set for this thread.
	 */
	public static void unset() {
		// After this call getLocale returns Locale.getDefault() for this thread.
		threadLocal.set(null);
	}

	/**
	 * Cache of resource bundles per bundle name and locale.
	 */
	private Map resourceMap = new HashMap();

	private ResourceBundle getLocaleResourceBundle(String name,
			Locale defLocale) {
		ResourceBundle result = null;

		// The outer lock only guards creating the per-name map: bundle name maps to a locale map,
		// which maps to a bundle.
		Map resourceBundleMap;
		synchronized (this.resourceMap) {
			if (!this.resourceMap.containsKey(name)) {
				this.resourceMap.put(name, new HashMap());
			}
			resourceBundleMap = (Map) this.resourceMap.get(name);
		}

		// Locking per bundle name keeps a load of one bundle from blocking lookups of other names.
		synchronized (resourceBundleMap) {
			if (!resourceBundleMap.containsKey(defLocale)) {
				// Since there is a fallback mechanism for determining the
				// default locale when invoking ResourceBundle.getBundle,
				// we want to make sure that a properties file is always
				// found for the 'defLocale'.
				//
				ResourceBundle bundle = ResourceBundle.getBundle(name, defLocale);

				// ResourceBundle.getBundle throws MissingResourceException when nothing is found,
				// and that exception reaches the caller.
				boolean useDefault = false;
				if (null != bundle) {
					// Determine if we got really got the expected properties
					// file and if we don't use the default bundle.
					String lang1 = defLocale.getLanguage();
					String cty1 = defLocale.getCountry();
					// Example: asking for fr_CA and getting fr keeps fr. Getting fr_FR or en
					// switches to the base bundle. A request with empty language and country keeps
					// whatever was returned.
					if (lang1.length() != 0 || cty1.length() != 0) {
						Locale lcl = bundle.getLocale();
						String lang2 = lcl.getLanguage();
						String cty2 = lcl.getCountry();
						if (lang2.length() != 0 || cty2.length() != 0) {
							if (lang1.equals(lang2)) {
								cty2 = lcl.getCountry();
								if (!cty1.equals(cty2) && cty2.length() != 0) {
									useDefault = true;
								}
							} else {
								// lang1 != lang2
								useDefault = true;
							}
						}
					}
				}

				if (useDefault) {
					// new Locale("", "") is the root locale and selects the base properties file.
					bundle = ResourceBundle.getBundle(name, new Locale("", ""));
				}

				if (null != bundle) {
					// The bundle is cached under the requested locale, including a fallback
					// bundle, so the check above runs only once per name and locale.
					resourceBundleMap.put(defLocale, bundle);
				}
			}

		}

		result = (ResourceBundle) (resourceBundleMap.get(defLocale));
		return result;
	}

	/**
	 * Obtains a message from the given resource bundle using the specified key.
	 * 
	 * @param name
	 *            the name of the bundle to load. This is a fully qualified
	 *            name.
	 * @param key
	 *            the key name to use
	 * 
	 * @return the localized string according to the settings for this instance.
	 */
	protected String getMessage(String name, String key) {
		String message = null;
		ResourceBundle bundle = getResourceBundle(name);

		if (bundle != null) {
			// ResourceBundle.getString throws MissingResourceException for an unknown key. The key
			// is returned as the message only when there is no bundle.
			message = bundle.getString(key);
		} else {
			message = key;
		}

		return message;
	}

	/**
	 * Obtains a message from the given resource bundle using the specified key.
	 * 
	 * @param name
	 *            the name of the bundle to load. This is a fully qualified
	 *            name.
	 * @param key
	 *            the key name to use
	 * 
	 * @return the localized string according to the settings for this instance.
	 */
	protected String getMessage(String name, String key, Locale locale) {
		String message = null;
		// A null locale falls back to the locale of the current thread.
		ResourceBundle bundle = getLocaleResourceBundle(name,
				locale == null ? getLocale() : locale);

		if (bundle != null) {
			message = bundle.getString(key);
		} else {
			message = key;
		}

		return message;
	}

	/**
	 * Obtains the resource bundle using the given name. This returned resource
	 * bundle is for the current locale or for the US locale in case one
	 * can't be located for the current locale.
	 * 
	 * @param name
	 *            the name of the bundle. This is a fully qualified name.
	 * 
	 * @return the resource bundle or null if no such bundle could be found
	 */
	protected ResourceBundle getResourceBundle(String name) {
		ResourceBundle bundle = null;

		// Try to get the resource bundle for the current locale
		bundle = getLocaleResourceBundle(name, getLocale());

		if (bundle == null) {
			// Couldn't locate the resource bundle for the current locale,
			// explicitly ask for the US locale.
			bundle = getLocaleResourceBundle(name, Locale.US);
		}

		return bundle;
	}
	
	public static String getRAWString(String bundleName, String key) {
		// Unlike getString, this does no HTML encoding.
		return resources.getMessage(bundleName, key);
	}

	public static String getRAWString(String bundleName, String key, Locale locale) {
		return resources.getMessage(bundleName, key, locale);
	}

}
