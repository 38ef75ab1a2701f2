/*
 * Stand-in for the shared web-client library's help location helper: only the members that the
 * portal calls.
 */
package com.obvivio.web.extension.helper.webxml;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Gives the address of the online help. The base comes from setHelpDocBase, or else from the
 * context parameter AC_DOC_BASE of web.xml; a base that starts with '/' is taken inside the web
 * application and gets the context path put in front. Localized help lies in a folder per locale
 * under the base, e.g. &lt;base&gt;/de_DE.
 */
public final class HelpDocBaseUtil
{
	/** The web.xml context parameter that holds the help base. */
	public static final String WEBXML_HELP_BASE = "AC_DOC_BASE";

	private static volatile String helpDocBase = null;

	private HelpDocBaseUtil( )
	{
	}

	/**
	 * Sets the base for all later calls; null or an empty string goes back to web.xml.
	 */
	public static void setHelpDocBase( String uri )
	{
		helpDocBase = ( uri == null || uri.trim( ).length( ) == 0 ) ? null : trimSlash( uri.trim( ) );
	}

	/**
	 * Returns the help base, with the context path of the request in front of a base inside the
	 * web application, or null when no base is configured.
	 * 
	 * @param request the current request, or null (then only a base already known is used, and
	 *            the context path is left out)
	 */
	public static String getHelpDocBase( HttpServletRequest request )
	{
		String base = helpDocBase;
		if ( base == null && request != null )
		{
			// web.xml is reached through the session, which is not created here.
			HttpSession session = request.getSession( false );
			if ( session != null )
			{
				String value = session.getServletContext( ).getInitParameter( WEBXML_HELP_BASE );
				if ( value != null && value.trim( ).length( ) > 0 )
				{
					base = trimSlash( value.trim( ) );
					helpDocBase = base;
				}
			}
		}
		if ( base == null )
			return null;
		if ( base.startsWith( "/" ) && request != null )
			return request.getContextPath( ) + base;
		return base;
	}

	/**
	 * Returns the help folder of the locale under the help base, or null when no base is
	 * configured. A null locale means the default locale of the JVM.
	 */
	public static String getHelpLocaleDocBase( Locale locale, HttpServletRequest request )
	{
		String base = getHelpDocBase( request );
		if ( base == null )
			return null;
		Locale loc = locale == null ? Locale.getDefault( ) : locale;
		return base + "/" + loc.toString( );
	}

	private static String trimSlash( String uri )
	{
		String result = uri;
		while ( result.length( ) > 1 && result.endsWith( "/" ) )
			result = result.substring( 0, result.length( ) - 1 );
		return result;
	}
}
