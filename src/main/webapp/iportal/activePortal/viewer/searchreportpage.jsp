<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The search in a report (AcGetSavedSearchAction "searchreport", SmartSearch, GenericRedirector searchreport), and
  its results as CSV (DownloadSearchResult, with the search of the request).
--%><html>
<head><title>Search a report</title></head>
<body>
<h1>Search a report</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<p><a href="<%= h( request.getContextPath( ) + "/servlet/DownloadSearchResult?" + ( request.getQueryString( ) == null ? "" : request.getQueryString( ) + "&" ) + "format=csv" ) %>">Download the results (CSV)</a>
 (the search of the request: field:include=value, field:select=)</p>
<% printForm( out, request, "/servlet/ViewPage", actionForm( request ), new String[] { "name", "id", "format", "searchcriteria", "searchList" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
