<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The page navigation of the viewer (GenericRedirector viewnavigation).
--%><html>
<head><title>Pages</title></head>
<body>
<h1>Pages</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<%
	String query = request.getQueryString( ) == null ? "" : request.getQueryString( );
	String viewUrl = request.getContextPath( ) + "/servlet/ViewPage" + ( query.length( ) > 0 ? "?" + query : "" );
%>
<p><a href="<%= h( viewUrl ) %>" target="_blank">Open the document</a>
 | <a href="<%= h( request.getContextPath( ) + "/servlet/GetReportData" + ( query.length( ) > 0 ? "?" + query : "" ) ) %>">report data</a>
 | <a href="<%= h( request.getContextPath( ) + "/servlet/DownloadFile" + ( query.length( ) > 0 ? "?" + query : "" ) ) %>">download</a></p>
<iframe src="<%= h( viewUrl ) %>" width="100%" height="600"></iframe>
<% printRequest( out, request ); %>
</body>
</html>
