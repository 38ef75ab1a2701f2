<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%
ErrorObject connectError = null;
String doc = request.getParameter("doc");
%>
<rc:getPageCount name="<%= doc %>"/>
pages: <%= pageCount %> complete: <%= isReportCompleted %> error: <%= errorPageCount == null ? "none" : errorPageCount.getMessage() %>
<rc:getTOC name="<%= doc %>" depth="<%= request.getParameter(\"depth\") %>" nodeId="<%= request.getParameter(\"node\") == null ? \"0\" : request.getParameter(\"node\") %>"/>
<% if (TOC != null) for (Object o : TOC) { TocNode n = (TocNode) o; %>entry <%= n.getObjID() %> [<%= n.getText() %>] at <%= n.getLinkTo() %> under <%= n.getParentID() %><%= n.getExpandable() == null ? "" : " +" %>
<% } %>contents error: <%= errorTOC == null ? "none" : errorTOC.getMessage() %>
