<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%
ErrorObject connectError = null;
%>
<rc:searchReport name="<%= request.getParameter(\"doc\") %>" format="<%= request.getParameter(\"format\") %>"><rc:componentList name="SearchList"><rc:component name="region" value="<%= request.getParameter(\"region\") %>"/></rc:componentList><rc:componentIdentifierList name="SelectList"><rc:componentIdentifier name="city"/><rc:componentIdentifier name="amount"/></rc:componentIdentifierList></rc:searchReport>
analysis: <%= analysisResult %>
<% if (searchResult != null) { %>hits: <%= searchResult.getProperty("hits") %> columns: <%= searchResult.getTHResult() %> cells: <%= searchResult.getSearchResult() %>
<% } %>error: <%= errorSearchReport == null ? "none" : errorSearchReport.getMessage() %>
