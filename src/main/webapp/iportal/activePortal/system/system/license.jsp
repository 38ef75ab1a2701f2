<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The server licence after SetLicenseTermsServlet.
--%><html>
<head><title>Licence</title></head>
<body>
<h1>Licence</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<p>Server: <%= h( request.getParameter( "serverName" ) ) %></p>
<% printRequest( out, request ); %>
</body>
</html>
