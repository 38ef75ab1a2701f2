<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The user's mobile subscriptions (AcMobileSubscriptionAction, forward "success"): listOfSubscriptions.
--%><html>
<head><title>Mobile subscriptions</title></head>
<body>
<h1>Mobile subscriptions</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printTable( out, request.getAttribute( "listOfSubscriptions" ), new String[] { "subID", "dispName", "qualifiedTarget", "bookmark", "orientation" } ); %>
<%
	Object[] subscriptions = items( request.getAttribute( "listOfSubscriptions" ) );
	for ( int i = 0; i < subscriptions.length; i++ )
	{
		String id = u( (String) prop( subscriptions[i], "subID" ) );
		String name = (String) prop( subscriptions[i], "dispName" );
%><p><%= h( name ) %>: <a href="<%= h( request.getContextPath( ) + "/mobilesubscription.do?operation=edit&__newRequest=true&__subscriptionID=" + id ) %>">Edit</a>
 | <a href="<%= h( request.getContextPath( ) + "/mobilesubscription.do?operation=delete&invokeSubmit=true&__subscriptionID=" + id + "&displayName=" + u( name ) ) %>">Delete</a></p>
<% } %>
<p><a href="<%= h( request.getContextPath( ) + "/mobilesubscription.do?operation=add" ) %>">Add a subscription</a></p>
<% printRequest( out, request ); %>
</body>
</html>
