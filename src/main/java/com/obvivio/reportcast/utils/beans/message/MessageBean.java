package com.obvivio.reportcast.utils.beans.message;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Resolves messages from resource bundles: a key is looked up in the bundle of the given base
 * name for the given locale, and the message's {0}, {1}, ... placeholders are filled with the
 * arguments.
 */
public final class MessageBean
{
	private static final Logger logger = Logger.getLogger(MessageBean.class.getName());

	private MessageBean()
	{
	}

	/**
	 * Resolves a message item in the bundle, in the item's locale (the default locale when it has
	 * none). Returns null when the item or its key is null or the bundle has no such key.
	 */
	public static String getMessage(String baseName, MessageItem item)
	{
		if (item == null || item.getKey() == null)
		{
			return null;
		}
		return getMessage(baseName, item.getKey(), item.getArguments(), item.getLocale());
	}

	/**
	 * Returns the message of the key, or null when the bundle has no such key.
	 */
	public static String getMessage(String baseName, String key, Locale locale)
	{
		return getMessage(baseName, key, null, locale);
	}

	/**
	 * Returns the message of the key with the arguments filled in, or null when the bundle has no
	 * such key.
	 */
	public static String getMessage(String baseName, String key, Object[] args, Locale locale)
	{
		String pattern = lookup(baseName, key, locale);
		if (pattern == null)
		{
			return null;
		}
		return format(pattern, args, locale);
	}

	/**
	 * Like getMessage(baseName, key, args, locale), but falls back to the default message, with
	 * the arguments filled in, when the key cannot be resolved.
	 */
	public static String getMessage(String baseName, String key, String defaultMessage, Object[] args, Locale locale)
	{
		String pattern = lookup(baseName, key, locale);
		if (pattern == null)
		{
			pattern = defaultMessage;
		}
		if (pattern == null)
		{
			return null;
		}
		return format(pattern, args, locale);
	}

	private static String lookup(String baseName, String key, Locale locale)
	{
		if (baseName == null || key == null)
		{
			return null;
		}
		try
		{
			ResourceBundle bundle = ResourceBundle.getBundle(baseName,
					(locale != null) ? locale : Locale.getDefault(),
					MessageBean.class.getClassLoader());
			return bundle.containsKey(key) ? bundle.getString(key) : null;
		}
		catch (MissingResourceException e)
		{
			logger.log(Level.FINE, "Resource bundle " + baseName + " not found", e);
			return null;
		}
	}

	private static String format(String pattern, Object[] args, Locale locale)
	{
		if (args == null || args.length == 0)
		{
			return pattern;
		}
		try
		{
			MessageFormat mf = new MessageFormat(pattern, (locale != null) ? locale : Locale.getDefault());
			return mf.format(args);
		}
		catch (IllegalArgumentException e)
		{
			// a pattern that MessageFormat cannot parse is shown as it is
			return pattern;
		}
	}
}
