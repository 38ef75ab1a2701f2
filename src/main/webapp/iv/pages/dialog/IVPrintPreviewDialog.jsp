<%--
  Silent print of the interactive viewer (a URL request with __printsilent=true): shows the print
  request, with a link that asks the viewer for the document in the requested format.
--%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.Enumeration,java.net.URLEncoder" %><%!
	private static String html( String s )
	{
		if ( s == null )
		{
			return "";
		}
		return s.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" );
	}
%><%
	// the same request without __printsilent, which the viewer exports in the requested format
	StringBuilder query = new StringBuilder( );
	for ( Enumeration<?> names = request.getParameterNames( ); names.hasMoreElements( ); )
	{
		String name = (String) names.nextElement( );
		if ( "__printsilent".equalsIgnoreCase( name ) )
		{
			continue;
		}
		for ( String value : request.getParameterValues( name ) )
		{
			query.append( query.length( ) == 0 ? '?' : '&' ).append( URLEncoder.encode( name, "UTF-8" ) )
					.append( '=' ).append( URLEncoder.encode( value, "UTF-8" ) );
		}
	}
%><!DOCTYPE html>
<html>
<head><title>Print preview</title></head>
<body>
<h1>Print preview</h1>
<dl>
<%
	for ( Enumeration<?> names = request.getParameterNames( ); names.hasMoreElements( ); )
	{
		String name = (String) names.nextElement( );
%><dt><%= html( name ) %></dt><dd><%= html( request.getParameter( name ) ) %></dd>
<%
	}
%></dl>
<p><a href="<%= html( request.getContextPath( ) + "/iv" + query ) %>">Document to print</a></p>
</body>
</html>
