package com.obvivio.common.localization;

import java.util.Locale;

/**
 * The localized exception of the common packages. It is the admin console's
 * {@link com.obvivio.ac.common.localization.ActuLocalizedException} under the name that its callers
 * use: a subclass names the resource bundle (getMsgResource) and the message key of its error code
 * (getMsgId); the message parameters fill the placeholders {0}, {1}, ... of the message.
 */
public abstract class ActuLocalizedException extends com.obvivio.ac.common.localization.ActuLocalizedException {

	private static final long serialVersionUID = 1L;

	public ActuLocalizedException(final int errorCode, final String param1, final String param2, final Throwable cause, final Locale locale) {
		super(errorCode, param1, param2, cause, locale);
	}

	public ActuLocalizedException(final int errorCode, final String param1, final Throwable cause, final Locale locale) {
		super(errorCode, param1, cause, locale);
	}

	public ActuLocalizedException(final int errorCode, final Throwable cause, final Locale locale) {
		super(errorCode, cause, locale);
	}

	public ActuLocalizedException(final Throwable cause, final Locale locale) {
		super(cause, locale);
	}

	public ActuLocalizedException(final int errorCode, final String param1, final String param2, final Locale locale) {
		super(errorCode, param1, param2, locale);
	}

	public ActuLocalizedException(final int errorCode, final Locale locale) {
		super(errorCode, locale);
	}

	public ActuLocalizedException(final int errorCode, final String param1, Locale locale) {
		super(errorCode, param1, locale);
	}
}
