<%--
  The dashboard page that DashboardServlet forwards a signed-in GET to: shows the dashboard asked
  for (__design, or the other request parameters) and what the servlet put into the request
  (checkForDraft, the portal session). The dashboard itself is built by the client through SOAP
  requests (GetDashboardUpdatedObjects) posted to the same servlet.
--%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.Enumeration" %><%!
	private static String html( Object value )
	{
		String s = String.valueOf( value );
		if ( s.length( ) > 200 )
		{
			s = s.substring( 0, 200 ) + "...";
		}
		return s.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" );
	}
%><!DOCTYPE html>
<html>
<head><title>Dashboard</title></head>
<body>
<h1>Dashboard<% if ( request.getParameter( "__design" ) != null ) { %>: <span id="dashboardDesign"><%= html( request.getParameter( "__design" ) ) %></span><% } %></h1>
<h2>Request</h2>
<dl class="parameters">
<%
	for ( Enumeration<?> names = request.getParameterNames( ); names.hasMoreElements( ); )
	{
		String name = String.valueOf( names.nextElement( ) );
%><dt><%= html( name ) %></dt><dd><%= html( request.getParameter( name ) ) %></dd>
<%
	}
%></dl>
<dl class="attributes">
<%
	// only what the servlet put there: the portal's own request attributes hold the user's password
	for ( String name : new String[]{ "checkForDraft", "__portalSession" } )
	{
%><dt><%= html( name ) %></dt><dd><%= html( request.getAttribute( name ) ) %></dd>
<%
	}
%></dl>
</body>
</html>
