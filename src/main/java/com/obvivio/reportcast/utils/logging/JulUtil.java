package com.obvivio.reportcast.utils.logging;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Utility methods for java.util.logging.
 */
public final class JulUtil
{
	private JulUtil()
	{
	}

	/**
	 * Logs the message with the exception and its stack trace at the level, when the logger is
	 * enabled for it. The record names the class and method that called this method.
	 */
	public static void logMsg(Logger logger, Throwable t, Level level, String msg)
	{
		if (logger == null || level == null || !logger.isLoggable(level))
		{
			return;
		}
		LogRecord record = new LogRecord(level, msg);
		record.setThrown(t);
		record.setLoggerName(logger.getName());
		StackTraceElement[] stack = new Throwable().getStackTrace();
		if (stack.length > 1)
		{
			record.setSourceClassName(stack[1].getClassName());
			record.setSourceMethodName(stack[1].getMethodName());
		}
		logger.log(record);
	}
}
