<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The saved search (AcSaveSearchAction, forward "success").
--%><html>
<head><title>Search saved</title></head>
<body>
<h1>Search saved</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printRequest( out, request ); %>
</body>
</html>
