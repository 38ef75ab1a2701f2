<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The server and volume to work with: the volume profiles of the portal.
--%><html>
<head><title>Server and volume</title></head>
<body>
<h1>Server and volume</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<ul>
<% for ( String p : com.obvivio.iportal.VolumeProfileManager.getProfileNameArray( ) ) { %>
<li><a href="<%= h( request.getContextPath( ) + "/login.do?__vp=" + u( p ) ) %>"><%= h( p ) %></a></li>
<% } %>
</ul>
<% printRequest( out, request ); %>
</body>
</html>
