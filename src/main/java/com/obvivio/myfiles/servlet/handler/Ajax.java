/*
 * Hands an AJAX request to a new Processor built on the request and response. Any exception it
 * throws is wrapped in a ServletException, so the container sees the failure.
 */
package com.obvivio.myfiles.servlet.handler;

import com.obvivio.myfiles.ajax.Processor;
import com.obvivio.myfiles.exception.MyFilesException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Ajax {

	public void handleRequest( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException, MyFilesException{

		Processor processor = new Processor(request, response);
		try {
			processor.processRequest();
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
