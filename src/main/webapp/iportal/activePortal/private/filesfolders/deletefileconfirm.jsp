<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  AcDeleteFileAction asks before deleting a file that others depend on (forward "confirm").
--%><html>
<head><title>Delete</title></head>
<body>
<h1>Delete</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<p>Other files depend on this file. Delete it anyway?</p>
<% printForm( out, request, "/deletefile.do", actionForm( request ), new String[] { "name", "id", "parentname", "ignoredependents=true" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
