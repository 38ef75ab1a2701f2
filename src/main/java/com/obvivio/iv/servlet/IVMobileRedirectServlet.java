/*
 * Answers every GET and POST with a redirect to the relative page mobile.html, carrying over only
 * the __userenv parameter, URL-encoded as ISO-8859-1.
 */
package com.obvivio.iv.servlet;

import com.obvivio.iv.utility.IVParameterAccessor;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IVMobileRedirectServlet extends IVHttpDispatcher
{

	private static final long serialVersionUID = -3054358632837104663L;


	public void doPost( HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException
	{
		// The request encoding must be set before any parameter is read, so that __userenv is
		// decoded as ISO-8859-1.
		req.setCharacterEncoding( "ISO-8859-1" ); //$NON-NLS-1$
		sendRedirect(req,res);
	}
	
	public void doGet( HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException
	{
		req.setCharacterEncoding( "ISO-8859-1" ); //$NON-NLS-1$
		sendRedirect(req,res);		
	}
	
	private void sendRedirect(HttpServletRequest req,HttpServletResponse res)throws ServletException,IOException{
		String userenv = IVParameterAccessor.getParameter( req, "__userenv" );
		String url = "mobile.html"; //$NON-NLS-1$
		// For example, a user environment value of "a b" gives "mobile.html?__userenv=a+b";
		// without the parameter the redirect goes to plain "mobile.html".
		if ( userenv != null )
		{
			url += "?__userenv=" + URLEncoder.encode( userenv, "ISO-8859-1" ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		res.sendRedirect(url);
	}
	
	public void init( ServletConfig config ) throws ServletException
	{
		super.init( config );
	}

}
