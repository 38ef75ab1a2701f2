<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The form of AcCreateFolderAction (forward "showform").
--%><html>
<head><title>New folder</title></head>
<body>
<h1>New folder</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/createfolder.do", actionForm( request ), new String[] { "workingFolderName", "workingFolderId", "name", "command=createFolder" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
