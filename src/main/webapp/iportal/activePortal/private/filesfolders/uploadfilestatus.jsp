<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The result of an upload (AcFileUploadAction "success", FileUploadServlet).
--%><html>
<head><title>Upload</title></head>
<body>
<h1>Upload</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<p><a href="<%= h( request.getContextPath( ) + "/getfolderitems.do" ) %>">Back to the folder</a></p>
<% printRequest( out, request ); %>
</body>
</html>
