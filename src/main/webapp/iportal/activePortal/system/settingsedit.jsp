<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The server settings (SettingsEditAction).
--%><html>
<head><title>Settings</title></head>
<body>
<h1>Settings</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/system/settingsedit.do", actionForm( request ), null ); %>
<% printRequest( out, request ); %>
</body>
</html>
