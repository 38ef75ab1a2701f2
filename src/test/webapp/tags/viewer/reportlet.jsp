<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%
ErrorObject connectError = null;
%>
<rc:getReportlet id="rl" name="<%= request.getParameter(\"doc\") %>" page="<%= request.getParameter(\"page\") %>" viewMode="<%= request.getParameter(\"mode\") %>"/>
reportlet error: <%= rl.getErrorMessage() == null ? "none" : rl.getErrorMessage() %>
