<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The query pages are left (cancel): the window closes, or the user goes back to the files.
--%><html>
<head><title>Query</title></head>
<body>
<h1>Query</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<script type="text/javascript">if ( window.opener ) window.close( );</script>
<p><a href="<%= h( request.getContextPath( ) + "/getfolderitems.do" ) %>">Files and folders</a></p>
</body>
</html>
