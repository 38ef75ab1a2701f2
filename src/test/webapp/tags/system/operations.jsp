<%@ include file="head.jspf" %>
<ac:CheckCPULimit/>
cpu: <%= pageContext.getAttribute("warningMsg") %>
<ac:GetCounterValues id="counters" counterIDs="<%= new String[] { \"2\", \"4\" } %>"/><% for (Object o : c(pageContext, "counters")) { Counter k = (Counter) o; %>
counter <%= k.getCounterID() %> <%= k.getCounterName() %>=<%= k.getCounterValue() %><% } %>
<ac:AddServer name="master" password="system" daemonIP="10.0.0.38" daemonPort="8100"/>
<ac:DisableService name="master" serviceName="Factory"/>
<ac:PerformAdminMasterFailover currentMasterServerName="localhost" newMasterServerName="master"/>
offline master: <%= e(pageContext, "errorPerformAdminMasterFailover") %>
<ac:StartServer name="master"/>
<ac:PerformAdminMasterFailover currentMasterServerName="localhost" newMasterServerName="master"/>
<ac:CreateCluster useMulticast="false" UDPPort="8937"/>
<ac:GetServerList id="servers"/><% for (Object o : c(pageContext, "servers")) { Server s = (Server) o; %>
server <%= s.getName() %> <%= s.getServerState() %> <%= s.getSystemType() %> master=<%= s.isMaster() %> services=<%= Arrays.asList(s.getServiceList()) %><% } %>
<ac:CreateCluster useMulticast="false" UDPPort="8937"/>
cluster again: <%= e(pageContext, "errorCreateCluster") %>
<ac:PerformAdminMasterFailover currentMasterServerName="master" newMasterServerName="localhost"/>
<ac:AddVolume name="failover"/>
<ac:SetServerVolumes name="master" volumeType="secondary" addedVolumeNames="<%= new String[] { \"failover\" } %>"/>
<ac:PerformAdminFailover name="failover" currentPrimaryServerName="localhost" newPrimaryServerName="master"/>
<ac:GetServerVolumes id="failedOver" name="master" primaryVolumeFlag="true"/><% for (Object o : c(pageContext, "failedOver")) { %>
primary of master: <%= ((Volume) o).getName() %><% } %>
failover: <%= e(pageContext, "errorPerformAdminFailover") %> <%= e(pageContext, "errorStartServer") %> <%= e(pageContext, "errorSetServerVolumes") %>
<ac:RemoveVolume name="failover"/>
<ac:RemoveServer name="master"/>
<ac:UpdateSystemPassword newPassword="secret"/>
new password: <%= e(pageContext, "errorUpdateSystemPassword") %>
