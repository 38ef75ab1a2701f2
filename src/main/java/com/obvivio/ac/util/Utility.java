package com.obvivio.ac.util;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSON;

public final class Utility
{
	/** Volume properties saved in session */
	public static final String AC_VOLUME_SESSIONID = "__ac_volume"; //$NON-NLS-1$	
	
	/**
	 * Parses a locale string in the format ll_CC_VV into a Locale object.
	 * 
	 * @param locale
	 *            Locale string extracted from the cookie or some other source
	 * @return The parsed locale object.
	 */
	public static final Locale parseStandardLocale( String locale )
	{
		// Example: "en_US_WIN" gives language "en", country "US", variant "WIN"; "en" gives "en"
		// with empty country and variant.
		if ( locale == null )
		{
			return null;
		}

		int firstUnder = locale.indexOf( '_' ); //$NON-NLS-1$
		int lastUnder = locale.lastIndexOf( '_' ); //$NON-NLS-1$

		if ( firstUnder == -1 )
		{
			firstUnder = locale.length( );
		}
		// With a single underscore both indices match, so the end is used and no variant is
		// produced.
		if (lastUnder == firstUnder || lastUnder == -1 )
		{
			lastUnder = locale.length( );
		}

		String language = locale.substring( 0, firstUnder );
		String country = "";//$NON-NLS-1$
		if ( firstUnder < lastUnder )
		{
			country = locale.substring( firstUnder + 1, lastUnder );
		}
		String variant = "";//$NON-NLS-1$
		if ( lastUnder < locale.length( ) )
		{
			variant = locale.substring( lastUnder + 1 );
		}

		return new Locale( language, country, variant );
	}

	/**
	 * Gets the user agent string and passes it on to a caller
	 * 
	 * @param request
	 *            HttpServletRequest for getting the User-Agent header.
	 * @return The User-Agent header.
	 */
	public static final String getUserAgent( HttpServletRequest request )
	{
		return request.getHeader( "User-Agent" ); //$NON-NLS-1$
	}

	/**
	 * Gets the client's IP address from a request
	 * 
	 * @param request
	 *            HttpServletRequest to get the headers from
	 * @return String containing the client IP address
	 */
	public static final String getClientAddress( HttpServletRequest request )
	{
		// The forwarded header is taken whole and unparsed, so it may hold several comma-separated
		// addresses.
		String addr = request.getHeader( "x-forwarded-for" ); //$NON-NLS-1$
		if ( addr == null )
		{
			addr = request.getHeader( "X_FORWARDED_FOR" ); //$NON-NLS-1$
			if ( addr == null )
			{
				addr = request.getRemoteAddr( );
			}
		}
		// Never returns null.
		if (addr == null) addr = "";
		return addr;
	}
	
	/**
	 * Send JSON response
	 * @param response
	 * @param json
	 */
	public static void sendJSONResponse(HttpServletResponse response, JSON json)
	{
		try
		{
			// The content type is set after obtaining the stream; this ordering matters only if a
			// container ignores late headers.
			ServletOutputStream write = response.getOutputStream( );
			response.setContentType( "text/javascript;charset=utf-8" ); //$NON-NLS-1$
			write.write( json.toString( ).getBytes( "UTF-8" ) ); //$NON-NLS-1$
			write.flush( );
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Save volume properties in session
	 * @param volumeProperties
	 */
	public static void saveVolumeProperties( HttpServletRequest request, JSON volumeProperties )
	{
		// getSession() creates a session if none exists.
		HttpSession session = request.getSession( );
		session.setAttribute( AC_VOLUME_SESSIONID, volumeProperties );
	}

	/**
	 * Get volume properties from session
	 * @return volumeProperties
	 */
	public static JSON getSavedVolumeProperties( HttpServletRequest request )
	{
		HttpSession session = request.getSession( );
		return (JSON) session.getAttribute( AC_VOLUME_SESSIONID );
	}
}
