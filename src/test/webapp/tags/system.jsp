<%@ page contentType="text/plain; charset=UTF-8" import="com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%@
taglib uri="http://www.obvivio.com/tags/actuate" prefix="ac" %><%
ErrorObject connectError = null;
%>
<rc:systemLogin id="sl" systemPassword="<%= request.getParameter(\"password\") %>"/>
login error: <%= errorSystemLogin == null ? null : errorSystemLogin.getMessage() %>
<ac:SetSystemProperties><rc:attributes><rc:attribute name="Description" value="<%= request.getParameter(\"description\") %>"/></rc:attributes></ac:SetSystemProperties>
<ac:GetObject objectType="System"/>
<% for (Object a : object == null ? new java.util.Vector() : object.getAttributes()) { %>
<%= ((Attribute) a).getName() %>=<%= ((Attribute) a).getCurrentValue() %><% } %>
