<%@ include file="head.jspf" %>
login: <%= e(pageContext, "errorSystemLogin") %>
<% if (errorSystemLogin == null) { %><ac:UpdateSystemPassword newPassword="system"/><% } %>
