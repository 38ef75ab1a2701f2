<%@ include file="head.jspf" %>
<ac:AddServer name="annex" password="system" daemonIP="10.0.0.37" daemonPort="8100"/>
<ac:AddVolume name="archive"/>
<ac:CreatePartition name="storage"/>
<ac:CreatePrinter name="office"/>
added: <%= e(pageContext, "errorAddServer") %> <%= e(pageContext, "errorAddVolume") %> <%= e(pageContext, "errorCreatePartition") %> <%= e(pageContext, "errorCreatePrinter") %>
<ac:CreatePrinter name="office"/>
again: <%= e(pageContext, "errorCreatePrinter") %>
<ac:SetServerPartitions partitionName="storage" servers="<%= new String[] { \"localhost\", \"annex\" } %>" paths="<%= new String[] { \"/tmp\", \"/data\" } %>"/>
<ac:SetVolumePartitions name="archive" operation="add" partitions="<%= new String[] { \"storage\" } %>" partitionStates="<%= new String[] { \"Online\" } %>" lowFreeSpaces="<%= new String[] { \"10\" } %>" minFreeSpaces="<%= new String[] { \"5\" } %>"/>
<ac:SetServerPrinters name="office" servers="<%= new String[] { \"annex\" } %>" paths="<%= new String[] { \"/dev/lp\" } %>" unixPPDNames="<%= new String[] { \"office.ppd\" } %>" spoolCommands="<%= new String[] { \"lpr\" } %>"/>
joined: <%= e(pageContext, "errorSetServerPartitions") %> <%= e(pageContext, "errorSetVolumePartitions") %> <%= e(pageContext, "errorSetServerPrinters") %>
<ac:SetServerPrinters name="NoSuchPrinter" servers="<%= new String[] { \"annex\" } %>" paths="<%= new String[] { \"/dev/lp\" } %>" unixPPDNames="<%= new String[] { \"\" } %>" spoolCommands="<%= new String[] { \"\" } %>"/>
no printer: <%= e(pageContext, "errorSetServerPrinters") %>
<%@ include file="listed.jspf" %>
<ac:GetServerPartitions id="serverPartitions" name="annex"/><% for (Object o : c(pageContext, "serverPartitions")) { Partition p = (Partition) o; %>
partition of the server <%= p.getName() %> at <%= p.getPath() %><% } %>
<ac:GetVolumePartitions id="volumePartitions" name="archive"/><% for (Object o : c(pageContext, "volumePartitions")) { Partition p = (Partition) o; %>
partition of the volume <%= p.getName() %> <%= p.getState() %><% } %>
<ac:GetServerPrinters id="serverPrinters" name="annex"/><% for (Object o : c(pageContext, "serverPrinters")) { PrinterDS p = (PrinterDS) o; %>
printer of the server <%= p.getName() %> at <%= p.getPath() %> <%= p.getUnixPPDName() %><% } %>
<ac:TestPartitionPath serverName="localhost" partitionName="storage" partitionPath="/tmp"/>
path: <%= e(pageContext, "errorTestPartitionPath") %>
<ac:TestPartitionPath serverName="localhost" partitionName="storage" partitionPath="/no/such/folder"/>
no path: <%= e(pageContext, "errorTestPartitionPath") %>
<ac:RemoveVolume name="Default Volume"/>
own volume: <%= e(pageContext, "errorRemoveVolume") %>
<ac:RemoveVolume name="archive"/>
<ac:RemoveServer name="annex"/>
<ac:DeletePartition name="storage"/>
<ac:DeletePrinter name="office"/>
removed: <%= e(pageContext, "errorRemoveServer") %> <%= e(pageContext, "errorDeletePartition") %> <%= e(pageContext, "errorDeletePrinter") %>
after:
<%@ include file="listed.jspf" %>
