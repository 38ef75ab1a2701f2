<%@ page contentType="text/plain; charset=UTF-8" import="com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%
ErrorObject connectError = null;
%>
<rc:login id="me" userID="<%= request.getParameter(\"user\") %>" password="<%= request.getParameter(\"password\") %>"/>
login error: <%= errorLogin == null ? null : errorLogin.getMessage() %>
