<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%
ErrorObject connectError = null;
%>
<rc:getFormats name="<%= request.getParameter(\"doc\") %>"/>
formats: <%= llFormats %> error: <%= errorGetFormats == null ? "none" : errorGetFormats.getMessage() %>
