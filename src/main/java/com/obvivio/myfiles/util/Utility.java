package com.obvivio.myfiles.util;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSON;

public final class Utility {
	/**
	 * Convenience method for converting a single string Locale ID into a
	 * Locale
	 * 
	 * @param localeID
	 *            String of format [<language> [_ <country> [_<variant>]]] OR
	 *            null
	 */
	public static final Locale parseStandardLocale(String localeID) {
		if (localeID == null)
			return null;

		// "en_US_WIN" gives first 2, last 5, which yields en / US / WIN.
		int firstIndex = localeID.indexOf("_");
		int lastIndex = localeID.lastIndexOf("_");

		String language, country, variant;

		// Adjust values to eliminate all parameters if there is a language only.
		if (firstIndex == -1)
			firstIndex = localeID.length();

		// Adjust values to eliminate country if there is no country but a
		// variant
		// OR if there is a country separator, but no value
		if (lastIndex == firstIndex || lastIndex == -1)
			lastIndex = localeID.length();

		language = localeID.substring(0, firstIndex);
		country = firstIndex < lastIndex ? localeID.substring(firstIndex + 1, lastIndex) : "";
		// If the lastIndex is equivalent to the length of the string, we know
		// that the variant is empty
		variant = lastIndex >= localeID.length() ? "" : localeID.substring(lastIndex + 1);

		return new Locale(language, country, variant);
	}
	
	public static final String getUserAgent( HttpServletRequest request ){
		return request.getHeader("User-Agent");
	}

	/**
	 * Tries the forwarded-for header first, then the underscore spelling, then the socket address;
	 * returns "" and never null.
	 */
	public static final String getClientAddress( HttpServletRequest request  ){
		// The header can hold a comma-separated list, and it is returned as it is.
		String clientAddress = request.getHeader("x-forwarded-for");
		if( clientAddress== null )
			clientAddress = request.getHeader("X_FORWARDED_FOR") ;
		if( clientAddress == null )
			clientAddress = request.getRemoteAddr();
		if( clientAddress == null )
			clientAddress = "";

		return clientAddress;
	}
	
	/**
	 * An IOException is only printed, so callers never learn the write failed.
	 */
	public static void sendJSONResponse(HttpServletResponse response, JSON jsonobj ) { 
	  try  { 
	      ServletOutputStream out = response.getOutputStream();
	      response.setContentType("text/javascript;charset=utf-8");
	      out.write(jsonobj.toString().getBytes("UTF-8"));
	      out.flush();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	  }}
