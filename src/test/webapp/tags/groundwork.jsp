<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%@
taglib uri="http://www.obvivio.com/tags/actuate" prefix="ac" %><%
ErrorObject connectError = null;
String folder = request.getParameter("folder");
%>
<rc:searchFilesFolders id="found" workingFolder="<%= folder %>"><rc:search><rc:conditionList><rc:condition name="Name" value="h*"/><rc:condition name="FileType" value="txt"/></rc:conditionList></rc:search></rc:searchFilesFolders>
searched: <%= found.getCollection() %> error: <%= errorSearchFilesFolders %>
<rc:selectFilesFolders id="selected" workingFolder="<%= folder %>" filterString="h*" types="documents"/>
selected: <%= selected.getCollection() %> error: <%= errorSelectFilesFolders %>
<rc:updateChannel description="Changed by a tag"><rc:string name="Name" value="<%= request.getParameter(\"channel\") %>"/></rc:updateChannel>
channel error: <%= errorUpdateChannel %>
<rc:searchChannels id="channels"><rc:search><rc:condition name="Name" value="<%= request.getParameter(\"channel\") %>"/></rc:search></rc:searchChannels>
channels: <%= channels.getCollection() %>
<rc:selectUsers id="users"/>
users: <%= users.getCollection() %> error: <%= errorSelectUsers %>
