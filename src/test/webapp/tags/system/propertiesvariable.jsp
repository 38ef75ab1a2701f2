<%@ include file="head.jspf" %>
<ac:GetServerProperties id="settings" name="localhost"/>
settings empty=<%= settings.isEmpty() %>
