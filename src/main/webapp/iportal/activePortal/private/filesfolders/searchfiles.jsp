<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The files that match a search (SelectFilesAction, forward "success").
--%><html>
<head><title>Search</title></head>
<body>
<h1>Search</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<h2>Search</h2>
<% printForm( out, request, "/searchfiles.do", actionForm( request ), new String[] { "filter", "applyfilter", "recursive", "onlylatest", "showfolders", "showdocuments", "showexecutables" } ); %>
<h2>Documents</h2>
<% printTable( out, request.getAttribute( "listOfDocuments" ), new String[] { "name", "fileType", "version", "size", "timeStamp", "owner" } ); %>
<h2>Executables</h2>
<% printTable( out, request.getAttribute( "listOfExecutables" ), new String[] { "name", "fileType", "version", "size", "timeStamp", "owner" } ); %>
<h2>Folders</h2>
<% printTable( out, request.getAttribute( "listOfFolders" ), new String[] { "name", "fileType", "timeStamp", "owner" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
