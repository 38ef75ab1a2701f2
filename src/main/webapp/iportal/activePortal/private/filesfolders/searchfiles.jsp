<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The files that match a search (SelectFilesAction, forward "success").
--%><html>
<head><title>Search</title></head>
<body>
<h1>Search</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<h2>Search</h2>
<%
	// the names that SelectFilesAction reads (the form bean's own names differ in case)
	Object searchForm = actionForm( request );
	String[][] flags = { { "recursive", "recursive", "in subfolders" }, { "onlylatest", "onlyLatest", "latest versions only" },
			{ "showfolders", "showFolders", "folders" }, { "showdocuments", "showDocuments", "documents" },
			{ "showexecutables", "showExecutables", "executables" } };
%><form method="get" action="<%= h( request.getContextPath( ) + "/searchfiles.do" ) %>">
<input type="hidden" name="applyfilter" value="true"/>
Name <input type="text" name="filter" value="<%= h( prop( searchForm, "filter" ) ) %>"/>
<% for ( int i = 0; i < flags.length; i++ ) { %><label><input type="checkbox" name="<%= flags[i][0] %>" value="true"<%= Boolean.TRUE.equals( prop( searchForm, flags[i][1] ) ) ? " checked=\"checked\"" : "" %>/> <%= flags[i][2] %></label>
<% } %><input type="submit" value="Search"/>
</form>
<h2>Documents</h2>
<% printTable( out, request.getAttribute( "listOfDocuments" ), new String[] { "name", "fileType", "version", "size", "timeStamp", "owner" } ); %>
<h2>Executables</h2>
<% printTable( out, request.getAttribute( "listOfExecutables" ), new String[] { "name", "fileType", "version", "size", "timeStamp", "owner" } ); %>
<h2>Folders</h2>
<% printTable( out, request.getAttribute( "listOfFolders" ), new String[] { "name", "fileType", "timeStamp", "owner" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
