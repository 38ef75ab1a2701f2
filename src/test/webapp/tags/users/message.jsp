<%@ page contentType="text/plain; charset=UTF-8" import="com.obvivio.reportcast.utils.beans.message.MessageItem" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%
MessageItem item = new MessageItem("3009");
item.setMessage("The crew is not on board.");
if (request.getParameter("count") != null) item.addArgument(Integer.valueOf(request.getParameter("count")));
%>
message: <rc:message baseName="com.obvivio.activeportal.resources.ActivePortalResources" messageItem="<%= item %>"/>
