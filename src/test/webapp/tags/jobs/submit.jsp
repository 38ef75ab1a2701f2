<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%@
taglib uri="http://www.obvivio.com/tags/acjs" prefix="acjs" %><%
ErrorObject connectError = null;
String[] users = request.getParameterValues("notify");
String[] channels = request.getParameterValues("channel");
%>
<acjs:SubmitAsynchronousJob name="<%= request.getParameter(\"name\") %>" sendSuccessNotice="true" sendFailureNotice="true">
<acjs:InputProperties executableName="<%= request.getParameter(\"design\") %>"/>
<acjs:ParameterGroupList><acjs:ParameterValue name="who" value="<%= request.getParameter(\"who\") %>"/></acjs:ParameterGroupList>
<% if (users != null) { %><rc:stringList name="NotifyUsersByName" items="<%= users %>"/><% } %>
<% if (request.getParameter("daily") != null) { %><acjs:JobScheduleList action="set"><acjs:DailySchedule frequencyInDays="1" onceTime="6:00 AM"/></acjs:JobScheduleList><% } %>
<% if (channels != null) { %><rc:stringList name="NotifyChannelsByName" items="<%= channels %>"/><% } %>
</acjs:SubmitAsynchronousJob>
job: <%= jobID %> error: <%= errorSubmitAsynchronousJob %>
