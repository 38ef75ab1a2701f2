package com.obvivio.reportcast.dstruct;

/**
 * Looks up localized strings by key, whatever the resource mechanism behind it.
 */
public interface ResourceBundleHandler {

	/**
	 * Returns the localized string stored under the key.
	 */
	public String getString(String key);
}
