<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/acjs" prefix="acjs" %><%
ErrorObject connectError = null;
boolean failed = false;
%>
<acjs:RetryJob id="retry" jobID="<%= request.getParameter(\"job\") %>"><% failed = retry.didFaultOccur(); %></acjs:RetryJob>
retry failed: <%= failed %>
