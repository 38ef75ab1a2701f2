/*
 * Stand-in for the shared web-client library's page title extension point: only the member that
 * the portal calls.
 */
package com.obvivio.web.extension;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Gives the browser title of a portal page.
 */
public interface IBrowserTitleExtension
{
	/**
	 * @param request the page's request
	 * @param locale the user's locale
	 * @param strutsmessage the title that the page's message resources give
	 * @param resourcename the name of the message resources
	 * @param key the key of the title in the message resources
	 * @param values the message arguments
	 * @return the title, or null to keep strutsmessage
	 */
	String getPageTitle( HttpServletRequest request, Locale locale, String strutsmessage,
			String resourcename, String key, String[] values );
}
