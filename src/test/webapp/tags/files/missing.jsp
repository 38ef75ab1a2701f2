<%@ page contentType="text/plain; charset=UTF-8" import="com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%
ErrorObject connectError = null;
%>
<rc:deleteFileFolder workingFolder="<%= request.getParameter(\"folder\") %>" name="nothere.txt" ignoreMissing="<%= request.getParameter(\"ignore\") %>" serverURL="<%= request.getParameter(\"server\") %>"/>
delete: <%= errorDeleteFileFolder == null ? "none" : errorDeleteFileFolder.getMessage() %>
