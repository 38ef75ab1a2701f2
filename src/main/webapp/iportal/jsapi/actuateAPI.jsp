<%--
  What /jsapi answers (IVResourceServlet and DAResourceServlet forward here): the loader of the
  portal's JavaScript API, in its plainest form, a script that only names the portal it was loaded
  from and the request that loaded it.
--%><%@ page contentType="text/javascript; charset=UTF-8" pageEncoding="UTF-8" import="java.util.Enumeration" %><%!
	/** The value as the text of a JavaScript block comment. */
	private static String comment( String s )
	{
		return s == null ? "" : s.replace( "*/", "* /" );
	}
%>/*
 * JavaScript API of the portal at <%= comment( request.getScheme( ) + "://" + request.getServerName( ) + ":" + request.getServerPort( ) + request.getContextPath( ) + "/" ) %>
<%
	for ( Enumeration<?> names = request.getParameterNames( ); names.hasMoreElements( ); )
	{
		String name = String.valueOf( names.nextElement( ) );
%> * <%= comment( name ) %> = <%= comment( request.getParameter( name ) ) %>
<%
	}
%> */
