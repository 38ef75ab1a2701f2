<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  A scheduled job (AcSubmitJobAction): jobName, inputFile, scheduleType, jobId.
--%><html>
<head><title>Job submitted</title></head>
<body>
<h1>Job submitted</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<p>Job <b><%= h( request.getAttribute( "jobName" ) ) %></b> (<%= h( request.getAttribute( "jobId" ) ) %>) for <%= h( request.getAttribute( "inputFile" ) ) %>
 is scheduled (<%= h( request.getAttribute( "scheduleType" ) ) %>).</p>
<p><a href="<%= h( request.getContextPath( ) + "/selectjobs.do" ) %>">Jobs</a></p>
<% printRequest( out, request ); %>
</body>
</html>
