package com.obvivio.ac.common.localization;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class for message formatting with resource bundles.
 * <p>
 * This class has a hardcoded default resource bundle name: "com.obvivio.common.localization.Messages"
 * <p>
 * If you have special requirements that need a customized resource bundle name, the customized resource bundle name must be supplied in all formatting calls.
 */
public final class MessageFormatter {
	/**
	 * Message resource
	 */
	private static final String RESOURCE = "com.obvivio.common.localization.Messages"; //$NON-NLS-1$

	/**
	 * Formats a message with no arguments.
	 * This is a convenience method for constructing a formatted message for the same default message.
	 *
	 * <p> This method retrieves the resource <code>key</code>
	 * to obtain a  <code>ResourceBundle</code>,
	 * then retrieves the message with the <code>key</code> from the
	 * bundle and formats it with no arguments,
	 * using <code>MessageFormat.format</code>.
	 * <p>
	 * The preregistered ResourceBundle name is used: com.obvivio.common.localization.Messages 
	 *
	 * @param key the key for the message text in the bundle.
	 *
	 * @return a default message if the bundle or the key cannot be found.
	 * Otherwise, the formatted result.
	 */
	public static String format(final String key) {
		// An empty array rather than null is passed, so the fallback message lists no arguments.
		return format(key, new Object[0]);
	}
	
	/**
	 * Formats a message with arguments.
	 * This is a convenience method for constructing a formatted message for the same default message.
	 *
	 * <p> This method retrieves the resource <code>key</code>
	 * to obtain a  <code>ResourceBundle</code>,
	 * then retrieves the message with the <code>key</code> from the
	 * bundle and formats it with the  <code>arguments</code>
	 * using <code>MessageFormat.format</code>.
	 * <p>
	 * The default ResourceBundle name is used: com.obvivio.common.localization.Messages
	 *
	 * @param key the key for the message text in the bundle.
	 * @param arguments the arguments for the formatting.  
	 *
	 * @return a default message if the bundle or the key cannot be found.
	 * Otherwise, the formatted result.
	 */
	public static String format(final String key, final Object arguments[]) {
		return format(key, arguments, null, RESOURCE);
	}

	/**
	 * Formats a message with arguments.
	 * This is a convenience method for constructing a formatted message for the same default message.
	 *
	 * <p> This method retrieves the resource <code>key</code>
	 * to obtain a  <code>ResourceBundle</code>,
	 * then retrieves the message with the <code>key</code> from the
	 * bundle and formats it with the  <code>arguments</code>
	 * using <code>MessageFormat.format</code>.
	 *
	 * @param key the key for the message text in the bundle.
	 * @param arguments the arguments for the formatting.
	 * @param bundleName the bundle name used for the formatting.
	 *
	 * @return a default message if the bundle or the key cannot be found.
	 * Otherwise, the formatted result.
	 */
	public static String format(final String key, final Object arguments[], final String bundleName) {
		return format(key, arguments, null, bundleName);
	}
	
	/**
	 * Formats a message with no arguments.
	 * This is a convenience method for constructing a formatted message for the same default message.
	 *
	 * <p> This method retrieves the resource <code>key</code>
	 * to obtain a  <code>ResourceBundle</code>,
	 * then retrieves the message with the <code>key</code> from the
	 * bundle and formats it with no arguments,
	 * using <code>MessageFormat.format</code>.
	 * <p>
	 * The preregistered ResourceBundle name is used: com.obvivio.common.localization.Messages 
	 *
	 * @param key the key for the message text in the bundle.
	 * @param locale the locale of the formatted result.
	 *
	 * @return a default message if the bundle or the key cannot be found.
	 * Otherwise, the formatted result.
	 */
	public static String format(final String key, final Locale locale) {
		return format(key, new Object[0], locale, RESOURCE);
	}
	
	/**
	 * Formats a message with arguments.
	 * This is a convenience method for constructing a formatted message for the same default message.
	 *
	 * <p> This method retrieves the resource <code>key</code>
	 * to obtain a  <code>ResourceBundle</code>,
	 * then retrieves the message with the <code>key</code> from the
	 * bundle and formats it with the  <code>arguments</code>
	 * using <code>MessageFormat.format</code>.
	 *
	 * @param key the key for the message text in the bundle.
	 * @param arguments the arguments for the formatting.
	 * @param locale the locale of the formatted result.  
	 *
	 * @return a default message if the bundle or the key cannot be found.
	 * Otherwise, the formatted result.
	 */
	public static String format(final String key, final Object arguments[], final Locale locale) {
		return format(key, arguments, locale, RESOURCE);
	}
	
	/**
	 * Formats a message with arguments.
	 * This is a convenience method for constructing a formatted message for the same default message.
	 *
	 * <p> This method retrieves the resource <code>key</code>
	 * to obtain a  <code>ResourceBundle</code>,
	 * then retrieves the message with the <code>key</code> from the
	 * bundle and formats it with the  <code>arguments</code>
	 * using <code>MessageFormat.format</code>.
	 *
	 * @param key the key for the message text in the bundle.
	 * @param arguments the arguments for the formatting.
	 * @param locale the locale of the formatted result
	 * @param bundleName the bundle name used for the formatting.
	 *
	 * @return a default message if the bundle or the key cannot be found.
	 * Otherwise, the formatted result.
	 */
	public static String format(final String key, final Object arguments[], final Locale locale, final String bundleName) {
		// The key is built before the lookup only so the fallback text can name the bundle and
		// locale that failed, e.g. "Messages_fr_CA".
		final String mapKey = createMapKey(bundleName, locale);
		ResourceBundle res = null;
		try {
			// A null locale uses ResourceBundle's own default locale resolution.
			if (locale == null) {
				res = ResourceBundle.getBundle(bundleName);
			} else {
				res = ResourceBundle.getBundle(bundleName, locale);
			}
			// The pattern follows MessageFormat rules, so a single quote in the bundle text must
			// be doubled to appear literally.
			return MessageFormat.format(res.getString(key), arguments);
		}
		catch (final MissingResourceException e) {
			// The fallback names the bundle/locale key, not the message key that was asked for.
			return defaultFormat(mapKey, arguments);
		}
	}

	/**
	 * Creates a string key that can be used to identify a combination of a resource bundle and a locale.
	 *
	 * @param bundleName
	 *   name of the resource bundle
	 * @param locale
	 *   the locale
	 * @return
	 *   the key
	 */
	private static String createMapKey(final String bundleName, final Locale locale) {
		// With a language-only locale the country is empty, giving a trailing underscore, e.g.
		// "Messages_en_".
		return locale == null ? bundleName : bundleName + '_' + locale.getLanguage() + '_' + locale.getCountry();
	}

	/**
	 * Creates a default formated message if the template cannot be found in the resource bundle.
	 *
	 * @param key the message key.
	 * @param arguments the message arguments.
	 * @return a default message listing the key and the arguments.
	 */
	private static String defaultFormat(final String key, final Object[] arguments) {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("Unable to find the message template for '"); //$NON-NLS-1$

		buffer.append(key);
		buffer.append("'."); //$NON-NLS-1$
	
		// Each argument goes on its own line after a blank line, e.g. two arguments give "\n\n0 =
		// a\n1 = b".
		if (arguments != null && arguments.length > 0) {
			buffer.append('\n');
			
			final int length = arguments.length;
			for (int i = 0; i < length; i++) {
				buffer.append('\n');
				buffer.append(String.valueOf(i));
				buffer.append(" = "); //$NON-NLS-1$
				buffer.append(arguments[i]);
			}
		}

		return buffer.toString();
	}
}
