<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The result of cancelling a running report (AcCancelReportAction): status Succeeded, Failed or InActive.
--%><html>
<head><title>Cancel report</title></head>
<body>
<h1>Cancel report</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<p>Status: <b><%= h( request.getAttribute( "status" ) ) %></b></p>
<% printRequest( out, request ); %>
</body>
</html>
