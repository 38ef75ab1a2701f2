package com.obvivio.reportcast.utils.logging;

import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * One message logged through a LogCategory: when, at which level, the text, an optional
 * exception and optional properties that a formatter can insert.
 */
public class LogEvent
{
	private final GregorianCalendar date;
	private final int logLevel;
	private final String message;
	private final Throwable exception;
	private final Properties properties;

	public LogEvent(int logLevel, String message, Throwable exception, Properties properties)
	{
		this.date = new GregorianCalendar();
		this.logLevel = logLevel;
		this.message = message;
		this.exception = exception;
		this.properties = properties;
	}

	public GregorianCalendar getDate()
	{
		return date;
	}

	public int getLogLevel()
	{
		return logLevel;
	}

	public String getMessage()
	{
		return message;
	}

	public Throwable getException()
	{
		return exception;
	}

	public Properties getProperties()
	{
		return properties;
	}
}
