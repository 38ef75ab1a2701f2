package com.obvivio.common.localization;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A general class that defines a standard structure for exceptions that need
 * support for localization. A subclass names the resource bundle
 * (getMsgResource) and the message key of its error code (getMsgId); the
 * message parameters fill the placeholders {0}, {1}, ... of the message.
 */
public abstract class ActuLocalizedException extends Exception {

	private static final long serialVersionUID = 1L;
	/** the error code of this exception */
	protected final int errorCode;
	/** the parameters of the message */
	private final ArrayList<String> errorParam = new ArrayList<String>();
	/** the locale this object is using */
	private Locale locale = null;

	/*----------------------------------------------------------------------
	 * Constructors
	 ----------------------------------------------------------------------*/
	/**
	 * @param errorCode the error code of this exception
	 * @param param1 the first message parameter
	 * @param param2 the second message parameter
	 * @param cause the cause of this exception
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final int errorCode, final String param1, final String param2, final Throwable cause, final Locale locale) {
		super(cause);
		this.errorCode = errorCode;
		this.locale = locale;
		this.errorParam.add(param1);
		this.errorParam.add(param2);
	}

	/**
	 * @param errorCode the error code of this exception
	 * @param param1 the message parameter
	 * @param cause the cause of this exception
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final int errorCode, final String param1, final Throwable cause, final Locale locale) {
		super(cause);
		this.errorCode = errorCode;
		this.locale = locale;
		this.errorParam.add(param1);
	}

	/**
	 * @param errorCode the error code of this exception
	 * @param cause the cause of this exception
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final int errorCode, final Throwable cause, final Locale locale) {
		super(cause);
		this.errorCode = errorCode;
		this.locale = locale;
	}

	/**
	 * An exception with no message key of its own: its message is that of the
	 * cause.
	 *
	 * @param cause the cause of this exception
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final Throwable cause, final Locale locale) {
		super(cause);
		// An error code of -1 marks this exception as having no message key; see
		// retrieveMsgFromResources.
		this.errorCode = -1;
		this.locale = locale;
	}

	/**
	 * @param errorCode the error code of this exception
	 * @param param1 the first message parameter
	 * @param param2 the second message parameter
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final int errorCode, final String param1, final String param2, final Locale locale) {
		this.errorCode = errorCode;
		this.locale = locale;
		this.errorParam.add(param1);
		this.errorParam.add(param2);
	}

	/**
	 * @param errorCode the error code of this exception
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final int errorCode, final Locale locale) {
		this.errorCode = errorCode;
		this.locale = locale;
	}

	/**
	 * @param errorCode the error code of this exception
	 * @param param1 the message parameter
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final int errorCode, final String param1, Locale locale) {
		this.errorCode = errorCode;
		this.locale = locale;
		this.errorParam.add(param1);
	}

	/*----------------------------------------------------------------------
	 * Methods
	 ----------------------------------------------------------------------*/
	/**
	 * @return the message of the error code in the locale of this exception,
	 *         or the message of the cause when there is none
	 */
	@Override
	public String getLocalizedMessage() {
		final String message = retrieveMsgFromResources(locale);

		if ((message != null) && (message.length() != 0)) {
			return message;
		} else {
			return super.getLocalizedMessage();
		}
	}

	/**
	 * @return the message of the error code in the given locale, or an empty
	 *         string when the exception has no message key
	 */
	protected String retrieveMsgFromResources(final Locale locale) {
		String message = "";

		if (this.errorCode < 0)
			return message;

		final String msgResource = this.getMsgResource();
		final String msgId = this.getMsgId();

		if ((msgResource != null) && (msgId != null) && (msgId.length() != 0)) {
			Locale newLocale = locale;
			if (newLocale == null)
				newLocale = Locale.getDefault();

			message = format(msgId, this.errorParam.toArray(), newLocale, msgResource);
		}

		return message;
	}

	/**
	 * Formats the message of a key. Placeholders that no parameter fills are
	 * left empty; a missing bundle or key yields an empty string.
	 */
	private static String format(final String key, final Object[] arguments, final Locale locale, final String bundleName) {
		try {
			final ResourceBundle res = ResourceBundle.getBundle(bundleName, locale);
			final MessageFormat format = new MessageFormat(res.getString(key), locale);
			Object[] args = arguments;
			final int used = format.getFormatsByArgumentIndex().length;
			if (args.length < used) {
				args = Arrays.copyOf(arguments, used);
				Arrays.fill(args, arguments.length, used, "");
			}
			for (int i = 0; i < args.length; i++) {
				if (args[i] == null)
					args[i] = "";
			}
			return format.format(args).trim();
		} catch (final MissingResourceException e) {
			return "";
		} catch (final IllegalArgumentException e) {
			return "";
		}
	}

	/**
	 * @return the message key of the error code in the message resource
	 */
	protected abstract String getMsgId();

	/**
	 * @return the name of the resource bundle that holds the messages
	 */
	protected abstract String getMsgResource();

	/**
	 * @return the error code
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @return the locale associated with this exception
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * @param locale the locale to be set to this exception
	 */
	public void setLocale(final Locale locale) {
		this.locale = locale;
	}

	/**
	 * One entry of a subclass's table from error code to message key.
	 */
	public static class ErrorItem {
		int errorCode = 0;
		String msgId = null;

		public ErrorItem(int errorCode, String msgId) {
			this.errorCode = errorCode;
			this.msgId = msgId;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public String getErrorMsg() {
			return msgId;
		}
	}
}
