<%@ include file="head.jspf" %>
<ac:GetServerList id="servers"/><% for (Object o : c(pageContext, "servers")) { Server s = (Server) o; %>
server <%= s.getName() %> <%= s.getServerState() %> master=<%= s.isMaster() %> owns=<%= s.getOwnsVolumeFlag() %><% } %>
<ac:GetVolumeList id="volumes"/><% for (Object o : c(pageContext, "volumes")) { Volume v = (Volume) o; %>
volume <%= v.getName() %> <%= v.getVolumeState() %> primary=<%= v.getPrimaryServerName() %><% } %>
<ac:GetServerVolumes id="own" name="localhost" primaryVolumeFlag="true"/><% for (Object o : c(pageContext, "own")) { %>
volume of the server <%= ((Volume) o).getName() %><% } %>
<rc:getVolumeNames/>
volume names <%= Arrays.asList(volumeNames) %> of <%= SystemName %>
<rc:getSystemMDSInfo id="mds"/><% for (Object o : mds.getMDSInfoList()) { MDSInfo m = (MDSInfo) o; %>
message distribution <%= m.getServerName() %> at <%= m.getMDSIPAddress() %>:<%= m.getMDSPortNumber() %><% } %>
<ac:SetSystemProperties><rc:attributes><rc:attribute name="Description" value="Changed system"/></rc:attributes></ac:SetSystemProperties>
<ac:SetServerProperties name="localhost"><rc:attributes><rc:attribute name="Description" value="Changed server"/></rc:attributes></ac:SetServerProperties>
<ac:SetVolumeProperties name="Default Volume"><rc:attributes><rc:attribute name="Description" value="Changed volume"/></rc:attributes></ac:SetVolumeProperties>
<ac:SetServerPropertyList name="localhost" listName="DiagnosticLogOptions"><rc:list name="ListItems"><rc:string value="Viewing"/><rc:string value="Caching"/></rc:list></ac:SetServerPropertyList>
<ac:SetVolumePropertyList name="Default Volume" listName="VolumeInfoLogOptions"><rc:list name="ListItems"><rc:string value="Files"/></rc:list></ac:SetVolumePropertyList>
set: <%= e(pageContext, "errorSetSystemProperties") %> <%= e(pageContext, "errorSetServerProperties") %> <%= e(pageContext, "errorSetVolumeProperties") %> <%= e(pageContext, "errorSetServerPropertyList") %> <%= e(pageContext, "errorSetVolumePropertyList") %>
<ac:GetSystemProperties id="systemSettings"/><ac:GetServerProperties id="serverSettings" name="localhost"/><ac:GetVolumeProperties id="volumeSettings" name="Default Volume"/><%
for (String each : new String[] { "systemSettings", "serverSettings", "volumeSettings" }) { for (Object o : c(pageContext, each)) { Property p = (Property) o; %>
<%= each %> <%= p.getName() %>=<%= p.getCurrentValue() %><% } } %>
<ac:GetSystemPropertyList id="systemList" listName="AdministratorAddresses"/><ac:GetServerPropertyList id="serverList" name="localhost" listName="DiagnosticLogOptions"/><ac:GetVolumePropertyList id="volumeList" name="Default Volume" listName="VolumeInfoLogOptions"/><%
for (String each : new String[] { "systemList", "serverList", "volumeList" }) { for (Object o : c(pageContext, each)) { PropertyList l = (PropertyList) o; %>
<%= each %> <%= l.getName() %>=<%= Arrays.asList(l.getListItems()) %><% } } %>
<ac:GetVolumePropertyList id="noList" name="Default Volume" listName="NoSuchList"/>
no list: <%= e(pageContext, "errorGetVolumePropertyList") %>
