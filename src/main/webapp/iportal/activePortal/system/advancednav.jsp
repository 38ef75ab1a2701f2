<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The system console (AdvancedNavAction, forward "success").
--%><html>
<head><title>System console</title></head>
<body>
<h1>System console</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<p><a href="<%= h( request.getContextPath( ) + "/system/settingsedit.do" ) %>">settings</a>
 | <a href="<%= h( request.getContextPath( ) + "/system/createcache.do" ) %>">information object caches</a>
 | <a href="<%= h( request.getContextPath( ) + "/system/getconnectiondefinition.do?fileName=" + u( "/$$$Connections/cacheconnection.dcd" ) ) %>">database connections</a></p>
<ul>
<%
	Object[] nodes = items( prop( actionForm( request ), "nodeList" ) );
	for ( int i = 0; i < nodes.length; i++ )
	{
		String url = (String) prop( nodes[i], "urlToExpand" );
		String name = (String) prop( nodes[i], "displayName" );
%><li><%= url == null || url.length( ) == 0 ? h( name ) : "<a href=\"" + h( request.getContextPath( ) + "/system/settingsedit.do?" + url ) + "\">" + h( name ) + "</a>" %></li>
<% } %>
</ul>
<% printRequest( out, request ); %>
</body>
</html>
