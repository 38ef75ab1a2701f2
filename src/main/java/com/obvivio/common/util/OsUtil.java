package com.obvivio.common.util;

import java.util.Locale;

/**
 * Facts about the operating system the portal runs on.
 */
public final class OsUtil {

	private OsUtil() {
	}

	/**
	 * @return true when the portal runs on Windows
	 */
	public static boolean isWindowsOS() {
		String os = System.getProperty("os.name", "");
		return os.toLowerCase(Locale.ENGLISH).startsWith("windows");
	}
}
