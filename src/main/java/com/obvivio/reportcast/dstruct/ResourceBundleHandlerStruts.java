/*
 * ResourceBundleHandlerStruts looks up messages through Struts MessageResources, using the locale
 * that was set if there is one.
 */
package com.obvivio.reportcast.dstruct;

import java.util.Locale;

import org.apache.struts.util.MessageResources;

public class ResourceBundleHandlerStruts implements ResourceBundleHandler {

	MessageResources resources = null;

	Locale l_locale = null;

	public void setResourceHandler(MessageResources mr) {
		this.resources = mr;
	}

	public void setLocale(Locale locale) {
		this.l_locale = locale;
	}

	public String getString(String key) {
		// setResourceHandler must have been called first. Without a locale the default-locale
		// message is used; otherwise the locale-specific overload is called.
		if (l_locale == null)
			return resources.getMessage(key);
		else
			return resources.getMessage(l_locale, key);
	}
}
