<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%
ErrorObject connectError = null;
%>
<rc:login id="me" userID="Administrator" password="admin"/>
<rc:createChannel name="crewNews" description="News of the crew" refreshAfter="60" deleteAfter="2"><rc:privilegeList action="SetPermissions"><rc:privilege roleName="Operator" permissions="VRW"/><rc:privilege userName="user1" permissions="VR"/></rc:privilegeList></rc:createChannel>
created: <%= errorCreateChannel %>
<rc:createChannel name="crewAlerts"><rc:privilegeList action="SetPermissions"><rc:privilege roleName="Operator" permissions="VR"/></rc:privilegeList></rc:createChannel>
<rc:updateChannel description="Alerts of the crew" refreshAfter="300"><rc:string name="Name" value="crewAlerts"/></rc:updateChannel>
updated: <%= errorUpdateChannel %>
<rc:selectChannels id="selected" filter="crew*"><rc:stringList name="ResultDef" items="<%= new String[] { \"Name\", \"Description\", \"PollingInterval\", \"Expiration\" } %>"/></rc:selectChannels>
selected: <%= selected.getCollection() %> <%= errorSelectChannels %>
<rc:getChannelPrivileges id="news" channelName="crewNews"/>
news: <%= news.getCollection() %> <%= totalcount %> <%= errorGetChannelPrivileges %>
<rc:getPrivilegesForChannels id="both" channelNames="<%= new String[] { \"crewNews\", \"crewAlerts\" } %>"/>
both: <%= both.getCollection() %> <%= totalCount %> <%= errorGetPrivilegesForChannels %>
<rc:getChannelPrivilegesForRole id="operator" roleName="Operator"/>
operator: <%= operator.getCollection() %> <%= errorGetChannelPrivilegesForRole %>
<rc:searchChannels id="up"><rc:search><rc:condition name="Name" value="crew*"/></rc:search><rc:sort ascending="true"/></rc:searchChannels>
up: <%= up.getCollection() %>
<rc:searchChannels id="down"><rc:search><rc:condition name="Name" value="crew*"/></rc:search><rc:sort ascending="false"/></rc:searchChannels>
down: <%= down.getCollection() %>
