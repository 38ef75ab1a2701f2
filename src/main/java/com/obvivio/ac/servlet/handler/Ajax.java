/*
 * Runs one Ajax call by building a Processor over the request and response and letting it process
 * the request.
 */
package com.obvivio.ac.servlet.handler;

import com.obvivio.ac.ajax.Processor;
import com.obvivio.ac.exception.ACException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Ajax
{
	/**
	 * Processor for ajax calls
	 * @param request ServletRequest
	 * @param response ServletResponse
	 */
	public void handleRequest( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException,
			ACException
	{
		Processor processor = new Processor( request, response );
		try
		{
			processor.processRequest( );
		}
		catch ( Exception e )
		{
			// Any checked or runtime failure reaches the caller as a ServletException carrying the
			// original cause.
			throw new ServletException( e );
		}
	}
}
