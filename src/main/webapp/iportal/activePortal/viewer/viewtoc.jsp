<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The table of contents of a document (GenericRedirector viewtoc): the TOC of ViewPage.
--%><html>
<head><title>Table of contents</title></head>
<body>
<h1>Table of contents</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% String query = request.getQueryString( ) == null ? "" : request.getQueryString( ); %>
<iframe src="<%= h( request.getContextPath( ) + "/servlet/ViewPage?" + query + ( query.length( ) > 0 ? "&" : "" ) + "format=XMLDisplay&contentType=TOC" ) %>" width="100%" height="400"></iframe>
<% printRequest( out, request ); %>
</body>
</html>
