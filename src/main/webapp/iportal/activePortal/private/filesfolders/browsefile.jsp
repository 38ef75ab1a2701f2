<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The file chooser (AcBrowseFileAction, forward "browseFile").
--%><html>
<head><title>Choose a file</title></head>
<body>
<h1>Choose a file</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/browsefile.do", actionForm( request ), new String[] { "selecteditem" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
