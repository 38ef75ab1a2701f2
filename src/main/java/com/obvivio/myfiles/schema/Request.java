package com.obvivio.myfiles.schema;

import java.util.Locale;

/**
 * Base of every MyFiles request. The handlers fill a request from the JSON 'data' parameter and
 * then set the client's locale, user agent and address from the HTTP request.
 */
public abstract class Request {

	private Locale locale;
	private String userAgent;
	private String clientIp;

	public Locale getLocale() {
		return locale;
	}
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	public String getUserAgent() {
		return userAgent;
	}
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	public String getClientIp() {
		return clientIp;
	}
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	@Override
	public String toString(){
		// Starts with a separator, as SecuredRequest appends it after its own fields.
		return ", locale: " + locale + ", userAgent: " + userAgent + ", clientIp: " + clientIp;
	}
}
