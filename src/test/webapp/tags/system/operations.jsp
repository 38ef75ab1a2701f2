<%@ include file="head.jspf" %>
<ac:CheckCPULimit/>
cpu: <%= pageContext.getAttribute("warningMsg") %>
<ac:GetCounterValues id="counters" counterIDs="<%= new String[] { \"2\", \"4\" } %>"/><% for (Object o : c(pageContext, "counters")) { Counter k = (Counter) o; %>
counter <%= k.getCounterID() %> <%= k.getCounterName() %>=<%= k.getCounterValue() %><% } %>
<ac:AddServer name="h37master" password="system" daemonIP="10.0.0.38" daemonPort="8100"/>
<ac:DisableService name="h37master" serviceName="Factory"/>
<ac:PerformAdminMasterFailover currentMasterServerName="localhost" newMasterServerName="h37master"/>
offline master: <%= e(pageContext, "errorPerformAdminMasterFailover") %>
<ac:StartServer name="h37master"/>
<ac:PerformAdminMasterFailover currentMasterServerName="localhost" newMasterServerName="h37master"/>
<ac:CreateCluster useMulticast="false" UDPPort="8937"/>
<ac:GetServerList id="servers"/><% for (Object o : c(pageContext, "servers")) { Server s = (Server) o; %>
server <%= s.getName() %> <%= s.getServerState() %> <%= s.getSystemType() %> master=<%= s.isMaster() %> services=<%= Arrays.asList(s.getServiceList()) %><% } %>
<ac:CreateCluster useMulticast="false" UDPPort="8937"/>
cluster again: <%= e(pageContext, "errorCreateCluster") %>
<ac:PerformAdminMasterFailover currentMasterServerName="h37master" newMasterServerName="localhost"/>
<ac:AddVolume name="h37failover"/>
<ac:SetServerVolumes name="h37master" volumeType="secondary" addedVolumeNames="<%= new String[] { \"h37failover\" } %>"/>
<ac:PerformAdminFailover name="h37failover" currentPrimaryServerName="localhost" newPrimaryServerName="h37master"/>
<ac:GetServerVolumes id="failedOver" name="h37master" primaryVolumeFlag="true"/><% for (Object o : c(pageContext, "failedOver")) { %>
primary of h37master: <%= ((Volume) o).getName() %><% } %>
failover: <%= e(pageContext, "errorPerformAdminFailover") %> <%= e(pageContext, "errorStartServer") %> <%= e(pageContext, "errorSetServerVolumes") %>
<ac:RemoveVolume name="h37failover"/>
<ac:RemoveServer name="h37master"/>
<ac:UpdateSystemPassword newPassword="h37system"/>
new password: <%= e(pageContext, "errorUpdateSystemPassword") %>
