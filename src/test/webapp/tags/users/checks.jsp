<%@ page contentType="text/plain; charset=UTF-8" import="com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%
ErrorObject connectError = null;
String tag = request.getParameter("tag");
%>
<rc:createUser name="crewNobody"><% if ("successful".equals(tag)) { %><rc:successful sendEmail="true"/><% } else if ("unsuccessful".equals(tag)) { %><rc:unsuccessful sendEmail="true"/><% } else { %><rc:jobs><rc:successful><rc:completionNotice create="true" deleteAfter="2x5"/></rc:successful></rc:jobs><% } %></rc:createUser>
