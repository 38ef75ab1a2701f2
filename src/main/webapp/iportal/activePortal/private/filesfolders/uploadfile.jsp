<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The input of AcFileUploadAction (FileUploadActionForm: theFile).
--%><html>
<head><title>Upload a skin or licence file</title></head>
<body>
<h1>Upload a skin or licence file</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<form method="post" enctype="multipart/form-data" action="<%= h( request.getContextPath( ) + "/fileupload.do" ) %>">
<input type="file" name="theFile"/> <label><input type="checkbox" name="licenseupload" value="true"/> licence file</label>
<input type="submit" value="Upload"/>
</form>
<% printRequest( out, request ); %>
</body>
</html>
