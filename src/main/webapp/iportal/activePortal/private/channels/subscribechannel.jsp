<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The channels a user may subscribe to (AcSubscribeChannelAction, its input page).
--%><html>
<head><title>Subscribe to channels</title></head>
<body>
<h1>Subscribe to channels</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/subscribechannel.do", actionForm( request ), new String[] { "filter", "applyfilter" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
