<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The result of an operation on a subscription (forward "operationStatus").
--%><html>
<head><title>Mobile subscription</title></head>
<body>
<h1>Mobile subscription</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<p><a href="<%= h( request.getContextPath( ) + "/mobilesubscription.do" ) %>">Mobile subscriptions</a></p>
<% printRequest( out, request ); %>
</body>
</html>
