<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%@
taglib uri="http://www.obvivio.com/tags/acjs" prefix="acjs" %><%
ErrorObject connectError = null;
String schedule = request.getParameter("schedule");
String notice = request.getParameter("notice");
%>
<acjs:DeleteScheduledJob jobID="<%= schedule %>"/>
schedule: <%= errorDeleteScheduledJob == null ? null : errorDeleteScheduledJob.getMessage() %>

<acjs:DeleteJobNotices jobId="<%= notice %>" notifiedUserName="user1"/>
notice: <%= errorDeleteJobNotices == null ? null : errorDeleteJobNotices.getMessage() %>

