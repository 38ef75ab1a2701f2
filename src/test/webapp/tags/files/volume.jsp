<%@ page contentType="text/plain; charset=UTF-8" import="com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%
ErrorObject connectError = null;
%>
<rc:executeVolumeCommand command="<%= request.getParameter(\"command\") %>"/>
status: <%= status %> error: <%= errorExecuteVolumeCommand == null ? "none" : errorExecuteVolumeCommand.getMessage() %>
<rc:getSchedule id="archive" isArchive="<%= request.getParameter(\"archive\") %>"/>
schedules: <%= schedules %> in <%= scheduleTimeZoneName %> error: <%= errorGetSchedule == null ? "none" : errorGetSchedule.getMessage() %>
