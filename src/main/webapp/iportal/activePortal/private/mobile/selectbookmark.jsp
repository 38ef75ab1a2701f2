<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The bookmarks of a report for a subscription (AcMobileSelectBookmarkAction).
--%><html>
<head><title>Bookmarks</title></head>
<body>
<h1>Bookmarks</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/mobileselectbookmark.do", actionForm( request ), null ); %>
<% printRequest( out, request ); %>
</body>
</html>
