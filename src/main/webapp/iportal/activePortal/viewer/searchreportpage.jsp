<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The search in a report (AcGetSavedSearchAction "searchreport", SmartSearch, GenericRedirector searchreport).
--%><html>
<head><title>Search a report</title></head>
<body>
<h1>Search a report</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/servlet/ViewPage", actionForm( request ), new String[] { "name", "id", "format", "searchcriteria", "searchList" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
