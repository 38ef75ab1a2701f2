/*
 * Returns a fixed relative image folder path and ignores the request.
 */
package com.obvivio.erni.utility;

import javax.servlet.http.HttpServletRequest;

public class RequestURLUtil
{
	
	public static String getRequestURLERNIImageFolder( HttpServletRequest request )
	{
		return "bizRD/images/";
	}
}
