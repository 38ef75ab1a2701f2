<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The job notices of a channel (AcSelectJobNoticesAction, forward "success"): listOfJobNotices.
--%><html>
<head><title>Notices</title></head>
<body>
<h1>Notices</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<table border="1" cellpadding="3">
<tr><th>Job</th><th>Headline</th><th>State</th><th>Output</th><th>Completed</th><th></th></tr>
<%
	Object[] notices = items( request.getAttribute( "listOfJobNotices" ) );
	if ( notices.length == 0 ) { %><tr><td colspan="6"><i>No notices.</i></td></tr><% }
	for ( int i = 0; i < notices.length; i++ )
	{
		String jobId = String.valueOf( prop( notices[i], "jobId" ) );
%><tr><td><a href="<%= h( request.getContextPath( ) + "/getnoticejobdetails.do?jobid=" + u( jobId ) ) %>"><%= h( prop( notices[i], "jobName" ) ) %></a></td>
<td><%= h( prop( notices[i], "headline" ) ) %></td><td><%= h( prop( notices[i], "jobState" ) ) %></td>
<td><%= h( prop( notices[i], "actualOutputFileName" ) ) %></td><td><% printValue( out, prop( notices[i], "completionTime" ), 2 ); %></td>
<td><a href="<%= h( request.getContextPath( ) + "/deletejobnotice.do?jobid=" + u( jobId ) + "&__channel=" + u( String.valueOf( prop( actionForm( request ), "channelName" ) ) ) ) %>">delete</a></td></tr>
<%	} %>
</table>
<% printForm( out, request, "/selectjobnotices.do", actionForm( request ), new String[] { "__channel", "filter", "applyfilter" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
