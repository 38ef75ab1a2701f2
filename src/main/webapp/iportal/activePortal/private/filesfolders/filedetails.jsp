<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The details of a file or folder (AcGetFileDetailsAction, forward "success"): fileDetails, ACL, archive rules.
--%><html>
<head><title>File details</title></head>
<body>
<h1>File details</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<%
	Object file = request.getAttribute( "fileDetails" );
	String name = request.getParameter( "name" );
	String id = (String) prop( file, "id" );
	String q = ( name != null ? "name=" + u( name ) : "" ) + ( id != null ? "&id=" + u( id ) : "" );
%>
<p><a href="<%= h( request.getContextPath( ) + "/servlet/DownloadFile?" + q ) %>">download</a>
 | <a href="<%= h( request.getContextPath( ) + "/executereport.do?__executablename=" + u( name ) + ( id != null ? "&__executableid=" + u( id ) : "" ) ) %>">run</a>
 | <a href="<%= h( request.getContextPath( ) + "/filefoldersprivilege.do?" + q ) %>">privileges</a>
 | <a href="<%= h( request.getContextPath( ) + "/deletefile.do?" + q ) %>">delete</a></p>
<% printRequest( out, request ); %>
</body>
</html>
