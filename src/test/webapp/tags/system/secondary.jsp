<%@ include file="head.jspf" %>
<ac:AddVolume name="spare"/>
<ac:SetServerVolumes name="localhost" addedVolumeNames="<%= new String[] { \"spare\" } %>"/>
set: <%= e(pageContext, "errorSetServerVolumes") %>
<ac:GetServerVolumes id="secondary" name="localhost" primaryVolumeFlag="false"/><% for (Object o : c(pageContext, "secondary")) { %>
secondary of localhost: <%= ((Volume) o).getName() %><% } %>
<ac:RemoveVolume name="spare"/>
