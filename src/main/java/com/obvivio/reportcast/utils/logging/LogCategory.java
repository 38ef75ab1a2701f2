package com.obvivio.reportcast.utils.logging;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named log with a level and the writers its messages go to. Messages below the level are
 * dropped; the levels are DEBUG (0), INFO (1), WARN (2), ERROR (3) and FATAL (4).
 */
public class LogCategory
{
	public static final int DEBUG = 0;
	public static final int INFO = 1;
	public static final int WARN = 2;
	public static final int ERROR = 3;
	public static final int FATAL = 4;

	private static final String[] LEVEL_NAMES = { "DEBUG", "INFO", "WARN", "ERROR", "FATAL" };

	private static final Map<String, LogCategory> categories = new HashMap<String, LogCategory>();

	private final String name;
	private int level = INFO;
	private final List<LogWriter> writers = new CopyOnWriteArrayList<LogWriter>();

	private LogCategory(String name)
	{
		this.name = name;
	}

	/**
	 * The category of the name, created on first use.
	 */
	public static synchronized LogCategory getInstance(String name)
	{
		LogCategory cat = categories.get(name);
		if (cat == null)
		{
			cat = new LogCategory(name);
			categories.put(name, cat);
		}
		return cat;
	}

	/**
	 * The name of a level, or the number itself for an unknown level.
	 */
	public static String getLevelString(int level)
	{
		return (level >= 0 && level < LEVEL_NAMES.length) ? LEVEL_NAMES[level] : String.valueOf(level);
	}

	public String getName()
	{
		return name;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public int getLevel()
	{
		return level;
	}

	public void addWriter(LogWriter writer)
	{
		if (writer != null)
		{
			writers.add(writer);
		}
	}

	public void debug(String msg, Throwable t, Properties props)
	{
		log(DEBUG, msg, t, props);
	}

	public void info(String msg, Throwable t, Properties props)
	{
		log(INFO, msg, t, props);
	}

	public void warn(String msg, Throwable t, Properties props)
	{
		log(WARN, msg, t, props);
	}

	public void error(String msg, Throwable t, Properties props)
	{
		log(ERROR, msg, t, props);
	}

	public void fatal(String msg, Throwable t, Properties props)
	{
		log(FATAL, msg, t, props);
	}

	/**
	 * Sends the message to every writer when its level is at least the category's level. A
	 * writer that fails is reported on the standard error stream and the others still get the
	 * message.
	 */
	public void log(int msgLevel, String msg, Throwable t, Properties props)
	{
		if (msgLevel < level)
		{
			return;
		}
		LogEvent event = new LogEvent(msgLevel, msg, t, props);
		for (LogWriter w : writers)
		{
			try
			{
				w.write(event);
			}
			catch (IOException e)
			{
				System.err.println("LogCategory " + name + ": writer failed: " + e);
			}
		}
	}
}
