<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The jobs of the user (AcSelectJobsAction, forward "success"): listOfJobs; subpage _scheduled, _waiting, _pending, _running, _completed.
--%><html>
<head><title>Jobs</title></head>
<body>
<h1>Jobs</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<p><a href="<%= h( request.getContextPath( ) + "/selectjobs.do?subpage=_scheduled" ) %>">scheduled</a>
 | <a href="<%= h( request.getContextPath( ) + "/selectjobs.do?subpage=_waiting" ) %>">waiting for event</a>
 | <a href="<%= h( request.getContextPath( ) + "/selectjobs.do?subpage=_pending" ) %>">pending</a>
 | <a href="<%= h( request.getContextPath( ) + "/selectjobs.do?subpage=_running" ) %>">running</a>
 | <a href="<%= h( request.getContextPath( ) + "/selectjobs.do?subpage=_completed" ) %>">completed</a></p>
<table border="1" cellpadding="3">
<tr><th>Job</th><th>Name</th><th>Input</th><th>State</th><th>Output</th><th></th></tr>
<%
	Object[] jobs = items( request.getAttribute( "listOfJobs" ) );
	if ( jobs.length == 0 ) { %><tr><td colspan="6"><i>No jobs.</i></td></tr><% }
	for ( int i = 0; i < jobs.length; i++ )
	{
		String jobId = String.valueOf( prop( jobs[i], "jobId" ) );
%><tr><td><a href="<%= h( request.getContextPath( ) + "/getjobdetails.do?jobid=" + u( jobId ) ) %>"><%= h( jobId ) %></a></td>
<td><%= h( prop( jobs[i], "jobName" ) ) %></td><td><%= h( prop( jobs[i], "inputFileName" ) ) %></td>
<td><%= h( prop( jobs[i], "state" ) ) %></td><td><%= h( prop( jobs[i], "actualOutputFileName" ) ) %></td>
<td><a href="<%= h( request.getContextPath( ) + "/canceljob.do?jobid=" + u( jobId ) ) %>">cancel</a>
 <a href="<%= h( request.getContextPath( ) + "/deletejob.do?id=" + u( jobId ) + "&jobName=" + u( String.valueOf( prop( jobs[i], "jobName" ) ) ) ) %>">delete</a>
 <a href="<%= h( request.getContextPath( ) + "/deletejobschedule.do?id=" + u( jobId ) + "&jobName=" + u( String.valueOf( prop( jobs[i], "jobName" ) ) ) ) %>">delete schedule</a></td></tr>
<%	} %>
</table>
<h2>Filter</h2>
<% printForm( out, request, "/selectjobs.do", actionForm( request ), new String[] { "subpage", "filter", "applyfilter", "cbsuccess", "cbfail" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
