<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The viewer of a document (forward "success" of the report and document actions, GenericRedirector viewframeset, the drill to detail): the page of the document from ViewPage.
--%><html>
<head><title>Viewer</title></head>
<body>
<h1>Viewer</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<%
	String query = request.getQueryString( ) == null ? "" : request.getQueryString( );
	// the drill to detail hands its temporary document as fileid, ahead of the id of the design that it ran
	String fileId = request.getParameter( "fileid" );
	if ( fileId != null && fileId.length( ) > 0 )
		query = "id=" + java.net.URLEncoder.encode( fileId, "UTF-8" ) + ( query.length( ) > 0 ? "&" + query : "" );
	String viewUrl = request.getContextPath( ) + "/servlet/ViewPage" + ( query.length( ) > 0 ? "?" + query : "" );
%>
<p><a href="<%= h( viewUrl ) %>" target="_blank">Open the document</a>
 | <a href="<%= h( request.getContextPath( ) + "/servlet/GetReportData" + ( query.length( ) > 0 ? "?" + query : "" ) ) %>">report data</a>
 | <a href="<%= h( request.getContextPath( ) + "/servlet/DownloadFile" + ( query.length( ) > 0 ? "?" + query : "" ) ) %>">download</a></p>
<iframe src="<%= h( viewUrl ) %>" width="100%" height="600"></iframe>
<% printRequest( out, request ); %>
</body>
</html>
