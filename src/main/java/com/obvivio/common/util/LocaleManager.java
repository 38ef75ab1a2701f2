package com.obvivio.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This singleton caches the locales that the portal offers, keyed by their
 * id (language_COUNTRY, e.g. "en_US"). Ids are matched without regard to case
 * and a "-" is read as "_" ("en-us" finds "en_US").
 */
public final class LocaleManager {

	/**
	 * The locale used when no other is known.
	 */
	public static final String DEFAULT_LOCALE_ID = "en_US";

	private static LocaleManager localeManager = null;

	/**
	 * Keys are the ids upper-cased.
	 */
	private final Map<String, AcLocale> locales = new LinkedHashMap<String, AcLocale>();

	private final AcLocale defaultLocale;

	//----------------------------------------------------------------------
	private LocaleManager() {
		Locale[] available = Locale.getAvailableLocales();
		Arrays.sort(available, new Comparator<Locale>() {
			public int compare(Locale l1, Locale l2) {
				return l1.toString().compareTo(l2.toString());
			}
		});
		for (Locale locale : available) {
			// Only plain language_COUNTRY locales, as the report server names them
			if (locale.getLanguage().length() == 0 || locale.getCountry().length() != 2
					|| locale.getVariant().length() > 0 || locale.getScript().length() > 0) {
				continue;
			}
			String id = locale.getLanguage() + "_" + locale.getCountry();
			locales.put(key(id), new AcLocale(id, new Locale(locale.getLanguage(), locale.getCountry())));
		}
		if (!locales.containsKey(key(DEFAULT_LOCALE_ID))) {
			locales.put(key(DEFAULT_LOCALE_ID), new AcLocale(DEFAULT_LOCALE_ID, Locale.US));
		}

		Locale jvm = Locale.getDefault();
		AcLocale def = locales.get(key(jvm.getLanguage() + "_" + jvm.getCountry()));
		defaultLocale = def != null ? def : locales.get(key(DEFAULT_LOCALE_ID));
	}

	//----------------------------------------------------------------------
	/**
	 * Get an instance of this singleton
	 */
	public final static synchronized LocaleManager instance() {
		if (localeManager == null) {
			localeManager = new LocaleManager();
		}
		return localeManager;
	}

	private static String key(String id) {
		return id.trim().replace('-', '_').toUpperCase(Locale.ENGLISH);
	}

	//----------------------------------------------------------------------
	/**
	 * @return true when a locale of that id is known
	 */
	public boolean isLocaleCached(String id) {
		return id != null && locales.containsKey(key(id));
	}

	/**
	 * @return the locale of that id, or null when it is unknown; a language alone (as the
	 *         JVM's locale "en") gives the default locale if it is of that language, else the
	 *         first one of that language
	 */
	public AcLocale getLocale(String id) {
		if (id == null) {
			return null;
		}
		AcLocale locale = locales.get(key(id));
		if (locale == null && key(id).length() == 2) {
			String language = key(id).toLowerCase(Locale.ENGLISH);
			if (defaultLocale.getJavaLocale().getLanguage().equals(language)) {
				return defaultLocale;
			}
			for (AcLocale l : locales.values()) {
				if (l.getJavaLocale().getLanguage().equals(language)) {
					return l;
				}
			}
		}
		return locale;
	}

	/**
	 * @return the locale of the JVM when the portal knows it, otherwise en_US
	 */
	public AcLocale getDefaultLocale() {
		return defaultLocale;
	}

	/**
	 * @return all known locales, ordered by id
	 */
	public AcLocale[] getAvailableLocales() {
		List<AcLocale> list = new ArrayList<AcLocale>(locales.values());
		return list.toArray(new AcLocale[list.size()]);
	}
}
