<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  One skin (AcSkinEditorAction, forward "success"; its input is the skin list, /customize.do).
--%><html>
<head><title>Skin</title></head>
<body>
<h1>Skin</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/skineditor.do", actionForm( request ), null ); %>
<% printRequest( out, request ); %>
</body>
</html>
