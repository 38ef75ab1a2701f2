<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  A new information object cache (CreateCacheAction, its input page).
--%><html>
<head><title>New cache</title></head>
<body>
<h1>New cache</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/system/createcache.do", actionForm( request ), new String[] { "workingfolder", "sourcefilename", "filename", "databaseconnectionname" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
