/*
 * Checks that the caller's existing session holds a user bean with admin rights, then routes the
 * request by the first path segment to a localized-resource handler or an Ajax handler. GET is
 * served exactly like POST. A missing session, bean or admin rights produces a JSON reply with a
 * lost-session exception instead of routing. Any exception is printed and rewrapped as a
 * ServletException.
 */
package com.obvivio.ac.servlet;

import com.obvivio.ac.ajax.handler.HttpWrapper;
import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.exception.ServerException;
import com.obvivio.ac.servlet.handler.Ajax;
import com.obvivio.ac.servlet.handler.LocalizedResource;
import com.obvivio.ac.util.Utility;
import com.obvivio.activeportal.beans.UserInfoBean;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSON;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class AdminServletDispatcher extends HttpServlet
{
	private static final long serialVersionUID = 1L;
	private static final String PARAM_LOCALE = "locale"; 

	public void doGet( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		doPost( request, response );
	}

	public void doPost( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		try
		{
			// Passing false means no new session is created for a caller who has none.
			HttpSession session = request.getSession( false );
			if ( session == null )
			{
				processSessionLost( request, response );
				return;
			}
			UserInfoBean bean = (UserInfoBean) session.getAttribute( "userinfobean" );

			if ( bean == null || bean.getAdminRights() == null )
			{
				// The session is dropped before replying, so later requests also get the
				// lost-session reply.
				session.invalidate( );
				processSessionLost( request, response );
			}
			else
			{
				handleRequest( request, response );
			}
		}
		catch ( Exception ex )
		{
			// Exceptions are printed and rethrown, so the client gets an error status from the container.
			ex.printStackTrace( );
			throw new ServletException( ex.getMessage( ), ex );
		}
	}

	public void handleRequest( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException,
			ACException
	{
		// For path info "/ajax/list" the split gives ["", "ajax", "list"], so the command sits at
		// index 1 behind the empty leading segment; "/" gives an empty array and returns without
		// writing anything.
		String[] args = request.getPathInfo( ).split( "/", 0 );
		if ( args.length < 2 )
		{
			return;
		}
		// Commands match case-insensitively, and an unmatched command writes no response.
		String command = args[ 1 ];

		if ( "jsapi".equalsIgnoreCase( command )
				|| "acresource".equalsIgnoreCase( command ) )
		{
			LocalizedResource resource = new LocalizedResource( command );
			resource.handleRequest( getServletContext( ), request, response );
		}
		else if ( "ajax".equalsIgnoreCase( command ) )
		{
			Ajax ajax = new Ajax( );
			ajax.handleRequest( request, response );
		}
	}

	private void processSessionLost( HttpServletRequest request,
			HttpServletResponse response  )  throws ACException
	{
		// The request's locale parameter selects the language of the lost-session message.
		Locale locale = Utility.parseStandardLocale( new HttpWrapper( request ).getParameter( PARAM_LOCALE, false ) );
		JSON exceptionJSON = JSONSerializer.toJSON( new ServerException(new ACException(ResponseCode.LOST_SESSION_ERROR, locale)) );
		JSONObject responseJSON = new JSONObject( );
		responseJSON.put( "exception", exceptionJSON );
		sendResponse( responseJSON, response );
	}

	private void sendResponse( JSON json, HttpServletResponse response )
	{
		Utility.sendJSONResponse( response, json );
	}
}
