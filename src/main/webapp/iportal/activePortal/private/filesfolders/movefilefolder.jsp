<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The form of AcMoveFileFolderAction (forward "success"): move or copy (command) to the destination folder.
--%><html>
<head><title>Move or copy</title></head>
<body>
<h1>Move or copy</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/movefilefolder.do", actionForm( request ), new String[] { "action=Submit" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
