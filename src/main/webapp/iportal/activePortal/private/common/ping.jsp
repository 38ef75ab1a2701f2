<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><html>
<head><title>Ping</title></head>
<body>
<h1>Ping</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<pre><%= h( request.getAttribute( "msg" ) ) %></pre>
<% printForm( out, request, "/ping.do", actionForm( request ), null ); %>
<% printRequest( out, request ); %>
</body>
</html>
