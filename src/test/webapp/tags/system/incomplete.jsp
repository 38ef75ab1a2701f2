<%@ include file="head.jspf" %>
<ac:SetServerPrinters name="office" servers="<%= new String[] { \"localhost\" } %>" paths="<%= new String[] { \"/dev/lp\" } %>"/>
