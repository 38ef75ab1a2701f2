package com.obvivio.reportcast.utils;

import java.util.Date;
import java.util.TimeZone;

/**
 * A time zone as the portal stores it for a user: a Java time zone (it can be given to calendars
 * and date formats) with the name under which it is listed and saved in user settings. Its ID is
 * the Java time zone ID, for example "America/Los_Angeles". Instances come from TimeZoneManager.
 */
public class AcTimeZone extends TimeZone
{
	private static final long serialVersionUID = 1L;

	private final String name;
	private final TimeZone zone;

	AcTimeZone(String name, TimeZone javaTimeZone)
	{
		this.zone = (TimeZone) javaTimeZone.clone();
		super.setID(zone.getID());
		this.name = (name == null) ? zone.getID() : name;
	}

	/**
	 * The name under which the time zone is listed and saved.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * A copy of the underlying Java time zone.
	 */
	public TimeZone getJavaTimeZone()
	{
		return (TimeZone) zone.clone();
	}

	public int getOffset(int era, int year, int month, int day, int dayOfWeek, int milliseconds)
	{
		return zone.getOffset(era, year, month, day, dayOfWeek, milliseconds);
	}

	public int getOffset(long date)
	{
		return zone.getOffset(date);
	}

	/**
	 * The offset is fixed by the time zone's rules and cannot be changed.
	 */
	public void setRawOffset(int offsetMillis)
	{
		throw new UnsupportedOperationException("The offset of " + getID() + " cannot be changed");
	}

	public int getRawOffset()
	{
		return zone.getRawOffset();
	}

	public int getDSTSavings()
	{
		return zone.getDSTSavings();
	}

	public boolean useDaylightTime()
	{
		return zone.useDaylightTime();
	}

	public boolean inDaylightTime(Date date)
	{
		return zone.inDaylightTime(date);
	}

	public boolean hasSameRules(TimeZone other)
	{
		return zone.hasSameRules((other instanceof AcTimeZone) ? ((AcTimeZone) other).zone : other);
	}

	public boolean equals(Object o)
	{
		return (o instanceof AcTimeZone) && ((AcTimeZone) o).getID().equals(getID());
	}

	public int hashCode()
	{
		return getID().hashCode();
	}

	public String toString()
	{
		return name;
	}
}
