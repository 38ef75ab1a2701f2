<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  A report that is still running: the page asks again until it is done (AcWaitForExecuteReportAction).
--%><html>
<head><title>Running</title></head>
<body>
<h1>Running</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<%
	String waitUrl = request.getContextPath( ) + "/waitforexecutereport.do?" + ( request.getQueryString( ) == null ? "" : request.getQueryString( ) );
%>
<p>The report is running. <a href="<%= h( waitUrl ) %>">Check again</a>
 | <a href="<%= h( request.getContextPath( ) + "/cancelreport.do?" + ( request.getQueryString( ) == null ? "" : request.getQueryString( ) ) ) %>">Cancel</a></p>
<script type="text/javascript">setTimeout( function( ) { window.location.href = "<%= h( waitUrl ) %>"; }, 3000 );</script>
<% printRequest( out, request ); %>
</body>
</html>
