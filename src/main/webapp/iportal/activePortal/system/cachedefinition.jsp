<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  An information object cache (GetCacheDefinitionAction, its input page).
--%><html>
<head><title>Cache</title></head>
<body>
<h1>Cache</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/system/getcachedefinition.do", actionForm( request ), new String[] { "sourcename", "filename" } ); %>
<p><a href="<%= h( request.getContextPath( ) + "/system/createcache.do" ) %>">New cache</a>
<% Object cacheFile = prop( actionForm( request ), "fileName" ); if ( cacheFile != null && request.getAttribute( ERROR_KEY ) == null ) { %> | <a href="<%= h( request.getContextPath( ) + "/system/deleteiocache.do?fwd=system/createcache.do&name=" + u( (String) cacheFile ) ) %>">Delete the cache</a><% } %></p>
<% printRequest( out, request ); %>
</body>
</html>
