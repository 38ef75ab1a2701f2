<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%@
taglib uri="http://www.obvivio.com/tags/acjs" prefix="acjs" %><%!
static String names(Collection notices) {
	StringBuilder s = new StringBuilder();
	for (Object n : notices)
		s.append('[').append(((JobNotice) n).getJobID()).append(' ').append(((JobNotice) n).getJobName()).append(']');
	return s.toString();
} %><%
ErrorObject connectError = null;
%>
<acjs:SelectJobNotices id="notices" jobID="<%= request.getParameter(\"job\") %>"/>
of the job: <%= names(notices.getCollection()) %> error: <%= errorSelectJobNotices %>

<acjs:GetJobNotices id="notices" forUserName="user1"/>
of user1: <%= names(notices.getCollection()) %> error: <%= errorGetJobNotices %>

<acjs:GetJobNotices id="notices" forChannelName="<%= request.getParameter(\"channel\") %>"/>
of the channel: <%= names(notices.getCollection()) %> error: <%= errorGetJobNotices %>

