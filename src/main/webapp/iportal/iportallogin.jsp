<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The login of the repository session (iportal AcLoginAction, forward "iPortalLoginForm").
--%><html>
<head><title>Log in</title></head>
<body>
<h1>Log in</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<form method="post" action="<%= h( request.getContextPath( ) + "/iportallogin.do" ) %>">
<input type="hidden" name="loginpostback" value="true"/>
<table>
<tr><td>User name</td><td><input type="text" name="userid" value=""/></td></tr>
<tr><td>Password</td><td><input type="password" name="password" value=""/></td></tr>
<tr><td>Repository</td><td><select name="repositoryType"><option>Enterprise</option><option>Workgroup</option></select></td></tr>
<tr><td>Server URL</td><td><input type="text" name="serverURL" value="<%= h( com.obvivio.reportcast.utils.StaticFuncs.getDefaultServerUrl( ) ) %>"/></td></tr>
<tr><td>Volume</td><td><input type="text" name="volume" value="<%= h( com.obvivio.reportcast.utils.StaticFuncs.getDefaultVolume( ) ) %>"/></td></tr>
</table>
<input type="submit" value="Log in"/>
</form>
</body>
</html>
