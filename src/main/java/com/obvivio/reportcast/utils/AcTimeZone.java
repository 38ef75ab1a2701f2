package com.obvivio.reportcast.utils;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * A time zone as the portal stores it for a user: its ID (the Java time zone ID, for example
 * "America/Los_Angeles") and the name under which it is listed and saved in user settings.
 * Instances come from TimeZoneManager.
 */
public class AcTimeZone implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String id;
	private final String name;
	private final TimeZone javaTimeZone;

	AcTimeZone(String name, TimeZone javaTimeZone)
	{
		this.id = javaTimeZone.getID();
		this.name = (name == null) ? this.id : name;
		this.javaTimeZone = (TimeZone) javaTimeZone.clone();
	}

	public String getID()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * A copy of the Java time zone, so callers cannot change the shared instance.
	 */
	public TimeZone getJavaTimeZone()
	{
		return (TimeZone) javaTimeZone.clone();
	}

	public boolean equals(Object o)
	{
		return (o instanceof AcTimeZone) && ((AcTimeZone) o).id.equals(id);
	}

	public int hashCode()
	{
		return id.hashCode();
	}

	public String toString()
	{
		return name;
	}
}
