<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The user's options (AcOptionsAction, its input page and forward "success"): the session form userOptionsActionForm.
--%><html>
<head><title>Options</title></head>
<body>
<h1>Options</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/options/save.do", actionForm( request ), new String[] { "save" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
