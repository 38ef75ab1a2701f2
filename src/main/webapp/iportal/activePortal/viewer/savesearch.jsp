<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The input of AcSaveSearchAction.
--%><html>
<head><title>Save the search</title></head>
<body>
<h1>Save the search</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/viewer/savesearch.do", actionForm( request ), null ); %>
<% printRequest( out, request ); %>
</body>
</html>
