<%@ include file="head.jspf" %>
<ac:StopServer name="localhost"/>
<ac:GetServerState serverName="localhost"/>
stopped: <%= pageContext.getAttribute("currentServerState") %> <%= e(pageContext, "errorStopServer") %>
<ac:PutVolumeOffline name="Default Volume" gracePeriod="1"/>
<ac:GetVolumeList id="offline"/><% for (Object o : c(pageContext, "offline")) { Volume v = (Volume) o; %>
offline: <%= v.getName() %> <%= v.getVolumeState() %><% } %>
<ac:TakeVolumeOnline name="Default Volume"/>
no primary server: <%= e(pageContext, "errorTakeVolumeOnline") %>
<ac:StartServer name="localhost"/>
<ac:GetServerState serverName="localhost"/>
started: <%= pageContext.getAttribute("currentServerState") %> <%= e(pageContext, "errorStartServer") %>
<ac:TakeVolumeOnline name="Default Volume"/>
<ac:GetVolumeList id="online"/><% for (Object o : c(pageContext, "online")) { Volume v = (Volume) o; %>
online: <%= v.getName() %> <%= v.getVolumeState() %><% } %>
<ac:StopSystem systemPassword="system"/>
<ac:GetSystemState systemPassword="system"/>
system stopped: <%= pageContext.getAttribute("serverState") %> <%= e(pageContext, "errorStopSystem") %>
<ac:StartSystem systemPassword="system" systemName="localhost"/>
<ac:GetSystemState systemPassword="system"/>
system started: <%= pageContext.getAttribute("serverState") %> <%= pageContext.getAttribute("systemType") %> <%= e(pageContext, "errorStartSystem") %>
<ac:GetSystemState systemPassword="wrong"/>
wrong password: <%= e(pageContext, "errorGetSystemState") %>
<ac:GetSystemState systemPassword="system" daemonURL="http://localhost:8137"/>
no daemon: <%= e(pageContext, "connectError") %>
