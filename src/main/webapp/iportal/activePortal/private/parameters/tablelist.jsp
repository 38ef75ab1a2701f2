<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The tables of a table parameter (TableParamEditorAction, forward "tableParamList").
--%><html>
<head><title>Table parameters</title></head>
<body>
<h1>Table parameters</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/tableList.do", actionForm( request ), new String[] { "id", "name", "parameterName", "save", "deleteRow" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
