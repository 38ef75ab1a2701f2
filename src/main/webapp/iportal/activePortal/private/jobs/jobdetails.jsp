<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The details of a job (AcGetJobDetailsAction, AcGetNoticeJobDetailsAction, forward "success"): jobAttributes, jobInputDetail, jobSchedules, status.
--%><html>
<head><title>Job details</title></head>
<body>
<h1>Job details</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% String jobid = request.getParameter( "jobid" ); %>
<p>Status: <b><%= h( request.getAttribute( "status" ) ) %></b>
<% if ( jobid != null ) { %> | <a href="<%= h( request.getContextPath( ) + "/canceljob.do?jobid=" + u( jobid ) ) %>">cancel</a>
 | <a href="<%= h( request.getContextPath( ) + "/deletejob.do?id=" + u( jobid ) ) %>">delete</a><% } %></p>
<% printRequest( out, request ); %>
</body>
</html>
