<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The login of the system console (BaseSystemAction, forward "systemlogin").
--%><html>
<head><title>System console</title></head>
<body>
<h1>System console</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<form method="post" action="<%= h( request.getContextPath( ) + "/system/advancednav.do" ) %>">
<table>
<tr><td>Server URL</td><td><input type="text" name="serverURL" value="<%= h( com.obvivio.reportcast.utils.StaticFuncs.getDefaultServerUrl( ) ) %>"/></td></tr>
<tr><td>System password</td><td><input type="password" name="password" value=""/></td></tr>
</table>
<input type="hidden" name="forceLogin" value="true"/>
<input type="submit" value="Log in"/>
</form>
<% printRequest( out, request ); %>
</body>
</html>
