<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The folder tree (TreeBrowserAction, forward "success"): htmlTreeCode is the tree as HTML.
--%><html>
<head><title>Folders</title></head>
<body>
<h1>Folders</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<div><%= request.getAttribute( "htmlTreeCode" ) == null ? "" : request.getAttribute( "htmlTreeCode" ) %></div>
<% printRequest( out, request ); %>
</body>
</html>
