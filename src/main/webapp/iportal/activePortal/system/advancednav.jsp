<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The system console (AdvancedNavAction, forward "success").
--%><html>
<head><title>System console</title></head>
<body>
<h1>System console</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<p><a href="<%= h( request.getContextPath( ) + "/system/settingsedit.do" ) %>">settings</a>
 | <a href="<%= h( request.getContextPath( ) + "/system/getcachedefinition.do" ) %>">information object caches</a>
 | <a href="<%= h( request.getContextPath( ) + "/system/getconnectiondefinition.do" ) %>">database connections</a></p>
<% printRequest( out, request ); %>
</body>
</html>
