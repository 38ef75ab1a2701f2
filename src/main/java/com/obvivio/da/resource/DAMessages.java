package com.obvivio.da.resource;

import java.util.Locale;

/**
 * Utility class for simpler access to internationalized strings.
 *
 */
public class DAMessages {
   /**
    * Every method below only fixes this bundle name and delegates to DAResources.
    */
   private static final String DEFAULT_BUNDLE_NAME =
         "com.obvivio.da.resource.Messages";


   /**
    * Obtains an localized string using the default message bundle and the
    * current locale.
    *
    * <p>
    * The message obtained is pre-encoded for HTML (e.g. the less-than
    * character is encoded as &lt;).
    * </p>
    *
    * @param key
    *           the key in the message bundle for the string wanted
    *
    * @return the localized string
    */
   public static String getString(String key) {
      // Looks the key up in the locale set for the current thread, or in the JVM default locale
      // when none is set.
      return DAResources
            .getString(DEFAULT_BUNDLE_NAME, key);
   }

   /**
    * Obtains an localized string using the default message bundle and the
    * specified locale.
    *
    * <p>
    * The message obtained is pre-encoded for HTML (e.g. the less-than
    * character is encoded as &lt;).
    * </p>
    *
    * @param key
    *           the key in the message bundle for the string wanted
    * @param locale
    *           the locale to use
    *
    * @return the localized string
    */
   public static String getString(String key, Locale locale) {
      // A null locale falls back to the locale of the current thread.
      return DAResources.getString(DEFAULT_BUNDLE_NAME, key, locale);
   }

   /**
    * Obtains an localized string using the default message bundle and the
    * current locale.
    *
    * <p>
    * The message obtained is pre-encoded for HTML (e.g. the less-than
    * character is encoded as &lt;).
    * </p>
    *
    * @param key
    *           the key in the message bundle for the string wanted
    * @param param
    *           a list of values for the substitution parameters of the message
    *
    * @return the localized string
    */
   public static String getString(String key, Object[] param) {
      // The message is HTML-encoded before the parameters are inserted, so the parameter values
      // themselves are not encoded.
      return DAResources.getString(DEFAULT_BUNDLE_NAME, key, param);
   }

   /**
    * Obtains an localized string using the default message bundle and the
    * specified locale.
    *
    * <p>
    * The message obtained is pre-encoded for HTML (e.g. the less-than
    * character is encoded as &lt;).
    * </p>
    *
    * @param key
    *           the key in the message bundle for the string wanted
    * @param param
    *           a list of values for the substitution parameters of the message
    * @param locale
    *           the locale to use
    *
    * @return the localized string
    */
   public static String getString(String key, Object[] param,
         Locale locale) {
      return DAResources.getString(DEFAULT_BUNDLE_NAME, key, param,
            locale);
   }
}
