<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/acjs" prefix="acjs" %><%
ErrorObject connectError = null;
%>
<acjs:RetryJob id="retry" jobID="<%= request.getParameter(\"job\") %>"/>
retried: <%= request.getParameter("job") %>
