<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%@
taglib uri="http://www.obvivio.com/tags/acjs" prefix="acjs" %><%
ErrorObject connectError = null;
String name = request.getParameter("name");
String design = request.getParameter("design");
String id = null;
%>
<acjs:SubmitAsynchronousJob name="<%= name %>" priority="100">
<acjs:InputProperties executableName="<%= design %>"/>
<acjs:ParameterGroupList><acjs:ParameterValue name="who" value="first"/></acjs:ParameterGroupList>
<acjs:JobScheduleList action="set" timeZoneID="UTC"><acjs:DailySchedule frequencyInDays="1" onceTime="6:00 AM"/></acjs:JobScheduleList>
</acjs:SubmitAsynchronousJob>
<% id = jobID; %>submitted: <%= jobID %> error: <%= errorSubmitAsynchronousJob %>

<acjs:SubmitAsynchronousJob name="<%= name + \"-never\" %>">
<acjs:InputProperties executableName="<%= design %>"/>
<acjs:JobScheduleList action="set" timeZoneID="UTC"><acjs:DailySchedule frequencyInDays="0" onceTime="6:00 AM"/></acjs:JobScheduleList>
</acjs:SubmitAsynchronousJob>
every 0 days: <%= errorSubmitAsynchronousJob == null ? null : errorSubmitAsynchronousJob.getMessage() %>

<acjs:SelectJobs id="ran" filter="<%= name + \"*\" %>"/>
ran: <%= ran.getCollection().size() %>

<acjs:SelectScheduledJobs id="selected" filter="<%= name + \"*\" %>"/>
selected: <% for (Object j : selected.getCollection()) { %>[<%= ((Job) j).getJobName() %>]<% } %> error: <%= errorSelectJobs %>

<acjs:SearchScheduledJobs id="searched"><rc:search><rc:condition name="JobName" value="<%= name %>"/></rc:search></acjs:SearchScheduledJobs>
searched: <% for (Object j : searched.getCollection()) { %>[<%= ((Job) j).getJobName() %>]<% } %> error: <%= errorSearchJobs %>

<acjs:UpdateScheduledJob jobID="<%= id %>">
<acjs:JobProperties jobName="<%= name + \"-renamed\" %>" priority="300"/>
<acjs:ParameterGroupList listName="SetParameterValues"><acjs:ParameterValue name="who" value="second"/></acjs:ParameterGroupList>
<acjs:JobScheduleList action="setschedules" timeZoneID="UTC"><acjs:WeeklySchedule frequencyInWeeks="2" runOnDays="Fri" onceTime="6:30 AM"/></acjs:JobScheduleList>
<acjs:PrivilegeTemplateList action="Add"><rc:privilege userName="user1" permissions="VR"/></acjs:PrivilegeTemplateList>
</acjs:UpdateScheduledJob>
update error: <%= errorUpdateScheduledJob %>
<acjs:GetJobDetail id="detail" jobID="<%= id %>"/>
name: <%= jobAttributes.getJobName() %> priority: <%= jobAttributes.getPriority() %>
parameters: <%= jobReportParameters %>
schedules: <%= jobSchedules %>
output rights: <%= jobACLs %>

<acjs:UpdateScheduledJob jobID="<%= id %>"><acjs:PrivilegeTemplateList action="Set"><rc:privilege userName="Administrator" permissions="VR"/><rc:privilege userName="user1" permissions="V"/></acjs:PrivilegeTemplateList></acjs:UpdateScheduledJob>
<acjs:UpdateScheduledJob jobID="<%= id %>"><acjs:PrivilegeTemplateList action="Remove"><rc:privilege userName="user1"/></acjs:PrivilegeTemplateList></acjs:UpdateScheduledJob>
<acjs:GetJobDetail id="detail" jobID="<%= id %>"/>
set and removed: <%= jobACLs %>

<acjs:UpdateJob jobID="<%= id %>" priority="400"/>
update job error: <%= errorUpdateJob %>
<acjs:GetJobDetail id="detail" jobID="<%= id %>"/>
updated priority: <%= jobAttributes.getPriority() %>

<acjs:UpdateJob jobID="<%= name + \"-unknown\" %>" priority="400"/>
unknown job: <%= errorUpdateJob == null ? null : errorUpdateJob.getMessage() %>
