package com.obvivio.common.resource;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Bundles are cached process-wide per bundle name and locale. The active locale is held per
 * thread.
 */
public class CommonResources
{
	private static CommonResources resources = new CommonResources();

	private Map resourceMap = new HashMap();

	protected CommonResources()
	{}

	private static ThreadLocal threadLocal = new ThreadLocal();

	/*
	 * Public static method(s)
	 */
	
	public static void unset()
	{		
		// A thread locale stays set across uses of the same thread until cleared here. After that,
		// getLocale returns the JVM default.
		threadLocal.set(null);
	}
	
	public static void setLocale(Locale locale)
	{
		// A null locale stores the JVM default as it is at the time of this call.
		if (locale == null)
		{
			threadLocal.set(Locale.getDefault());
		}
		else
		{
			threadLocal.set(locale);
		}
	}

	public static Locale getLocale()
	{
		Locale loc = (Locale) threadLocal.get();

		if (loc == null)
		{
			loc = Locale.getDefault();
		}

		return loc;
	}

	public static String getString(String name, String key)
	{
		return resources.getMessage(name, key);
	}

	public static String getString(String name, String key, Locale locale)
	{
		return resources.getMessage(name, key, locale);
	}

	public static String getFormattedString(String name, String key,
			Object[] values)
	{
		// Uses java.text.MessageFormat, not the ICU class used by the exceptions.
		MessageFormat f = new MessageFormat(getString(name, key));

		return f.format(values);
	}

	/*
	 * Protected method(s)
	 */

	/**
	 * Retrieves a message from a resource bundle using a particular message key
	 * 
	 * @param name
	 *            the bundle name
	 * @param key
	 *            the message key
	 * @param locale
	 *            locale to use
	 * @return the message
	 */
	protected String getMessage(String name, String key, Locale locale)
	{
		ResourceBundle b = getLocaleResourceBundle(name, locale);

		if (b != null)
		{
			// An unknown key makes ResourceBundle.getString throw MissingResourceException. The
			// key is returned only when there is no bundle at all.
			return b.getString(key);
		}

		return key;
	}

	/**
	 * Retrieves a message from a resource bundle using a particular message key
	 * 
	 * @param name
	 *            the bundle name
	 * @param key
	 *            the message key
	 * @return the message
	 */
	protected String getMessage(String name, String key)
	{
		ResourceBundle b = getResourceBundle(name);

		if (b != null)
		{
			return b.getString(key);
		}

		return key;
	}

	/**
	 * Retrieves the resource bundle with the given name
	 * 
	 * @param name
	 *            the bundle name
	 * @return the found resource bundle
	 */
	protected ResourceBundle getResourceBundle(String name)
	{
		ResourceBundle b = getLocaleResourceBundle(name, getLocale());

		if (b != null)
		{
			return b;
		}
		else
		{
			// Locale.US is tried only when nothing was cached for the thread locale.
			return getLocaleResourceBundle(name, Locale.US);
		}
	}

	/*
	 * Private method(s)
	 */
	private ResourceBundle getLocaleResourceBundle(String name, Locale locale)
	{
		if (locale == null)
		{
			// getResourceBundle passes getLocale(), which is never null, so this does not recurse
			// again.
			return getResourceBundle(name);
		}

		// small synchronized block to lock the resourceMap only;
		// each bundle's locale map is then locked on its own,
		// so threads looking up other bundles are not blocked
		Map resources;
		synchronized (resourceMap)
		{
			if (!resourceMap.containsKey(name))
			{
				resourceMap.put(name, new HashMap());
			}
			resources = (Map) resourceMap.get(name);
		}

		// Only lookups for the same bundle name wait on this lock.
		synchronized (resources)
		{
			if (!resources.containsKey(locale))
			{
				ResourceBundle b = ResourceBundle.getBundle(name, locale);

				if (b != null)
				{
					// ResourceBundle.getBundle may fall back to the JVM default locale's bundle. A
					// bundle in a different language is replaced by the root bundle. E.g.
					// requesting fr with default de: finding Misc_fr or Misc_fr_FR is kept,
					// finding Misc_de falls back to the root bundle.
					boolean fallback = true;

					String lang = locale.getLanguage();

					String country = locale.getCountry();

					if (lang.length() == 0 && country.length() == 0)
					{
						// root locale requested, keep the bundle
						fallback = false;
					}
					else
					{
						Locale l = b.getLocale();

						if (l.getLanguage().length() == 0
								&& l.getCountry().length() == 0)
						{
							// already the base resource
							fallback = false;
						}
						else if (lang.equals(l.getLanguage()))
						{
							String country2 = l.getCountry();

							if (country.equals(country2)
									|| country2.length() == 0)
							{
								// do not fallback
								fallback = false;
							}
						}
					}

					if (fallback)
					{
						b = ResourceBundle.getBundle(name, new Locale("", ""));
					}

					if (b != null)
					{
						// The bundle is cached under the requested locale, so each locale is
						// resolved only once per bundle name.
						resources.put(locale, b);
					}
				}
			}
		}

		return (ResourceBundle) resources.get(locale);
	}
}
