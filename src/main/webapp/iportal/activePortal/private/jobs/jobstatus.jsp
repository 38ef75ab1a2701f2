<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The result of cancelling a job (AcCancelJobAction, forward "success"): cancelJobStatusString.
--%><html>
<head><title>Cancel job</title></head>
<body>
<h1>Cancel job</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<p>Status: <b><%= h( request.getAttribute( "cancelJobStatusString" ) ) %></b></p>
<p><a href="<%= h( request.getContextPath( ) + "/selectjobs.do" ) %>">Jobs</a></p>
<% printRequest( out, request ); %>
</body>
</html>
