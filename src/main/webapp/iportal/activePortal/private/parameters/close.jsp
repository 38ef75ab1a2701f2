<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The table editor is left (forward "close"): the script of javaScriptCommands runs.
--%><html>
<head><title>Table parameters</title></head>
<body>
<h1>Table parameters</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<%= request.getAttribute( "javaScriptCommands" ) == null ? "" : request.getAttribute( "javaScriptCommands" ) %>
<% printRequest( out, request ); %>
</body>
</html>
