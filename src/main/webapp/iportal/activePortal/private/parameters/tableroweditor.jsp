<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  One row of a table parameter (TableRowEditorAction, forward "tableRowEditor").
--%><html>
<head><title>Table row</title></head>
<body>
<h1>Table row</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/tableRowEditor.do", actionForm( request ), new String[] { "rowIndex" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
