/*
 * Looks up localized strings from resource bundles through one shared instance that caches a
 * bundle for each bundle name and locale pair. Calls without an explicit locale use the current
 * thread's locale, or the JVM default when none is set, and retry with US English when that lookup
 * yields nothing. When a loaded bundle's locale does not match the requested one, the root bundle
 * is cached instead.
 */
package com.obvivio.myfiles.resource;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import net.sf.json.JSONObject;

public class CommonResources {
	/**
	 * Single instance that every static method delegates to.
	 */
	private static CommonResources resources = new CommonResources();
	/**
	 * Maps each bundle name to its own map from locale to cached bundle; each level is locked
	 * separately.
	 */
	private Map resourceMap = new HashMap();

	protected CommonResources() {
	}
	
	/**
	 * Holds the locale of the current thread; unset clears it so getLocale falls back to the JVM
	 * default.
	 */
	private static ThreadLocal threadLocal = new ThreadLocal();

	public static void unset() {
		threadLocal.set(null);
	}

	public static void setLocale(Locale locale) {
		if (locale == null) {
			threadLocal.set(Locale.getDefault());
		} else {
			threadLocal.set(locale);
		}
	}
	
	public static Locale getLocale() {
		Locale locale = (Locale) threadLocal.get();
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return locale;
	}

	public static String getString(String bundleName, String key) {
		return resources.getMessage(bundleName, key);
	}

	public static String getString(String bundleName, String key, Locale locale) {
		return resources.getMessage(bundleName, key, locale);
	}
	
	public static String getJSONString(String bundleName) {
		ResourceBundle res = resources.getResourceBundle(bundleName);
		JSONObject json = new JSONObject();
		if (res ==null) {
			json.put("x", "y");
		}
		if (res != null) {
			Enumeration<?> en = res.getKeys();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				// Keys equal to ";" are left out of the JSON.
				if(";".equalsIgnoreCase(key)) {
					continue;
				}
				String value = res.getString(key);
				// Lowercasing with a fixed English locale keeps key names the same whatever the
				// default locale is.
				json.put(key.toLowerCase(Locale.ENGLISH), value);
			}
		}
		return json.toString();
	}

	public static String getFormattedString(String bundleName, String key, Object[] args) {
		// Arguments fill the pattern's placeholders; "{0} files" with {3} gives "3 files".
		return MessageFormat.format(getString(bundleName, key), args);
	}

	protected String getMessage(String bundleName, String key, Locale locale) {
		ResourceBundle bundle = getLocaleResourceBundle(bundleName, locale);
		if (bundle != null) {
			return bundle.getString(key);
		}
		return key;
	}

	protected String getMessage(String bundleName, String key) {
		ResourceBundle bundle = getResourceBundle(bundleName);
		if (bundle != null) {
			return bundle.getString(key);
		}
		return key;
	}

	protected ResourceBundle getResourceBundle(String bundleName) {
		ResourceBundle bundle = getLocaleResourceBundle(bundleName, getLocale());
		if (bundle != null) {
			return bundle;
		}
		return getLocaleResourceBundle(bundleName, Locale.US);
	}

	private ResourceBundle getLocaleResourceBundle(String bundleName, Locale locale) {
		// getLocale never returns null, so this recursion ends after one step.
		if (locale == null) {
			return getResourceBundle(bundleName);
		}
		Map localeMap;
		synchronized(this.resourceMap) {
			if (!this.resourceMap.containsKey(bundleName)) {
				this.resourceMap.put(bundleName, new HashMap());
			}
			localeMap = (Map) this.resourceMap.get(bundleName);
		}
		// Locking the per-name map ensures concurrent first lookups for a locale load and store
		// only one bundle.
		synchronized (localeMap) {
			if (!localeMap.containsKey(locale)) {
				ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);
				if (bundle != null) {
					boolean differentLocale = true;
					String language = locale.getLanguage();
					String country = locale.getCountry();
					// Requesting fr_CA and getting a plain fr bundle counts as a match, while
					// requesting de and getting an en bundle falls back to the root bundle.
					if ((language.length() == 0) && (country.length() == 0)) {
						differentLocale = false;
					} else {
						Locale bundleLocale = bundle.getLocale();
						if ((bundleLocale.getLanguage().length() == 0) && (bundleLocale.getCountry().length() == 0)) {
							differentLocale = false;
						} else {
							if (language.equals(bundleLocale.getLanguage())) {
								String bundleCountry = bundleLocale.getCountry();
								if (country.equals(bundleCountry) || (bundleCountry.length() == 0)) {
									differentLocale = false;
								}
							}
						}
					}
					if (differentLocale) {
						bundle = ResourceBundle.getBundle(bundleName, new Locale("", ""));
					}
					if (bundle != null) {
						localeMap.put(locale, bundle);
					}
				}
			}
		}
		// Null when nothing was cached for this locale.
		return (ResourceBundle) localeMap.get(locale);
	}
}
