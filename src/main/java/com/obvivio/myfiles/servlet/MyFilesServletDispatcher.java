/*
 * Routes every GET and POST to handleRequest, which reads the first segment of the request path
 * and hands the request to a new handler object: a LocalizedResource for resource targets, an Ajax
 * handler for ajax.
 */
package com.obvivio.myfiles.servlet;

import com.obvivio.myfiles.exception.MyFilesException;
import com.obvivio.myfiles.servlet.handler.Ajax;
import com.obvivio.myfiles.servlet.handler.LocalizedResource;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * MyFiles servlet handling all web calls.<br>
 *
 */
public class MyFilesServletDispatcher extends HttpServlet {

	private static final long serialVersionUID = 1L;

	public MyFilesServletDispatcher( ) {
		super();
	}

	/**
	 * A MyFilesException is rethrown as a ServletException so the container reports an error to the
	 * client.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {		
		try {
			this.handleRequest( request, response );
		} catch (MyFilesException e) {
			throw new ServletException( e );
		}
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Same handling as doGet, so both methods reach the same handlers.
		try {
			this.handleRequest( request, response );
		} catch (MyFilesException e) {
			throw new ServletException( e );
		}
	}
	
	public void handleRequest( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException, MyFilesException{
		
		String pathInfo = request.getPathInfo();
		
		// A path such as "/ajax/list" splits into "", "ajax" and "list", so index 1 holds the
		// first segment.
		String[] paths = pathInfo.split("/", 0 );
		
		// Paths with no first segment get no handler and nothing is written.
		if( paths.length  >= 2 ){
			final String target = paths[1];
			// Matching ignores case, and the matched target name is passed on to the resource
			// handler.
			if( "jsapi".equalsIgnoreCase( target ) || "myfilesresource".equalsIgnoreCase( target )  ){
				LocalizedResource resource = new LocalizedResource( target );
				resource.handleRequest(this.getServletContext(), request, response);
			}
			else if( "ajax".equalsIgnoreCase( target ) ){
				Ajax ajax = new Ajax( );
				ajax.handleRequest(request, response);
			}
		}
	}
}
