package com.obvivio.reportcast.dstruct;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Data storage class. Extends AcProperties. Stores the details of an error: either the elements
 * of a SOAP fault sent by the server (ErrorCode, Message, Parameter1...) or the details of an
 * error raised on the client side ("message", "errorcode", "clienterrsource", "class", ...).
 */
public class ErrorObject extends AcProperties {

	private transient Exception clientException = null;

	public ErrorObject() {
		super();
	}

	/**
	 * The error code, or "" when none was set, so callers can compare it without a null check.
	 */
	public final String getErrorCode() {
		String code = this.getProperty("errorcode");
		return (code == null) ? "" : code.trim();
	}

	/**
	 * The error message: the "message" property, else the fault description, else the fault
	 * string, else the message of the client exception.
	 */
	public final String getMessage() {
		String msg = this.getProperty("message");
		if (msg == null)
			msg = this.getProperty("description");
		if (msg == null)
			msg = this.getProperty("faultstring");
		if (msg == null && clientException != null)
			msg = clientException.getMessage();
		return msg;
	}

	/**
	 * Records the exception that caused a client-side error, with its description and stack
	 * trace as properties.
	 */
	public final void setClientException(Exception e) {
		clientException = e;
		if (e == null)
			return;
		this.setProperty("exception", e.toString());
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.flush();
		this.setProperty("stacktrace", sw.toString());
		if (this.getProperty("message") == null && e.getMessage() != null)
			this.setProperty("message", e.getMessage());
	}

	public final Exception getClientException() {
		return clientException;
	}
}
