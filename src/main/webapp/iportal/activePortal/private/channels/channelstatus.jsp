<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The result of creating, changing or deleting a channel: channelOperation.
--%><html>
<head><title>Channel</title></head>
<body>
<h1>Channel</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<p>Done: <%= h( request.getAttribute( "channelOperation" ) ) %></p>
<p><a href="<%= h( request.getContextPath( ) + "/selectchannels.do" ) %>">Channels</a></p>
<% printRequest( out, request ); %>
</body>
</html>
