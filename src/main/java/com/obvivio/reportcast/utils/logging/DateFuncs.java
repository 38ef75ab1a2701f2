/*
 * Static helpers that count whole periods between two instants. Days and weeks come from elapsed
 * milliseconds, truncated. Months and years come from calendar fields alone and ignore the day
 * within the period.
 */
package com.obvivio.reportcast.utils.logging;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateFuncs
{
	/**
	 * 86,400,000 ms. A local span that crosses a daylight-saving change can be an hour short and
	 * truncate to one day fewer.
	 */
	private static final int iMillisPerDay = (24 * 60 * 60 * 1000);
	
	public static int daysBetween (Date dtStart, Date dtEnd)
	{
		return daysBetween(dtStart.getTime(), dtEnd.getTime());	
	}
	
	public static int daysBetween (GregorianCalendar gcStart, GregorianCalendar gcEnd)
	{
		return daysBetween(gcStart.getTime().getTime(), gcEnd.getTime().getTime());	
	}
	
	/**
	 * Integer division truncates toward zero and goes negative when the end is before the start;
	 * for example, 36 hours gives 1.
	 */
	private static int daysBetween (long lStart, long lEnd)
	{
		return (int)((lEnd-lStart)/iMillisPerDay);	
	}
	
	public static int monthsBetween (Date dtStart, Date dtEnd)
	{
		GregorianCalendar gcStart = new GregorianCalendar();
		gcStart.setTime(dtStart);
		
		GregorianCalendar gcEnd = new GregorianCalendar();
		gcEnd.setTime(dtEnd);
		
		return monthsBetween(gcStart, gcEnd);	
	}
	
	public static int monthsBetween (GregorianCalendar gcStart, GregorianCalendar gcEnd)
	{
		return monthsBetween(gcStart.get(Calendar.MONTH), gcStart.get(Calendar.YEAR), gcEnd.get(Calendar.MONTH), gcEnd.get(Calendar.YEAR));	
	}
	
	/**
	 * Calendar.MONTH is zero-based; for example, November (10) to February (1) of the next year
	 * gives 12 + (1 - 10) = 3.
	 */
	private static int monthsBetween (int iStartMonth, int iStartYear, int iEndMonth, int iEndYear)
	{
		return (((iEndYear - iStartYear) * 12) + (iEndMonth - iStartMonth));
	}
	
	/**
	 * 13 days gives 1 week, because the division truncates.
	 */
	public static int weeksBetween (Date dtStart, Date dtEnd)
	{
		return (daysBetween(dtStart, dtEnd)/7);	
	}
	
	public static int weeksBetween (GregorianCalendar gcStart, GregorianCalendar gcEnd)
	{
		return (daysBetween(gcStart, gcEnd)/7);	
	}
	
	public static int yearsBetween (Date dtStart, Date dtEnd)
	{
		GregorianCalendar gcStart = new GregorianCalendar();
		gcStart.setTime(dtStart);
		
		GregorianCalendar gcEnd = new GregorianCalendar();
		gcEnd.setTime(dtEnd);
		
		return yearsBetween(gcStart, gcEnd);	
	}
	
	public static int yearsBetween (GregorianCalendar gcStart, GregorianCalendar gcEnd)
	{
		return yearsBetween(gcStart.get(Calendar.YEAR), gcEnd.get(Calendar.YEAR));	
	}
	
	/**
	 * Only the year fields count, so the last day of one year and the first day of the next are 1
	 * year apart.
	 */
	private static int yearsBetween (int iStartYear, int iEndYear)
	{
		return (iEndYear - iStartYear);
	}
}
