package com.obvivio.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns exceptions into text for the log.
 */
public final class ExceptionUtil {

	private ExceptionUtil() {
	}

	/**
	 * @return the stack trace of the exception (with its causes) as printed by
	 *         Throwable.printStackTrace
	 */
	public static String getStackTrace(Throwable t) {
		if (t == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * @return one line per exception of the cause chain, outermost first, each
	 *         giving the exception class and its message
	 */
	public static String encapsulatedExceptionString(Throwable t) {
		StringBuilder sb = new StringBuilder();
		Throwable current = t;
		int depth = 0;
		// A cause chain may loop back on itself; stop after a sane depth.
		while (current != null && depth < 32) {
			if (depth > 0) {
				sb.append(System.getProperty("line.separator")).append("Caused by: ");
			}
			sb.append(current.getClass().getName());
			String message = current.getLocalizedMessage();
			if (message != null) {
				sb.append(": ").append(message);
			}
			if (current.getCause() == current) {
				break;
			}
			current = current.getCause();
			depth++;
		}
		return sb.toString();
	}
}
