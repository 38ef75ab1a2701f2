package com.obvivio.ac.extension;

import com.obvivio.ac.exception.ACException;

import java.util.Collection;
import java.util.Locale;

/**
 * Interface for Email Managers
 */
public interface IEmailManager {
	/**
	 * Send a message to the given recipients.
	 * <p>
	 * 
	 * @param from The sender email address.
	 * @param to The recipients' email address.
	 * @param subject The email subject.
	 * @param htmlText The content in html.
	 * @param text The content in plain text.
	 * @param locale the locale of the error message
	 * @throws ACException
	 */
	public void sendMessage(final String from, final Collection<String> to,
			final String subject, final String htmlText, final String text,final Locale locale)
			throws ACException;
}
