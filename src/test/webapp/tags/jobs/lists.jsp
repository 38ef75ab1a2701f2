<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%@
taglib uri="http://www.obvivio.com/tags/acjs" prefix="acjs" %><%!
static String names(Collection jobs) {
	StringBuilder s = new StringBuilder();
	for (Object j : jobs)
		s.append('[').append(((Job) j).getJobName()).append(' ').append(((Job) j).getOwner()).append(' ').append(((Job) j).getState()).append(']');
	return s.toString();
} %><%
ErrorObject connectError = null;
String filter = request.getParameter("name") + "*";
String owner = request.getParameter("owner");
%>
<acjs:SelectJobs id="jobs" filter="<%= filter %>"/>
by name: <%= names(jobs.getCollection()) %> error: <%= errorSelectJobs %>

<acjs:SelectJobs id="jobs" filter="<%= filter %>" owner="<%= owner %>"/>
by name and owner: <%= names(jobs.getCollection()) %> error: <%= errorSelectJobs %>

<acjs:SelectJobs id="jobs" filter="<%= filter %>" state="2"/>
failed: <%= names(jobs.getCollection()) %> error: <%= errorSelectJobs %>

<acjs:SearchJobs id="jobs"><rc:search><rc:conditionList><rc:condition name="JobName" value="<%= filter %>"/><rc:condition name="Owner" value="<%= owner %>"/></rc:conditionList></rc:search></acjs:SearchJobs>
searched: <%= names(jobs.getCollection()) %> error: <%= errorSearchJobs %>
<% if (request.getParameter("job") != null) { %>
<acjs:JobSummary jobID="<%= request.getParameter(\"job\") %>"/>
summary: <%= jobAttributes == null ? null : jobAttributes.getJobName() %> input: <%= jobInput %> error: <%= errorJobSummary %>
<% } %>

