<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The user's mobile subscriptions (AcMobileSubscriptionAction, forward "success"): listOfSubscriptions.
--%><html>
<head><title>Mobile subscriptions</title></head>
<body>
<h1>Mobile subscriptions</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printTable( out, request.getAttribute( "listOfSubscriptions" ), new String[] { "subscriptionID", "displayName", "reportName", "status" } ); %>
<p><a href="<%= h( request.getContextPath( ) + "/mobilesubscription.do?operation=add" ) %>">Add a subscription</a></p>
<% printRequest( out, request ); %>
</body>
</html>
