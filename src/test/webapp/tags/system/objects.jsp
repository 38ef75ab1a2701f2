<%@ include file="head.jspf" %>
<ac:AddServer name="h37server" password="system" daemonIP="10.0.0.37" daemonPort="8100"/>
<ac:AddVolume name="h37volume"/>
<ac:CreatePartition name="h37partition"/>
<ac:CreatePrinter name="h37printer"/>
added: <%= e(pageContext, "errorAddServer") %> <%= e(pageContext, "errorAddVolume") %> <%= e(pageContext, "errorCreatePartition") %> <%= e(pageContext, "errorCreatePrinter") %>
<ac:CreatePrinter name="h37printer"/>
again: <%= e(pageContext, "errorCreatePrinter") %>
<ac:SetServerPartitions partitionName="h37partition" servers="<%= new String[] { \"localhost\", \"h37server\" } %>" paths="<%= new String[] { \"/tmp\", \"/h37/data\" } %>"/>
<ac:SetVolumePartitions name="h37volume" operation="add" partitions="<%= new String[] { \"h37partition\" } %>" partitionStates="<%= new String[] { \"Online\" } %>" lowFreeSpaces="<%= new String[] { \"10\" } %>" minFreeSpaces="<%= new String[] { \"5\" } %>"/>
<ac:SetServerPrinters name="h37printer" servers="<%= new String[] { \"h37server\" } %>" paths="<%= new String[] { \"/dev/h37\" } %>" unixPPDNames="<%= new String[] { \"h37.ppd\" } %>" spoolCommands="<%= new String[] { \"lpr\" } %>"/>
joined: <%= e(pageContext, "errorSetServerPartitions") %> <%= e(pageContext, "errorSetVolumePartitions") %> <%= e(pageContext, "errorSetServerPrinters") %>
<ac:SetServerPrinters name="h37NoSuchPrinter" servers="<%= new String[] { \"h37server\" } %>" paths="<%= new String[] { \"/dev/h37\" } %>" unixPPDNames="<%= new String[] { \"\" } %>" spoolCommands="<%= new String[] { \"\" } %>"/>
no printer: <%= e(pageContext, "errorSetServerPrinters") %>
<%@ include file="listed.jspf" %>
<ac:GetServerPartitions id="serverPartitions" name="h37server"/><% for (Object o : c(pageContext, "serverPartitions")) { Partition p = (Partition) o; %>
partition of the server <%= p.getName() %> at <%= p.getPath() %><% } %>
<ac:GetVolumePartitions id="volumePartitions" name="h37volume"/><% for (Object o : c(pageContext, "volumePartitions")) { Partition p = (Partition) o; %>
partition of the volume <%= p.getName() %> <%= p.getState() %><% } %>
<ac:GetServerPrinters id="serverPrinters" name="h37server"/><% for (Object o : c(pageContext, "serverPrinters")) { PrinterDS p = (PrinterDS) o; %>
printer of the server <%= p.getName() %> at <%= p.getPath() %> <%= p.getUnixPPDName() %><% } %>
<ac:TestPartitionPath serverName="localhost" partitionName="h37partition" partitionPath="/tmp"/>
path: <%= e(pageContext, "errorTestPartitionPath") %>
<ac:TestPartitionPath serverName="localhost" partitionName="h37partition" partitionPath="/h37/none"/>
no path: <%= e(pageContext, "errorTestPartitionPath") %>
<ac:RemoveVolume name="Default Volume"/>
own volume: <%= e(pageContext, "errorRemoveVolume") %>
<ac:RemoveVolume name="h37volume"/>
<ac:RemoveServer name="h37server"/>
<ac:DeletePartition name="h37partition"/>
<ac:DeletePrinter name="h37printer"/>
removed: <%= e(pageContext, "errorRemoveServer") %> <%= e(pageContext, "errorDeletePartition") %> <%= e(pageContext, "errorDeletePrinter") %>
after:
<%@ include file="listed.jspf" %>
