package com.obvivio.reportcast.resources;

import com.obvivio.common.util.AcLocale;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Numbered message texts of one resource bundle. The bundles of the tag and servlet packages
 * (R_common, R_filesfolders, ...) store their texts under the keys "0", "1", "2", ..., and the
 * classes refer to a text by its number.
 */
public final class ResourceManager
{
	private static final Logger logger = Logger.getLogger(ResourceManager.class.getName());

	private static final ConcurrentHashMap<String, ResourceManager> cache = new ConcurrentHashMap<String, ResourceManager>();

	private final String baseName;
	private final ResourceBundle bundle;

	private ResourceManager(String baseName, ResourceBundle bundle)
	{
		this.baseName = baseName;
		this.bundle = bundle;
	}

	/**
	 * Loads the bundle of the base name for the locale, or for the default locale when the
	 * locale is null. A bundle that cannot be found gives a manager whose texts are all missing,
	 * so callers never get null.
	 */
	public static ResourceManager loadResources(String baseName, AcLocale locale)
	{
		return load(baseName, (locale == null) ? null : locale.getJavaLocale());
	}

	/**
	 * Loads the bundle of the base name for the Java locale, or for the default locale when the
	 * locale is null.
	 */
	public static ResourceManager load(String baseName, Locale locale)
	{
		Locale loc = (locale == null) ? Locale.getDefault() : locale;
		String cacheKey = baseName + "_" + loc.toString();
		ResourceManager rm = cache.get(cacheKey);
		if (rm == null)
		{
			ResourceBundle rb = null;
			try
			{
				rb = ResourceBundle.getBundle(baseName, loc, ResourceManager.class.getClassLoader());
			}
			catch (MissingResourceException e)
			{
				logger.log(Level.WARNING, "Resource bundle " + baseName + " not found");
			}
			rm = new ResourceManager(baseName, rb);
			ResourceManager previous = cache.putIfAbsent(cacheKey, rm);
			if (previous != null)
			{
				rm = previous;
			}
		}
		return rm;
	}

	/**
	 * The text stored under the number. A missing text gives "???baseName.number???", so the gap
	 * shows in the page or log instead of failing.
	 */
	public String getString(int index)
	{
		String key = String.valueOf(index);
		if (bundle != null)
		{
			try
			{
				return bundle.getString(key);
			}
			catch (MissingResourceException e)
			{
				// reported below
			}
		}
		logger.log(Level.FINE, "Missing resource " + baseName + "." + key);
		return "???" + baseName + "." + key + "???";
	}
}
