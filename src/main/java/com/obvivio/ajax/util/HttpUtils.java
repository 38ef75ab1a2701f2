/*
 * Holds HTTP header names and a helper that reads the charset value out of a Content-Type header
 * value.
 */
package com.obvivio.ajax.util;

public class HttpUtils {

	/**
	 * HTTP header constants.
	 */
	public static final String HEADER_FORWARDED = "Forwarded";
	public static final String HEADER_CONTENT_LENGTH = "Content-length";
	public static final String HEADER_COOKIE = "Cookie";
	public static final String HEADER_SET_COOKIE = "Set-Cookie";
	public static final String HEADER_PRAGMA = "Pragma";
	public static final String HEADER_EXPIRES = "Expires";

	
	/**
	 * Extracts the charset from the value of a content type header.
	 */
	public static String extractCharset(String contentType) {
		if (contentType != null) {
			// For "text/html; charset=UTF-8" the second piece is "UTF-8", which is then cut at the
			// first space; with no "charset=" the method returns null.
			String[] parts = contentType.split("charset=");
			if (parts.length > 1) {
				parts = parts[1].split(" ");
				return parts[0];
			}
		}
		return null;
	}

}
