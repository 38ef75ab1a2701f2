<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  No properties (EditConnectionPropertiesAction, forward "empty").
--%><html>
<head><title>Connection properties</title></head>
<body>
<h1>Connection properties</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<p>No properties.</p>
<% printRequest( out, request ); %>
</body>
</html>
