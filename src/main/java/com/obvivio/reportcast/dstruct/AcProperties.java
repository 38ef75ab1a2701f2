package com.obvivio.reportcast.dstruct;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.utils.AcTimeZone;

import java.util.Locale;
import java.util.Properties;

/**
 * Base of the data storage classes: a property table filled from the elements of a server
 * response, plus the locale and time zone used to present its values.
 *
 * Property names are matched without regard to case: the response parsers hand over element
 * names in upper case ("FILETYPE") while the accessors ask for "filetype" or "FileType", so names
 * are stored in lower case. Values stored through put() with a String key follow the same rule.
 */
public class AcProperties extends Properties
{
	private transient AcTimeZone timeZone = null;

	private transient AcLocale locale = null;

	public AcProperties()
	{
		super();
	}

	private static Object normalize(Object key)
	{
		if (key instanceof String)
		{
			return ((String) key).toLowerCase(Locale.US);
		}
		return key;
	}

	/**
	 * Stores a value; a null name or value is ignored instead of throwing.
	 */
	public synchronized Object setProperty(String key, String value)
	{
		if (key == null || value == null)
		{
			return null;
		}
		return super.put(normalize(key), value);
	}

	/**
	 * Returns the value stored under the name, in any case, or null.
	 */
	public String getProperty(String key)
	{
		if (key == null)
		{
			return null;
		}
		Object value = super.get(normalize(key));
		return (value instanceof String) ? (String) value : null;
	}

	public String getProperty(String key, String defaultValue)
	{
		String value = getProperty(key);
		return (value == null) ? defaultValue : value;
	}

	public synchronized Object put(Object key, Object value)
	{
		return super.put(normalize(key), value);
	}

	public Object get(Object key)
	{
		return super.get(normalize(key));
	}

	public synchronized Object remove(Object key)
	{
		return super.remove(normalize(key));
	}

	public boolean containsKey(Object key)
	{
		return super.containsKey(normalize(key));
	}

	/**
	 * True when a value is stored under the name, in any case.
	 */
	public final boolean doesPropertyExist(String key)
	{
		return key != null && containsKey(key);
	}

	public void setTimeZone(AcTimeZone timeZone)
	{
		this.timeZone = timeZone;
	}

	public AcTimeZone getTimeZone()
	{
		return timeZone;
	}

	public void setLocale(AcLocale locale)
	{
		this.locale = locale;
	}

	public AcLocale getLocale()
	{
		return locale;
	}

	public synchronized boolean equals(Object o)
	{
		return this == o;
	}

	public synchronized int hashCode()
	{
		return System.identityHashCode(this);
	}
}
