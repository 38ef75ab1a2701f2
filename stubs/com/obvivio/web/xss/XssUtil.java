/*
 * Stand-in for the shared web-client library's cross-site scripting check: only the member that
 * the portal calls.
 */
package com.obvivio.web.xss;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

/**
 * Tells whether a request value carries script or markup that would run when the value is written
 * back into a page: an HTML tag or comment, a script URL, a CSS expression, or a quote followed
 * by an event handler attribute. Plain text, including text with '&lt;' used as a comparison
 * ("a &lt; b"), passes.
 */
public final class XssUtil
{
	/** An opening or closing tag, a comment or a processing instruction. */
	private static final Pattern TAG = Pattern.compile( "<(/?[a-z]|!|\\?)" );

	/** A URL whose scheme runs script. */
	private static final Pattern SCRIPT_URL = Pattern
			.compile( "(java|vb|live)script\\s*:|data\\s*:\\s*text/html" );

	/** A CSS expression. */
	private static final Pattern EXPRESSION = Pattern.compile( "expression\\s*\\(" );

	/** A quote that closes an attribute, followed by an event handler such as onload=. */
	private static final Pattern EVENT_HANDLER = Pattern.compile( "[\"'`][^\"'`]*?\\bon[a-z]+\\s*=" );

	private XssUtil( )
	{
	}

	/**
	 * @param value a request value; null is not cross-site
	 * @return true when the value, as given or URL-decoded, matches one of the patterns above
	 */
	public static boolean isCrossSite( String value )
	{
		if ( value == null || value.length( ) == 0 )
			return false;
		if ( matches( value ) )
			return true;
		if ( value.indexOf( '%' ) >= 0 )
		{
			try
			{
				String decoded = URLDecoder.decode( value, "UTF-8" );
				if ( !decoded.equals( value ) && matches( decoded ) )
					return true;
			}
			catch ( IllegalArgumentException e )
			{
				// not URL-encoded
			}
			catch ( UnsupportedEncodingException e )
			{
				// UTF-8 is always supported
			}
		}
		return false;
	}

	private static boolean matches( String value )
	{
		// Control characters and whitespace inside a scheme ("java\tscript:") are ignored by
		// browsers, so they are dropped before the URL check.
		String lower = value.toLowerCase( java.util.Locale.ENGLISH );
		String compact = lower.replaceAll( "[\\x00-\\x20]", "" );
		return TAG.matcher( lower ).find( ) || SCRIPT_URL.matcher( compact ).find( )
				|| EXPRESSION.matcher( lower ).find( ) || EVENT_HANDLER.matcher( lower ).find( );
	}
}
