<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The privileges of a file or folder (AcFileFoldersPrivilegeAction, its input page).
--%><html>
<head><title>Privileges</title></head>
<body>
<h1>Privileges</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/filefoldersprivilege.do", actionForm( request ), new String[] { "name", "id", "filetype", "owner", "shared", "accesstype", "postback=true" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
