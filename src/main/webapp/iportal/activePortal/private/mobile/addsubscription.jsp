<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  A new or changed subscription (AcMobileSubscriptionAction, forwards "addSubscription", "editSubscription").
--%><html>
<head><title>Mobile subscription</title></head>
<body>
<h1>Mobile subscription</h1>
<p><%= h( request.getAttribute( "TITLE" ) ) %></p>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/mobilesubscription.do", actionForm( request ), new String[] { "invokeSubmit=true", "operation", "__subscriptionID", "displayName", "reportName" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
