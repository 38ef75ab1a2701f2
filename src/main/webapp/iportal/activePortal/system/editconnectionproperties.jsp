<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The properties of a connection definition (EditConnectionPropertiesAction, forward "addeditpage").
--%><html>
<head><title>Connection properties</title></head>
<body>
<h1>Connection properties</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printTable( out, prop( actionForm( request ), "properties" ), new String[] { "name", "value" } ); %>
<% printForm( out, request, "/system/editconnectionproperties.do", actionForm( request ), new String[] { "operation", "fileId", "fileName", "propertyName", "propertyValue", "userId", "userName", "roleId", "roleName" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
