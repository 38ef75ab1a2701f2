/*
 * Returns a fresh random UUID string on every call.
 */
package com.obvivio.mobile.util;

import java.util.UUID;

public class ActuateMobileID {
	public static final String generateMobileID()
	{
		return UUID.randomUUID().toString();
	}
}
