<%@ include file="head.jspf" %>
<ac:SetServerPrinters name="h37printer" servers="<%= new String[] { \"localhost\" } %>" paths="<%= new String[] { \"/dev/h37\" } %>"/>
