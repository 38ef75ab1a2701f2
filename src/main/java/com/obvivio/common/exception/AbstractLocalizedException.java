/*
 * Defines a base checked exception whose text is looked up by resource key and locale through a
 * subclass hook, then filled with arguments using ICU MessageFormat. Constructors store the key,
 * the arguments and an optional cause, then log the new exception at INFO. When the key is null or
 * empty, they also log the current thread's stack and the cause's stack. Every message getter
 * routes to getLocalizedMessage(key, locale), which falls back to the cause's message when there
 * is no key. Because that lookup already runs during construction, a subclass's
 * getLocalizedMessageString runs before the subclass constructor finishes, so it should rely only
 * on static state.
 */
package com.obvivio.common.exception;

import com.ibm.icu.text.MessageFormat;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

abstract public class AbstractLocalizedException extends Exception
{
	private static final long serialVersionUID = -4260654017429610161L;

	/**
	 * Only the constructor's log line uses this; null means the JVM default locale there, and
	 * getters called without a locale pass null to the subclass.
	 */
	protected Locale locale = null;

	/**
	 * Set to -1 by every constructor except the two that take an explicit code.
	 */
	protected final int errorCode;

	protected final String sResourceKey;

	/**
	 * When true, getStackTrace reports the cause's trace instead of this exception's own.
	 */
	protected boolean fromCaughtThrowable = false;

	protected final Object[] oaMessageArguments;

	protected int severity = ERROR;

	public static final int OK = 0;

	public static final int INFO = 1;

	public static final int WARNING = 2;

	public static final int ERROR = 4;

	public static final int CANCEL = 8;

	public AbstractLocalizedException(String resourceKey)
	{
		this(resourceKey, new Object[0]);
	}

	public AbstractLocalizedException(String resourceKey, Throwable cause)
	{
		this(resourceKey, new Object[0], cause);
	}

	public AbstractLocalizedException(String resourceKey, Object arg,
			Throwable cause)
	{
		this(resourceKey, new Object[]
		{ arg }, cause);
	}

	public AbstractLocalizedException(String resourceKey, Object arg)
	{
		this(resourceKey, new Object[]
		{ arg });
	}

	public AbstractLocalizedException(Throwable cause)
	{
		this(null, new Object[0], cause);
	}

	/**
	 * Passes no cause to Exception, so getCause is null here and a null key can only get text from
	 * the subclass lookup made for the log line.
	 */
	public AbstractLocalizedException(int errorCode, String resourceKey,
			Object[] messageArguments, Locale locale)
	{

		this.locale = locale;
		this.errorCode = errorCode;

		this.sResourceKey = resourceKey;

		if (this.sResourceKey == null || this.sResourceKey.length() == 0)
		{
			outputStrackTrace(null);
		}

		this.oaMessageArguments = messageArguments;
		this.fromCaughtThrowable = false;

		Logger logger = Logger.getLogger(AbstractLocalizedException.class
				.getName());

		// The message is built only when INFO is enabled, using the explicit locale or else the
		// JVM default.
		if (logger.isLoggable(Level.INFO))
		{
			Locale logLocale = this.locale == null ? Locale.getDefault()
					: this.locale;

			logger.log(Level.INFO, getMessage(logLocale), this);
		}
	}

	public AbstractLocalizedException(int errorCode, String resourceKey,
			Object[] messageArguments)
	{
		this(errorCode, resourceKey, messageArguments, null);
	}

	public AbstractLocalizedException(String resourceKey,
			Object[] messageArguments)
	{
		this(-1, resourceKey, messageArguments);
	}

	public AbstractLocalizedException(String resourceKey,
			Object[] messageArguments, Throwable cause)
	{
		super(cause);

		this.errorCode = -1;
		this.sResourceKey = resourceKey;

		if (this.sResourceKey == null || this.sResourceKey.length() == 0)
		{
			outputStrackTrace(null);

			if (cause != null)
			{
				outputStrackTrace(cause);
			}
		}

		this.oaMessageArguments = messageArguments;

		this.fromCaughtThrowable = (cause != null);

		Logger logger = Logger.getLogger(AbstractLocalizedException.class
				.getName());

		// Unlike the other logging constructor, this formats the message with a null locale even
		// when INFO is disabled.
		logger.log(Level.INFO, getLocalizedMessage(), this);
	}

	@SuppressWarnings("boxing")
	static Boolean isJDK5 = null;

	static Method getStackTraceMethod = null;

	@SuppressWarnings(
	{ "unchecked", "boxing" })
	private void outputStrackTrace(Throwable cause)
	{
		// Probes once, with double-checked locking on the class, whether Thread.getStackTrace
		// exists, and caches the result in the static fields for every later instance.
		if (isJDK5 == null)
		{
			synchronized (AbstractLocalizedException.class)
			{
				if (isJDK5 == null)
				{
					try
					{
						getStackTraceMethod = Thread.class
								.getMethod("getStackTrace"); //$NON-NLS-1$

						boolean b = (getStackTraceMethod != null);

						isJDK5 = new Boolean(b);
					}
					catch (Exception e)
					{
						isJDK5 = false;
					}
				}
			}
		}

		if (Boolean.TRUE.equals(isJDK5))
		{
			StackTraceElement[] traceElements = null;

			StringBuffer sb = new StringBuffer();

			if (cause == null)
			{
				try
				{
					traceElements = (StackTraceElement[]) (getStackTraceMethod
							.invoke(Thread.currentThread()));

					sb.append("No error message but stack trace of the current thread is:\n");
				}
				catch (Throwable e)
				{
					traceElements = null;
					sb.append("No error message specified.");
				}
			}
			else
			{
				traceElements = cause.getStackTrace();

				sb
						.append("No error message along with the throwable but stack trace of the throwable is:\n");
			}

			// A failed reflective call leaves the array null, so only the header line is logged.
			int len = (traceElements != null) ? traceElements.length : 0;

			for (int i = 0; i < len; i++)
			{
				sb.append(traceElements[i].toString());

				sb.append("\n");
			}

			Logger logger = Logger.getLogger(AbstractLocalizedException.class
					.getName());

			logger.log(Level.INFO, sb.toString());
		}
	}

	@Override
	public StackTraceElement[] getStackTrace()
	{
		// Only the constructor taking a cause sets the flag, so exceptions built with an explicit
		// error code keep their own trace.
		if (fromCaughtThrowable && getCause() != null)
		{
			return getCause().getStackTrace();
		}

		return super.getStackTrace();
	}

	/**
	 * Returns the resource key, not the numeric errorCode field.
	 */
	public String getErrorCode()
	{
		return this.sResourceKey;
	}

	public Object[] getArguments()
	{
		return this.oaMessageArguments;
	}

	@Override
	public String getLocalizedMessage()
	{
		return getLocalizedMessage(this.sResourceKey, null);
	}

	@Override
	public String getMessage()
	{
		return getLocalizedMessage(this.sResourceKey, null);
	}

	public String getLocalizedMessage(Locale localeObj)
	{
		return getLocalizedMessage(this.sResourceKey, localeObj);
	}

	public String getMessage(Locale localeObj)
	{
		return getLocalizedMessage(this.sResourceKey, localeObj);
	}

	protected String getLocalizedMessage(String key, Locale localeObj)
	{
		// Without a key, the cause's message is used. If that is missing or empty and a locale was
		// given, the subclass is asked with the null key; otherwise an empty string is returned
		// instead of null.
		if (key == null)
		{
			String message = getCause() != null ? getCause()
					.getLocalizedMessage() : null;

			if ((message == null || message.length() == 0) && localeObj != null)
			{
				message = getLocalizedMessageString(key, localeObj);
			}

			if (message == null)
			{
				message = new String();
			}

			return message;
		}

		// With a key, a null lookup result returns the key itself; otherwise the pattern is
		// formatted, e.g. "File {0} missing" with arguments {"a.txt"} gives "File a.txt missing".
		String format = getLocalizedMessageString(key, localeObj);

		if (format == null)
		{
			return key;
		}

		MessageFormat mf = new MessageFormat(format);

		return mf.format(this.oaMessageArguments);
	}

	protected abstract String getLocalizedMessageString(String key,
			Locale localeObj);

	public int getSeverity()
	{
		return severity;
	}

	public void setSeverity(int severity)
	{
		// Checked only when assertions are enabled; otherwise any int is stored.
		assert (severity == OK || severity == ERROR || severity == WARNING
				|| severity == INFO || severity == CANCEL);
		this.severity = severity;
	}

	@Override
	public String toString()
	{
		String s = getLocalizedMessage();

		return (s != null) ? s : getClass().getName();
	}
}
