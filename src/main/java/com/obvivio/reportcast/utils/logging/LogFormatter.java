package com.obvivio.reportcast.utils.logging;

/**
 * Turns a log event into the text a LogWriter writes.
 */
public interface LogFormatter
{
	public String format(LogEvent event);
}
