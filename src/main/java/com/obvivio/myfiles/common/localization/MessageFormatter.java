/*
 * Formats a localized message by loading a ResourceBundle, looking up the pattern stored under a
 * message id, and filling its placeholders with MessageFormat. The shorter overloads all end in
 * the four-argument format, supplying an empty argument array, a null locale or the default bundle
 * name. When the bundle or the key cannot be found, the result is a readable notice naming the
 * bundle and locale, followed by the arguments, rather than an exception.
 */
package com.obvivio.myfiles.common.localization;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class MessageFormatter {
	
	public MessageFormatter(){
		
	}
	
	private static final String RESOURCE = "com.obvivio.common.localization.Messages";

	public static String format(String msgId) {
		return format(msgId, new Object[0]);
	}

	public static String format(String msgId, Object[] arguments) {
		return format(msgId, arguments, null, RESOURCE);
	}
	
	public static String format(String msgId, Object[] arguments, String resourcePath) {
		return format(msgId, arguments, null, resourcePath);
	}

	public static String format(String msgId, Locale locale) {
		return format(msgId, new Object[0], locale, RESOURCE);
	}

	public static String format(String msgId, Object[] arguments, Locale locale) {
		return format(msgId, arguments, locale, RESOURCE);
	}
	
	public static String format(String msgId, Object[] arguments, Locale locale, String resourcePath) {
		// Set return value to default value
		String message = null;
		// The key is built before the try block so the fallback text can name the bundle and
		// locale that failed; it does not include the message id.
		String mapKey = createMapKey(resourcePath, locale);

		try {
			// A null locale lets getBundle pick the JVM default locale.
			ResourceBundle msgBundle = (locale == null) ? ResourceBundle.getBundle(resourcePath)
					: ResourceBundle.getBundle(resourcePath, locale);
			String pattern = msgBundle.getString(msgId);
			message = MessageFormat.format(pattern, arguments);
		} catch (MissingResourceException mre) {
			// Both getBundle and getString throw MissingResourceException, so a missing bundle and
			// a missing key both end here.
			message = defaultFormat(mapKey, arguments);
		}
		return message;
	}
	
	private static String createMapKey(String bundleName, Locale locale) {
		// For example, bundle "a.B" with Locale.US gives "a.B_en_US", and a language-only locale
		// such as French gives "a.B_fr_".
		return (locale == null) ? bundleName : (bundleName + "_" + locale.getLanguage() + "_" + locale.getCountry());
	}

	private static String defaultFormat(String message, Object[] arguments) {
		StringBuffer msg = new StringBuffer();
		msg.append("Unable to find the message template for '");
		msg.append(message);
		msg.append("'.");
        
		if ((arguments != null) && (arguments.length > 0)) {
			msg.append('\n');
        
			// With arguments {"x", 5} the notice ends with a blank line and then the lines "0 = x"
			// and "1 = 5".
			for (int i = 0, max = arguments.length; i < max; i++) {
				msg.append('\n');
				msg.append(String.valueOf(i));
				msg.append(" = ");
				msg.append(arguments[i]);
			}
		}
        
		return msg.toString();
	}
}
