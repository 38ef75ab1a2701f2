/*
 * Exposes one fixed help context name through a static getter.
 */
package com.obvivio.activeportal.utils;

public class Config {

	private static final String helpContext = "UserConsole";
	public static String getHelpContext() {
		return helpContext;
	}

}
