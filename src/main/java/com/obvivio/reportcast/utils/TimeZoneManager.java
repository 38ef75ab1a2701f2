package com.obvivio.reportcast.utils;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Singleton holding the time zones the portal offers. The displayed list holds the region zones
 * of the Java runtime ("Europe/Paris", "America/New_York", ...) and "UTC"; other IDs and aliases
 * ("PST", "US/Pacific", "GMT") are still accepted by getTimeZone.
 */
public final class TimeZoneManager
{
	private static TimeZoneManager instance = null;

	/** Displayed zones by ID, in alphabetical order of ID. */
	private final List<AcTimeZone> displayed = new ArrayList<AcTimeZone>();
	private final Map<String, AcTimeZone> displayedById = new HashMap<String, AcTimeZone>();
	/** Zones asked for that are not displayed, kept so the same instance is returned. */
	private final Map<String, AcTimeZone> others = new HashMap<String, AcTimeZone>();

	private TimeZoneManager()
	{
		TreeSet<String> ids = new TreeSet<String>();
		for (String id : ZoneId.getAvailableZoneIds())
		{
			if (id.indexOf('/') > 0 && !id.startsWith("Etc/") && !id.startsWith("SystemV/")
					&& !id.startsWith("US/") && !id.startsWith("Canada/"))
			{
				ids.add(id);
			}
		}
		ids.add("UTC");
		for (String id : ids)
		{
			AcTimeZone tz = new AcTimeZone(id, TimeZone.getTimeZone(id));
			displayed.add(tz);
			displayedById.put(id.toLowerCase(), tz);
		}
	}

	public static synchronized TimeZoneManager instance()
	{
		if (instance == null)
		{
			instance = new TimeZoneManager();
		}
		return instance;
	}

	/**
	 * The displayed time zones, in alphabetical order of ID.
	 */
	public List<AcTimeZone> getTimeZones()
	{
		return Collections.unmodifiableList(displayed);
	}

	/**
	 * The time zone of the Java runtime, as its displayed entry.
	 */
	public AcTimeZone getDefaultTimeZone()
	{
		AcTimeZone tz = getDisplayedTimeZone(TimeZone.getDefault().getID());
		return (tz != null) ? tz : getTimeZone("UTC");
	}

	/**
	 * Looks a time zone up by its ID or name, ignoring case. Returns null for null, an empty
	 * string or an ID the Java runtime does not know.
	 */
	public AcTimeZone getTimeZone(String idOrName)
	{
		if (idOrName == null || idOrName.trim().length() == 0)
		{
			return null;
		}
		String key = idOrName.trim();
		AcTimeZone tz = displayedById.get(key.toLowerCase());
		if (tz != null)
		{
			return tz;
		}
		synchronized (others)
		{
			tz = others.get(key.toLowerCase());
			if (tz != null)
			{
				return tz;
			}
			String javaId = toJavaId(key);
			if (javaId == null)
			{
				return null;
			}
			tz = displayedById.get(javaId.toLowerCase());
			if (tz == null)
			{
				tz = new AcTimeZone(key, TimeZone.getTimeZone(javaId));
			}
			others.put(key.toLowerCase(), tz);
			return tz;
		}
	}

	/**
	 * The displayed entry for a time zone name: the entry itself when the name is displayed,
	 * else the first displayed zone with the same offset and daylight saving rules. Null when the
	 * name is unknown.
	 */
	public AcTimeZone getDisplayedTimeZone(String name)
	{
		AcTimeZone tz = getTimeZone(name);
		if (tz == null)
		{
			return null;
		}
		AcTimeZone shown = displayedById.get(tz.getID().toLowerCase());
		if (shown != null)
		{
			return shown;
		}
		TimeZone javaTz = tz.getJavaTimeZone();
		for (AcTimeZone candidate : displayed)
		{
			if (candidate.getJavaTimeZone().hasSameRules(javaTz))
			{
				return candidate;
			}
		}
		return tz;
	}

	/**
	 * Maps an ID, alias or display name to a Java time zone ID, or null if none matches.
	 */
	private static String toJavaId(String key)
	{
		for (String id : TimeZone.getAvailableIDs())
		{
			if (id.equalsIgnoreCase(key))
			{
				return id;
			}
		}
		try
		{
			return ZoneId.of(key, ZoneId.SHORT_IDS).getId();
		}
		catch (Exception e)
		{
			// not an ID or alias; try the display names below
		}
		for (String id : TimeZone.getAvailableIDs())
		{
			TimeZone tz = TimeZone.getTimeZone(id);
			if (key.equalsIgnoreCase(tz.getDisplayName(false, TimeZone.LONG, java.util.Locale.US))
					|| key.equalsIgnoreCase(tz.getDisplayName(true, TimeZone.LONG, java.util.Locale.US)))
			{
				return id;
			}
		}
		return null;
	}
}
