<%--
  The mobile back end's parameter page (context parameter ParametricReqHandler):
  PrepareParametricRequest forwards here with the subscription's report (request attributes
  target and targetID) and keeps the subscription's saved parameter values in the session under
  the subscription id. The form sends the values to ProcessParametricRequest, which runs the
  report with them.
--%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.Map" %><%!
	private static String html( Object value )
	{
		return value == null ? "" : String.valueOf( value ).replace( "&", "&amp;" ).replace( "<", "&lt;" )
				.replace( ">", "&gt;" ).replace( "\"", "&quot;" );
	}
%><%
	String subID = request.getParameter( "subID" );
	Object saved = subID == null ? null : session.getAttribute( subID );
%><!DOCTYPE html>
<html>
<head>
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>Parameters</title>
</head>
<body>
<h1 id="target"><%= html( request.getAttribute( "target" ) ) %></h1>
<form method="post" action="<%= html( request.getContextPath( ) + "/mobile/ProcessParametricRequest" ) %>">
<input type="hidden" name="subID" value="<%= html( subID ) %>">
<%
	if ( saved instanceof Map )
	{
		for ( Object entry : ( (Map<?, ?>) saved ).entrySet( ) )
		{
			Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
%><p><label><%= html( e.getKey( ) ) %> <input type="text" name="<%= html( e.getKey( ) ) %>" value="<%= html( e.getValue( ) ) %>"></label></p>
<%
		}
	}
	else if ( saved != null )
	{
%><p><%= html( saved ) %></p>
<%
	}
%><input type="submit" value="Run">
</form>
<p>Report id: <span id="targetID"><%= html( request.getAttribute( "targetID" ) ) %></span></p>
</body>
</html>
