<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The form of AcRenameFolderAction (forward "success"): the new name and description.
--%><html>
<head><title>Rename</title></head>
<body>
<h1>Rename</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/renamefolder.do", actionForm( request ), new String[] { "action=Submit" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
