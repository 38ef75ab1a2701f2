<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%
ErrorObject connectError = null;
%>
<rc:login id="me" userID="Administrator" password="admin"/>
<rc:createChannel name="crewLost"><rc:privilegeList action="SetPermissions"><rc:privilege userName="crewNoOne" permissions="VR"/></rc:privilegeList></rc:createChannel>
channel: <%= errorCreateChannel.getMessage() %>
<rc:selectChannels id="lost" filter="crewLost"/>
lost: <%= lost.getCollection() %>
<rc:getChannelPrivileges id="none" channelName="crewLost"/>
privileges: <%= errorGetChannelPrivileges.getMessage() %>
<rc:deleteGroup name="crewNoGroup"/>
group: <%= errorDeleteGroup.getMessage() %>
<rc:updateRole description="No role named"/>
role: <%= errorUpdateRole.getMessage() %>
