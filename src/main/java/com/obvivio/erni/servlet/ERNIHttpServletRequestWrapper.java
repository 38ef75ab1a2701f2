package com.obvivio.erni.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * ERNIHttpServletRequestWrapper class provides the override method for
 * ServletRequest. The wrapped request always reports GET as its method.
 */
public class ERNIHttpServletRequestWrapper extends HttpServletRequestWrapper
{

	public ERNIHttpServletRequestWrapper( HttpServletRequest request )
	{
		super( request );
	}

	@Override
	public String getMethod( )
	{
		// Every caller sees GET here, even when the underlying request arrived as POST or another
		// method.
		return "GET";
	}
}
