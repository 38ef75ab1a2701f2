<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  A database connection definition (GetConnectionDefinitionAction).
--%><html>
<head><title>Database connection</title></head>
<body>
<h1>Database connection</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/system/createupdateconnection.do", actionForm( request ), new String[] { "ccoperation", "cctype", "ccusername", "ccpassword", "ccloadpath", "ccdbadminusername", "ccdbadminpassword" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
