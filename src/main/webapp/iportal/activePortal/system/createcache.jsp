<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  A new information object cache (CreateCacheAction, its input page and its page after the cache
  is made).
--%><html>
<head><title>New cache</title></head>
<body>
<h1>New cache</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/system/createcache.do", actionForm( request ), new String[] { "process=true", "workingfolder", "sourcefilename", "filename", "databaseconnectionname" } ); %>
<% if ( request.getAttribute( "com.obvivio.newfile.id" ) != null ) { %><p>The cache is made: <a href="<%= h( request.getContextPath( ) + "/system/getcachedefinition.do?sourcename=" + u( request.getParameter( "sourcefilename" ) ) ) %>">its definition</a></p><% } %>
<% printRequest( out, request ); %>
</body>
</html>
