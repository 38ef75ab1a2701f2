/*
 * Checked exception that carries only a message string.
 */
package com.obvivio.reportcast.utils.logging;

public class FormatException extends Exception {
	public FormatException(String sMessage) {
		super(sMessage);
	}
}
