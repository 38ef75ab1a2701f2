package com.obvivio.reportcast.utils.logging;

import java.io.IOException;

/**
 * A destination of log messages. Events are turned into text by the writer's formatter; without
 * one, the level, message and exception are written on one line.
 */
public abstract class LogWriter
{
	private LogFormatter formatter = null;

	public abstract void write(String sWriteString) throws IOException;

	public void setFormatter(LogFormatter formatter)
	{
		this.formatter = formatter;
	}

	public LogFormatter getFormatter()
	{
		return formatter;
	}

	public void write(LogEvent event) throws IOException
	{
		if (formatter != null)
		{
			write(formatter.format(event));
			return;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(LogCategory.getLevelString(event.getLogLevel())).append(' ').append(event.getMessage());
		if (event.getException() != null)
		{
			sb.append(' ').append(event.getException());
		}
		sb.append(System.getProperty("line.separator"));
		write(sb.toString());
	}
}
