<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  A saved search of a report that asks its values (AcGetSavedSearchAction, forward "requestsearch").
--%><html>
<head><title>Saved search</title></head>
<body>
<h1>Saved search</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printRequest( out, request ); %>
</body>
</html>
